/*
 * Wraps a list of OrderStatus entries built from a JSON array. The two-argument constructor sets
 * the list from the "data" array, while parse appends entries found under a key the caller gives.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusList extends Data {
	private List<OrderStatus> OrderStatusList;

	public OrderStatusList() {
		OrderStatusList = new ArrayList<OrderStatus>();
	}

	/**
	 * t is not used. Entries come from the "data" array of jo; without it the list is empty.
	 */
	public OrderStatusList(String t, JSONObject jo) {
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray("data");
		List<OrderStatus> feed = data == null ? new ArrayList<OrderStatus>() : toList(data);
		OrderStatusList = feed;
	}

	private List<OrderStatus> toList(JSONArray ja) {
		List<OrderStatus> result = new ArrayList<OrderStatus>();

		for (int i = 0; i < ja.length(); i++) {
			result.add(new OrderStatus(ja.optJSONObject(i)));
		}
		return result;
	}

	/**
	 * Looks for an object under t, then for an array under the same key t inside that object. It
	 * returns null and adds nothing when the object is absent, and it throws JSONException when
	 * the inner array is missing.
	 */
	public List<OrderStatus> parse(String t, JSONObject jo) throws JSONException {
		List<OrderStatus> list = null;
		JSONObject json = jo.optJSONObject(t);
		if (json != null) {
			JSONArray data = json.getJSONArray(t);
			list = toList(data);
			OrderStatusList.addAll(list);
		}
		return list;
	}

	public List<OrderStatus> getOrderStatusList() {
		return OrderStatusList;
	}

	public void setOrderStatusList(List<OrderStatus> orderStatusList) {
		OrderStatusList = orderStatusList;
	}

}
