/*
 * Turns a JSON array of orders grouped by library into SaleBookOrderWithLibinfo objects and keeps
 * them in orderlist for index lookup. parse replaces the list with a freshly built one. clear
 * empties the current list in place, so a list handed out earlier by getItems is emptied too. A
 * pair of fields holds a current order and order item, and setCurOrder and setCurOrderItem must
 * both set them before removeOrderItem does anything.
 */
package com.renlavan.book.share.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleBookOrderWithLibinfoList implements Serializable {

	private static final long serialVersionUID = 1L;
	
    private SendBookHomeOrder curOrder=null;
    private Orderitem curItem=null;
    List<SaleBookOrderWithLibinfo> orderlist = new ArrayList<SaleBookOrderWithLibinfo>();
    
    /**
     * Every element of ja must be a JSON object. Text fields come back as "" when their key is
     * absent.
     */
    private List<SaleBookOrderWithLibinfo> toList(JSONArray ja) {
        List<SaleBookOrderWithLibinfo> result = new ArrayList<SaleBookOrderWithLibinfo>();
        for(int i=0;i<ja.length();i++){
        	SaleBookOrderWithLibinfo itemByLib =new SaleBookOrderWithLibinfo();
        	itemByLib.setAddBy(ja.optJSONObject(i).optString("addBy"));
        	// Prices go through a double, which is 0.00 when the key is absent, and are fixed to
        	// two decimals with half-up rounding, so 7 becomes 7.00 and 3.456 becomes 3.46.
        	itemByLib.setBookPrice(new BigDecimal(ja.optJSONObject(i).optDouble("bookPrice",0.00)).setScale(2, RoundingMode.HALF_UP));
        	itemByLib.setCancelOrderReason(ja.optJSONObject(i).optString("cancelOrderReason"));
        	itemByLib.setCity(ja.optJSONObject(i).optString("city"));
        	itemByLib.setDeliveryName(ja.optJSONObject(i).optString("deliveryName"));
        	itemByLib.setDiscountPrice(new BigDecimal(ja.optJSONObject(i).optDouble("discountPrice",0.00)).setScale(2, RoundingMode.HALF_UP));
        	itemByLib.setLibid(ja.optJSONObject(i).optString("libid"));
        	itemByLib.setLibname(ja.optJSONObject(i).optString("libname"));
        	itemByLib.setLibNickname(ja.optJSONObject(i).optString("libNickname"));
        	itemByLib.setOrderno(ja.optJSONObject(i).optString("orderno"));
        	itemByLib.setPayType(ja.optJSONObject(i).optString("payType"));
        	itemByLib.setPointAddr(ja.optJSONObject(i).optString("pointAddr"));
        	itemByLib.setPointName(ja.optJSONObject(i).optString("pointName"));
        	itemByLib.setPointPhone(ja.optJSONObject(i).optString("pointPhone"));
        	itemByLib.setPointPrice(new BigDecimal(ja.optJSONObject(i).optDouble("pointPrice",0.00)).setScale(2, RoundingMode.HALF_UP));
        	itemByLib.setProvince(ja.optJSONObject(i).optString("province"));
        	itemByLib.setRegion(ja.optJSONObject(i).optString("region"));
        	// optLong gives 0 when "id" is absent.
        	itemByLib.setId(ja.optJSONObject(i).optLong("id"));
        	itemByLib.setTotalPrice(new BigDecimal(ja.optJSONObject(i).optDouble("totalPrice",0.00)).setScale(2, RoundingMode.HALF_UP));
        	
        	
        	Gson gson = new Gson();
			// optString hands Gson the JSON text of the "items" array. When the key is absent it
			// hands over "", for which Gson returns null, so setItems may receive null.
			List<SaleBookCartItem> items=gson.fromJson(ja.optJSONObject(i).optString("items"), new TypeToken<List<SaleBookCartItem>>() {}.getType());
			
        	itemByLib.setItems(items);
        	result.add(itemByLib);
        }
        return result;
    }
    
	/**
	 * Throws JSONException if jo has no array under key t, and the old list is then left
	 * unchanged.
	 */
	public void parse(String t, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(t);
        List<SaleBookOrderWithLibinfo> feed = toList(data);
        orderlist=feed;
    }
    
	public SaleBookOrderWithLibinfo getItem(int index){
		// Valid indexes run from 0 to size-1. With 3 orders, index 3 or -1 gives null, and an
		// empty list gives null for every index.
		return (index>=0&&(index<=orderlist.size()-1))?orderlist.get(index):null;
	}
	
	public List<SaleBookOrderWithLibinfo> getItems(){
		return orderlist;
	}
	
	/**
	 * Also drops the current order and item, so a later removeOrderItem does nothing until both
	 * are set again.
	 */
	public void clear(){
		if(orderlist!=null){
			orderlist.clear();
		}
		curOrder=null;
		curItem=null;
	}

	public void setCurOrder(SendBookHomeOrder o){
		this.curOrder=o;
	}
	
	public void setCurOrderItem(Orderitem i){
		this.curItem=i;
	}
	
	/**
	 * Acts on the order and item stored by setCurOrder and setCurOrderItem. It removes the first
	 * element of that order's item list that equals the stored item.
	 */
	public void removeOrderItem(SendBookHomeOrder order,Orderitem item){
		if(curOrder!=null&&curItem!=null){
			List<Orderitem> os=curOrder.getItemList();
			os.remove(curItem);
		}
	}
	
}
