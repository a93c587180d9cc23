/*
 * Holds the result of balancing a cart: per-library groups with prices rounded to two decimals,
 * and a list of balance errors. The key constructor and parse read a by-library array placed
 * directly under the given key, while parseError fills the error list from a separate key through
 * Gson. A caller that needs both calls each method with its own key. Exceptions are printed and
 * swallowed, and clear empties both lists in place.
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

public class MySaleBookCartBalanceInfo extends Data{

	private static final long serialVersionUID = 1L;
	private List<SaleBookOrderByLib>  saleBookCartItemByLibLst;
	private List<SaleBookBalanceErrorInfo>   balanceErrorInfoLst;
	public MySaleBookCartBalanceInfo(){
		
		this.saleBookCartItemByLibLst=new ArrayList<SaleBookOrderByLib>();
		this.balanceErrorInfoLst=new ArrayList<SaleBookBalanceErrorInfo>();
	}
	/**
	 * The by-library array sits directly under key on jo. Both lists start empty, so a failed
	 * parse leaves the by-library list empty.
	 */
	public MySaleBookCartBalanceInfo(String key , JSONObject jo){
		this();
		try {
			
			this.getItemsByLib(key, jo);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Replaces the by-library list instead of appending to it. Every exception, including a
	 * missing array, is caught here, so the declared JSONException never leaves this method.
	 */
	public void parse(String key , JSONObject jo) throws JSONException{
		
		try {
			this.getItemsByLib(key, jo);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The value under key is read as a string and parsed by the inherited gson into a new list,
	 * which replaces the previous error list.
	 */
	public void parseError(String key , JSONObject jo) throws JSONException{
		
		try {
			this.balanceErrorInfoLst=(List<SaleBookBalanceErrorInfo>)gson.fromJson (jo.optString(key), 
					new TypeToken<List<SaleBookBalanceErrorInfo>>(){}.getType()); 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing or non-array key gives null here, and toByLibList then throws into the caller's
	 * catch.
	 */
	private void getItemsByLib(String key , JSONObject jo){
		JSONArray data = jo.optJSONArray(key);
		List<SaleBookOrderByLib> feed = toByLibList(data);
		
		this.saleBookCartItemByLibLst=feed;
	}
	
	/**
	 * Uses the same conversion as the cart parser: prices pass through a double and are rounded
	 * HALF_UP at scale 2, so a price of 7.005 read as a double may end at 7.00 or 7.01, depending
	 * on its binary value.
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
			
			List<SaleBookCartItem> cartItemLst=(List<SaleBookCartItem>)gson.fromJson (ja.optJSONObject(i).optString("cartItemLst"), 
					new TypeToken<List<SaleBookCartItem>>(){}.getType()); 
			itemByLib.setCartItemLst(cartItemLst);
			result.add(itemByLib);
		}
		return result;
		
	}
	
	public void clear(){
		
		this.saleBookCartItemByLibLst.clear();
		this.balanceErrorInfoLst.clear();
		
	}
	public List<SaleBookOrderByLib> getSaleBookCartItemByLibLst() {
		return saleBookCartItemByLibLst;
	}
	public void setSaleBookCartItemByLibLst(
			List<SaleBookOrderByLib> saleBookCartItemByLibLst) {
		this.saleBookCartItemByLibLst = saleBookCartItemByLibLst;
	}
	public List<SaleBookBalanceErrorInfo> getBalanceErrorInfoLst() {
		return balanceErrorInfoLst;
	}
	public void setBalanceErrorInfoLst(
			List<SaleBookBalanceErrorInfo> balanceErrorInfoLst) {
		this.balanceErrorInfoLst = balanceErrorInfoLst;
	}
	
}
