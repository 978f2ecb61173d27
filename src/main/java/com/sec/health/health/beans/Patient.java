/*
 * Holds one patient's profile as public String fields, with no accessors or checks, and is
 * Serializable.
 */
package com.sec.health.health.beans;

import java.io.Serializable;

/**
 * @Description: 朋友列表
 */

public class Patient implements Serializable {

    public String province;
    public String channelId;

    public String userId;
    public String city;
    public String sickName;
    public String rongcloudToken;
    public String sickType;
    public String sickHeadImgId;
    public String sickSex;
    /**
     * A separate field from sickName, so assigning one leaves the other unchanged.
     */
    public String sick_name;
    public String sickHeadImgUrl;
    public String sickInitFlag;
    public String sickId;
    public String sickAge;


    public String relId;

    public String id;

}
