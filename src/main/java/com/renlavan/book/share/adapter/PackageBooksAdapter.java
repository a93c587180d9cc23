/*
 * Supplies the cells of a book grid for one order's Orderitem list. Each cell shows the book title
 * and either a cover image loaded from a URL through Universal Image Loader or, when there is no
 * usable image path, a placeholder layout that repeats the title. The list arrives through
 * setData; with none set the grid has no cells.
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
import com.renlavan.book.share.data.Orderitem;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageBooksAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Orderitem> itemList;
	Map<Integer,Boolean> selectRecord = new HashMap<Integer,Boolean>();//记录选中的

	public PackageBooksAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList == null ? null : itemList.get(position);
	}

	public void setData(List<Orderitem> itemList) {
		this.itemList = itemList;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null root means the root element's layout_ attributes in the XML
			// are not applied; the grid assigns its own layout params.
			convertView = inflater.inflate(
					R.layout.layout_return_books_item, null);
			holder = new ViewHolder();
			holder.imageBook = 
					(ImageView) convertView.findViewById(R.id.item_image_book);
			holder.imageBookSelect = 
					(ImageView) convertView.findViewById(R.id.item_image_book_select);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_book_auther);
			holder.layoutShowNoImage = 
					(LinearLayout) convertView.findViewById(R.id.item_show_no_image);
			holder.textCoverTitle = 
					(TextView) convertView.findViewById(R.id.item_cover_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The author line is hidden on every bind, including reused cells.
		holder.textBookAuther.setVisibility(View.GONE);
		
		String sImage = itemList.get(position).getBookjpgs();	
		// A path is used only when it is non-null, non-empty and starts with "/"; values like ""
		// or "covers/x.jpg" fall through to the placeholder.
		if(sImage != null &&!sImage.equals("") && sImage.startsWith("/")){
			holder.imageBook.setVisibility(View.VISIBLE);
			holder.layoutShowNoImage.setVisibility(View.GONE);
			
			// The stored path is appended to a fixed host and a "/pics/htdocs/" prefix to form the
			// full image address.
			String imgUrl = String.format("%s/pics/htdocs/%s", 
					"https://books.example", sImage);
			Log.e("imgUrl", imgUrl);
			// The loader fetches the image in the background and puts it into this ImageView,
			// using the shared display options from ImageLoadUtils.
			ImageLoader.getInstance().displayImage(imgUrl, 
					holder.imageBook, ImageLoadUtils.getOptions());
		}
		else {
			// Both branches set the visibility of both the image and the placeholder so a recycled
			// cell never shows the previous book's state.
			holder.imageBook.setVisibility(View.GONE);
			holder.layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = itemList.get(position).getTitle();
			holder.textCoverTitle.setText(title);
		}

		// The title below the cover is set in both branches, independent of whether an image was
		// found.
		holder.textBookName.setText(itemList.get(position).getTitle());
		return convertView;
	}
	class ViewHolder {
		ImageView imageBook;
		ImageView imageBookSelect;
		LinearLayout layoutShowNoImage;
		TextView textCoverTitle;
		TextView textBookName;
		TextView textBookAuther;
	}
}
