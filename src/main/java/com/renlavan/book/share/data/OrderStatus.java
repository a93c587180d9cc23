/*
 * Holds three string properties read from one JSON object; the JSON constructor delegates to
 * saveStudyMo.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class OrderStatus extends Data {
	private String libcode;
	private String canOrder;
	private String userType;
	
	public OrderStatus(){
	}
	
	public OrderStatus(JSONObject json){
		saveStudyMo(json);
	}
	
	/**
	 * optString without a default gives an empty string for a missing key; a null json throws
	 * inside the try and is swallowed, which leaves all fields null.
	 */
	public void saveStudyMo(JSONObject json){
		try{
			this.setLibcode(json.optString("libcode"));
			this.setCanOrder(json.optString("canOrder"));
			this.setUserType(json.optString("userType"));
		}catch(Exception e){}
	}
	
	public String getLibcode() {
		return libcode;
	}
	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
	public String getCanOrder() {
		return canOrder;
	}
	public void setCanOrder(String canOrder) {
		this.canOrder = canOrder;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
}
