/*
 * Lists unrecognized ISBNs, each with a delete icon that toggles the row's ISBN in or out of
 * selectList, which getDeleteList hands to the caller. setDelete shows or hides the icons.
 * setDeleteAll makes the next bind select every ISBN, and turning it off clears the selection. Row
 * views are cached per position in rootView rather than recycled through convertView, so each
 * position keeps its own view across binds.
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
import com.renlavan.book.share.data.UnKnownISBN;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnIsbnAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UnKnownISBN> unKnownISBN;
	private Map<Integer, View> rootView = new HashMap<Integer, View>();// 保存每个position对应的根节点
	private boolean isDelete = false;// 是否点击了删除按钮
	private boolean isDeleteAll = false;// 是否点击了删除全部按钮
	private boolean deleteAllFilled = false;// 删除全部时是否已选中所有条目
	/**
	 * Holds ISBN strings matched by equals, so rows that share an ISBN share one selection state.
	 */
	private List<String> selectList;
	public UnIsbnAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		selectList = new ArrayList<String>();
	}

	public void setData(List<UnKnownISBN> UnKnownISBN) {
		this.unKnownISBN = UnKnownISBN;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Resetting deleteAllFilled makes the next bind refill the selection. Turning delete-all off
	 * drops all selections, including single taps.
	 */
	public void setDeleteAll(boolean isDeleteAll) {
		this.isDeleteAll = isDeleteAll;
		this.deleteAllFilled = false;
		if (!isDeleteAll) {
			selectList.clear();
		}
	}
	
	public boolean getDeleteAll() {
		return this.isDeleteAll;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes made by the caller affect the icons
	 * shown on the next bind.
	 */
	public List<String> getDeleteList(){
		return selectList;
	}
	@Override
	public int getCount() {
		return unKnownISBN == null ? 0 : unKnownISBN.size();
	}

	@Override
	public Object getItem(int position) {
		return unKnownISBN == null ? null : unKnownISBN.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The passed convertView is ignored, and the view is looked up by position instead.
		View theView = rootView.get(position);
		final ViewHolder holder;
		if (theView == null) {
			theView = inflater.inflate(
					R.layout.layout_unrecognized_books_item, null);
			holder = new ViewHolder();
			holder.textbookisbn = (TextView) theView
					.findViewById(R.id.text_book_isbn);
			holder.btnDelete = (ImageView) theView
					.findViewById(R.id.image_msg_delete);
			theView.setTag(holder);
		} else {
			holder = (ViewHolder) theView.getTag();
		}
		holder.textbookisbn.setText(unKnownISBN.get(position).getIsbn());
		// 当点击了删除按钮时，将所有的删除按钮都显示
		if (isDelete) {
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.btnDelete.setImageResource(R.drawable.icon_delete_normal);
			holder.btnDelete.setFocusable(true);
		} else {
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnDelete.setFocusable(false);
		}
		// 删除全部时选中所有条目
		if (isDeleteAll) {
			// Filled once per delete-all so each ISBN is in the list once. Earlier single taps are
			// overwritten; later taps are kept across binds.
			if (!deleteAllFilled) {
				selectList.clear();
				for(UnKnownISBN item:unKnownISBN){
					selectList.add(item.getIsbn());
				}
				deleteAllFilled = true;
			}
			// Delete-all does not change visibility; the icons still appear only when isDelete is
			// set.
			holder.btnDelete.setFocusable(true);
		}
		// The icon shows whether the row's ISBN is in selectList, so it survives any rebind.
		holder.btnDelete.setImageResource(selectList.contains(unKnownISBN.get(position).getIsbn())
				? R.drawable.icon_delete_select : R.drawable.icon_delete_normal);
		final ViewHolder clickHolder=holder;
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ISBN is read from the current data at click time, using the position
				// captured at bind time.
				String isbn = unKnownISBN.get(position).getIsbn();
				// 点击一个，选中一个，再点击一次，取消选中
				if (selectList.contains(isbn)) {
					clickHolder.btnDelete.setImageResource(R.drawable.icon_delete_normal);
					// List.remove(Object) removes only the first matching entry.
					selectList.remove(isbn);
				} else {
					clickHolder.btnDelete.setImageResource(R.drawable.icon_delete_select);
					selectList.add(isbn);
				}
			}
		});
		// Caches the view so later binds of this position return the same View instance.
		rootView.put(position, theView);
		return theView;
	}

	class ViewHolder {
		ImageView btnDelete;
		TextView textbookisbn;
	}
	

}
