/*
 * Holds one doctor account record: a numeric id, a mobile number, the stored password value and
 * the registration date as text. All are set and read through plain accessors with no checks.
 */
package com.sec.health.health.beans;

public class DDoctorAcct {
	private int id;
	private String doctorMobile;
	private String doctorPsd;
	private String regDate;


	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getDoctorMobile() {
		return doctorMobile;
	}
	public void setDoctorMobile(String doctorMobile) {
		this.doctorMobile = doctorMobile;
	}
	public String getDoctorPsd() {
		return doctorPsd;
	}
	public void setDoctorPsd(String doctorPsd) {
		this.doctorPsd = doctorPsd;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	
	
	
	
}
