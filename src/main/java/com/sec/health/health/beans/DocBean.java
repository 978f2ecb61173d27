/*
 * Carries a doctor's profile fields. Only doctorName is final and fixed at construction; the other
 * fields are public and can be changed at any time.
 */
package com.sec.health.health.beans;

import java.io.Serializable;

public class DocBean implements Serializable {
    public final String doctorName;
    public String doctorGoodAtSick;
    public String doctorHeadImgUrl;
    public String doctorHospital;
    public String doctorJob;
    public String doctorMobile;
    public String id;

    public DocBean(String doctorName){
        this.doctorName=doctorName;
    }

}
