/*
 * Represents a named book collection. The tag constructor reads name, type, username and id from
 * the top level of the JSON and builds Book objects from the array under the tag. parseContent and
 * parse append further pages to the same list and differ only in where that array sits. Both
 * return just the newly parsed books and mark the object checked. Equality and hashing use id,
 * names drive sorting and toString, and dummy() hands out one shared empty instance.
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

public class MyBooks extends Data implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	List<Book> books;
	private String tag;
	private boolean checked;
	private String name;
	private String type;
	private String username;
	private static MyBooks dummy;

	public MyBooks() {
		books = new ArrayList<Book>();
	}

	public MyBooks(String tag, JSONObject jo) {
		// A null fallback keeps absent fields null rather than empty. toString and the name
		// comparator later treat null as "".
		this.name = jo.optString("name", null);
		this.type = jo.optString("type", null);
		this.username = jo.optString("username", null);
		// This is the inherited id that equals and hashCode depend on.
		this.id = jo.optString("id", null);
		this.tag = tag;
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		// A missing array yields an empty list, so books is not null after this constructor.
		List<Book> feed = data == null ? new ArrayList<Book>() : toList(data);
		books = feed;
	}

	private List<Book> toList(JSONArray ja) {
		List<Book> result = new ArrayList<Book>();
		for (int i = 0; i < ja.length(); i++) {
			// Elements that are not JSON objects are skipped, so the result can be shorter than
			// the array.
			if (ja.optJSONObject(i) != null) {
				result.add(new Book(ja.optJSONObject(i)));
			}
		}
		return result;
	}

	public List<Book> parseContent(String tag, JSONObject jo) throws JSONException {
		// Expects jo[tag].content to be an array. If either level is missing, JSONException is
		// thrown before books is touched.
		JSONArray data = jo.getJSONObject(tag).getJSONArray("content");
		List<Book> feed = toList(data);
		books.addAll(feed);
		this.setChecked(true);
		// Returns only this page, while books holds every page parsed so far.
		return feed;
	}

	/**
	 * Same as parseContent, but the array sits directly under tag.
	 */
	public List<Book> parse(String tag, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(tag);
		List<Book> feed = toList(data);
		books.addAll(feed);
		this.setChecked(true);
		return feed;
	}

	public static MyBooks make(String tag, JSONObject jo) {
		return jo == null ? null : new MyBooks(tag, jo);
	}

	public static MyBooks dummy() {
		if (dummy == null)
			dummy = new MyBooks();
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public boolean equals(Object o) {
		return o == null || !(o instanceof MyBooks) ? false
				: ((id == null && ((MyBooks) o).id == null) || (id != null && id
						.equals(((MyBooks) o).id)));
	}

	@Override
	public int hashCode() {
		return (id != null) ? id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyBooks> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyBooks> {
		@Override
		public int compare(MyBooks lhs, MyBooks rhs) {
			// Null names compare as empty strings and case is ignored, so "abc" and "ABC" tie.
			String name1 = lhs.getName(), name2 = rhs.getName();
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

	public Book getItem(int index) {
		return (index >= 0 && index <= books.size() - 1) ? books.get(index)
				: null;
	}

	public List<Book> getItems() {
		return books;
	}

	public void clear() {
		if (books != null)
			books.clear();
	}
}
