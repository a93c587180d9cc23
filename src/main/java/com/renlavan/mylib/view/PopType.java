package com.renlavan.mylib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of categories (PrePayBookOnLineActivity's class filter). A tap on an entry
 * closes the popup and reports the entry's index to the OnPoTypeItemClickListener.
 */
public class PopType extends PopupWindow {

	/**
	 * Told which entry was picked.
	 */
	public interface OnPoTypeItemClickListener {
		/**
		 * @param index position of the picked entry in the list given to addItems
		 */
		void onItemClick(int index);
	}

	private final List<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private OnPoTypeItemClickListener onItemClickListener;

	public PopType(Context context) {
		super(context);
		ListView listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position);
				}
			}
		});
		setContentView(listView);
		setWidth((int) (140 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnItemClickListener(OnPoTypeItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Shows these entries, in this order, in place of the previous ones, so the indices reported
	 * to the listener are indices into this list.
	 */
	public void addItems(List<String> list) {
		items.clear();
		items.addAll(list);
		adapter.notifyDataSetChanged();
	}
}
