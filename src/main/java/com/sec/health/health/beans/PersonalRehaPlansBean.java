/*
 * Holds a response listing recovery-plan items: a status code, its message and an ArrayList of
 * RecoveryListEntity entries. Setters store what they receive and getters hand it back, with no
 * checks and no copies. Anything never set is null, except int fields, which read 0.
 */
package com.sec.health.health.beans;

import java.util.ArrayList;

/**
 * @Description: 康复计划
 */

public class PersonalRehaPlansBean {

    /**
     * code : string
     * codeMsg : string
     * recoveryList : [{"recoveryId":0,"type":"string","url":"string","title":"string","recoveryDuration":"string","mediaType":"string","isOpen":"string","remindTime":"string"}]
     */

    private String code;
    private String codeMsg;
    /**
     * Declared as ArrayList rather than List, so setRecoveryList accepts only an ArrayList or a
     * subclass of it. The getter returns that same instance, or null if none was set.
     */
    private ArrayList<RecoveryListEntity> recoveryList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public void setRecoveryList(ArrayList<RecoveryListEntity> recoveryList) {
        this.recoveryList = recoveryList;
    }

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public ArrayList<RecoveryListEntity> getRecoveryList() {
        return recoveryList;
    }

    /**
     * One plan item. Only recoveryId is numeric, and it reads 0 when unset. The duration, remind
     * time and isOpen state are all kept as text, so any time or on/off logic must parse or
     * compare the strings itself.
     */
    public static class RecoveryListEntity {
        /**
         * recoveryId : 0
         * type : string
         * url : string
         * title : string
         * recoveryDuration : string
         * mediaType : string
         * isOpen : string
         * remindTime : string
         */

        private int recoveryId;
        private String type;
        private String url;
        private String title;
        private String recoveryDuration;
        private String mediaType;
        private String isOpen;
        private String remindTime;

        public void setRemindTime(String remindTime) {
            this.remindTime = remindTime;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setRecoveryDuration(String recoveryDuration) {
            this.recoveryDuration = recoveryDuration;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRecoveryId(int recoveryId) {
            this.recoveryId = recoveryId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns the text exactly as set; no time format is applied or checked here.
         */
        public String getRemindTime() {
            return remindTime;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getRecoveryDuration() {
            return recoveryDuration;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public int getRecoveryId() {
            return recoveryId;
        }

        public String getUrl() {
            return url;
        }
    }
}
