/*
 * Holds one doctor's account and profile data entirely as String fields: ids, mobile, two tokens,
 * hospital and job text, counts, a specialty, and three flags. Each setter stores its argument as
 * given and each getter returns it, with null for anything never set. The class is Serializable
 * and every field is a String, so Java serialization writes an instance out whole, tokens
 * included.
 */
package com.sec.health.health.beans;

import java.io.Serializable;

/**
 * @Description: doctor info
 */

public class DoctorInfoEnitity implements Serializable {

    /**
     * This flag and the two review flags below are Strings, not booleans, with no defaults. Any
     * check on them must compare text and handle null.
     */
    private String doctorInitFlag;

    private String doctorReviewCheckFlag;
    private String doctorReviewResultFlag;



    public String getDoctorReviewCheckFlag() {
        return doctorReviewCheckFlag;
    }

    public void setDoctorReviewCheckFlag(String doctorReviewCheckFlag) {
        this.doctorReviewCheckFlag = doctorReviewCheckFlag;
    }

    public String getDoctorReviewResultFlag() {
        return doctorReviewResultFlag;
    }

    public void setDoctorReviewResultFlag(String doctorReviewResultFlag) {
        this.doctorReviewResultFlag = doctorReviewResultFlag;
    }



    /**
     * doctorHospital :
     * token :
     * userId :
     * doctorJob :
     * doctorHeadImgUrl :
     * rongcloudToken :
     * doctorId :
     * doctorName :
     */
    private String doctorHospital;



    /**
     * rongcloudToken and token are separate fields, so setting one leaves the other untouched.
     */
    public String getRongcloudToken() {
        return rongcloudToken;
    }

    public void setRongcloudToken(String rongcloudToken) {
        this.rongcloudToken = rongcloudToken;
    }

    private String rongcloudToken;
    private String userId;
    private String doctorJob;
    private String doctorHeadImgUrl;
    private String doctorId;
    private String doctorName;
    private String token;
    private String channelId;
    private String doctorMobile;
    /**
     * vetNum, and sickNum further down, are Strings here but ints under the same names in
     * DoctorInfoBean.DoctorInfoEntity. Moving a value between the two needs a parse:
     * Integer.parseInt("12") gives 12, and it throws NumberFormatException on null or non-numeric
     * text.
     */
    private String vetNum;

    public void setDoctorHospital(String doctorHospital) {
        this.doctorHospital = doctorHospital;
    }

    public void setVetNum(String vetNum) {
        this.vetNum = vetNum;
    }

    public void setDoctorHeadImgUrl(String doctorHeadImgUrl) {
        this.doctorHeadImgUrl = doctorHeadImgUrl;
    }

    public void setDoctorHeadImgId(String doctorHeadImgId) {
        this.doctorHeadImgId = doctorHeadImgId;
    }

    /**
     * Written and read only through setDoctorHeadImgId and getDoctorHeadImgId, independent of
     * doctorHeadImgUrl.
     */
    private String doctorHeadImgId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDoctorMobile(String doctorMobile) {
        this.doctorMobile = doctorMobile;
    }

    public void setToken(String token) {
        this.token = token;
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

    public void setSickNum(String sickNum) {
        this.sickNum = sickNum;
    }

    public void setDoctorInitFlag(String doctorInitFlag) {
        this.doctorInitFlag = doctorInitFlag;
    }

    public void setDoctorGoodAtSick(String doctorGoodAtSick) {
        this.doctorGoodAtSick = doctorGoodAtSick;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private String sickNum;
    private String doctorGoodAtSick;


    public String getDoctorHospital() {
        return doctorHospital;
    }

    public String getVetNum() {
        return vetNum;
    }

    public String getDoctorHeadImgUrl() {
        return doctorHeadImgUrl;
    }

    public String getDoctorHeadImgId() {
        return doctorHeadImgId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public String getToken() {
        return token;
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

    public String getSickNum() {
        return sickNum;
    }

    public String getDoctorInitFlag() {
        return doctorInitFlag;
    }

    public String getDoctorGoodAtSick() {
        return doctorGoodAtSick;
    }

    public String getChannelId() {
        return channelId;
    }
}
