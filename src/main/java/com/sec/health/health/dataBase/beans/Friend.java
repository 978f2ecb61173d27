/*
 * Plain data holder for one row of the FRIEND table, with every column kept as a String. FriendDao
 * fills it through the eight-argument constructor or the setters and reads it back through the
 * getters. friendId is the table's primary key.
 */
package com.sec.health.health.dataBase.beans;

/**
 * Entity mapped to table FRIEND.
 */
public class Friend {

    private String relId;
    /** Not-null value. */
    private String friendId;
    private String friendType;
    private String friendName;
    private String friendHeadImgUrl;
    private String applyRemark;
    private String sickType;
    private String doctorHospital;

    /**
     * Leaves every field null. friendId must be set before the object is saved, since its column
     * is declared NOT NULL.
     */
    public Friend() {
    }

    /**
     * Sets only the key, so the other seven fields stay null.
     */
    public Friend(String friendId) {
        this.friendId = friendId;
    }

    /**
     * The argument order is the FRIEND column order, 0 to 7. FriendDao.readEntity relies on this
     * when it passes cursor values by position, so reordering the parameters would put values into
     * the wrong fields.
     */
    public Friend(String relId, String friendId, String friendType, String friendName, String friendHeadImgUrl, String applyRemark, String sickType, String doctorHospital) {
        this.relId = relId;
        this.friendId = friendId;
        this.friendType = friendType;
        this.friendName = friendName;
        this.friendHeadImgUrl = friendHeadImgUrl;
        this.applyRemark = applyRemark;
        this.sickType = sickType;
        this.doctorHospital = doctorHospital;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    /** Not-null value. */
    public String getFriendId() {
        return friendId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendType() {
        return friendType;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendHeadImgUrl() {
        return friendHeadImgUrl;
    }

    public void setFriendHeadImgUrl(String friendHeadImgUrl) {
        this.friendHeadImgUrl = friendHeadImgUrl;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    public String getSickType() {
        return sickType;
    }

    public void setSickType(String sickType) {
        this.sickType = sickType;
    }

    public String getDoctorHospital() {
        return doctorHospital;
    }

    public void setDoctorHospital(String doctorHospital) {
        this.doctorHospital = doctorHospital;
    }

}
