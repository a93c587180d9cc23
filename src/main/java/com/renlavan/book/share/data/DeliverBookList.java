/*
 * Collects pickup entries parsed from server JSON into one running list across repeated parse
 * calls. The total count is stored separately and holds only what a caller sets.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取书列表
 */
public class DeliverBookList extends Data implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private int					totalnum;
	private List<Deliver>		deliverList			= new ArrayList<Deliver>();

	private List<Deliver> toList(JSONArray ja) {
		List<Deliver> result = new ArrayList<Deliver>();
		for (int i = 0; i < ja.length(); i++) {
			result.add(new Deliver(ja.optJSONObject(i)));
		}
		return result;
	}

	public List<Deliver> parse(String t, JSONObject jo) throws JSONException {
		// The array sits under the same key twice: t = "list" reads jo.list.list. If either level
		// is missing, JSONException is thrown before the list changes.
		JSONArray data = jo.getJSONObject(t).getJSONArray(t);
		List<Deliver> feed = toList(data);
		// Each call appends to the earlier batches, but only this batch is returned.
		deliverList.addAll(feed);
		return feed;
	}

	/**
	 * @return the deliverList
	 */
	public List<Deliver> getDeliverList() {
		return deliverList;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getTotalnum() {
		return totalnum;
	}

}
