/*
 * Holds a list of account entries beside a code and codeMsg string pair. The setters and getters
 * store and return references as given. Each AcctInfoListEntity keeps an int id and four strings.
 */
package com.sec.health.health.beans;

import java.util.List;

public class StarBean {

    private String code;

    /**
     * Null until setAcctInfoList is called. getAcctInfoList returns this same list, so edits made
     * through it change this object.
     */
    private List<AcctInfoListEntity> acctInfoList;
    private String codeMsg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setAcctInfoList(List<AcctInfoListEntity> acctInfoList) {
        this.acctInfoList = acctInfoList;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getCode() {
        return code;
    }

    public List<AcctInfoListEntity> getAcctInfoList() {
        return acctInfoList;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public static class AcctInfoListEntity {
        /**
         * Stored apart from acctType, and neither setter looks at the other field, so the two can
         * disagree.
         */
        private String acctTypeOrHospital;
        private String acctType;
        /**
         * Reads 0 when never set.
         */
        private int acctId;
        private String acctHeadImgUrl;
        private String acctName;

        public void setAcctTypeOrHospital(String acctTypeOrHospital) {
            this.acctTypeOrHospital = acctTypeOrHospital;
        }

        public void setAcctType(String acctType) {
            this.acctType = acctType;
        }

        public void setAcctId(int acctId) {
            this.acctId = acctId;
        }

        public void setAcctHeadImgUrl(String acctHeadImgUrl) {
            this.acctHeadImgUrl = acctHeadImgUrl;
        }

        public void setAcctName(String acctName) {
            this.acctName = acctName;
        }

        public String getAcctTypeOrHospital() {
            return acctTypeOrHospital;
        }

        public String getAcctType() {
            return acctType;
        }

        public int getAcctId() {
            return acctId;
        }

        public String getAcctHeadImgUrl() {
            return acctHeadImgUrl;
        }

        public String getAcctName() {
            return acctName;
        }
    }
}
