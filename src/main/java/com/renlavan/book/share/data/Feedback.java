/*
 * Holds one user feedback entry. saveFeedback fills it from JSON, including a status and a parsed
 * creation time. buildJSON writes back only content, the contact details and action. saveFeedback
 * never sets fkId or actionTime, so callers set them through their setters.
 */
package com.renlavan.book.share.data;

import com.renlavan.mylib.util.ParseUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈信息
 */

public class Feedback extends Data {
	private static final long serialVersionUID = 1L;

	private String userDisplay;
	private String userEmail;
	private String userMobile;
	private String content;
	private String action;
	private String actionTime;
	private Long  fkId;
	/**
	 * Set only by saveFeedback, because its setter is private. It defaults to 0 when the key is
	 * missing.
	 */
	private int fkStatus;

	public Long getFkId() {
		return fkId;
	}

	public void setFkId(Long tokenId) {
		this.fkId = tokenId;
	}


	public String getUserDisplay() {
		return userDisplay;
	}

	public void setUserDisplay(String userDisplay) {
		this.userDisplay = userDisplay;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the actionTime
	 */
	public String getActionTime() {
		return actionTime;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

	public int getFkstatus(){
	return fkStatus;
	}
	private void setFkstatus(int status){
		this.fkStatus=status;
	}
	
	public boolean saveFeedback(JSONObject jo) {
		boolean ok = false;
		try {
			setContent(jo.optString("content", ""));
			setUserEmail(jo.optString("useremail", ""));
			setUserDisplay(jo.optString("userdisplay", ""));
			setUserMobile(jo.optString("usermobile", ""));
			setAction(jo.optString("action", ""));
			setFkstatus(jo.optInt("fkstatus", 0));
			// The default here is null, not "", so a missing created_time reaches parseTime as
			// null. The result goes to the time field inherited from Data.
			setTime(ParseUtility.parseTime(jo.optString("created_time", null)));
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public JSONObject buildJSON() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("content", this.content);
			json.putOpt("useremail", this.userEmail);
			json.putOpt("userdisplay", this.userDisplay);
			json.putOpt("usermobile", this.userMobile);
			json.putOpt("action", this.action);

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

}
