/*
 * Shows the current user's borrowed items whose delivery type is "2" and lets each row cancel its
 * item through the server. initData filters the cached borrow list once into recbooks and hands
 * that list to the adapter. The adapter calls back onCancelBook, which stores the item id in a
 * field and sends the cancel request. When onApiReturn reports success, that stored id picks which
 * entries to drop from recbooks before the list is redrawn.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.SendBookHomeAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SendHomeBookListActivity extends MyActivity implements
		View.OnClickListener, SendBookHomeAdapter.CancelListener {

	private ImageView btnBack;
	private TextView textTitle;
	private ListView listSendHomeBook;
	/**
	 * Backing list for the adapter: filled once in initData and afterwards only shrunk by
	 * successful cancels.
	 */
	private List<BorrowInfo> recbooks = new ArrayList<BorrowInfo>();
	private SendBookHomeAdapter sendBookHomeAdapter;
	/**
	 * Holds the id from the latest onCancelBook call; onApiReturn reads it to know which rows to
	 * remove.
	 */
	private String itemid;
	private ProgressBar progress;

    /**
     * API辅助类
     */
    private ApiHelper apiHelper = null;
    
	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be set before findView looks views up, and the views must exist before
		// initData and setListener touch them.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_send_home_book_list;
	}

	public void findView() {
		btnBack = (ImageView) this.findViewById(R.id.btn_menu_left);
		textTitle = (TextView) this.findViewById(R.id.text_title);
		listSendHomeBook = (ListView) this
				.findViewById(R.id.list_send_home_book_list);
	}

	public void initData() {
		getActionBar().hide();
		textTitle.setText("送书上门");
        apiHelper = new ApiHelper(this, this, progress);
		// The activity is passed both as context and as CancelListener, so a row's cancel action
		// ends up in onCancelBook.
		sendBookHomeAdapter = new SendBookHomeAdapter(this, this);

		listSendHomeBook.setAdapter(sendBookHomeAdapter);
		List<BorrowInfo> tempbooks = AppUtility.getMyBorrow()
				.getItems();
		// Kept by exact string match: an item with delivery type "2" is added, one with "1" is
		// skipped.
		for (BorrowInfo borrowInfo : tempbooks) {
			if (borrowInfo.getDelivertype().equals("2")) {
				recbooks.add(borrowInfo);
			}
		}
		// When nothing matched, setData is never called and the adapter keeps its initial content.
		if (recbooks != null && !recbooks.isEmpty()) {
			sendBookHomeAdapter.setData(recbooks);
			sendBookHomeAdapter.notifyDataSetChanged();
		}

	}

	public void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCancelBook(String itemid) {
		this.itemid = itemid;
        cancelToHomeBooks(itemid);
	}

    /**
     * 取消送书上门
     */
    private void cancelToHomeBooks(String itemid) {
        try {
        	// Any exception while sending is printed and swallowed, so the list stays as it was.
        	apiHelper.cancelToHomeBooks(itemid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onApiReturn(int handle, int result, String message) {
        super.onApiReturn(handle, result, message);
        // Handle 207 with result 1 is a successful cancel. Every entry with the saved item id is
        // removed, and the adapter is refreshed.
        if (handle == 207 && result == 1 ) {
        	// Iterator.remove is used because removing from recbooks inside a for-each loop would
        	// throw ConcurrentModificationException; all entries with the same id are dropped, not
        	// only the first.
        	Iterator<BorrowInfo> iterator = recbooks.iterator();
        	while (iterator.hasNext()) {
        		if(iterator.next().getItemid().equals(itemid)){
        			iterator.remove();
        		}
			}
        	if (recbooks != null) {
    			sendBookHomeAdapter.setData(recbooks);
    			sendBookHomeAdapter.notifyDataSetChanged();
    		}
        }
    }
}
