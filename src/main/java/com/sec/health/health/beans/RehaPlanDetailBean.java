/*
 * Holds the detail of one recovery plan as a plain data holder: the outer object carries a code
 * and a codeMsg string beside one nested RecoverInfoEntity, and the nested class carries the plan
 * and doctor fields. Every member is a plain field with a setter and a getter, with no checks or
 * derived state, so values come back exactly as last set. Strings that were never set read as
 * null, and recoveryId reads as 0.
 */
package com.sec.health.health.beans;

import java.util.List;

/**
 * 康复计划详情的类
 */
public class RehaPlanDetailBean {

    private String code;
    /**
     * Null until setRecoverInfo is called, so callers reading plan fields through getRecoverInfo
     * need to check for that first.
     */
    private RecoverInfoEntity recoverInfo;
    private String codeMsg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setRecoverInfo(RecoverInfoEntity recoverInfo) {
        this.recoverInfo = recoverInfo;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getCode() {
        return code;
    }

    public RecoverInfoEntity getRecoverInfo() {
        return recoverInfo;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    /**
     * Static nested class, so instances can be made without an outer RehaPlanDetailBean. All
     * values except recoveryId and the image list are kept as strings, even isOpen and state.
     */
    public static class RecoverInfoEntity {

        private String doctorHospital;
        private String doctorName;
        private String remindTime;
        private String isOpen;
        private String doctorContent;
        private String recVedioUrl;
        private String recoveryDuration;
        private String state;
        private int recoveryId;
        private String title;
        private String doctorHeadUrl;

        /**
         * Holds the image URLs. getRecImgsUrl hands back this same list object, so changes made
         * through it show up here.
         */
        private List<String> recImgsUrl;

        public void setDoctorHospital(String doctorHospital) {
            this.doctorHospital = doctorHospital;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setRemindTime(String remindTime) {
            this.remindTime = remindTime;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public void setDoctorContent(String doctorContent) {
            this.doctorContent = doctorContent;
        }

        public void setRecVedioUrl(String recVedioUrl) {
            this.recVedioUrl = recVedioUrl;
        }

        public void setRecoveryDuration(String recoveryDuration) {
            this.recoveryDuration = recoveryDuration;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setRecoveryId(int recoveryId) {
            this.recoveryId = recoveryId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDoctorHeadUrl(String doctorHeadUrl) {
            this.doctorHeadUrl = doctorHeadUrl;
        }

        /**
         * The raw List parameter skips the compile-time element check, so callers should pass only
         * strings to keep the field's declared element type true.
         */
        public void setRecImgsUrl(List recImgsUrl) {
            this.recImgsUrl = recImgsUrl;
        }

        public String getDoctorHospital() {
            return doctorHospital;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getRemindTime() {
            return remindTime;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public String getDoctorContent() {
            return doctorContent;
        }

        public String getRecVedioUrl() {
            return recVedioUrl;
        }

        public String getRecoveryDuration() {
            return recoveryDuration;
        }

        public String getState() {
            return state;
        }

        public int getRecoveryId() {
            return recoveryId;
        }

        public String getTitle() {
            return title;
        }

        public String getDoctorHeadUrl() {
            return doctorHeadUrl;
        }

        public List getRecImgsUrl() {
            return recImgsUrl;
        }
    }
}
