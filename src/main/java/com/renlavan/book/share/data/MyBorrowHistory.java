/*
 * Holds BorrowHistory records parsed from a JSON array under a tag. The tag constructor ignores a
 * missing array and leaves the list empty. parse demands the array, throws JSONException when it
 * is absent, and appends to the same list, so repeated parse calls accumulate records. Only parse
 * sets the checked flag. Equality and hashing use the inherited id, names drive sorting and
 * toString, and dummy() returns one shared instance created on first request.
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

public class MyBorrowHistory extends Data implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    List<BorrowHistory> borrowitems;
    private String tag;
    private boolean checked;
    private String name;
    private String type;
    private static MyBorrowHistory dummy;

    public MyBorrowHistory() {
	borrowitems = new ArrayList<BorrowHistory>();
    }

    public MyBorrowHistory(String tag, JSONObject jo) {
	borrowitems = new ArrayList<BorrowHistory>();
	this.tag = tag;
	getItems(jo);
    }

    private void getItems(JSONObject jo) {
	JSONArray data = jo.optJSONArray(tag);
	if (data != null)
	    toList(data);
    }

    /**
     * Appends to borrowitems and returns that same list. A non-object element reaches
     * saveBorrowHistory as null.
     */
    private List<BorrowHistory> toList(JSONArray ja) {
	for (int i = 0; i < ja.length(); i++) {
	    BorrowHistory p = new BorrowHistory();
	    p.saveBorrowHistory(ja.optJSONObject(i));
	    borrowitems.add(p);
	}
	return borrowitems;
    }

    public void parse(String tag, JSONObject jo) throws JSONException {
	JSONArray data = jo.getJSONArray(tag);
	toList(data);
	this.setChecked(true);
    }

    public static MyBorrowHistory make(String tag, JSONObject jo) {
	return jo == null ? null : new MyBorrowHistory(tag, jo);
    }

    public static MyBorrowHistory dummy() {
	// Every caller shares this single instance, so items added to it remain for later callers.
	if(dummy == null) dummy = new MyBorrowHistory();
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
		// Null ids on both sides count as equal. A null argument or another type never does.
		return o == null || !(o instanceof MyBorrowHistory) ? false
				: ((id == null && ((MyBorrowHistory) o).id == null) || (id != null && id
						.equals(((MyBorrowHistory) o).id)));
	}

	@Override
	public int hashCode() {
		return (id != null) ? id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyBorrowHistory> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyBorrowHistory> {
		@Override
		public int compare(MyBorrowHistory lhs, MyBorrowHistory rhs) {
			// Null names become empty strings and case is ignored, so unnamed entries sort first.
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

    public BorrowHistory getItem(int index) {
	// Any index outside 0 to size-1, including any index on an empty list, returns null.
	return (index >= 0 && index <= borrowitems.size() - 1) ? borrowitems
		.get(index) : null;
    }

    public List<BorrowHistory> getItems() {
	return borrowitems;
    }

    public boolean add(BorrowHistory item) {
	return borrowitems.add(item);
    }

    public void clear() {
	if (borrowitems != null)
	    borrowitems.clear();
    }

    public boolean isEmpty() {
	return (borrowitems != null ? borrowitems.isEmpty() : true);
    }
}
