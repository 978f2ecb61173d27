package com.sec.health.health.beans;

/**
 * Public mutable fields with no accessors. Every value, including sickAge and code, is a String.
 */
public class Vector {
    public String state;//状态
    public String title;//标题
    public String doctorContent;//描述
    public String sickName;//病患名字
    public String sickSex;//病患性别
    public String sickAge;//病患年龄
    public String sickArea;//病患地区
    public String sickContent;//病患所述详情
    public String sickType;//病患类型
    public String sickRtspUrl;//病患公共流
    public String doctorRstpUrl;//医生公共流
    public String code;
}
