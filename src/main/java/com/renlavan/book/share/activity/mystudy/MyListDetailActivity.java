/*
 * Shows one book list (a shelf) with its cover, name, description, praise and favourite counts,
 * and a paged grid of its books, and lets the owner batch-edit, delete or re-cover those books.
 * init reads the intent extras, then findView, initData and setListener wire the views and send
 * the first page request. Every server call goes through ApiHelper, and its reply comes back in
 * onApiReturn keyed by a handle number, where it updates tempList, the adapter and the flags. Edit
 * mode, select-all, the money and discount pickers and the photo sheet share fields such as
 * status, money, discount, isEdit and isSelectAll. Results from the camera, gallery, crop, login
 * and child screens arrive in onActivityResult, and finish_result carries back to the caller
 * whether anything changed.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.SearchActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.adapter.DiscountAdapter;
import com.renlavan.book.share.adapter.MyListBooksAdapter;
import com.renlavan.book.share.adapter.PopAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.data.QueryPraiseFavMo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;
import com.renlavan.mylib.util.FileUtils;
import com.renlavan.mylib.util.ImageLoadUtils;
import com.renlavan.mylib.view.RadioGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Also serves as the grid adapter's photo callback: getPhoto opens the camera/gallery sheet, and
 * the chosen image is cropped and uploaded as a book cover.
 */
