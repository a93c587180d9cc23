/*
 * Shows one catalogue book found by search and lets the user borrow, reserve, like, favourite or
 * share it. On start and on onNewIntent, the book id is read from the intent and requestBookDetail
 * is called. The reply arrives as handle 199 in onApiReturn. It builds the Book, fills the header,
 * mounts the description fragment and fills the library and personal borrow panels. Actions that
 * need a user first check AppUtility.user. Without one, they either log in silently with the saved
 * account and resume through postAction on handle 101, or open LoginActivity and resume through
 * loginCode in onActivityResult.
 */
package com.renlavan.book.share.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.personalcenter.ChangePhoneActivity;
import com.renlavan.book.share.activity.personalcenter.MyInfoActivity;
import com.renlavan.book.share.activity.personalcenter.MyPickBookAddressActivity;
import com.renlavan.book.share.activity.prepay.DepositInActivity;
import com.renlavan.book.share.activity.prepay.PrepayCreditActivity;
import com.renlavan.book.share.activity.prepay.PrepayDepositActivity;
import com.renlavan.book.share.activity.prepay.PrepayDespoitAndCreditActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.BookPraiseInfo;
import com.renlavan.book.share.data.GlobalBook;
import com.renlavan.book.share.data.OrderStatus;
import com.renlavan.book.share.data.SearchBookDetail;
import com.renlavan.book.share.fragment.BookCommentFragment;
import com.renlavan.book.share.fragment.BookDetailDisFragment;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FeatureOptionUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.util.ImageUtils;
import com.renlavan.mylib.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;

