/*
 * Lists Preferences entries as single-text rows, each showing the entry's key value. setData
 * replaces the list reference without refreshing, and getCount reports zero until it is called.
 * getView reuses rows through a one-field ViewHolder stored in the view tag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Preferences;

import java.util.List;

public class BookTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds Preferences entries; null means an empty list for getCount and getItem.
	 */
	private List<Preferences> recbooks;
	private Context context;

	public BookTypeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<Preferences> recbooks) {
		this.recbooks = recbooks;
	}

	@Override
	public int getCount() {
		return recbooks == null ? 0 : recbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return recbooks == null ? null : recbooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates only when no recycled row is offered, caching the text view in the tag for
		// later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_book_type_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textrecbooksName = (TextView) convertView.findViewById(R.id.item_text_book_type_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reached only for positions below getCount, so the list is non-null here.
		viewHolder.textrecbooksName.setText(recbooks.get(position).getKeyValue());
		return convertView;
	}

	class ViewHolder {
		TextView textrecbooksName;
	}

}
