/*
 * Lists Address entries, each showing a point name, a phone number and a full address. The address
 * joins province, city, region and street with no separator. Rows whose primary flag is 1 get a
 * grey background, white text and the default badge, and other rows get a white background and
 * grey text. A separately held selectedPosition then decides which row shows the check image, and
 * setIconClickable shows or hides the icon area on every row. Rows are recycled through
 * convertView with a ViewHolder tag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Address> addressList;
	/**
	 * Index of the checked row. It starts at 0, so the first row shows the check until setSelected
	 * changes it. No range check is made.
	 */
	private int selectedPosition = 0;//默认选中
	private boolean clickable = true;
	public AddressAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<Address> addressList) {
		this.addressList = addressList;
	}
	
	/**
	 * Applies to rows bound after the call.
	 */
	public void setIconClickable(boolean clickable){
		this.clickable = clickable;
	}
	
	public void setSelected(int pos){
		selectedPosition = pos;
	}

	@Override
	public int getCount() {
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list makes List.get throw.
		return addressList == null ? null:addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.layout_address, null);
			holder = new ViewHolder();
			holder.layoutAddressInfo = (LinearLayout) convertView.findViewById(R.id.layout_address_info);
			holder.layoutIconSelected = (LinearLayout) convertView.findViewById(R.id.layout_image_select);
			holder.textPointName = (TextView) convertView.findViewById(R.id.text_point_name);
			holder.textPointPhoneNumber = (TextView) convertView.findViewById(R.id.text_point_phone_number);
			holder.textDefault = (TextView) convertView.findViewById(R.id.text_default);
			holder.textPointAddress = (TextView) convertView.findViewById(R.id.text_point_address);
			holder.imageSelect = (ImageView) convertView.findViewById(R.id.image_select);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getCount returns 0 while addressList is null, so this runs only with a non-null list.
		Address address = addressList.get(position);
		holder.textPointName.setText(address.getPointName());
		holder.textPointPhoneNumber.setText(address.getPointPhone());
		// The parts are concatenated directly, and a null part is rendered as the text "null".
		holder.textPointAddress.setText(address.getProvince() + address.getCity() + address.getRegion() + address.getPointAddr());
		
		if (address.getPrimaryAddr() == 1) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.color_b3b3b3));
			holder.textPointName.setTextColor(context.getResources().getColor(R.color.white));
			holder.textPointPhoneNumber.setTextColor(context.getResources().getColor(R.color.white));
			holder.textPointAddress.setTextColor(context.getResources().getColor(R.color.white));
			holder.textDefault.setVisibility(View.VISIBLE);
			// The check image shown here is overridden below by the selectedPosition test, so only
			// that test decides the final check mark.
			holder.imageSelect.setVisibility(View.VISIBLE);
		}else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.textPointName.setTextColor(context.getResources().getColor(R.color.color_737373));
			holder.textPointPhoneNumber.setTextColor(context.getResources().getColor(R.color.color_737373));
			holder.textPointAddress.setTextColor(context.getResources().getColor(R.color.color_737373));
			holder.textDefault.setVisibility(View.GONE);
			holder.imageSelect.setVisibility(View.GONE);
		}
		if (clickable) {
			holder.layoutIconSelected.setVisibility(View.VISIBLE);
		}else {
			holder.layoutIconSelected.setVisibility(View.GONE);
		}
		// For example, with selectedPosition 2 only the third row shows the check, whichever row
		// is primary.
		if (position == selectedPosition) {
			holder.imageSelect.setVisibility(View.VISIBLE);
		}else {
			holder.imageSelect.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout layoutAddressInfo;
		LinearLayout layoutIconSelected;
		TextView textPointName;
		TextView textPointPhoneNumber;
		TextView textDefault;
		TextView textPointAddress;
		ImageView imageSelect;
	}
}
