/*
 * Holds a list of tags that each carry a category string, beside a code and codeMsg pair. The
 * outer class and its nested entry both implement Serializable, so a whole TagS can go through
 * Java serialization.
 */
package com.sec.health.health.beans;

import java.io.Serializable;
import java.util.List;

public class TagS implements Serializable {

    private String code;

    /**
     * Serializing a TagS also serializes this list, which works only if the list implementation
     * itself is serializable; the entries already are.
     */
    private List<TagInfoGategoryListEntity> tagInfoGategoryList;
    private String codeMsg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTagInfoGategoryList(List<TagInfoGategoryListEntity> tagInfoGategoryList) {
        this.tagInfoGategoryList = tagInfoGategoryList;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public String getCode() {
        return code;
    }

    public List<TagInfoGategoryListEntity> getTagInfoGategoryList() {
        return tagInfoGategoryList;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public static class TagInfoGategoryListEntity implements Serializable{
        private int tagId;
        private String tagName;
        /**
         * Category is a plain string on each entry, and entries are not grouped or sorted by it
         * here.
         */
        private String category;

        public void setTagId(int tagId) {
            this.tagId = tagId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getCategory() {
            return category;
        }
    }
}
