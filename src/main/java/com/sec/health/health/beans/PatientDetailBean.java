/*
 * Holds one patient-detail response: a status code and message, one SickInfoEntity, a list of
 * VetListEntity items and a list of TopicListEntity items. Each nested class is a plain mutable
 * holder. Its setters store values without checks and its getters return them unchanged, so each
 * list comes back as the very object that was set, not a copy. Unset Strings and lists are null,
 * and unset ints are 0.
 */
package com.sec.health.health.beans;

import java.util.List;

/**
 * @Description: 病人详情
 */

public class PatientDetailBean {

    /**
     * code : string
     * sickInfo : {"sickId":"string","sickName":"string","sickType":"string","sickSex":"string","sickAge":"string","sickQiniuKey":"string","province":"string","city":"string","sickHeadUrl":"string","isFriend":"string","isAttention":"string"}
     * codeMsg : string
     * vetList : [{"vetId":0,"title":"string","sickVideoUrl":"string","sickVideoQiniukey":"string","ctime":"string"}]
     * topicList : [{"tpId":0,"tpTitle":"string","tpContent":"string","tpTime":"string","tpImgUrl":"string","tpCreatorId":0,"tpCreatorName":"string","tpImgQiniukey":"string"}]
     */

    private String code;
    /**
     * Null until setSickInfo runs, so read its fields only after a null check.
     */
    private SickInfoEntity sickInfo;
    private String codeMsg;
    /**
     * Both lists may be null rather than empty when never set, so check before iterating.
     */
    private List<VetListEntity> vetList;
    private List<TopicListEntity> topicList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setSickInfo(SickInfoEntity sickInfo) {
        this.sickInfo = sickInfo;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setVetList(List<VetListEntity> vetList) {
        this.vetList = vetList;
    }

    public void setTopicList(List<TopicListEntity> topicList) {
        this.topicList = topicList;
    }

    public String getCode() {
        return code;
    }

    public SickInfoEntity getSickInfo() {
        return sickInfo;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<VetListEntity> getVetList() {
        return vetList;
    }

    public List<TopicListEntity> getTopicList() {
        return topicList;
    }

    /**
     * The patient profile. Every field is a String, age included, so sickAge needs parsing for
     * arithmetic: Integer.parseInt("35") gives 35, and it throws on null or non-digit text.
     */
    public static class SickInfoEntity {
        /**
         * sickId : string
         * sickName : string
         * sickType : string
         * sickSex : string
         * sickAge : string
         * sickQiniuKey : string
         * province : string
         * city : string
         * sickHeadUrl : string
         * isFriend : string
         * isAttention : string
         */

        private String sickId;
        private String sickName;
        private String sickType;
        private String sickSex;
        private String sickAge;
        private String sickQiniuKey;
        private String province;
        private String city;
        private String sickHeadUrl;
        /**
         * isFriend and isAttention are Strings rather than booleans. They are compared as text and
         * are null when never set.
         */
        private String isFriend;
        private String isAttention;

        public void setIsAttention(String isAttention) {
            this.isAttention = isAttention;
        }

        public void setSickHeadUrl(String sickHeadUrl) {
            this.sickHeadUrl = sickHeadUrl;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setSickName(String sickName) {
            this.sickName = sickName;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setSickSex(String sickSex) {
            this.sickSex = sickSex;
        }

        public void setSickQiniuKey(String sickQiniuKey) {
            this.sickQiniuKey = sickQiniuKey;
        }

        public void setSickType(String sickType) {
            this.sickType = sickType;
        }

        public void setIsFriend(String isFriend) {
            this.isFriend = isFriend;
        }

        public void setSickId(String sickId) {
            this.sickId = sickId;
        }

        public void setSickAge(String sickAge) {
            this.sickAge = sickAge;
        }

        public String getIsAttention() {
            return isAttention;
        }

        public String getSickHeadUrl() {
            return sickHeadUrl;
        }

        public String getProvince() {
            return province;
        }

        public String getSickName() {
            return sickName;
        }

        public String getCity() {
            return city;
        }

        public String getSickSex() {
            return sickSex;
        }

        public String getSickQiniuKey() {
            return sickQiniuKey;
        }

        public String getSickType() {
            return sickType;
        }

        public String getIsFriend() {
            return isFriend;
        }

        public String getSickId() {
            return sickId;
        }

        public String getSickAge() {
            return sickAge;
        }
    }

    /**
     * One video entry. vetId is an int that reads 0 when unset, while ctime is kept as raw text
     * with no date parsing here.
     */
    public static class VetListEntity {
        /**
         * vetId : 0
         * title : string
         * sickVideoUrl : string
         * sickVideoQiniukey : string
         * ctime : string
         */

        private int vetId;
        private String title;
        private String sickVideoUrl;
        private String sickVideoQiniukey;
        private String ctime;

        public void setSickVideoUrl(String sickVideoUrl) {
            this.sickVideoUrl = sickVideoUrl;
        }

        public void setSickVideoQiniukey(String sickVideoQiniukey) {
            this.sickVideoQiniukey = sickVideoQiniukey;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVetId(int vetId) {
            this.vetId = vetId;
        }

        public String getSickVideoUrl() {
            return sickVideoUrl;
        }

        public String getSickVideoQiniukey() {
            return sickVideoQiniukey;
        }

        public String getCtime() {
            return ctime;
        }

        public String getTitle() {
            return title;
        }

        public int getVetId() {
            return vetId;
        }
    }

    /**
     * Has the same sample keys as DoctorInfoBean.TopicListEntity, yet it is a distinct type. Items
     * cannot move between the two beans' lists without copying field by field.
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
        private int tpCreatorId;
        private String tpCreatorName;
        private String tpImgQiniukey;

        /**
         * Not among the sample keys listed above. It stays null unless setTpContentFragment is
         * called, and no code here derives it from tpContent.
         */
        private String tpContentFragment;

        public String getTpContentFragment() {
            return tpContentFragment;
        }

        public void setTpContentFragment(String tpContentFragment) {
            this.tpContentFragment = tpContentFragment;
        }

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

        /**
         * Returns 0 both for a creator id that was never set and for a real id of 0.
         */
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
