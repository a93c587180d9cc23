/*
 * Wraps a list of RuleLoan rules parsed from a JSON array named by a tag, plus a name and type
 * used for display and sorting. The tag constructor replaces the list with freshly parsed items,
 * and an absent array gives an empty list. parse appends to the existing list, so it relies on
 * ruleLoanLst already being set. Parsing through toList marks the object checked and clear resets
 * that flag. Equality and hashing use the inherited id, and a lazily created shared dummy instance
 * serves as an empty placeholder.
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

public class LoanRules extends Data implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	List<RuleLoan> ruleLoanLst;
	private String tag;
	private boolean checked;
	private String name;
	private String type;
	/**
	 * Shared by every caller of dummy(). It is created on first request and never reset here, so
	 * items added to it are seen by later callers.
	 */
	private static LoanRules dummy;

	public LoanRules() {
		ruleLoanLst = new ArrayList<RuleLoan>();
	}

	public LoanRules(String tag, JSONObject jo) {
		this.tag = tag;
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data == null)
			data = new JSONArray();
		List<RuleLoan> feed = toList(data);
		ruleLoanLst = feed;
	}

	/**
	 * Builds a new list on each call. Setting checked here means both the constructor path and
	 * parse mark the object checked, even for an empty array.
	 */
	private List<RuleLoan> toList(JSONArray ja) {
		List<RuleLoan> result = new ArrayList<RuleLoan>();
		for (int i = 0; i < ja.length(); i++) {
			RuleLoan p = new RuleLoan();
			p.saveRuleLoan(ja.optJSONObject(i));
			result.add(p);
		}
		this.setChecked(true);
		return result;
	}
	
	public void parse(String tag, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(tag);
		List<RuleLoan> feed = toList(data);
		// Appends rather than replaces, so calling parse twice with the same data duplicates every
		// rule.
		ruleLoanLst.addAll(feed);
	}
	
	
	public static LoanRules make(String tag, JSONObject jo) {
		return jo == null ? null : new LoanRules(tag, jo);
	}

	public static LoanRules dummy() {
		if (dummy == null)
			dummy = new LoanRules();
		return dummy;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	@Override
	public boolean equals(Object o) {
		// Two instances whose ids are both null count as equal. A null or non-LoanRules argument
		// is never equal.
		return o == null || !(o instanceof LoanRules) ? false
				: ((id == null && ((LoanRules) o).id == null) || (id != null && id
						.equals(((LoanRules) o).id)));
	}

	@Override
	public int hashCode() {
		return (id != null) ? id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<LoanRules> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<LoanRules> {
		@Override
		public int compare(LoanRules lhs, LoanRules rhs) {
			// Null names compare as empty strings, so nameless entries sort first. Case is
			// ignored, so "apple" precedes "Banana".
			String name1 = lhs.getName(), name2 = rhs.getName();
			if (name1 == null)
				name1 = "";
			if (name2 == null)
				name2 = "";
			return name1.compareToIgnoreCase(name2);
		}
	}
	
	@Override
	public String toString() {
		return name == null ? "" : name;
	}
	

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isChecked() {
		return checked;
	}
	
	public RuleLoan getItem(int index) {
		return (index >= 0 && index <= ruleLoanLst.size()-1) ? ruleLoanLst.get(index) : null;
	}
	
	public List<RuleLoan> getItems() {
		return ruleLoanLst;
	}
	
	public boolean add(RuleLoan item) {
		// Creates the list on demand, so add works even if ruleLoanLst was never assigned.
		if(ruleLoanLst==null)
			ruleLoanLst = new ArrayList<RuleLoan>();
		return ruleLoanLst.add(item);
	}
	
	public void clear() {
		if(ruleLoanLst != null)
			ruleLoanLst.clear();
		this.setChecked(false);
	}
	
	public boolean isEmpty() {
		return (ruleLoanLst != null ? ruleLoanLst.isEmpty() : true);
	}
}
