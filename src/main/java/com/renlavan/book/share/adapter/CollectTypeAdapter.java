/*
 * Shows book categories as rows of category name and book count, taken from the list passed to
 * setData. getView reuses convertView and keeps its child views in a ViewHolder tag, so each row
 * view is inflated only once.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BookType;

import java.util.List;

public class CollectTypeAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<BookType> bookTypes;
	private boolean isEdit = false;

	public CollectTypeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	public void setData(List<BookType> bookTypes){
		this.bookTypes = bookTypes;
	}
	
	@Override
	public int getCount() {
		return bookTypes == null ? 0 : bookTypes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no data is set; otherwise the position must be within the list.
		return bookTypes == null ? null : bookTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated only when none is offered for reuse; reused views carry their
		// holder as the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_collection_type_item, null);
			holder = new ViewHolder();
			holder.textBookCount = (TextView) convertView.findViewById(R.id.text_collection_number);
			holder.textBookType = (TextView) convertView.findViewById(R.id.text_collection_name);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The count is turned into text by string concatenation, so setText gets a String.
		holder.textBookCount.setText(bookTypes.get(position).getCatenum()+"");
		holder.textBookType.setText(bookTypes.get(position).getCatename());
		return convertView;
	}
	
	class ViewHolder {
		TextView textBookCount;
		TextView textBookType;
	}

	
}
