/*
 * Carries the result of one topic-detail request: a status code and message as strings, plus one
 * nested CollectedTopicInfoEntity with the topic's text, counters, creator details, tag ids and
 * several image lists. Every member is a plain getter or setter with no validation or defaults, so
 * any field never set stays null, including the Integer counters and the lists. Setters keep the
 * list reference they are given and getters hand back that same reference, so a change made to a
 * list through either side is seen by both.
 */
package com.sec.health.health.beans;

import java.util.ArrayList;

public class TopicDetailBean {

    /**
     * Null until setCollectedTopicInfo is called; getCollectedTopicInfo then returns that same
     * instance rather than a copy.
     */
    private CollectedTopicInfoEntity collectedTopicInfo;
    /**
     * Status code and message are kept as raw strings; nothing in this class parses or checks
     * them.
     */
    private String code;
    private String codeMsg;

    public void setCollectedTopicInfo(CollectedTopicInfoEntity collectedTopicInfo) {
        this.collectedTopicInfo = collectedTopicInfo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public CollectedTopicInfoEntity getCollectedTopicInfo() {
        return collectedTopicInfo;
    }

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    /**
     * Static nested class, so an instance can be created and filled without any enclosing
     * TopicDetailBean instance.
     */
    public static class CollectedTopicInfoEntity {

        /**
         * Both flags are held as strings rather than booleans, and this class never interprets
         * their values.
         */
        private String isCollected;
        private String isPraised;
        /**
         * The counters and ids are boxed Integers so they can stay null when absent; unboxing a
         * null one into an int throws NullPointerException.
         */
        private Integer topicCollectionNum;
        private Integer topicCommentNum;
        private String topicContent;
        private String topicCreatorHeadImgUrl;
        private Integer topicCreatorId;
        private String topicCreatorName;
        private Integer topicId;
        private Integer topicPraiseNum;
        /**
         * The topic time is stored as text and never parsed here.
         */
        private String topicTime;
        private String topicTitle;
        /**
         * Kept apart from topicContent; nothing here derives the fragment from the full content.
         */
        private String topicContentFragment;
        /**
         * Tag ids as Integers, unlike the String ids used for images and keys below.
         */
        private ArrayList<Integer> topicTag;
        /**
         * The four image lists are independent fields: this class does not check that they have
         * the same length or the same order.
         */
        private ArrayList<String> topicImgsUrl;
        private ArrayList<String> topicImgsUrlSmall;
        private ArrayList<String> topicImgsUrlMiddle;
        private ArrayList<String> topicImgsQiniuKeyList;
        /**
         * Stored separately from topicCreatorHeadImgUrl and topicCreatorHeadQiniukey; none of the
         * three is computed from another.
         */
        private String topicCreatorThumbHeadImgUrl;
        private String topicCreatorHeadQiniukey;
        private String topicKind;


        /**
         * Returns the stored list itself, so edits to the result change this entity.
         */
        public ArrayList<String> getTopicImgsUrlMiddle() {
            return topicImgsUrlMiddle;
        }

        public void setTopicImgsUrlMiddle(ArrayList<String> topicImgsUrlMiddle) {
            this.topicImgsUrlMiddle = topicImgsUrlMiddle;
        }

        public String getTopicCreatorThumbHeadImgUrl() {
            return topicCreatorThumbHeadImgUrl;
        }

        public void setTopicCreatorThumbHeadImgUrl(String topicCreatorThumbHeadImgUrl) {
            this.topicCreatorThumbHeadImgUrl = topicCreatorThumbHeadImgUrl;
        }

        public ArrayList<String> getTopicImgsQiniuKeyList() {
            return topicImgsQiniuKeyList;
        }

        public void setTopicImgsQiniuKeyList(ArrayList<String> topicImgsQiniuKeyList) {
            this.topicImgsQiniuKeyList = topicImgsQiniuKeyList;
        }

        public ArrayList<String> getTopicImgsUrlSmall() {
            return topicImgsUrlSmall;
        }

        public void setTopicImgsUrlSmall(ArrayList<String> topicImgsUrlSmall) {
            this.topicImgsUrlSmall = topicImgsUrlSmall;
        }

        public String getTopicContentFragment() {
            return topicContentFragment;
        }

        public void setTopicContentFragment(String topicContentFragment) {
            this.topicContentFragment = topicContentFragment;
        }

        public void setTopicKind(String topicKind) {
            this.topicKind = topicKind;
        }

        public void setIsPraised(String isPraised) {
            this.isPraised = isPraised;
        }

        public void setTopicCreatorId(Integer topicCreatorId) {
            this.topicCreatorId = topicCreatorId;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setTopicImgsUrl(ArrayList<String> topicImgsUrl) {
            this.topicImgsUrl = topicImgsUrl;
        }

        public void setTopicCreatorHeadQiniukey(String topicCreatorHeadQiniukey) {
            this.topicCreatorHeadQiniukey = topicCreatorHeadQiniukey;
        }

        public void setTopicPraiseNum(Integer topicPraiseNum) {
            this.topicPraiseNum = topicPraiseNum;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public void setTopicId(Integer topicId) {
            this.topicId = topicId;
        }

        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public void setTopicCreatorName(String topicCreatorName) {
            this.topicCreatorName = topicCreatorName;
        }

        public void setTopicCommentNum(Integer topicCommentNum) {
            this.topicCommentNum = topicCommentNum;
        }

        public void setTopicCreatorHeadImgUrl(String topicCreatorHeadImgUrl) {
            this.topicCreatorHeadImgUrl = topicCreatorHeadImgUrl;
        }

        public void setTopicTime(String topicTime) {
            this.topicTime = topicTime;
        }

        public void setTopicCollectionNum(Integer topicCollectionNum) {
            this.topicCollectionNum = topicCollectionNum;
        }

        public void setTopicTag(ArrayList<Integer> topicTag) {
            this.topicTag = topicTag;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public String getTopicKind() {
            return topicKind;
        }

        public String getIsPraised() {
            return isPraised;
        }

        public Integer getTopicCreatorId() {
            return topicCreatorId;
        }

        public ArrayList<String> getTopicImgsUrl() {
            return topicImgsUrl;
        }

        public String getTopicCreatorHeadQiniukey() {
            return topicCreatorHeadQiniukey;
        }

        public Integer getTopicPraiseNum() {
            return topicPraiseNum;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public Integer getTopicId() {
            return topicId;
        }

        public String getTopicContent() {
            return topicContent;
        }

        public String getTopicCreatorName() {
            return topicCreatorName;
        }

        public Integer getTopicCommentNum() {
            return topicCommentNum;
        }

        public String getTopicCreatorHeadImgUrl() {
            return topicCreatorHeadImgUrl;
        }

        public String getTopicTime() {
            return topicTime;
        }

        public Integer getTopicCollectionNum() {
            return topicCollectionNum;
        }

        public ArrayList<Integer> getTopicTag() {
            return topicTag;
        }

        public String getIsCollected() {
            return isCollected;
        }
    }
}
