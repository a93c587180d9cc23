/*
 * Wraps a list of Province entries read from a JSON array, plus a checked flag that is set when
 * parse succeeds. The constructor that takes a tag reads leniently, while parse requires the array
 * and replaces the list.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaList extends Data {

	private static final long serialVersionUID = 1L;
	List<Province> provinceLst;
	private String tag;
	private boolean checked;

	public AreaList() {
		provinceLst = new ArrayList<Province>();
	}

	/**
	 * A missing or non-array tag key leaves the province list empty.
	 */
	public AreaList(String tag, JSONObject json) {
		this.tag = tag;
		getItems(json);
	}

	private void getItems(JSONObject json) {
		JSONArray data = json.optJSONArray(tag);
		this.provinceLst = data == null ? new ArrayList<Province>() : toList(data);
	}

	private List<Province> toList(JSONArray array) {
		List<Province> result = new ArrayList<Province>();
		for (int i = 0; i < array.length(); i++) {
			result.add(new Province(array.optJSONObject(i)));
		}
		return result;
	}

	/**
	 * getJSONArray throws when the key is absent or not an array, so checked becomes true only
	 * after a list was actually read; the old list is replaced, not merged.
	 */
	public void parse(String key, JSONObject json) throws JSONException {
		JSONArray data = json.getJSONArray(key);
		List<Province> feed = toList(data);
		this.provinceLst = feed;
		setChecked(true);
	}

	@Override
	public int hashCode() {
		// Hashes by id when it is set, otherwise falls back to the superclass hashCode.
		return id != null ? id.hashCode() : super.hashCode();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public List<Province> getItems() {
		return provinceLst;
	}

	public void clear() {
		if (this.provinceLst != null)
			this.provinceLst.clear();
	}

	/**
	 * A null list counts as empty.
	 */
	public boolean isEmpty() {
		return provinceLst != null ? provinceLst.isEmpty() : true;
	}

}
