/*
 * Shows each string of moneyList as one row of layout_popomenu_date_item through a one-field view
 * holder kept in the row's tag. setData replaces the list, getCount and getItem return 0 and null
 * while it is null, and the item id is the position.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;

import java.util.List;

/**
 * The borrowing-fee choices of the fee popup ("免费", "5", "10", "15"), one text per row. The
 * screens handle the row clicks.
 */
public class PopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> moneyList;

	public PopAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<String> moneyList) {
		this.moneyList = moneyList;
	}

	@Override
	public int getCount() {
		return moneyList == null ? 0 : moneyList.size();
	}

	@Override
	public Object getItem(int position) {
		return moneyList == null ? null : moneyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row layout and its date_textView come from the date popup and are reused here
			// for the fee text.
			convertView = inflater.inflate(R.layout.layout_popomenu_date_item, parent, false);
			holder = new ViewHolder();
			holder.textItem = (TextView) convertView.findViewById(R.id.date_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The string is shown as given: with the list 免费, 5, 10, 15, position 2 shows "10".
		holder.textItem.setText(moneyList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textItem;
	}
}
