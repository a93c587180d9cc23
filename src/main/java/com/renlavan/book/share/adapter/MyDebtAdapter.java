/*
 * Binds a list of Debt records into rows of layout_my_debt, three TextViews per row, kept in a
 * view holder stored in the row's tag so recycled rows skip the findViewById lookups. setData
 * swaps the backing list. getCount and getItem guard against a null list, while getView reads it
 * without a guard and relies on the list asking only for positions below getCount.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Debt;

import java.util.List;

/**
 * The debt records on MyDebtActivity: what the debt is for, the fee and when it was booked.
 */
public class MyDebtAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Debt> debtrecords;

	public MyDebtAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged. Null shows no rows.
	 */
	public void setData(List<Debt> debtrecords) {
		this.debtrecords = debtrecords;
	}

	@Override
	public int getCount() {
		return debtrecords == null ? 0 : debtrecords.size();
	}

	@Override
	public Object getItem(int position) {
		return debtrecords == null ? null : debtrecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable: after setData or a reorder, the same
		// Debt can get a different id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row. Inflate it with attachToRoot false, because the
		// ListView adds the row itself, then cache the three TextViews in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_my_debt, parent, false);
			holder = new ViewHolder();
			holder.textTitle = (TextView) convertView.findViewById(R.id.text_book_name_item);
			holder.textAmount = (TextView) convertView.findViewById(R.id.text_balance_item);
			holder.textDate = (TextView) convertView.findViewById(R.id.text_date_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Needs no null check, because getCount is 0 while the list is null, so getView is never
		// asked for a row then.
		Debt item = debtrecords.get(position);
		holder.textTitle.setText(item.getTitle());
		holder.textAmount.setText(item.getFee());
		holder.textDate.setText(item.getRegtime());
		return convertView;
	}

	class ViewHolder {
		TextView textTitle;
		TextView textAmount;
		TextView textDate;
	}
}
