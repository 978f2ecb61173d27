/*
 * Holds one doctor-profile response: a status code and message, one DoctorInfoEntity, and three
 * lists of tag, mark and topic items, each item type a nested static class. Every class here is a
 * plain mutable holder. Setters store the given value or reference without checks, and getters
 * return it unchanged, so nothing validates, copies or derives data. Fields that are never set
 * stay null, or 0 for the int fields. The nested classes are their own Java types, separate from
 * the like-named classes in the other beans of this package.
 */
package com.sec.health.health.beans;

import java.util.List;

public class DoctorInfoBean {

    /**
     * code : string
     * codeMsg : string
     * doctorInfo : {"doctorId":"string","doctorName":"string","doctorHospital":"string","doctorJob":"string","doctorHeadImgUrl":"string","doctorQiniuKey":"string","doctorSelfIntroduction":"string","fansNum":"string","isAuthenticate":"string","vetNum":0,"sickNum":0,"isAttention":"string","isFriend":"string"}
     * tagList : [{"tagId":0,"tagName":"string"}]
     * marksList : [{"marksId":"string","doctorId":"string","sickQiniuKey":"string","marksContent":"string","marksTime":"string","marksUrl":"string","marksName":"string","marksHeadUrl":"string","marksQiniuKey":"string","marks":0}]
     * topicList : [{"tpId":0,"tpTitle":"string","tpContent":"string","tpTime":"string","tpImgUrl":"string","tpCreatorId":0,"tpCreatorName":"string","tpImgQiniukey":"string"}]
     */

