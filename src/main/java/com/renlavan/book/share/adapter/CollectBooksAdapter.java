/*
 * Renders collected books as cells sized from the screen width, and tracks which books the user
 * toggles while editing. The caller passes the books to setData and sets edit and add-cover modes,
 * then refreshes the list so that getView applies them. In edit mode each tap on a cover flips
 * that position in booleanView and adds or removes the record id, book id and book object in three
 * parallel selection lists. It then tells the activity, when one was given, whether every row is
 * now selected. Tapping the add-cover area of a row without an image stores that book in booklist
 * and calls the photo listener, which can read it back through getBookList.
 */
package com.renlavan.book.share.adapter;

import android.content.Context;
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
import com.renlavan.book.share.activity.mystudy.CollectBooksActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.enums.HoldingStatus;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectBooksAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	private boolean isEdit = false;
	private List<BookList> bookLists;
	
	/**
	 * Item views keyed by list position; getView fills this map and never removes entries, so each
	 * position keeps its own view and holder across redraws.
	 */
	private Map<Integer, View> rootView = new HashMap<Integer, View>();
	/**
	 * Record ids as strings, kept in step with bookidSelectList and bookSelectList by the
	 * edit-mode click handler; its size is compared with getCount to decide the select-all button
	 * state.
	 */
	private List<String> recordSelectList;
	private List<String> bookidSelectList;
	private List<BookList> bookSelectList;
	
	private GetPhotoListener getPhotoListener;
	
	private CollectBooksActivity collectBooksActivity;
	
	/**
	 * Selection flag per position; a missing entry means never toggled and is drawn as unselected,
	 * and the map is cleared whenever a row is drawn outside edit mode.
	 */
	private Map<Integer, Boolean> booleanView =  new HashMap<Integer, Boolean>();
	
	private boolean isAddCover = false;
	
	/**
	 * Book whose add-cover area was tapped last; it is set just before getPhotoListener.getPhoto()
	 * runs, so the listener can fetch it with getBookList.
	 */
	private BookList booklist;
	
	/**
	 * Built once in the constructor and shared by every cell, so all cells get the same size.
	 */
	LinearLayout.LayoutParams bookImagelp;
	RelativeLayout.LayoutParams imagelp2;
	LinearLayout.LayoutParams autherTextlp4;
	LinearLayout.LayoutParams addCoverImagelp3;

	
	/**
	 * The activity may be null; getView checks it before updating the select-all button.
	 */
	public CollectBooksAdapter(Context context,CollectBooksActivity collectBooksActivity, GetPhotoListener getPhotoListener){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.collectBooksActivity = collectBooksActivity;
		this.getPhotoListener = getPhotoListener;
		recordSelectList = new ArrayList<String>();
		bookidSelectList = new ArrayList<String>();
		bookSelectList = new ArrayList<BookList>();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth(); 
		
		
		// A cell is a quarter of the screen width, and its height is that times 11/8 in integer
		// math from left to right: for width 1080, lW is 270 and lH is 270*11/8 = 2970/8 = 371.
		int lW = width/4;
		int lH = width/4 * 11/8;
        bookImagelp = new LinearLayout.LayoutParams(lW, lH);
        imagelp2 = new RelativeLayout.LayoutParams(lW, lH);
        autherTextlp4 = new LinearLayout.LayoutParams(lW, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	}
	
	/**
	 * Sizes cells the same way but sets no activity or photo listener, so the select-all callback
	 * is skipped.
	 */
	public CollectBooksAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		recordSelectList = new ArrayList<String>();
		bookidSelectList = new ArrayList<String>();
		bookSelectList = new ArrayList<BookList>();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth(); 
		
		
		int lW = width/4;
		int lH = width/4 * 11/8;
        bookImagelp = new LinearLayout.LayoutParams(lW, lH);
        imagelp2 = new RelativeLayout.LayoutParams(lW, lH);
        autherTextlp4 = new LinearLayout.LayoutParams(lW, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	}
	
	/**
	 * Takes effect on the next getView; drawing a row outside edit mode clears booleanView.
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	/**
	 * The list is kept by reference and read directly in getView, so changes to it show after the
	 * next refresh.
	 */
	public void setData(List<BookList> bookLists){
		this.bookLists = bookLists;
	}
	
	
	/**
	 * Returns the live list of selected record ids, the same one the click handler edits.
	 */
	public List<String> getSelectData(){
		return recordSelectList;
	}
	
	public Map<Integer,Boolean> getBooleanView(){
		return booleanView;
	}
	
	

	public BookList getBookList() {
		return booklist;
	}

	public void SetIsAddCover(boolean isAddCover) {
		this.isAddCover = isAddCover;
	}

	@Override
	public int getCount() {
		// With no data set, the list shows zero rows.
		return bookLists == null ? 0 : bookLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Item views are cached per position instead of being recycled
		View itemView = rootView.get(position);
		final ViewHolder holder;
		if(itemView == null) {
			itemView = inflater.inflate(R.layout.layout_collect_books_item, null);
			holder = new ViewHolder();
			holder.layoutBookImage = (RelativeLayout) itemView.findViewById(R.id.layout_book_image);
			holder.imageBook = (ImageView) itemView.findViewById(R.id.item_image_book);
			holder.imageBookSelect = (ImageView) itemView.findViewById(R.id.item_image_book_select);
			holder.textBookName = (TextView) itemView.findViewById(R.id.item_text_book_name);
			holder.textBookAuther = (TextView) itemView.findViewById(R.id.item_text_book_auther);
			holder.textBookBorrowStatus = (TextView) itemView.findViewById(R.id.item_text_borrow_status);
			holder.textBookBorrowStatusMsg = (TextView) itemView.findViewById(R.id.item_text_borrow_status_msg);
			holder.layoutShowNoImage = (LinearLayout) itemView.findViewById(R.id.item_show_no_image);
			holder.layoutAddCoverImage = (LinearLayout) itemView.findViewById(R.id.item_layout_add_cover);
			holder.textCoverTitle = (TextView) itemView.findViewById(R.id.item_cover_title);
			holder.imageBookUpLoad = (ImageView) itemView.findViewById(R.id.item_image_book_upload);
			holder.layoutCoverTitle = (LinearLayout) itemView.findViewById(R.id.layout_cover_title);

			// Applies the shared quarter-width params to the cover frame, both images and both
			// text lines.
			holder.layoutBookImage.setLayoutParams(bookImagelp);
			holder.imageBook.setLayoutParams(imagelp2);
			holder.imageBookSelect.setLayoutParams(imagelp2);
			holder.textBookName.setLayoutParams(autherTextlp4);
			holder.textBookAuther.setLayoutParams(autherTextlp4);
			itemView.setTag(holder);
		} else{
			holder = (ViewHolder) itemView.getTag();
		}
		
		if(isAddCover) {
			holder.layoutAddCoverImage.setVisibility(View.VISIBLE);
		}else {
			holder.layoutAddCoverImage.setVisibility(View.GONE);
		}
		String sImage = bookLists.get(position).getBookjpgs();
		String sUpImage = bookLists.get(position).getUpbookjpgs();
		// Cached views keep the visibility left by the previous draw, so the upload overlay and
		// title are reset before the branches pick one.
		holder.layoutCoverTitle.setVisibility(View.VISIBLE);
		holder.imageBookUpLoad.setVisibility(View.GONE);
		// An uploaded cover wins over the original one; only a non-empty path starting with "/" is
		// used, joined to the image host under pics/htdocs.
		if(!StringUtils.isEmpty(sUpImage) && sUpImage.startsWith("/")) {
			holder.layoutCoverTitle.setVisibility(View.INVISIBLE);
			holder.imageBookUpLoad.setVisibility(View.VISIBLE);
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://pics.example", sUpImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl,holder.imageBookUpLoad, ImageLoadUtils.getOptions());
		}else if(sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			holder.layoutShowNoImage.setVisibility(View.GONE);
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://pics.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl,holder.imageBook, ImageLoadUtils.getOptions());
		}else {
			holder.layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = bookLists.get(position).getTitle();
			holder.textCoverTitle.setText(title);
			
			holder.layoutAddCoverImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Records the book first, because the listener reads it through getBookList.
					booklist = bookLists.get(position);
					getPhotoListener.getPhoto();
				}
			});
		}
		
		
		holder.textBookName.setText(bookLists.get(position).getTitle());
		holder.textBookAuther.setText(bookLists.get(position).getAuthor());
		//获取书的借阅状态
		holder.textBookBorrowStatus.setText(HoldingStatus.getDisplayText(bookLists.get(position).getStatus()));
		// The price is shown in the status message field.
		holder.textBookBorrowStatusMsg.setText(bookLists.get(position).getPrice());
		// In edit mode the cover becomes clickable and toggles this position's selection.
		if(isEdit) {
			holder.imageBook.setEnabled(true);
			holder.imageBook.setClickable(true);
			final ViewHolder itemHolder = holder;
			holder.imageBook.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A null entry means the row was never tapped, so the first tap selects it.
					Boolean isSelect = booleanView.get(position);
					if(isSelect == null) {
						booleanView.put(position, true);
						recordSelectList.add(bookLists.get(position).getId() + "");
						bookidSelectList.add(bookLists.get(position).getBookid() + "");
						bookSelectList.add(bookLists.get(position));
						itemHolder.imageBookSelect.setVisibility(View.VISIBLE);
					}else {
						if(isSelect){
							booleanView.put(position, false);
							// List.remove(Object) drops the first element equal to the given id
							// string or book, so the three lists shrink together.
							recordSelectList.remove(bookLists.get(position).getId() + "");
							bookidSelectList.remove(bookLists.get(position).getBookid() + "");
							bookSelectList.remove(bookLists.get(position));
							itemHolder.imageBookSelect.setVisibility(View.GONE);
						}else{
							booleanView.put(position, true);
							recordSelectList.add(bookLists.get(position).getId() + "");
							bookidSelectList.add(bookLists.get(position).getBookid() + "");
							bookSelectList.add(bookLists.get(position));
							itemHolder.imageBookSelect.setVisibility(View.VISIBLE);
						}
					}
					// Passes false when every row is selected and true otherwise; for 3 rows with
					// 3 selected ids, 3 == 3 gives false, and the non-zero check stops an empty
					// list from counting as all selected.
					if(collectBooksActivity != null){
						if(getCount() != 0 && getSelectData().size() == getCount()){
							collectBooksActivity.setBtnSelectAllText(false);
						}else{
							collectBooksActivity.setBtnSelectAllText(true);
						}
					}
						
				}
			});
			// Redraws the selection mark from booleanView, since the cached view may show an older
			// state.
			if(booleanView.get(position) != null && booleanView.get(position)) {
				holder.imageBookSelect.setVisibility(View.VISIBLE);
			} else {
				holder.imageBookSelect.setVisibility(View.GONE);
			}

		}else{
			// Outside edit mode the cover is not clickable and no marks show; clearing booleanView
			// means re-entering edit mode starts with no marks.
			holder.imageBookSelect.setFocusable(false);
			holder.imageBookSelect.setVisibility(View.GONE);
			holder.imageBook.setFocusable(false);
			holder.imageBook.setClickable(false);
			holder.imageBook.setEnabled(false);
			booleanView.clear();
		}
		
		rootView.put(position, itemView);
		return itemView;
	}
	
	/**
	 * Holds the child views found once at inflation; it is stored as the item view's tag and read
	 * back when the cached view is reused.
	 */
	class ViewHolder {
		RelativeLayout layoutBookImage;
		LinearLayout layoutShowNoImage;
		ImageView imageBook;
		ImageView imageBookSelect;
		TextView textBookName;
		TextView textBookAuther;
		TextView textBookBorrowStatus;
		TextView textBookBorrowStatusMsg;
		LinearLayout layoutAddCoverImage;
		TextView textCoverTitle;
		ImageView imageBookUpLoad;
		LinearLayout layoutCoverTitle;
		
	}

	
	public interface SelectEditDataListener{
	}
	
	/**
	 * Called when an add-cover area is tapped; the implementer gets the chosen book from
	 * getBookList.
	 */
	public interface GetPhotoListener{
		void getPhoto();
	}

	public List<String> getBookidSelectList() {
		return bookidSelectList;
	}

	/**
	 * Replaces the list that the click handler adds to and removes from on later taps.
	 */
	public void setBookidSelectList(List<String> bookidSelectList) {
		this.bookidSelectList = bookidSelectList;
	}

	public List<BookList> getBookSelectList() {
		return bookSelectList;
	}

	/**
	 * Replaces the list of selected book objects that the click handler keeps in step with the id
	 * lists.
	 */
	public void setBookSelectList(List<BookList> bookSelectList) {
		this.bookSelectList = bookSelectList;
	}

	
}
