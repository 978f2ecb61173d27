/*
 * Holds one response: a status code and message plus a list of RecoveryListEntity rows, each
 * describing one sick person with an id, name, type, avatar URL, a plan count and a
 * latest-creation time kept as text. Values go in only through the setters and come out only
 * through the getters, and nothing is checked or derived.
 */
package com.sec.health.health.beans;

import java.util.ArrayList;

public class AllRehaPlanBean {

	private String code;
	private String codeMsg;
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
	 * Unlike several other beans in this package it is not Serializable. planNum and sickId are
	 * ints, so they read 0 when never set.
	 */
	public static class RecoveryListEntity {
		private String sickHeadUrl;
		private int planNum;
		private String sickName;
		private String sickType;
		private int sickId;
		private String lastCreateTime;
		public void setSickHeadUrl(String sickHeadUrl) {
			this.sickHeadUrl = sickHeadUrl;
		}
		public void setPlanNum(int planNum) {
			this.planNum = planNum;
		}
		public void setSickName(String sickName) {
			this.sickName = sickName;
		}
		public void setSickType(String sickType) {
			this.sickType = sickType;
		}
		public void setSickId(int sickId) {
			this.sickId = sickId;
		}
		public void setLastCreateTime(String lastCreateTime) {
			this.lastCreateTime = lastCreateTime;
		}
		public String getSickHeadUrl() {
			return sickHeadUrl;
		}
		public int getPlanNum() {
			return planNum;
		}
		public String getSickName() {
			return sickName;
		}
		public String getSickType() {
			return sickType;
		}
		public int getSickId() {
			return sickId;
		}
		public String getLastCreateTime() {
			return lastCreateTime;
		}
	}

}
