/*
 * Models one home-delivery order read from JSON in separate steps. saveSendBookHomeOrder copies
 * the scalar fields, saveOrderItems builds the item list, and savePickaddress builds the pick-up
 * address. Each step returns true when it finishes and false when an exception was caught and
 * printed. None of them calls another, so a caller runs whichever steps its data needs.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendBookHomeOrder extends Data implements Serializable{

	private static final long serialVersionUID = 1L;
	private String orderno;				// 订单号
	private String province;
	private String city;
	private String region;
	private String pointAddr;
	private String pointName;
	private String pointPhone;
	/**
	 * Held as a whole number, unlike the string fields around it.
	 */
	private int pointPrice;
	private String deliveryName;
	private String deliveryOrderno;
	private String addTime;
	private String updateTime;
	private List<Orderitem> itemList;	// 订单项
	/**
	 * Stays null until savePickaddress or setPick is called.
	 */
	private Pickaddress pick;
	public SendBookHomeOrder(){
		
	}
	
	/**
	 * Fills only the scalar fields, so itemList and pick stay null.
	 */
	public SendBookHomeOrder(JSONObject jo){
		saveSendBookHomeOrder(jo);
	}
	
	/**
	 * Missing string keys become "" and a missing "pointPrice" becomes 0. A null json fails on the
	 * first call and returns false with every field unchanged.
	 */
	public boolean saveSendBookHomeOrder(JSONObject json){
		boolean isok=false;
		try{
			setOrderno(json.optString("orderno"));
			setProvince(json.optString("province"));
			setCity(json.optString("city"));
			setRegion(json.optString("region"));
			setPointAddr(json.optString("pointAddr"));
			setPointName(json.optString("pointName"));
			setPointPhone(json.optString("pointPhone"));
			// optInt drops any fraction, so 12.9 is stored as 12.
			setPointPrice(json.optInt("pointPrice"));
			setDeliveryName(json.optString("deliveryName"));
			setDeliveryOrderno(json.optString("deliveryOrderno"));
			setAddTime(json.optString("addTime"));
			setUpdateTime(json.optString("updateTime"));
			
			isok=true;
		}catch(Exception e){
			e.printStackTrace();
			isok=false;
		}
		return isok;
	}
	
	/**
	 * Always replaces itemList with a new list, so a null ja gives an empty list and true. If an
	 * element fails partway, itemList keeps the items already added and the method returns false.
	 */
	public boolean saveOrderItems(JSONArray ja){
		boolean isok=false;
		try{
		    itemList = new ArrayList<Orderitem>();
		    if(ja!=null){
				for(int i=0;i<ja.length();i++){
					Orderitem p = new Orderitem();	
					p.saveOrderitem(ja.optJSONObject(i));
					itemList.add(p);
				}			
		    }	
		    isok=true;	
		}catch(Exception e){
			e.printStackTrace();
			isok=false;
		}
		return isok;
	}


	public boolean savePickaddress(JSONObject ja){
		boolean isok=false;
		try{
			// The new Pickaddress is stored before it is filled, so after a failure pick holds a
			// partly filled object.
			pick=new Pickaddress();
			pick.savePickaddress(ja);
			isok=true;
		}catch(Exception e){
			e.printStackTrace();
			isok=false;
		}
		return isok;
	}
	
    public JSONObject buildJSON() { 
    	return null;		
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

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPointAddr() {
		return pointAddr;
	}

	public void setPointAddr(String pointAddr) {
		this.pointAddr = pointAddr;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointPhone() {
		return pointPhone;
	}

	public void setPointPhone(String pointPhone) {
		this.pointPhone = pointPhone;
	}

	public int getPointPrice() {
		return pointPrice;
	}

	public void setPointPrice(int pointPrice) {
		this.pointPrice = pointPrice;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getDeliveryOrderno() {
		return deliveryOrderno;
	}

	public void setDeliveryOrderno(String deliveryOrderno) {
		this.deliveryOrderno = deliveryOrderno;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
    
}
