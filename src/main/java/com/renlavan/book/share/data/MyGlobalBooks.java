/*
 * Holds a list of GlobalBook entries read from a JSON object, together with the name, type,
 * username and id found at that object's top level. The constructor (or make) fills the list from
 * the array stored under the given tag and replaces any previous list. parse and parseContent then
 * append further arrays to that same list and set checked. Instances compare and hash by id alone,
 * and sortByName orders lists case-insensitively by name.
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

public class MyGlobalBooks  extends Data implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	private String username;
	private String name;
	private String type;
	private boolean checked;
	private String tag;
	/**
	 * Shared empty instance that every caller of dummy() receives; it is created lazily on the
	 * first call.
	 */
	private static MyGlobalBooks dummy;
	List<GlobalBook> books;

	public MyGlobalBooks(){
		books=new ArrayList<GlobalBook>();
	}
	public MyGlobalBooks(String tag,JSONObject json){
		this.name=json.optString("name", null);
		this.type=json.optString("type", null);
		this.username=json.optString("username", null);
		this.id = json.optString("id", null);
		this.tag=tag;
		getItems(json);
	}

	private void getItems(JSONObject json){
		JSONArray data = json.optJSONArray(tag);
		// A missing or non-array tag gives an empty list rather than null, so getItems, getItem
		// and clear can run without null checks.
		List<GlobalBook> feed = data == null ? new ArrayList<GlobalBook>() : toList(data);
		books=feed;
	}

	private List<GlobalBook> toList(JSONArray array) {
		List<GlobalBook> result = new ArrayList<GlobalBook>();
		for(int i =0;i<array.length();i++){
			// Entries that are not JSON objects, such as numbers or nulls, are skipped, so the
			// result can be shorter than the array.
			if(array.optJSONObject(i)!=null)
				result.add(new GlobalBook(array.optJSONObject(i)));
		}
		return result;
	}

	// Reads the books from the "content" array nested under the given tag
	public List<GlobalBook> parseContent(String tag,JSONObject json)  throws JSONException{
		// Throws JSONException if the tag or its "content" array is absent; in that case books is
		// left untouched.
		JSONArray data=json.getJSONObject(tag).getJSONArray("content");
		List<GlobalBook> feed = toList(data);
		// Appends rather than replaces: after two calls that return 3 and then 2 books, the list
		// holds 5.
		books.addAll(feed);
		setChecked(true);
		return feed;
	}
	
	/**
	 * Same as parseContent, but the array sits directly under the tag. Repeated calls keep adding
	 * to the list.
	 */
	public List<GlobalBook> parse(String tag,JSONObject json)  throws JSONException{
		// A missing or non-array tag throws JSONException before anything is added, so books and
		// checked stay as they were.
		JSONArray data=json.getJSONArray(tag);
		List<GlobalBook> feed = toList(data);
		books.addAll(feed);
			setChecked(true);
		return feed;
	}

	public static MyGlobalBooks make(String tag, JSONObject json) {
		return json == null ? null : new MyGlobalBooks(tag, json);
	}

	public static MyGlobalBooks dummy(){
		if (dummy == null) {
			dummy = new MyGlobalBooks();
		}
		return dummy;

	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	public String  getUsername(){
		return username;
	}
	public void setUsername(String username){
		this.username=username;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = true;
		if (object != null && object instanceof MyGlobalBooks) {
			String oid = ((MyGlobalBooks) object).id;

			// Two instances with null ids count as equal; if only one of them has an id, they are
			// not equal.
			if (this.id != null || oid != null) {
				if(this.id == null || !this.id.equals(oid))
					result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// When id is set, equal instances share the id's hash; when id is null, the inherited hash
		// is used instead.
		return id != null ? id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyGlobalBooks> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyGlobalBooks> {
		@Override
		public int compare(MyGlobalBooks lhs, MyGlobalBooks rhs) {

			String name1 = lhs.getName();
			String name2 = rhs.getName();

			// A null name is compared as "", so it sorts before every non-empty name.
			if (name1 == null)
				name1 = "";

			if (name2 == null)
				name2 = "";

			return name1.compareToIgnoreCase(name2);

		}
	}
	@Override
	public String toString() {
		return  name == null ? "" : name;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public GlobalBook getItem(int position){
		// An out-of-range position returns null instead of throwing: with 3 books, position 3 or
		// -1 both give null.
		if(position>=0&&position<=this.books.size()-1)
			return books.get(position);
		else
			return null;
	}

	public List<GlobalBook> getItems(){
		// Returns the live list, so any change the caller makes shows up in this object.
		return books;
	}
	
	public void clear(){
		// Empties the list but leaves checked as it was.
		if(books!=null)
			books.clear();
	}
	
}
