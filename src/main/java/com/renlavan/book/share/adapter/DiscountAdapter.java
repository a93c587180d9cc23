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
 * The discount choices of the sell-price popup ("原价", "1折" ... "9折"), one text per row. The
 * screens handle the row clicks.
 */
public class DiscountAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> discountList;

	public DiscountAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<String> discountList) {
		this.discountList = discountList;
	}

	@Override
	public int getCount() {
		return discountList == null ? 0 : discountList.size();
	}

	@Override
	public Object getItem(int position) {
		return discountList == null ? null : discountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_popomenu_date_item, parent, false);
			holder = new ViewHolder();
			holder.textItem = (TextView) convertView.findViewById(R.id.date_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textItem.setText(discountList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textItem;
	}
}
