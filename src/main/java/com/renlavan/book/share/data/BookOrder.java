/*
 * Holds one order's fields read from a JSON object, plus a list of order items and a pick address
 * that are filled by separate calls. The JSON constructor and saveBookOrder copy the scalar
 * fields, and each missing key falls back to an empty string or zero. itemList and pick stay null
 * until saveOrderItems and savePickaddress, or their setters, are called with the matching JSON,
 * so a caller building a full order runs all three. Each save method reports success as a boolean
 * and prints, rather than rethrows, any exception.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookOrder extends Data implements Cloneable {
	private static final long serialVersionUID = 1L;
	private String orderid;
	private String ucardno;
	private String userid;
	private String barcode;
	/**
	 * Taken as-is from the orderitemsCount key; nothing ties it to the size of itemList, which is
	 * filled separately.
	 */
	private int orderitemsCount;
	private String resturnDate;
	private int boxid;
	private String txnId;
	private String appartment;
	private String currency;
	private String packageid;
	private String amount;
	private String getDate;
	private String created;
	private String paymethod;
	private String payDate;
	private String boxpwd;
	private int ostatus;
	private String district;
	private String otype;
	private String notes;
	private String supportDate;
	private String ipAddress;
	/**
	 * Stays null after construction; saveOrderItems replaces it with a fresh list on every call,
	 * so earlier items are dropped rather than merged.
	 */
	private List<Orderitem> itemList;// 自定义实体
	/**
	 * Null until savePickaddress or setPick runs.
	 */
	private Pickaddress pick;
	
	public  BookOrder(){
		
	}
	public  BookOrder(JSONObject jo){
		saveBookOrder(jo);
	}
	 
	/**
	 * Copies each key with an empty-string or zero default, so a partial object still yields true.
	 * For example, {"orderid":"A1"} sets orderid to A1, boxid and ostatus to 0 and every other
	 * string to "". A null jo throws at the first read, which the catch prints, returning false
	 * with no field changed. itemList and pick are not touched here.
	 */
	public  boolean  saveBookOrder(JSONObject jo)
	  {
		   boolean isSuc=false;
		    try {
			  
		    	setUcardno(jo.optString("ucardno",""));
		        setUserid(jo.optString("userid",""));
		        setBarcode(jo.optString("barcode",""));
		        setOrderitemsCount(jo.optInt("orderitemsCount",0));
		        setResturnDate(jo.optString("resturnDate",""));
		        setBoxid(jo.optInt("boxid",0));
		        setTxnId(jo.optString("txnId",""));
		        setAppartment(jo.optString("appartment",""));
		        setCurrency(jo.optString("currency",""));
		        setPackageid(jo.optString("packageid",""));
		        setAmount(jo.optString("amount",""));
		        setGetDate(jo.optString("getDate",""));
		        setCreated(jo.optString("created",""));
		        setPaymethod(jo.optString("paymethod",""));
		        setPayDate(jo.optString("payDate",""));
		        setBoxpwd(jo.optString("boxpwd",""));
		        setOstatus(jo.optInt("ostatus",0));
		        setOrderid(jo.optString("orderid",""));
		        setDistrict(jo.optString("district",""));
		        setOtype(jo.optString("otype",""));
		        setNotes(jo.optString("notes",""));
		        setSupportDate(jo.optString("supportDate",""));
		        setIpAddress(jo.optString("ipAddress",""));
		        isSuc=true;
		       
			} catch (Exception e) {
				e.printStackTrace();
			}
		   return  isSuc;
	 }
	
	/**
	 * Builds a new list from the array in index order. A null or empty array still succeeds and
	 * leaves itemList empty. If an item's parse throws partway, itemList keeps the items added
	 * before it and false is returned.
	 */
	public  boolean  saveOrderItems(JSONArray jsonArray)
	  {
		   boolean isSuc=false;
		    try {
		    	 itemList=new  ArrayList<Orderitem>();
		    	if(jsonArray!=null&&jsonArray.length()>0){
		    		 for(int i=0;i<jsonArray.length();i++){
		    			 Orderitem  bi=new Orderitem();
		    			 // optJSONObject yields null for an element that is not an object, and
		    			 // that value is passed on to saveOrderitem unchanged.
		    			 bi.saveOrderitem(jsonArray.optJSONObject(i)); 
		    			 itemList.add(bi);
		    		 }
		    	}
		        isSuc=true;
		       
			} catch (Exception e) {
				e.printStackTrace();
			}
		   return  isSuc;
	 }

	/**
	 * The new Pickaddress is assigned before it is filled, so if its parse throws, pick still
	 * holds that partly filled object and false is returned.
	 */
	public  boolean  savePickaddress(JSONObject jo)
	  {
		   boolean isSuc=false;
		    try {
		    	 pick=new  Pickaddress();
		    	 pick.savePickaddress(jo); 
		        isSuc=true;
		       
			} catch (Exception e) {
				e.printStackTrace();
			}
		   return  isSuc;
	 }
	public JSONObject buildJSON() {
		return  null;
	}
	
	
	public Pickaddress getPick() {
		return pick;
	}
	public void setPick(Pickaddress pick) {
		this.pick = pick;
	}
	public List<Orderitem> getItemList() {
		return itemList;
	}
	public void setItemList(List<Orderitem> itemList) {
		this.itemList = itemList;
	}
	public String getUcardno() {
		return ucardno;
	}
	public void setUcardno(String ucardno) {
		this.ucardno = ucardno;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public int getOrderitemsCount() {
		return orderitemsCount;
	}
	public void setOrderitemsCount(int orderitemsCount) {
		this.orderitemsCount = orderitemsCount;
	}
	public String getResturnDate() {
		return resturnDate;
	}
	public void setResturnDate(String resturnDate) {
		this.resturnDate = resturnDate;
	}
	public int getBoxid() {
		return boxid;
	}
	public void setBoxid(int boxid) {
		this.boxid = boxid;
	}
	public String getTxnId() {
		return txnId;
	}
	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}
	public String getAppartment() {
		return appartment;
	}
	public void setAppartment(String appartment) {
		this.appartment = appartment;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getPackageid() {
		return packageid;
	}
	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getGetDate() {
		return getDate;
	}
	public void setGetDate(String getDate) {
		this.getDate = getDate;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getPaymethod() {
		return paymethod;
	}
	public void setPaymethod(String paymethod) {
		this.paymethod = paymethod;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getBoxpwd() {
		return boxpwd;
	}
	public void setBoxpwd(String boxpwd) {
		this.boxpwd = boxpwd;
	}
	public int getOstatus() {
		return ostatus;
	}
	public void setOstatus(int ostatus) {
		this.ostatus = ostatus;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String ordrid) {
		this.orderid = ordrid;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getOtype() {
		return otype;
	}
	public void setOtype(String otype) {
		this.otype = otype;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getSupportDate() {
		return supportDate;
	}
	public void setSupportDate(String supportDate) {
		this.supportDate = supportDate;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
