/*
 * Carries the results of one search, split into four typed lists, beside a code and codeMsg string
 * pair. Each list holds entries of its own static nested class (SickFriendsEntity,
 * DoctorFriendsEntity, TopicsEntity and VetsEntity), and each of these has an int id and string
 * fields. The setters store the given reference and the getters return it unchanged, so nothing is
 * copied, sorted or checked. A list that was never set reads as null, not empty, so readers should
 * handle both cases.
 */
package com.sec.health.health.beans;

import java.util.List;

public class SearchBean {

    private String code;
    private String codeMsg;

    /**
     * Each of the four lists stands alone: one can be empty or null while the others hold results,
     * so a caller should not assume they line up or share a size.
     */
    private List<SickFriendsEntity> sickFriends;

    private List<DoctorFriendsEntity> doctorFriends;

    private List<TopicsEntity> topics;

    private List<VetsEntity> vets;

    public void setSickFriends(List<SickFriendsEntity> sickFriends) {
        this.sickFriends = sickFriends;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDoctorFriends(List<DoctorFriendsEntity> doctorFriends) {
        this.doctorFriends = doctorFriends;
    }

    public void setTopics(List<TopicsEntity> topics) {
        this.topics = topics;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setVets(List<VetsEntity> vets) {
        this.vets = vets;
    }

    public List<SickFriendsEntity> getSickFriends() {
        return sickFriends;
    }

    public String getCode() {
        return code;
    }

    public List<DoctorFriendsEntity> getDoctorFriends() {
        return doctorFriends;
    }

    public List<TopicsEntity> getTopics() {
        return topics;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public List<VetsEntity> getVets() {
        return vets;
    }

    /**
     * Has the same four fields as TestBean.SickFriendsEntity but is a separate type, so an
     * instance of one cannot be assigned to the other.
     */
    public static class SickFriendsEntity {
        private String sickName;
        private String sickHeadImgUrl;
        private String sickType;
        /**
         * An int, so it reads as 0 when it was never set, and 0 cannot be told apart from a
         * missing id.
         */
        private int sickId;

        public void setSickName(String sickName) {
            this.sickName = sickName;
        }

        public void setSickHeadImgUrl(String sickHeadImgUrl) {
            this.sickHeadImgUrl = sickHeadImgUrl;
        }

        public void setSickType(String sickType) {
            this.sickType = sickType;
        }

        public void setSickId(int sickId) {
            this.sickId = sickId;
        }

        public String getSickName() {
            return sickName;
        }

        public String getSickHeadImgUrl() {
            return sickHeadImgUrl;
        }

        public String getSickType() {
            return sickType;
        }

        public int getSickId() {
            return sickId;
        }
    }

    /**
     * Describes one doctor result. Like the other ids here, doctorId defaults to 0 when never set.
     */
    public static class DoctorFriendsEntity {
        private String doctorHospital;
        private String doctorHeadImgUrl;
        private String doctorName;
        private int doctorId;

        public void setDoctorHospital(String doctorHospital) {
            this.doctorHospital = doctorHospital;
        }

        public void setDoctorHeadImgUrl(String doctorHeadImgUrl) {
            this.doctorHeadImgUrl = doctorHeadImgUrl;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorHospital() {
            return doctorHospital;
        }

        public String getDoctorHeadImgUrl() {
            return doctorHeadImgUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public int getDoctorId() {
            return doctorId;
        }
    }

    /**
     * Carries one topic result. Here topicImgsUrl is a single string, whereas
     * TopicBean.TopicListEntity keeps its image URLs as a list of strings, so code moving data
     * between the two must convert.
     */
    public static class TopicsEntity {
        private String topicTitle;
        private String topicContent;
        private String topicCreatorName;
        private String topicImgsUrl;
        private String topicTime;
        /**
         * Named tpId rather than topicId as in TopicBean, so the two topic shapes do not share an
         * accessor name.
         */
        private int tpId;
        /**
         * Kept next to the full topicContent as its own field. Nothing here derives one from the
         * other, so each must be set separately.
         */
        private String topicContentFragment;

        public String getTopicContentFragment() {
            return topicContentFragment;
        }

        public void setTopicContentFragment(String topicContentFragment) {
            this.topicContentFragment = topicContentFragment;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public void setTopicCreatorName(String topicCreatorName) {
            this.topicCreatorName = topicCreatorName;
        }

        public void setTopicImgsUrl(String topicImgsUrl) {
            this.topicImgsUrl = topicImgsUrl;
        }

        public void setTopicTime(String topicTime) {
            this.topicTime = topicTime;
        }

        public void setTpId(int tpId) {
            this.tpId = tpId;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public String getTopicContent() {
            return topicContent;
        }

        public String getTopicCreatorName() {
            return topicCreatorName;
        }

        public String getTopicImgsUrl() {
            return topicImgsUrl;
        }

        public String getTopicTime() {
            return topicTime;
        }

        public int getTpId() {
            return tpId;
        }
    }

    /**
     * Mirrors TestBean.VetsEntity field for field. ctime is kept as a string, so it is not parsed
     * or checked here.
     */
    public static class VetsEntity {
        private String sickName;
        private String sickVideoUrl;
        private String doctorName;
        private String ctime;
        private String title;
        private int vetId;

        public void setSickName(String sickName) {
            this.sickName = sickName;
        }

        public void setSickVideoUrl(String sickVideoUrl) {
            this.sickVideoUrl = sickVideoUrl;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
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

        public String getSickName() {
            return sickName;
        }

        public String getSickVideoUrl() {
            return sickVideoUrl;
        }

        public String getDoctorName() {
            return doctorName;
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
}
