/*
 * Holds a list of StudyInfo items built from JSON. The keyed constructor takes its items from the
 * "data" array, and parse appends the items under a given key, so pages can accumulate across
 * calls.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyListCollection extends Data {
    
    private List<StudyInfo> studyLists;
    
    public StudyListCollection() {
        studyLists = new ArrayList<StudyInfo>();
    }
    
    public StudyListCollection(String key, JSONObject jo) {
        getItems(jo);
    }
    
    /**
     * A missing or non-array "data" entry gives an empty list rather than null, so later parse
     * calls can append to it.
     */
    private void getItems(JSONObject jo) {
        JSONArray data = jo.optJSONArray("data");
        List<StudyInfo> feed = data == null ? new ArrayList<StudyInfo>() : toList(data);
        this.studyLists = feed;
    }
    
    private List<StudyInfo> toList(JSONArray ja) {
        List<StudyInfo> result = new ArrayList<StudyInfo>();
        for (int i = 0; i < ja.length(); i++) {
            result.add(new StudyInfo(ja.optJSONObject(i)));
        }
        return result;
    }
    
    /**
     * getJSONArray throws JSONException when the key is absent or not an array; only the newly
     * parsed items are returned.
     */
    public List<StudyInfo> parse(String key, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(key);
        List<StudyInfo> feed = toList(data);
        this.studyLists.addAll(feed);
        return feed;
    }
    
    public List<StudyInfo> getstudyLists() {
        return studyLists;
    }
    
    public void setstudyLists(List<StudyInfo> books) {
        this.studyLists = books;
    }
}
