/*
 * Models a home-pickup book return order loaded from JSON in separate steps. The JSON constructor
 * or saveReturnBookHomeOrder fills the flat order fields, while the order items and the pickup
 * address come from saveOrderItems and savePickaddress, which the caller must invoke with their
 * own JSON parts. Each save method reports failure by returning false after printing the stack
 * trace.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上门还书订单
 * 
 */
public class ReturnBookHomeOrder extends Data implements Serializable {
	private static final long serialVersionUID = 1L;

	private String orderno; // 订单号

	private String province; // 省份
	private String city; // 城市
	private String region; // 县级区域
	private String pointAddr; // 上门地址
	private String pointName; // 联系人
	private String pointPhone; // 联系电话
	/**
	 * Read with optInt, so a missing or non-numeric value gives 0 and a numeric string such as
	 * "12" gives 12.
	 */
	private int pointPrice; // 运费

	private String deliveryName; // 快递公司
	private String deliveryOrderno; // 快递单号

	/**
	 * Timestamps are kept as the raw strings from the JSON; nothing here parses them.
	 */
	private String addTime;
	private String updateTime;

	/**
	 * Null until savePickaddress or setPick is called; saveReturnBookHomeOrder does not set it.
	 */
	private Pickaddress pick;

	/**
	 * Null on a freshly built order until saveOrderItems or setItemList runs.
	 */
	private List<Orderitem> itemList; // 上门还书订单项

	public ReturnBookHomeOrder() {
	}

	public ReturnBookHomeOrder(JSONObject jo) {
		saveReturnBookHomeOrder(jo);
	}

	/**
	 * optString without a default yields "" for a missing key, so after a successful call no
	 * string field is null. A null json throws on the first read inside the try, so the method
	 * returns false and the fields stay as before.
	 */
	public boolean saveReturnBookHomeOrder(JSONObject json) {
		try {
			setOrderno(json.optString("orderno"));

			setProvince(json.optString("province"));
			setCity(json.optString("city"));
			setRegion(json.optString("region"));
			setPointAddr(json.optString("pointAddr"));
			setPointName(json.optString("pointName"));
			setPointPhone(json.optString("pointPhone"));
			setPointPrice(json.optInt("pointPrice"));

			setDeliveryName(json.optString("deliveryName"));
			setDeliveryOrderno(json.optString("deliveryOrderno"));

			setAddTime(json.optString("addTime"));
			setUpdateTime(json.optString("updateTime"));

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces itemList before reading, so a null array still leaves an empty list rather than
	 * null, and earlier items are dropped. A failure part-way keeps the items added so far and
	 * returns false.
	 */
	public boolean saveOrderItems(JSONArray ja) {
		try {
			itemList = new ArrayList<Orderitem>();
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					Orderitem orderItem = new Orderitem();
					orderItem.saveOrderitem(ja.optJSONObject(i));
					itemList.add(orderItem);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A new Pickaddress is assigned before it is filled, so even when filling throws and false is
	 * returned, pick holds that new instance.
	 */
	public boolean savePickaddress(JSONObject json) {
		try {
			pick = new Pickaddress();
			pick.savePickaddress(json);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public JSONObject buildJSON() {
		return null;
	}

	/**
	 * 取出收件信息
	 */
	public Pickaddress getPick() {
		return pick;
	}

	public void setPick(Pickaddress pick) {
		this.pick = pick;
	}

	/**
	 * 取出对应订单项
	 */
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
