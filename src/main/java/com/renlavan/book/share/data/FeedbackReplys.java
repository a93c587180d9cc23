/*
 * Holds a list of feedback replies parsed from a JSON array under a key the caller supplies. The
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
 * 返回意见反馈
 */
public class FeedbackReplys extends Data implements Serializable,Cloneable {
	private static final long        serialVersionUID = 1L;
	private String                   tag;
	List<FeedbackReply>              commentList;
	private boolean                  checked;
	/**
	 * Created lazily on the first dummy call and shared by every caller, so anything added to it
	 * is seen everywhere.
	 */
	private static FeedbackReplys    dummy;

	public FeedbackReplys() {
		commentList = new ArrayList<FeedbackReply>();
	}

	/**
	 * Reads the array stored under key t. A missing array leaves the list empty.
	 */
	public FeedbackReplys(String t, JSONObject jo) {
		super();
		this.tag = t;
		commentList = new ArrayList<FeedbackReply>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}

	private List<FeedbackReply> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			FeedbackReply comment = new FeedbackReply();
			// A non-object array entry gives null here. The reply's reader then throws inside its
			// own catch and returns false, so an empty reply, with null texts and zero times, is
			// still added.
			comment.saveDouBanComment(ja.optJSONObject(i));
			commentList.add(comment);
		}
		return commentList;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// A missing key throws JSONException before anything is added. checked is set only after
		// every item is appended.
		JSONArray data = jo.getJSONArray(t);
		toList(data);
		this.setChecked(true);
	}

	public static FeedbackReplys make(String t, JSONObject jo) {
		return jo == null ? null : new FeedbackReplys(t, jo);
	}

	public static FeedbackReplys dummy() {
		if (dummy == null) {
			dummy = new FeedbackReplys();
		}
		return dummy;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof FeedbackReplys)) {
			return false;
		}
		String oid = ((FeedbackReplys) o).id;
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

	public FeedbackReply getItem(int index) {
		// Returns null for an index outside 0..size-1; with two items, index 2 gives null.
		return ((index >= 0) && (index <= commentList.size() - 1)) ? commentList.get(index) : null;
	}

	public List<FeedbackReply> getItems() {
		return commentList;
	}

	public boolean add(FeedbackReply item) {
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

}
