/*
 * Drives the user's own study-library screen: a profile header, collection categories,
 * latest-added books, book lists, books waiting to be lent, lent books and books waiting for
 * delivery. Each section is filled by an ApiHelper request whose answer comes back through
 * onApiReturn under a handle number. The matching update method then reads the parsed result from
 * static AppUtility getters and hands it to that section's adapter. Loading starts in initData
 * with requestMyStudy, and a successful library-info reply fans out into the per-section requests
 * only when a library id exists. Child screens are opened with request codes, and onActivityResult
 * re-requests the sections each screen could have changed.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.SearchActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.adapter.CollectTypeAdapter;
import com.renlavan.book.share.adapter.DeliverBookAdapter;
import com.renlavan.book.share.adapter.ImageAdapter;
import com.renlavan.book.share.adapter.MyListAdapter;
import com.renlavan.book.share.adapter.MyListLastAddBookAdapter;
import com.renlavan.book.share.adapter.MyStudyBooksAdapter;
import com.renlavan.book.share.adapter.MyStudyBorrowedBooksAdapter;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.BookType;
import com.renlavan.book.share.data.BorrowBook;
import com.renlavan.book.share.data.Deliver;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.data.MyStudyMo;
import com.renlavan.book.share.data.RefuseDeliverReason;
import com.renlavan.book.share.data.UnapproveImage;
import com.renlavan.book.share.fragment.SuperFrament;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.view.CircleImageView;
import com.renlavan.mylib.view.GalleryFlow;
import com.renlavan.mylib.view.MyGridView;
import com.renlavan.mylib.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements DeliverBookAdapter.DeliverListener so rows of the delivery list can call
 * confirmDeliver and refuseDeliver back here; view clicks arrive through onClick, which
 * setListener registers on every header and section button.
 */
public class MyStudyFragment extends SuperFrament implements DeliverBookAdapter.DeliverListener {

	private LinearLayout layoutBg;
	private ImageView btnScan;
	private ImageView menuLeft2;
	private TextView textTitle;
	private ImageView btnSearch;
	private ImageView btnSettings;
	private CircleImageView imageHeader;
	private TextView textStudyAutherName;
	private TextView textLocation;
	private TextView textDis;
	private Button btnMyList;
	private Button btnLastAddBook;
	private MyGridView gridData;
	private MyGridView gridLastestBook;
	private MyListAdapter listAdapter;
	private MyListLastAddBookAdapter lastAddAdapter;
	private MyGridView gridCollectType;
	private CollectTypeAdapter collectAdapter;
	private LinearLayout btnExpandDis;
	private TextView textExpandMSg;
	private TextView textCanBorrowMsg;
	private LinearLayout btnBooklist;
	private LinearLayout btnLastestBooklist;
	private MyGridView gridBooklist;
	private LinearLayout btnDeliverlist;
	private MyListView listDeliver;
	private LinearLayout btnCanBorrow;
	private ImageAdapter imageAdapter;
	private GalleryFlow gallery;
	private MyListView listCanBorrow;
	private MyListAdapter booklistAdapter;
	private MyStudyBooksAdapter canBorrowListAdapter;
	private TextView textBorrowMsg;
	private LinearLayout btnBorrowed;
	private MyListView listBorrowed;
	private MyStudyBorrowedBooksAdapter borrowedListAdapter;
	private ProgressBar progress;
	private View rootView;
	/**
	 * Stays null until initData builds it, and every request method dereferences it, so no request
	 * may run before initData.
	 */
	private ApiHelper apihelper = null;
	private ImageView imageExpandStatus;
	/**
	 * True while all collection categories are shown; updateBookType reads it too, so a reload
	 * keeps the mode the user last chose.
	 */
	private boolean isExpand = false;
	private List<BookType> bookTypes;
	/**
	 * Either the first eight entries of bookTypes or the very same list when there are eight or
	 * fewer.
	 */
	private List<BookType> bookTypesPart;
	/**
	 * Set to 20 just before any login path; doLogin uses it both as the intent extra and as the
	 * request code, which is what routes the login result to case 20 in onActivityResult.
	 */
	private int loginCode;
	/**
	 * Maps each refusal reason's description to its numeric value; it is filled each time the
	 * refusal popup opens and kept between popups.
	 */
	private Map<String, Integer> refuseDeliverMap = new HashMap<String, Integer>();

