/*
 * Gathers PackageLog entries into one list that the constructor, parse and add all append to. Each
 * array entry becomes a new PackageLog filled in by savePackageLog. Only parse sets checked, and
 * clear empties the list without resetting checked. Instances compare and hash by id, and
 * sortByName orders lists by name, ignoring case.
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

public class MyPackageLog  extends Data implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	private String name;
	private String type;
	private boolean checked;
	private String tag;
	private static MyPackageLog dummy;
	List<PackageLog> packagelogitems;

	public MyPackageLog(){
		packagelogitems=new ArrayList<PackageLog>();
	}
	public MyPackageLog(String tag,JSONObject json){
		this.tag=tag;
		// The list must exist before getItems runs, because toList appends into this field.
		packagelogitems=new ArrayList<PackageLog>();
		getItems(json);
	}

	private void getItems(JSONObject json){
		JSONArray data = json.optJSONArray(tag);
		// A missing tag leaves the list empty and checked false.
		if (data != null)
			toList(data);
	}

	private List<PackageLog> toList(JSONArray array) {
		for(int i =0;i<array.length();i++){
				PackageLog packageLog=new PackageLog();
				// A non-object entry reaches savePackageLog as null, since optJSONObject returns
				// null for it.
				packageLog.savePackageLog(array.optJSONObject(i));
			    packagelogitems.add(packageLog);
		}
		// Returns the shared field, so the caller sees earlier entries as well as the new ones.
		return packagelogitems;
	}
	

	public void parse(String tag,JSONObject json)  throws JSONException{
		JSONArray data=json.getJSONArray(tag);
		toList(data);
		// Only reached if the tag held an array; otherwise getJSONArray throws first and checked
		// stays as it was.
		setChecked(true);
	}

	public static MyPackageLog make(String tag, JSONObject json) {
		return json == null ? null : new MyPackageLog(tag, json);
	}

	public static MyPackageLog dummy(){
		if (dummy == null) {
			dummy = new MyPackageLog();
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
		if (object != null && object instanceof MyPackageLog) {
			String oid = ((MyPackageLog) object).id;

			if (this.id != null || oid != null) {
				// A null id on exactly one side makes the instances unequal.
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

	public static void sortByName(List<MyPackageLog> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyPackageLog> {
		@Override
		public int compare(MyPackageLog lhs, MyPackageLog rhs) {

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

	public PackageLog getItem(int position){
		// Returns null for any position outside 0..size-1 rather than throwing.
		if(position>=0&&position<=this.packagelogitems.size()-1)
			return packagelogitems.get(position);
		else
			return null;
	}

	public List<PackageLog> getItems(){
		
		return packagelogitems;
	}
	public boolean add(PackageLog packageLog){
		
		// Appends without a null check; every constructor creates the list, so it is present
		// unless clear has been called on a null list.
		return packagelogitems.add(packageLog);
	}
	
	public void clear(){
		// Leaves checked set, so a cleared instance still reports checked.
		if(packagelogitems!=null)
			packagelogitems.clear();
	}
	public boolean isEmpty(){
		// A null list counts as empty.
		return packagelogitems!=null?packagelogitems.isEmpty():true;
	}
	
}
