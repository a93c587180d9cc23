/*
 * Holds a list of Debt objects read from a JSON array under a key, together with a name, a type
 * and a checked flag. Each constructor creates the list, and both loading paths only append to it.
 * The two-argument constructor uses a lenient lookup. parse uses a strict one and marks the object
 * checked afterwards. Elements are filled through saveDebtRecords. Equality and hashing use the
 * inherited id, and sortByName orders by name ignoring case.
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

public class MyDebtRecords extends Data implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	private static MyDebtRecords dummy;
	private boolean checked;
	private String tag;
	private String name;
	private String type;
	List<Debt> debtitems;


	public MyDebtRecords() {
		this.debtitems = new ArrayList<Debt>();
	}

	/**
	 * Without an array under t in jo, the list stays empty.
	 */
	public MyDebtRecords(String t, JSONObject jo) {
		this.tag = t;
		this.debtitems = new ArrayList<Debt>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}

	/**
	 * Adds each converted Debt to debtitems itself and returns that list, so repeated calls
	 * accumulate rather than replace.
	 */
	private List<Debt> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			Debt p = new Debt();
			p.saveDebtRecords(ja.optJSONObject(i));
			this.debtitems.add(p);
		}
		return debtitems;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// getJSONArray throws JSONException when t is missing, so checked is set only after the
		// items are appended.
		JSONArray data = jo.getJSONArray(t);
		toList(data);
		setChecked(true);
	}

	public static MyDebtRecords make(String t, JSONObject jo) {
		return jo == null ? null : new MyDebtRecords(t, jo);
	}

	public static MyDebtRecords dummy() {
		if (dummy == null) {
			dummy = new MyDebtRecords();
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
		if (o != null && o instanceof MyDebtRecords) {
			String oid = ((MyDebtRecords) o).id;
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

	public static void sortByName(List<MyDebtRecords> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyDebtRecords> {
		@Override
		public int compare(MyDebtRecords lhs, MyDebtRecords rhs) {
			String name1 = lhs.getName();
			String name2 = rhs.getName();
			// Null names become empty strings, so they compare lowest.
			if (name1 == null)
				name1 = "";
			if (name2 == null)
				name2 = "";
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

	public Debt getItem(int index) {
		// With 0 items, size()-1 is -1, so every index returns null.
		return (index < 0 || index > debtitems.size() - 1) ? null
				: debtitems.get(index);
	}

	public List<Debt> getItems() {
		return debtitems;
	}

	public boolean add(Debt item) {
		// Appends with no check for duplicates or null.
		return debtitems.add(item);
	}

	public void clear() {
		if (debtitems != null)
			debtitems.clear();
	}

	public boolean isEmpty() {
		return debtitems != null ? debtitems.isEmpty() : true;
	}
}