	private List<BookList> bookList = new ArrayList<BookList>();// 馆藏图书
	/**
	 * Shared by the latest-added grid, the gallery, both of their click listeners and the
	 * handle-200 image patch, so positions in those views index straight into this list.
	 */
	List<BookList> tempLists = new ArrayList<BookList>();// 最新馆藏
	private List<MyStudyBookList> bookListsList = new ArrayList<MyStudyBookList>();// 图书列表
	private List<BorrowBook> borrowBooksList = new ArrayList<BorrowBook>();// 已出借图书列表
	private List<BookList> prepareBorrowBookList = new ArrayList<BookList>(); // 可借图书集合，用于显示
	/**
	 * Page number and size for the latest-added query; neither is reassigned in this class, so
	 * only the first page of ten is ever requested.
	 */
	private int pageNo = 1;
	private int PageSize = 10;
	/**
	 * First page, three per page, for the book-list section.
	 */
	private int bookListPageNo = 1;
	private int pageNum = 3;
	/**
	 * First page of books waiting to be lent; pageSize below (3) is also used for the lent-books
	 * query.
	 */
	private int preparePageNp = 1;
	private int pageSize = 3;
	private int borrowPageNo = 1;
	/**
	 * First page, three per page, for books waiting for delivery.
	 */
	private int deliverdPageNo = 1;
	private int deliverdPageSize = 3;
	private TextView textDeliverBook;
	private List<Deliver> deliverList;
	private DeliverBookAdapter deliverBookAdapter;
	/**
	 * Item id of the delivery being refused; set in refuseDeliver and read later by cancelDeliver
	 * once a reason is picked, so only the most recent refusal's id is sent.
	 */
	private String itemid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only once and returns the cached view on later calls, although
		// onActivityCreated still reruns findView, initData and setListener against it each time.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.fragment_my_study, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initData and setListener both use the views that findView looks up.
		findView();
		initData();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			Intent scanIntent = new Intent(getActivity(), MyStudyScanActivity.class);
			// Request code 13 is the one onActivityResult treats as a finished scan.
			getActivity().startActivityForResult(scanIntent, 13);
			break;
		case R.id.btn_expand_text:
			// Icon and label are set for the state being entered before the flag flips; from
			// collapsed, the up arrow and "collapse all" appear, isExpand becomes true and the
			// full category list is shown.
			if (!isExpand) {
				imageExpandStatus.setImageResource(R.drawable.icon_up_arrow);
				textExpandMSg.setText("收缩全部");
			} else {
				imageExpandStatus.setImageResource(R.drawable.icon_down_arrow);
				textExpandMSg.setText("展开全部");
			}
			isExpand = !isExpand;
			expandCollectBookType();
			break;
		case R.id.btn_can_borrow_books:
			Intent intent = new Intent(getActivity(), MyStudyBorrowBookListActivity.class);
			intent.putExtra("type", "PrepareBook");
			getActivity().startActivityForResult(intent, 12);
			break;
		case R.id.btn_my_book_list:
			// The two tab buttons only restyle themselves and swap which of the two grids is
			// visible; no data is requested here.
			selectMyListButton();
			gridLastestBook.setVisibility(View.GONE);
			gridData.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_last_add:
			selectLastAddButton();
			gridLastestBook.setVisibility(View.VISIBLE);
			gridData.setVisibility(View.GONE);
			break;
		case R.id.btn_booklist:
			Intent intentBooklist = new Intent(getActivity(), MyListActivity.class);
			getActivity().startActivityForResult(intentBooklist, 15);
			break;
		case R.id.btn_lastest_booklist:
			Intent intentLatestBooks = new Intent(getActivity(), CollectBooksActivity.class);
			intentLatestBooks.putExtra("lastestBook", "lastestBook");
			intentLatestBooks.putExtra("isAddCover", true);
			getActivity().startActivityForResult(intentLatestBooks, 12);
			break;
		case R.id.btn_deliver_books:
			Intent intentDeliverBooks = new Intent(getActivity(), DeliverBookActivity.class);
			getActivity().startActivityForResult(intentDeliverBooks, 12);
			break;
		case R.id.btn_borrowed_books:
			Intent intentBorrowedBooks = new Intent(getActivity(), MyStudyBorrowBookListActivity.class);
			intentBorrowedBooks.putExtra("type", "BorrowedBook");
			// Opened without a request code, so returning from the lent-books screen triggers no
			// refresh here.
			getActivity().startActivity(intentBorrowedBooks);
			break;
		case R.id.btn_menu_right2:
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.btn_menu_right:
			Intent settingIntent = new Intent(getActivity(), MyStudySettingActivity.class);
			getActivity().startActivityForResult(settingIntent, 6);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case re-requests only the sections the returning screen could have changed, and
		// only on RESULT_OK; the login case instead checks whether a user is now present.
		switch (requestCode) {
		case 13: // 扫描
			if (resultCode == Activity.RESULT_OK) {
				// After a scan, everything but the book-list section is reloaded, because a
				// scanned book can land in any of those sections.
				requestLastBooks(AppUtility.getMyStudyMo().getLibid());
				requestBookTypes();
				requestMyStudy();
				requestPrepareBorrowBook();
				requestBorrowedBook();
				getUnapproveImage();
			}
			break;
		case 6: // 设置
			if (resultCode == Activity.RESULT_OK) {
				// Settings can change the library itself, so the library info is re-requested; its
				// reply (handle 163) then reloads every section.
				requestMyStudy();
			}
			break;
		case 15: // 书单
			if (resultCode == Activity.RESULT_OK) {
				requestBookList(AppUtility.getMyStudyMo().getLibid(), 0);
				requestBookTypes();
				requestPrepareBorrowBook();
				requestBorrowedBook();
				getUnapproveImage();
			}
			break;
		case 12: // 藏书
			if (resultCode == Activity.RESULT_OK) {
				requestBookTypes();
				requestLastBooks(AppUtility.getMyStudyMo().getLibid());
				requestPrepareBorrowBook();
				requestBorrowedBook();
				getUnapproveImage();
			}
			break;
		case 20: // 登录
			// Runs for any result code; the user check alone decides whether loading resumes after
			// the login screen closes.
			if (AppUtility.user != null) {
				requestMyStudy();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the "my list" tab as selected with a filled left shape and white text, and draws the
	 * other tab as an outline; selectLastAddButton does the mirror image.
	 */
	private void selectMyListButton() {
		btnMyList.setBackgroundResource(R.drawable.bg_round_left_color_17d5a0);
		btnMyList.setTextColor(getResources().getColor(R.color.white));
		btnLastAddBook.setBackgroundResource(R.drawable.bg_round_right_line_17d5a0);
		btnLastAddBook.setTextColor(getResources().getColor(R.color.color_17d5a0));
	}

	private void selectLastAddButton() {
		btnMyList.setBackgroundResource(R.drawable.bg_round_left_line_17d5a0);
		btnMyList.setTextColor(getResources().getColor(R.color.color_17d5a0));
		btnLastAddBook.setBackgroundResource(R.drawable.bg_round_right_color_17d5a0);
		btnLastAddBook.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void findView() {
		layoutBg = (LinearLayout) rootView.findViewById(R.id.layout_bg);
		btnScan = (ImageView) rootView.findViewById(R.id.btn_menu_left);
		menuLeft2 = (ImageView) rootView.findViewById(R.id.btn_menu_left2);
		textTitle = (TextView) rootView.findViewById(R.id.text_title);
		btnSearch = (ImageView) rootView.findViewById(R.id.btn_menu_right2);
		btnSettings = (ImageView) rootView.findViewById(R.id.btn_menu_right);
		imageHeader = (CircleImageView) rootView.findViewById(R.id.image_photo);
		textStudyAutherName = (TextView) rootView.findViewById(R.id.text_my_study_name);
		textLocation = (TextView) rootView.findViewById(R.id.text_my_study_location);
		textDis = (TextView) rootView.findViewById(R.id.text_my_study_dis);
		btnMyList = (Button) rootView.findViewById(R.id.btn_my_book_list);
		btnLastAddBook = (Button) rootView.findViewById(R.id.btn_last_add);
		gridData = (MyGridView) rootView.findViewById(R.id.grid_book_list);
		gridLastestBook = (MyGridView) rootView.findViewById(R.id.grid_lastest_books);

		gridCollectType = (MyGridView) rootView.findViewById(R.id.grid_collection_book_list);
		btnExpandDis = (LinearLayout) rootView.findViewById(R.id.btn_expand_text);
		imageExpandStatus = (ImageView) rootView.findViewById(R.id.image_expand_status);
		textExpandMSg = (TextView) rootView.findViewById(R.id.text_expand_msg);
		textCanBorrowMsg = (TextView) rootView.findViewById(R.id.text_can_borrow_books);
		btnBooklist = (LinearLayout) rootView.findViewById(R.id.btn_booklist);

		gridBooklist = (MyGridView) rootView.findViewById(R.id.grid_booklist);
		btnDeliverlist = (LinearLayout) rootView.findViewById(R.id.btn_deliver_books);// 待投递图书
		listDeliver = (MyListView) rootView.findViewById(R.id.list_deliver_books);
		btnCanBorrow = (LinearLayout) rootView.findViewById(R.id.btn_can_borrow_books);
		listCanBorrow = (MyListView) rootView.findViewById(R.id.list_can_borrow_books);
		textBorrowMsg = (TextView) rootView.findViewById(R.id.text_borrow_books);
		btnBorrowed = (LinearLayout) rootView.findViewById(R.id.btn_borrowed_books);
		listBorrowed = (MyListView) rootView.findViewById(R.id.list_borrowed_books);
		btnLastestBooklist = (LinearLayout) rootView.findViewById(R.id.btn_lastest_booklist);
		progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
		gallery = (GalleryFlow) rootView.findViewById(R.id.gallery);
		textDeliverBook = (TextView) rootView.findViewById(R.id.text_deliver_books);
	}

	@Override
	public void initData() {
		// The title stays blank until updateLibInfo sets it to the library name.
		textTitle.setText("");
		btnScan.setImageResource(R.drawable.icon_scanner);
		btnSearch.setImageResource(R.drawable.icon_borrow_search);
		btnSearch.setVisibility(View.GONE);
		menuLeft2.setVisibility(View.GONE);
		btnSettings.setImageResource(R.drawable.icon_settings);
		btnSettings.setVisibility(View.VISIBLE);

		// 数据
		listAdapter = new MyListAdapter(getActivity(), getActivity());
		gridData.setAdapter(listAdapter);

		// 最新添加
		lastAddAdapter = new MyListLastAddBookAdapter(getActivity(), getActivity());
		gridLastestBook.setAdapter(lastAddAdapter);

		// 藏书分类
		collectAdapter = new CollectTypeAdapter(getActivity());
		gridCollectType.setAdapter(collectAdapter);

		// 书单
		booklistAdapter = new MyListAdapter(getActivity(), getActivity());
		gridBooklist.setAdapter(booklistAdapter);

		// gallery
		imageAdapter = new ImageAdapter(getActivity());
		gallery.setAdapter(imageAdapter);

		// 可借
		canBorrowListAdapter = new MyStudyBooksAdapter(getActivity());
		listCanBorrow.setAdapter(canBorrowListAdapter);

		// 已出借
		borrowedListAdapter = new MyStudyBorrowedBooksAdapter(getActivity(), getActivity());
		listBorrowed.setAdapter(borrowedListAdapter);

		// 待投递
		deliverBookAdapter = new DeliverBookAdapter(getActivity(), this);
		listDeliver.setAdapter(deliverBookAdapter);

		// Passing this fragment lets ApiHelper report results back through onApiReturn and drive
		// the shared progress bar.
		apihelper = new ApiHelper(this, getActivity(), progress);
		requestMyStudy();
	}

	public void showDialogIfNoLibid() {
		// Shows a blocking dialog only when the stored library has no id; confirm opens settings
		// with request code 6, and cancel goes to MainActivity.
		if (StringUtils.isEmpty(AppUtility.getMyStudyMo().getLibid())) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.alertdialog).setTitle(R.string.app_name)
					.setMessage(R.string.my_study_alert_msg1)
					.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent settingIntent = new Intent(getActivity(), MyStudySettingActivity.class);
							getActivity().startActivityForResult(settingIntent, 6);
							dialog.dismiss();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent settingIntent = new Intent(getActivity(), MainActivity.class);
							startActivity(settingIntent);
							dialog.dismiss();
						}
					}).create();
			// Neither back nor an outside touch dismisses it, so the user must pick one of the two
			// buttons.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	public void setListener() {
		btnScan.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		btnMyList.setOnClickListener(this);
		btnLastAddBook.setOnClickListener(this);
		btnExpandDis.setOnClickListener(this);
		btnBooklist.setOnClickListener(this);
		btnCanBorrow.setOnClickListener(this);
		btnBorrowed.setOnClickListener(this);
		btnLastestBooklist.setOnClickListener(this);
		btnDeliverlist.setOnClickListener(this);

