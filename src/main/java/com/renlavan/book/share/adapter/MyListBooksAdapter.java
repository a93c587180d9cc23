/*
 * Shows the books in one book list as a grid of covers with title, author, holding status and
 * price, optionally followed by an add-book tile. One constructor serves AddMyListActivity; the
 * other serves MyListDetailActivity, which also supplies the list and a photo listener.
 * setAddBook, setIsEdit and SetIsAddCover switch what getView draws. In edit mode a tap on a cover
 * runs EditListener, which toggles a per-position flag in booleanView and keeps three selection
 * lists (record ids, book ids and BookList objects) in step; callers read them through the
 * getters. Book rows are cached per position in rootView rather than recycled.
 */
package com.renlavan.book.share.adapter;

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
import com.renlavan.book.share.activity.mystudy.AddBooksToListActivity;
import com.renlavan.book.share.activity.mystudy.AddMyListActivity;
import com.renlavan.book.share.activity.mystudy.MyListDetailActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.enums.HoldingStatus;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListBooksAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BookList> bookLists;
	/**
	 * The book whose add-cover control was tapped last, read back through getBookList after the
	 * photo listener fires.
	 */
	private BookList booklist;
	private AddMyListActivity addMyListActivity;
	private MyListDetailActivity myListDetailActivity;
	/**
	 * The list opened in MyListDetailActivity, forwarded to AddBooksToListActivity as the
	 * "bookList" extra; it stays null with the AddMyListActivity constructor.
	 */
	private MyStudyBookList bookList;
	// 判断是Myliat Activity还是AddbooktoList Activity
	private boolean isAddBook = false;
	private boolean isEdit = false;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;

	/**
	 * The view built for each book position, reused on later binds of that position instead of the
	 * convertView the list offers.
	 */
	private Map<Integer, View> rootView = new HashMap<Integer, View>();

	// 判段是否是编辑状态所创建的变量
	private List<String> recordSelectList;
	/**
	 * Kept in step with recordSelectList by EditListener: one tap adds or removes the same book
	 * from all three lists.
	 */
	private List<BookList> bookSelectList;
	private List<String> bookidSelectList;
	/**
	 * Selection flag per position; a missing key counts as unselected, and the map is emptied
	 * whenever a book row binds outside edit mode.
	 */
	private Map<Integer, Boolean> booleanView = new HashMap<Integer, Boolean>();

	private boolean isAddCover = false;
	LinearLayout.LayoutParams lp1;
	LinearLayout.LayoutParams lp2;
	RelativeLayout.LayoutParams imagelp1;
	LinearLayout.LayoutParams autherTextlp3;

	ViewHolder holder = null;

	// 监听进入相册选择界面
	private GetPhotoListener getPhotoListener;

	/**
	 * Called when the add-cover control of a book without a usable cover is tapped, after booklist
	 * has been set to that book.
	 */
	public interface GetPhotoListener {
		public void getPhoto();
	}

	public MyListBooksAdapter(Context context, AddMyListActivity addMyListActivity) {
		this.context = context;
		this.addMyListActivity = addMyListActivity;
		this.inflater = LayoutInflater.from(context);
		recordSelectList = new ArrayList<String>();
		bookidSelectList = new ArrayList<String>();
		bookSelectList = new ArrayList<BookList>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();
		// Four covers per screen width with an 8:11 aspect; for example, a width of 1080 gives
		// imageW 270 and imageH (int)(270 * 11 / 8) = 371, and the add tile here gets 371 + 40 =
		// 411.
		int imageW = width / 4;
		int imageH = (int) (imageW * 11f / 8f);
		lp1 = new LinearLayout.LayoutParams(imageW, imageH);
		lp2 = new LinearLayout.LayoutParams(imageW, imageH + 40);
		imagelp1 = new RelativeLayout.LayoutParams(imageW, imageH);
		autherTextlp3 = new LinearLayout.LayoutParams(imageW,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public MyListBooksAdapter(Context context,
			MyListDetailActivity myListDetailActivity,
			MyStudyBookList bookList, GetPhotoListener getPhotoListener) {
		this.context = context;
		this.myListDetailActivity = myListDetailActivity;
		this.bookList = bookList;
		this.getPhotoListener = getPhotoListener;
		this.inflater = LayoutInflater.from(context);
		recordSelectList = new ArrayList<String>();
		bookidSelectList = new ArrayList<String>();
		bookSelectList = new ArrayList<BookList>();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽度
		int width = wm.getDefaultDisplay().getWidth();
		int imageW = width / 4;
		int imageH = (int) (imageW * 11f / 8f);
		lp1 = new LinearLayout.LayoutParams(imageW, imageH);
		imagelp1 = new RelativeLayout.LayoutParams(imageW, imageH);
		// Unlike the other constructor, this one makes the add tile exactly as tall as a cover.
		lp2 = new LinearLayout.LayoutParams(imageW, imageH);
		autherTextlp3 = new LinearLayout.LayoutParams(imageW,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public void setAddBook(boolean AddBook) {
		isAddBook = AddBook;
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setData(List<BookList> bookLists) {
		this.bookLists = bookLists;
	}

	// 获取选中的图书列表
	public List<String> getSelectData() {
		// Returns the live list of record ids, so later taps change what a caller already holds;
		// its size drives the select-all check in EditListener.
		return recordSelectList;
	}

	public Map<Integer, Boolean> getBooleanView() {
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
		if (isAddBook) {
			// In add mode one extra slot follows the books for the add tile: 4 books give 5, and a
			// null list still gives 1.
			return bookLists == null ? 1 : bookLists.size() + 1;
		} else {
			return bookLists == null ? 0 : bookLists.size();
		}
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
		int type = 0;
		// The slot at index bookLists.size() is the add tile; with a null or empty list every
		// position is TYPE_2, so an empty list in add mode shows only the tile.
		if (bookLists != null && bookLists.size() != 0
				&& position != bookLists.size()) {
			type = TYPE_1;
		} else {
			type = TYPE_2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AddViewHolder addHolder = null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_1:
			// For a book row the offered convertView is dropped in favour of the view stored for
			// this position; a null from the map forces a fresh inflate, so each position keeps
			// its own view.
			convertView = rootView.get(position);
			break;
		}
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(
						R.layout.layout_collect_books_item, null);
				holder = new ViewHolder();
				holder.layoutBookImage = (RelativeLayout) convertView
						.findViewById(R.id.layout_book_image);
				holder.imageBook = (ImageView) convertView
						.findViewById(R.id.item_image_book);
				holder.imageBookSelect = (ImageView) convertView
						.findViewById(R.id.item_image_book_select);
				holder.textBookName = (TextView) convertView
						.findViewById(R.id.item_text_book_name);
				holder.textBookAuther = (TextView) convertView
						.findViewById(R.id.item_text_book_auther);
				holder.textBookBorrowStatus = (TextView) convertView
						.findViewById(R.id.item_text_borrow_status);
				holder.textBookBorrowStatusMsg = (TextView) convertView
						.findViewById(R.id.item_text_borrow_status_msg);
				holder.layoutShowNoImage = (LinearLayout) convertView
						.findViewById(R.id.item_show_no_image);
				holder.layoutAddCoverImage = (LinearLayout) convertView
						.findViewById(R.id.item_layout_add_cover);
				holder.textCoverTitle = (TextView) convertView
						.findViewById(R.id.item_cover_title);

				holder.layoutBookImage.setLayoutParams(lp1);
				holder.imageBook.setLayoutParams(imagelp1);
				holder.imageBookSelect.setLayoutParams(imagelp1);
				holder.textBookName.setLayoutParams(autherTextlp3);
				holder.textBookAuther.setLayoutParams(autherTextlp3);
				convertView.setTag(holder);

				break;
			case TYPE_2:
				convertView = inflater.inflate(
						R.layout.layout_my_list_add_book, null);
				addHolder = new AddViewHolder();
				addHolder.btnAddBook = (ImageView) convertView
						.findViewById(R.id.item_add_image_book);

				addHolder.btnAddBook.setLayoutParams(lp2);
				convertView.setTag(addHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				addHolder = (AddViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			if (isAddCover) {
				holder.layoutAddCoverImage.setVisibility(View.VISIBLE);
			} else {
				holder.layoutAddCoverImage.setVisibility(View.GONE);
			}
			holder.textBookName.setText(bookLists.get(position).getTitle());
			holder.textBookAuther.setText(bookLists.get(position).getAuthor());
			holder.textBookBorrowStatus.setText(HoldingStatus
					.getDisplayText(bookLists.get(position).getStatus()));
			holder.textBookBorrowStatusMsg.setText(bookLists.get(position)
					.getPrice());
			String sImage = bookLists.get(position).getBookjpgs();
			// Only a non-empty path beginning with "/" is loaded from the server. Anything else
			// shows the placeholder with the title and gives the add-cover control a listener that
			// records this book in booklist and calls getPhoto.
			if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
				String imgUrl = String.format("%s/pics/htdocs/%s",
						"https://library.example", sImage);
				Log.e("imgUrl", imgUrl);
				holder.layoutShowNoImage.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(imgUrl,
						holder.imageBook, ImageLoadUtils.getOptions());
			} else {
				holder.layoutShowNoImage.setVisibility(View.VISIBLE);
				String title = bookLists.get(position).getTitle();
				holder.textCoverTitle.setText(title);

				holder.layoutAddCoverImage
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								booklist = bookLists.get(position);
								getPhotoListener.getPhoto();
							}
						});
			}

			// In edit mode the cover is clickable and the mark follows booleanView, staying hidden
			// when no flag is stored. Outside edit mode the cover is disabled and booleanView is
			// cleared, so returning to edit mode shows no marks.
			if (isEdit) {
				holder.imageBook.setEnabled(true);
				holder.imageBook.setClickable(true);
				holder.imageBook.setOnClickListener(new EditListener(position,
						bookLists.get(position), holder.imageBookSelect));
				if (booleanView.get(position) != null) {
					if (booleanView.get(position)) {
						holder.imageBookSelect.setVisibility(View.VISIBLE);
					} else {
						holder.imageBookSelect.setVisibility(View.GONE);
					}
				} else {
					holder.imageBookSelect.setVisibility(View.GONE);
				}
			} else {
				holder.imageBookSelect.setVisibility(View.GONE);
				holder.imageBook.setEnabled(false);
				holder.imageBook.setClickable(false);
				holder.imageBook.setFocusable(false);
				booleanView.clear();
			}
			break;
		case TYPE_2:
			if (!isAddBook) {
				addHolder.btnAddBook.setVisibility(View.GONE);
			}
			addHolder.btnAddBook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入添加图书界面
					Intent scanIntent = new Intent(context,
							AddBooksToListActivity.class);
					// Opens AddBooksToListActivity with request code 7 from whichever host
					// constructed the adapter; only the detail host also passes its list as the
					// "bookList" extra.
					if (addMyListActivity != null) {
						addMyListActivity.startActivityForResult(scanIntent, 7);
					} else {
						scanIntent.putExtra("bookList", bookList);
						myListDetailActivity.startActivityForResult(scanIntent,
								7);
					}
				}
			});
			break;
		}
		switch (type) {
		case TYPE_1:
			rootView.put(position, convertView);
			break;
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layoutBookImage;
		ImageView imageBook;
		ImageView imageBookSelect;
		TextView textBookName;
		TextView textBookAuther;
		TextView textBookBorrowStatus;
		TextView textBookBorrowStatusMsg;

		LinearLayout layoutShowNoImage;
		LinearLayout layoutAddCoverImage;
		TextView textCoverTitle;
	}

	class AddViewHolder {
		ImageView btnAddBook;
	}

	/**
	 * 图书编辑的监听
	 */
	class EditListener implements View.OnClickListener {

		private int pos;
		private BookList bookList;
		private ImageView imageBookSelect;

		public EditListener(int pos, BookList bookList, ImageView imageBookSelect) {
			this.pos = pos;
			this.bookList = bookList;
			this.imageBookSelect = imageBookSelect;
		}

		/**
		 * Toggles the flag for pos: no entry or false becomes true and adds the ids and the book
		 * to the selection lists, while true becomes false and removes them. For example, three
		 * taps on position 2 select, deselect, then select again. Removal matches the ids by their
		 * string form and the book by equals.
		 */
		@Override
		public void onClick(View v) {
			Boolean isSelect = booleanView.get(pos);
			if (isSelect == null) {
				booleanView.put(pos, true);
				recordSelectList.add("" + bookList.getId());
				bookidSelectList.add("" + bookList.getBookid());
				bookSelectList.add(bookList);
				imageBookSelect.setVisibility(View.VISIBLE);
			} else {
				if (isSelect) {
					// 已选择
					booleanView.put(pos, false);
					recordSelectList.remove("" + bookList.getId());
					bookidSelectList.remove("" + bookList.getBookid());
					bookSelectList.remove(bookList);
					imageBookSelect.setVisibility(View.GONE);
				} else {
					// 未选择
					booleanView.put(pos, true);
					recordSelectList.add("" + bookList.getId());
					bookidSelectList.add("" + bookList.getBookid());
					bookSelectList.add(bookList);
					imageBookSelect.setVisibility(View.VISIBLE);
				}
			}

			// Runs only with the detail host; the flag is false only when the count of selected
			// record ids equals a non-zero getCount, so an empty adapter always passes true.
			if (myListDetailActivity != null) {
				if (getCount() != 0
						&& getSelectData().size() == getCount()) {
					// 全部被选择，将Button改为取消全选
					myListDetailActivity.setBtnSelectAllText(false);
				} else {
					// 将Button改为全选
					myListDetailActivity.setBtnSelectAllText(true);
				}
			}
		}
	}

	public List<String> getBookidSelectList() {
		return bookidSelectList;
	}

	/**
	 * Replaces the list that later taps add to and remove from.
	 */
	public void setBookidSelectList(List<String> bookidSelectList) {
		this.bookidSelectList = bookidSelectList;
	}

	public List<BookList> getBookSelectList() {
		return bookSelectList;
	}

	public void setBookSelectList(List<BookList> bookSelectList) {
		this.bookSelectList = bookSelectList;
	}
}
