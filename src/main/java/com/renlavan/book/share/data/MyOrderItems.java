/*
 * Holds a list of Order objects read from JSON and tracks one selected order and one selected item
 * for removal. The constructor and parse replace the whole list through saveOrder, while
 * parseSingle replaces it through saveHistoryOrder. saveItems then attaches an item array to the
 * order whose id matches. setCurOrder and setCurOrderItem must be called before removeOrderItem,
 * and clear empties the list and drops both selections.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderItems  extends Data implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	private String name;
	private String type;
	private boolean checked = false;
	/**
	 * Selected order whose item list removeOrderItem edits; it is null until setCurOrder is called
	 * and again after clear.
	 */
	private Order curOrder=null;
	private Orderitem curItem=null;
	private String tag;
	private static MyOrderItems dummy;
	List<Order> orderlist;

	public MyOrderItems(){
		orderlist=new ArrayList<Order>();
	}
	public MyOrderItems(String tag,JSONObject json){
		this.tag=tag;
		getItems(json);
	}

	private void getItems(JSONObject json){
		JSONArray data = json.optJSONArray(tag);
		// A missing tag becomes an empty array, so the list ends up empty rather than null.
		if (data == null)
			data = new JSONArray();
		List<Order> feed = toList(data);
		orderlist=feed;
	}

	private List<Order> toList(JSONArray array) {
		List<Order> result = new ArrayList<Order>();
		for(int i =0;i<array.length();i++){
				Order score=new Order();
				// Each entry is read through optJSONObject, so a non-object entry reaches
				// saveOrder as null.
				score.saveOrder(array.optJSONObject(i));
			    result.add(score);
		}
		return result;
	}
	

	public void parse(String tag,JSONObject json)  throws JSONException{
		JSONArray data=json.getJSONArray(tag);
		List<Order> feed = toList(data);
		// Replaces the previous list instead of appending to it, so a second call discards the
		// orders from the first.
		orderlist=feed;
		setChecked(true);
	}
	
	public void parseSingle(String tag,JSONObject json)  throws JSONException{
		JSONArray data=json.getJSONArray(tag);
		List<Order> result = new ArrayList<Order>();
		for(int i =0;i<data.length();i++){
				Order order=new Order();
				// History entries are filled by saveHistoryOrder rather than saveOrder; the result
				// replaces the list just as parse does.
				order.saveHistoryOrder(data.optJSONObject(i));
			    result.add(order);
		}
		orderlist=result;
		setChecked(true);
	}
	public void saveItems(String tag, JSONObject json,String oid) throws JSONException {
		// The array is read before the loop, so a missing tag throws JSONException before any
		// order changes.
		JSONArray data=json.getJSONArray(tag);
		for(Order ord:orderlist){
			// Every order whose id equals oid receives the same array; if none match, nothing
			// changes.
			if(ord.getOrderId().equals(oid))
				ord.saveOrderItems(data);
		}
	}

	public static MyOrderItems make(String tag, JSONObject json) {
		return json == null ? null : new MyOrderItems(tag, json);
	}

	public static MyOrderItems dummy(){
		if (dummy == null) {
			dummy = new MyOrderItems();
		}
		return dummy;

	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = true;
		if (object != null && object instanceof MyOrderItems) {
			String oid = ((MyOrderItems) object).id;

			if (this.id != null || oid != null) {
				if(this.id == null || !this.id.equals(oid))
					result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyOrderItems> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyOrderItems> {
		@Override
		public int compare(MyOrderItems lhs, MyOrderItems rhs) {

			String name1 = lhs.getName();
			String name2 = rhs.getName();

			if (name1 == null)
				name1 = "";

			if (name2 == null)
				name2 = "";

			return name1.compareToIgnoreCase(name2);

		}
	}
	@Override
	public String toString() {
		return  name == null ? "" : name;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public Order getItem(int position){
		// With 2 orders, positions 0 and 1 return orders, and any other position returns null.
		if(position>=0&&position<=this.orderlist.size()-1)
			return orderlist.get(position);
		else
			return null;
	}

	public List<Order> getItems(){
		return orderlist;
	}
	
	public void clear(){
		if(orderlist!=null)
			orderlist.clear();
		// Dropping both selections makes removeOrderItem do nothing until new ones are set.
		this.curOrder=null;
		this.curItem=null;
	}
	

	public void setCurOrder(Order curOrder){
		this.curOrder=curOrder;
	}
	public void setCurOrderItem(Orderitem orderItem){
		this.curItem=orderItem;
	}
	
	public void removeOrderItem(Order currentOrder,Orderitem currentItem){
		// Acts on the fields set through setCurOrder and setCurOrderItem, not on its own
		// arguments, and does nothing unless both are set.
		if(curOrder!=null && curItem!=null){
			List<Orderitem> os = curOrder.getOrderList();
			os.remove(curItem);
		}
	}
	
}
