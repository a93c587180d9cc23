/*
 * Supplies rows for a friends list view. Each row is inflated from layout_find_book_friends_item,
 * and its photo and text views are looked up once and kept in a ViewHolder stored in the row's
 * tag. getView returns the row after these lookups without writing any data into the views.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.mylib.view.RoundImageView;

import java.util.HashMap;
import java.util.Map;

public class FindFriendsAdapter extends BaseAdapter {
	Map<Integer, Boolean> selectRecord = new HashMap<Integer, Boolean>();
	private LayoutInflater inflater;
	private Context context;

	public FindFriendsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root, the item layout's own layout_width and layout_height are not
			// resolved against a parent; the list supplies parameters when it adds the row.
			convertView = inflater.inflate(
					R.layout.layout_find_book_friends_item, null);
			holder = new ViewHolder();
			holder.imageHeader = (RoundImageView) convertView
					.findViewById(R.id.image_friends_photo);
			holder.textStudyName = (TextView) convertView
					.findViewById(R.id.text_friends_study_name);
			holder.textBookCount = (TextView) convertView
					.findViewById(R.id.text_friends_study_name);
			holder.textDistance = (TextView) convertView
					.findViewById(R.id.text_friends_study_distance);
			holder.textLocation = (TextView) convertView
					.findViewById(R.id.text_friends_study_location);
			holder.textDis = (TextView) convertView
					.findViewById(R.id.text_friends_study_dis);
			
			// Reused rows come back through convertView carrying this holder, so the lookups run
			// once per inflated row rather than once per bind.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		return convertView;
	}

	/**
	 * Package-private fields, written only in getView when a row is first inflated.
	 */
	class ViewHolder {
		RoundImageView imageHeader;
		TextView textStudyName;
		TextView textBookCount;
		TextView textDistance;
		TextView textLocation;
		TextView textDis;
	}
}
