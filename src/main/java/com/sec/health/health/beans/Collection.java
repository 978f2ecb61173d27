/*
 * Holds one page of topics: a status code and message, a page count and a list of TopicListEntity
 * items. Each item carries the topic's id, creator, title, full content, a content fragment, time,
 * collected and praised flags, and three image URL lists. Both classes are Serializable, so the
 * whole object tree can be written out and read back, but only if the List instance and every
 * element placed in it are serializable too. Setters store the reference they are given, so the
 * caller and the bean share the same list.
 */
package com.sec.health.health.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Collection implements Serializable{

	private String code;
	private String codeMsg;
	/**
	 * pageCount is an int that reads 0 until set, so an unset count cannot be told apart from a
	 * real zero.
	 */
	private int pageCount;
	private List<TopicListEntity> topicList;
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}
	public void setTopicList(List<TopicListEntity> topicList) {
		this.topicList = topicList;
	}
	public int getPageCount() {
		return pageCount;
	}
	public String getCode() {
		return code;
	}
	public String getCodeMsg() {
		return codeMsg;
	}
	public List<TopicListEntity> getTopicList() {
		return topicList;
	}

	public static class TopicListEntity implements Serializable {
		/**
		 * isCollected and isPraised are strings, not booleans, so callers must compare the text
		 * they hold rather than test a flag.
		 */
		private String isCollected;
		private String isPraised;
		private String topicContentFragment;
		private ArrayList<String> topicImgsUrlMiddle;
		private ArrayList<String> topicImgsUrlSmall;


		public ArrayList<String> getTopicImgsUrlSmall() {
			return topicImgsUrlSmall;
		}

		public void setTopicImgsUrlSmall(ArrayList<String> topicImgsUrlSmall) {
			this.topicImgsUrlSmall = topicImgsUrlSmall;
		}


		public ArrayList<String> getTopicImgsUrlMiddle() {
			return topicImgsUrlMiddle;
		}

		public void setTopicImgsUrlMiddle(ArrayList<String> topicImgsUrlMiddle) {
			this.topicImgsUrlMiddle = topicImgsUrlMiddle;
		}

		/**
		 * These fields are declared after some accessors, which has no effect in Java.
		 * topicImgsUrl is a third list, independent of the Middle and Small variants.
		 */
		private int topicId;
		private int topicCreatorId;
		private String topicCreatorName;
		private String topicContent;
		private ArrayList<String> topicImgsUrl;
		private String topicTime;
		private String topicTitle;

		public String getTopicContentFragment() {
			return topicContentFragment;
		}

		public void setTopicContentFragment(String topicContentFragment) {
			this.topicContentFragment = topicContentFragment;
		}

		public String getIsPraised() {
			return isPraised;
		}

		public void setIsPraised(String isPraised) {
			this.isPraised = isPraised;
		}

		public String getIsCollected() {
			return isCollected;
		}

		public void setIsCollected(String isCollected) {
			this.isCollected = isCollected;
		}

		public void setTopicId(int topicId) {
			this.topicId = topicId;
		}
		public void setTopicCreatorId(int topicCreatorId) {
			this.topicCreatorId = topicCreatorId;
		}
		public void setTopicCreatorName(String topicCreatorName) {
			this.topicCreatorName = topicCreatorName;
		}
		public void setTopicContent(String topicContent) {
			this.topicContent = topicContent;
		}
		public void setTopicImgsUrl(ArrayList<String> topicImgsUrl) {
			this.topicImgsUrl = topicImgsUrl;
		}
		public void setTopicTime(String topicTime) {
			this.topicTime = topicTime;
		}
		public void setTopicTitle(String topicTitle) {
			this.topicTitle = topicTitle;
		}
		public int getTopicId() {
			return topicId;
		}
		public int getTopicCreatorId() {
			return topicCreatorId;
		}
		public String getTopicCreatorName() {
			return topicCreatorName;
		}
		public String getTopicContent() {
			return topicContent;
		}
		public ArrayList<String> getTopicImgsUrl() {
			return topicImgsUrl;
		}
		public String getTopicTime() {
			return topicTime;
		}
		public String getTopicTitle() {
			return topicTitle;
		}
	}

}
