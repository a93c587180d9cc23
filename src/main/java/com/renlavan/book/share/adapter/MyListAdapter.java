/*
 * Shows the first three of the user's book lists, each as a cover, the list name and a "共N本" book
 * count. The cover size is computed once from the screen width in the constructor, and data comes
 * in through setData. getView inflates or reuses a row, binds it by position and makes the cover
 * open MyListDetailActivity for that list through the host activity with request code 15.
 */
package com.renlavan.book.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.mystudy.MyListActivity;
import com.renlavan.book.share.activity.mystudy.MyListDetailActivity;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class MyListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MyStudyBookList> bookLists;
	/**
	 * Activity used to start the detail screen, so the result is delivered to it.
	 */
	private Activity mActivity;

	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;

	/**
	 * Built once and applied to the cover of every new row, so all covers share one size.
	 */
	RelativeLayout.LayoutParams lp;

	public MyListAdapter(Context context, Activity mActivity) {
		this.context = context;
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();
		// 边距宽度
		int sruccess_view_edge_margin = context.getResources()
				.getDimensionPixelSize(R.dimen.margin_5);
		// For example, a width of 1080 and a 10 px margin_5 give (1080 - 20) / 3 = 353 per cover,
		// and the 105:135 ratio gives a height of (int)(353 * 135 / 105) = 453.
		int imageW = (width - sruccess_view_edge_margin * 2) / 3;
		int imageH = (int) (imageW * 135f / 105f);
		lp = new RelativeLayout.LayoutParams(imageW, imageH);
	}

	public void setData(List<MyStudyBookList> bookLists) {
		this.bookLists = bookLists;
	}

	@Override
	public int getCount() {
		// Caps the rows at three: null gives 0, 2 lists give 2, and 5 lists give 3.
		return bookLists == null ? 0
				: bookLists.size() <= 3 ? bookLists.size() : 3;
	}

	@Override
	public Object getItem(int position) {
		return bookLists == null ? null : bookLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GoViewHolder goHolder = null;
		int type = getItemViewType(position);
		// A null convertView means there is nothing to reuse, so the row is inflated and its views
		// are found once and kept in the tag; otherwise the kept holder is read back.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.layout_my_list_books_item, null);
				holder = new ViewHolder();
				holder.imageBook = (ImageView) convertView
						.findViewById(R.id.image_list_book);
				holder.textListName = (TextView) convertView
						.findViewById(R.id.text_list_books_name);
				holder.textListBookCount = (TextView) convertView
						.findViewById(R.id.text_list_books_number);

				holder.imageBook.setLayoutParams(lp);
				convertView.setTag(holder);
				break;
			case TYPE_2:
				Log.e("getView", "======================================");
				convertView = inflater.inflate(
						R.layout.layout_my_list_books_item2, null);
				goHolder = new GoViewHolder();
				goHolder.layoutMore = (LinearLayout) convertView
						.findViewById(R.id.layout_more_list);

				goHolder.layoutMore.setLayoutParams(lp);
				convertView.setTag(goHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				goHolder = (GoViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			String sImage = bookLists.get(position).getPic();
			// A null or empty pic falls back to no_img, which also replaces a cover left over from
			// a recycled row.
			if (sImage != null && !sImage.equals("")) {
				String imgUrl = String.format("%s/pics/htdocs/%s",
						"https://library.example", sImage);
				Log.e("imgUrl", imgUrl);
				ImageLoader.getInstance().displayImage(imgUrl,
						holder.imageBook, ImageLoadUtils.getOptions());
			} else {
				holder.imageBook.setImageResource(R.drawable.no_img);
			}
			holder.textListName.setText(bookLists.get(position).getShelfname());
			holder.textListBookCount.setText("共" + bookLists.get(position).getShelfnum()+"本");

			// Set on every bind so that a reused cover opens the list now at this position, sent
			// as the "bookList" extra with "isAddCover" set to true.
			holder.imageBook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MyListDetailActivity.class);
					intent.putExtra("bookList",
							bookLists.get(position));
					intent.putExtra("isAddCover", true);
					mActivity.startActivityForResult(intent, 15);
				}
			});

			break;
		case TYPE_2:
			goHolder.layoutMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyListActivity.class);
					mActivity.startActivityForResult(intent, 15);
				}
			});
			break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textListName;
		TextView textListBookCount;
	}

	class GoViewHolder {
		LinearLayout layoutMore;
	}

}
