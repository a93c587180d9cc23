/*
 * Shows cover, title and author tiles for up to three recommended Book entries, or for every
 * SearchBook entry when no recommendation list has been set. Each method decides afresh by
 * checking whether recbooks is null. Once setbookData gives a non-null list, getCount, getItem and
 * getView all ignore searchbooks. A cover path starting with "/" is loaded from a fixed host under
 * /pics/htdocs/. Any other path hides the image and shows the title as a placeholder. Rows are
 * recycled through convertView with a ViewHolder tag.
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
import com.renlavan.book.share.data.SearchBook;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友推荐
 */
public class BookFriendRecommendAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Used only while recbooks is null.
	 */
	private List<SearchBook> searchbooks;

    /**
     * When non-null, this list takes priority, so an empty one gives zero rows even if searchbooks
     * has items.
     */
    private List<Book> recbooks;

	public BookFriendRecommendAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<SearchBook> searchbooks) {
		this.searchbooks = searchbooks;
	}

    public void setbookData(List<Book> recbooks){
        this.recbooks = recbooks;
    }
	
	@Override
	public int getCount() {
        int size = 0;
        if(recbooks == null){
            size = searchbooks != null ? searchbooks.size():0;
        }
        else if(recbooks != null){
            // Capped at three rows: five recommended books give 3 rows, and two give 2.
            size = recbooks.size() > 3? 3:recbooks.size();
        }
		return size;
	}

	@Override
	public Object getItem(int position) {
        Object obj = null;
        if(recbooks == null){
            obj = searchbooks != null ? searchbooks.get(position):null;
        }
        else if(recbooks != null){
            // No cap is needed here because getCount already limits positions to at most three.
            obj = recbooks.get(position);
        }
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.layout_book_shelves_item, null);
			holder = new ViewHolder();
			holder.imageBook = (ImageView) convertView.findViewById(R.id.item_image_book);
			holder.textBookName = (TextView) convertView.findViewById(R.id.item_text_book_name);
			holder.textBookAuther = (TextView) convertView.findViewById(R.id.item_text_book_auther);
			holder.layoutShowNoImage = (LinearLayout) convertView.findViewById(R.id.item_show_no_image);
			holder.textCoverTitle  = (TextView) convertView.findViewById(R.id.item_cover_title);
            convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String sImage ;
        if(recbooks == null){
            // Reads from the same list that getCount chose, so the position is always within that
            // list.
            sImage = searchbooks.get(position).getBookjpgs();
        }
        else
        {
            sImage = recbooks.get(position).getBookjpgs();
        }
        // Same rule as the other book adapters: the path must be non-null, non-empty and start
        // with "/".
        if(sImage == null || sImage.equals("") || !sImage.startsWith("/")) {
    		// Visibility is set in both branches so a recycled row does not keep the other
    		// branch's state.
    		holder.imageBook.setVisibility(View.GONE);
    		holder.layoutShowNoImage.setVisibility(View.VISIBLE);
    		String title ;
    		if(recbooks == null) {
                title = searchbooks.get(position).getTitle();
            }else{
                title = recbooks.get(position).getTitle();
            }
    		holder.textCoverTitle.setText(title);
    	} else {
    		holder.imageBook.setVisibility(View.VISIBLE);
    		holder.layoutShowNoImage.setVisibility(View.GONE);
    		// The stored path is appended to a fixed host followed by "/pics/htdocs/".
    		String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
    		Log.e("imgUrl",imgUrl);
    		ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook , ImageLoadUtils.getOptions());
    	}
		
		// Title and author come from the same list as the cover, so the fields in one tile always
		// come from one entry.
		if(recbooks == null){
            holder.textBookName.setText(searchbooks.get(position).getTitle());
            holder.textBookAuther.setText(searchbooks.get(position).getAuthor());
        }
        else{
            holder.textBookName.setText(recbooks.get(position).getTitle());
            holder.textBookAuther.setText(recbooks.get(position).getAuthor());
        }
		return convertView;
	}

	class ViewHolder {
		ImageView imageBook;
		TextView textBookName;
		TextView textBookAuther;
		
		LinearLayout layoutShowNoImage;
		TextView textCoverTitle;
	}
}
