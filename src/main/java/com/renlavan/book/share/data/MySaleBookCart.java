/*
 * Holds a shopping cart read from a JSON response: the cart id, item count, update time, user id,
 * a list of per-library groups and a list of disabled items. The key constructor and parse follow
 * the same path: they take the object under key, copy the scalar fields, then getItemsByLib and
 * toByLibList rebuild the per-library list, and the inherited gson turns the "cartItemLstDisable"
 * string into the disabled list. Any exception is printed and swallowed, so fields set before the
 * failure keep their new values and later ones keep their old values. clear resets the scalars and
 * empties both lists in place.
 */
package com.renlavan.book.share.data;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySaleBookCart extends Data{

	private static final long serialVersionUID = 1L;
	/**
	 * Taken from the JSON key "id", with 0 when the key is absent.
	 */
	private long cartid;
	private int itemCount;
	private String updateTime;
	private String userid;
	/**
	 * Replaced on every parse by the groups built from "saleBookOrderByLibLst".
	 */
	private List<SaleBookOrderByLib>  saleBookCartItemByLibLst;
	private List<SaleBookCartItem>   saleBookCartItemDisableLst;
	public MySaleBookCart(){
		
		this.saleBookCartItemByLibLst=new ArrayList<SaleBookOrderByLib>();
		this.saleBookCartItemDisableLst=new ArrayList<SaleBookCartItem>();
	}
	/**
	 * Reads the cart fields and the by-library array from the object under key. This constructor
	 * does not create the lists, so they stay null until parsing assigns them.
	 */
	public MySaleBookCart(String key , JSONObject jo){
		
		// optJSONObject gives null when key is missing or not an object; the first setter call
		// then throws, the catch prints it, and no field is set.
		JSONObject data = jo.optJSONObject(key);
		try {
			this.setUserid(data.optString("userid"));
			this.setCartid(data.optLong("id",0));
			this.setItemCount(data.optInt("itemCount",0));
			this.setUpdateTime(data.optString("updateTime"));
			this.getItemsByLib("saleBookOrderByLibLst", data);
			this.saleBookCartItemDisableLst=(List<SaleBookCartItem>)gson.fromJson (data.optString("cartItemLstDisable"), 
					new TypeToken<List<SaleBookCartItem>>(){}.getType()); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Repeats the constructor's steps on an existing instance, overwriting each field. It declares
	 * JSONException, but every exception is caught inside.
	 */
	public void parse(String key , JSONObject jo) throws JSONException{
		
		JSONObject data = jo.optJSONObject(key);
		try {
			this.setUserid(data.optString("userid"));
			this.setCartid(data.optLong("id",0));
			this.setItemCount(data.optInt("itemCount",0));
			this.setUpdateTime(data.optString("updateTime"));
			this.getItemsByLib("saleBookOrderByLibLst", data);
			this.saleBookCartItemDisableLst=(List<SaleBookCartItem>)gson.fromJson (data.optString("cartItemLstDisable"), 
					new TypeToken<List<SaleBookCartItem>>(){}.getType()); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assigns a new list rather than appending to the old one. A missing array passes null to
	 * toByLibList, whose length call throws into the caller's catch.
	 */
	private void getItemsByLib(String key , JSONObject jo){
		JSONArray data = jo.optJSONArray(key);
		List<SaleBookOrderByLib> feed = toByLibList(data);
		
		this.saleBookCartItemByLibLst=feed;
	}
	
	/**
	 * Builds one SaleBookOrderByLib per array element. Each price goes through a double, so a
	 * missing price becomes 0.00, and 19.996 is rounded HALF_UP at scale 2 to 20.00.
	 */
	private List<SaleBookOrderByLib> toByLibList(JSONArray ja) {
		List<SaleBookOrderByLib> result = new ArrayList<SaleBookOrderByLib>();
		for (int i = 0; i < ja.length(); i++) {
			SaleBookOrderByLib itemByLib= new  SaleBookOrderByLib();
			itemByLib.setLibid(ja.optJSONObject(i).optString("libid"));
			itemByLib.setLibname(ja.optJSONObject(i).optString("libname"));
			itemByLib.setBookPrice(
					new BigDecimal(ja.optJSONObject(i).optDouble("bookPrice",0)).setScale( 2, RoundingMode.HALF_UP));
			itemByLib.setPointPrice(
					new BigDecimal(ja.optJSONObject(i).optDouble("pointPrice",0)).setScale( 2, RoundingMode.HALF_UP));
			itemByLib.setTotalPrice(
					new BigDecimal(ja.optJSONObject(i).optDouble("totalPrice",0)).setScale( 2, RoundingMode.HALF_UP));
			
			// Each group's "cartItemLst" is read as a string and handed to Gson, so every group
			// gets its own item list.
			List<SaleBookCartItem> cartItemLst=(List<SaleBookCartItem>)gson.fromJson (ja.optJSONObject(i).optString("cartItemLst"), 
					new TypeToken<List<SaleBookCartItem>>(){}.getType()); 
			itemByLib.setCartItemLst(cartItemLst);
			result.add(itemByLib);
		}
		return result;
		
	}
	
	/**
	 * Empties the existing lists instead of replacing them, so any list reference already returned
	 * by a getter also becomes empty.
	 */
	public void clear(){
		
		this.cartid=0;
		this.itemCount=0;
		this.updateTime=null;
		this.userid=null;
		this.saleBookCartItemByLibLst.clear();
		this.saleBookCartItemDisableLst.clear();
		
	}
	
	public long getCartid() {
		return cartid;
	}
	public void setCartid(long cartid) {
		this.cartid = cartid;
	}
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public List<SaleBookOrderByLib> getSaleBookCartItemByLibLst() {
		return saleBookCartItemByLibLst;
	}
	public void setSaleBookCartItemByLibLst(
			List<SaleBookOrderByLib> saleBookCartItemByLibLst) {
		this.saleBookCartItemByLibLst = saleBookCartItemByLibLst;
	}
	public List<SaleBookCartItem> getSaleBookCartItemDisableLst() {
		return saleBookCartItemDisableLst;
	}
	public void setSaleBookCartItemDisableLst(
			List<SaleBookCartItem> saleBookCartItemDisableLst) {
		this.saleBookCartItemDisableLst = saleBookCartItemDisableLst;
	}
}
