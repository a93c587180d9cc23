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

/**
 * Lists unrecognized ISBNs with a delete toggle on each row. The selected ISBNs are collected in
 * selectList.
 */
public class UnIsbnAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<UnKnownISBN> unKnownISBN;
	private Map<Integer, View> rootView = new HashMap<Integer, View>();// 保存每个position对应的根节点
	private Map<Integer, Boolean> selectView = new HashMap<Integer, Boolean>();// 每个position的选中状态
	private boolean isDelete = false;// 是否点击了删除按钮
	private boolean isDeleteAll = false;// 是否点击了删除全部按钮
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

	public void setDeleteAll(boolean isDeleteAll) {
		this.isDeleteAll = isDeleteAll;
	}
	
	public boolean getDeleteAll() {
		return this.isDeleteAll;
	}
	
	/**
	 * Returns the adapter's own list, so the caller sees later taps and rebuilds.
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
		// Rows are cached per position in rootView instead of using convertView, so a position
		// always gets back its own view. setData does not clear this cache.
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
			holder.btnDelete.setImageResource(R.drawable.icon_delete_select);
			// Cleared before refilling so repeated binds leave each ISBN in the list once. Earlier
			// single taps are overwritten.
			selectList.clear();
			for(UnKnownISBN item:unKnownISBN){
				selectList.add(item.getIsbn());
			}
			holder.btnDelete.setFocusable(true);
		} else {
			holder.btnDelete
					.setImageResource(R.drawable.icon_delete_normal);
			selectView.clear();
		}
		final ViewHolder clickHolder=holder;
		selectView.clear();
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectView is cleared on every bind, so after a redraw the first tap on a row
				// selects it again.
				Boolean isSelect = selectView.get(position);
				// 点击一个，选中一个，再点击一次，取消选中
				if (isSelect == null) {
					selectView.put(position, true);
					clickHolder.btnDelete.setImageResource(R.drawable.icon_delete_select);
					selectList.add(unKnownISBN.get(position).getIsbn());
				} else if (isSelect) {
					selectView.put(position, false);
					clickHolder.btnDelete.setImageResource(R.drawable.icon_delete_normal);
					// remove drops only the first equal string, so a duplicated ISBN leaves its
					// other copies in the list.
					selectList.remove(unKnownISBN.get(position).getIsbn());
				}else{
					selectView.put(position, true);
					clickHolder.btnDelete.setImageResource(R.drawable.icon_delete_select);
					selectList.add(unKnownISBN.get(position).getIsbn());
				}
			}
		});
		rootView.put(position, theView);
		return theView;
	}

	class ViewHolder {
		ImageView btnDelete;
		TextView textbookisbn;
	}
	

}
