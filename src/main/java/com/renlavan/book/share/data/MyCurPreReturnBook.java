/*
 * Holds a list of CurPreReturnBook objects read from a JSON array under a key, with a name, a type
 * and a checked flag. Each constructor creates the list, and after that it is only appended to.
 * The two-argument constructor reads the array leniently. parse reads it strictly and then sets
 * checked to true. Elements are converted through saveReturnBook. Equality and hashing use the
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

public class MyCurPreReturnBook extends Data implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	private static MyCurPreReturnBook dummy;
	private boolean checked;
	private String tag;
	private String name;
	private String type;
	List<CurPreReturnBook> returnBooks;


	public MyCurPreReturnBook() {
		this.returnBooks = new ArrayList<CurPreReturnBook>();
	}

	/**
	 * Without an array under t in jo, the list stays empty.
	 */
	public MyCurPreReturnBook(String t, JSONObject jo) {
		this.tag = t;
		this.returnBooks = new ArrayList<CurPreReturnBook>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}

	/**
	 * Appends to returnBooks itself and returns it, so parsing a 4-element array twice leaves 8
	 * items.
	 */
	private List<CurPreReturnBook> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			CurPreReturnBook p = new CurPreReturnBook();
			p.saveReturnBook(ja.optJSONObject(i));
			this.returnBooks.add(p);
		}
		return returnBooks;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// Unlike the constructor, throws JSONException when t is absent or not an array, and
		// checked then stays unchanged.
		JSONArray data = jo.getJSONArray(t);
		toList(data);
		setChecked(true);
	}

	public static MyCurPreReturnBook make(String t, JSONObject jo) {
		return jo == null ? null : new MyCurPreReturnBook(t, jo);
	}

	public static MyCurPreReturnBook dummy() {
		if (dummy == null) {
			dummy = new MyCurPreReturnBook();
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
		if (o != null && o instanceof MyCurPreReturnBook) {
			String oid = ((MyCurPreReturnBook) o).id;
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

	public static void sortByName(List<MyCurPreReturnBook> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyCurPreReturnBook> {
		@Override
		public int compare(MyCurPreReturnBook lhs, MyCurPreReturnBook rhs) {
			// Missing names are treated as empty strings, so they sort ahead of all named entries.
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
		return name == null ? "" : name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public CurPreReturnBook getItem(int index) {
		// Indices outside 0..size-1 give null instead of throwing.
		return (index < 0 || index > returnBooks.size() - 1) ? null
				: returnBooks.get(index);
	}

	public List<CurPreReturnBook> getItems() {
		// The live list is returned, so edits made by callers change this object's contents.
		return returnBooks;
	}

	public boolean add(CurPreReturnBook item) {
		return returnBooks.add(item);
	}

	public void clear() {
		if (returnBooks != null)
			returnBooks.clear();
	}

	public boolean isEmpty() {
		// A null list counts as empty.
		return returnBooks != null ? returnBooks.isEmpty() : true;
	}
}
