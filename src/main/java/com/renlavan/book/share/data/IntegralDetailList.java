/*
 * Holds IntegralDetail entries built from JSON. The tag constructor reads the array found directly
 * under the tag key, while parse reads a "detailList" array nested one level inside the tag
 * object. Both paths feed the private toList, which appends to the one shared list instead of
 * replacing it, so repeated parse calls accumulate entries. Only parse sets the checked flag.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailList extends Data {
	private static final long serialVersionUID = 1L;
	/**
	 * Both constructors create this list and nothing in this class reassigns it, so on instances
	 * built here the null checks in clear and isEmpty do not fire.
	 */
	List<IntegralDetail> integralDetailList;
	private boolean checked;
	private String tag;
	
	public IntegralDetailList(){
		integralDetailList = new ArrayList<IntegralDetail>();
	}
	
	public IntegralDetailList(String tag, JSONObject jo) {
		integralDetailList = new ArrayList<IntegralDetail>();
		this.tag = tag;
		getItems(jo);
	}
	
	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		toList(data);
	}
	
	/**
	 * Appends to integralDetailList and returns that same list, not a fresh one. A non-object
	 * element comes back null from optJSONObject and is passed to saveIntegralDetail as null.
	 */
	private List<IntegralDetail> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			IntegralDetail integralDetail = new IntegralDetail();
			integralDetail.saveIntegralDetail(ja.optJSONObject(i));
			integralDetailList.add(integralDetail);
		}
		return integralDetailList;
	}
	
	public void parse(String tag, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONObject(tag).getJSONArray("detailList");
		toList(data);
		this.setChecked(true);
	}
	
	
	@Override
	  public int hashCode() {
	    return (id != null) ? id.hashCode() : super.hashCode();
	  }
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isChecked() {
		return checked;
	}
	
	public IntegralDetail getItem(int index) {
		// Valid indexes run from 0 to size-1. Any other index, including every index on an empty
		// list, returns null instead of throwing.
		return (index >= 0 && index <= integralDetailList.size()-1) ? integralDetailList.get(index) : null;
	}
	
	public List<IntegralDetail> getItems() {
		return integralDetailList;
	}
	
	public boolean add(IntegralDetail item) {
		return integralDetailList.add(item);
	}
	
	public void clear() {
		if(integralDetailList != null)
			integralDetailList.clear();
	}
	
	public boolean isEmpty() {
		return (integralDetailList != null ? integralDetailList.isEmpty() : true);
	}
}
