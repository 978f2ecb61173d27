/*
 * Holds one page of topics: pageCount beside a code and codeMsg pair and a list of TopicListEntity
 * items. Each item keeps its counts as ints, its isPraised and isCollected flags as strings,
 * several image lists, a list of tag values and a content value of any type. Both classes
 * implement Serializable. Every accessor is a plain set or get with no checks, so counts hold
 * whatever was set, even negative values, and lists that were never set read as null.
 */
package com.sec.health.health.beans;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements Serializable{

    /**
     * An int, so a reply that never sets it leaves it at 0, which reads the same as a reply with
     * no pages.
     */
    private int pageCount;
    private String code;
    private String codeMsg;

    /**
     * For serialization to succeed, this list and every value inside its entries, including
     * topicContent, must be serializable at runtime; the declared types alone do not ensure it.
     */
    private List<TopicListEntity> topicList;

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTopicList(List<TopicListEntity> topicList) {
        this.topicList = topicList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public String getCode() {
        return code;
    }

    public List<TopicListEntity> getTopicList() {
        return topicList;
    }

    public static class TopicListEntity implements Serializable{
        /**
         * The counts topicCollectionNum, topicCommentNum and topicPraiseNum are stored as given.
         * Setting isPraised or isCollected does not change them, so any toggle must update both
         * the flag and the count itself.
         */
        private int topicCollectionNum;
        private String topicKind;
        private String topicCreatorType;
        private String topicContentFragment;
        /**
         * A string, not a boolean, so callers compare its text. It stays null until set.
         */
        private String isPraised;
        private int topicCommentNum;
        private int topicCreatorId;
        private String topicCreatorHeadImgUrl;
        /**
         * Kept next to topicCreatorHeadImgUrl and the thumbnail URL. The three are set separately,
         * and none is built from another here.
         */
        private String topicCreatorHeadQiniukey;
        private String isCollected;
        private int topicPraiseNum;
        private String topicTime;
        private String topicTitle;
        private String topicCreatorThumbHeadImgUrl;
        private String topicCreatorName;
        private int topicId;
        /**
         * Four separate image lists. Nothing here keeps their sizes or orders in step, so a caller
         * reading the same index from two of them should check both sizes first.
         */
        private List<String> topicImgsUrlSmall;
        private List<String> topicImgsUrlMiddle;
        private List<String> topicImgsUrl;
        private List<String> topicImgsQiniuKeyList;
        /**
         * Holds boxed Integer values, so an element can be null, and unboxing it to int throws a
         * NullPointerException. TagS entries instead carry an int tagId with a name beside it.
         */
        private List<Integer> topicTag;
        /**
         * Declared as Object, so it holds whatever value it was set to. Callers of getTopicContent
         * must check its runtime type before casting.
         */
        private Object topicContent;

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        /**
         * Accepts any object, and no type check happens here.
         */
        public void setTopicContent(Object topicContent) {
            this.topicContent = topicContent;
        }

        public void setTopicCollectionNum(int topicCollectionNum) {
            this.topicCollectionNum = topicCollectionNum;
        }

        public void setTopicKind(String topicKind) {
            this.topicKind = topicKind;
        }

        public void setTopicCreatorType(String topicCreatorType) {
            this.topicCreatorType = topicCreatorType;
        }

        public void setTopicContentFragment(String topicContentFragment) {
            this.topicContentFragment = topicContentFragment;
        }

        public void setTopicCommentNum(int topicCommentNum) {
            this.topicCommentNum = topicCommentNum;
        }

        public void setTopicCreatorHeadImgUrl(String topicCreatorHeadImgUrl) {
            this.topicCreatorHeadImgUrl = topicCreatorHeadImgUrl;
        }

        public void setTopicCreatorHeadQiniukey(String topicCreatorHeadQiniukey) {
            this.topicCreatorHeadQiniukey = topicCreatorHeadQiniukey;
        }

        public void setTopicPraiseNum(int topicPraiseNum) {
            this.topicPraiseNum = topicPraiseNum;
        }

        public void setTopicCreatorThumbHeadImgUrl(String topicCreatorThumbHeadImgUrl) {
            this.topicCreatorThumbHeadImgUrl = topicCreatorThumbHeadImgUrl;
        }

        public void setTopicCreatorName(String topicCreatorName) {
            this.topicCreatorName = topicCreatorName;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public void setIsPraised(String isPraised) {
            this.isPraised = isPraised;
        }

        public void setTopicCreatorId(int topicCreatorId) {
            this.topicCreatorId = topicCreatorId;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public void setTopicTime(String topicTime) {
            this.topicTime = topicTime;
        }

        public void setTopicImgsUrlSmall(List<String> topicImgsUrlSmall) {
            this.topicImgsUrlSmall = topicImgsUrlSmall;
        }

        public void setTopicImgsUrlMiddle(List<String> topicImgsUrlMiddle) {
            this.topicImgsUrlMiddle = topicImgsUrlMiddle;
        }

        public void setTopicImgsQiniuKeyList(List<String> topicImgsQiniuKeyList) {
            this.topicImgsQiniuKeyList = topicImgsQiniuKeyList;
        }

        public void setTopicTag(List<Integer> topicTag) {
            this.topicTag = topicTag;
        }

        public void setTopicImgsUrl(List<String> topicImgsUrl) {
            this.topicImgsUrl = topicImgsUrl;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public Object getTopicContent() {
            return topicContent;
        }

        public int getTopicCollectionNum() {
            return topicCollectionNum;
        }

        public String getTopicKind() {
            return topicKind;
        }

        public String getTopicCreatorType() {
            return topicCreatorType;
        }

        public String getTopicContentFragment() {
            return topicContentFragment;
        }

        public int getTopicCommentNum() {
            return topicCommentNum;
        }

        public String getTopicCreatorHeadImgUrl() {
            return topicCreatorHeadImgUrl;
        }

        public String getTopicCreatorHeadQiniukey() {
            return topicCreatorHeadQiniukey;
        }

        public int getTopicPraiseNum() {
            return topicPraiseNum;
        }

        public String getTopicCreatorThumbHeadImgUrl() {
            return topicCreatorThumbHeadImgUrl;
        }

        public String getTopicCreatorName() {
            return topicCreatorName;
        }

        public int getTopicId() {
            return topicId;
        }

        public String getIsPraised() {
            return isPraised;
        }

        public int getTopicCreatorId() {
            return topicCreatorId;
        }

        public String getIsCollected() {
            return isCollected;
        }

        public String getTopicTime() {
            return topicTime;
        }

        public List<String> getTopicImgsUrlSmall() {
            return topicImgsUrlSmall;
        }

        public List<String> getTopicImgsUrlMiddle() {
            return topicImgsUrlMiddle;
        }

        public List<String> getTopicImgsQiniuKeyList() {
            return topicImgsQiniuKeyList;
        }

        public List<Integer> getTopicTag() {
            return topicTag;
        }

        public List<String> getTopicImgsUrl() {
            return topicImgsUrl;
        }
    }
}
