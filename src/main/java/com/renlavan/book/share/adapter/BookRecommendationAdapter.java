/*
 * Feeds a list of Book records into rows showing a cover, title, author and summary. setData swaps
 * the list reference without refreshing, and getView reuses rows through a ViewHolder kept in the
 * view tag. Each row either loads a remote cover through the shared Universal Image Loader
 * instance or shows a placeholder panel carrying the title. The placeholder is used when the book
 * has no usable image path.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Book;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookRecommendationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setData is called; getCount and getItem then act as if the list were empty.
	 */
	private List<Book> recbooks;
	private Context context;

	public BookRecommendationAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<Book> recbooks) {
		this.recbooks = recbooks;
	}

	@Override
	public int getCount() {
		return recbooks == null ? 0 : recbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return recbooks == null ? null : recbooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_book_recommendation_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
			viewHolder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			viewHolder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_book_auther);
			viewHolder.textBookIntro = (TextView) convertView.findViewById(R.id.item_text_book_intro);
			viewHolder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
			viewHolder.textCoverTitle = (TextView) convertView.findViewById(R.id.item_cover_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A cover is loaded only for a non-null, non-empty path that starts with "/". For example,
		// "covers/a.jpg" or "" goes to the placeholder branch.
		String sImage = recbooks.get(position).getBookjpgs();
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			// Both branches set both visibilities, since a recycled row may last have shown the
			// other branch.
			viewHolder.imageBook.setVisibility(View.VISIBLE);
			viewHolder.layoutShowNoImage.setVisibility(View.GONE);
			// The path is appended after "/pics/htdocs/" with its leading slash kept, so "/a.jpg"
			// ends the URL in "htdocs//a.jpg".
			String imgUrl= String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			Log.e("imgUrl",imgUrl);
			// The cover loads through the library's singleton with the display options shared from
			// ImageLoadUtils.
			ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imageBook,
					ImageLoadUtils.getOptions());
		} else {
			viewHolder.imageBook.setVisibility(View.GONE);
			viewHolder.layoutShowNoImage.setVisibility(View.VISIBLE);
			// Only the placeholder branch sets the cover title. On an image row, the title text
			// left from an earlier bind stays in the hidden panel.
			String title = recbooks.get(position).getTitle();
			viewHolder.textCoverTitle.setText(title);
		}
		// Title, author and summary are set on every bind whichever branch ran, so recycled rows
		// never keep old text here.
		viewHolder.textBookName.setText(recbooks.get(position).getTitle());
		viewHolder.textBookAuther.setText(recbooks.get(position).getAuthor());
		viewHolder.textBookIntro.setText(recbooks.get(position).getSummary());
		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookAuther;
		TextView textBookIntro;
		LinearLayout layoutShowNoImage; //显示无封面
		TextView textCoverTitle; //封面标题
	}

}
