/*
 * Shows a paged list of books for the pay-for-you programme, lets the user filter it by class or
 * title and reserve a book. initView wires the views, requests the class list and seeds books from
 * the page AppUtility already holds. Scrolling to the bottom, the search button and the class
 * picker each send a page request of 4. Replies come back through onApiReturn, which reads the
 * cached page from AppUtility and appends it. curpage and isRequest are the paging state those
 * four paths share, and the row buttons open a confirmation dialog that sends the reservation.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.PQuery;
import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Pay4UBook;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.swipelistview.CardsAnimationAdapter;
import com.renlavan.book.share.swipelistview.SwipeListView;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.view.PopType;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Lists online books for the pay-for-you programme. Pages of 4 come in through onApiReturn and are
 * appended to books, which the list adapter shares by reference.
 */
public class PrePayBookOnLineActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ApiHelper apiHelper;
    private SwipeRefreshLayout swipeLayout;
    private OnLineBookAdapter adapter;
    protected ProgressBar mProgressBar;
    private LinearLayout btnType;
    private PopType popType;
    private TextView textType;
    /**
     * Starts at 0, so the class picker ignores a tap on index 0 until some other class has been
     * chosen.
     */
    private int selectPos;
    private ImageView btnSearch;
    private EditText editSearch;
    SwipeListView listBook;
    private MyActivity act = null;
    protected PQuery aq = null;
    private LinearLayout btnBack;
    private TextView textTitle;
    private List<String> classesList = new ArrayList<String>();
    /**
     * Bottom loads compare this with the literal "全部" to pick an unfiltered query over a class
     * query.
     */
    private String currentCalsses = "全部";
    AlertDialog.Builder builder;
    private AlertDialog dialog;
    List<Pay4UBook> books = new ArrayList<Pay4UBook>();
    /**
     * Last page requested: pre-incremented before each bottom load, reset to 0 by a new search or
     * class, and decremented when a page request fails.
     */
    private int curpage = 0;
    /**
     * Set to false once a reply holds fewer than 4 books or none; after that, bottom loads only
     * hide the spinner and send nothing.
     */
    private boolean isRequest = true;

	private void initView() {
		getActionBar().hide();
		// Built before requestPayBookClasses on the next line, which sends its request through
		// this helper.
		apiHelper = new ApiHelper(this, this,
				findViewById(R.id.progressBar));
		requestPayBookClasses();

		// Initialize the refresh layout
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText("你选书我买单");
		initClasses();

		btnSearch = (ImageView) findViewById(R.id.btn_search);
		editSearch = (EditText) findViewById(R.id.edit_search_pre_book);
		listBook = (SwipeListView) findViewById(R.id.list_online_book);
		// Temporary: initBooks replaces both the list's adapter and this field with a new adapter
		// wrapped for card animation.
		adapter = new OnLineBookAdapter(this);
		listBook.setAdapter(adapter);

		// Picks the next-page query from the current filters. Example: search box blank, class
		// "全部", curpage 1, so the call is queryPay4UOnlineBook(2, 4).
		listBook.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("setOnBottomListener", "=========setOnBottomListener");
				try {
					if (isRequest) {
						String editSearchString = editSearch.getText()
								.toString();
						if (StringUtils.isBlank(editSearchString)) {
							if ("全部".equals(currentCalsses)) {
								apiHelper.queryPay4UOnlineBook(++curpage,
										4);
							} else {
								requestPayBookByClass(currentCalsses,
										++curpage);
							}
						} else {
							apiHelper.queryPay4UOnlineBookByTitle(
									editSearchString, ++curpage,
									4);
						}
					} else {
						mProgressBar.setVisibility(View.GONE);
						listBook.onBottomComplete();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		listBook.onBottomComplete();
		initBooks();

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String editSearchString = editSearch.getText().toString();
					if (!StringUtils.isBlank(editSearchString)) {
						// A new title search restarts paging at page 0, so the reply fills a fresh
						// list.
						curpage = 0;
						apiHelper.queryPay4UOnlineBookByTitle(editSearch
								.getText().toString(), curpage,
								4);
						// Emptying books also empties the list, because the adapter holds this
						// same list; re-enabling isRequest lets bottom loads continue the new
						// search.
						books.clear();
						isRequest = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		editSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// checkSearch only shows a prompt on empty text, so Enter never starts a
					// search. Returning false lets the EditText still handle the key.
					checkSearch();
				}
				return false;
			}
		});

		listBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PrePayBookOnLineActivity.this,
						PrePayBookOnLineDetailsActivity.class);
				// books is the list the adapter shows, so position maps straight to the tapped
				// book.
				intent.putExtra("data", books.get(position));
				startActivity(intent);
			}
		});
	}

	private void initClasses() {
		btnType = (LinearLayout) findViewById(R.id.btn_right);
		textType = (TextView) findViewById(R.id.text_paybook_type);
		popType = new PopType(PrePayBookOnLineActivity.this);
		btnType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popType.showAsDropDown(btnType);
			}
		});

		popType.setOnItemClickListener(new PopType.OnPoTypeItemClickListener() {
			@Override
			public void onItemClick(int index) {
				if (selectPos != index) {
					selectPos = index;
					textType.setText(classesList.get(index));
					currentCalsses = classesList.get(index);
					// Changing the class discards loaded books. Because the adapter shares
					// books, the list empties too.
					curpage = 0;
					books.clear();
					isRequest = true;

					try {
						if (isRequest) {
							String editSearchString = editSearch.getText()
									.toString();
							if (StringUtils.isBlank(editSearchString)) {
								if ("全部".equals(classesList.get(index))) {
									apiHelper.queryPay4UOnlineBook(curpage,
											4);
								} else {
									requestPayBookByClass(classesList.get(index),
											curpage);
								}
							} else {
								apiHelper.queryPay4UOnlineBookByTitle(
										editSearchString, curpage,
										4);
							}
						} else {
							mProgressBar.setVisibility(View.GONE);
							listBook.onBottomComplete();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The JSONException from building the request is printed and swallowed, so callers in
	 * listeners need no try block.
	 */
	private void requestPayBookByClass(String classesString, int curpage) {
		try {
			apiHelper
					.queryPay4ClassesBook(classesString, curpage,
							4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initBooks() {
		// Fills the list from whatever page AppUtility already caches, before any request from
		// this screen has returned; a toast reports an empty cache.
		books.addAll(AppUtility.getPayBooks().getItems());
		if (books.size() == 0) {
			Toast.makeText(PrePayBookOnLineActivity.this, "暂无数据",
					Toast.LENGTH_SHORT).show();
		}

		// From here the adapter field points at this instance, which shares books and is the one
		// onApiReturn and onRefresh update.
		adapter = new OnLineBookAdapter(PrePayBookOnLineActivity.this);
		adapter.setDataList(books);
		AnimationAdapter animationAdapter = new CardsAnimationAdapter(adapter);
		animationAdapter.setAbsListView(listBook);
		listBook.setAdapter(animationAdapter);
	}

	private void requestPayBookClasses() {
		try {
			apiHelper.queryPay4Classes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void checkSearch() {
		String text = editSearch.getText().toString();
		// Only warns; neither an empty nor a filled box triggers a request here.
		if (text == null || "".equals(text) || text.length() == 0) {
			Toast.makeText(PrePayBookOnLineActivity.this, "请输入要搜索的书名",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void onlinePreBook(int position) {
		LayoutInflater inflater = LayoutInflater.from(this);
		builder = new AlertDialog.Builder(this);
		View v = inflater.inflate(R.layout.dialog_return_book, null);
		Button btnBack = (Button) v.findViewById(R.id.btn_dialog_back);
		Button btnConfirmed = (Button) v
				.findViewById(R.id.btn_dialog_confirmed);
		// Row position captured for the confirm button; it is read through adapter.getItem when
		// the user confirms, not when the dialog opens.
		final int finalPostion = position;
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog is assigned below, before show, so it is set by the time either button
				// can be pressed.
				dialog.dismiss();
			}
		});

		btnConfirmed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative position skips both the request and the dismiss, leaving the dialog
				// open.
				if (finalPostion >= 0) {
					Pay4UBook pay4uBook = adapter.getItem(finalPostion);
					if (pay4uBook != null) {
						try {
							apiHelper.queryPay4UOnlinePre(pay4uBook.getId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.dismiss();
				}
			}
		});
		builder.setView(v);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		initView();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_pre_pay_bookstore_online;
	}

	@Override
	public void onRefresh() {
        mProgressBar.setVisibility(View.VISIBLE);
		// Rebinds the books already held and sends no request, so a pull-to-refresh only redraws
		// the current list.
		adapter.setDataList(books);
		adapter.notifyDataSetChanged();
		swipeLayout.setRefreshing(false);
        mProgressBar.setVisibility(View.GONE);
        listBook.onBottomComplete();
	}

	@Override
	public void onApiReturn(int action, int success, String message) {
		super.onApiReturn(action, success, message);
		switch (action) {
		case 158:
		case 159:
			if (success == 1) {
                Log.e("onApiReturn", message);
				// Both actions read the page from AppUtility.getPayBooks() rather than from
				// message, so ApiHelper must have stored it before this callback runs.
				List<Pay4UBook> pay4uBooks = AppUtility.getPayBooks().getItems();
				if (pay4uBooks != null && pay4uBooks.size() > 0) {
					// A short page marks the end. Example: a reply of 3 books appends them, sets
					// isRequest false and shows the no-more-books toast.
					if (pay4uBooks.size() < 4) {
						isRequest = false;
					}
                    mProgressBar.setVisibility(View.VISIBLE);
					books.addAll(pay4uBooks);
					adapter.setDataList(books);
					adapter.notifyDataSetChanged();
                    mProgressBar.setVisibility(View.GONE);
					listBook.onBottomComplete();
					if (!isRequest) {
						Toast.makeText(PrePayBookOnLineActivity.this,
								"没有更多参加活动的书啦!", Toast.LENGTH_SHORT).show();
					}
				} else {
					// An empty page also stops paging, but without a toast.
					isRequest = false;
                    mProgressBar.setVisibility(View.GONE);
					listBook.onBottomComplete();
				}
			} else {
				// Undoes the pre-increment so the next bottom load retries the same page. Example:
				// curpage 2 goes to 3 on request, back to 2 on failure, and the next scroll asks
				// for 3 again.
				curpage--;
				mProgressBar.setVisibility(View.GONE);
				listBook.onBottomComplete();
			}
			break;
		case 161:
			// Shows the server message in a dialog whose button only closes it.
			new AlertDialog.Builder(PrePayBookOnLineActivity.this)
					.setTitle("你选书，我买单").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
			break;
		case 162:
			if (success == 1) {
				// On success the class picker is rebuilt; on failure the message is shown instead.
				updateClasses();
			} else {
				new AlertDialog.Builder(PrePayBookOnLineActivity.this)
						.setTitle("你选书，我买单").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
			}
			break;
		}

	}

	private void updateClasses() {
		// Rebuilds the class list with R.string.all at index 0, so the picker's index 0 is the
		// unfiltered entry and classesList indexes match popType's items.
		List<String> templist = AppUtility.getPayBookClasses().getItems();
		classesList.clear();
		if (classesList != null) {
			classesList.addAll(templist);
			classesList.add(0, getResources().getString(R.string.all));
		} else {
			classesList = new ArrayList<String>();
			classesList.add(getResources().getString(R.string.all));
		}

		popType.addItems(classesList);
		textType.setText(classesList.get(0));
	}

	/**
	 * Renders one row per Pay4UBook. dataList is set to the activity's books by reference, so
	 * changes to books show after notifyDataSetChanged.
	 */
	public class OnLineBookAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		List<Pay4UBook> dataList = new ArrayList<Pay4UBook>();

		public OnLineBookAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (dataList == null) ? 0 : dataList.size();
		}

		@Override
		public Pay4UBook getItem(int position) {
			// A null list yields null, but getCount reports 0 in that case, so the list never asks
			// for a position.
			return (dataList == null) ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Pay4UBook pay4uBook = getItem(position);
			ViewHolder viewHolder = null;
			// Views are looked up once per inflated row and kept in a ViewHolder tag; recycled
			// rows reuse the holder.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_pre_pay_book_online_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageBook = (ImageView) convertView
						.findViewById(R.id.image_online_book_item);
				viewHolder.textBookName = (TextView) convertView
						.findViewById(R.id.text_online_item_book_name);
				viewHolder.textBookPublisher = (TextView) convertView
						.findViewById(R.id.text_online_item_book_publisher);
				viewHolder.textBookAuther = (TextView) convertView
						.findViewById(R.id.text_online_item_book_auther);
				viewHolder.textBookIsbn = (TextView) convertView
						.findViewById(R.id.text_online_item_book_isbn);
				viewHolder.textRemainNumber = (TextView) convertView
						.findViewById(R.id.text_online_item_book_remain_number);
				viewHolder.btnSeeBook = (Button) convertView
						.findViewById(R.id.btn_see_book);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The query helper inherited from MyActivity, bound to this row
			PQuery itemAq = PrePayBookOnLineActivity.super.aq.recycle(convertView);
			String sImage = pay4uBook.getBookjpgb();
			// Only a non-empty path starting with "/" is turned into an image URL; anything else,
			// including null, shows the no_img placeholder.
			if (sImage == null || sImage.equals("")
					|| !sImage.startsWith("/")) {
				itemAq.id(R.id.image_online_book_item).progress(R.id.progressBar)
						.image(R.drawable.no_img);
			} else {
				final String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
				itemAq.id(R.id.image_online_book_item).progress(R.id.progressBar)
						.image(imgUrl, false, false);
			}

			viewHolder.textBookName.setText(pay4uBook.getTitle());
			viewHolder.textBookPublisher.setText(pay4uBook.getPublisher());
			viewHolder.textBookAuther.setText(pay4uBook.getAuthor());
			viewHolder.textBookIsbn.setText(pay4uBook.getIsbn());
			int total = pay4uBook.getTotal();
			int done = pay4uBook.getDone();
			// Places left = total − done − reserved, floored at 0. Example: total 10, done 6,
			// reserved 5 gives −1, shown as 0.
			int remain = total - done - pay4uBook.getReservenum();
			if (remain <= 0) {
				remain = 0;
			}
			viewHolder.textRemainNumber.setText("剩余名额：" + remain);
			// A new listener is set on each bind, so a recycled row's button always carries the
			// position it currently shows.
			viewHolder.btnSeeBook.setOnClickListener(new lvButtonListener(
					position));

			return convertView;
		}

		public List<Pay4UBook> getDataList() {
			return dataList;
		}

		public void setDataList(List<Pay4UBook> dataList) {
			this.dataList = dataList;
		}

		/**
		 * Holds the row position and opens the reservation dialog for it.
		 */
		class lvButtonListener implements View.OnClickListener {
			private int position;

			lvButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				onlinePreBook(position);
			}
		}

		/**
		 * Caches the row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			ImageView imageBook;
			TextView textBookName;
			TextView textBookPublisher;
			TextView textBookAuther;
			TextView textBookIsbn;
			TextView textRemainNumber;
			Button btnSeeBook;
		}
	}
}
