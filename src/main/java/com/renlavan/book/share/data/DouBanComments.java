/*
 * Holds a list of comments parsed from a JSON array under a key the caller supplies. The
 * constructor reads it through tag; parse appends to the same list and marks the object checked.
 * Equality and hashing use the inherited id.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class DouBanComments extends Data implements Serializable,Cloneable {
	private static final long        serialVersionUID = 1L;
	private String                   tag;
	/**
	 * Transient, so it is not serialized and is null after deserialization. It is set and read
	 * only through its accessors.
	 */
	private transient JSONObject     doubanCommentJson;
	List<DouBanComment>              commentList;
	private boolean                  checked;
	/**
	 * Created lazily on the first dummy call and then shared by every caller, so items added to it
	 * are visible everywhere.
	 */
	private static DouBanComments    dummy;

	public DouBanComments() {
		commentList = new ArrayList<DouBanComment>();
	}

	/**
	 * Reads the array stored under key t. If it is absent, the list stays empty.
	 */
	public DouBanComments(String t, JSONObject jo) {
		super();
		this.tag = t;
		commentList = new ArrayList<DouBanComment>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null) {
			toList(data);
		}
	}

	/**
	 * Appends to commentList and returns that same list, not a fresh one, so the result also holds
	 * entries from earlier calls.
	 */
	private List<DouBanComment> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			DouBanComment comment = new DouBanComment();
			comment.saveDouBanComment(ja.optJSONObject(i));
			commentList.add(comment);
		}
		return commentList;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// Unlike the constructor, a missing key throws JSONException here, and checked stays
		// unchanged.
		JSONArray data = jo.getJSONArray(t);
		toList(data);
		this.setChecked(true);
	}

	public static DouBanComments make(String t, JSONObject jo) {
		return jo == null ? null : new DouBanComments(t, jo);
	}

	public static DouBanComments dummy() {
		if (dummy == null) {
			dummy = new DouBanComments();
		}
		return dummy;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof DouBanComments)) {
			return false;
		}
		String oid = ((DouBanComments) o).id;
		// equal when both ids are null or the ids match
		return id == null ? oid == null : id.equals(oid);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public DouBanComment getItem(int index) {
		// Returns null for any index outside 0..size-1; with three items, index 3 or -1 gives
		// null.
		return ((index >= 0) && (index <= commentList.size() - 1)) ? commentList.get(index) : null;
	}

	public List<DouBanComment> getItems() {
		return commentList;
	}

	public boolean add(DouBanComment item) {
		return commentList.add(item);
	}

	public void clear() {
		if (commentList != null) {
			commentList.clear();
		}
	}

	public boolean isEmpty() {
		return (commentList != null) ? commentList.isEmpty() : true;
	}

	public void setdoubanCommentJson(JSONObject json) {
		doubanCommentJson = json;
	}

	public JSONObject getdoubanCommentJson() {
		return doubanCommentJson;
	}

}