    private String code;
    /**
     * code and codeMsg are both Strings, so a numeric status must be compared as text, for example
     * "1".equals(getCode()). Both are null until they are set.
     */
    private String codeMsg;
    /**
     * Holds a single profile object, not a list. It is null until setDoctorInfo runs, so callers
     * of getDoctorInfo must check for null before reading its fields.
     */
    private DoctorInfoEntity doctorInfo;
    /**
     * Each of the three lists keeps the reference its setter received. A list that was never set
     * is null rather than empty, so iterate it only after a null check.
     */
    private List<TagListEntity> tagList;
    private List<MarksListEntity> marksList;
    private List<TopicListEntity> topicList;





    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getTagList.
     */
    public void setTagList(List<TagListEntity> tagList) {
        this.tagList = tagList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setDoctorInfo(DoctorInfoEntity doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public void setMarksList(List<MarksListEntity> marksList) {
        this.marksList = marksList;
    }

    public void setTopicList(List<TopicListEntity> topicList) {
        this.topicList = topicList;
    }

    /**
     * Returns the stored list, not a copy. Adding or removing items through it changes this bean's
     * contents for everyone holding the bean.
     */
    public List<TagListEntity> getTagList() {
        return tagList;
    }

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public DoctorInfoEntity getDoctorInfo() {
        return doctorInfo;
    }

    public List<MarksListEntity> getMarksList() {
        return marksList;
    }

    public List<TopicListEntity> getTopicList() {
        return topicList;
    }

    /**
     * One tag item. tagId is an int, so an unset id reads as 0 and cannot be told apart from a
     * real id of 0.
     */
    public static class TagListEntity {
        /**
         * tagId : 0
         * tagName : string
         */

        private int tagId;
        private String tagName;

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }
    }

    /**
     * One mark item. Every field is a String except marks, and its doctorId is text, while the
     * topic items use int ids.
     */
    public static class MarksListEntity {
        /**
         * marksId : string
         * doctorId : string
         * sickQiniuKey : string
         * marksContent : string
         * marksTime : string
         * marksUrl : string
         * marksName : string
         * marksHeadUrl : string
         * marksQiniuKey : string
         * marks : 0
         */

        private String marksId;
        private String doctorId;
        private String sickQiniuKey;
        private String marksContent;
        private String marksTime;
        private String marksUrl;
        private String marksName;
        private String marksHeadUrl;
        private String marksQiniuKey;
        /**
         * The only numeric field of the item. As an int it can never be null and reads 0 until
         * setMarks is called.
         */
        private int marks;

        public void setMarksQiniuKey(String marksQiniuKey) {
            this.marksQiniuKey = marksQiniuKey;
        }

        public void setMarksContent(String marksContent) {
            this.marksContent = marksContent;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setMarksId(String marksId) {
            this.marksId = marksId;
        }

        public void setSickQiniuKey(String sickQiniuKey) {
            this.sickQiniuKey = sickQiniuKey;
        }

        public void setMarksUrl(String marksUrl) {
            this.marksUrl = marksUrl;
        }

        public void setMarksHeadUrl(String marksHeadUrl) {
            this.marksHeadUrl = marksHeadUrl;
        }

        public void setMarksName(String marksName) {
            this.marksName = marksName;
        }

        public void setMarks(int marks) {
            this.marks = marks;
        }

        public void setMarksTime(String marksTime) {
            this.marksTime = marksTime;
        }

        public String getMarksQiniuKey() {
            return marksQiniuKey;
        }

        public String getMarksContent() {
            return marksContent;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getMarksId() {
            return marksId;
        }

        public String getSickQiniuKey() {
            return sickQiniuKey;
        }

        public String getMarksUrl() {
            return marksUrl;
        }

        public String getMarksHeadUrl() {
            return marksHeadUrl;
        }

        public String getMarksName() {
            return marksName;
        }

        public int getMarks() {
            return marks;
        }

        public String getMarksTime() {
            return marksTime;
        }
    }

    /**
     * Declares the same sample keys as the TopicListEntity classes in PatientDetailBean and
     * PatientTopicBean, but it is a distinct type. A list of these cannot be passed where one of
     * the others is expected without copying each item field by field.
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
         * Not among the sample keys listed above. It stays null unless setTpContentFragment is
         * called, and nothing here fills it from tpContent.
         */
        private String tpContentFragment;

        public void setTpContentFragment(String tpContentFragment) {
            this.tpContentFragment = tpContentFragment;
        }

        public String getTpContentFragment() {
            return tpContentFragment;
        }

        /**
         * tpId and tpCreatorId are ints, unlike the String ids in MarksListEntity and
         * DoctorInfoEntity, so both read 0 when never set.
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

    /**
     * The doctor profile itself. Its counts use mixed types: fansNum is a String, while vetNum and
     * sickNum are ints that read 0 when unset.
     */
    public static class DoctorInfoEntity {
        /**
         * doctorId : string
         * doctorName : string
         * doctorHospital : string
         * doctorJob : string
         * doctorHeadImgUrl : string
         * doctorQiniuKey : string
         * doctorSelfIntroduction : string
         * fansNum : string
         * isAuthenticate : string
         * vetNum : 0
         * sickNum : 0
         * isAttention : string
         * isFriend : string
         */

        private String doctorId;
        private String doctorName;
        private String doctorHospital;
        private String doctorJob;
        private String doctorHeadImgUrl;
        private String doctorQiniuKey;
        private String doctorSelfIntroduction;
        private String fansNum;
        /**
         * isAuthenticate, isAttention and isFriend are Strings, not booleans. Their states must be
         * compared as text, and each is null when never set.
         */
        private String isAuthenticate;
        private int vetNum;
        private int sickNum;
        private String isAttention;
        private String isFriend;

        public void setVetNum(int vetNum) {
            this.vetNum = vetNum;
        }

        public void setDoctorHospital(String doctorHospital) {
            this.doctorHospital = doctorHospital;
        }

        public void setDoctorHeadImgUrl(String doctorHeadImgUrl) {
            this.doctorHeadImgUrl = doctorHeadImgUrl;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public void setDoctorQiniuKey(String doctorQiniuKey) {
            this.doctorQiniuKey = doctorQiniuKey;
        }

        public void setIsAuthenticate(String isAuthenticate) {
            this.isAuthenticate = isAuthenticate;
        }

        public void setIsAttention(String isAttention) {
            this.isAttention = isAttention;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setDoctorJob(String doctorJob) {
            this.doctorJob = doctorJob;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setDoctorSelfIntroduction(String doctorSelfIntroduction) {
            this.doctorSelfIntroduction = doctorSelfIntroduction;
        }

        public void setSickNum(int sickNum) {
            this.sickNum = sickNum;
        }

        public void setIsFriend(String isFriend) {
            this.isFriend = isFriend;
        }

        /**
         * Returns the int as stored, so 0 means either a real count of zero or that setVetNum was
         * never called.
         */
        public int getVetNum() {
            return vetNum;
        }

        public String getDoctorHospital() {
            return doctorHospital;
        }

        public String getDoctorHeadImgUrl() {
            return doctorHeadImgUrl;
        }

        public String getFansNum() {
            return fansNum;
        }

        public String getDoctorQiniuKey() {
            return doctorQiniuKey;
        }

        public String getIsAuthenticate() {
            return isAuthenticate;
        }

        public String getIsAttention() {
            return isAttention;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDoctorJob() {
            return doctorJob;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public String getDoctorSelfIntroduction() {
            return doctorSelfIntroduction;
        }

        public int getSickNum() {
            return sickNum;
        }

        public String getIsFriend() {
            return isFriend;
        }
    }
}
