/*
 * Binds the user's shelves to rows of picture, name, book count, description, and praise and
 * favourite numbers, reusing rows through a holder in each row's tag. Each bind sets every view,
 * so a recycled row shows nothing of its previous shelf. The picture goes through the shared
 * ImageLoader or falls back to the placeholder.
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
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The user's own book lists (shelves) on MyListActivity: picture, name, book count, description,
 * praise and favourite counts. Row clicks are the screen's.
 */
public class MyBooksAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MyStudyBookList> bookList;

	public MyBooksAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<MyStudyBookList> bookList) {
		this.bookList = bookList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView only sees positions of a list that has been set.
		return bookList == null ? 0 : bookList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookList == null ? null : bookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The lookups happen once per inflated row; recycled rows bring their holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_my_books_item, parent, false);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
			holder.textMyBookName = (TextView) convertView.findViewById(R.id.item_text_my_books_name);
			holder.textMyBookNum = (TextView) convertView.findViewById(R.id.item_text_my_books_number);
			holder.textMyBookContent = (TextView) convertView.findViewById(R.id.item_text_my_books_content);
			holder.textMyBookRecommendNum = (TextView) convertView
					.findViewById(R.id.item_text_my_books_recommend_number);
			holder.textMyBookFavNum = (TextView) convertView.findViewById(R.id.item_text_my_books_fav_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyStudyBookList shelf = bookList.get(position);
		String sImage = shelf.getPic();
		// Any non-empty picture path is loaded, as for the other shelf lists.
		if (sImage != null && !sImage.equals("")) {
			// The path is appended after "/pics/htdocs/", so "shelf/1.jpg" becomes
			// ".../pics/htdocs/shelf/1.jpg".
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook, ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setImageResource(R.drawable.no_img);
		}
		holder.textMyBookName.setText(shelf.getShelfname());
		// A count of 5 shows as "共5本书".
		holder.textMyBookNum.setText("共" + shelf.getShelfnum() + "本书");
		holder.textMyBookContent.setText(shelf.getDescription());
		// Adding "" turns the number into text. A numeric value passed alone would go to
		// setText(int), which reads it as a string resource id.
		holder.textMyBookRecommendNum.setText(shelf.getPraisenum() + "");
		holder.textMyBookFavNum.setText(shelf.getFavnum() + "");
		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textMyBookName;
		TextView textMyBookNum;
		TextView textMyBookContent;
		TextView textMyBookRecommendNum;
		TextView textMyBookFavNum;
	}
}
