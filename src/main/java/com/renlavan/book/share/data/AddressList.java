/*
 * Keeps a list of Address records built from a JSON array; parse replaces the list and getList
 * exposes it.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressList extends Data {

	private static final long serialVersionUID = 1L;
	private List<Address> addressList;

	public AddressList() {
		addressList = new ArrayList<Address>();
	}

	/**
	 * Builds a fresh list with one Address per array element, in array order.
	 */
	private List<Address> toList(JSONArray array) {

		List<Address> result = new ArrayList<Address>();
		for (int i = 0; i < array.length(); i++) {
			Address address = new Address();
			address.saveAddress(array.optJSONObject(i));
			result.add(address);
		}
		return result;
	}

	/**
	 * Throws JSONException if the key is missing or not an array, leaving the old list unchanged.
	 */
	public void parse(String key, JSONObject json) throws JSONException {

		JSONArray data = json.getJSONArray(key);
		List<Address> feed = toList(data);
		this.addressList = feed;
	}

	public List<Address> getList() {
		return addressList;
	}

	public void clear() {
		if (addressList != null)
			addressList.clear();
	}


}
