/*
 * Holds a list of BookOrder objects read from JSON, with one selected order and one selected item
 * for removal. Each array entry is read in three steps: saveBookOrder takes the whole entry,
 * savePickaddress its nested "pickaddress" object, and saveOrderItems its "orderitems" array. The
 * constructor and parse replace the whole list, and saveItems replaces the items of the order
 * whose id matches. removeOrderItem acts on the order and item set beforehand through setCurOrder
 * and setCurOrderItem.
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

public class MyPackage  extends Data implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	private String name;
	private String type;
	private boolean checked = false;
	private BookOrder curOrder=null;
	private Orderitem curItem=null;
	private String tag;
	private static MyPackage dummy;
	List<BookOrder> orderlist;

	public MyPackage(){
		orderlist=new ArrayList<BookOrder>();
	}

	public MyPackage(String tag,JSONObject json){
		this.tag=tag;
		getItems(json);
	}

	private void getItems(JSONObject json){
		JSONArray data = json.optJSONArray(tag);
		// A missing tag gives an empty list, so the list is never null after construction.
		List<BookOrder> feed = data == null ? new ArrayList<BookOrder>() : toList(data);
		orderlist=feed;
	}

	private List<BookOrder> toList(JSONArray array) {
		List<BookOrder> result = new ArrayList<BookOrder>();
		for(int i =0;i<array.length();i++){
			BookOrder bookOrder=new BookOrder();
				bookOrder.saveBookOrder(array.optJSONObject(i));
			    // Each entry must be a JSON object: for a non-object entry optJSONObject returns
			    // null, and this chained call then throws NullPointerException.
			    bookOrder.savePickaddress(array.optJSONObject(i).optJSONObject("pickaddress"));//pickAddress
			    // optJSONArray yields null when "orderitems" is absent, and that null is what
			    // saveOrderItems receives.
			    bookOrder.saveOrderItems(array.optJSONObject(i).optJSONArray("orderitems"));//orderitemList
				result.add(bookOrder);
		}
		return result;
	}

	public void parse(String tag,JSONObject json)  throws JSONException{
		JSONArray data=json.getJSONArray(tag);
		List<BookOrder> feed = toList(data);
		// Replaces the list and sets checked, but leaves curOrder and curItem pointing at whatever
		// was selected before.
		orderlist=feed;
		setChecked(true);
	}

	public void saveItems(String tag, JSONObject json,String oid) throws JSONException {
		// A missing tag throws JSONException before any order is touched.
		JSONArray data=json.getJSONArray(tag);
		for(BookOrder ord:orderlist){
			// Matches on getOrderid; each matching order receives the same array.
			if(ord.getOrderid().equals(oid))
				ord.saveOrderItems(data);
		}
	}

	public static MyPackage make(String tag, JSONObject json) {
		return json == null ? null : new MyPackage(tag, json);
	}

	public static MyPackage dummy(){
		if (dummy == null) {
			dummy = new MyPackage();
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
		if (object != null && object instanceof MyPackage) {
			String oid = ((MyPackage) object).id;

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

	public static void sortByName(List<MyPackage> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyPackage> {
		@Override
		public int compare(MyPackage lhs, MyPackage rhs) {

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

	public BookOrder getItem(int position){
		// Returns null for any position outside 0..size-1 rather than throwing.
		if(position>=0&&position<=this.orderlist.size()-1)
			return orderlist.get(position);
		else
			return null;
	}

	public List<BookOrder> getItems(){
		return orderlist;
	}

	public void clear(){
		if(orderlist!=null)
			orderlist.clear();
		// Dropping both selections makes removeOrderItem do nothing until new ones are set.
		this.curOrder=null;
		this.curItem=null;
	}


	public void setCurOrder(BookOrder curOrder){
		this.curOrder=curOrder;
	}
	public void setCurOrderItem(Orderitem orderItem){
		this.curItem=orderItem;
	}

	public void removeOrderItem(BookOrder currentOrder,Orderitem currentItem){
		// Uses the selected fields rather than its arguments and removes the item from the list
		// returned by getItemList.
		if(curOrder!=null && curItem!=null){
			List<Orderitem> os = curOrder.getItemList();
			os.remove(curItem);
		}
	}

}
