/*
 * Shows one book's details from a library and lets the reader like, store, share or borrow it, or
 * lets the owner change its lending status and fee or delete it. init reads the intent extras,
 * binds views, fills the fee and discount pick lists and sends the detail request through
 * ApiHelper. Server replies come back through onApiReturn keyed by a handle number, which redraws
 * the screen, refreshes the like and store state, or sends a borrow result on to a top-up,
 * phone-binding or borrow screen. Screens started for a result report back through
 * onActivityResult, which retries the borrow after a top-up or reloads the detail. Book data is
 * shared through AppUtility: updateUI reads the last detail from AppUtility.getShowBookDetails()
 * and the praise state from AppUtility.getBookPraiseInfo(). Like, store and borrow taps made while
 * signed out log in first and keep the tapped action in postAction.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BorrowActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.personalcenter.ChangePhoneActivity;
import com.renlavan.book.share.activity.prepay.DepositInActivity;
import com.renlavan.book.share.activity.prepay.PrepayCreditActivity;
import com.renlavan.book.share.activity.prepay.PrepayDepositActivity;
import com.renlavan.book.share.activity.prepay.PrepayDespoitAndCreditActivity;
import com.renlavan.book.share.adapter.DiscountAdapter;
import com.renlavan.book.share.adapter.PopAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.BookPraiseInfo;
import com.renlavan.book.share.data.ShowBookDetails;
import com.renlavan.book.share.enums.HoldingStatus;
import com.renlavan.book.share.fragment.BookCommentFragment;
import com.renlavan.book.share.fragment.BookDetailDisFragment;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;
import com.renlavan.mylib.util.FeatureOptionUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.util.ImageUtils;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.view.RadioGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShowBookDetailsActivity extends MyActivity implements View.OnClickListener {
	/**
	 * 图书所属图书馆
	 */
	private String libid = AppUtility.getMyStudyMo().getLibid();
	private String userid;
	/**
	 * First set from the "bookid" extra, then overwritten in initData by the book id of a
	 * "bookList" extra when one is present; it keys the detail, praise, share and delete requests.
	 */
	private String bookid;

	private Boolean isFavor = false;
	private int praiseStatus = 0;

	/**
	 * Null until updateUI runs; the share and edit clicks stop early while it is null.
	 */
	private ShowBookDetails showBookDetails;

	public ImageView btnBack;
	public TextView textTitle;
	public ImageView btnEdit;
	private ImageView imageBook;

	private TextView textBookName;
	private TextView textBookAuther;
	private TextView textBookPublisher;
	private TextView textBookISBN;
	private TextView textBookBorrowNum;
	private TextView textBookTotalNum;
	private TextView textBookMoney;
	private TextView textBookStatus;
	private TextView textBookLocation;
	private TextView textLikeNum;
	private TextView textStoreMsg;
	private TextView textFeeMsg;
	private TextView textSellPrice;
	private EditText editBookNumber;
	private LinearLayout layoutSelectMoney;
	private ListView listSelectMoney;
	private LinearLayout layoutSelectDiscount;
	private ListView listSelectDiscount;
	private LinearLayout layoutShowNoImage;
	private TextView textCoverTitle;

	private Button btnBorrow;
	/**
	 * Captured in finaViewId before anything changes the button, so updateUI can restore the
	 * layout's own label after it has shown 不可借阅 or 预约.
	 */
	private CharSequence borrowText;
	private Button btnBuy;
	private ImageView btnLike;
	private ImageView btnStore;
	private ImageView btnShare;
	private Button btnDelete;
	private Button btnAll;
	private Button btnCancelSelect;
	private Button btnCancelDiscount;
	private Button btnBookDis;
	private Button btnBookCommon;

	private LinearLayout btnFeeMsg;
	private LinearLayout layoutButton;
	private LinearLayout layoutEdit;
	private RadioGroup radioGroip;
	private RadioButton radioCanBorrrow;
	private RadioButton radioSell;
	private RadioButton radioDrift;
	private RadioButton radioNotBorrow;
	private RadioButton radioEditBorrowNumber;
	private LinearLayout linearlayoutShare;
	private ProgressBar progress;

	private BookCommentFragment bookCommon;
	private BookDetailDisFragment bookDisFragment;
	private PopAdapter popAdapter;
	private DiscountAdapter discountAdapter;

	/**
	 * False while viewing and true while the edit panel is open; only a tap on btn_menu_right that
	 * passes the on-loan check and the count check flips it.
	 */
	private boolean isEdit = false;
	private int status = 1; // 1可借,3出售,4不可借,5漂流
	/**
	 * Shared by two modes: it holds the borrow fee from the fee list, with 免费 stored as "0", or
	 * the sale price typed in the price dialog. updateUI resets it from the book each time the
	 * detail is drawn, and the edit request sends it as is.
	 */
	private String money = "";
	private int bookNumber = 1;

	/**
	 * Holds the holding id of the shown copy only when a "bookList" extra was given; the edit
	 * request sends this list, so without that extra it is empty.
	 */
	private List<String> editBookHoldingIdList = new ArrayList<String>();
	/**
	 * Sent by the delete request; initData adds the single resolved bookid to it.
	 */
	private List<String> editBookIdList = new ArrayList<String>();
	private List<String> moneyList;
	private List<String> moneyDiscountList;
	private AlertDialog dialog;
	private AlertDialog sellDialog;
	private AlertDialog sellPriceDialog;

	private Fragment mContent;
	private BookList bookList;
	private String type;
	/**
	 * The back button returns this as the result code. It is RESULT_CANCELED until an edit or
	 * a delete succeeds, then RESULT_OK.
	 */
	private int finish_result = RESULT_CANCELED;
	/**
	 * Comes from the "edit" extra; false hides the edit button in initData.
	 */
	private boolean mEdit = true;

	private int loginCode; // 动作码
	/** What the saved account's login goes on with: praiseBook's opType (2 like, 4 store), or 1 borrow. */
	private int postAction;
	/**
	 * Converted from the picked discount label by CommonUtil.getDisCount; it stays 0 until a
	 * discount is picked.
	 */
	private int discount;
	/**
	 * Points text shown in the borrow confirmation; updateUI computes it from intergral.
	 */
	private String priceNumber = "";
	private long intergral = 0;
	private ApiHelper apiHelper;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());

		// Each extra is optional, and a missing one leaves the field at its default.
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		if (intent != null && intent.hasExtra("otherlibid")) {
			libid = intent.getStringExtra("otherlibid");
		}
		if (intent != null && intent.hasExtra("edit")) {
			mEdit = intent.getBooleanExtra("edit", true);
		}
		if (intent != null && intent.hasExtra("bookid")) {
			bookid = intent.getStringExtra("bookid");
		}

		// Views must be bound before initData sets text and adapters on them, and before
		// setListener attaches handlers.
		finaViewId();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_show_book_detail;
	}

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
		layoutButton = (LinearLayout) findViewById(R.id.layout_button);

		btnBuy = (Button) findViewById(R.id.btn_book_buy);
		btnBorrow = (Button) findViewById(R.id.btn_book_borrow);
		borrowText = btnBorrow.getText();
		btnLike = (ImageView) findViewById(R.id.btn_like);
		textLikeNum = (TextView) findViewById(R.id.text_like_number);
		btnStore = (ImageView) findViewById(R.id.btn_store);
		textStoreMsg = (TextView) findViewById(R.id.text_store_msg);
		btnShare = (ImageView) findViewById(R.id.btn_share);

		layoutEdit = (LinearLayout) findViewById(R.id.layout_edit_coolect_books);
		radioGroip = (RadioGroup) findViewById(R.id.radio_group);
		radioCanBorrrow = (RadioButton) findViewById(R.id.radio_borrow);
		btnFeeMsg = (LinearLayout) findViewById(R.id.btn_collect_borrow_fee);
		radioSell = (RadioButton) findViewById(R.id.radio_sell);
		radioDrift = (RadioButton) findViewById(R.id.radio_drift);
		textFeeMsg = (TextView) findViewById(R.id.text_collect_borrow_fee);
		radioNotBorrow = (RadioButton) findViewById(R.id.radio_not_borrow);
		btnDelete = (Button) findViewById(R.id.btn_coolect_book_delete);
		btnAll = (Button) findViewById(R.id.btn_selectall);
		textSellPrice = (TextView) findViewById(R.id.text_collect_sell_price);
		editBookNumber = (EditText) findViewById(R.id.edit_book_number);

		layoutSelectMoney = (LinearLayout) findViewById(R.id.layout_select_money);
		listSelectMoney = (ListView) findViewById(R.id.list_select_money);
		btnCancelSelect = (Button) findViewById(R.id.btn_cancel_select_money);
		layoutSelectDiscount = (LinearLayout) findViewById(R.id.layout_select_discount);
		listSelectDiscount = (ListView) findViewById(R.id.list_select_discount);
		btnCancelDiscount = (Button) findViewById(R.id.btn_cancel_select_discount);
		btnBookDis = (Button) findViewById(R.id.btn_book_dis);
		btnBookCommon = (Button) findViewById(R.id.btn_book_comments);
		linearlayoutShare = (LinearLayout) findViewById(R.id.linearlayout_share);

		layoutShowNoImage = (LinearLayout) findViewById(R.id.item_show_no_image);
		textCoverTitle = (TextView) findViewById(R.id.item_cover_title);
		radioEditBorrowNumber = (RadioButton) findViewById(R.id.radio_borrow_number);
		progress = (ProgressBar) findViewById(R.id.progressBar);

	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("详情");
		apiHelper = new ApiHelper(this, ShowBookDetailsActivity.this, progress);
		btnAll.setVisibility(View.GONE);
		btnEdit.setImageResource(R.drawable.icon_edit);
		btnEdit.setVisibility(View.VISIBLE);
		// Because && binds tighter than ||, the edit button is hidden when type is "findBookList"
		// or when the "edit" extra is false.
		if (type != null && "findBookList".equals(type) || !mEdit) {
			btnEdit.setVisibility(View.GONE);
		}

		Intent intent = getIntent();
		// A "bookList" extra also becomes the app-wide current book list, which onDestroy resets,
		// and supplies both the holding id and the book id.
		if (intent != null && intent.hasExtra("bookList")) {
			bookList = (BookList) intent.getSerializableExtra("bookList");
			AppUtility.setCurrentBooklist(bookList);
			editBookHoldingIdList.add(bookList.getId() + "");
			bookid = bookList.getBookid() + "";
		}
		// bookid must be final before this request and before the id list below is filled, since
		// both read it.
		requestBookDetail();
		editBookIdList.add(bookid);

		if (AppUtility.user != null) {
			userid = AppUtility.user.getUserId();
		} else {
			userid = "";
		}
		popAdapter = new PopAdapter(ShowBookDetailsActivity.this);
		listSelectMoney.setAdapter(popAdapter);
		moneyList = new ArrayList<String>();
		// Fee picker labels: picking the first stores money "0", and picking any other stores the
		// label itself as the fee.
		moneyList.add("免费");
		moneyList.add("5");
		moneyList.add("10");
		moneyList.add("15");
		popAdapter.setData(moneyList);
		popAdapter.notifyDataSetChanged();
		moneyDiscountList = new ArrayList<String>();
		// Discount labels; the picked label is shown in textSellPrice and turned into the discount
		// field.
		moneyDiscountList.add("原价");
		moneyDiscountList.add("1折");
		moneyDiscountList.add("2折");
		moneyDiscountList.add("3折");
		moneyDiscountList.add("4折");
		moneyDiscountList.add("5折");
		moneyDiscountList.add("6折");
		moneyDiscountList.add("7折");
		moneyDiscountList.add("8折");
		moneyDiscountList.add("9折");
		discountAdapter = new DiscountAdapter(ShowBookDetailsActivity.this);
		listSelectDiscount.setAdapter(discountAdapter);
		discountAdapter.setData(moneyDiscountList);
		discountAdapter.notifyDataSetChanged();
		// Fee used if the owner saves without picking one.
		money = "0";

		// The description fragment is added first and tracked in mContent, so switchContent knows
		// which fragment to hide on the first tab change.
		bookDisFragment = new BookDetailDisFragment();
		mContent = bookDisFragment;
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.child_container, bookDisFragment).commit();

	}

	private void setListener() {
		// 绑定View单击事件
		btnBack.setOnClickListener(this);
		btnBorrow.setOnClickListener(this);
		btnLike.setOnClickListener(this);
		btnStore.setOnClickListener(this);
		linearlayoutShare.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnFeeMsg.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnCancelSelect.setOnClickListener(this);
		btnCancelDiscount.setOnClickListener(this);
		btnBookDis.setOnClickListener(this);
		btnBookCommon.setOnClickListener(this);
		radioEditBorrowNumber.setOnClickListener(this);

		// A press that reaches the overlay itself hides it; returning false leaves the event
		// unconsumed.
		layoutSelectDiscount.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layoutSelectDiscount.setVisibility(View.GONE);
				}
				return false;
			}
		});
		layoutSelectMoney.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layoutSelectMoney.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// 折扣选择
		listSelectDiscount
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The discount label shares textSellPrice with the typed sale price, so
						// whichever was chosen last is what the field shows.
						discount = CommonUtil.getDisCount(moneyDiscountList.get(position));
						textSellPrice
								.setText(moneyDiscountList.get(position) + "");
						layoutSelectDiscount.setVisibility(View.GONE);
					}
				});
		listSelectMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the 免费 label is mapped to "0"; for example, picking "10" sets money to "10"
				// and shows "10".
				if (moneyList.get(position).equals("免费")) {
					money = "0";
				} else {
					money = moneyList.get(position);
				}
				textFeeMsg.setText(moneyList.get(position) + "");
				layoutSelectMoney.setVisibility(View.GONE);
			}
		});

		// Each choice resets all four labels to the unselected colour, then whitens the checked
		// one and sets status; the fee button stays enabled only for the borrowable choice.
		radioGroip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_borrow:
					initRadioButton();
					btnFeeMsg.setEnabled(true);
					radioCanBorrrow.setTextColor(getResources().getColor(
							R.color.white));
					status = 1;
					break;
				case R.id.radio_not_borrow:
					initRadioButton();
					btnFeeMsg.setEnabled(false);
					radioNotBorrow.setTextColor(getResources().getColor(
							R.color.white));
					status = 4;
					break;
				case R.id.radio_sell:
					initRadioButton();
					btnFeeMsg.setEnabled(false);
					radioSell.setTextColor(getResources().getColor(
							R.color.white));
					status = 3;
					// 显示售价选择对话框
					showSellDialog();
					break;
				case R.id.radio_drift:
					initRadioButton();
					btnFeeMsg.setEnabled(false);
					radioDrift.setTextColor(getResources()
							.getColor(R.color.white));
					status = 5;
					break;

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_book_borrow:
			addOrderitem();
			break;
		case R.id.btn_like:
			startLike();
			break;
		case R.id.btn_store:
			startStore();
			break;
		case R.id.linearlayout_share:
			// The share text is the title followed by a link built from bookid, with an empty
			// record number and library code; the picture is taken from whatever imageBook is
			// showing.
			String templet = "%s/cloudils/book/share?bookrecno=%s&libcode=%s&bookid=%s";
			String share = String.format(templet, "http://share.library.example", "", "", bookid);
			Bitmap bitmap = null;
			bitmap = ImageUtils.drawable2Bitmap(imageBook.getDrawable());
			if (showBookDetails == null) {
				break;
			}
			setShareContent(ShowBookDetailsActivity.this, showBookDetails.getTitle()+"的更多详情尽在"+share, share, bitmap, R.drawable.launcher);
			// setShareContent and addCustomPlatforms are inherited from MyActivity.
			addCustomPlatforms();
			break;
		case R.id.btn_book_dis:
			// Both tab buttons go back to the outlined look before the chosen one is filled.
			initComDisButton();
			btnBookDis
					.setBackgroundResource(R.drawable.bg_round_left_color_a0a0a0);
			btnBookDis.setTextColor(getResources().getColor(R.color.white));
			// Each fragment is created the first time its tab is chosen and reused afterwards.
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
			}
			switchContent(mContent, bookCommon);
			break;
		case R.id.btn_menu_left:
			// Reports finish_result, so the caller sees RESULT_OK after a successful edit.
			setResult(finish_result);
			finish();
			break;
		case R.id.btn_cancel_select_money:
			layoutSelectMoney.setVisibility(View.GONE);
			break;
		case R.id.btn_cancel_select_discount:
			layoutSelectDiscount.setVisibility(View.GONE);
			break;
		case R.id.btn_menu_right:
			if (showBookDetails == null) {
				break;
			}
			if (showBookDetails.getTotalnum() == showBookDetails.getRemainnum()) {
				// 图书未处于外借状态时，可编辑
				if (!isEdit) {
					// On the first tap the edit panel opens, the icon turns into done and the
					// other buttons are blocked; the second tap saves.
					layoutEdit.setVisibility(View.VISIBLE);
					btnEdit.setImageResource(R.drawable.done);
					setViewClick(false);
				} else {
					// An empty count shows a prompt and breaks before isEdit is flipped, so the
					// panel stays open for another try.
					String bn = editBookNumber.getText().toString();
					if (bn == null || "".equals(bn)) {
						StringUtils.showMsg(ShowBookDetailsActivity.this,
								"请输入书本数量");
						break;
					}
					bookNumber = Integer.parseInt(bn);
					// Sends the current status, money, holding ids, count and discount; the panel
					// closes and buttons come back at once, without waiting for the reply.
					requestEditBooks(status + "",       // 图书状态
							money,     // 图书借阅费用或出售金额
							editBookHoldingIdList,      // 图书ID
							bookNumber,  // 图书可借本数
							discount);    // 图书折扣数
					layoutEdit.setVisibility(View.GONE);
					btnEdit.setImageResource(R.drawable.icon_edit);
					setViewClick(true);
				}
				isEdit = !isEdit;
			} else {
				StringUtils.showMsg(ShowBookDetailsActivity.this,"该书处于外借中，无法进行编辑");
			}
			break;
		case R.id.radio_borrow_number:
			// Shows the count field only after the count option is tapped.
			editBookNumber.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_collect_borrow_fee:
			layoutSelectMoney.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_coolect_book_delete:
			askDeleteDialog();

			break;
		}

	}

	/**
	 * Resets all four status labels to the unselected colour, so that one of them can then be
	 * highlighted.
	 */
	private void initRadioButton() {
		radioCanBorrrow.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioNotBorrow.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioDrift.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioSell.setTextColor(getResources().getColor(R.color.color_ffaf31));
	}

	/**
	 * 展示 出售相关选择对话框
	 */
	private void showSellDialog() {
		// An earlier sell dialog that is still showing is dismissed first; a fresh dialog is
		// inflated on every call.
		if (null != sellDialog && sellDialog.isShowing()) {
			sellDialog.dismiss();
		}
		View view = getLayoutInflater().inflate(R.layout.layout_sell_dialog,
				null);

		Button btnDiscount = (Button) view.findViewById(R.id.btn_discount);
		Button btnPrice = (Button) view.findViewById(R.id.btn_price);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnDiscount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择折扣
				layoutSelectDiscount.setVisibility(View.VISIBLE);
				sellDialog.dismiss();
			}
		});
		btnPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 输入价格
				showSellPriceDialog();
				sellDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sellDialog.dismiss();
			}
		});
		sellDialog = new AlertDialog.Builder(this, R.style.alertdialog)
				.setView(view).create();
		sellDialog.show();
	}

	/**
	 * 展示 出售价格录入对话框
	 */
	private void showSellPriceDialog() {
		// As in showSellDialog, a still-showing price dialog is dismissed before a new one is
		// built.
		if (null != sellPriceDialog && sellPriceDialog.isShowing()) {
			sellPriceDialog.dismiss();
		}
		View view = getLayoutInflater().inflate(
				R.layout.layout_sell_price_dialog, null);
		final EditText editPrice = (EditText) view
				.findViewById(R.id.edt_sell_price);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_price);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sellPriceDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String price = editPrice.getText().toString();
				// An empty price keeps the dialog open with a prompt; any other text replaces
				// money and is shown with 元, for example "25" shows "25元".
				if (price != null && !"".equals(price)) {
					money = price;
					textSellPrice.setText(money + "元");
					sellPriceDialog.dismiss();
				} else {
					StringUtils.showMsg(ShowBookDetailsActivity.this,
							"请输入出售价格");
				}
			}
		});
		sellPriceDialog = new AlertDialog.Builder(this, R.style.alertdialog)
				.setView(view).create();
		sellPriceDialog.show();
	}

	private void requestBookDetail() {
		try {
			// A JSONException while building the request is only printed.
			apiHelper.queryShowBookDetails(libid, bookid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	@Override
	public void onApiReturn(int handle, int success, String string) {
		// The base class sees each reply before this screen does.
		super.onApiReturn(handle, success, string);
		// 登录返回: the saved account's login goes on with the tapped action; 101 opens the login page.
		if (handle == 101) {
			if (success == 1) {
				if (postAction == 1) {
					addOrderitem();
				} else {
					praiseBook(postAction);
				}
			} else if (success == 101) {
				Toast.makeText(this, string, Toast.LENGTH_LONG).show();
				onLogin();
			}
		}
		// On success of handle 181 the praise state is asked for and the whole screen is redrawn
		// from the detail AppUtility holds; on failure only the message is shown.
		if (handle == 181) {
			if (success == 1) {
				queryBookPraiseInfo();
				updateUI();
			} else {
				StringUtils.showMsg(ShowBookDetailsActivity.this, string);
			}
		}
		// A successful handle 169 only starts a new praise query, whose reply then redraws the
		// icons.
		if (handle == 169 && success == 1) {
			queryBookPraiseInfo();
		}
		if (handle == 175 && success == 1) {
			BookPraiseInfo bookPraiseInfo = AppUtility.getBookPraiseInfo();
			// isLike 1 shows the liked icon and isStore 0 shows the plain favourite icon; any
			// other isStore value counts as stored.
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
		// When handle 180 succeeds, the screen closes with RESULT_OK.
		if (handle == 180) {
			if (success == 1) {
				StringUtils.showMsg(ShowBookDetailsActivity.this, string);
				finish_result = RESULT_OK;
				setResult(RESULT_OK);
				finish();
			} else {
				StringUtils.showMsg(ShowBookDetailsActivity.this, string);
			}
		}
		// When handle 179 succeeds, the detail is reloaded and the result is marked RESULT_OK so the back
		// button reports the change.
		if (handle == 179) {
			if (success == 1) {
				finish_result = RESULT_OK;
				requestBookDetail();
				StringUtils.showMsg(ShowBookDetailsActivity.this, string);
			} else {
				StringUtils.showMsg(ShowBookDetailsActivity.this, string);
			}
		}
		//添加借阅
		if (handle == 109) {
			// Success 1 opens the borrow list under request 21; the negative codes open top-up
			// screens whose request codes 20 and 27 retry the borrow on RESULT_OK.
			switch (success) {
			case 1:
				Intent currentBorrowIntent = new Intent(this,
						BorrowActivity.class);
				startActivityForResult(currentBorrowIntent, 21);
				break;
			case -1://积分不足
               // Passes the points needed, the book's points, the usable points and the total from
               // the last borrow reply.
               Intent intent=new Intent(this,PrepayCreditActivity.class);
               intent.putExtra("integralNeed", AppUtility.getReturnBorrowedInfo().getIntegral());
               intent.putExtra("integralBook", AppUtility.getReturnBorrowedInfo().getLoanIntegral());
               intent.putExtra("integralCanUse", AppUtility.getReturnBorrowedInfo().getAvailableIntegral());
               intent.putExtra("integraltotal", AppUtility.getReturnBorrowedInfo().getTotalIntegral());
               startActivityForResult(intent, 27);
               break;
			case -2:
				   // The deposit screen is told to size the deposit by the book price, with the
				   // saving amount from the borrow reply.
				   Intent intentc=new Intent(this,PrepayDepositActivity.class);
				   intentc.putExtra("showDepositByBookPrice", true);
				   intentc.putExtra("money", AppUtility.getReturnBorrowedInfo().getSaving());
				   startActivityForResult(intentc, 20);
				break;
			case -7:
				Toast.makeText(this, "押金不足，请转入押金", Toast.LENGTH_SHORT).show();
				// Both -7 and -8 return under request 20; -8 passes both the deposit and the
				// points still needed.
				Intent depositInActivity = new Intent(this,
						DepositInActivity.class);
				depositInActivity.putExtra("deposit_need", AppUtility
						.getReturnBorrowedInfo().getSaving());
				startActivityForResult(depositInActivity, 20);
				break;
			case -8:
				Toast.makeText(this, "押金积分不足，请转入押金和充值积分",
						Toast.LENGTH_SHORT).show();
				Intent prepayDespoitAndCreditActivity = new Intent(this,
						PrepayDespoitAndCreditActivity.class);
				prepayDespoitAndCreditActivity.putExtra("depositNeed",
						AppUtility.getReturnBorrowedInfo().getSaving());
				prepayDespoitAndCreditActivity.putExtra("integralNeed",
						AppUtility.getReturnBorrowedInfo().getIntegral());
				startActivityForResult(prepayDespoitAndCreditActivity, 20);
				break;
			case -9:
				// -9 asks the user to bind a phone before borrowing.
				showNoPhoneBindDialog();
				break;
			default:
				// Any other code, including 0, just shows the server text.
				Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("onActivityResult", "=================================");
		// Requests 16 and 18 belong to the comment fragment and are forwarded only if that
		// fragment was ever created.
		if (requestCode == 16) {
			if (bookCommon != null) {
				bookCommon.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 18) {
			if (bookCommon != null) {
				bookCommon.onActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 10) {
			// Request 10 is the loginCode used by like, favourite and borrow. On return from
			// login, the user id is refreshed and the like and store state is asked for again (its
			// reply, 175, is read from getBookPraiseInfo); the tapped action itself is not repeated.
			if (AppUtility.user != null) {
				userid = AppUtility.user.getUserId();
			} else {
				userid = "";
			}
			try {
				queryBookPraiseInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 20
				|| requestCode == 27) {
			// The top-up finished, so the borrow is attempted again.
			if (resultCode == RESULT_OK) {
				addOrderitem();
			}
		} else if (requestCode == 21) {
			// Request 21 returns from the borrow list, and the detail is reloaded so the remaining
			// counts are current.
			requestBookDetail();
		}
	}

	private void updateUI() {
		// Reads the detail that AppUtility holds; this screen keeps no copy of the raw reply.
		showBookDetails = AppUtility.getShowBookDetails();
		// Points shown in the borrow dialog: loanprice, or, when that is 0, the list price with
		// CNY and ￥ stripped and the fraction dropped; then 20 is added. For example, loanprice 0
		// and price "CNY 35.80" give 35 and a priceNumber of "55". When the remaining price text
		// does not parse as a number, the loanprice is kept.
		intergral = showBookDetails.getLoanprice();
		if(intergral==0&&showBookDetails.getPrice()!=null){
			String priceText = showBookDetails.getPrice().replace("CNY", "").replace("￥", "").trim();
			try {
				intergral =  Double.valueOf(priceText).longValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		priceNumber = String.valueOf(intergral+20L);
		String sImage = showBookDetails.getBookjpgs();

		// Only a non-empty path starting with "/" is loaded as a cover; anything else shows the
		// placeholder with the title.
		if ((sImage != null) && !sImage.equals("") && sImage.startsWith("/")) {
			imageBook.setVisibility(View.VISIBLE);
			layoutShowNoImage.setVisibility(View.GONE);
			final String imgUrl = String.format("%s/pics/htdocs/%s", "https://images.library.example", sImage);
			Log.e("imgUrl", imgUrl);
			ImageLoader.getInstance().displayImage(imgUrl,
					imageBook, ImageLoadUtils.getOptions());
		} else {
			imageBook.setVisibility(View.GONE);
			layoutShowNoImage.setVisibility(View.VISIBLE);
			String title = showBookDetails.getTitle();
			textCoverTitle.setText(title);
		}

		textBookName.setText(showBookDetails.getTitle());
		textBookAuther.setText(showBookDetails.getAuthor());
		textBookPublisher.setText(showBookDetails.getPublisher());
		textBookISBN.setText(showBookDetails.getIsbn());

		textBookTotalNum.setText("总计本数:" + showBookDetails.getTotalnum());
		// A missing or empty status skips all status handling and drops to the last branch, which
		// hides price, status, borrow and buy.
		if (showBookDetails.getStatus() != null
				&& !"".equals(showBookDetails.getStatus())) {
			// An edit keeps the book's own status and fee or price until the owner picks others.
			status = Integer.parseInt(showBookDetails.getStatus());
			money = String.valueOf(((BookList) showBookDetails).getMoney());
			// Borrowable and drifting books show only the borrow button, which turns into a
			// non-clickable 不可借阅 when remainnum is 0 or less.
			if (HoldingStatus.CANBORROW.getValue().equals(
					showBookDetails.getStatus())
					|| HoldingStatus.RAFTING.getValue().equals(
							showBookDetails.getStatus())) {
				btnBuy.setVisibility(View.GONE);
				btnBorrow.setVisibility(View.VISIBLE);
				layoutButton.setVisibility(View.VISIBLE);
				textBookBorrowNum.setText("可借本数:"
						+ showBookDetails.getRemainnum());
				if (showBookDetails.getRemainnum() > 0) {
					btnBorrow.setText(borrowText);
					btnBorrow.setClickable(true);
				} else {
					btnBorrow.setText("不可借阅");
					btnBorrow.setClickable(false);
				}
			} else if (HoldingStatus.CANSALE.getValue().equals(
					showBookDetails.getStatus())) {
				// Books for sale show both buy and borrow, and the count is labelled as remaining
				// copies.
				btnBuy.setVisibility(View.VISIBLE);
				btnBorrow.setVisibility(View.VISIBLE);
				layoutButton.setVisibility(View.VISIBLE);
				textBookBorrowNum.setText("剩余本数:"
						+ showBookDetails.getRemainnum());
				btnBorrow.setClickable(true);
			} else if (HoldingStatus.BESPEAK.getValue().equals(
					showBookDetails.getStatus())) {
				btnBuy.setVisibility(View.GONE);
				// Reservable books reuse the borrow button with the label 预约.
				btnBorrow.setText("预约");
				btnBorrow.setVisibility(View.VISIBLE);
				layoutButton.setVisibility(View.VISIBLE);
				textBookBorrowNum.setText("可借本数:"
						+ showBookDetails.getRemainnum());
				btnBorrow.setClickable(true);
			} else if (HoldingStatus.BORROWED.getValue().equals(
					showBookDetails.getStatus())) {
				layoutButton.setVisibility(View.VISIBLE);
				// Lent books show neither button.
				btnBorrow.setVisibility(View.GONE);
				btnBuy.setVisibility(View.GONE);
				textBookBorrowNum.setText("剩余本数:"
						+ showBookDetails.getRemainnum());
			} else {
				layoutButton.setVisibility(View.VISIBLE);
				btnBorrow.setVisibility(View.GONE);
				btnBuy.setVisibility(View.GONE);
				textBookBorrowNum.setText("剩余本数:"
						+ showBookDetails.getRemainnum());
			}
			textBookMoney.setText(showBookDetails.getPrice());
			textBookStatus.setText(HoldingStatus.getDisplayText(showBookDetails
					.getStatus()));
			// Whenever the edit button is visible, borrow and buy are hidden whatever the status.
			if(View.GONE!=btnEdit.getVisibility()){
				btnBorrow.setVisibility(View.GONE);
				btnBuy.setVisibility(View.GONE);
			}
		} else {
			layoutButton.setVisibility(View.VISIBLE);
			btnBorrow.setVisibility(View.GONE);
			btnBuy.setVisibility(View.GONE);
			textBookMoney.setVisibility(View.GONE);
			textBookStatus.setVisibility(View.GONE);
			textBookBorrowNum.setText("剩余本数:"
					+ showBookDetails.getRemainnum());
		}
		if (!FeatureOptionUtils.PERSONAL_BORROW) {
			// INVISIBLE rather than GONE keeps the button row's space in the layout.
			layoutButton.setVisibility(View.INVISIBLE);
		}
	}

	private void initComDisButton() {
		// Gives both tabs the outlined, grey-text look; the caller then fills the chosen one.
		btnBookDis
				.setBackgroundResource(R.drawable.bg_round_left_color_ffffff_line_a0a0a0);
		btnBookDis.setTextColor(getResources().getColor(R.color.color_a0a0a0));

		btnBookCommon
				.setBackgroundResource(R.drawable.bg_round_right_color_ffffff_line_a0a0a0);
		btnBookCommon
				.setTextColor(getResources().getColor(R.color.color_a0a0a0));
	}

	/**
	 * Does nothing when to is already current; otherwise it hides from and either adds to the
	 * first time or shows it again, so fragments are hidden rather than removed.
	 * commitAllowingStateLoss lets the switch commit even after the activity state has been saved.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from);
				transaction.add(R.id.child_container, to);
				transaction.commitAllowingStateLoss();
			} else {
				transaction.hide(from);
				transaction.show(to);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 编辑书本
	 */
	private void requestEditBooks(String status, String money,
			List<String> bookidList, int booknum,int discount) {
		try {
			// A JSONException while building the request is only printed.
			apiHelper.editBookFromLib(status, money, bookidList, booknum,discount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	/**
	 * 删除书本
	 */
	private void requestRemoveBooks(String id, List<String> bookids, int type) {
		try {
			// As with the edit request, JSON errors are only printed.
			apiHelper.removeBookFromLib(id, bookids, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	/**
	 * 删除风险提示
	 * */
	private void askDeleteDialog() {
		// Only the confirm button sends the delete, using the id list and the fixed type 2; cancel
		// just closes the dialog.
		dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage("是否确定删除选中的图书，相关联的书单会同时删除该书。")
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								requestRemoveBooks(AppUtility.getMyStudyMo()
										.getLibid(), editBookIdList, 2);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Signed in, it likes at once with opType 2; otherwise it sets loginCode 10 and postAction 2
	 * and either logs in with the saved account or opens the login screen.
	 */
	private void startLike() {
		if (AppUtility.user != null) {
			 praiseBook(2);
		} else {
			// 动作码
			loginCode = 10;
			postAction = 2;
			if (AppUtility.checkMyAccount()) {
				try {
					apiHelper.startLoginApi(AppUtility.getAccountName(),AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	/**
	 * Works like startLike but with opType and postAction 4.
	 */
	private void startStore() {
		if (AppUtility.user != null) {
			 praiseBook(4);
		} else {
			// 动作码
			loginCode = 10;
			postAction = 4;
			if (AppUtility.checkMyAccount()) {
				try {
					apiHelper.startLoginApi(AppUtility.getAccountName(),AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	/**
	 * loginCode is both the loginType extra and the request code, so the return lands in the
	 * requestCode 10 branch of onActivityResult.
	 */
	private void onLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("loginType", loginCode);
		startActivityForResult(intent, loginCode);
	}

	@Override
	public void onDestroy() {
		// Clears the current book list that initData set from the "bookList" extra.
		super.onDestroy();
		AppUtility.resetCurrentBooklist();
	}

	/**
	 * 添加书籍预约订单
	 */
	private void addOrderitem() {
		// Signed out, this starts the login; a saved account's goes on with the borrow (handle 101).
		if (AppUtility.user != null) {
			// A signed-in user confirms the points before the borrow is sent.
			showBookIntergralInfo();
		} else {
			// 动作码
			loginCode = 10;
			postAction = 1;
			if (AppUtility.checkMyAccount()) {
				try {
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
	 * 显示书籍申请借阅对话框
	 */
	private void showBookIntergralInfo() {
		// Confirming sends the borrow for the shown book with the user's district and apartment,
		// libid and the fixed last argument 2; the reply arrives as handle 109. Any exception,
		// such as a book id that is not a number, is only printed.
		new AlertDialog.Builder(this, R.style.alertdialog).setTitle("书分享")
				.setMessage("借阅该书需要" + priceNumber + "积分？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							apiHelper.addOrderitem(Long.valueOf(showBookDetails
									.getBookid()), AppUtility.user
									.getUserDistrict(),
									AppUtility.user.getUserAppartment(), libid,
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

	/**
	 * Confirming opens ChangePhoneActivity without waiting for its result, so the borrow is not
	 * retried afterwards.
	 */
	private void showNoPhoneBindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.no_phone_bind);
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								ShowBookDetailsActivity.this,
								ChangePhoneActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 设置点击事件是否可行
	 */
	private void setViewClick(boolean status) {
		// Passing false while editing stops like, store, share and both tabs from reacting; the
		// borrow and edit buttons are left as they are.
		btnStore.setClickable(status);
		btnLike.setClickable(status);
		linearlayoutShare.setClickable(status);
		btnBookDis.setClickable(status);
		btnBookCommon.setClickable(status);
	}

	/**
	 * 查询点赞收藏信息
	 */
	private void queryBookPraiseInfo() {
		try {
			// Uses bookid and libid with the fixed last argument 2; any exception is only printed.
			apiHelper.queryBookPraiseInfo(bookid, libid, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * 点赞或收藏
	 */
	private void praiseBook(int opType) {
		try {
			// opType comes from startLike, startStore or the postAction resumed after a
			// saved-account login.
			apiHelper.praiseBook(bookid, opType, libid, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
}
