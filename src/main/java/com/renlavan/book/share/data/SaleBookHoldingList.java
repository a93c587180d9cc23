/*
 * Parses a list of SaleBookHolding objects with Gson from JSON text nested in a "data" object.
 */
package com.renlavan.book.share.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleBookHoldingList {

	private static final long serialVersionUID = 1L;
	List<SaleBookHolding> orderlist = new ArrayList<SaleBookHolding>();

	/**
	 * jo must hold an object under "data", else json is null and optString throws; the array under
	 * t is taken as text and Gson maps it, replacing orderlist.
	 */
	public void parse(String t, JSONObject jo) throws JSONException {
		Gson gson = new Gson();
		JSONObject json = jo.optJSONObject("data");
		List<SaleBookHolding> feed = gson.fromJson(json.optString(t),
                new TypeToken<List<SaleBookHolding>>() { }.getType());
		orderlist = feed;
	}

	public List<SaleBookHolding> getItems() {
		return orderlist;
	}

}
