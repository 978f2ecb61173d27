/*
 * Carries a doctor's profile and relation fields, ids and flags included, all as public Strings
 * that any caller can read or overwrite. Being Serializable, the whole object can be serialized.
 */
package com.sec.health.health.beans;

import java.io.Serializable;

public class DoctorInfo implements Serializable {

    public String doctorId;
    public String doctorName;
    public String rongcloudnToken;
    public String doctorHeadImgId;
    public String relId;
    public String doctorHospital;
    public String userId;
    public String doctorJob;
    public String doctorGoodAtSick;
    public String isFriend;
    public String doctorInitFlag;
    public String channelId;
    public String doctorHeadImgUrl;

}