		gridCollectType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Categories with code "nsbk" open a separate screen; any other category opens its
				// book collection. Indexing bookTypes works in both modes because the collapsed
				// list is just its first eight entries in the same order.
				if (bookTypes.get(position).getCatecode().equals("nsbk")) {
					Intent intent = new Intent(getActivity(), UnrecoginzedIsbnActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), CollectBooksActivity.class);
					intent.putExtra("type", bookTypes.get(position));
					intent.putExtra("isAddCover", true);
					getActivity().startActivityForResult(intent, 12);
				}
			}
		});
		gridLastestBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowBookDetailsActivity.class);
				// Position indexes tempLists, the same list the latest-added grid shows.
				intent.putExtra("bookList", tempLists.get(position));
				getActivity().startActivityForResult(intent, 12);
			}
		});
		listCanBorrow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowBookDetailsActivity.class);
				intent.putExtra("bookList", prepareBorrowBookList.get(position));
				getActivity().startActivityForResult(intent, 12);
			}
		});
		listDeliver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowBookDetailsActivity.class);
				// Wraps the delivery row as a BookList through its JSON form so the shared details
				// screen can show it.
				intent.putExtra("bookList", new BookList((deliverList.get(position)).buildJSON()));
				getActivity().startActivityForResult(intent, 12);
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShowBookDetailsActivity.class);
				intent.putExtra("bookList", tempLists.get(position));
				getActivity().startActivityForResult(intent, 12);
			}
		});
	}

	private void requestMyStudy() {
		// With a logged-in user this fetches the library info; otherwise it tries an automatic
		// login with stored credentials, or opens the login screen when none are stored.
		if (AppUtility.user != null) {
			try {
				apihelper.getMyStudy(AppUtility.user.getUserId());
			} catch (Exception e) {
			}
		} else {
			// Set before either login path so doLogin and the later result handling both see
			// request code 20.
			loginCode = 20;
			// 自动登录
			if (AppUtility.checkMyAccount()) {
				try {
					apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				doLogin();
			}
		}
	}

	private void doLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("loginType", loginCode);
		// Started from the fragment itself, so the result comes back to this fragment's
		// onActivityResult.
		startActivityForResult(intent, loginCode);
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// Each handle maps to one request; on failure most section handles clear their adapter by
		// passing null, so stale rows disappear.
		switch (handle) {
		case 101:
			// Codes 1 and 104 both retry requestMyStudy, now with a user present; code 101 shows
			// the server message and falls back to the manual login screen.
			if (success == 1 || success == 104) {
				requestMyStudy();
			} else if (success == 101) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				doLogin();
			}
			break;
		// Success here hands over to updateLibInfo, which decides whether the per-section requests
		// are sent.
		case 163:
			if (success == 1) {
				updateLibInfo();
			} else {
				StringUtils.showMsg(getActivity(), message);
			}
			break;
		case 166:
			if (success == 1) {
				updateLastAddBooks();
			} else {
				lastAddAdapter.setData(null);
				lastAddAdapter.notifyDataSetChanged();
				StringUtils.showMsg(getActivity(), message);
			}
			break;
		case 165:
			if (success == 1) {
				updateBookList();
			} else {
				booklistAdapter.setData(null);
				booklistAdapter.notifyDataSetChanged();
			}
			break;
		case 177:
			if (success == 1) {
				updateBorrowedBook();
			} else {
				borrowedListAdapter.setData(null);
				borrowedListAdapter.notifyDataSetChanged();
			}
			break;
		case 176:
			if (success == 1) {
				updatePrepareBorrowBook();
			} else {
				canBorrowListAdapter.setData(null);
				canBorrowListAdapter.notifyDataSetChanged();
			}
			break;
		case 185:
			if (success == 1) {
				updateBookType();
			} else {
				collectAdapter.setData(null);
				collectAdapter.notifyDataSetChanged();
				StringUtils.showMsg(getActivity(), message);
			}
			break;
		case 200:// 获取还没有审批的图片
			if (success == 1) {
				// Each unapproved image replaces the cover of every book with the same book id in
				// the three lists below; a book that appears both in the latest list and in the
				// waiting-to-lend list gets the new picture in both.
				List<UnapproveImage> unapproveImage = AppUtility.getUnapproveImageList().getList();
				for (UnapproveImage m : unapproveImage) {
					for (BookList n : tempLists) {
						if (m.getBookid().equals(n.getBookid())) {
							n.setBookjpgs(m.getPic());
						}
					}
				}
				lastAddAdapter.notifyDataSetChanged();

				for (UnapproveImage m : unapproveImage) {
					for (BookList n : prepareBorrowBookList) {
						if (m.getBookid().equals(n.getBookid())) {
							n.setBookjpgs(m.getPic());
						}
					}
				}
				canBorrowListAdapter.notifyDataSetChanged();

				for (UnapproveImage m : unapproveImage) {
					for (BorrowBook n : borrowBooksList) {
						if (m.getBookid().equals(n.getBookid())) {
							n.setBookjpgs(m.getPic());
						}
					}
				}
				borrowedListAdapter.notifyDataSetChanged();
			}
			break;
		case 210:
			if (success == 1) {
				// The header count comes from the reported total, not the list size, because only
				// the first page of three is fetched.
				deliverList = AppUtility.getDeliverBookList().getDeliverList();
				StringBuffer textNumber = new StringBuffer("待投递图书(共");
				textNumber.append(AppUtility.getDeliverBookList().getTotalnum()).append("本)");
				textDeliverBook.setText(textNumber);
				deliverBookAdapter.setData(deliverList);
				deliverBookAdapter.notifyDataSetChanged();
			}
			break;
		case 211:
			// The server message is shown whether or not the action succeeded; only success
			// refreshes the delivery list.
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			if (success == 1) {
				requestBooksNeedDeliverd();
			}
			break;
		case 212:
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			// A confirmed delivery can move a book into the lent list, so both sections reload.
			if (success == 1) {
				requestBooksNeedDeliverd();
				requestBorrowedBook();
			}
			break;
		}
	}

	public void updateBookType() {
		// Example: 12 categories gives a new list with the first 8 and shows the expand button; 5
		// categories makes bookTypesPart the same list and leaves the button's visibility
		// unchanged.
		bookTypes = AppUtility.getBookTypes().getBookLists();
		bookTypesPart = bookTypes;
		if (bookTypes != null) {
			if (bookTypes.size() > 8) {
				bookTypesPart = new ArrayList<BookType>();
				btnExpandDis.setVisibility(View.VISIBLE);
				for (int i = 0; i < 8; i++) {
					bookTypesPart.add(bookTypes.get(i));
				}
			} else {
				bookTypesPart = bookTypes;
			}
			if (isExpand) {
				collectAdapter.setData(bookTypes);
			} else {
				collectAdapter.setData(bookTypesPart);
			}
			collectAdapter.notifyDataSetChanged();
		} else {
			collectAdapter.setData(null);
			collectAdapter.notifyDataSetChanged();
		}
	}

	private void expandCollectBookType() {
		// Only switches which of the two prepared lists the adapter shows; nothing is
		// re-requested.
		if (isExpand) {
			collectAdapter.setData(bookTypes);
		} else {
			collectAdapter.setData(bookTypesPart);
		}
		collectAdapter.notifyDataSetChanged();
	}

	private void updateLastAddBooks() {
		// Cleared first so a refresh replaces rather than appends, and so the list is empty when
		// the reply carries no books.
		tempLists.clear();
		List<BookList> bookLists = AppUtility.getBookLists().getBooks();
		if (bookLists != null) {
			tempLists.addAll(bookLists);
			lastAddAdapter.setData(tempLists);
			lastAddAdapter.notifyDataSetChanged();
			imageAdapter.setData(tempLists);
			imageAdapter.notifyDataSetChanged();
		} else {
			lastAddAdapter.setData(null);
			lastAddAdapter.notifyDataSetChanged();
		}
	}

	private void updateBookList() {
		List<MyStudyBookList> bookLists = AppUtility.getMyStudyBookLists().getBookLists();
		if (bookLists != null) {
			bookListsList.clear();
			bookListsList.addAll(bookLists);
			booklistAdapter.setData(bookListsList);
			booklistAdapter.notifyDataSetChanged();
		} else {
			booklistAdapter.setData(null);
			booklistAdapter.notifyDataSetChanged();
		}
	}

	private void updateBorrowedBook() {
		// The label shows the server's total, while the list holds only the fetched page.
		textBorrowMsg.setText("已出借图书 （共" + AppUtility.getBorrowBooks().getTotalResults() + "本）");
		List<BorrowBook> borrowBooks = AppUtility.getBorrowBooks().getBookLists();
		borrowBooksList.clear();
		borrowBooksList.addAll(borrowBooks);
		borrowedListAdapter.setData(borrowBooksList);
		borrowedListAdapter.notifyDataSetChanged();
	}

	private void updatePrepareBorrowBook() {
		textCanBorrowMsg.setText("待出借图书 （共" + AppUtility.getPrepareBorrowBooks().getTotalResults() + "本）");
		List<BookList> prepareBorrowBook = AppUtility.getPrepareBorrowBooks().getBookLists();
		prepareBorrowBookList.clear();
		prepareBorrowBookList.addAll(prepareBorrowBook);
		canBorrowListAdapter.setData(prepareBorrowBookList);
		canBorrowListAdapter.notifyDataSetChanged();
	}

	private void updateLibInfo() {
		MyStudyMo myStudyMo = AppUtility.getMyStudyMo();
		// The dialog check runs first; the rest of the screen fills only when a library id is
		// present.
		showDialogIfNoLibid();

		// Library id present: every section is requested, then the header is filled from the same
		// library info.
		if (myStudyMo.getLibid() != null && !"".equals(myStudyMo.getLibid())) {
			requestBookList(AppUtility.getMyStudyMo().getLibid(), 0);
			requestLastBooks(AppUtility.getMyStudyMo().getLibid());
			requestBookTypes();
			requestPrepareBorrowBook();
			requestBorrowedBook();
			getUnapproveImage();
			requestBooksNeedDeliverd();
			// 头像图片
			String sImage = myStudyMo.getPic();
			if (sImage != null && !sImage.equals("")) {
				// A relative picture path is joined to a fixed host under /pics/htdocs/; an empty
				// path falls back to the default avatar.
				String imgUrl = String.format("%s/pics/htdocs/%s", "https://shelf.example", sImage);
				ImageLoader.getInstance().displayImage(imgUrl, imageHeader, ImageLoadUtils.getOptions());
			} else {
				imageHeader.setImageResource(R.drawable.umeng_socialize_default_avatar);
			}

			// 初始化背景图片
			String bgImage = myStudyMo.getBgimg();
			if (bgImage != null && !bgImage.equals("")) {
				String imgUrl = String.format("%s/pics/htdocs/%s", "https://shelf.example", bgImage);
				// The background is loaded without a target view so it can be tinted and set on
				// the layout once the bitmap arrives; on failure the background is left as it was.
				ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						Drawable drawable = new BitmapDrawable(arg2);
						// Multiplying by gray darkens the picture.
						drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
						layoutBg.setBackground(drawable);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}

			textStudyAutherName.setText(myStudyMo.getNickname());
			textTitle.setText(myStudyMo.getLibname());
			textDis.setText(myStudyMo.getDescription());
			// Province, city and region are joined with single spaces.
			textLocation.setText(myStudyMo.getProvince() + " " + myStudyMo.getCity() + " " + myStudyMo.getRegion());
		}
	}

	private void requestLastBooks(String libId) {
		// Skips the query when there is no library id.
		if (libId != null) {
			try {
				apihelper.queryBookList("", libId, "", "2", "", pageNo, PageSize);
			} catch (Exception e) {
			}
		}
	}

	private void requestBookList(String libId, int type) {
		try {
			// Caller passes the type; both callers in this class pass 0.
			apihelper.queryMyStudyBookList(libId, type, bookListPageNo, pageNum);
		} catch (Exception e) {
		}
	}

	private void requestBookTypes() {
		try {
			apihelper.queryMyStudyBookType(AppUtility.getMyStudyMo().getLibid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestPrepareBorrowBook() {
		try {
			// Uses the current user's id alongside the library id, page number and page size.
			apihelper.queryPrePareBorrowBook(AppUtility.getMyStudyMo().getLibid(), preparePageNp, pageSize, AppUtility.user.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestBorrowedBook() {
		try {
			// Shares pageSize with requestPrepareBorrowBook, so both lists load three books per
			// page.
			apihelper.queryBorrowBook(AppUtility.getMyStudyMo().getLibid(), borrowPageNo, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getUnapproveImage() {
		try {
			apihelper.getUnapproveImage();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestBooksNeedDeliverd() {
		try {
			apihelper.requestBooksNeedDeliver(AppUtility.getMyStudyMo().getLibid(), deliverdPageNo, deliverdPageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from a delivery row; sends the book's barcode, the requesting user and this library
	 * id, and the reply arrives as handle 212.
	 */
	@Override
	public void confirmDeliver(Deliver deliver) {
		// 投递
		confirmBooksDeliver(deliver);
	}

	/**
	 * Stores the row's item id in the field first, because the reason is chosen later in the popup
	 * and cancelDeliver reads it from there.
	 */
	@Override
	public void refuseDeliver(Deliver deliver) {
		// 不投递
		itemid = deliver.getItemid();
		showRefusePopView();
	}

	private void confirmBooksDeliver(Deliver deliver) {
		try {
			apihelper.confirmBooksDeliver(deliver.getBarcode(), deliver.getUserid(), AppUtility.getMyStudyMo().getLibid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showRefusePopView() {
		// 加载PopupWindow布局
		View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_pop_refuse_deliver, null);
		// Converts 270 dp to pixels; at density 2.0 the popup is 540 by 540 pixels.
		final float scale = getResources().getDisplayMetrics().density;
		final PopupWindow popupWindow = new PopupWindow(view, (int) (270 * scale), (int) (270 * scale));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
		// Focusable so the popup takes touches and back presses while it is open.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(listDeliver, Gravity.CENTER, 0, 0);
		ImageView imageDelete = (ImageView) view.findViewById(R.id.image_delete);
		imageDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ListView refuseReasonList = (ListView) view.findViewById(R.id.list);

		// Reasons are parsed from metadata config each time the popup opens, before the list is
		// read.
		AppUtility.getMetadataConfig().parseRefuseDeliverReason();
		List<RefuseDeliverReason> refuseDeliverReasonList = AppUtility.getRefuseDeliverReasonList().getItem();
		final List<String> data = new ArrayList<String>();
		// Descriptions double as list labels and map keys; two reasons with the same description
		// would keep only the later value.
		for (int i = 0; i < refuseDeliverReasonList.size(); i++) {
			data.add(refuseDeliverReasonList.get(i).getDescription());
			refuseDeliverMap.put(refuseDeliverReasonList.get(i).getDescription(), refuseDeliverReasonList.get(i).getValue());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item, R.id.text_refuse_deliver_description, data);
		refuseReasonList.setAdapter(adapter);
		refuseReasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Looks up the value for the tapped description and sends it as text with the
				// stored item id; the reply arrives as handle 211.
				String reasoncode = String.valueOf(refuseDeliverMap.get(data.get(position)));
				cancelDeliver(reasoncode);
			}
		});
	}

	private void cancelDeliver(String reasoncode) {
		try {
			apihelper.cancelDeliver(itemid, reasoncode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause under the same name, so the time on this
		// screen is tracked.
		MobclickAgent.onPageStart("MyStudyFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyStudyFragment");
	}
}
