/*
 * Holds a list of Favorites objects read from a JSON array under a key, with a name, a type and a
 * checked flag. Each constructor creates the list, and loading only appends to it. The
 * two-argument constructor looks the array up leniently. parse looks it up strictly and then sets
 * checked to true. Elements are filled through saveFavorites. Equality and hashing rest on the
 * inherited id, and sortByName orders instances by name ignoring case.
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

public class MyFavorites extends Data implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	private static MyFavorites dummy;
	private boolean checked;
	private String tag;
	private String name;
	private String type;
	List<Favorites> favitems;


	public MyFavorites() {
		this.favitems = new ArrayList<Favorites>();
	}

	/**
	 * Without an array under t in jo, the list stays empty.
	 */
	public MyFavorites(String t, JSONObject jo) {
		this.tag = t;
		this.favitems = new ArrayList<Favorites>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}

	/**
	 * Appends to favitems and returns it; the list is never rebuilt, so items accumulate across
	 * calls.
	 */
	private List<Favorites> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			Favorites p = new Favorites();
			p.saveFavorites(ja.optJSONObject(i));
			this.favitems.add(p);
		}
		return favitems;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// Strict lookup: JSONException when t is absent or not an array, and checked stays as it
		// was.
		JSONArray data = jo.getJSONArray(t);
		toList(data);
		setChecked(true);
	}

	public static MyFavorites make(String t, JSONObject jo) {
		return jo == null ? null : new MyFavorites(t, jo);
	}

	public static MyFavorites dummy() {
		if (dummy == null) {
			dummy = new MyFavorites();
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
		if (o != null && o instanceof MyFavorites) {
			String oid = ((MyFavorites) o).id;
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

	public static void sortByName(List<MyFavorites> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyFavorites> {
		@Override
		public int compare(MyFavorites lhs, MyFavorites rhs) {
			String name1 = lhs.getName();
			String name2 = rhs.getName();
			// Null names compare as empty strings and so sort first, for example null before
			// "Apple".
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

	public Favorites getItem(int index) {
		// Returns null for indices outside the list; with 2 items, only indices 0 and 1 are valid.
		return (index < 0 || index > favitems.size() - 1) ? null : favitems
				.get(index);
	}

	public List<Favorites> getItems() {
		return favitems;
	}

	public boolean add(Favorites item) {
		return favitems.add(item);
	}

	public void clear() {
		if (favitems != null)
			favitems.clear();
	}

	public boolean isEmpty() {
		return favitems != null ? favitems.isEmpty() : true;
	}
}
