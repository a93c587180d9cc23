/*
 * Shows a friend's bookshelves. setData supplies the shelf list and setLocation one location
 * string. getView fills each recycled row with the shelf picture, name, book count, description,
 * praise and favourite counts, distance and that shared location. getCount and getItem treat an
 * unset list as empty, so getView is not called before data arrives. Rows keep their looked-up
 * views in a ViewHolder stored in the view tag.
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
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendsBookListAdapter extends BaseAdapter {

	private List<MyStudyBookList> bookList;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * One value shared by all rows, unlike the per-shelf fields. It is read at bind time, so rows
	 * bound after setLocation show the new value.
	 */
	private String location;

	public FriendsBookListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list by reference without refreshing the view.
	 */
	public void setData(List<MyStudyBookList> bookList) {
		this.bookList = bookList;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	@Override
	public int getCount() {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The root is null, so the row is not measured against a parent's layout parameters at
			// inflate time.
			convertView = inflater.inflate(
					R.layout.layout_friends_book_list_item, null);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView
					.findViewById(R.id.item_image_book);
			holder.textMyBookName = (TextView) convertView
					.findViewById(R.id.item_text_my_books_name);
			holder.textMyBookNum = (TextView) convertView
					.findViewById(R.id.item_text_my_books_number);
			holder.textMyBookDis = (TextView) convertView
					.findViewById(R.id.item_book_list_dis);
			holder.textMyBookLocation = (TextView) convertView
					.findViewById(R.id.item_tex_books_list_loaction);
			holder.textMyBookContent = (TextView) convertView
					.findViewById(R.id.item_text_my_books_dis);
			holder.textMyBookRecommendNum = (TextView) convertView
					.findViewById(R.id.item_tex_books_list_praise_number);
			holder.textMyBookFavNum = (TextView) convertView
					.findViewById(R.id.item_text_books_list_fav_number);

			// The tag carries the holder, so recycled rows skip findViewById on later binds.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 图片处理
		String sImage = bookList.get(position).getPic();
		// Any non-empty path is fetched: "s.jpg" becomes the base plus "/pics/htdocs/s.jpg".
		// Otherwise no_img replaces whatever picture a recycled row held.
		if (sImage != null && !sImage.equals("")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example",
					sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl,
					holder.imageBook, ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setImageResource(R.drawable.no_img);
		}
		// 其它
		holder.textMyBookName.setText(bookList.get(position).getShelfname());
		// The shelf count is wrapped in fixed text, so 5 gives "共5本书".
		holder.textMyBookNum.setText("共"+bookList.get(position).getShelfnum()+"本书");
		holder.textMyBookContent.setText(bookList.get(position).getDescription());
		// Appending "" turns the value into a String, so setText shows it as text rather than
		// looking up a resource. A praise count of 4 shows "4".
		holder.textMyBookRecommendNum.setText(bookList.get(position).getPraisenum()+"");
		holder.textMyBookFavNum.setText(bookList.get(position).getFavnum()+"");
		holder.textMyBookDis.setText(bookList.get(position).getDistance());
		// Every row gets the same location, and it stays null until setLocation is called.
		holder.textMyBookLocation.setText(location);
		
		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textMyBookName;
		TextView textMyBookNum;
		TextView textMyBookDis;
		TextView textMyBookLocation;
		TextView textMyBookContent;
		TextView textMyBookRecommendNum;
		TextView textMyBookFavNum;
	}
}
