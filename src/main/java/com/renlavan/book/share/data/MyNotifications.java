/*
 * Gathers Notification objects into one list that the constructor, parse and add all append to.
 * Each array entry becomes a new Notification filled in by saveNoti. The checked flag is set
 * whenever an array is read, and clear empties the list and resets checked. Instances compare and
 * hash by id, and sortByName orders lists by name, ignoring case.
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

public class MyNotifications  extends Data implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	private String name;
	private String type;
	private boolean checked;
	private String tag;
	private static MyNotifications dummy;
	List<Notification> notiitems;

	public MyNotifications(){
		notiitems=new ArrayList<Notification>();
	}
	public MyNotifications(String tag,JSONObject json){
		this.tag=tag;
		// The list must exist before getItems runs, because toList appends into this field rather
		// than building a new list.
		notiitems=new ArrayList<Notification>();
		getItems(json);
	}

	private void getItems(JSONObject json){
		JSONArray data = json.optJSONArray(tag);
		if (data != null)
			toList(data);
		// Set even when the tag is absent, so a freshly constructed instance always reports
		// checked.
		setChecked(true);
	}

	private List<Notification> toList(JSONArray array) {
		// Each entry is saved into a new Notification; a non-object entry hands null to saveNoti.
		for(int i =0;i<array.length();i++){
				Notification noti=new Notification();
				noti.saveNoti(array.optJSONObject(i));
			    notiitems.add(noti);
		}
		setChecked(true);
		// Returns the shared field itself rather than a copy holding only the new entries.
		return notiitems;
	}
	

	/**
	 * Appends to the existing entries; a missing tag throws JSONException, and checked is only set
	 * if toList runs.
	 */
	public void parse(String tag,JSONObject json)  throws JSONException{
		JSONArray data=json.getJSONArray(tag);
		toList(data);
	}

	public static MyNotifications make(String tag, JSONObject json) {
		return json == null ? null : new MyNotifications(tag, json);
	}

	public static MyNotifications dummy(){
		if (dummy == null) {
			dummy = new MyNotifications();
		}
		return dummy;

	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object object) {
		boolean result = true;
		if (object != null && object instanceof MyNotifications) {
			String oid = ((MyNotifications) object).id;

			// Null ids on both sides make the instances equal; a null id on one side only makes
			// them unequal.
			if (this.id != null || oid != null) {
				if(this.id == null || !this.id.equals(oid))
					result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyNotifications> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyNotifications> {
		@Override
		public int compare(MyNotifications lhs, MyNotifications rhs) {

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
		return  name == null ? "" : name;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public Notification getItem(int position){
		// Returns null for any position outside 0..size-1 rather than throwing.
		if(position>=0&&position<=this.notiitems.size()-1)
			return notiitems.get(position);
		else
			return null;
	}

	public List<Notification> getItems(){
		
		return notiitems;
	}
	public boolean add(Notification item){
		// Recreates the list if it is null, so add always has a list to append to.
		if(notiitems==null) notiitems=new ArrayList<Notification>();
		return notiitems.add(item);
	}
	
	public void clear(){
		if(notiitems!=null)
			notiitems.clear();
		// Resetting checked lets a caller see that the data must be loaded again.
		setChecked(false);
	}
	public boolean isEmpty(){
		// A null list counts as empty.
		return notiitems!=null?notiitems.isEmpty():true;
	}
	
}
