/*
 * Holds MoneyDetail entries parsed from a JSON array under a tag key. The tag constructor
 * tolerates a missing array and leaves the list empty. parse requires the array and otherwise
 * throws JSONException. Both routes append through toList to the single list created in the
 * constructors, so repeated parse calls accumulate. Only parse sets the checked flag.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailList extends Data {
	private static final long serialVersionUID = 1L;
	List<MoneyDetail> moneyDetailList;
	private boolean checked;
	private String tag;
	
	public MoneyDetailList(){
		moneyDetailList = new ArrayList<MoneyDetail>();
	}
	
	public MoneyDetailList(String tag, JSONObject jo) {
		moneyDetailList = new ArrayList<MoneyDetail>();
		this.tag = tag;
		getItems(jo);
	}
	
	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}
	
	/**
	 * Appends each element to moneyDetailList and returns that same list. A non-object element
	 * reaches saveMoneyDetail as null.
	 */
	private List<MoneyDetail> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			MoneyDetail moneyDetail = new MoneyDetail();
			moneyDetail.saveMoneyDetail(ja.optJSONObject(i));
			moneyDetailList.add(moneyDetail);
		}
		return moneyDetailList;
	}
	
	public void parse(String tag, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(tag);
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
	
	public MoneyDetail getItem(int index) {
		// Out-of-range indexes, including any index on an empty list, return null rather than
		// throwing.
		return (index >= 0 && index <= moneyDetailList.size()-1) ? moneyDetailList.get(index) : null;
	}
	
	public List<MoneyDetail> getItems() {
		return moneyDetailList;
	}
	
	public boolean add(MoneyDetail item) {
		return moneyDetailList.add(item);
	}
	
	public void clear() {
		if(moneyDetailList != null)
			moneyDetailList.clear();
	}
	
	public boolean isEmpty() {
		return (moneyDetailList != null ? moneyDetailList.isEmpty() : true);
	}
}
