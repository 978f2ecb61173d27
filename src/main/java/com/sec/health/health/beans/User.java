/*
 * Holds one user's id, name, head image URL, thumbnail head image URL and userQiniuKey, all as
 * strings, through plain getters and setters. Nothing is derived or validated, so any field never
 * set stays null.
 */
package com.sec.health.health.beans;

/**
 * 用户信息Bean
 */
public class User {
    private String userHeadImgUrl;
    private String userName;
    /**
     * The user id is a String, so it is compared as text rather than as a number.
     */
    private String userId;
    /**
     * Independent of userHeadImgUrl; setting one never updates the other.
     */
    private String userThumbHeadImgUrl;
    private String userQiniuKey;

    public String getUserQiniuKey() {
        return userQiniuKey;
    }

    public void setUserQiniuKey(String userQiniuKey) {
        this.userQiniuKey = userQiniuKey;
    }

    public String getUserThumbHeadImgUrl() {
        return userThumbHeadImgUrl;
    }

    public void setUserThumbHeadImgUrl(String userThumbHeadImgUrl) {
        this.userThumbHeadImgUrl = userThumbHeadImgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


}
