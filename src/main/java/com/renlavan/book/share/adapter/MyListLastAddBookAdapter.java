/*
 * Shows up to three recently added books as equal-width grid cells, each with a title and either a
 * cover loaded from the server or a placeholder carrying the title. Cell and image sizes are
 * computed once in the constructor from the screen width. The caller hands the books in through
 * setData, and getView binds each cell by position.
 */
package com.renlavan.book.share.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.BookList;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyListLastAddBookAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BookList> bookLists;
	private Activity mActivity;

	AbsListView.LayoutParams lp2;
	AbsListView.LayoutParams lp1;
	RelativeLayout.LayoutParams imagelp2;
	LinearLayout.LayoutParams imagelp1;

	public MyListLastAddBookAdapter(Context context, Activity mActivity) {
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
		// Cells split the width, minus a margin_5 on each side, into thirds with a 105:135 aspect.
		// For example, a width of 1080 and a 10 px margin give lW 353 and lH 453, and the image
		// then gets (int)(353 * 70 / 105) = 235 by (int)(235 * 10 / 7) = 335.
		int lW = (width - sruccess_view_edge_margin * 2) / 3;
		int lH = (int) (lW * 135f / 105f);
		LogUtil.e("MyListLastAddBookAdapter", "====imageW:" + lW + "=====imageH:"
				+ lW);
		lp2 = new AbsListView.LayoutParams(lW, lH);
		lp1 = new AbsListView.LayoutParams(lW, lH);
		int imageW = (int) (lW * 70f / 105f );
		int imageH = (int) (imageW * 10f / 7f);
		imagelp2 = new RelativeLayout.LayoutParams(imageW,imageH);
		imagelp1 = new LinearLayout.LayoutParams(imageW,imageH);
	}

	public void setData(List<BookList> bookLists) {
		this.bookLists = bookLists;
	}

	@Override
	public int getCount() {
		// Shows at most three books: null gives 0, 2 books give 2, and 7 books give 3.
		return bookLists == null ? 0 : (bookLists.size() < 3 ? bookLists.size()
				: 3);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New cells get the computed sizes and centred content once and keep them when recycled,
		// since each bind changes only text and visibility.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_my_list_last_add_books_item, null);
			holder = new ViewHolder();
			holder.layoutBook = (LinearLayout) convertView
					.findViewById(R.id.layout_book);
			holder.imageBook = (ImageView) convertView
					.findViewById(R.id.item_image_book);
			holder.textListName = (TextView) convertView
					.findViewById(R.id.item_text_book_name);

			holder.layoutBook.setLayoutParams(lp1);
			holder.imageBook.setLayoutParams(imagelp1);
			holder.layoutBook.setGravity(Gravity.CENTER_HORIZONTAL);
			
			holder.layoutShowNoImage = (LinearLayout) convertView
					.findViewById(R.id.item_show_no_image);
			holder.textCoverTitle = (TextView) convertView
					.findViewById(R.id.item_cover_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textListName.setText(bookLists.get(position).getTitle());
		String sImage = bookLists.get(position).getBookjpgs();
		// Only a non-empty path beginning with "/" is loaded; both branches set the visibility of
		// the image and the placeholder, so a recycled cell never keeps the other state.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			holder.imageBook.setVisibility(View.VISIBLE);
			holder.layoutShowNoImage.setVisibility(View.GONE);
			String imgUrl = String.format("%s/pics/htdocs/%s",
					"https://library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook,
					ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setVisibility(View.GONE);
			holder.layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = bookLists.get(position).getTitle();
			holder.textCoverTitle.setText(title);
		}
		return convertView;
	}
	class ViewHolder {
		LinearLayout layoutBook;
		ImageView imageBook;
		TextView textListName;
		LinearLayout layoutShowNoImage;
		TextView textCoverTitle;
	}
}
