package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * 积分
 */
public class IntegralDetail extends Data {
	private static final long	serialVersionUID	= 1L;

	/**
	 * All fields keep the raw text from the JSON, including integral and status. Callers convert
	 * them.
	 */
	private String				userid;
	private String				integral;
	private String				model;
	private String				bookid;
	private String				status;
	private String				add_time;
	private String				title;

	/**
	 * Missing keys become "". Returns false only when an exception escapes, for example with a
	 * null jo. Fields set before the exception keep their values.
	 */
	public boolean saveIntegralDetail(JSONObject jo) {
		boolean ok = false;
		try {
			setUserId(jo.optString("userid", ""));
			setIntegral(jo.optString("integral", ""));
			setModel(jo.optString("model", ""));
			setBookId(jo.optString("bookid", ""));
			setStatus(jo.optString("status", ""));
			// The key keeps its underscore, "add_time", unlike the other keys.
			setAddTime(jo.optString("add_time", ""));
			setTitle(jo.optString("title", ""));
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * @return the userid
	 */
	public String getUserId() {
		return userid;
	}

	/**
	 * @param userid
	 *            the userid to set
	 */
	public void setUserId(String userid) {
		this.userid = userid;
	}

	/**
	 * @return the integral
	 */
	public String getIntegral() {
		return integral;
	}

	/**
	 * @param integral
	 *            the integral to set
	 */
	public void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * @return the bookid
	 */
	public String getBookId() {
		return bookid;
	}

	/**
	 * @param bookid
	 *            the bookid to set
	 */
	public void setBookId(String bookid) {
		this.bookid = bookid;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the add_time
	 */
	public String getAddTime() {
		return add_time;
	}

	/**
	 * @param add_time
	 *            the add_time to set
	 */
	public void setAddTime(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
