/*
 * Binds a list of strings to rows of a single text view, reusing recycled rows through a holder
 * kept in each row's tag.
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
 * The pickup-point types of ChangePickBookAddressActivity, one name per row. The screen handles
 * the row clicks.
 */
public class ChangePickAppartmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> appartmentList;

	public ChangePickAppartmentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<String> appartmentList) {
		this.appartmentList = appartmentList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for before setData, and getView can
		// rely on the list being set.
		return appartmentList == null ? 0 : appartmentList.size();
	}

	@Override
	public Object getItem(int position) {
		return appartmentList == null ? null : appartmentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its text view is looked up once. A recycled row brings its
		// holder in the tag, which saves the lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_change_pick_appart_item, parent, false);
			holder = new ViewHolder();
			holder.textPickName = (TextView) convertView.findViewById(R.id.text_pick_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textPickName.setText(appartmentList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textPickName;
	}
}
