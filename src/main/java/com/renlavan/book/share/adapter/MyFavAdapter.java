package com.renlavan.book.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.data.PraiseView;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The user's favourites on MyFavActivity: cover, title, author and a fav button that hands the
 * row's entry to the DeleteFavListener (which un-favourites it). Row clicks are the screen's.
 */
public class MyFavAdapter extends BaseAdapter {

	public interface DeleteFavListener {
		void deleteFav(PraiseView item, int pos);
	}

	private Context context;
	private LayoutInflater inflater;
	private DeleteFavListener listener;
	private List<PraiseView> favList;

	public MyFavAdapter(Context context, DeleteFavListener listener) {
		this.context = context;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is stored; the caller calls notifyDataSetChanged.
	 */
	public void setData(List<PraiseView> favList) {
		this.favList = favList;
	}

	@Override
	public int getCount() {
		return favList == null ? 0 : favList.size();
	}

	@Override
	public Object getItem(int position) {
		return favList == null ? null : favList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_fav_item, parent, false);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView.findViewById(R.id.image_fav_book_item);
			holder.textBookName = (TextView) convertView.findViewById(R.id.text_fav_book_name_item);
			holder.textBookAuther = (TextView) convertView.findViewById(R.id.text_fav_book_auther_item);
			holder.btnFav = (ImageView) convertView.findViewById(R.id.btn_fav_book_item);
			holder.btnFav.setImageResource(R.drawable.icon_fav_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PraiseView item = favList.get(position);
		String sImage = item.getBookjpgs();
		// Only a path starting with "/" is loaded; anything else shows the placeholder.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook, ImageLoadUtils.getOptions());
		} else {
			holder.imageBook.setImageResource(R.drawable.no_img);
		}
		holder.textBookName.setText(item.getTitle());
		holder.textBookAuther.setText(item.getAuthor());
		// The listener captures this bind's position; the entry is read from the list on click.
		holder.btnFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.deleteFav(favList.get(position), position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookAuther;
		ImageView btnFav;
	}
}
