/*
 * Holds a list of UnKnownISBN entries parsed from JSON. The keyed constructor stores the key as
 * tag, reads totalResults (0 when absent) and takes the items from the "data" array; parse later
 * appends the items under any given key.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnKnownISBNs extends Data {

    private List<UnKnownISBN> unKnownIsbns;
    private String             tag;
    private int                totalResults;

    public UnKnownISBNs() {
    	unKnownIsbns = new ArrayList<UnKnownISBN>();
    }

    public UnKnownISBNs(String key, JSONObject jo) {
        totalResults = jo.optInt("totalResults", 0);
        tag = key;
        getItems(jo);
    }

    /**
     * An absent or non-array "data" entry yields an empty list, keeping the field non-null for
     * parse.
     */
    private void getItems(JSONObject jo) {
        JSONArray data = jo.optJSONArray("data");
        List<UnKnownISBN> feed = data == null ? new ArrayList<UnKnownISBN>() : toList(data);
        this.unKnownIsbns = feed;
    }
    
    private List<UnKnownISBN> toList(JSONArray ja) {
    	List<UnKnownISBN> result = new ArrayList<UnKnownISBN>();
        int num = ja.length();
        for (int i = 0; i < num; i++) {
            result.add(new UnKnownISBN(ja.optJSONObject(i)));
        }
        return result;
    }
    
    /**
     * Throws JSONException if the key is missing or not an array; appends to the held list and
     * returns just this batch.
     */
    public List<UnKnownISBN> parse(String key, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(key);
        List<UnKnownISBN> feed = toList(data);
        this.unKnownIsbns.addAll(feed);
        return feed;
    }

    public List<UnKnownISBN> getBooks() {
        return unKnownIsbns;
    }

    public void setBooks(List<UnKnownISBN> books) {
        this.unKnownIsbns = books;
    }
}
