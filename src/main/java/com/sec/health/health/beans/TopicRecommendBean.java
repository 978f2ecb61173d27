/*
 * Carries the result of a topic recommendation request: a status code and message as strings, plus
 * a list of TopicInfoListEntity, each pairing a topic id with a recommendation image URL. There is
 * no logic beyond getters and setters, so unset fields stay null.
 */
package com.sec.health.health.beans;

import java.util.List;

public class TopicRecommendBean {

    private String code;
    private String codeMsg;
    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    private List<TopicInfoListEntity> topicInfoList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTopicInfoList(List<TopicInfoListEntity> topicInfoList) {
        this.topicInfoList = topicInfoList;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getCode() {
        return code;
    }

    public List<TopicInfoListEntity> getTopicInfoList() {
        return topicInfoList;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public static class TopicInfoListEntity {

        /**
         * Held as a String here, while CollectedTopicInfoEntity keeps topicId as an Integer, so
         * callers moving ids between the two must convert.
         */
        private String topicId;
        private String topicRecommendImgUrl;

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setTopicRecommendImgUrl(String topicRecommendImgUrl) {
            this.topicRecommendImgUrl = topicRecommendImgUrl;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getTopicRecommendImgUrl() {
            return topicRecommendImgUrl;
        }
    }
}
