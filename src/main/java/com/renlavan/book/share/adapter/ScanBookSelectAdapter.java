/*
 * Lists scanned book records as single-line rows that show only each title. setData keeps the list
 * by reference, getCount and getItem treat an unset list as empty, and each recycled row gets its
 * title view back from a holder in its tag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.MyStudyScanBookMo;

import java.util.List;

public class ScanBookSelectAdapter extends BaseAdapter{
	private Context context;
	private List<MyStudyScanBookMo> bookLists;
	private LayoutInflater inflater;
	
	public ScanBookSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<MyStudyScanBookMo> bookLists) {
		this.bookLists = bookLists;
	}

	@Override
	public int getCount() {
		return bookLists == null ? 0 : bookLists.size();
	}

	@Override
	public Object getItem(int position) {
		return bookLists == null ? null : bookLists.get(position);	
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies a row only for the current data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_scan_book_select_item,null);
			holder = new ViewHolder();
			holder.textBookName = (TextView) convertView.findViewById(R.id.text_select_book_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();			
		}
		
		// bookLists is non-null here because getCount returns 0 while it is unset, so the list
		// view asks for no rows.
		holder.textBookName.setText(bookLists.get(position).getTitle());
		return convertView;
	}
	
    class ViewHolder {
        TextView textBookName;
    }

}
