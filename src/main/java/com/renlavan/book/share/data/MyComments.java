/*
 * Holds a list of Comment objects read from a JSON array under a key, with a name, a type and a
 * checked flag. The two-argument constructor fetches the array leniently and uses an empty list
 * when it is absent. parse fetches it strictly, replaces the list with a freshly built one and
 * sets checked to true, so checked becomes true after a successful parse. Equality and hashing
 * follow the inherited id.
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

public class MyComments extends Data implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	private static MyComments dummy;
	private boolean checked;
	private String tag;
	private String name;
	private String type;
	List<Comment> commentss;

	public MyComments() {
		this.commentss = new ArrayList<Comment>();
	}

	/**
	 * Without an array under t in jo, the list is empty.
	 */
	public MyComments(String t, JSONObject jo) {
		this.tag = t;
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		List<Comment> feed = data == null ? new ArrayList<Comment>() : toList(data);
		this.commentss = feed;
	}

	/**
	 * Returns a new list on each call, one Comment per element filled by saveComments;
	 * optJSONObject hands null to saveComments for elements that are not objects.
	 */
	private List<Comment> toList(JSONArray ja) {
		List<Comment> result = new ArrayList<Comment>();
		for (int i = 0; i < ja.length(); i++) {
			Comment p = new Comment();
			p.saveComments(ja.optJSONObject(i));
			result.add(p);
		}
		return result;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// getJSONArray throws JSONException when t is absent, before checked is set or the list is
		// replaced.
		JSONArray data = jo.getJSONArray(t);
		List<Comment> feed = toList(data);
		setChecked(true);
		this.commentss = feed;
	}

	public static MyComments make(String t, JSONObject jo) {
		return jo == null ? null : new MyComments(t, jo);
	}

	public static MyComments dummy() {
		if (dummy == null) {
			dummy = new MyComments();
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
		if (o != null && o instanceof MyComments) {
			String oid = ((MyComments) o).id;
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

	public static void sortByName(List<MyComments> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyComments> {
		@Override
		public int compare(MyComments lhs, MyComments rhs) {
			String name1 = lhs.getName();
			String name2 = rhs.getName();
			// Null names compare as empty strings and therefore sort first.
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

	public Comment getItem(int index) {
		// Returns null for an index below 0 or at or past the size, for example index 5 on a
		// 5-item list.
		return (index < 0 || index > commentss.size() - 1) ? null : commentss
				.get(index);
	}

	public List<Comment> getItems() {
		return commentss;
	}

	public boolean add(Comment item) {
		// Creates the list if it is null, so add never calls into a null list.
		if (commentss == null) {
			commentss = new ArrayList<Comment>();
		}
		return commentss.add(item);
	}

	public void clear() {
		if (commentss != null)
			commentss.clear();
	}
}
