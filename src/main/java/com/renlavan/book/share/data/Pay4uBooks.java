/*
 * Holds a list of Pay4UBook entries read from a JSON array, together with name, type, rules text
 * and a checked flag. The tag constructor and make read the array stored under the key held in
 * tag, and parse appends entries from any other key and then sets checked. Both constructors
 * create the books list, which the item accessors rely on. Equality and hashing use only id, and
 * sortByName orders collections of these objects by name, ignoring case.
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

public class Pay4uBooks extends Data implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
    private String name;
    private String type;
    private String rules;
    private boolean checked;
    /**
     * Package-private and created by both constructors; getItems() hands out this same list, so a
     * caller's changes alter this object.
     */
    List<Pay4UBook> books;
    private String tag;
    /**
     * Shared instance handed out by dummy(); entries added to it are seen by every holder.
     */
    private static Pay4uBooks dummy;
    
    public Pay4uBooks(){
    	books = new ArrayList<Pay4UBook>();
    }
    
    /**
     * tag is assigned before getItems runs because getItems reads it to find the array.
     */
    public Pay4uBooks(String tag, JSONObject JObject) {
        this.tag = tag;
        books = new ArrayList<Pay4UBook>();
        getItems(JObject);
    }

    private void getItems(JSONObject JObject) {
        // When the key named by tag is missing or not a JSON array, books stays empty.
        JSONArray data = JObject.optJSONArray(tag);
        if (data != null) {
            toList(data);
        }
    }
    
    /**
     * Appends to books rather than building a new list, and returns that same list. An element
     * that is not a JSON object reaches savePay4UBook as null.
     */
    private List<Pay4UBook> toList(JSONArray jsonArray){
    	for (int i = 0; i < jsonArray.length(); i++) {
            Pay4UBook book = new Pay4UBook();
            book.savePay4UBook(jsonArray.optJSONObject(i));
            books.add(book);
        }
    	return books;
    }

    /**
     * getJSONArray throws JSONException when key is missing or not an array; in that case nothing
     * is added and checked is left as it was. Entries are appended to any already present.
     */
    public void parse(String key, JSONObject json) throws JSONException {
        JSONArray data = json.getJSONArray(key);
        toList(data);
        setChecked(true);
    }

    /**
     * A null JSONObject gives null instead of an empty instance.
     */
    public static Pay4uBooks make(String tag, JSONObject JObject) {
        return JObject == null ? null : new Pay4uBooks(tag, JObject);
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static Pay4uBooks dummy() {
        if (dummy == null) {
            dummy = new Pay4uBooks();
        }
        return dummy;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *            The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Only id is compared: two instances whose ids are both null, or equal strings, are equal
        // whatever their names or books.
        boolean eq = true;
        if (o == null || !(o instanceof Pay4uBooks)) {
            eq = false;
        } else {
            String oid = ((Pay4uBooks) o).id;

            if (id == null && oid != null || id != null && !id.equals(oid)) {
                eq = false;
            }
        }
        return eq;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Falls back to the superclass hash when id is null.
        return id != null ? id.hashCode() : super.hashCode();
    }

    /**
     * Sorts the given list in place.
     */
    public static void sortByName(List<Pay4uBooks> names) {
        Collections.sort(names, new NameComparator());
    }

    private static class NameComparator implements Comparator<Pay4uBooks> {
        /**
         * Null names count as empty, so for "Banana", null and "apple" the order becomes null,
         * "apple", "Banana".
         */
        public int compare(Pay4uBooks lhs, Pay4uBooks rhs) {
            String name1 = lhs.getName();
            String name2 = rhs.getName();

            if (name1 == null) {
                name1 = "";
            }

            if (name2 == null) {
                name2 = "";
            }

            return name1.compareToIgnoreCase(name2);
        }
    }

    @Override
    public String toString() {
        // Lets the object show its name directly, with an empty string when none is set.
        return name == null ? "" : name;
    }
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isChecked() {
		return checked;
	}
	/**
	 * Out-of-range indexes give null instead of throwing: with 3 books, index 3 or -1 returns
	 * null.
	 */
	public Pay4UBook getItem(int index){
		if(index >= 0 && index <= books.size()-1)
			return 	books.get(index);
		else
			return null;
	}
	public List<Pay4UBook> getItems(){
		return books;
	}
	public boolean add(Pay4UBook book){
		return books.add(book);
	}
	public void clear(){
		if(books != null)
			books.clear();
	}
	public boolean isEmpty(){
		return books != null ? books.isEmpty() : true;
	}
	/**
	 * Returns the rules with escaped "\r\n" sequences turned into real line breaks.
	 */
	public String getRules() {
		// The replacement passes through "|", so any "|" already in rules also becomes a line
		// break: "a\\r\\nb|c" turns into "a", "b" and "c" on separate lines. rules must be
		// non-null here.
		return rules.replace("\\r\\n", "|").replace("|", "\r\n");
	}
	public void setRules(String rules) {
		this.rules = rules;
	}
	
}
