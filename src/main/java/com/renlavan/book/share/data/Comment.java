package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reader's comment on a book, with a grade out of 10 (shown as half as many stars).
 */
public class Comment extends Data {

	private static final long serialVersionUID = 1L;

	private Long bookId;
	private String bookName;
	private String userId;
	private String userDisplayName;
	private String comments;
	private Integer grade;
	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	private String commentTime;

	public Comment() {
	}

	/**
	 * Missing text keys become "". A missing grade stays null, which the list shows as no stars.
	 */
	public boolean saveComments(JSONObject jo) {
		boolean ok = false;
		try {
			setBookId(jo.optLong("bookId", 0));
			bookName = jo.optString("bookName", "");
			setUserId(jo.optString("userId", ""));
			setUserDisplayName(jo.optString("userDisplayName", ""));
			setComments(jo.optString("comments", ""));
			setGrade(jo.has("grade") ? Integer.valueOf(jo.optInt("grade")) : null);
			setCommentTime(jo.optString("commentTime", ""));
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Writes the keys saveComments reads; null fields are left out. Returns null if a put fails.
	 */
	public JSONObject buildJSON() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("bookId", bookId);
			json.putOpt("bookName", bookName);
			json.putOpt("userId", userId);
			json.putOpt("userDisplayName", userDisplayName);
			json.putOpt("comments", comments);
			json.putOpt("grade", grade);
			json.putOpt("commentTime", commentTime);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Integer getGrade() {
		return grade;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
