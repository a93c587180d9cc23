/*
 * Holds a list of home-pickup return orders parsed from a named JSON array, each order also
 * loading its items from the element's "itemLst" array.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnBookHomeOrders extends Data implements Serializable {
	private static final long serialVersionUID = 1L;

	List<ReturnBookHomeOrder> orderlist = new ArrayList<ReturnBookHomeOrder>();

	private List<ReturnBookHomeOrder> toList(JSONArray ja) {
		List<ReturnBookHomeOrder> result = new ArrayList<ReturnBookHomeOrder>();
		for (int i = 0; i < ja.length(); i++) {
			ReturnBookHomeOrder order = new ReturnBookHomeOrder();
			order.saveReturnBookHomeOrder(ja.optJSONObject(i));
			order.saveOrderItems(ja.optJSONObject(i).optJSONArray("itemLst"));
			result.add(order);
		}
		return result;
	}

	/**
	 * Replaces rather than appends to orderlist; getJSONArray throws JSONException when t is
	 * missing or not an array, leaving the old list.
	 */
	public void parse(String t, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(t);
		List<ReturnBookHomeOrder> feed = toList(data);
		orderlist = feed;
	}

	/**
	 * 获取上门还书订单
	 */
	public ReturnBookHomeOrder getItem(int index) {
		// Out-of-range indexes give null instead of throwing; with three orders, index 3 or -1
		// returns null.
		return index >= 0 && index <= orderlist.size() - 1 ? orderlist
				.get(index) : null;
	}

	public List<ReturnBookHomeOrder> getItems() {
		return orderlist;
	}

	/**
	 * 清空
	 */
	public void clear() {
		if (orderlist != null) {
			this.orderlist.clear();
		}
	}

}
