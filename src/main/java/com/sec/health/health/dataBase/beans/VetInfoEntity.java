package com.sec.health.health.dataBase.beans;

/**
 * Entity mapped to table VET_INFO_ENTITY: one consultation of the doctor's list.
 */
public class VetInfoEntity {

    /** Not-null value. */
    private String id;
    private String state;
    private String title;
    private String ctime;
    private String sickName;
    private String sickHeadImgUrl;

    /** Not-null value. */
    public String getId() {
        return id;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getSickName() {
        return sickName;
    }

    public void setSickName(String sickName) {
        this.sickName = sickName;
    }

    public String getSickHeadImgUrl() {
        return sickHeadImgUrl;
    }

    public void setSickHeadImgUrl(String sickHeadImgUrl) {
        this.sickHeadImgUrl = sickHeadImgUrl;
    }

}
