/*
 * Public-field summary of one case, with no methods: ids, state, title, text, mobile numbers and
 * video ids are all read and written directly as strings.
 */
package com.sec.health.health.beans;

public class VetInfo {
    public String id;//id
    public String state;//状态
    public String title;//标题
    public String sickContent;//病情描述
    public String sickMobile;//手机号
    public String sickName;//姓名
    public String ctime;//创建时间
    public String sickHeadImgUrl;
    public String sickVideoId;
    public String doctorContent;
    public String doctorMobile;
    public String doctorVideoId;
}
