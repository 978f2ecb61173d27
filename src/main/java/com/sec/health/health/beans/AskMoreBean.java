package com.sec.health.health.beans;

/**
 * One message of a consultation's follow-up thread (vet/listAppendQuestionMsgs "msgs"); oprType
 * "01" is the doctor, any other the patient.
 */
public class AskMoreBean {

    private String oprType;
    private String oprHeadImgUrl;
    private String imageUrl;
    private String oprName;
    private String sendTime;
    private String msg;

    public String getOprType() {
        return oprType;
    }

    public String getOprHeadImgUrl() {
        return oprHeadImgUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOprName() {
        return oprName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getMsg() {
        return msg;
    }
}
