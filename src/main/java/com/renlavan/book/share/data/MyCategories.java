/*
 * Holds a list of Preferences objects read from a JSON array under a key, plus a name, a type and
 * a checked flag. The two-argument constructor fetches the array leniently and substitutes an
 * empty list when it is absent. parse fetches it strictly. Both build a fresh list and replace the
 * field, so earlier items are dropped. Equality and hashing use the inherited id, and sortByName
 * orders by name ignoring case.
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

public class MyCategories extends Data implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	private static MyCategories dummy;
	private boolean checked;
	private String tag;
	private String name;
	private String type;
	/**
	 * Stays null after the no-argument constructor until parse or the two-argument constructor
	 * assigns a list; clear checks for that null.
	 */
	List<Preferences> categories = null;

	public MyCategories() {
	}

	/**
	 * Without an array under t in jo, the list is empty.
	 */
	public MyCategories(String t, JSONObject jo) {
		this.tag = t;
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		List<Preferences> feed = data == null ? new ArrayList<Preferences>() : toList(data);
		this.categories = feed;
	}

	private List<Preferences> toList(JSONArray ja) {
		// Builds a new list on each call, one Preferences per array element, filled through
		// savePreferences.
		List<Preferences> result = new ArrayList<Preferences>();
		for (int i = 0; i < ja.length(); i++) {
			Preferences p = new Preferences();
			p.savePreferences(ja.optJSONObject(i));
			result.add(p);
		}
		return result;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// Throws JSONException when t is missing or not an array, before the current list is
		// replaced, so it stays as it was.
		JSONArray data = jo.getJSONArray(t);
		List<Preferences> feed = toList(data);
		this.categories = feed;
	}

	public static MyCategories make(String t, JSONObject jo) {
		return jo == null ? null : new MyCategories(t, jo);
	}

	public static MyCategories dummy() {
		if (dummy == null) {
			dummy = new MyCategories();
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
		if (o != null && o instanceof MyCategories) {
			String oid = ((MyCategories) o).id;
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

	public static void sortByName(List<MyCategories> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyCategories> {
		@Override
		public int compare(MyCategories lhs, MyCategories rhs) {
			String name1 = lhs.getName();
			String name2 = rhs.getName();
			// A null name compares as the empty string, so it sorts before any named instance.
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

	public Preferences getItem(int index) {
		// Out-of-range indices give null; with 2 items, index 2 returns null.
		return (index < 0 || index > categories.size() - 1) ? null : categories
				.get(index);
	}

	public List<Preferences> getItems() {
		return categories;
	}

	public void clear() {
		if (categories != null)
			categories.clear();
	}
}
