/*
 * Shows the details of a FindBook passed as the extra "findBook", and lets the user borrow it,
 * recommend it, favourite it, share it and switch between description and comment fragments.
 * Requests go through ApiHelper, and their results come back in onApiReturn keyed by handle
 * numbers: 199 refreshes the counts and then queries the praise and favourite state, and 175
 * paints that state. Actions that need a user either log in silently with the stored account, with
 * postAction recording which action the 101 login result resumes, or open LoginActivity with
 * loginCode as request code, resumed in onActivityResult. In the borrow path, the pickup point is
 * checked and a confirmation places the order. The order outcome in handle 109 may open prepay
 * screens, whose RESULT_OK reruns startBorrow.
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
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.prepay.DepositInActivity;
import com.renlavan.book.share.activity.prepay.PrepayCreditActivity;
import com.renlavan.book.share.activity.prepay.PrepayDepositActivity;
import com.renlavan.book.share.activity.prepay.PrepayDespoitAndCreditActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.FindBook;
import com.renlavan.book.share.data.QueryPraiseFavMo;
import com.renlavan.book.share.fragment.BookCommentFragment;
import com.renlavan.book.share.fragment.BookDetailDisFragment;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.util.ImageUtils;
import com.renlavan.mylib.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

public class FindBookDetailActivity extends MyActivity implements
		View.OnClickListener {

	/**
	 * Empty when nobody is logged in; reloaded from AppUtility.user after each successful login,
	 * before the pending action resumes.
	 */
	private String userid;
	// 登陆所用参数
	// 0 -- 初始化找书详情界面
	// 预借
	// 收藏
	// 推荐
	private int postAction = 0;
	/**
	 * String form of findBook's id, used by the status, detail and favourite/praise requests.
	 */
	private String bookid;

	/**
	 * Remaining count as text from the book detail; the value "0" hides the borrow button.
	 */
	private String remainnum = "0";
	/**
	 * Local copy of the favourite state. It is overwritten from the server in updatePF and flipped
	 * before each favourite request.
	 */
	private Boolean isFavor = false;
	/**
	 * Price in points. It is the loan price, or the list price derived in updateUI, and is sent as
	 * "money" to the deposit screen on order code -2.
	 */
	private long intergral = 0;
	/**
	 * intergral plus 20, as text. It is shown in the borrow dialog and parsed back to an int for
	 * the credit screen on code -1.
	 */
	private String priceNumber = "";
	/**
	 * Request code for LoginActivity: 9 for borrow, 10 for favourite, 14 for recommend, matching
	 * the branches of onActivityResult.
	 */
	private int loginCode;
	// 0 -- 推荐操作
	// 1 -- 取消推荐操作
	private int praiseStatus = 0;
	// 获取楼宇id
	private String app = "";
	/**
	 * Library id from the book detail. It is set only when handle 199 succeeds, gates the count
	 * display and is sent with the order.
	 */
	private String libid;

	/** 返回按钮 */
	public ImageView btnBack;
	/** 标题 */
	public TextView textTitle;
	public ImageView btnEdit;
	private ProgressBar progress;

	private ImageView imageBook;
	private TextView textBookName;
	private TextView textBookAuther;
	private TextView textBookPublisher;
	private TextView textBookISBN;
	private TextView textBookBorrowNum;
	private TextView textBookTotalNum;
	private TextView textBookMoney;
	private TextView textBookStatus;
	private Button btnBuy;
	private Button btnBorrow;
	private ImageView btnRecommend;
	private TextView textRecomendNum;

	private ImageView btnFav;
	private TextView textFavMsg;

	private ImageView btnShare;
	private Button btnBookDis;
	private Button btnBookCommon;
	private LinearLayout linearlayoutShare;
	private LinearLayout layoutShowNoImage;
	private TextView textCoverTitle;

	private BookDetailDisFragment bookDisFragment;
	private BookCommentFragment bookCommon;
	/**
	 * The child fragment currently shown; switchContent compares against it to skip redundant
	 * switches.
	 */
	private Fragment mContent;

	private FindBook findBook;
	private Book book;
	private ApiHelper apiHelper;

	/**
	 * Without a findBook the activity shows a message and finishes before any view is bound, so
	 * the later steps never run.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("findBook")) {
				findBook = (FindBook) intent.getSerializableExtra("findBook");
				// A Book rebuilt from findBook's JSON is what both child fragments receive as
				// their "book" argument.
				book = new Book(findBook.buildJSON());
				LogUtil.e("FindBookDetailActivity", "======================:"
						+ findBook.getTitle());
			}

		}
		if (findBook != null) {
			bookid = ""+findBook.getBookid();
		} else {
			StringUtils.showMsg(this, getResources().getString(R.string.none_book_detail));
			finish();
			return;
		}
		finaViewId();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_find_book_detail;
	}

	/**
	 * 寻找控件ID
	 */
	private void finaViewId() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnEdit = (ImageView) findViewById(R.id.btn_menu_right);
		imageBook = (ImageView) findViewById(R.id.image_book);
		textBookName = (TextView) findViewById(R.id.text_book_name);
		textBookAuther = (TextView) findViewById(R.id.text_book_auther);
		textBookPublisher = (TextView) findViewById(R.id.text_book_publisher);
		textBookISBN = (TextView) findViewById(R.id.text_book_isbn);
		textBookBorrowNum = (TextView) findViewById(R.id.text_book_borrow_number);
		textBookTotalNum = (TextView) findViewById(R.id.text_book_total_number);
		textBookMoney = (TextView) findViewById(R.id.text_book_money);
		textBookStatus = (TextView) findViewById(R.id.text_book_status);
		layoutShowNoImage = (LinearLayout) findViewById(R.id.item_show_no_image);
		textCoverTitle = (TextView) findViewById(R.id.item_cover_title);
		btnBuy = (Button) findViewById(R.id.btn_book_buy);
		btnBorrow = (Button) findViewById(R.id.btn_book_borrow);
		btnRecommend = (ImageView) findViewById(R.id.btn_recommend);
		textRecomendNum = (TextView) findViewById(R.id.text_recommend_number);
		btnFav = (ImageView) findViewById(R.id.btn_fav);
		textFavMsg = (TextView) findViewById(R.id.text_fav_msg);
		btnShare = (ImageView) findViewById(R.id.btn_share);

		btnBookDis = (Button) findViewById(R.id.btn_book_dis);
		btnBookCommon = (Button) findViewById(R.id.btn_book_comments);
		linearlayoutShare = (LinearLayout) findViewById(R.id.linearlayout_share);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("详情");
		btnEdit.setVisibility(View.GONE);

		// ApiHelper reports back to this activity's onApiReturn and drives the progress bar during
		// requests.
		apiHelper = new ApiHelper(this, this, progress);
		if (AppUtility.user != null) {
			userid = AppUtility.user.getUserId();
		} else {
			userid = "";
		}
		// The static fields are filled at once; the counts appear only when the detail response
		// arrives.
		updateUI();
		requestBorrowNumber();

		bookDisFragment = new BookDetailDisFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("book", book);
		bookDisFragment.setArguments(bundle);
		// mContent is set to the first fragment so that the first tab switch hides it.
		mContent = bookDisFragment;
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.child_container, bookDisFragment).commit();
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnBorrow.setOnClickListener(this);
		btnRecommend.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		linearlayoutShare.setOnClickListener(this);

		btnBookDis.setOnClickListener(this);
		btnBookCommon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;

		case R.id.btn_book_borrow:
			startBorrow();
			break;
		case R.id.btn_recommend:
			startRecommend();
			break;
		case R.id.btn_fav:
			startFavor();
			break;

		case R.id.linearlayout_share:
			// With book id 42 the link becomes
			// ".../cloudils/book/sdll/share?bookrecno=&libcode=&bookid=42", because the first two
			// parameters are passed as empty strings.
			String url = "http://share.example";
			String createUrl = String.format(
					"%s/cloudils/book/sdll/share?bookrecno=%s&libcode=%s&bookid=%s", url,"","",findBook.getBookid());

			Bitmap image =ImageUtils.drawable2Bitmap(imageBook.getDrawable());

			setShareContent(this,findBook.getTitle()+"的更多详情尽在"+createUrl,createUrl,image,R.drawable.launcher);
			addCustomPlatforms();
			break;
		// 书评 和 简介、评论切换相关
		case R.id.btn_book_dis:
			// Both tabs are first reset to the outlined grey style; only the tapped one is then
			// filled and given white text.
			initComDisButton();
			btnBookDis
					.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
			btnBookDis.setTextColor(getResources().getColor(R.color.white));
			if (bookDisFragment == null) {
				bookDisFragment = new BookDetailDisFragment();
			}
			switchContent(mContent, bookDisFragment);
			break;
		case R.id.btn_book_comments:
			initComDisButton();
			btnBookCommon
					.setBackgroundResource(R.drawable.bg_round_right_color_a0a0a0);
			btnBookCommon.setTextColor(getResources().getColor(R.color.white));
			if (bookCommon == null) {
				bookCommon = new BookCommentFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("book", book);
				bookCommon.setArguments(bundle);
			}
			switchContent(mContent, bookCommon);
			break;

		}
	}

	@Override
	public void onApiReturn(int handle, int code, String response) {
		super.onApiReturn(handle, code, response);
		// Handle 101 is a login result. Code 1 resumes the action recorded in postAction (1
		// borrow, 2 favourite, 4 recommend, 3 does nothing), and code 101 shows the message and
		// falls back to the login screen.
		if (handle == 101) {
			if (code == 1) {
				if (postAction == 1) {
					if (AppUtility.user != null) {
						userid = AppUtility.user.getUserId();
						startBorrow();
					}
				} else if (postAction == 2) {
					if (AppUtility.user != null) {
						userid = AppUtility.user.getUserId();
						realStartFavor();
					}
				} else if (postAction == 3) {

				} else if (postAction == 4) {
					if (AppUtility.user != null) {
						userid = AppUtility.user.getUserId();
						realStartRecommend();
					}
				}
			} else if (code == 101) {
				Toast.makeText(this, response, Toast.LENGTH_LONG).show();
				onLogin();
			}
		}

		// The praise and favourite status is queried whatever the detail result was, so the icons
		// load even when the counts do not.
		if (handle == 199) {
			if (code == 1) {
				refreshBorrowNumber();
			}
			requestFavRecommenStatus();

		}

		// After a successful favourite or praise change the status is queried again, so the icons
		// reflect the server rather than the local toggle.
		if (handle == 169) {
			if (code == 1) {
				requestFavRecommenStatus();
			}
		}

		if (handle == 175) {
			if (code == 1) {
				updatePF();
			}
		}

		// Routes the borrow-order outcome: -2 opens the deposit screen, -1 opens the credit
		// screen, -7 opens a deposit transfer, -8 opens the combined screen, and 1 opens the
		// current-borrow list and closes this screen. Any other code just shows the response text.
		if (handle == 109) {
			Intent intent ;
			switch (code) {
			case -2:
				//没有设置押金，押金和充值积分都不足
			     intent= new Intent(this, PrepayDepositActivity.class);
				intent.putExtra("showDepositByBookPrice", true);
				intent.putExtra("money", (double) intergral);
				startActivityForResult(intent, 20);
				break;
			case -1:
				//有押金，没有充值积分
				intent = new Intent(this, PrepayCreditActivity.class);
				// Here the response must be a plain integer: the points still needed.
				intent.putExtra("integralNeed", Integer.valueOf(response));
				intent.putExtra("integralBook", Integer.valueOf(priceNumber));
				startActivityForResult(intent, 27);
				break;
			case 1:
				Intent currentBorrowIntent = new Intent(this,
						BorrowActivity.class);
				currentBorrowIntent.putExtra("type", "currentBorrow");
				startActivityForResult(currentBorrowIntent, 21);
				finish();
				break;
			case -7:
				Toast.makeText(this, "押金不足，请转入押金", Toast.LENGTH_SHORT).show();
				 intent = new Intent(this,DepositInActivity.class);
				intent.putExtra("deposit_need", response);
				startActivityForResult(intent, 20);
				break;
			case -8:
				Toast.makeText(this, "押金积分不足，请转入押金和充值积分", Toast.LENGTH_SHORT).show();
				 intent = new Intent(this,PrepayDespoitAndCreditActivity.class);
				// The response carries both amounts separated by ';'. For example, "100;50" gives
				// depositNeed "100" and integralNeed "50".
				String[] moeny = response.split(";");
				intent.putExtra("depositNeed", moeny[0]);
				intent.putExtra("integralNeed", moeny[1]);
				startActivityForResult(intent, 20);
				break;
			default:
				Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
				break;

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult", "=================================");
		// 登陆返回
		if (requestCode == 9) {
			if (AppUtility.user != null) {
				userid = AppUtility.user.getUserId();
				startBorrow();
			}
		} else if (requestCode == 16) {

			// Request codes 16 and 18 belong to the comment fragment and are forwarded to it when
			// it exists.
			if (bookCommon != null) {
				bookCommon.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 18) {

			if (bookCommon != null) {
				bookCommon.onActivityResult(requestCode, resultCode, data);
			}
		}

		else if (requestCode == 10) {
			if (AppUtility.user != null) {
				userid = AppUtility.user.getUserId();
				realStartFavor();
			}
		} else if (requestCode == 14) {
			if (AppUtility.user != null) {
				userid = AppUtility.user.getUserId();
				realStartRecommend();
			}
		}
		//积分相关
		else if (requestCode == 20 || requestCode == 27) {
			if (resultCode == RESULT_OK) {
				startBorrow();
			}
		} 
		//借阅成功后跳转
		else if (requestCode == 21) {
			requestBorrowNumber();
		}
	}

	/** 简介、评论切换button样式相关 */
	private void initComDisButton() {
		btnBookDis
				.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_a0a0a0);
		btnBookDis.setTextColor(getResources()
				.getColor(R.color.color_a0a0a0));
		btnBookCommon
				.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_a0a0a0);
		btnBookCommon.setTextColor(getResources().getColor(
				R.color.color_a0a0a0));
	}

	/**
	 * A fragment is added the first time it is shown and only hidden or shown afterwards, so its
	 * state survives tab switches. commitAllowingStateLoss lets the switch run even after state is
	 * saved.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from); // 隐藏当前的fragment，add下一个到Activity中
				transaction.add(R.id.child_container, to); // 隐藏当前的fragment，add下一个到Activity中
				transaction.commitAllowingStateLoss();
			} else {
				transaction.hide(from); // 隐藏当前的fragment，显示下一个
				transaction.show(to);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	private void requestFavRecommenStatus() {
		try {
			apiHelper.queryFavBookList(bookid, userid, "1", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestBorrowNumber() {
		try {
			apiHelper.requestBookDetail(bookid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 借书 没有登录，先登录
	 */
	public void startBorrow() {
		if (AppUtility.user != null) {
			// An account with no apartment set cannot borrow: a dialog asks for a pickup point
			// first, and the order is not placed.
			aq.id(R.id.btn_borrow).enabled(false);
			app = AppUtility.user.getUserAppartment();

			if (app == null || app.equals("")) {
				new AlertDialog.Builder(this)
						.setTitle("我")
						.setMessage("请先设置取书点!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).show();

			} else {
				showBookIntergralInfo();
			}
		} else {
			// Without a user, the stored account logs in silently with postAction 1. Without
			// stored credentials, the login screen opens with request code 9.
			loginCode = 9;
			if (AppUtility.checkMyAccount()) {
				try {
					postAction = 1;
					apiHelper.startLoginApi(AppUtility.getAccountName(),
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
	 * 推荐没有登录，先登录
	 */
	private void startRecommend() {
		if (AppUtility.user != null) {
			realStartRecommend();
		} else {
			loginCode = 14;
			if (AppUtility.checkMyAccount()) {
				try {
					postAction = 4;
					apiHelper.startLoginApi(AppUtility.getAccountName(),
							AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	private void realStartRecommend() {
		int optype = 2;
		String shelfid = "";
		// The state is toggled before the request, so the request carries the new value: 0 becomes
		// 1 (recommend) and 1 becomes 0 (withdraw). optype 2 marks a recommendation, against 4 for
		// a favourite.
		if (praiseStatus == 0) {
			praiseStatus = 1;
		} else {
			praiseStatus = 0;
		}

		try {
			apiHelper.requestFavPraise(bookid, userid, optype, praiseStatus,
					shelfid);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 收藏没有登录，先登录
	 */
	private void startFavor() {
		if (AppUtility.user != null) {
			realStartFavor();
		} else {
			loginCode = 10;
			if (AppUtility.checkMyAccount()) {
				try {
					postAction = 2;
					apiHelper.startLoginApi(AppUtility.getAccountName(),
							AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	private void realStartFavor() {
		// Sends opstatus 1 to add a favourite and 0 to remove one, flipping isFavor first so that
		// a second tap reverses the first.
		int optype = 4;
		String shelfid = "";
		int opstatus;
		if (isFavor) {
			// 取消收藏
			isFavor = false;
			opstatus = 0;
			try {
				apiHelper.requestFavPraise(bookid, userid, optype, opstatus,
						shelfid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 收藏
			isFavor = true;
			opstatus = 1;
			try {
				apiHelper.requestFavPraise(bookid, userid, optype, opstatus,
						shelfid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updatePF() {

		QueryPraiseFavMo pf = AppUtility.getQueryPraiseFavMo();
		// Nothing is painted while the status is null. A status of "0" means not recommended, and
		// an isStore of "0" means not favourited; any other value counts as set.
		if (pf.getStatus() != null) {
			textRecomendNum.setText(pf.getNum());
			if ("0".equals(pf.getStatus())) {
				praiseStatus = 0;
				btnRecommend.setImageResource(R.drawable.icon_reminder);
			} else {
				praiseStatus = 1;
				btnRecommend
						.setImageResource(R.drawable.icon_reminder_praised);
			}

			if ("0".equals(pf.getIsStore())) {
				btnFav.setImageResource(R.drawable.icon_fav_normal);
				textFavMsg.setText("收藏");
				isFavor = false;
			} else {
				btnFav.setImageResource(R.drawable.icon_fav_select);
				textFavMsg.setText("已收藏");
				isFavor = true;
			}

		}
	}

	private void updateUI() {

		// 最优档位价格
		intergral = findBook.getLoanprice();
		// A loan price of 0 falls back to the list price with "CNY" and "￥" removed and the
		// fraction dropped. For example, "￥35.80" gives 35 and priceNumber "55". A price that is
		// not numeric after stripping leaves it at 0.
		if (intergral == 0) {
			if (findBook.getPrice() != null) {
				String m = findBook.getPrice().replace("CNY", "").replace("￥",
						"").trim();
				try {
					intergral = Double.valueOf(m).longValue();
				} catch (NumberFormatException e) {
					intergral = 0;
				}
			}

		}

		// For example, a loan price of 30 gives priceNumber "50".
		priceNumber = String.valueOf(intergral + 20); // 默认+20

		String sImage = findBook.getBookjpgs();
		// Only a non-empty cover path that starts with "/" is loaded from the image host. Anything
		// else shows the text cover with the title instead.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			// 表示不显示自定义封面
			imageBook.setVisibility(View.VISIBLE);
			layoutShowNoImage.setVisibility(View.GONE);
			String imgUrl = String.format("%s/pics/htdocs/%s", "https://pics.example",sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl, imageBook,
					ImageLoadUtils.getOptions());
		} else {
			// 自定义封面
			imageBook.setVisibility(View.GONE);
			layoutShowNoImage.setVisibility(View.VISIBLE);

			String title = findBook.getTitle();
			textCoverTitle.setText(title);
		}
		textBookName.setText(findBook.getTitle());
		textBookAuther.setText(findBook.getAuthor());
		textBookPublisher.setText(findBook.getPublisher());
		textBookISBN.setText(findBook.getIsbn());
		textBookMoney.setText(findBook.getPrice());

	}

	private void refreshBorrowNumber() {
		remainnum = AppUtility.getSearchBookDetail().getPersontotal();
		libid = AppUtility.getSearchBookDetail().getPlibid();

		// The counts change only when a library id came back. The total shown is the same
		// persontotal value used as the remaining count.
		if (CommonUtil.isNotEmpty(libid)) {
			// 这里是暂时设置总数为可借数
			textBookTotalNum.setText("总计本数:"
					+ AppUtility.getSearchBookDetail().getPersontotal());
			if (remainnum.equals("0")) {
				textBookBorrowNum.setText("剩余本数:" + remainnum);
				btnBorrow.setVisibility(View.GONE);
			} else {
				textBookBorrowNum.setText("可借本数:" + remainnum);
				btnBorrow.setVisibility(View.VISIBLE);
				btnBorrow.setClickable(true);
			}
		}

		imageBook.setFocusable(true);
		imageBook.setFocusableInTouchMode(true);
		imageBook.requestFocus();

	}

	private void onLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// loginCode serves as both the extra and the request code, so onActivityResult knows which
		// action to resume.
		intent.putExtra("loginType", loginCode);
		startActivityForResult(intent, loginCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showBookIntergralInfo() {
		new AlertDialog.Builder(this, R.style.alertdialog).setTitle("书分享")
				.setMessage("借阅该书需要" + priceNumber + "积分？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Confirming places the order with the book id, the user's district
							// and apartment, libid and the constant 2; cancelling only closes the
							// dialog.
							apiHelper.addOrderitem(findBook.getBookid(),
									AppUtility.user.getUserDistrict(),
									AppUtility.user.getUserAppartment(),
									libid,
									2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

}
