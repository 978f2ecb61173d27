/*
 * Carries one friend entry as public String fields with no accessors or checks, and is
 * Serializable so it can be passed whole.
 */
package com.sec.health.health.beans;

import java.io.Serializable;

public class Friend implements Serializable {

    //sickType (string, optional) :科室


    public String relId;
    public String friendId;
    public String friendName;
    public String friendType;
    public String friendHeadImgUrl;
    public String applyRemark;
    public String doctorHospital;
    public String sickType;

}
