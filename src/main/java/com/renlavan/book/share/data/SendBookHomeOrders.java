/*
 * Turns a JSON array of orders into SendBookHomeOrder objects and keeps them for index lookup.
 * Each order gets its scalar fields and the items under its "itemLst" key. It also keeps a current
 * order and item, which removeOrderItem works on once both setters have been called.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendBookHomeOrders extends Data implements Serializable{

	private static final long serialVersionUID = 1L;
    private SendBookHomeOrder curOrder=null;
    private Orderitem curItem=null;
    List<SendBookHomeOrder> orderlist = new ArrayList<SendBookHomeOrder>();
    
    private List<SendBookHomeOrder> toList(JSONArray ja) {
        List<SendBookHomeOrder> result = new ArrayList<SendBookHomeOrder>();
        for(int i=0;i<ja.length();i++){
        	SendBookHomeOrder p =new SendBookHomeOrder();
        	p.saveSendBookHomeOrder(ja.optJSONObject(i));
        	// A missing "itemLst" gives the order an empty item list rather than null.
        	p.saveOrderItems(ja.optJSONObject(i).optJSONArray("itemLst"));
        	result.add(p);
        }
        return result;
    }
    
	public void parse(String t, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(t);
        List<SendBookHomeOrder> feed = toList(data);
        orderlist=feed;
    }
    
	public SendBookHomeOrder getItem(int index){
		// Gives null outside 0 to size-1, so an empty list yields null for every index.
		return (index>=0&&(index<=orderlist.size()-1))?orderlist.get(index):null;
	}
	
	public List<SendBookHomeOrder> getItems(){
		return orderlist;
	}
	
	/**
	 * Empties the held list in place, so a list returned earlier by getItems is emptied too, and
	 * resets the current order and item.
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
	 * Removes the first element equal to the stored item from the stored order's item list. It
	 * does nothing unless setCurOrder and setCurOrderItem both set non-null values.
	 */
	public void removeOrderItem(SendBookHomeOrder order,Orderitem item){
		if(curOrder!=null&&curItem!=null){
			List<Orderitem> os=curOrder.getItemList();
			os.remove(curItem);
		}
	}
	
}
