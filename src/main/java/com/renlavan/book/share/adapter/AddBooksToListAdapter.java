/*
 * Binds a list of BookList entries to rows that show a cover, title, author, holding status and a
 * price or free label. When no usable image path exists, the cover is replaced by a title
 * placeholder. Each row is built once per position and kept in rootView, so later getView calls
 * for that position return the same View and convertView is not used. In edit mode, tapping a
 * cover toggles that position in booleanView and adds or removes the book id string in
 * recordSelectList. It then tells the owning activity whether every row is now selected. getView
 * reads bookLists without a null check, so it relies on getCount returning zero until setData
 * supplies a list.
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
import com.renlavan.book.share.activity.mystudy.AddBooksToListActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.enums.HoldingStatus;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加书籍到某列表
 */
public class AddBooksToListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<BookList> bookLists;
	private AddBooksToListActivity mActivity;
	private boolean isEdit = false;
	/**
	 * Row views keyed by list position, filled as getView builds them. Nothing here removes
	 * entries, so after setData with another list the stored rows for old positions are reused and
	 * simply rebound with the new data.
	 */
	private Map<Integer, View> rootView = new HashMap<Integer, View>();
	/**
	 * Selection state by position: absent means never tapped, true means selected, and false means
	 * deselected after an earlier tap. getBooleanView hands out this same map.
	 */
	private Map<Integer, Boolean> booleanView = new HashMap<Integer, Boolean>();
	/**
	 * Book ids of selected rows as strings, in tap order. The select-all check compares its size
	 * with getCount.
	 */
	private List<String> recordSelectList;
	
	LinearLayout.LayoutParams bookImagelp;
	RelativeLayout.LayoutParams imagelp2;
	LinearLayout.LayoutParams autherTextlp3;
	public AddBooksToListAdapter(Context context,AddBooksToListActivity mActivity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mActivity = mActivity;
		recordSelectList = new ArrayList<>();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// The cover is a quarter of the screen width, and its height is 11/8 of that width in
		// integer arithmetic. On a 1080-pixel-wide display, lW = 270 and lH = 2970 / 8 = 371.
		int lW = width / 4;
		int lH = lW * 11 / 8;

        bookImagelp = new LinearLayout.LayoutParams(lW, lH);
        imagelp2  = new RelativeLayout.LayoutParams(lW,lH);
        autherTextlp3 = new LinearLayout.LayoutParams(lW, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Only read in getView, so the new mode appears on rows as they are bound again.
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}

	public void setData(List<BookList> bookLists) {
		this.bookLists = bookLists;
	}
	
	public Map<Integer, Boolean> getBooleanView() {
		return booleanView;
	}
	
	public List<String> getSelectData(){
		return recordSelectList;
	}

	@Override
	public int getCount() {
			return bookLists == null ? 0 : bookLists.size();
	}
	
	
	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers that need the BookList must index their own
		// list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public interface SelectEditDataListener {
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Looks up the stored view for this position instead of convertView, so each position
		// keeps its own View and holder across scrolling.
		View itemView = rootView.get(position);
		ViewHolder holder ;
		final ViewHolder clickHolder;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.layout_collect_books_item, null);
			holder = new ViewHolder();
			holder.layoutBookImage = (RelativeLayout) itemView.findViewById(R.id.layout_book_image);
			holder.imageBook = (ImageView) itemView.findViewById(R.id.item_image_book);
			holder.imageBookSelect = (ImageView) itemView.findViewById(R.id.item_image_book_select);
			holder.textBookName = (TextView) itemView.findViewById(R.id.item_text_book_name);
			holder.textBookAuther = (TextView) itemView.findViewById(R.id.item_text_book_auther);
			holder.textBookBorrowStatus = (TextView) itemView.findViewById(R.id.item_text_borrow_status);
			holder.textBookBorrowStatusMsg = (TextView) itemView.findViewById(R.id.item_text_borrow_status_msg);
			
			// The cover container and both images share the quarter-screen size. The selection
			// overlay gets the same params as the cover, so it sits exactly over it.
			holder.layoutBookImage.setLayoutParams(bookImagelp);
			holder.imageBook.setLayoutParams(imagelp2);
			holder.imageBookSelect.setLayoutParams(imagelp2);
            holder.layoutShowNoImage = (LinearLayout) itemView.findViewById(R.id.item_show_no_image);
            holder.layoutAddCoverImage = (LinearLayout) itemView.findViewById(R.id.item_layout_add_cover);
            holder.textCoverTitle  = (TextView) itemView.findViewById(R.id.item_cover_title);
            
            holder.layoutBookImage.setLayoutParams(bookImagelp);
			holder.imageBook.setLayoutParams(imagelp2);
            holder.textBookName.setLayoutParams(autherTextlp3);
            holder.textBookAuther.setLayoutParams(autherTextlp3);
			itemView.setTag(holder);
		}else {
			holder = (ViewHolder) itemView.getTag();
		}
		
		// The add-cover panel is hidden on every bind in this adapter.
		holder.layoutAddCoverImage.setVisibility(View.GONE);
		String sImage = bookLists.get(position).getBookjpgs();
    	// A cover path counts as usable only when it is non-null, non-empty and begins with "/",
    	// for example "/covers/a.jpg". Anything else shows the title placeholder.
    	if(sImage == null || sImage.equals("") || !sImage.startsWith("/")) {
	    	   holder.layoutShowNoImage.setVisibility(View.VISIBLE);
	    	   // Cancelling the pending load and clearing the drawable keep a reused row from
	    	   // showing the cover of an earlier bind.
	    	   ImageLoader.getInstance().cancelDisplayTask(holder.imageBook);
	    	   holder.imageBook.setImageDrawable(null);
	    	   String title = bookLists.get(position).getTitle();
	    	   holder.textCoverTitle.setText(title);
    	} else {
    		holder.layoutShowNoImage.setVisibility(View.GONE);
    		// The stored path is appended to a fixed host followed by "/pics/htdocs/", and the
    		// result is loaded with the shared display options.
    		String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example", sImage);
			Log.e("imgUrl",imgUrl);
    		ImageLoader.getInstance().displayImage(imgUrl, holder.imageBook , ImageLoadUtils.getOptions());
    	}
		
		holder.textBookName.setText(bookLists.get(position).getTitle());
		holder.textBookAuther.setText(bookLists.get(position).getAuthor());
		holder.textBookBorrowStatus.setText(HoldingStatus.getDisplayText(bookLists.get(position).getStatus()));
		
		// Status picks the label below. Null or empty shows free2 in grey. "1", "2" and "3" show
		// "￥ " plus the money value in orange when money is above zero, otherwise free in grey.
		// "4" shows free2 in grey. "5", "6" and any other value leave the label text and colour as
		// the previous bind of this row left them.
		if (bookLists.get(position).getStatus() == null || "".equals(bookLists.get(position).getStatus()) ) {
			
			holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
			holder.textBookBorrowStatusMsg.setText(R.string.free2);
			
		}else {
			if ("1".equals(bookLists.get(position).getStatus())) {
				
				if (bookLists.get(position).getMoney() > 0) {
					
					holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_fd8a00));
					// The money value is joined to "￥ " by string concatenation, so it appears as
					// Java renders that type.
					holder.textBookBorrowStatusMsg.setText("￥ "+bookLists.get(position).getMoney());
					
				}else {
					holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
					holder.textBookBorrowStatusMsg.setText(R.string.free);
				}
				
			}else if ("2".equals(bookLists.get(position).getStatus())) {
				
				if (bookLists.get(position).getMoney() > 0) {
					
					holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_fd8a00));
					holder.textBookBorrowStatusMsg.setText("￥ "+bookLists.get(position).getMoney());
					
				}else {
					holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
					holder.textBookBorrowStatusMsg.setText(R.string.free);
				}
				
				
			}else if ("3".equals(bookLists.get(position).getStatus())) {
				
				if (bookLists.get(position).getMoney() > 0) {
					
					holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_fd8a00));
					holder.textBookBorrowStatusMsg.setText("￥ "+bookLists.get(position).getMoney());
					
				}else {
					holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
					holder.textBookBorrowStatusMsg.setText(R.string.free);
				}
				
			}else if ("4".equals(bookLists.get(position).getStatus())) {
				holder.textBookBorrowStatusMsg.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
				holder.textBookBorrowStatusMsg.setText(R.string.free2);				
			}else if ("5".equals(bookLists.get(position).getStatus())) {
				
				
				
			}else if ("6".equals(bookLists.get(position).getStatus())) {
				
				
			}
		}
		
		//根据是否是 编辑里来显示
		if(isEdit){
			holder.imageBook.setEnabled(true);//启用了图片OnClick事件
			
			// A final reference is needed inside the anonymous listener, and it points at this
			// row's holder.
			clickHolder = holder;
			holder.imageBook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The first tap selects, because a missing entry counts as never tapped. A tap
					// on a deselected row selects it, and a tap on a selected row deselects it.
					// Ids are stored as getBookid() + "", and remove matches by String.equals, so
					// it drops one matching entry.
					Boolean isSelect = booleanView.get(position);
					if (isSelect == null) {
						booleanView.put(position, true);
						recordSelectList.add(bookLists.get(position).getBookid() + "");
						clickHolder.imageBookSelect.setVisibility(View.VISIBLE);
					}else {
						if (isSelect) {
							booleanView.put(position, false);
							recordSelectList.remove(bookLists.get(position).getBookid() + "");
							clickHolder.imageBookSelect.setVisibility(View.GONE);
						}else{
							booleanView.put(position, true);
							recordSelectList.add(bookLists.get(position).getBookid() + "");
							clickHolder.imageBookSelect.setVisibility(View.VISIBLE);
						}
					}
					
					//选中状态变化时更新全选按钮
					if (mActivity != null) {
						// All rows are selected only when the count is non-zero and the recorded
						// ids match it, and then false is passed to setBtnSelectAllText. For
						// example, three books with three ids recorded pass false, while an empty
						// list always passes true.
						if (getCount() != 0 && getSelectData().size() == getCount()) {
							mActivity.setBtnSelectAllText(false);
						}else {
							mActivity.setBtnSelectAllText(true);
						}
					}
				}
			});
			
			// Re-applies the overlay from booleanView so a rebound row shows its stored selection.
			if (booleanView.get(position) != null && booleanView.get(position)) {
				holder.imageBookSelect.setVisibility(View.VISIBLE);
			}else {
				holder.imageBookSelect.setVisibility(View.GONE);
			}
			
		}else{
			// Leaving edit mode hides the overlay but keeps booleanView and recordSelectList as
			// they are, so selections reappear if edit mode is turned on again.
			holder.imageBookSelect.setVisibility(View.GONE);
			holder.imageBook.setEnabled(false);//禁用OnClick图片事件
		}
		
		
		
		rootView.put(position, itemView);
		return itemView;
	}
	
	/**
	 * Holds the child views found once per stored row and kept as that row's tag.
	 */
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
}
