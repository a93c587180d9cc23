/*
 * Collects book id strings from a JSON payload, tagged with the string given at construction. The
 * JSON constructor fills the list from the "data" array, and parse appends from any named array.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordBooks extends Data {

    private String tag;
    private List<String> bookId;

    public RecordBooks() {
        bookId = new ArrayList<String>();
    }

    public RecordBooks(String t, JSONObject jo) {
        tag = t;
        getItems(jo);
    }

    /**
     * Without a "data" array in jo, bookId is empty. bookId is replaced, not appended to.
     */
    private void getItems(JSONObject jo) {
        JSONArray data = jo.optJSONArray("data");
        List<String> feed = data == null ? new ArrayList<String>() : toList(data);
        bookId = feed;
    }

    private List<String> toList(JSONArray ja) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < ja.length(); i++) {
        }
        return result;
    }

    /**
     * getJSONArray throws JSONException when t is missing or not an array, leaving bookId
     * unchanged; otherwise the parsed ids are appended to bookId and also returned on their own.
     */
    public List<String> parse(String t, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(t);
        List<String> feed = toList(data);
        bookId.addAll(feed);
        return feed;
    }

    public List<String> getBookIds() {
        return bookId;
    }

    public void setBookIds(List<String> books) {
        bookId = books;
    }
}
