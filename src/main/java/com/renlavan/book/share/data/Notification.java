/*
 * Holds one notification message: its ids, type, status, text, sender, times and read flags. The
 * JSON constructor delegates to saveNoti, which copies a fixed set of keys and reports success as
 * a boolean. clone returns a copy made by super.clone.
 */
package com.renlavan.book.share.data;

import java.util.Date;

import org.json.JSONObject;

public class Notification  extends Data implements Cloneable {

	private static final long serialVersionUID = 1L;
	public Notification() {
	}
	private Long notiID;
	private String userID;
	private String notiType;
	private String notiStatus;
	private String notiMsg;
	private int delievered;
	private int read;
	//BookID
	private Long bookID;
	//订单号
	private String orderID;
	private String refCol;
	//发送者
	private String sender;
	private String memo;
	//推送时间
	private String notiTime;
	//操作时间
	private Date opTime;
	
	public Long getNotiID() {
		return notiID;
	}
	public void setNotiID(Long notiID) {
		this.notiID = notiID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getNotiType() {
		return notiType;
	}
	public void setNotiType(String notiType) {
		this.notiType = notiType;
	}
	public String getNotiStatus() {
		return notiStatus;
	}
	public void setNotiStatus(String notiStatus) {
		this.notiStatus = notiStatus;
	}
	public String getNotiMsg() {
		return notiMsg;
	}
	public void setNotiMsg(String notiMsg) {
		this.notiMsg = notiMsg;
	}
	public int getDelievered() {
		return delievered;
	}
	public void setDelievered(int delievered) {
		this.delievered = delievered;
	}
	public int getRead() {
		return read;
	}
	public void setRead(int read) {
		this.read = read;
	}
	public Long getBookID() {
		return bookID;
	}
	public void setBookID(Long bookID) {
		this.bookID = bookID;
	}
	public String getOrderID() {
		return orderID;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public String getRefCol() {
		return refCol;
	}
	public void setRefCol(String refCol) {
		this.refCol = refCol;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getNotiTime() {
		return notiTime;
	}
	public void setNotiTime(String notiTime) {
		this.notiTime = notiTime;
	}
	public Date getOpTime() {
		return opTime;
	}
	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}
	
	
	/**
	 * When super.clone throws CloneNotSupportedException, the trace is printed and null is
	 * returned.
	 */
	@Override
	public Notification clone() {    
		Notification o = null;    
	  try {    
	    o = (Notification)super.clone();    
	  } catch(CloneNotSupportedException e) {    
	    e.printStackTrace();    
	  }     
	  return o;    
	}
	
	
	public Notification(JSONObject jo){
		this.saveNoti(jo);
	}
	
	/**
	 * Two JSON keys differ from the field names: "myNotiID" fills notiID and "readed" fills read.
	 * Missing keys give 0 or "", so bookID becomes 0L rather than null. userID, delievered,
	 * refCol, memo and opTime are not read here. The method returns true only when every setter
	 * has run.
	 */
	public boolean saveNoti(JSONObject jo){
		boolean result=false;
		try {
			this.setBookID(jo.optLong("bookID", 0));
			this.setNotiID(jo.optLong("myNotiID", 0));
			this.setOrderID(jo.optString("orderID", ""));
			this.setNotiStatus(jo.optString("notiStatus", ""));
			this.setNotiType(jo.optString("notiType", ""));
			this.setSender(jo.optString("sender", ""));
			this.setNotiMsg(jo.optString("notiMsg", ""));
			this.setNotiTime(jo.optString("notiTime", ""));
			this.setRead(jo.optInt("readed", 0));
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		return result;
	}
	
	public JSONObject buildJSON(){
		
		JSONObject json=new JSONObject();
		
		return json;
	}

}
