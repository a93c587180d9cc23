/*
 * Reads a JSON array of districts under a key into a list of District objects and indexes them two
 * ways as it goes. districtmap groups entries by district name, and pairlist maps a district code
 * to its name. Both the two-argument constructor and parse run each element through toList. The
 * list is replaced on each call, but the two maps keep growing until clear. Equality and hashing
 * use the inherited id, and sortByName orders instances by name ignoring case.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDistricts extends Data implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	private static MyDistricts dummy;
	private boolean checked;
	private String tag;
	private String name;
	private String type;
	List<District> districts ;
	/**
	 * Maps a district name to every District sharing that name, in array order.
	 */
	private Map<String, List<District>> districtmap;
	/**
	 * Maps a district code to its name, holding only the code of the first entry seen for each
	 * name.
	 */
	private Map<String, String> pairlist;

	public MyDistricts() {
		this.districtmap = new HashMap<String, List<District>>();
		this.pairlist = new HashMap<String, String>();
	}
	public MyDistricts(String t, JSONObject jo) {
		this.tag = t;
		this.districtmap = new HashMap<String, List<District>>();
		this.pairlist = new HashMap<String, String>();
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		List<District> feed = toList(data);
		this.districts = feed;
	}

	public Map<String, List<District>> getdmap(){
		return districtmap;
	}
	public Map<String, String> getpairs(){
		return pairlist;
	}
	/**
	 * Gives null for a name never seen.
	 */
	List<District> getAddresses(String district) {
		return districtmap.get(district);
	}
	
	private List<District> toList(JSONArray ja) {
		List<District> result = new ArrayList<District>();
		for (int i = 0; i < ja.length(); i++) {
			District p = new District();
			p.saveDistrict(ja.optJSONObject(i));
			result.add(p);
			String dcode = p.getDistrictCode();
			String dname = p.getDistrict();
			// Example: entries (01, A), (02, A), (03, B) give districtmap A -> [01, 02], B -> [03]
			// and pairlist 01 -> A, 03 -> B. Code 02 is not recorded because A was already
			// present.
			if (districtmap.containsKey(dname)) {
				List<District> l = districtmap.get(dname);
				l.add(p);
			} else {
				List<District> l = new ArrayList<District>();
				l.add(p);
				districtmap.put(dname, l);
				pairlist.put(dcode, dname);
			}			
		}
		return result;
	}

	public void parse(String t, JSONObject jo) throws JSONException {
		// getJSONArray throws JSONException when t is absent, leaving the list, the maps and
		// checked unchanged.
		JSONArray data = jo.getJSONArray(t);
		List<District> feed = toList(data);
		this.districts = feed;
		this.checked = true;
	}

	public static MyDistricts make(String t, JSONObject jo) {
		return jo == null ? null : new MyDistricts(t, jo);
	}

	public static MyDistricts dummy() {
		if (dummy == null) {
			dummy = new MyDistricts();
		}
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
		if (o != null && o instanceof MyDistricts) {
			String oid = ((MyDistricts) o).id;
			return (this.id == null && oid == null)
					|| (this.id != null && this.id.equals(oid));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.id != null ? this.id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyDistricts> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyDistricts> {
		@Override
		public int compare(MyDistricts lhs, MyDistricts rhs) {
			String name1 = lhs.getName();
			String name2 = rhs.getName();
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

	public District getItem(int index) {
		// Also guards against a null list, which the no-argument constructor leaves in place.
		return (districts == null || index < 0 || index > districts.size() - 1) ? null
				: districts.get(index);
	}

	public List<District> getItems() {
		return districts;
	}

	public void clear() {
		// The maps are cleared only together with a non-null list, so after the no-argument
		// constructor clear does nothing.
		if (districts != null){
			pairlist.clear();
			districtmap.clear();		
			districts.clear();
		}
	}
	public boolean isEmpty() {
		return districts == null || districts.isEmpty();
	}
}