public class MyListDetailActivity extends MyActivity implements android.view.View.OnClickListener,
		MyListBooksAdapter.GetPhotoListener {
	private ImageView btnBack;
	private TextView textTitle;
	private ImageView btnSearch;
	private ImageView btnEdit;
	private ImageView imageListBg;
	private TextView textListName;
	private TextView textListDis;
	private ImageView btnPraise;
	private TextView textPraise;
	private ImageView btnFav;
	private TextView textFav;

	/**
	 * The list being shown, taken from the intent; it supplies the shelf id, name, cover and
	 * counts used throughout.
	 */
	private MyStudyBookList bookList;
	private PullToRefreshGridView listBooks;
	private LinearLayout layoutEdit;
	private RadioGroup radioGroip;
	private RadioButton radioCanBorrrow;
	private LinearLayout btnFeeMsg;
	private RadioButton radioSell;
	private RadioButton radioDrift;
	private RadioButton radioNotBorrow;
	private Button btnDelete;
	private ListView listSelectMoney;
	private LinearLayout layoutSelectMoney;
	private ListView listSelectDiscount;
	private LinearLayout layoutSelectDiscount;
	private Button btnCancelSelect;
	private Button btnCancelDiscount;
	private TextView textFeeMsg;
	private Button btnAll;
	private TextView textSellPrice;
	private EditText editBookNumber;
	private LinearLayout layoutGetPhoto;
	private Button btnCamara;
	private Button btnGallery;
	private Button btnCancel;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
	 * step reports under RESULT_REQUEST_CODE.
	 */
	private final static int CAMERA_REQUEST_CODE = 2;
	private final static int IMAGE_REQUEST_CODE = 1;
	private final static int RESULT_REQUEST_CODE = 3;
	private Bitmap bgBitmap;

	private String userid;
	private ApiHelper apihelper;
	private MyListBooksAdapter listBookAdapter;
	private String type;
	private String shelfid;
	/**
	 * isFav tells whether the last user action was a favourite (true) or a praise (false), so a
	 * login reply knows which one to resume and a failed reply knows whether to roll back the
	 * favourite icon.
	 */
	private boolean isFav = false;
	/**
	 * Current favourite state shown on btnFav; set from the server in updatePF and flipped up
	 * front by realStartFavorite.
	 */
	private Boolean isFavor = false;
	/**
	 * Either 0 or 1; flipped just before each praise request and reset from the server state by
	 * updatePF.
	 */
	private int praiseStatus = 0;
	/**
	 * True when the pending favourite request removes the favourite; used to restore btnFav if
	 * that request fails.
	 */
	private boolean isCancelFav = false;
	private PopAdapter popAdapter;
	private DiscountAdapter discountAdapter;
	private List<String> moneyList;
	private List<String> moneyDiscountList;
	/**
	 * All books loaded so far across pages; grid positions, select-all and the delete update all
	 * index into this list.
	 */
	private List<BookList> tempList = new ArrayList<BookList>();
	private AlertDialog dialog;
	private boolean isSelectAll = false;
	private List<String> editBookidList;
	private List<String> removeBookidList;
	private String filePath;
	/**
	 * Sent back to the caller when the top back button is used; it becomes RESULT_OK after any
	 * successful change.
	 */
	private int finish_result = RESULT_CANCELED;
	/**
	 * Book state sent with an edit: 1 for radio_borrow, 4 for radio_not_borrow, 3 for radio_sell
	 * and 5 for radio_drift, as set by the radio group listener.
	 */
	private int status = 1;
	/**
	 * Price sent with an edit, kept as a string; initData sets it to "0", and the fee picker or
	 * the custom price dialog replaces it.
	 */
	private String money = "";
	private int bookNumber = 1;
	private int discount;
	/**
	 * Flipped by btnEdit only when its branch runs to the end, so a refused edit stays in edit
	 * mode.
	 */
	private boolean isEdit = false;
	private String libid;
	/**
	 * Stays -1 when no position extra is given; updateBookList looks up the cover only when it is
	 * set.
	 */
	private int position = -1;

	private int loginCode;
	/**
	 * Page number from the intent, used only when the study book lists are queried again after a
	 * code 7 result.
	 */
	private int pageNob = -1;

	private List<MyStudyBookList> tempStudyBookList = new ArrayList<MyStudyBookList>();
	/**
	 * True while layoutGetPhoto is visible, so the back key hides the sheet instead of leaving the
	 * screen.
	 */
	private boolean isShow = false;
	private AlertDialog sellDialog;
	private AlertDialog sellPriceDialog;
	private boolean isAddCover = false;// 该页面是否添加封面
	private ProgressBar progress;
	/**
	 * Last requested page: pull-up increments it before requesting, and a failed load-more steps
	 * it back.
	 */
	private int pageNo = 1;
	private boolean loadingMore;
	private int pageSize = 9;

	/**
	 * Extras are read before findView and initData because initData uses bookList, type, libid and
	 * isAddCover. When otherlibid is absent, bookList must be present, since its getLibid is
	 * called.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("bookList")) {
				bookList = (MyStudyBookList) intent.getSerializableExtra("bookList");
			}
		}
		if (intent != null) {
			if (intent.hasExtra("type")) {
				type = intent.getStringExtra("type");
			}
		}
		// libid is the other library's id when one is given; otherwise it is the list's own libid,
		// or the user's own study libid when the list has none.
		if (intent != null && intent.hasExtra("otherlibid")) {
			libid = intent.getStringExtra("otherlibid");
		} else {
			// 如果用户没有书籍，取出libid为空
			if (bookList.getLibid() != null) {
				libid = bookList.getLibid();
			} else {
				libid = AppUtility.getMyStudyMo().getLibid();
			}
		}
		if (intent != null) {
			if (intent.hasExtra("position")) {
				position = intent.getIntExtra("position", -1);
			}
		}
		if (intent != null) {
			if (intent.hasExtra("pageNo")) {
				pageNob = intent.getIntExtra("pageNo", -1);
			}
		}
		if (intent != null) {
			if (intent.hasExtra("isAddCover")) {
				isAddCover = intent.getBooleanExtra("isAddCover", false);
			}
		}

		// Views must exist before initData fills them and before setListener attaches handlers.
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_my_book_list_detail;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnSearch = (ImageView) findViewById(R.id.btn_menu_right2);
		btnEdit = (ImageView) findViewById(R.id.btn_menu_right);
		imageListBg = (ImageView) findViewById(R.id.image_my_book_list);
		textListName = (TextView) findViewById(R.id.text_my_book_list_name);
		textListDis = (TextView) findViewById(R.id.text_my_book_list_dis);
		btnPraise = (ImageView) findViewById(R.id.btn_recommend);
		textPraise = (TextView) findViewById(R.id.text_recommend_msg);
		btnFav = (ImageView) findViewById(R.id.btn_fav);
		textFav = (TextView) findViewById(R.id.text_fav_msg);
		listBooks = (PullToRefreshGridView) findViewById(R.id.grid_my_book_list);
		layoutEdit = (LinearLayout) findViewById(R.id.layout_edit_coolect_books);
		radioGroip = (RadioGroup) findViewById(R.id.radio_group);
		radioCanBorrrow = (RadioButton) findViewById(R.id.radio_borrow);
		btnFeeMsg = (LinearLayout) findViewById(R.id.btn_collect_borrow_fee);
		radioSell = (RadioButton) findViewById(R.id.radio_sell);
		radioDrift = (RadioButton) findViewById(R.id.radio_drift);
		textFeeMsg = (TextView) findViewById(R.id.text_collect_borrow_fee);
		radioNotBorrow = (RadioButton) findViewById(R.id.radio_not_borrow);
		btnDelete = (Button) findViewById(R.id.btn_coolect_book_delete);
		textSellPrice = (TextView) findViewById(R.id.text_collect_sell_price);
		editBookNumber = (EditText) findViewById(R.id.edit_book_number);
		btnAll = (Button) findViewById(R.id.btn_selectall);
		layoutSelectMoney = (LinearLayout) findViewById(R.id.layout_select_money);
		listSelectMoney = (ListView) findViewById(R.id.list_select_money);
		btnCancelSelect = (Button) findViewById(R.id.btn_cancel_select_money);

		layoutSelectDiscount = (LinearLayout) findViewById(R.id.layout_select_discount);
		listSelectDiscount = (ListView) findViewById(R.id.list_select_discount);
		btnCancelDiscount = (Button) findViewById(R.id.btn_cancel_select_discount);
		layoutGetPhoto = (LinearLayout) findViewById(R.id.layout_get_photo);
		btnCamara = (Button) findViewById(R.id.btn_take_photo);
		btnGallery = (Button) findViewById(R.id.btn_gallery);
		btnCancel = (Button) findViewById(R.id.btn_cancle);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		// The helper reports back to this activity, so every reply lands in onApiReturn; it is
		// also given the progress bar.
		apihelper = new ApiHelper(this, this, progress);
		if (getIntent() != null && getIntent().hasExtra("bookList")) {
			textTitle.setText(bookList.getShelfname());
		} else {
			textTitle.setText(R.string.book_list_title);
		}

		btnSearch.setImageResource(R.drawable.icon_borrow_search);
		btnEdit.setImageResource(R.drawable.icon_edit);
		btnEdit.setVisibility(View.VISIBLE);
		// The adapter starts with the list object; its book rows are filled later by setData after
		// each page reply.
		listBookAdapter = new MyListBooksAdapter(this, this, bookList, this);
		if (isAddCover) {
			listBookAdapter.SetIsAddCover(true);
		}
		listBooks.setAdapter(listBookAdapter);
		// Only pull-up is enabled, to load the next page; updateBooks disables it when a page
		// comes back short.
		listBooks.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		shelfid = bookList.getShelfid();
		if (AppUtility.user != null) {
			this.userid = AppUtility.user.getUserId();
		} else {
			this.userid = "";
		}
		popAdapter = new PopAdapter(this);
		listSelectMoney.setAdapter(popAdapter);
		// The first entry is only a label; the money picker listener maps it to money "0", while
		// the other entries are used as typed.
		moneyList = new ArrayList<String>();
		moneyList.add("免费");
		moneyList.add("5");
		moneyList.add("10");
		moneyList.add("15");
		popAdapter.setData(moneyList);
		popAdapter.notifyDataSetChanged();

		// When one of these labels is picked, CommonUtil.getDisCount turns it into the discount
		// number sent with an edit.
		moneyDiscountList = new ArrayList<String>();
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

		discountAdapter = new DiscountAdapter(this);
		listSelectDiscount.setAdapter(discountAdapter);
		discountAdapter.setData(moneyDiscountList);
		discountAdapter.notifyDataSetChanged();

		// The count field starts at 1; it is read back and parsed when an edit is confirmed.
		editBookNumber.setText(bookNumber + "");
		money = "0";
		if (bookList != null) {
			String sImage = bookList.getPic();

			// A null or empty pic shows the no_img placeholder instead of loading a URL.
			if (sImage != null && !sImage.equals("")) {
				String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
				ImageLoader.getInstance().displayImage(imgUrl, imageListBg, ImageLoadUtils.getOptions());
			} else {
				imageListBg.setImageResource(R.drawable.no_img);
			}

			textListName.setText(bookList.getShelfname());
			textListDis.setText(bookList.getDescription());
			textPraise.setText(getResources().getString(R.string.praised) + " (" + bookList.getPraisenum() + ")");
			textFav.setText(getResources().getString(R.string.fav) + " (" + bookList.getFavnum() + ")");
			// Type "findBookList" enables praise and favourite, hides the edit button and turns
			// off adding books; any other type shows editing and adding and disables praise and
			// favourite.
			if (type != null && "findBookList".equals(type)) {
				btnFav.setEnabled(true);
				btnPraise.setEnabled(true);
				btnEdit.setVisibility(View.INVISIBLE);
				listBookAdapter.setAddBook(false);
				listBookAdapter.notifyDataSetChanged();
			} else {
				btnFav.setEnabled(false);
				btnPraise.setEnabled(false);
				btnEdit.setVisibility(View.VISIBLE);
				listBookAdapter.setAddBook(true);
				listBookAdapter.notifyDataSetChanged();
			}
		}

		// First page request; its reply appends to tempList and then triggers the praise/favourite
		// query.
		requestLastBooks(libid, pageNo, pageSize);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnPraise.setOnClickListener(this);
		btnFav.setOnClickListener(this);
		btnCamara.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// The clicked position indexes tempList, which must hold the same rows as the adapter. The
		// detail screen gets otherlibid only when libid differs from the user's own library, and
		// its result comes back under request code 12.
		listBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyListDetailActivity.this, ShowBookDetailsActivity.class);
				intent.putExtra("bookList", tempList.get(position));
				if (null != libid && !libid.equals(AppUtility.getMyStudyMo().getLibid())) {
					intent.putExtra("otherlibid", libid);
				}
				if (null != type) {
					intent.putExtra("type", type);
				}
				startActivityForResult(intent, 12);
			}
		});
		listBooks.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			// 下拉加载，不使用
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is incremented first; if the reply fails, onApiReturn steps it back.
				// For example, pageNo 2 becomes 3 for the request and returns to 2 on failure.
				pageNo++;
				requestLastBooks(libid, pageNo, pageSize);
			}

		});

		btnBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnFeeMsg.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnCancelSelect.setOnClickListener(this);
		btnCancelDiscount.setOnClickListener(this);
		// A touch-down anywhere on the overlay hides the discount picker; returning false lets the
		// touch still reach child views such as the list.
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
		listSelectDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the discount number and its label change here; money keeps whatever value
				// it had.
				discount = CommonUtil.getDisCount(moneyDiscountList.get(position));
				textSellPrice.setText(moneyDiscountList.get(position));
				layoutSelectDiscount.setVisibility(View.GONE);
			}
		});
		listSelectMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The free entry is stored as "0"; the others are stored as the picked text, e.g.
				// "10".
				if (moneyList.get(position).equals("免费")) {
					money = "0";
				} else {
					money = moneyList.get(position);
				}
				textFeeMsg.setText(moneyList.get(position));
				layoutSelectMoney.setVisibility(View.GONE);
			}
		});

		// Each branch resets all four option colours, highlights the chosen one and sets status.
		// Only the borrow option keeps the fee picker clickable, and the sell option also opens
		// the sell-method dialog.
		radioGroip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_borrow:
					initRadioButton();
					btnFeeMsg.setEnabled(true);
					radioCanBorrrow.setTextColor(getResources().getColor(R.color.white));
					status = 1;
					break;
				case R.id.radio_not_borrow:
					initRadioButton();
					btnFeeMsg.setEnabled(false);
					radioNotBorrow.setTextColor(getResources().getColor(R.color.white));
					status = 4;
					break;
				case R.id.radio_sell:
					initRadioButton();
					btnFeeMsg.setEnabled(false);
					radioSell.setTextColor(getResources().getColor(R.color.white));
					status = 3;
					showSellDialog();
					break;
				case R.id.radio_drift:
					initRadioButton();
					btnFeeMsg.setEnabled(false);
					radioDrift.setTextColor(getResources().getColor(R.color.white));
					status = 5;
					break;

				default:
					break;
				}
			}
		});

		// Any touch hides the photo sheet; returning false still lets the buttons inside receive
		// their clicks.
		layoutGetPhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layoutGetPhoto.setVisibility(View.GONE);
				return false;
			}
		});
	}

	// 选择卖书方式
	private void showSellDialog() {
		// An old dialog that is still showing is dismissed before the field is replaced, because
		// the button handlers dismiss whatever sellDialog points to.
		if (null != sellDialog && sellDialog.isShowing()) {
			sellDialog.dismiss();
		}
		View view = getLayoutInflater().inflate(R.layout.layout_sell_dialog, null);

		Button btnDiscount = (Button) view.findViewById(R.id.btn_discount);
		Button btnPrice = (Button) view.findViewById(R.id.btn_price);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		// The discount path shows the discount overlay; the price path opens the custom price
		// dialog.
		btnDiscount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutSelectDiscount.setVisibility(View.VISIBLE);
				sellDialog.dismiss();
			}
		});
		btnPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		sellDialog = new AlertDialog.Builder(MyListDetailActivity.this, R.style.alertdialog).setView(view).create();
		sellDialog.show();
	}

	// 卖出自定义的价格
	private void showSellPriceDialog() {
		if (null != sellPriceDialog && sellPriceDialog.isShowing()) {
			sellPriceDialog.dismiss();
		}
		View view = getLayoutInflater().inflate(R.layout.layout_sell_price_dialog, null);
		final EditText editPrice = (EditText) view.findViewById(R.id.edt_sell_price);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_price);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sellPriceDialog.dismiss();
			}
		});
		// Confirm accepts only non-empty text and stores it in money as typed: "12" gives money
		// "12" and the label "12元". Empty input shows a prompt and keeps the dialog open.
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String price = editPrice.getText().toString();
				if (null != price && !"".equals(price)) {
					money = price;
					textSellPrice.setText(money + "元");
					sellPriceDialog.dismiss();
				} else {
					StringUtils.showMsg(MyListDetailActivity.this, "请输入出售价格");
				}
			}
		});
		sellPriceDialog = new AlertDialog.Builder(MyListDetailActivity.this, R.style.alertdialog).setView(view)
				.create();
		sellPriceDialog.show();
	}

	/**
	 * Sets all four options back to the unselected colour before the listener highlights one.
	 */
	private void initRadioButton() {
		radioCanBorrrow.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioNotBorrow.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioDrift.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioSell.setTextColor(getResources().getColor(R.color.color_ffaf31));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recommend:
			startReommend();
			break;
		case R.id.btn_fav:
			startFavorite();
			break;
		case R.id.btn_menu_left:
			// finish_result stays RESULT_CANCELED unless an edit, delete, favourite or returned
			// screen reported success.
			setResult(finish_result);
			MyListDetailActivity.this.finish();
			break;
		case R.id.btn_cancel_select_money:
			layoutSelectMoney.setVisibility(View.GONE);
			break;
		case R.id.btn_cancel_select_discount:
			layoutSelectDiscount.setVisibility(View.GONE);
			break;
		case R.id.btn_menu_right2:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			break;
		// The first tap enters edit mode. A second tap with no selection just leaves it. With a
		// selection, the count must be non-empty, and the edit is refused if any selected book has
		// totalnum different from remainnum, naming those titles. Both refusals break before
		// isEdit flips.
		case R.id.btn_menu_right:
			if (!isEdit) {
				layoutEdit.setVisibility(View.VISIBLE);
				btnEdit.setImageResource(R.drawable.done);
				listBookAdapter.setIsEdit(true);
				listBookAdapter.notifyDataSetChanged();
			} else {
				editBookidList = listBookAdapter.getSelectData();
				if (null == editBookidList || editBookidList.size() <= 0) {

					layoutEdit.setVisibility(View.GONE);

					btnEdit.setImageResource(R.drawable.icon_edit);
					listBookAdapter.setIsEdit(false);
					listBookAdapter.notifyDataSetChanged();
				} else {

					String bn = editBookNumber.getText().toString();
					if (null == bn || "".equals(bn)) {
						StringUtils.showMsg(this, "请输入书本数量");
						break;
					} else {

						List<BookList> selectBookLst = listBookAdapter.getBookSelectList();
						StringBuffer sbBuffer = new StringBuffer();
						for (BookList bl : selectBookLst) {
							if (bl.getTotalnum() != bl.getRemainnum()) {
								sbBuffer.append("《").append(bl.getTitle()).append("》");
							}
						}
						String cannotEditBooks = sbBuffer.toString();
						if (CommonUtil.isNotEmpty(cannotEditBooks)) {
							showCannotEditDialog(cannotEditBooks + "处于外借中，无法进行编辑");
							break;
						}
						// The edit is sent with the current status, money and discount, and the
						// screen leaves edit mode without waiting for the reply.
						bookNumber = Integer.parseInt(bn);
						requestEditBooks("" + status, money, editBookidList, bookNumber, discount);
						layoutEdit.setVisibility(View.GONE);
						btnEdit.setImageResource(R.drawable.icon_edit);
						listBookAdapter.setIsEdit(false);
						listBookAdapter.notifyDataSetChanged();
					}
				}
			}
			isEdit = !isEdit;
			break;
		case R.id.btn_collect_borrow_fee:
			layoutSelectMoney.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_coolect_book_delete:
			// A delete needs at least one selected book id and no selected book whose totalnum
			// differs from remainnum; only then is confirmation asked.
			removeBookidList = listBookAdapter.getBookidSelectList();
			if (removeBookidList == null || removeBookidList.size() == 0) {
				StringUtils.showMsg(this, "请选中要删除的图书");
			} else {

				List<BookList> selectBookLst = listBookAdapter.getBookSelectList();
				StringBuffer sbBuffer = new StringBuffer();
				for (BookList bl : selectBookLst) {
					if (bl.getTotalnum() != bl.getRemainnum()) {
						sbBuffer.append("《").append(bl.getTitle()).append("》");
					}
				}
				String cannotEditBooks = sbBuffer.toString();
				if (!CommonUtil.isEmpty(cannotEditBooks)) {
					showCannotEditDialog(cannotEditBooks + "处于外借中，无法删除");
				} else {
					askDeleteDialog();
				}
			}
			break;
		case R.id.btn_selectall:
			// Toggles between selecting every loaded row and clearing the selection; the adapter
			// is redrawn either way.
			if (isSelectAll) {
				doCancelAll();
			} else {
				doSelectAll();

			}
			listBookAdapter.notifyDataSetChanged();
			break;

		case R.id.btn_take_photo:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				// filePath is set before the camera opens: the camera writes the photo there, and
				// the crop later writes its output to the same path.
				filePath = Utils.initImagePath(this, Utils.backgroudPhoto);
				File out = new File(filePath);
				Uri uri = Uri.fromFile(out);
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			} catch (Exception e) {
			}
			break;
		case R.id.btn_gallery:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				// filePath is set here too, because the crop step writes its result to that path.
				filePath = Utils.initImagePath(this, Utils.backgroudPhoto);
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			} catch (Exception e) {

			}

			break;
		case R.id.btn_cancle:
			Utils.hideKeyboard(this);
			layoutGetPhoto.setVisibility(View.GONE);
			isShow = false;
			break;
		}
	}

	private void showCannotEditDialog(String cannotEditBooksWarning) {
		// The single OK button only closes the dialog; nothing is sent.
		new AlertDialog.Builder(MyListDetailActivity.this, R.style.alertdialog).setMessage(cannotEditBooksWarning)
				.setTitle("书分享").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * Clears all four selection collections the adapter keeps, so the position flags, ids, book
	 * ids and book objects stay in step; callers redraw the adapter.
	 */
	private void doCancelAll() {
		listBookAdapter.getBooleanView().clear();
		listBookAdapter.getSelectData().clear();
		listBookAdapter.getBookidSelectList().clear();
		listBookAdapter.getBookSelectList().clear();
		btnAll.setText(R.string.selectAll);
		isSelectAll = false;
	}

	/**
	 * Marks loaded rows as selected, up to the smaller of the adapter count and tempList size.
	 * Example: adapter count 12 and tempList size 9 selects rows 0 to 8. With an empty tempList,
	 * only the button text and flag change.
	 */
	private void doSelectAll() {
		if (CommonUtil.isNotEmpty(tempList)) {
			int count = listBookAdapter.getCount();
			int listSize = tempList.size();
			listBookAdapter.getBooleanView().clear();
			listBookAdapter.getSelectData().clear();
			listBookAdapter.getBookidSelectList().clear();
			listBookAdapter.getBookSelectList().clear();
			if (count >= listSize) {
				count = listSize;
			}
			for (int i = 0; i < count; i++) {
				listBookAdapter.getBooleanView().put(i, true);
				listBookAdapter.getBookidSelectList().add(tempList.get(i).getBookid() + "");
				listBookAdapter.getSelectData().add(tempList.get(i).getId() + "");
				listBookAdapter.getBookSelectList().add(tempList.get(i));
			}
		}
		btnAll.setText(R.string.cancelAll);
		isSelectAll = true;
	}

	/**
	 * true puts the button back in its select-all state; false shows cancel-all and marks
	 * everything as selected.
	 */
	public void setBtnSelectAllText(boolean flag) {
		if (flag) {
			btnAll.setText(R.string.selectAll);
			isSelectAll = false;
		} else {
			btnAll.setText(R.string.cancelAll);
			isSelectAll = true;
		}
	}

	private void askDeleteDialog() {
		// On confirm, the selected book ids are removed from this shelf with type 1, and the reply
		// is handled under handle 179.
		dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("确定删除选中的图书?")
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestRemoveBooks(bookList.getShelfid(), removeBookidList, 1);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 获取书籍列表
	 */
	private void requestLastBooks(String libId, int pageNo, int pageSize) {
		String typeNum = "0";
		// Set before the call so the failure branch in onApiReturn knows whether to step pageNo
		// back; the pageNo here is the parameter, not the field.
		loadingMore = pageNo > 1;

		try {
			apihelper.queryBookList("", libId, "", typeNum, bookList.getShelfid(), pageNo, pageSize);
		} catch (Exception e) {
		}
	}

	/**
	 * 编辑书
	 */
	private void requestEditBooks(String status, String money, List<String> bookidList, int booknum, int discount) {
		// If building the request throws JSONException, the error is printed and nothing is sent.
		try {
			apihelper.editBookFromLib(status, money, bookidList, booknum, discount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除书
	 */
	private void requestRemoveBooks(String id, List<String> bookidList, int type) {
		try {
			apihelper.removeBookFromLib(id, bookidList, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏或点赞
	 * 
	 * @param bookid书id
	 * @param userid用户id
	 * @param opstatus操作类型
	 *            ，0为取消收藏或取消点赞，1为收藏或点赞
	 */
	private void requestFavPraise(String bookid, String userid, int optype, int opstatus, String shelfid) {
		// In this class, optype 1 is used for praise and 3 for favourite, with opstatus 1 to add
		// and 0 to remove.
		try {
			apihelper.requestFavPraise(bookid, userid, optype, opstatus, shelfid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询是否收藏或点赞
	 * 
	 * @param userid用户id
	 */
	private void requestIsFavPraise(String userid, String type, String shelfid) {
		try {
			// Every caller passes type "2" with the shelf id; the reply is handled under handle
			// 175.
			apihelper.queryFavBookList("", userid, type, shelfid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		switch (requestCode) {
		// 相册选择图片
		case IMAGE_REQUEST_CODE:
			// The gallery returns a content URI in data; without one, the code falls back to
			// filePath.
			if (resultCode == RESULT_OK) {
				if (null != data && null != data.getData()) {
					uri = data.getData();
				} else {
					uri = Uri.fromFile(new File(filePath));
				}
				startPhotoZoom(uri);
			}
			break;
		// 相机拍照
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Runs only when FileUtils reports a save location. Because EXTRA_OUTPUT was set,
				// data may hold no URI, so the fallback reads filePath.
				if (FileUtils.checkSaveLocationExists()) {
					if (null != data && null != data.getData()) {
						uri = data.getData();
					} else {
						uri = Uri.fromFile(new File(filePath));
					}
					startPhotoZoom(uri);
				}
			}
			break;
		case RESULT_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Reads the cropped file written by startPhotoZoom. If decoding fails, nothing is
				// sent.
				Uri imageUri = Uri.parse("file:///" + filePath);
				Bitmap photo = decodeUriAsBitmap(imageUri);
				bgBitmap = photo;
				String pic = null;
				// Base64.DEFAULT adds line breaks to the encoded text. The cover is sent for the
				// book that the adapter's getBookList returns, and the reply is handled under
				// handle 187.
				if (bgBitmap != null) {
					byte[] photoByte = FileUtils.Bitmap2Bytes(bgBitmap);
					pic = Base64.encodeToString(photoByte, Base64.DEFAULT);
					requestAddCoverImage(listBookAdapter.getBookList().getBookid(), pic);
				}
			}
			break;
		case 7:
			if (resultCode == RESULT_OK) {
				// Marks a change, clears tempList so the reload from page 1 does not duplicate
				// rows, and queries the study book lists again so updateBookList can refresh the
				// cover.
				finish_result = RESULT_OK;
				listBookAdapter.setIsEdit(isEdit);
				listBookAdapter.notifyDataSetChanged();
				tempList.clear();
				pageNo = 1;
				requestLastBooks(libid, pageNo, pageSize);

				requestBookList(libid, 0, pageNob, 10);
			}
			break;
		// 登录返回
		case 10:
			// Runs whatever the result code is: it picks up the user id if login succeeded and
			// queries the praise/favourite state again.
			if (AppUtility.user != null) {
				this.userid = AppUtility.user.getUserId();
			} else {
				this.userid = "";
			}
			requestIsFavPraise(userid, "2", bookList.getShelfid());
			break;
		// 书籍详情返回
		case 12:
			if (resultCode == RESULT_OK) {
				finish_result = RESULT_OK;
				listBookAdapter.notifyDataSetChanged();
				tempList.clear();
				// Reloads everything loaded so far in one request: page 1 with pageNo*pageSize
				// rows. For example, pageNo 3 gives 27 rows, so the grid keeps its length and
				// pageNo stays 3.
				requestLastBooks(libid, 1, pageNo * pageSize);
			}
			break;
		case 15:
			if (resultCode == RESULT_OK) {
				finish_result = RESULT_OK;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// Called for every reply so the pull-up indicator always stops; each handle is then
		// checked in turn.
		listBooks.onRefreshComplete();

		// 获取书籍列表
		if (handle == 166) {
			// On failure, a load-more steps pageNo back and keeps the rows, while a first-page
			// failure empties the adapter. In both cases the praise/favourite query still follows.
			if (success == 1) {
				updateBooks();
			} else {
				if (loadingMore && pageNo > 1) {
					pageNo--;
				} else {
					listBookAdapter.setData(null);
				}
				listBookAdapter.notifyDataSetChanged();
				StringUtils.showMsg(this, string);
			}

			requestIsFavPraise(userid, "2", bookList.getShelfid());
		}

		// 收藏或点赞
		if (handle == 169) {
			// On success, updateUi queries the counts again. On a failed favourite, the icon that
			// realStartFavorite flipped is restored: if isCancelFav is true, the favourite was
			// being removed, so the icon goes back to selected.
			if (success == 1) {
				finish_result = RESULT_OK;
				updateUi();
			} else if (isFav) {
				isFavor = isCancelFav;
				btnFav.setImageResource(isCancelFav ? R.drawable.icon_fav_select : R.drawable.icon_fav_normal);
				if (isCancelFav) {
					StringUtils.showMsg(this, R.string.cancel_fav_faile);
				} else {
					StringUtils.showMsg(this, R.string.add_fav_faile);
				}
			}
		}

		// 查看是否收藏或点赞
		if (handle == 175) {
			// A successful state query redraws the praise and favourite buttons through updatePF.
			if (success == 1) {
				updatePF();
			}
		}

		// 编辑图书
		if (handle == 180) {
			// A successful edit removes matching rows from the grid through updateDeleteUI and
			// clears every selection; the message is shown either way.
			if (success == 1) {
				finish_result = RESULT_OK;
				updateDeleteUI();
				doCancelAll();
				StringUtils.showMsg(this, string);
			} else {
				StringUtils.showMsg(this, string);
			}
		}

		// 删除书
		if (handle == 179) {
			// A successful delete clears the selection and tempList and reloads from page 1.
			if (success == 1) {
				finish_result = RESULT_OK;
				pageNo = 1;
				doCancelAll();
				tempList.clear();
				requestLastBooks(libid, pageNo, pageSize);
				StringUtils.showMsg(this, string);

			} else {
				StringUtils.showMsg(this, string);
			}
		}

		// 登陆返回
		if (handle == 101) {
			switch (success) {
			// Codes 1 and 104 continue with the praise or favourite that asked for the login.
			// Code 101 shows the message and opens the login screen.
			case 1:
			case 104:
				if (isFav) {
					startFavorite();
				} else {
					startReommend();
				}
				break;
			case 101:
				Toast.makeText(this, string, Toast.LENGTH_LONG).show();
				onLogin();
				break;
			default:
				break;
			}
		}

		// 获取书籍列表
		if (handle == 165) {
			// A successful study list query refreshes the cover through updateBookList.
			if (success == 1) {
				updateBookList();
			}
		}
		// 为书籍添加封面
		if (handle == 187) {
			// The server message is shown whether or not the cover upload succeeded.
			StringUtils.showMsg(this, string);
		}
	}

	/**
	 * 更新删除书籍的ui
	 */
	private void updateDeleteUI() {

		// Matches are collected first and removed afterwards, so tempList is not changed while it
		// is being iterated. Each id string is parsed to an int and compared with getBookid.
		List<BookList> temp = new ArrayList<BookList>();
		for (String str : removeBookidList) {
			for (BookList t : tempList) {
				if (t.getBookid() == Integer.parseInt(str)) {
					temp.add(t);
				}
			}
		}

		for (BookList t : temp) {
			tempList.remove(t);
		}
		listBookAdapter.setData(tempList);
		listBookAdapter.notifyDataSetChanged();

	}

	/**
	 * 更新点赞页面
	 */
	private void updatePF() {
		// A null or "0" isStore means not favourited, and any other value means favourited; praise
		// uses the same rule on status. isFavor and praiseStatus are set here, so the next tap
		// toggles from the server's state.
		QueryPraiseFavMo pf = AppUtility.getQueryPraiseFavMo();
		if (pf.getIsStore() == null || "0".equals(pf.getIsStore())) {
			textFav.setText(getResources().getString(R.string.fav) + " (" + pf.getStoreNum() + ")");
			btnFav.setImageResource(R.drawable.icon_fav_normal);
			isFavor = false;
		} else {
			textFav.setText(getResources().getString(R.string.faved) + " (" + pf.getStoreNum() + ")");
			btnFav.setImageResource(R.drawable.icon_fav_select);
			isFavor = true;
		}

		if (pf.getStatus() == null || "0".equals(pf.getStatus())) {
			praiseStatus = 0;
			textPraise.setText(getResources().getString(R.string.praise) + " (" + pf.getNum() + ")");
			btnPraise.setImageResource(R.drawable.icon_reminder);
		} else {
			praiseStatus = 1;
			textPraise.setText(getResources().getString(R.string.praised) + " (" + pf.getNum() + ")");
			btnPraise.setImageResource(R.drawable.icon_reminder_praised);
		}
	}

	/**
	 * 更新书籍内容
	 */
	private void updateBooks() {

		// A page shorter than pageSize means there are no more pages, so pull-up is turned off: 5
		// rows against 9 disables it, while exactly 9 keeps it on. Rows are appended to tempList,
		// and the whole list goes to the adapter.
		List<BookList> bookLists = AppUtility.getBookLists().getBooks();
		if (bookLists != null) {
			if (pageSize > bookLists.size()) {
				listBooks.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				listBooks.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			tempList.addAll(bookLists);
			listBookAdapter.setData(tempList);
			listBookAdapter.notifyDataSetChanged();
			if (bookLists.size() > 0) {
				// Rows added by a later page are unselected, so the button goes back to its
				// select-all state.
				if (pageNo > 1) {
					btnAll.setText(R.string.selectAll);
					isSelectAll = false;
				}
			}
		}
	}

	/**
	 * 更新用户界面
	 */
	private void updateUi() {
		// Queries the praise/favourite state again after a successful toggle; the reply is handled
		// under handle 175.
		try {
			apihelper.queryFavBookList("", userid, "2", shelfid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞
	 */
	public void startReommend() {
		// Without a user, loginCode becomes 10. A stored account logs in through the API, and
		// handle 101 resumes the praise because isFav is false; otherwise LoginActivity opens with
		// request code 10.
		isFav = false;
		if (AppUtility.user != null) {
			realStartReommend();
		} else {
			loginCode = 10;
			if (AppUtility.checkMyAccount()) {
				try {
					apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	private void realStartReommend() {
		isFav = false;
		String bookid = "";
		int optype = 1;
		// The flag flips before sending, so the request carries the new state: 0 sends 1 to
		// praise, and 1 sends 0 to withdraw.
		if (praiseStatus == 0) {
			praiseStatus = 1;
		} else {
			praiseStatus = 0;
		}

		requestFavPraise(bookid, userid, optype, praiseStatus, shelfid);
	}

	/**
	 * 收藏
	 */
	public void startFavorite() {
		// Same login path as startReommend, but isFav is true, so a successful login reply resumes
		// the favourite instead.
		isFav = true;
		if (AppUtility.user != null) {
			realStartFavorite();
		} else {
			loginCode = 10;
			if (AppUtility.checkMyAccount()) {
				try {
					apihelper.startLoginApi(AppUtility.getAccountName(), AppUtility.getAccountPwd());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onLogin();
			}
		}
	}

	/**
	 * 收藏
	 */
	public void realStartFavorite() {
		isFav = true;
		// The icon and isFavor flip before the request, and isCancelFav records the direction so
		// that a failure under handle 169 can restore them.
		if (isFavor) {
			isCancelFav = true;
			btnFav.setImageResource(R.drawable.icon_fav_normal);
			isFavor = false;
			int optype = 3;
			int opstatus = 0;
			try {
				String bookid = "";
				apihelper.requestFavPraise(bookid, userid, optype, opstatus, shelfid);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			isCancelFav = false;
			btnFav.setImageResource(R.drawable.icon_fav_select);
			isFavor = true;
			int optype = 3;
			int opstatus = 1;
			try {
				String bookid = "";
				apihelper.requestFavPraise(bookid, userid, optype, opstatus, shelfid);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void onLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// loginCode serves both as the extra and as the request code; every caller in this class
		// sets it to 10 first.
		intent.putExtra("loginType", loginCode);
		startActivityForResult(intent, loginCode);
	}

	// 获取书籍列表
	private void requestBookList(String libId, int type, int pageNo, int pageSize) {
		try {
			// Always queried with type 0; the reply is handled under handle 165.
			apihelper.queryMyStudyBookList(libId, type, pageNo, pageSize);
		} catch (Exception e) {
		}
	}

	private void updateBookList() {
		List<MyStudyBookList> bookLists = AppUtility.getMyStudyBookLists().getBookLists();
		if (bookLists != null) {
			// Results build up across replies, and when several entries match shelfid, the last
			// one's pic wins. When position is -1 or no entry matches, the placeholder is shown.
			tempStudyBookList.addAll(bookLists);
			String sImage = "";
			if (position != -1) {
				// Looks up this list in tempStudyBookList, which keeps everything loaded so far.
				for (MyStudyBookList l : tempStudyBookList) {
					if (l.getShelfid().equals(shelfid)) {
						sImage = l.getPic();
					}
				}
			}
			if (sImage != null && !sImage.equals("")) {
				String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);
				ImageLoader.getInstance().displayImage(imgUrl, imageListBg, ImageLoadUtils.getOptions());
			} else {
				imageListBg.setImageResource(R.drawable.no_img);
			}
		}
	}

	@Override
	public void getPhoto() {
		// Called by the grid adapter; isShow lets the back key close this sheet.
		layoutGetPhoto.setVisibility(View.VISIBLE);
		isShow = true;
	}

	/**
	 * 剪切图片
	 */
	private void startPhotoZoom(Uri uri) {
		// A null uri does nothing. The crop box is 105:135, which reduces to 7:9, and the 315x405
		// output is three times those numbers. The JPEG is written to filePath with return-data
		// false, so the result handler reads the file rather than the intent.
		if (null != uri) {
			Uri imageUri = Uri.parse("file:///" + filePath);// 保存图片路径
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 105);// 该参数可以不设定用来规范裁剪框的比例
				intent.putExtra("aspectY", 135);
				intent.putExtra("outputX", 315);// 输出是X方向的像素
				intent.putExtra("outputY", 405);
				intent.putExtra("noFaceDetection", true);// 人脸识别
				intent.putExtra("scaleUpIfNeeded", true);// 去黑边
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出格式
				intent.putExtra("output", imageUri);
				intent.putExtra("return-data", false);
				startActivityForResult(intent, RESULT_REQUEST_CODE);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the photo sheet if it is open; otherwise the screen finishes with
		// RESULT_OK whatever finish_result holds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow) {
				isShow = false;
				layoutGetPhoto.setVisibility(View.GONE);
			} else {
				setResult(RESULT_OK);
				MyListDetailActivity.this.finish();
			}

		}
		return false;
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the file cannot be opened or BitmapFactory cannot decode it; the
		// stream is closed in finally either way.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 为书籍添加封面
	 * 
	 * @param bookid
	 * @param pic
	 */
	public void requestAddCoverImage(long bookid, String pic) {
		// Sends the Base64 image for the given book id; if JSON building fails, the error is
		// printed and nothing is sent.
		try {
			apihelper.requestAddCoverImage(bookid, pic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
