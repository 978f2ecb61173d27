package com.sec.health.health.beans;

/**
 * Public string fields, null until assigned. ctime is kept as text.
 */
public class Vet {
    public String id;//id
    public String state;//状态
    public String title;//标题
    public String sickName;//病患姓名
    public String ctime;//创建时间
    public String sickHeadImgUrl;//头像地址
    public String doctorName;
}
