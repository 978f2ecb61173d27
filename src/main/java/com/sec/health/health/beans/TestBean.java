/*
 * Shapes a search-style reply with the same fields as SearchBean, but only the sick and vets lists
 * are typed, while doctorFriends and topics are lists of unknown element type. Setters and getters
 * store and return references unchanged, and lists that were never set read as null.
 */
package com.sec.health.health.beans;

import java.util.List;

public class TestBean {

    private String code;
    private List<SickFriendsEntity> sickFriends;
    /**
     * With List<?>, a reader gets each element as Object and must check or cast it, and through
     * this type nothing but null can be added to the list.
     */
    private List<?> doctorFriends;
    /**
     * Same as doctorFriends: the element type is not fixed, so whatever objects the list was built
     * with come back untouched.
     */
    private List<?> topics;
    private String codeMsg;
    private List<VetsEntity> vets;

    public void setSickFriends(List<SickFriendsEntity> sickFriends) {
        this.sickFriends = sickFriends;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDoctorFriends(List<?> doctorFriends) {
        this.doctorFriends = doctorFriends;
    }

    public void setTopics(List<?> topics) {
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

    public List<?> getDoctorFriends() {
        return doctorFriends;
    }

    public List<?> getTopics() {
        return topics;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public List<VetsEntity> getVets() {
        return vets;
    }

    /**
     * Holds its own copy of the SearchBean.SickFriendsEntity fields. The two classes are not
     * related by type, so values must be copied field by field to move between them.
     */
    public static class SickFriendsEntity {

        private String sickName;
        private String sickHeadImgUrl;
        private String sickType;
        /**
         * Defaults to 0 when not set.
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
     * Same fields as SearchBean.VetsEntity. ctime and title are strings kept exactly as set, and
     * vetId reads 0 until setVetId is called.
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
