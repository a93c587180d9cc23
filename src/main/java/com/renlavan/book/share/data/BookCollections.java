/*
 * Holds a list of PraiseView items from JSON in two ways: parseData replaces the list with the
 * "data" array, and parse appends a keyed array to what is already there. Calling parseData and
 * then parse therefore combines both batches.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollections extends Data {

    private List<PraiseView> bookCollectionLists;

    public BookCollections() {
        bookCollectionLists = new ArrayList<PraiseView>();
    }

    /**
     * tag is ignored, and the array is always read from "data". A missing key gives an empty
     * list. Replaces the list.
     */
    public void parseData(String tag, JSONObject json) {
        getItems(json);
    }

    private void getItems(JSONObject json) {
        JSONArray data = json.optJSONArray("data");
        List<PraiseView> feed = data == null ? new ArrayList<PraiseView>() : toList(data);
        this.bookCollectionLists = feed;
    }

    private List<PraiseView> toList(JSONArray array) {
        List<PraiseView> result = new ArrayList<PraiseView>();
        for (int i = 0; i < array.length(); i++) {
            result.add(new PraiseView(array.optJSONObject(i)));
        }
        return result;
    }

    /**
     * A missing or non-array key is ignored and the list stays unchanged, so these lines never
     * raise the declared JSONException.
     */
    public void parse(String key, JSONObject json) throws JSONException {
        JSONArray data = json.optJSONArray(key);

        if (data != null) {
            List<PraiseView> feed = toList(data);
            this.bookCollectionLists.addAll(feed);
        }
    }

    public List<PraiseView> getBookLists() {

        return bookCollectionLists;
    }

    /**
     * Stores the given list itself, so later parse calls append into the caller's list.
     */
    public void setBookLists(List<PraiseView> books) {
        this.bookCollectionLists = books;
    }
}
