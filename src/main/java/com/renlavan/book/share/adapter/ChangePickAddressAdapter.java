/*
 * Lists District entries with name, address, description, formatted distance and district. Each
 * row carries a button that reports its District and position to the SetDefaultListener given at
 * construction. setData swaps the list without refreshing, and getView reuses rows through a
 * ViewHolder kept in the view tag. The adapter only forwards the button press; the effect of
 * setting a default rests with the listener.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.District;
import com.renlavan.mylib.util.DistanceUtil;

import java.util.List;

public class ChangePickAddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<District> districtData;
	private Context context;
	/**
	 * Receives the press from every row's set-default button.
	 */
	private SetDefaultListener listener;

	public ChangePickAddressAdapter(Context context, SetDefaultListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<District> districtData) {
		this.districtData = districtData;
	}

	@Override
	public int getCount() {
		return districtData == null ? 0 : districtData.size();
	}

	@Override
	public Object getItem(int position) {
		return districtData == null ? null : districtData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_find_book_location_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textName = (TextView) convertView.findViewById(R.id.text_get_book_name);
			viewHolder.textAddress = (TextView) convertView.findViewById(R.id.text_get_book_address);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.text_get_book_time);
			viewHolder.textDistance = (TextView) convertView.findViewById(R.id.text_get_book_distance);
			viewHolder.textDistrict = (TextView) convertView.findViewById(R.id.text_get_book_district);
			viewHolder.btnSetDefault = (Button) convertView.findViewById(R.id.btn_set_default_location_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textName.setText(districtData.get(position).getAppartment());
		viewHolder.textAddress.setText(districtData.get(position).getAddress());
		// The time field is filled from the District's description.
		viewHolder.textTime.setText(districtData.get(position).getDescription());
		// The raw distance goes through DistanceUtil.getDistance before display.
		viewHolder.textDistance.setText(DistanceUtil.getDistance(districtData.get(position).getDistance()));
		viewHolder.textDistrict.setText(districtData.get(position).getDistrict());
		// A fresh click listener is attached on every bind, replacing the one from the row's
		// previous position. A press therefore reports the position the row shows now. The
		// listener captures position, which is why it is final, and reads districtData at click
		// time. The District passed is whatever the current list holds at that index.
		viewHolder.btnSetDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.setDefault(districtData.get(position), position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView textName;
		TextView textAddress;
		TextView textTime;
		TextView textDistance;
		TextView textDistrict;
		Button btnSetDefault;
	}

	/**
	 * Callback for a row's button, receiving that row's District and its list position.
	 */
	public interface SetDefaultListener {
		public void setDefault(District district, int position);
	}
}
