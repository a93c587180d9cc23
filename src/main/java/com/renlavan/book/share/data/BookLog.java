/*
 * Holds one log entry, with its type, user and time, read from a JSON object by saveBookLog.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class BookLog extends Data {

	private static final long serialVersionUID = 1L;

	private int logtype;
	
	private String opuser;
	
	private String optime;

	public int getLogtype() {
		return logtype;
	}

	public void setLogtype(int logtype) {
		this.logtype = logtype;
	}

	public String getOpuser() {
		return opuser;
	}

	public void setOpuser(String opuser) {
		this.opuser = opuser;
	}

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	/**
	 * Missing keys give 0 for logtype and "" for the two strings. Returns false, after printing
	 * the trace, only when an exception occurs, such as for a null json.
	 */
	public boolean saveBookLog(JSONObject json) {
		boolean result;
		try {
		 setLogtype(json.optInt("logtype"));
		 setOpuser(json.optString("opuser"));
		 setOptime(json.optString("optime"));
		 result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return 	result;
	}
}
