/*
 * Builds a list of BorrowInfo loans from a JSON array under a tag. During parsing, the return date
 * of loans in state 10 or 2 is replaced with a far-future value. The tag constructor skips a
 * missing array. parse requires the array and appends to the same list, so repeated calls
 * accumulate entries. Only parse marks the object checked. Equality and hashing use the inherited
 * id, names drive sorting and toString, and dummy() returns one shared instance created on first
 * use.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBorrow extends Data implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	List<BorrowInfo> borrowitems;
	private String tag;
	private boolean checked;
	private String name;
	private String type;
	private static MyBorrow dummy;

	public MyBorrow() {
		borrowitems = new ArrayList<BorrowInfo>();
	}

	public MyBorrow(String tag, JSONObject jo) {
		borrowitems = new ArrayList<BorrowInfo>();
		this.tag = tag;
		getItems(jo);
	}

	private void getItems(JSONObject jo) {
		JSONArray data = jo.optJSONArray(tag);
		if (data != null)
			toList(data);
	}

	private List<BorrowInfo> toList(JSONArray ja) {
		for (int i = 0; i < ja.length(); i++) {
			BorrowInfo p = new BorrowInfo();
			p.saveBorrows(ja.optJSONObject(i));
			// The date is rewritten after saveBorrows fills p and before p is stored, so every
			// item in the list already carries the substituted value.
			this.formateReturnDate(p);
			borrowitems.add(p);
		}
		// Returns the whole member list, not just this batch.
		return borrowitems;
	}

	public void parse(String tag, JSONObject jo) throws JSONException {
		JSONArray data = jo.getJSONArray(tag);
		toList(data);
		this.setChecked(true);
	}

	public static MyBorrow make(String tag, JSONObject jo) {
		return jo == null ? null : new MyBorrow(tag, jo);
	}

	public static MyBorrow dummy() {
		if (dummy == null)
			dummy = new MyBorrow();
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
		return o == null || !(o instanceof MyBorrow) ? false
				: ((id == null && ((MyBorrow) o).id == null) || (id != null && id
						.equals(((MyBorrow) o).id)));
	}

	@Override
	public int hashCode() {
		return (id != null) ? id.hashCode() : super.hashCode();
	}

	public static void sortByName(List<MyBorrow> names) {
		Collections.sort(names, new NameComparator());
	}

	private static class NameComparator implements Comparator<MyBorrow> {
		@Override
		public int compare(MyBorrow lhs, MyBorrow rhs) {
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

	public BorrowInfo getItem(int index) {
		// Indexes outside 0 to size-1 return null rather than throwing.
		return (index >= 0 && index <= borrowitems.size() - 1) ? borrowitems
				.get(index) : null;
	}

	public List<BorrowInfo> getItems() {
		return borrowitems;
	}

	public boolean add(BorrowInfo item) {
		return borrowitems.add(item);
	}

	public void clear() {
		if (borrowitems != null)
			borrowitems.clear();
	}

	public boolean isEmpty() {
		return (borrowitems != null ? borrowitems.isEmpty() : true);
	}

	// 状态为10或2时没有归还时间，故取一个较大的值
	private void formateReturnDate(BorrowInfo p) {
		if (p != null) {
			// Only the year is replaced. Month, day and time come from the current clock, so the
			// result varies per call but always starts with 9999 or 9998.
			if (p.getState() == 10) {
				Calendar calendar = Calendar.getInstance();
				// Year 9999 for state 10 versus 9998 for state 2 makes state 10 sort after state
				// 2, and both sort after any earlier year, when the strings are compared.
				calendar.set(Calendar.YEAR, 9999);
				Date date = calendar.getTime();
				// The pattern is year-first and zero-padded, so comparing these strings as text
				// follows time order.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				p.setReturndate(sdf.format(date));
			} else if (p.getState() == 2) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, 9998);
				Date date = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				p.setReturndate(sdf.format(date));
			}

		}
	}
}
