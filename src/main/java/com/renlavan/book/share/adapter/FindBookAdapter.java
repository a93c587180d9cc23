/*
 * Feeds a list view with book search results: setData stores the caller's list, getCount and
 * getItem read it, and getView fills a recycled row with cover, title, author and one of two
 * detail layouts. The detail layout depends on the fragment's getFindType() at bind time, so the
 * adapter keeps a reference to that fragment. Each row's looked-up views are cached in a
 * ViewHolder stored in the row's tag.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.FindBook;
import com.renlavan.book.share.fragment.FindBooksFragment;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindBookAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. It is null until setData, and getCount then reports zero
	 * rows, so getView, which indexes it directly, is not asked for any row.
	 */
	private List<FindBook> findbookList;
	private FindBooksFragment mFragment;

	private LayoutInflater inflater;
	private Context context;

	public FindBookAdapter(Context context,FindBooksFragment fragment) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mFragment = fragment;
	}

	/**
	 * Only swaps the reference; nothing here refreshes the list view.
	 */
	public void setData(List<FindBook> bookList) {
		this.findbookList = bookList;
	}

	public int getCount() {
		return findbookList == null ? 0 : findbookList.size();
	}

	public Object getItem(int position) {
		return findbookList == null ? null : findbookList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout parameters without adding it, which the list does itself.
			convertView = inflater.inflate(R.layout.layout_find_book_item,
					parent, false);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView
					.findViewById(R.id.item_image_find_book);
			holder.textBookName = (TextView) convertView
					.findViewById(R.id.item_text_find_book_name);
			holder.textBookAuther = (TextView) convertView
					.findViewById(R.id.item_text_find_book_auther);
			holder.textBookExtinfo = (TextView) convertView
					.findViewById(R.id.item_text_find_book_extinfo);
			holder.textBookFromlib = (TextView) convertView
					.findViewById(R.id.item_text_find_book_lib);
			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// 图片处理
			String sImage = findbookList.get(position).getBookjpgs();
			// Only paths starting with "/" are fetched, so "/a.jpg" becomes the base followed by
			// "/pics/htdocs//a.jpg". Null, "" or any other path shows no_img, which also replaces
			// a cover left by a recycled row.
			if (sImage != null && !sImage.equals("")
					&& sImage.startsWith("/")) {
				String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example",
						sImage);
				Log.e("imgUrl", imgUrl);
				ImageLoader.getInstance().displayImage(imgUrl,
						holder.imageBook, ImageLoadUtils.getOptions());
			} else {
				holder.imageBook.setImageResource(R.drawable.no_img);
			}
			// 其它
			holder.textBookName.setText(findbookList.get(position).getTitle());
			holder.textBookAuther
					.setText(findbookList.get(position).getAuthor());

			// Both branches set the library line's visibility, because a recycled row may come
			// from the other mode. In mode 1 the extra line is the loan_counts_prefix text
			// followed by the loan count, and the library line is hidden. Otherwise it shows the
			// create date, and the library line reads book_from_lib followed by the library name.
			if (mFragment.getFindType() == 1) {
				holder.textBookExtinfo.setText(context.getResources()
						.getString(R.string.loan_counts_prefix)
						+ findbookList.get(position).getLoancount());
				holder.textBookFromlib.setText("");
				holder.textBookFromlib.setVisibility(View.GONE);
			} else {
				holder.textBookExtinfo.setText(findbookList.get(position)
						.getCreatedate());
				holder.textBookFromlib.setVisibility(View.VISIBLE);
				holder.textBookFromlib.setText(context.getResources()
						.getString(R.string.book_from_lib)
						+ findbookList.get(position).getLibname());
			}

		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookAuther;
		TextView textBookExtinfo;
		TextView textBookFromlib;
	}

}
