/*
 * Holds one page of comments on a topic in two levels. The outer bean carries a status code,
 * message, page count and a list of top-level TopicCommentInfoEntity items, and each of those
 * carries its own list of CommentCommentListEntity replies. All three classes are Serializable, so
 * the tree can be serialized as long as the list objects placed in it are. Every setter stores the
 * given value or reference as is, and nothing is copied, validated or computed. CommentsEnity has
 * the same shape but lacks the thumbnail URL and firstCommentId fields and is not Serializable.
 */
package com.sec.health.health.beans;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable{

	private String code;
	private String codeMsg;
	/**
	 * pageCount is an int and reads 0 until set.
	 */
	private int pageCount;
	private List<TopicCommentInfoEntity> topicCommentInfo;
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTopicCommentInfo(List<TopicCommentInfoEntity> topicCommentInfo) {
		this.topicCommentInfo = topicCommentInfo;
	}
	public void setCodeMsg(String codeMsg) {
		this.codeMsg = codeMsg;
	}
	public int getPageCount() {
		return pageCount;
	}
	public String getCode() {
		return code;
	}
	public List<TopicCommentInfoEntity> getTopicCommentInfo() {
		return topicCommentInfo;
	}
	public String getCodeMsg() {
		return codeMsg;
	}

	/**
	 * A top-level comment: the author's uid, name, head image URL, thumbnail URL and image key,
	 * the time as text, the text itself, its own id, the id of the topic it belongs to, and the
	 * replies under it in commentCommentList.
	 */
	public static class TopicCommentInfoEntity implements Serializable {
		private String tpCommentThumbHeadImgUrl;

		private String tpCommentName;
		private String tpCommentHeadQiniuKey;
		private String tpCommentTime;
		private int topicId;
		/**
		 * commentCommentList stays null until set, so code that walks the replies needs to check
		 * it first.
		 */
		private List<CommentCommentListEntity> commentCommentList;
		private int tpCommentId;
		private String tpCommentHeadImgUrl;
		private String tpCommentContent;
		/**
		 * tpCommentUid is an int here, while a reply's cCommentUid is a String, so comparing a
		 * reply's author with a top-level author needs a conversion.
		 */
		private int tpCommentUid;

		public String getTpCommentThumbHeadImgUrl() {
			return tpCommentThumbHeadImgUrl;
		}

		public void setTpCommentThumbHeadImgUrl(String tpCommentThumbHeadImgUrl) {
			this.tpCommentThumbHeadImgUrl = tpCommentThumbHeadImgUrl;
		}

		public void setTpCommentName(String tpCommentName) {
			this.tpCommentName = tpCommentName;
		}
		public void setTpCommentHeadQiniuKey(String tpCommentHeadQiniuKey) {
			this.tpCommentHeadQiniuKey = tpCommentHeadQiniuKey;
		}
		public void setTpCommentTime(String tpCommentTime) {
			this.tpCommentTime = tpCommentTime;
		}
		public void setTopicId(int topicId) {
			this.topicId = topicId;
		}
		public void setCommentCommentList(List<CommentCommentListEntity> commentCommentList) {
			this.commentCommentList = commentCommentList;
		}
		public void setTpCommentId(int tpCommentId) {
			this.tpCommentId = tpCommentId;
		}
		public void setTpCommentHeadImgUrl(String tpCommentHeadImgUrl) {
			this.tpCommentHeadImgUrl = tpCommentHeadImgUrl;
		}
		public void setTpCommentContent(String tpCommentContent) {
			this.tpCommentContent = tpCommentContent;
		}
		public void setTpCommentUid(int tpCommentUid) {
			this.tpCommentUid = tpCommentUid;
		}
		public String getTpCommentName() {
			return tpCommentName;
		}
		public String getTpCommentHeadQiniuKey() {
			return tpCommentHeadQiniuKey;
		}
		public String getTpCommentTime() {
			return tpCommentTime;
		}
		public int getTopicId() {
			return topicId;
		}
		public List<CommentCommentListEntity> getCommentCommentList() {
			return commentCommentList;
		}
		public int getTpCommentId() {
			return tpCommentId;
		}
		public String getTpCommentHeadImgUrl() {
			return tpCommentHeadImgUrl;
		}
		public String getTpCommentContent() {
			return tpCommentContent;
		}
		public int getTpCommentUid() {
			return tpCommentUid;
		}

		/**
		 * A reply under a top-level comment. It holds its own id, the author's id and name, the id
		 * and name it replies to, firstCommentId, the text, the time and head image fields. Every
		 * id except cCommentId is a String.
		 */
		public static class CommentCommentListEntity implements Serializable {
			private String cCommentThumbHeadImgUrl;
			private String firstCommentId;
			private String cCommentReplyId;
			private String cCommentHeadImgUrl;
			private String cCommentTime;
			private String cCommentUname;
			private String cCommentReplyName;
			private String cCommentHeadImgQiniuKey;
			private int cCommentId;
			private String cCommentUid;
			private String cCommentContent;

			/**
			 * The accessors for cCommentThumbHeadImgUrl use a lowercase c after get/set, while the
			 * other accessors in this class use an uppercase C. Code that finds accessors by name
			 * must use each spelling exactly as written.
			 */
			public String getcCommentThumbHeadImgUrl() {
				return cCommentThumbHeadImgUrl;
			}

			public void setcCommentThumbHeadImgUrl(String cCommentThumbHeadImgUrl) {
				this.cCommentThumbHeadImgUrl = cCommentThumbHeadImgUrl;
			}

			public String getFirstCommentId() {
				return firstCommentId;
			}

			public void setFirstCommentId(String firstCommentId) {
				this.firstCommentId = firstCommentId;
			}

			public void setCCommentReplyId(String cCommentReplyId) {
				this.cCommentReplyId = cCommentReplyId;
			}
			public void setCCommentHeadImgUrl(String cCommentHeadImgUrl) {
				this.cCommentHeadImgUrl = cCommentHeadImgUrl;
			}
			public void setCCommentTime(String cCommentTime) {
				this.cCommentTime = cCommentTime;
			}
			public void setCCommentUname(String cCommentUname) {
				this.cCommentUname = cCommentUname;
			}
			public void setCCommentReplyName(String cCommentReplyName) {
				this.cCommentReplyName = cCommentReplyName;
			}
			public void setCCommentHeadImgQiniuKey(
					String cCommentHeadImgQiniuKey) {
				this.cCommentHeadImgQiniuKey = cCommentHeadImgQiniuKey;
			}
			public void setCCommentId(int cCommentId) {
				this.cCommentId = cCommentId;
			}
			public void setCCommentUid(String cCommentUid) {
				this.cCommentUid = cCommentUid;
			}
			public void setCCommentContent(String cCommentContent) {
				this.cCommentContent = cCommentContent;
			}
			public String getCCommentReplyId() {
				return cCommentReplyId;
			}
			public String getCCommentHeadImgUrl() {
				return cCommentHeadImgUrl;
			}
			public String getCCommentTime() {
				return cCommentTime;
			}
			public String getCCommentUname() {
				return cCommentUname;
			}
			public String getCCommentReplyName() {
				return cCommentReplyName;
			}
			public String getCCommentHeadImgQiniuKey() {
				return cCommentHeadImgQiniuKey;
			}
			public int getCCommentId() {
				return cCommentId;
			}
			public String getCCommentUid() {
				return cCommentUid;
			}
			public String getCCommentContent() {
				return cCommentContent;
			}

		}
	}

}
