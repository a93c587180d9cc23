/*
 * Holds a list of Cartitem objects read from a JSON array under a key, together with a name, a
 * type and a checked flag. The two-argument constructor looks the array up leniently and fills the
 * list. parse looks it up strictly and appends to whatever the list already holds. Each element
 * becomes a Cartitem through saveCartitem. Equality and hashing rest on the inherited id, and
 * sortByName orders instances by name without regard to case.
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

public class MyCartitems extends Data implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * Created on the first dummy() call and returned by every later call, so callers share one
	 * instance.
	 */
	private static MyCartitems dummy;
	private boolean checked;
	private String tag;
	private String name;
	private String type;
	List<Cartitem> cartitems;

	public MyCartitems() {
		this.cartitems = new ArrayList<Cartitem>();
	}

	/**
	 * Without an array under t in jo, the list stays empty.
	 */
	public MyCartitems(String t, JSONObject jo) {
		this.tag = t;
		this.cartitems = new ArrayList<Cartitem>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}

	/**
	 * Adds to the existing field list instead of building a new one and returns that same list, so
	 * repeated calls accumulate.
	 */
	private List<Cartitem> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			Cartitem p = new Cartitem();
			p.saveCartitem(ja.optJSONObject(i));
			this.cartitems.add(p);
		}
		return cartitems;
	}

	/**
	 * getJSONArray throws JSONException when t is missing or not an array. Because toList appends,
	 * parsing a 3-element array twice leaves 6 items.
	 */
	public void parse(String t, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(t);
		toList(data);
	}

	public static MyCartitems make(String t, JSONObject jo) {
		return jo == null ? null : new MyCartitems(t, jo);
	}

	public static MyCartitems dummy() {
		if (dummy == null) {
			dummy = new MyCartitems();
		}
		return dummy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof MyCartitems) {
			String oid = ((MyCartitems) o).id;
			// Two instances whose ids are both null count as equal.
			return (this.id == null && oid == null)
					|| (this.id != null && this.id.equals(oid));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.id != null ? this.id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyCartitems> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyCartitems> {
		@Override
		public int compare(MyCartitems lhs, MyCartitems rhs) {
			String name1 = lhs.getName();
			String name2 = rhs.getName();
			if (name1 == null)
				name1 = "";
			if (name2 == null)
				name2 = "";
			// Null names were turned into empty strings, so they sort first: null, "b", "A" orders
			// as null, "A", "b".
			return name1.compareToIgnoreCase(name2);
		}
	}

	@Override
	public String toString() {
		return name == null ? "" : name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public Cartitem getItem(int index) {
		// An index outside 0..size-1 gives null rather than an exception; with 3 items, index 3 or
		// -1 returns null.
		return (index < 0 || index > cartitems.size() - 1) ? null : cartitems
				.get(index);
	}

	public List<Cartitem> getItems() {
		return cartitems;
	}

	public boolean add(Cartitem item) {

		return cartitems.add(item);
	}

	public void clear() {
		if (cartitems != null)
			cartitems.clear();
	}

	public boolean isEmpty() {
		return cartitems != null ? cartitems.isEmpty():true;
	}
}