public class SearchBookDetailActivity extends MyActivity implements
		View.OnClickListener {
	private ScrollView srcollView;
	private ImageView imageBook;
	private TextView textBookName, textBookAuther, textBookPublisher,
			textBookISBN;
	private TextView textStoreMsg;
	private ImageView btnLike, btnStore;
	/**
	 * When the intent carries a GlobalBook, its id replaces any plain "bookid" extra.
	 */
	private GlobalBook globalbook;
	/**
	 * Stays null until a handle 199 reply with status 1 builds it. Sharing, the tab fragments and
	 * the borrow dialog all read it.
	 */
	private Book book;

	private Button btnBorrow;
	private TextView textLikeNum;

	/**
	 * Recreated on every initData call, so each new intent gets a helper bound to the same
	 * progress bar.
	 */
	ApiHelper apihelper = null;

	private Button btnBookDis, btnBookCommon;

	private BookDetailDisFragment bookDisFragment;

	private BookCommentFragment bookCommon;

	/**
	 * The fragment currently shown in child_container. switchContent compares against it to ignore
	 * repeated taps on the same tab.
	 */
	private Fragment mContent;

	/**
	 * Set to 9 for borrow, 10 for like and 11 for favourite. It is sent as the loginType extra and
	 * also used as the request code, so cases 9 to 11 in onActivityResult resume the same action.
	 */
	private int loginCode;

	private TextView textLibraryBorrowNum, textlibraryTotalNum,
			textPersonBorrowNum, textPersonToatlNum;
	private LinearLayout layoutLibraryBorrow, layoutPersonBorrow;
	private ImageView imageLibraryBorrow, imagePersonBorrow;
	private TextView textLibraryBorrow, textPersonBorrow;
	/**
	 * Set only just before a silent login and read when handle 101 reports success.
	 */
	int postAction = 0;// 登录后继续的动作：1借书 2点赞 3评论 4收藏
	/**
	 * libcode and libid are copied from the search detail on handle 199. libcode goes into the
	 * share link and libid into the points order.
	 */
	private String bookid, libcode, libid;

	public ImageView btnBack;
	public TextView textTitle;
	public ImageView btnRight;
	private LinearLayout layoutShowNoImage;
	private TextView textCoverTitle;
	private LinearLayout linearlayoutShare;
	private ProgressBar progress;

	private TextView textBookPrice;

	/**
	 * The counts are kept as server strings and compared with "0" as text, so any other text, even
	 * "00", counts as available.
	 */
	private String libremain = "0";
	private String libtotal = "0";

	private String personremain = "0";
	private String persontotal = "0";

	private String reservation = "0";

	/**
	 * 0 means no panel is chosen, 1 means library borrowing and 2 means personal borrowing.
	 * refreshborrowButton may rewrite it, and startBorrow picks its dialog from it.
	 */
	private int borrowClickStatus = 0;
	/**
	 * True hides the reserve option when a library book is fully lent. It is computed by
	 * isHideOrder().
	 */
	private boolean isHideOrder;
	/**
	 * Points shown in the personal borrow dialog. refreshBorrowNumber sets it to intergral plus
	 * 20.
	 */
	private String priceNumber = "";
	private String app = "";
	private String district = "";

	/**
	 * The dialog and the address fields below are kept as fields so the dialog's buttons can
	 * dismiss it and onActivityResult case 111 can refresh the pick-up address after the user
	 * picks a new one.
	 */
	private AlertDialog borrowDialog;
	private TextView textBorrowAddress;
	private TextView textBorrowPickAddress;
	private TextView textBorrowPickDescription;
	private long intergral = 0l;
	private TextView textPickSuspendDescription;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout must be set before findView, and views must be found before setListener and
		// initData use them.
		setContentView(getContainerView());
		// 获取传递过来的书id
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("bookid")) {
			bookid = intent.getStringExtra("bookid");
		}

		// Checked after the "bookid" extra, so the GlobalBook id wins when both are present.
		if (intent != null && intent.hasExtra("globalbook")) {
			globalbook = (GlobalBook) intent
					.getSerializableExtra("globalbook");
			bookid = String.valueOf(globalbook.getBookid());

		}

		findView();
		setListener();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the one that first
		// started the activity.
		setIntent(intent);

		if (intent != null && intent.hasExtra("globalbook")) {
			globalbook = (GlobalBook) intent
					.getSerializableExtra("globalbook");
			bookid = String.valueOf(globalbook.getBookid());

		}
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both tab fragments are removed and nulled so the next handle 199 reply adds a fresh
		// description fragment, and the tabs rebuild with the new book instead of reusing ones
		// that hold the old book.
		if (bookDisFragment != null) {
			transaction.remove(bookDisFragment);
			bookDisFragment = null;
		}

		if (bookCommon != null) {
			transaction.remove(bookCommon);
			bookCommon = null;
		}
		// commitAllowingStateLoss lets the transaction go through even if the activity's state has
		// already been saved.
		transaction.commitAllowingStateLoss();

		// Scrolls back to the top and moves focus to the cover so the new book's page opens at its
		// header.
		srcollView.scrollTo(0, 0);
		srcollView.requestLayout();
		imageBook.setFocusable(true);
		imageBook.setFocusableInTouchMode(true);
		imageBook.requestFocus();
		initData();

	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_search_book_detail;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-publishes this screen's book as the shared current book each time the screen resumes.
		// The borrow dialog's confirm button reads AppUtility.getCurrentBook.
		if (book != null) {
			AppUtility.setCurrentBook(book);

		}

	}

	/**
	 * 查找控件
	 */
	public void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnRight = (ImageView) findViewById(R.id.btn_menu_right);
		srcollView = (ScrollView) findViewById(R.id.scroll_view);
		imageBook = (ImageView) findViewById(R.id.image_book);
		textBookName = (TextView) findViewById(R.id.text_book_name);
		textBookAuther = (TextView) findViewById(R.id.text_book_auther);
		textBookPublisher = (TextView) findViewById(R.id.text_book_publisher);
		textBookISBN = (TextView) findViewById(R.id.text_book_isbn);

		// 借阅按钮
		btnBorrow = (Button) findViewById(R.id.btn_book_borrow);
		// 点赞按钮和点赞数
		btnLike = (ImageView) findViewById(R.id.btn_like);
		textLikeNum = (TextView) findViewById(R.id.text_like_number);

		// 收藏，收藏状态
		btnStore = (ImageView) findViewById(R.id.btn_store);
		textStoreMsg = (TextView) findViewById(R.id.text_store_msg);

		btnBookDis = (Button) findViewById(R.id.btn_book_dis);
		btnBookCommon = (Button) findViewById(R.id.btn_book_comments);
		progress = (ProgressBar) findViewById(R.id.progressBar);

		// 分享控件
		linearlayoutShare = (LinearLayout) findViewById(R.id.linearlayout_share);
		textLibraryBorrowNum = (TextView) findViewById(R.id.text_library_can_borrow_num);
		textlibraryTotalNum = (TextView) findViewById(R.id.text_library_total_num);
		textPersonBorrowNum = (TextView) findViewById(R.id.text_person_can_borrow_num);
		textPersonToatlNum = (TextView) findViewById(R.id.text_person_total_num);

		layoutLibraryBorrow = (LinearLayout) findViewById(R.id.layout_library_borrow);
		layoutPersonBorrow = (LinearLayout) findViewById(R.id.layout_person_borrow);

		imageLibraryBorrow = (ImageView) findViewById(R.id.image_library_borrow);
		imagePersonBorrow = (ImageView) findViewById(R.id.image_person_borrow);
		textLibraryBorrow = (TextView) findViewById(R.id.text_library_borrow);
		textPersonBorrow = (TextView) findViewById(R.id.text_person_borrow);
		textBookPrice = (TextView) findViewById(R.id.text_book_price);

		layoutShowNoImage = (LinearLayout) findViewById(R.id.item_show_no_image);
		textCoverTitle = (TextView) findViewById(R.id.item_cover_title);

	}

	/**
	 * 初始化界面
	 */
	public void initData() {
		// Runs on first start and on every new intent. Its last step only requests the detail, so
		// everything book-related waits for handle 199.
		getActionBar().hide();
		apihelper = new ApiHelper(this, this, progress);

		textTitle.setText(R.string.app_name);

		// 是否显示个人借阅
		if (FeatureOptionUtils.PERSONAL_BORROW) {
			layoutPersonBorrow.setVisibility(View.VISIBLE);
		} else {
			layoutPersonBorrow.setVisibility(View.GONE);
		}

		requestBorrowNumber();

	}

	/**
	 * Requires book to be non-null. It is called only from the handle 199 success path.
	 */
	private void initUI() {

		String sImage = book.getBookjpgs();
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			imageBook.setVisibility(View.VISIBLE);
			layoutShowNoImage.setVisibility(View.GONE);
			String imgUrl = String.format("%s/pics/htdocs/%s",
					"https://library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, imageBook,
					ImageLoadUtils.getOptions());

		} else {
			imageBook.setVisibility(View.GONE);
			layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = book.getTitle();
			textCoverTitle.setText(title);
		}
		textBookName.setText(book.getTitle());
		textBookAuther.setText(book.getAuthor());
		textBookPublisher.setText(book.getPublisher());
		textBookISBN.setText(book.getIsbn());

		// 让封面获取焦点，使页面停留在顶部
		imageBook.setFocusable(true);
		imageBook.setFocusableInTouchMode(true);
		imageBook.requestFocus();
	}

	/**
	 * 设置监听
	 */
	public void setListener() {
		// Every interactive view routes to the single onClick below, which dispatches on the view
		// id.
		btnBack.setOnClickListener(this);

		btnBorrow.setOnClickListener(this);
		btnLike.setOnClickListener(this);
		linearlayoutShare.setOnClickListener(this);
		btnBookDis.setOnClickListener(this);
		btnBookCommon.setOnClickListener(this);
		btnStore.setOnClickListener(this);

		layoutLibraryBorrow.setOnClickListener(this);
		layoutPersonBorrow.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_book_borrow:

			startBorrow();

			break;
		case R.id.linearlayout_share:

			// Sharing does nothing until the book detail has loaded.
			if (book == null) {
				break;
			}
			String shareUri = String.format(
					"%s/cloudils/book/sdll/share?bookrecno=%s&libcode=%s&bookid=%s",
					"http://share.example",
					book.getBookRecNo(), libcode, bookid);
			 Bitmap bitmap =
			 ImageUtils.drawable2Bitmap( imageBook.getDrawable());
			
			 
			 setShareContent(SearchBookDetailActivity.this,book.getTitle()+"的更多详情尽在"+shareUri,shareUri, bitmap,R.drawable.launcher);
			 addCustomPlatforms();

			break;
		case R.id.btn_book_dis:
			// Both tabs are reset to the unselected style first, and then only this tab is
			// highlighted.
			initComDisButton();
			btnBookDis
					.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
			btnBookDis
					.setTextColor(getResources().getColor(R.color.white));

			// Built once with the current book and reused until onNewIntent clears it.
			if (bookDisFragment == null) {
				bookDisFragment = new BookDetailDisFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("book", book);
				bookDisFragment.setArguments(bundle);
			}

			switchContent(mContent, bookDisFragment);

			break;
		case R.id.btn_book_comments:
			initComDisButton();
			btnBookCommon
					.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
			btnBookCommon
					.setTextColor(getResources().getColor(R.color.white));

			if (bookCommon == null) {
				bookCommon = new BookCommentFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("book", book);
				bookCommon.setArguments(bundle);
			}

			switchContent(mContent, bookCommon);

			break;
		case R.id.layout_library_borrow:
			// An explicit panel choice overrides the automatic choice. refreshborrowButton then
			// redraws the button for that panel.
			borrowClickStatus = 1;
			layoutLibraryBorrow
					.setBackgroundResource(R.drawable.borrow_click_background);
			// Clears the highlight of the panel that was not chosen.
			layoutPersonBorrow.setBackground(null);
			refreshborrowButton();
			break;
		case R.id.layout_person_borrow:
			borrowClickStatus = 2;
			layoutPersonBorrow
					.setBackgroundResource(R.drawable.borrow_click_background);
			layoutLibraryBorrow.setBackground(null);
			refreshborrowButton();
			break;
		case R.id.btn_like:
			startLike();
			break;
		case R.id.btn_store:
			startStore();
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Needs a logged-in user with a pick-up apartment. Status 1 opens the library borrow dialog
	 * and status 2 opens the points dialog. With status 0 and an apartment set, nothing further
	 * happens.
	 */
	public void startBorrow() {

		if (AppUtility.user != null) {
			// Status 0 means nothing borrowable is selected, so the button stops taking clicks
			// until a reply or panel choice makes it clickable again.
			if (borrowClickStatus == 0) {
				btnBorrow.setClickable(false);
			}

			aq.id(R.id.btn_borrow).enabled(false);
			app = AppUtility.user.getUserAppartment();

			district = AppUtility.user.getUserDistrict();
			// An empty or null apartment means no pick-up point is set, so the user is asked to
			// set one first.
			if (app != null && !app.equals("")) {
				if (borrowClickStatus == 1) {

					showBorrowInfoDialog();
				}

				if (borrowClickStatus == 2) {
					showBookIntergralInfo();

				}
			} else {

				// 取书点为空，提示先设置取书点
				new AlertDialog.Builder(this)
						.setTitle("我")
						.setMessage("请先设置取书点!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									// 点击“确认”后不做任何操作
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}
						).show();
			}

		} else {
			// Without a user, a saved account is used for a silent login that resumes through
			// postAction 1. Otherwise the login screen is opened and resumes through request code
			// 9.
			loginCode = 9;
			if (AppUtility.checkMyAccount()) {
				try {
					postAction = 1;
					apihelper

					.startLoginApi(AppUtility.getAccountName(),
								AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	/**
	 * A logged-in user likes the book at once with operation type 2. Otherwise login follows the
	 * same two paths as startBorrow, with loginCode 10 and postAction 2.
	 */
	public void startLike() {
		if (AppUtility.user != null) {
			praiseBook(2);
		} else {
			loginCode = 10;
			if (AppUtility.checkMyAccount()) {
				try {
					postAction = 2;
					apihelper

					.startLoginApi(AppUtility.getAccountName(),
								AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}

		}
	}

	/**
	 * The result comes back to onActivityResult under the same loginCode, which decides which
	 * action to resume.
	 */
	private void onLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("loginType", loginCode);
		startActivityForResult(intent, loginCode);

	}

	// 内部方法
	private void requestFavPraise(String bookid, String userid, int optype,
			int opstatus, String shelfid) {
		try {
			

			apihelper

			.requestFavPraise(bookid, userid, optype, opstatus,
						shelfid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 切换
	public void switchContent(Fragment from, Fragment to) {
		// Ignores a switch to the fragment already shown. mContent is updated before the
		// transaction is committed.
		if (mContent != to) {
			mContent = to;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// A fragment is added to child_container only the first time. After that it is just
			// shown or hidden, so its view and state survive tab switches.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from); // 隐藏当前的fragment
				transaction.add(R.id.child_container, to); // 把下一个fragment添加上
				transaction.commitAllowingStateLoss();
			} else {
				transaction.hide(from).show(to); // 隐藏当前的fragment，显示下一个fragment
				transaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Restores both tab buttons to the outlined grey style. Callers then highlight the chosen tab.
	 */
	private void initComDisButton() {
		btnBookDis
				.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_a0a0a0);
		btnBookDis.setTextColor(getResources().getColor(R.color.color_a0a0a0));

		btnBookCommon
				.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_a0a0a0);
		btnBookCommon.setTextColor(getResources()
				.getColor(R.color.color_a0a0a0));

	}

	@Override
	public void onApiReturn(final int handle, int status, final String message) {
		super.onApiReturn(handle, status, message);
		switch (handle) {
		// Handle 101 is the silent login reply. Status 1 resumes the action recorded in
		// postAction, rechecking that a user now exists.
		case 101:
			// 登录返回，继续登录前的动作
			if (status == 1) {
				if (postAction == 1) {
					if (AppUtility.user != null) {
						startBorrow();
					}
				} else if (postAction == 2) {
					if (AppUtility.user != null) {
						praiseBook(2);
					}
				} else if (postAction == 3) {
					if (AppUtility.user != null) {
						initComDisButton();
						btnBookCommon
								.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
						btnBookCommon.setTextColor(getResources().getColor(
								R.color.white));

						if (bookCommon == null) {
							bookCommon = new BookCommentFragment();
							Bundle bundle = new Bundle();
							bundle.putSerializable("book", book);
							bookCommon.setArguments(bundle);
						}

						switchContent(mContent, bookCommon);
					}
				} else if (postAction == 4) {
					startStore();
				}
			} else if (status == 101) {
				Toast.makeText(SearchBookDetailActivity.this, message,
						Toast.LENGTH_LONG).show();
				onLogin();
			}

			break;
		// Handle 199 is the book detail reply.
		case 199:
			if (status == 1) {

				SearchBookDetail searchBookDetail = AppUtility
						.getSearchBookDetail();

				// The Book is built from the detail's base JSON. That same instance becomes the
				// shared current book and the description fragment's argument.
				book = new Book(searchBookDetail.buildJSONBaseInfo());
				libid = AppUtility.getSearchBookDetail().getPlibid();
				libcode = AppUtility.getSearchBookDetail().getLibCode();
				AppUtility.setCurrentBook(book);
				initUI();
				bookDisFragment = new BookDetailDisFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("book", book);
				bookDisFragment.setArguments(bundle);
				mContent = bookDisFragment;
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				// The first fragment is added directly and becomes mContent, so later tab switches
				// can hide it.
				transaction.add(R.id.child_container, bookDisFragment).commit();

			}

			// Runs even when status is not 1, once a book has been loaded. It then reads whatever
			// detail AppUtility currently holds.
			if (book != null) {
				refreshBorrowNumber();
			}
			queryBookPraiseInfo();
			break;
		// Handle 109 is the borrow order reply. Each failure status opens the screen that supplies
		// what is lacking. Deposit and points screens use request codes 20 and 27, which retry
		// startBorrow on RESULT_OK.
		case 109:
			// Undoes the unclickable state that startBorrow may have set.
			btnBorrow.setClickable(true);

			if (status == -2) {
				Intent intent = new Intent(SearchBookDetailActivity.this,
						PrepayDepositActivity.class);
				intent.putExtra("showDepositByBookPrice", true);
				intent.putExtra("money", AppUtility.getReturnBorrowedInfo()
						.getSaving());
				startActivityForResult(intent, 20);
			} else if (status == -1) {
				Intent intent = new Intent(SearchBookDetailActivity.this,
						PrepayCreditActivity.class);
				intent.putExtra("integralNeed", AppUtility
						.getReturnBorrowedInfo().getIntegral());
				intent.putExtra("integralBook", AppUtility
						.getReturnBorrowedInfo().getLoanIntegral());
				intent.putExtra("integralCanUse", AppUtility
						.getReturnBorrowedInfo().getAvailableIntegral());
				intent.putExtra("integraltotal", AppUtility
						.getReturnBorrowedInfo().getTotalIntegral());
				startActivityForResult(intent, 27);

			} else if (status == -7) {
				Toast.makeText(SearchBookDetailActivity.this, "押金不足，请转入押金",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SearchBookDetailActivity.this,
						DepositInActivity.class);
				intent.putExtra("deposit_need", String.valueOf(AppUtility
						.getReturnBorrowedInfo().getSaving()));
				startActivityForResult(intent, 20);

			} else if (status == -8) {
				Toast.makeText(SearchBookDetailActivity.this,
						"押金积分不足，请转入押金和充值积分", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SearchBookDetailActivity.this,
						PrepayDespoitAndCreditActivity.class);
				intent.putExtra("depositNeed", String.valueOf(AppUtility
						.getReturnBorrowedInfo().getSaving()));
				intent.putExtra("integralNeed", String.valueOf(AppUtility
						.getReturnBorrowedInfo().getIntegral()));
				startActivityForResult(intent, 20);
			} else if (status == -9) {
				showNoPhoneBindDialog();

			} else if (status == 1) {
				// On success the user goes to the borrow screen. Request 21 reloads the book
				// detail on return so the counts update.
				Intent currentBorrowIntent = new Intent(
						SearchBookDetailActivity.this, BorrowActivity.class);
				startActivityForResult(currentBorrowIntent, 21);
			} else {
				Toast.makeText(SearchBookDetailActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

			break;
		// Handle 175 is the like and favourite status reply. isLike 1 shows the liked icon, and
		// isStore 0 means not favourited.
		case 175:

			if (status == 1) {
				BookPraiseInfo bookPraiseInfo = AppUtility.getBookPraiseInfo();
				textLikeNum.setText("" + bookPraiseInfo.getLikeNum());

				if (1 == bookPraiseInfo.getIsLike()) {
					btnLike.setImageResource(R.drawable.icon_reminder_praised);
				} else {
					btnLike.setImageResource(R.drawable.icon_reminder);
				}

				if (bookPraiseInfo.getIsStore() == 0) {
					btnStore.setImageResource(R.drawable.icon_fav_normal);
					textStoreMsg.setText("收藏");
				} else {
					btnStore.setImageResource(R.drawable.icon_fav_select);
					textStoreMsg.setText("已收藏");

				}
			}
			break;
		// Handle 169 is the reply to a like or favourite action. Status 1 re-queries the status
		// instead of toggling the icons locally.
		case 169:
			if (status == 1) {
				queryBookPraiseInfo();

			} else {
				Toast.makeText(SearchBookDetailActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Handle 111 is the reservation reply. Confirming the success dialog reloads the detail so
		// the counts reflect the reservation.
		case 111:
			btnBorrow.setClickable(true);
			if (status == 1) {
				new AlertDialog.Builder(this)
						.setTitle("预约图书")
						.setMessage("预约书成功。\r\n" + message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									// 点击“确认”后的操作
									public void onClick(DialogInterface dialog,
											int which) {
										requestBorrowNumber();
									}
								}).show();
			} else {
				new AlertDialog.Builder(this)
						.setTitle("预约图书")
						.setMessage("预约失败。\r\n" + message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									// 点击“确认”后的操作
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}

			break;
		// Handle 130 refreshes the counts on success, then always re-queries like status and
		// requests pick-up addresses near the current location.
		case 130:
			if (status == 1) {
				refreshBorrowNumber();
			}
			queryBookPraiseInfo();
			startObtainPickAddress();

			break;
		default:
			break;
		}
	}

	/**
	 * Requires AppUtility.getSearchBookDetail() to be non-null. Example: loan price 0 and price
	 * "CNY32.5" gives 32.5, which longValue truncates to 32, so priceNumber is "52". A price of
	 * "￥18" gives "38". A price that is still not a number after stripping leaves it at 0.
	 */
	private void refreshBorrowNumber() {
		libremain = AppUtility.getSearchBookDetail().getLibremain();
		libtotal = AppUtility.getSearchBookDetail().getLibtotal();

		personremain = AppUtility.getSearchBookDetail().getPersontotal();
		persontotal = AppUtility.getSearchBookDetail().getPersontotal();

		// Points come from the loan price first, and the list price is parsed only when the loan
		// price is 0.
		intergral = AppUtility.getSearchBookDetail().getLoanprice();
		if (intergral == 0l
				&& AppUtility.getSearchBookDetail().getPrice() != null) {
			try {
				intergral = Double.valueOf(AppUtility.getSearchBookDetail()
						.getPrice().replace("CNY", "").replace("￥", "")).longValue();
			} catch (NumberFormatException e) {
				intergral = 0;
			}

		}
		priceNumber = String.valueOf(intergral + 20L);

		textLibraryBorrowNum.setText("可借阅本数：" + libremain);
		textlibraryTotalNum.setText("总计数：" + libtotal);

		textPersonBorrowNum.setText("可借阅本数：" + personremain);
		textPersonToatlNum.setText("总计数：" + persontotal);

		textBookPrice.setText(AppUtility.getSearchBookDetail().getPrice());
		// The button first shows the disabled image. refreshborrowButton below replaces it once
		// availability is known.
		btnBorrow.setBackgroundResource(R.drawable.borrow_disable);

		// Must run before refreshborrowButton, because the reserve branches there read
		// isHideOrder.
		isHideOrder();

		refreshborrowButton();
		imageBook.setFocusable(true);
		imageBook.setFocusableInTouchMode(true);
		imageBook.requestFocus();

	}

	/**
	 * Mirrors startLike, using loginCode 11, postAction 4 and operation type 4 for favourites.
	 */
	private void startStore() {

		if (AppUtility.user != null) {
			praiseBook(4);
		} else {
			loginCode = 11;
			if (AppUtility.checkMyAccount()) {
				try {
					postAction = 4;
					apihelper

					.startLoginApi(AppUtility.getAccountName(),
								AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	/**
	 * Chooses the borrow button image, the highlighted panel and the final borrowClickStatus from
	 * the counts.
	 */
	private void refreshborrowButton() {
		switch (borrowClickStatus) {
		case 0:
			// For example, libtotal "3", libremain "0", reservation "2" and isHideOrder false lead
			// to the reserve image, status 1 and the label showing 可预约数：2.
			if (libtotal.equals("0") && personremain.equals("0")) {// 都不可借
				noneBorrowSelected();
			} else {
				if (!libtotal.equals("0")) {// 图书馆借阅
					libraryBorrowSelected();
					if (!libremain.equals("0")) {// 图书馆借阅

						btnBorrow.setBackgroundResource(R.drawable.borrow);
						borrowClickStatus = 1;
					} else {
						if (!reservation.equals("0")) {// 借光可预约
							if (isHideOrder) {
								btnBorrow
										.setBackgroundResource(R.drawable.borrow_disable);
								borrowClickStatus = 0;
							} else {
								btnBorrow
										.setBackgroundResource(R.drawable.reserve);
								borrowClickStatus = 1;
								textLibraryBorrowNum.setText("可预约数："
										+ reservation);
							}

						} else {// 无图书馆借阅
							btnBorrow
									.setBackgroundResource(R.drawable.borrow_disable);
							borrowClickStatus = 1;
						}

					}

				} else {
					if (!personremain.equals("0")) {

						personBorrowSelected();

						borrowClickStatus = 2;
					}
				}
			}
			break;

		// Reached after the user taps the library panel or after an earlier automatic choice. Only
		// libremain, reservation and isHideOrder decide the image.
		case 1:
			if (!libremain.equals("0")) {// 图书馆借阅

				btnBorrow.setBackgroundResource(R.drawable.borrow);
				borrowClickStatus = 1;
			} else {
				if (!reservation.equals("0")) {// 借光可预约
					if (isHideOrder) {
						btnBorrow.setBackgroundResource(R.drawable.borrow_disable);
						borrowClickStatus = 0;
					} else {
						btnBorrow.setBackgroundResource(R.drawable.reserve);
						borrowClickStatus = 1;
						textLibraryBorrowNum
								.setText("可预约数：" + reservation);
					}

				} else {// 无图书馆借阅
					btnBorrow.setBackgroundResource(R.drawable.reserve);
					borrowClickStatus = 1;

				}

			}
			// libraryBorrowSelected runs last, so the button is clickable whichever image was
			// chosen above.
			libraryBorrowSelected();
			break;
		case 2:
			personBorrowSelected();
			break;

		// Any other status leaves the button unclickable.
		default:
			btnBorrow.setClickable(false);
			break;
		}

	}

	/**
	 * Highlights the library panel in black text and greys the personal one.
	 */
	private void libraryBorrowSelected() {
		layoutLibraryBorrow
				.setBackgroundResource(R.drawable.borrow_click_background);

		imageLibraryBorrow.setImageResource(R.drawable.library_borrow);
		imagePersonBorrow.setImageResource(R.drawable.person_borrow_disable);
		textLibraryBorrow.setTextColor(getResources()
				.getColor(R.color.black));
		textPersonBorrow.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));

		textLibraryBorrowNum.setTextColor(getResources()
				.getColor(R.color.black));
		textlibraryTotalNum.setTextColor(getResources()
				.getColor(R.color.black));
		textPersonBorrowNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textPersonToatlNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));

		btnBorrow.setClickable(true);
	}

	/**
	 * The personal panel's button image and clickability depend only on personremain, so "0"
	 * disables it.
	 */
	private void personBorrowSelected() {
		layoutPersonBorrow
				.setBackgroundResource(R.drawable.borrow_click_background);

		imageLibraryBorrow
				.setImageResource(R.drawable.library_borrow_disable);
		imagePersonBorrow.setImageResource(R.drawable.person_borrow);
		textLibraryBorrow.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textPersonBorrow.setTextColor(getResources()
				.getColor(R.color.black));

		btnBorrow.setBackgroundResource(R.drawable.borrow);

		textLibraryBorrowNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textlibraryTotalNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textPersonBorrowNum.setTextColor(getResources()
				.getColor(R.color.black));
		textPersonToatlNum.setTextColor(getResources()
				.getColor(R.color.black));
		if (personremain.equals("0")) {
			btnBorrow.setBackgroundResource(R.drawable.borrow_disable);
			btnBorrow.setClickable(false);
		} else {
			btnBorrow.setBackgroundResource(R.drawable.borrow);
			btnBorrow.setClickable(true);
		}
	}

	/**
	 * Greys both panels and makes them and the button unclickable, so no panel can be chosen.
	 */
	private void noneBorrowSelected() {
		imageLibraryBorrow
				.setImageResource(R.drawable.library_borrow_disable);
		imagePersonBorrow.setImageResource(R.drawable.person_borrow_disable);
		textLibraryBorrow.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textPersonBorrow.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		btnBorrow.setBackgroundResource(R.drawable.borrow_disable);

		textLibraryBorrowNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textlibraryTotalNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textPersonBorrowNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));
		textPersonToatlNum.setTextColor(getResources().getColor(
				R.color.color_9a9a9a));

		btnBorrow.setClickable(false);
		layoutPersonBorrow.setClickable(false);
		layoutLibraryBorrow.setClickable(false);
	}

	/**
	 * Requires AppUtility.getOrderStatusList() and book to be non-null when a user is logged in.
	 */
	private void isHideOrder() {
		// A logged-out user always sees the reserve option.
		if (AppUtility.user != null) {
			List<OrderStatus> orderStatusList = AppUtility.getOrderStatusList()
					.getOrderStatusList();

			// 只按第一个与本书馆代码相同的记录判断
			for (OrderStatus orderstatus : orderStatusList) {
				if (orderstatus.getLibcode().equals(book.getLibcode())) {
					// A canOrder of "0" on the matching record hides reserving, whatever the user
					// types are.
					if (orderstatus.getCanOrder().equals("0")) {
						isHideOrder = true;
						return;
					}
					// Reserving is shown if any comma-separated user type equals any of the user's
					// libcodes. For example, types "A,B" and libcodes "C,B" match on B, so
					// isHideOrder becomes false. Types "A" and libcodes "C" leave it true.
					String useType = orderstatus.getUserType().trim();
					String useLibcodes = AppUtility.user.getLibcodes().trim();
					String[] arrayUserType = useType.split(",");
					for (String m : arrayUserType) {

						String[] arrayUseLibcodes = useLibcodes.split(",");
						for (String n : arrayUseLibcodes) {
							if (m.equals(n)) {
								isHideOrder = false;
								return;
							} else {
								isHideOrder = true;
							}
						}
					}
					// Stops after the first matching record. If no record matches the book's
					// libcode, isHideOrder keeps its previous value.
					return;
				}
			}
		} else {
			isHideOrder = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult", "=================================");
		switch (requestCode) {
		// Cases 9 to 11 come back from LoginActivity and resume borrow, like or favourite only if
		// the login produced a user.
		case 9:
			// 登录
			if (AppUtility.user != null) {

				startBorrow();

			}

			break;
		case 10:
			if (AppUtility.user != null) {

				startLike();

			}
			break;
		case 11:
			if (AppUtility.user != null) {

				startStore();

			}
			break;

		// Requests 16 and 18 are passed on to the comments fragment when it exists. Otherwise they
		// are dropped.
		case 16:

			if (bookCommon != null) {
				bookCommon.onActivityResult(requestCode, resultCode, data);

			}

			break;

		case 18:

			if (bookCommon != null) {
				bookCommon.onActivityResult(requestCode, resultCode, data);

			}
			break;
		// Return from the deposit or points screens opened by handle 109. RESULT_OK retries the
		// whole borrow flow.
		case 20:
		case 27:
			if (resultCode == RESULT_OK) {
				startBorrow();
			}
			break;

		// Return from the borrow screen. The detail is reloaded so the counts reflect the new
		// loan.
		case 21:
			requestBorrowNumber();

			break;
		// Return from the pick-up address screen opened inside the borrow dialog. It needs that
		// dialog's text fields and AppUtility.user to be set.
		case 111:
			if (resultCode == RESULT_OK) {
				textBorrowAddress.setText(AppUtility.user
						.getAppartment());
				textBorrowPickAddress.setText(AppUtility.user
						.getPickAddress());
				textBorrowPickDescription.setText(AppUtility.user
						.getDescription());
				if(AppUtility.user.getSuspendflag().equals("1")){
					textPickSuspendDescription.setText(AppUtility.user.getSuspendmemo());
					textPickSuspendDescription.setVisibility(View.VISIBLE);
				}else{
					textPickSuspendDescription.setVisibility(View.GONE);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the whole book detail, not only the counts. The reply arrives as handle 199.
	 */
	private void requestBorrowNumber() {
		try {

			apihelper

			.requestBookDetail(bookid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the user to confirm spending priceNumber points before placing a personal borrow order.
	 */
	private void showBookIntergralInfo() {

		new AlertDialog.Builder(this, R.style.alertdialog)
				.setTitle("书分享")
				.setMessage("借阅该书需要" + priceNumber + "积分？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// 点击“确认”后的操作
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// bookid is parsed as a long here. A missing or non-numeric id
									// throws, and the catch only prints the error.
									apihelper

									.addOrderitem(Long.valueOf(bookid),
											district, app, libid, 2);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
				)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// 点击“取消”后关闭对话框
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}
				).show();

	}

	/**
	 * Shown for status -9 on handle 109. Confirming opens the phone change screen.
	 */
	private void showNoPhoneBindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.no_phone_bind);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								SearchBookDetailActivity.this,
								ChangePhoneActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Requires AppUtility.user to be non-null. The card, name and phone come from the user and
	 * cannot be edited here.
	 */
	private void showBorrowInfoDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = getLayoutInflater().inflate(R.layout.layout_borrow_info,
				null);
		ImageView imageDelete = (ImageView) layout
				.findViewById(R.id.image_delete);

		TextView textBorrowCardNumber = (TextView) layout
				.findViewById(R.id.text_borrow_cardNumber);
		TextView textBorrowCardName = (TextView) layout
				.findViewById(R.id.text_borrow_name);
		textBorrowAddress = (TextView) layout
				.findViewById(R.id.text_borrow_address);
		textBorrowPickAddress = (TextView) layout
				.findViewById(R.id.text_borrow_pick_address);
		textBorrowPickDescription = (TextView) layout
				.findViewById(R.id.text_borrow_pick_description);
		TextView editTextPhoneNumber = (TextView) layout
				.findViewById(R.id.edit_phone_number);

		LinearLayout layoutPickAddress = (LinearLayout) layout
				.findViewById(R.id.layout_pick_address);
		LinearLayout layoutInfo = (LinearLayout) layout
				.findViewById(R.id.layout_info);
		Button btnConfirm = (Button) layout.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
		textPickSuspendDescription = (TextView) layout
				.findViewById(R.id.text_borrow_pick_suspend_description);
		textBorrowCardNumber.setText(AppUtility.user.getCardNumber());
		textBorrowCardName.setText(AppUtility.user.getUserDisplay());
		editTextPhoneNumber.setText(AppUtility.user.getUserMobile());

		layoutInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchBookDetailActivity.this,
						MyInfoActivity.class);
				// Request 120 has no case of its own in onActivityResult and ends in the default
				// branch.
				startActivityForResult(intent, 120);
			}
		});

		layoutPickAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchBookDetailActivity.this,
						MyPickBookAddressActivity.class);
				// Request 111 refreshes the dialog's address fields in onActivityResult after a
				// new pick-up point is chosen.
				startActivityForResult(intent, 111);
			}
		});

		textBorrowAddress.setText(AppUtility.user.getAppartment());
		textBorrowPickAddress.setText(AppUtility.user.getPickAddress());
		textBorrowPickDescription.setText(AppUtility.user.getDescription());
		if(AppUtility.user.getSuspendflag().equals("1")){
			textPickSuspendDescription.setText(AppUtility.user.getSuspendmemo());
			textPickSuspendDescription.setVisibility(View.VISIBLE);
		}else{
			textPickSuspendDescription.setVisibility(View.GONE);
		}

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				borrowDialog.dismiss();
				// Reads the apartment and district again from the user, so a pick-up point changed
				// while the dialog was open is used.
				String app = AppUtility.user.getUserAppartment();
				String district = AppUtility.user.getUserDistrict();
				Book bk = AppUtility.getCurrentBook();
				bk.getLibInfo();

				try {
					// 请求借阅，已借光时改为预约
					if (!libtotal.equals("0") && libremain.equals("0")) {
						apihelper

						.reserveOrderitem(
								book.getBookRecNo(),
								district, app, book.getLibcode());

					} else {
						apihelper

						.addOrderitem(
								book.getBookRecNo(),
								district, app, book.getLibcode());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				borrowDialog.dismiss();

			}
		});

		imageDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				borrowDialog.dismiss();
			}
		});
		// show() returns the dialog, which is stored so the buttons' listeners can dismiss it
		// later.
		borrowDialog = builder.setView(layout).show();
	}

	private void startObtainPickAddress() {
		try {
			// Uses the location held in MainApplication.currentLocation and sends its latitude and
			// longitude with the address request.
			BDLocation location = MainApplication.currentLocation;
			apihelper

			.startObtainPickAddress(location.getLatitude(),
						location.getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the like count and the like and favourite flags. The reply arrives as handle 175.
	 */
	private void queryBookPraiseInfo() {
		try {

			apihelper

			.queryBookPraiseInfo(bookid, "", 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * optype is 2 when called from startLike and 4 when called from startStore.
	 */
	private void praiseBook(int optype) {
		try {

			apihelper

			.praiseBook(bookid, optype, "", 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
