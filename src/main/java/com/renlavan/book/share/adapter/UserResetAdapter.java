/*
 * Binds UserReset records into rows of layout_user_reset_item, each with two texts and a selection
 * icon, caching the views in a holder kept in the row's tag. setData only swaps the list
 * reference, so the selection lives in the records themselves. A change to an entry's isSelect
 * appears after the next notifyDataSetChanged, when getView redraws each visible row's icon from
 * that flag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.UserReset;

import java.util.List;

/**
 * The accounts found for a password reset on ChooseAndChangeCardActivity: user name, mobile and
 * a mark on the one the screen has selected (UserReset.isSelect).
 */
public class UserResetAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UserReset> userResetList;

	public UserResetAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<UserReset> userResetList) {
		this.userResetList = userResetList;
	}

	@Override
	public int getCount() {
		return userResetList == null ? 0 : userResetList.size();
	}

	@Override
	public Object getItem(int position) {
		return userResetList == null ? null : userResetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_user_reset_item, parent, false);
			holder = new ViewHolder();
			holder.textCardNumber = (TextView) convertView.findViewById(R.id.text_card_number);
			// The mobile number goes into the view with id text_add_time and the user name into
			// text_card_number, as the layout's ids stand.
			holder.textMobile = (TextView) convertView.findViewById(R.id.text_add_time);
			holder.imageSelect = (ImageView) convertView.findViewById(R.id.image_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserReset userReset = userResetList.get(position);
		holder.textCardNumber.setText(userReset.getUname());
		holder.textMobile.setText(userReset.getUmob());
		// Both branches set the icon because a recycled row still shows the icon of the row it
		// last displayed. Setting only the selected case would leave stale green marks on
		// unselected accounts.
		if (userReset.isSelect()) {
			holder.imageSelect.setImageResource(R.drawable.icon_select_green);
		} else {
			holder.imageSelect.setImageResource(R.drawable.icon_not_select);
		}
		return convertView;
	}

	class ViewHolder {
		TextView textCardNumber;
		TextView textMobile;
		ImageView imageSelect;
	}
}
