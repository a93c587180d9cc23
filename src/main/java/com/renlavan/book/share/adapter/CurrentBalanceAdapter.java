/*
 * Lists debt records, showing each record's book title, fee and registration time in a reused row
 * view. The caller gives the records to setData and refreshes the list. getView inflates a row
 * only when no view is offered for reuse, and it keeps the looked-up child views in a ViewHolder
 * stored as the row's tag.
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
import com.renlavan.book.share.data.Debt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentBalanceAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<Debt> debtrecords;
	 Map<Integer, Boolean> selectRecord = new HashMap<Integer, Boolean>();
	
	
	
	public CurrentBalanceAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<Debt> debtrecords){
		this.debtrecords = debtrecords;
	}
	
	
	
	@Override
	public int getCount() {
		// With no data set, the list shows zero rows.
		return debtrecords == null ? 0 : debtrecords.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no data is set; otherwise the position must be within the list.
		return debtrecords == null ? null : debtrecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and read back from the tag afterwards.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_current_balance_item, null);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView.findViewById(R.id.image_book);
			holder.textBookName = (TextView) convertView.findViewById(R.id.text_book_name_item);
			holder.textBookDate = (TextView) convertView.findViewById(R.id.text_date_item);
			holder.textBalance = (TextView) convertView.findViewById(R.id.text_balance_item);
			holder.textBookExpertDate = (TextView) convertView.findViewById(R.id.text_expert_date_item);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Values are placed as the record returns them; no formatting happens here.
		holder.textBookName.setText(debtrecords.get(position).getTitle());
		holder.textBalance.setText(debtrecords.get(position).getFee());
		holder.textBookDate.setText(debtrecords.get(position).getRegtime());
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookDate;
		TextView textBalance;
		TextView textBookExpertDate;
	}
	
}
