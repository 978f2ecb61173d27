/*
 * Holds a topic-list response: a status code, its message, and a list of TopicListEntity items
 * whose setters and getters store and return values unchanged. The list comes back as the same
 * object that was set, or null if none was.
 */
package com.sec.health.health.beans;

import java.util.List;

public class PatientTopicBean {

    /**
     * code : 1
     * codeMsg : string
     * topicList : [{"tpId":0,"tpTitle":"string","tpContent":"string","tpTime":"string","tpImgUrl":"string","tpCreatorId":0,"tpCreatorName":"string","tpImgQiniukey":"string"}]
     */

    private String code;
    /**
     * The sample above shows code as 1, but the field is a String. Compare it as text, for example
     * "1".equals(getCode()); comparing it with an int does not compile.
     */
    private String codeMsg;
    private List<TopicListEntity> topicList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setTopicList(List<TopicListEntity> topicList) {
        this.topicList = topicList;
    }

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public List<TopicListEntity> getTopicList() {
        return topicList;
    }

    /**
     * Unlike the topic types in DoctorInfoBean and PatientDetailBean, this one has no
     * tpContentFragment field. It is also a separate Java type from both.
     */
    public static class TopicListEntity {
        /**
         * tpId : 0
         * tpTitle : string
         * tpContent : string
         * tpTime : string
         * tpImgUrl : string
         * tpCreatorId : 0
         * tpCreatorName : string
         * tpImgQiniukey : string
         */

        private int tpId;
        private String tpTitle;
        private String tpContent;
        private String tpTime;
        private String tpImgUrl;
        /**
         * tpCreatorId, like tpId, is an int and reads 0 when never set.
         */
        private int tpCreatorId;
        private String tpCreatorName;
        private String tpImgQiniukey;

        public void setTpId(int tpId) {
            this.tpId = tpId;
        }

        public void setTpTitle(String tpTitle) {
            this.tpTitle = tpTitle;
        }

        public void setTpContent(String tpContent) {
            this.tpContent = tpContent;
        }

        public void setTpTime(String tpTime) {
            this.tpTime = tpTime;
        }

        public void setTpImgUrl(String tpImgUrl) {
            this.tpImgUrl = tpImgUrl;
        }

        public void setTpCreatorId(int tpCreatorId) {
            this.tpCreatorId = tpCreatorId;
        }

        public void setTpCreatorName(String tpCreatorName) {
            this.tpCreatorName = tpCreatorName;
        }

        public void setTpImgQiniukey(String tpImgQiniukey) {
            this.tpImgQiniukey = tpImgQiniukey;
        }

        public int getTpId() {
            return tpId;
        }

        public String getTpTitle() {
            return tpTitle;
        }

        public String getTpContent() {
            return tpContent;
        }

        public String getTpTime() {
            return tpTime;
        }

        public String getTpImgUrl() {
            return tpImgUrl;
        }

        public int getTpCreatorId() {
            return tpCreatorId;
        }

        public String getTpCreatorName() {
            return tpCreatorName;
        }

        public String getTpImgQiniukey() {
            return tpImgQiniukey;
        }
    }
}
