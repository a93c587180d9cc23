/*
 * Collects strings from a JSON array found under a tag that is chosen at construction. parse can
 * append more strings from another key and then marks the object checked. make returns null for
 * null input, and dummy hands out one shared empty instance.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay4uBookClasses extends Data implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	private boolean checked;
	List<String> classes;
	private static Pay4uBookClasses dummy;

	private String tag;

	public Pay4uBookClasses() {
		classes = new ArrayList<String>();
	}

	/**
	 * Without an array under t in jo, the list stays empty.
	 */
	public Pay4uBookClasses(String t, JSONObject jo) {
		tag = t;
		classes = new ArrayList<String>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}

	/**
	 * Appends to the existing list instead of replacing it, so repeated parse calls add
	 * duplicates; an entry that getString rejects is printed and skipped.
	 */
	private List<String> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			try {
				classes.add(ja.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return classes;
	}

	/**
	 * getJSONArray throws when t is absent; checked then stays unchanged, because setChecked runs
	 * last.
	 */
	public void parse(String t, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(t);
		toList(data);
		this.setChecked(true);
	}

	public static Pay4uBookClasses make(String t, JSONObject jo) {
		return jo == null ? null : new Pay4uBookClasses(t, jo);
	}

	/**
	 * Created once and shared by every caller, so an item added to it is seen by all holders.
	 */
	public static Pay4uBookClasses dummy() {
		if (dummy == null) {
			dummy = new Pay4uBookClasses();
		}
		return dummy;
	}

	/**
	 * Equality looks only at the inherited id, not at the list; two instances whose ids are both
	 * null compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (o != null && o instanceof Pay4uBookClasses) {
			String oid = ((Pay4uBookClasses) o).id;
			if (((id == null && oid == null) || (id != null && id.equals(oid)))) {
				equals = true;
			}
		}
		return equals;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		if (id != null) {
			hash = id.hashCode();
		}
		else {
			hash = super.hashCode();
		}
		return hash;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * With three entries, index 3 or -1 returns null instead of throwing.
	 */
	public String getItem(int index) {
		String item = null;
		if (index >= 0 && index <= classes.size() - 1) {
			item = classes.get(index);
		}
		return item;
	}

	public List<String> getItems() {
		return classes;
	}

	public boolean add(String item) {
		return classes.add(item);
	}

	public void clear() {
		if (classes != null) {
			classes.clear();
		}
	}

	public boolean isEmpty() {
		return classes != null ? classes.isEmpty() : true;
	}

}
