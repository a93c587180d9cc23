/*
 * Collects UserReset entries from the JSON array under a given key and carries uname, realname and
 * idcard, which only their setters fill. Each parse call appends to the held list, so repeated
 * calls accumulate entries.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserResets implements Serializable{

    private List<UserReset> userResetList = new ArrayList<UserReset>();
    private String uname;
    private String realname;
    private String idcard;
    
    private List<UserReset> toList(JSONArray ja) {
    	List<UserReset> result = new ArrayList<UserReset>();
        int num = ja.length();
        for (int i = 0; i < num; i++) {
            result.add(new UserReset(ja.optJSONObject(i)));
        }
        return result;
    }
    
    /**
     * Throws JSONException if the key is absent or not an array; returns just the entries parsed
     * in this call.
     */
    public List<UserReset> parse(String key, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(key);
        List<UserReset> feed = toList(data);
        this.userResetList.addAll(feed);
        return feed;
    }

    /**
     * Recreates an empty list if the field is null, so callers never get null.
     */
    public List<UserReset> getUserReset() {
		if (userResetList == null) {
			userResetList = new ArrayList<UserReset>();
		}
		return userResetList;
	}

	public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

}
