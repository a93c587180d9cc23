/*
 * Holds UnapproveImage entries parsed from the JSON array under a given key. Unlike the other list
 * classes here, parse replaces the held list instead of appending to it.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnapproveImageList extends Data{
    private static final long serialVersionUID = 1L;
    
    private List<UnapproveImage> unapproveImageList = new ArrayList<UnapproveImage>();
    
    private List<UnapproveImage> toList(JSONArray ja) {
        List<UnapproveImage> result = new ArrayList<UnapproveImage>();
        UnapproveImage p;
        for (int i = 0; i < ja.length(); i++) {
            p = new UnapproveImage();
            p.saveUnapproveImages(ja.optJSONObject(i));
            result.add(p);
        }
        return result;
    }
    
    /**
     * getJSONArray throws JSONException for a missing or non-array key, and the previous list then
     * stays in place.
     */
    public void parse(String key, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(key);
        List<UnapproveImage> feed = toList(data);
        this.unapproveImageList = feed;
    }
    
    public List<UnapproveImage> getList() {
        return unapproveImageList;
    }
    
    /**
     * Empties the held list in place, so a list obtained earlier from getList is emptied too.
     */
    public void clear() {
        if(unapproveImageList != null) {
            unapproveImageList.clear();
        }
    }
}
