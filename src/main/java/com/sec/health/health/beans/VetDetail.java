/*
 * Public-field record of one case, with the patient's details, the doctor's reply, and the marking
 * fields. All fields are strings except the two image URL lists. The class implements Serializable
 * without declaring a serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing fields changes it.
 */
package com.sec.health.health.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class VetDetail implements Serializable {
    public String sickName;
    public String sickSex;
    public String sickAge;
    /**
     * Held as an ArrayList so the whole object stays serializable.
     */
    public ArrayList<String> sickImgsUrls;
    public String sickVideoUrl;
    public String sickContent;
    public String sickHeadImgUrl;
    public String state;
    public String title;
    public String ctime;
    public String rtime;
    public String sickType;

    public String doctorName;
    public String doctorHospital;
    public String doctorContent;
    public String doctorVideoUrl;
    public String doctorHeadImgUrl;
    public String markTime;
    public String doctorVideoId;
    public String sickVideoId;
    public String city;
    public String province;


    public String marks;
    public String marksContent;
    public String marksVideoQiniuUrl;

    public ArrayList<String> doctorImgsUrls;
}
