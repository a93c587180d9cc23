package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlavan.book.share.R;

/**
 * The list adapter of MyOrderActivity. That screen never requests or hands over any records, so
 * the adapter holds none and the list stays empty.
 */
public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	public MyOrderAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_my_order_item, parent, false);
		}
		return convertView;
	}
}
