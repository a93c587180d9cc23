/*
 * Shows a paged grid of one library's books, chosen by category, by latest additions or by title
 * search, and lets the owner edit, delete and add covers to them. Requests go out through
 * ApiHelper and results come back asynchronously in onApiReturn, keyed by a handle number; each
 * successful list page is appended to tempList, which is the adapter's data. Selection state lives
 * in four adapter collections that doSelectAll and doCancelAll keep in step, and the edit and
 * delete actions read them. A successful delete, a successful edit or an OK result from the detail
 * screen sets finish_result to RESULT_OK, which is returned to the caller when the screen closes.
 * A cover photo comes from the camera or gallery, is cropped into filePath, and is then decoded,
 * Base64-encoded and uploaded.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.CollectBooksAdapter;
import com.renlavan.book.share.adapter.DiscountAdapter;
import com.renlavan.book.share.adapter.PopAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.BookType;
import com.renlavan.book.share.data.UnapproveImage;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;
import com.renlavan.mylib.util.FileUtils;
import com.renlavan.mylib.view.RadioGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements GetPhotoListener so the adapter, which receives this activity in its constructor, can
 * open the photo chooser panel through getPhoto.
 */
public class CollectBooksActivity extends MyActivity implements OnClickListener, CollectBooksAdapter.GetPhotoListener {
	private BookType bookTyp;
	private List<BookList> bookLists;
	private ImageView btnBack, btnEdit;
	private TextView textTitle, textFeeMsg, textSellPrice;
	private EditText editSearch, editBookNumber;
	private Button btnSeach, btnDelete;
	private LinearLayout btnFeeMsg, layoutSelectMoney, layoutSelectDiscount;
	private RadioButton radioSell, radioDrift;
	private CollectBooksAdapter adapter;
	/**
	 * Tracks the title-bar edit button: false means the next tap enters edit mode, true means the
	 * next tap submits the selection or leaves edit mode.
	 */
	private boolean isEdit = false;
	/**
	 * Every page loaded so far, in grid order, so a grid position indexes straight into it; it is
	 * cleared before any reload that starts again from page one.
	 */
	private List<BookList> tempList = new ArrayList<BookList>();
	private String lastestBookType;
	private LinearLayout layoutEdit;
	private RadioGroup radioGroip;
	private RadioButton radioCanBorrrow, radioNotBorrow;
	/**
	 * Sent as text with the edit request; the radio group sets 1, 4, 3 or 5 depending on which
	 * button is checked.
	 */
	private int status = 1;// 1可借
	/**
	 * Shared by the borrow-fee picker and the sell-price dialog, so whichever was used last is the
	 * value sent with the edit request.
	 */
	private String money = "";
	private int bookNumber = 1;// 书本数目
	/**
	 * Stays 0 until a discount row is picked; it holds whatever CommonUtil.getDisCount returns for
	 * that row's label.
	 */
	private int discount;// 折扣
	private PopAdapter popAdapter; // 选择借阅费弹出框
	private DiscountAdapter discountAdapter;// 选择折扣弹出框
	private ListView listSelectMoney, listSelectDiscount;
	private List<String> moneyList; // 选择金额列表
	private List<String> moneyDiscountList; // 选择折扣列表
	private AlertDialog dialog;
	private List<String> editBookidList, removeBookidList;
	private String list_type = "1";// 1根据分类 2最新添加 3搜索
	private String search_book_name = "";// 书名
	private String gb_type_code = ""; // 分类码
	private Button btnAll;
	private boolean isSelectAll = false;
	private ApiHelper apihelper;
	private ProgressBar progress;
	/**
	 * Starts as RESULT_CANCELED and becomes RESULT_OK once books change; it is passed to setResult
	 * by both the title-bar back button and the hardware back key.
	 */
	private int finish_result = RESULT_CANCELED;
	/**
	 * Default taken from AppUtility when the activity is created; the "libid" intent extra
	 * replaces it in init.
	 */
	private String libid = AppUtility.getMyStudyMo().getLibid();
	private Boolean mEdit = true; // 是否显示编辑按钮
	private AlertDialog sellDialog, sellPriceDialog;// 出售方式 打折和定价
	private PullToRefreshGridView gridCollectBooks;
	private LinearLayout layoutGetPhoto;
	private Button btnCamara, btnGallery, btnCancel, btnCancelSelect, btnCancelDiscount;
	/**
	 * True while the photo chooser panel is shown, so the back key closes the panel instead of the
	 * screen.
	 */
	private boolean isShow = false;
	/**
	 * Set before the camera or gallery is opened; the crop step writes into this path and the crop
	 * result is decoded from it.
	 */
	private String filePath;
	private boolean misAddCover = false;
	/**
	 * 照相
	 */
	private static final int IMAGE_REQUEST_CODE = 2;
	/**
	 * Distinct from request code 1, which the grid's item click uses for the book detail screen.
	 */
	private static final int CAMERA_REQUEST_CODE = 3;
	private static final int RESULT_REQUEST_CODE = 4;
	private Bitmap bgBitmap;
	private String pic = null;
	// 添加分页的两个变量
	private int pageNo = 1;
	/**
	 * Recorded on each list request so a failed later page can roll pageNo back and the next pull
	 * asks for the same page again.
	 */
	private boolean loadingMore;
	/**
	 * A returned page shorter than this is taken as the last one, and pull-up loading is turned
	 * off.
	 */
	private int pageSize = 9;// 获取书本数量

	/**
	 * If both "type" and "lastestBook" are present, category mode wins; with neither, list_type
	 * stays "1" and initData sends no request.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());

		Intent intent = getIntent();
		if (null != intent) {
			if (intent.hasExtra("type")) {
				list_type = "1";
				bookTyp = (BookType) intent.getSerializableExtra("type");
				gb_type_code = bookTyp.getCatecode();
			} else if (intent.hasExtra("lastestBook")) {
				list_type = "2";
				lastestBookType = intent.getStringExtra("lastestBook");
			}

			if (intent.hasExtra("libid")) {
				libid = intent.getStringExtra("libid");
			}
			if (intent.hasExtra("edit")) {
				mEdit = intent.getBooleanExtra("edit", true);
			}
			if (intent.hasExtra("isAddCover")) {
				misAddCover = intent.getBooleanExtra("isAddCover", false);
			}
		}
		// Order matters: initData and setListener both use the views that findView looks up.
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_collect_books;
	}

	/**
	 * findView
	 */
	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnEdit = (ImageView) findViewById(R.id.btn_menu_right);
		editSearch = (EditText) findViewById(R.id.edit_search_key);
		btnSeach = (Button) findViewById(R.id.btn_search);
		gridCollectBooks = (PullToRefreshGridView) findViewById(R.id.grid_collect_books);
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
		progress = (ProgressBar) findViewById(R.id.progressBar);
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
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("收藏书");
		apihelper = new ApiHelper(this, this, progress);
		btnEdit.setImageResource(R.drawable.icon_edit);
		btnEdit.setVisibility(View.INVISIBLE);
		// The activity is passed as the context, as the click handler and as the GetPhotoListener.
		adapter = new CollectBooksAdapter(this, this, this);
		if (misAddCover) {
			adapter.SetIsAddCover(true);
		}
		gridCollectBooks.setAdapter(adapter);
		// 下拉刷新，上拉刷新
		gridCollectBooks.setMode(Mode.DISABLED);
		// 弹出框
		popAdapter = new PopAdapter(this);
		listSelectMoney.setAdapter(popAdapter);
		moneyList = new ArrayList<String>();
		moneyList.add("免费");
		moneyList.add("5");
		moneyList.add("10");
		moneyList.add("15");
		popAdapter.setData(moneyList);
		popAdapter.notifyDataSetChanged();

		// 选择折扣弹出框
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
		editBookNumber.setText(bookNumber + "");
		// Default so that an edit submitted without picking a fee sends "0".
		money = "0";

		// 根据分类或最新添加
		if (null != bookTyp) {
			textTitle.setText(bookTyp.getCatename());
			requestLastBooks(bookTyp.getCatecode(), libid, "", "1", pageNo, pageSize);
		} else if (null != lastestBookType) {
			textTitle.setText(R.string.lastest_add);
			requestLastBooks("", libid, "", "2", pageNo, pageSize);
		}
	}

	/**
	 * requestLastBooks
	 */
	private void requestLastBooks(String typeid, String libId, String bookName, String type, int pageNo, int pageSize) {
		// Any page past the first counts as loading more; the bulk reload in onActivityResult
		// always asks for page 1, so a failure there never changes pageNo.
		loadingMore = pageNo > 1;
		try {
			// The books are not returned here; they arrive later in onApiReturn under handle 166,
			// and exceptions thrown while sending are ignored.
			apihelper.queryBookList(typeid, libId, bookName, type, "", pageNo, pageSize);
		} catch (Exception e) {
		}
	}

	/**
	 * setListener
	 */
	private void setListener() {
		btnBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnSeach.setOnClickListener(this);
		btnFeeMsg.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnCancelSelect.setOnClickListener(this);
		btnCancelDiscount.setOnClickListener(this);
		btnCamara.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// 选择折扣弹出框
		layoutSelectDiscount.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layoutSelectDiscount.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// 选择借阅费弹出框
		layoutSelectMoney.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layoutSelectMoney.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// 选择折扣
		listSelectDiscount.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				discount = CommonUtil.getDisCount(moneyDiscountList.get(position));
				textSellPrice.setText(moneyDiscountList.get(position));
				layoutSelectDiscount.setVisibility(View.GONE);
			}
		});

		// 选择借阅费
		listSelectMoney.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The free label is mapped to "0" so the server gets a number; any other row's
				// label is sent as it stands.
				if (moneyList.get(position).equals("免费")) {
					money = "0";
				} else {
					money = moneyList.get(position);
				}
				textFeeMsg.setText(moneyList.get(position));
				layoutSelectMoney.setVisibility(View.GONE);
			}
		});

		// 进入书详情
		gridCollectBooks.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectBooksActivity.this, ShowBookDetailsActivity.class);
				// Relies on the adapter showing tempList in order, so the clicked position matches
				// the book that is passed on.
				intent.putExtra("bookList", tempList.get(position));
				intent.putExtra("otherlibid", libid);
				intent.putExtra("edit", mEdit);
				// Request code 1 leads to a reload in onActivityResult when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent, 1);

			}
		});

		gridCollectBooks.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request; onApiReturn undoes this if the request
				// fails.
				pageNo++;
				requestLastBooks(gb_type_code, libid, search_book_name, list_type, pageNo, pageSize);
			}
		});

		// 选择状态
		radioGroip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The fee button is enabled only for the borrowable status; choosing sell also
				// opens the pricing dialog straight away.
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
				}

			}
		});
	}

	/**
	 * 出售方式 打折和定价
	 */
	private void showSellDialog() {
		// Any open copy is closed first, and the field is then replaced, so the button listeners
		// always dismiss the dialog being shown.
		if (null != sellDialog && sellDialog.isShowing()) {
			sellDialog.dismiss();
		}
		View view = getLayoutInflater().inflate(R.layout.layout_sell_dialog, null);
		Button btnDiscount = (Button) view.findViewById(R.id.btn_discount);
		Button btnPrice = (Button) view.findViewById(R.id.btn_price);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnDiscount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The discount route reuses the overlay list; choosing a row there sets discount
				// and the price label.
				layoutSelectDiscount.setVisibility(View.VISIBLE);
				sellDialog.dismiss();
			}
		});
		btnPrice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSellPriceDialog();
				sellDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sellDialog.dismiss();
			}
		});
		sellDialog = new AlertDialog.Builder(this, R.style.alertdialog).setView(view).create();
		sellDialog.show();
	}

	private void showSellPriceDialog() {
		if (null != sellPriceDialog && sellPriceDialog.isShowing()) {
			sellPriceDialog.dismiss();
		}
		View view = getLayoutInflater().inflate(R.layout.layout_sell_price_dialog, null);
		final EditText editPrice = (EditText) view.findViewById(R.id.edt_sell_price);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_price);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sellPriceDialog.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String price = editPrice.getText().toString();
				// An empty price keeps the dialog open with a prompt; otherwise the typed text is
				// stored in money as it stands and shown with the yuan suffix.
				if (null != price && !"".equals(price)) {
					money = price;
					textSellPrice.setText(money + "元");
					sellPriceDialog.dismiss();
				} else {
					StringUtils.showMsg(CollectBooksActivity.this, "请输入出售价格");
				}
			}
		});
		sellPriceDialog = new AlertDialog.Builder(this, R.style.alertdialog).setView(view).create();
		sellPriceDialog.show();
	}

	/**
	 * 重置状态
	 */
	private void initRadioButton() {
		// Every option goes back to the accent colour before the caller turns the checked one
		// white.
		radioCanBorrrow.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioNotBorrow.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioDrift.setTextColor(getResources().getColor(R.color.color_ffaf31));
		radioSell.setTextColor(getResources().getColor(R.color.color_ffaf31));
	}

	/**
	 * One handler serves every button registered in setListener, branching on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:

			String bookName = editSearch.getText().toString();
			// An empty search box goes back to category or latest mode; if neither applies,
			// list_type keeps its previous value.
			if (StringUtils.isEmpty(bookName)) {
				if (null != bookTyp) {
					list_type = "1";
				} else if (null != lastestBookType) {
					list_type = "2";
				}
			} else {
				list_type = "3";
			}
			// Resetting the page, the selection and the list makes the results replace the grid
			// rather than being appended to it.
			pageNo = 1;
			doCancelAll();
			tempList.clear();
			search_book_name = bookName;
			// gb_type_code is sent in every mode; it stays empty unless the screen was opened for
			// a category.
			requestLastBooks(gb_type_code, libid, bookName, list_type, pageNo, pageSize);
			break;
		case R.id.btn_menu_left:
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
			if (!isEdit) {
				layoutEdit.setVisibility(View.VISIBLE);
				btnEdit.setImageResource(R.drawable.done);
				adapter.setIsEdit(true);
				adapter.notifyDataSetChanged();
			} else {
				// The edit request uses the adapter's id list, while delete uses the separate
				// bookid list; doSelectAll fills both.
				editBookidList = adapter.getSelectData();
				if (null != editBookidList && editBookidList.size() > 0) {
					String bn = editBookNumber.getText().toString();
					if (null == bn || "".equals(bn)) {
						StringUtils.showMsg(this, "请输入书本数量");
						// This return, and the one below, skip the isEdit toggle at the end, so
						// the screen stays in edit mode for the user to fix the problem.
						return;
					}
					List<BookList> selectBookLst = adapter.getBookSelectList();
					StringBuffer sbBuffer = new StringBuffer();
					for (BookList bl : selectBookLst) {
						// A book whose total count differs from its remaining count has copies out
						// on loan; one such book blocks the whole edit and its title is listed in
						// the warning.
						if (bl.getTotalnum() != bl.getRemainnum()) {
							sbBuffer.append("《").append(bl.getTitle()).append("》");
						}
					}
					String cannotEditBooks = sbBuffer.toString();

					if (CommonUtil.isNotEmpty(cannotEditBooks)) {
						showCannotEditDialog(cannotEditBooks + "处于外借中，无法进行编辑");
						return;
					}

					bookNumber = Integer.parseInt(bn);
					// Edit mode closes as soon as the request is sent; the grid is reloaded only
					// when handle 179 reports success.
					requestEditBooks((status + ""), money, editBookidList, bookNumber, discount);
					layoutEdit.setVisibility(View.GONE);
					btnEdit.setImageResource(R.drawable.icon_edit);
					adapter.setIsEdit(false);
					adapter.notifyDataSetChanged();
				} else {
					// With nothing selected, the second tap just leaves edit mode without sending
					// anything.
					gridCollectBooks.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					layoutEdit.setVisibility(View.GONE);
					btnEdit.setImageResource(R.drawable.icon_edit);
					adapter.setIsEdit(false);
					adapter.notifyDataSetChanged();
				}
			}
			// Reached on every path except the early returns above.
			isEdit = !isEdit;
			break;
		case R.id.btn_collect_borrow_fee:
			layoutSelectMoney.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_coolect_book_delete:
			// Removal is confirmed first, and the request is sent from askDeleteDialog using this
			// field.
			removeBookidList = adapter.getBookidSelectList();
			if (null == removeBookidList || removeBookidList.size() == 0) {
				StringUtils.showMsg(this, "请选中要删除的图书");
			} else {

				List<BookList> selectBookLst = adapter.getBookSelectList();
				StringBuffer sbBuffer = new StringBuffer();
				for (BookList bl : selectBookLst) {
					if (bl.getTotalnum() != bl.getRemainnum()) {
						sbBuffer.append("《").append(bl.getTitle()).append("》");
					}
				}
				String cannotEditBooks = sbBuffer.toString();

				// Deletion is offered only when none of the selected books has copies on loan.
				if (CommonUtil.isEmpty(cannotEditBooks)) {
					askDeleteDialog();
				} else {
					showCannotEditDialog(cannotEditBooks + "处于外借中，无法删除");
				}
			}
			break;
		case R.id.btn_selectall:
			// Acts as a toggle whose current state is isSelectAll;
			// adapter.setBtnSelectAllText-style updates elsewhere also change that flag.
			if (isSelectAll) {
				doCancelAll();
			} else {
				doSelectAll();
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_take_photo:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				// The camera writes its full-size picture straight into this file because
				// EXTRA_OUTPUT is set to it.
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
				// The path is prepared here too, because the crop step after the gallery also
				// writes into filePath.
				filePath = Utils.initImagePath(this, Utils.backgroudPhoto);
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			} catch (Exception e) {
			}
			break;
		case R.id.btn_cancle:
			Utils.hideKeyboard(this);
			isShow = false;
			layoutGetPhoto.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * The dialog is only a notice, and its button just closes it.
	 */
	private void showCannotEditDialog(String cannotEditBooksWarning) {
		new AlertDialog.Builder(this, R.style.alertdialog).setMessage(cannotEditBooksWarning).setTitle("书分享").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();

	}

	/**
	 * 取消全选
	 */
	private void doCancelAll() {
		// All the selection collections must be cleared together, or deletion and editing would
		// use stale ids.
		adapter.getBooleanView().clear();
		adapter.getSelectData().clear();
		adapter.getBookidSelectList().clear();
		adapter.getBookSelectList().clear();
		// Puts the button back into select-all state so that the next tap selects everything.
		btnAll.setText(R.string.selectAll);
		isSelectAll = false;
	}

	/**
	 * 全选
	 */
	private void doSelectAll() {
		// The count is the smaller of the adapter's count and the list size: with 9 rows and 9
		// books all 9 are selected; an empty list leaves all four collections untouched.
		if (CommonUtil.isNotEmpty(tempList)) {
			int count = adapter.getCount();
			int listSize = tempList.size();
			adapter.getBooleanView().clear();
			adapter.getSelectData().clear();
			adapter.getBookidSelectList().clear();
			adapter.getBookSelectList().clear();

			if (count >= listSize) {
				count = listSize;
			}

			for (int i = 0; i < count; i++) {
				// Each index adds one entry to each of the four collections, keeping them
				// parallel.
				adapter.getBooleanView().put(i, true);
				adapter.getBookidSelectList().add(tempList.get(i).getBookid() + "");
				adapter.getSelectData().add(tempList.get(i).getId() + "");
				adapter.getBookSelectList().add(tempList.get(i));
			}
		}

		// Runs even when tempList is empty, so the label still switches to cancel-all.
		btnAll.setText(R.string.cancelAll);
		isSelectAll = true;
	}

	/**
	 * Keeps the button label and isSelectAll in step from outside: true shows select-all and
	 * clears the flag, false shows cancel-all and sets it.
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

	/**
	 * 询问是否删除对话框
	 */
	private void askDeleteDialog() {
		dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("是否确定删除选中的图书，相关联的书单会同时删除该书。")
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Type 2 is passed with the library id; the outcome arrives under handle
						// 180.
						requestRemoveBooks(libid, removeBookidList, 2);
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
	 * 修改书信息
	 */
	private void requestEditBooks(String status, String money, List<String> bookidList, int booknum, int discount) {
		try {
			// JSON errors while building the request are only logged; the outcome arrives under
			// handle 179.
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
	 * 更新界面
	 */
	private void updateUI() {
		// Reads the page just delivered from the shared store in AppUtility rather than from the
		// callback string.
		bookLists = AppUtility.getBookLists().getBooks();
		if (null != bookLists && bookLists.size() > 0) {
			if (mEdit) {
				btnEdit.setVisibility(View.VISIBLE);
			}
			// With a page size of 9, a page of 5 turns pull-up off; a page of exactly 9 keeps it
			// on, and if the next page is empty the else branch turns it off.
			if (pageSize > bookLists.size()) {
				gridCollectBooks.setMode(Mode.DISABLED);
			} else {
				gridCollectBooks.setMode(Mode.PULL_FROM_END);
			}
			// Pages are appended, so tempList grows with each successful load until a reload
			// clears it.
			tempList.addAll(bookLists);
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
			if (bookLists.size() > 0) {
				// 获取到数据之后将全选状态重置为全选
				if (pageNo > 1) {
					btnAll.setText(R.string.selectAll);
					isSelectAll = false;
				}

			}
		} else {
			gridCollectBooks.setMode(Mode.DISABLED);
			// An empty later page keeps the edit button, because books from earlier pages are
			// still shown.
			if (tempList.isEmpty()) {
				btnEdit.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 删除之后
	 */
	private void updateDeleteUI() {
		// Matches are collected first and removed afterwards, so tempList is not changed while it
		// is being iterated; each id string is parsed and compared with getBookid.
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
		adapter.setData(tempList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 请求回调
	 */
	@Override
	public void onApiReturn(int handle, int success, String string) {
		// Stops the pull-to-refresh indicator for every handle, including failures.
		gridCollectBooks.onRefreshComplete();
		super.onApiReturn(handle, success, string);
		if (handle == 166) { // 获取列表
			if (success == 1) {
				// The unapproved cover list is fetched only when editing is allowed.
				updateUI();
				if (mEdit) {
					getUnapproveImage();
				}
			} else {
				if (loadingMore) {
					// Undoes the increment from onPullUpToRefresh, so that pulling again asks for
					// the same page.
					pageNo--;
				}
				StringUtils.showMsg(this, R.string.book_list_error);
			}
		}

		if (handle == 180) { // 删除书
			if (success == 1) {
				// Handed to setResult when the back button in the title bar closes the screen, so
				// the caller knows books changed.
				finish_result = RESULT_OK;
				// updateDeleteUI reads removeBookidList, which came from the adapter's bookid
				// selection that doCancelAll clears, so the grid update is done before the reset.
				updateDeleteUI();
				doCancelAll();
				StringUtils.showMsg(this, string);
			} else {
				StringUtils.showMsg(this, string);
			}
		}

		if (handle == 179) { // 修改书
			if (success == 1) {
				finish_result = RESULT_OK;
				// An edit can change any listed book, so the list is reloaded from page one
				// instead of being patched.
				pageNo = 1;
				doCancelAll();
				tempList.clear();
				requestLastBooks(gb_type_code, libid, search_book_name, list_type, pageNo, pageSize);
				StringUtils.showMsg(this, string);
			} else {
				StringUtils.showMsg(this, string);
			}
		}
		// When this handle succeeds, the unapproved cover list is requested again if editing is
		// allowed, and the server message is shown.
		if (handle == 187) {
			if (success == 1) {
				if (mEdit) {
					getUnapproveImage();
				}
				StringUtils.showMsg(this, string);
			}
		}
		// 封面审核结果
		if (handle == 200) {
			if (success == 1) {
				List<UnapproveImage> unapproveImage = AppUtility.getUnapproveImageList().getList();
				// Each unapproved entry replaces the cover picture of every loaded book with an
				// equal bookid.
				for (UnapproveImage m : unapproveImage) {
					for (BookList n : tempList) {
						if (m.getBookid().equals(n.getBookid())) {
							n.setUpbookjpgs(m.getPic());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		switch (requestCode) {
		// Request code 1 is the book detail screen; on RESULT_OK all pages loaded so far are
		// fetched again in one request, for example pageNo 3 gives page 1 with size 27.
		case 1:
			if (resultCode == RESULT_OK) {
				finish_result = RESULT_OK;
				doCancelAll();
				tempList.clear();
				// pageNo is left as it was, so the next pull-up asks for the following 9-book
				// page.
				requestLastBooks(gb_type_code, libid, search_book_name, list_type, 1, pageSize * pageNo);
			}
			break;
		case IMAGE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Without a returned URI the pre-created file path is used instead.
				if (data == null || data.getData() == null) {
					uri = Uri.fromFile(new File(filePath));
				} else {
					uri = data.getData();
				}
				startPhotoZoom(uri);
			}
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The camera result is cropped only when FileUtils reports that the save location
				// exists.
				if (FileUtils.checkSaveLocationExists()) {
					if (data == null || data.getData() == null) {
						uri = Uri.fromFile(new File(filePath));
					} else {
						uri = data.getData();
					}
					startPhotoZoom(uri);
				}
			}
			break;
		case RESULT_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Uri imageUri = Uri.parse("file:///" + filePath);
				Bitmap photo = decodeUriAsBitmap(imageUri);
				bgBitmap = photo;
				// Cleared first so that a failed decode leaves no earlier image data behind.
				pic = null;
				if (null != bgBitmap) {
					// If the cropped file cannot be decoded, pic stays null and no request is
					// sent.
					pic = Base64.encodeToString(FileUtils.Bitmap2Bytes(bgBitmap), Base64.DEFAULT);
					// The book comes from the adapter's getBookList, which holds the book the
					// photo request was made for.
					requestAddCoverImage(adapter.getBookList().getBookid(), pic);
				}
			}
			break;
		}
	}

	@Override
	public void getPhoto() {
		// Called by the adapter through GetPhotoListener; isShow lets the back key close this
		// panel.
		layoutGetPhoto.setVisibility(View.VISIBLE);
		isShow = true;
	}

	// 裁剪
	private void startPhotoZoom(Uri uri) {
		// A null URI ends the flow without cropping.
		if (null == uri) {
			return;
		}
		Uri imageUri = Uri.parse("file:///" + filePath);
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// 105 by 135 reduces to 7 by 9, and the 315 by 405 output is three times that, so the
			// crop box and the output size have the same shape.
			intent.putExtra("aspectX", 105);
			intent.putExtra("aspectY", 135);
			intent.putExtra("outputX", 315);
			intent.putExtra("outputY", 405);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			// The crop is written into filePath and return-data is false, so the
			// RESULT_REQUEST_CODE branch decodes the file rather than reading intent extras.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the photo panel first; only when the panel is hidden does it return
		// finish_result and close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow) {
				isShow = false;
				layoutGetPhoto.setVisibility(View.GONE);
			} else {
				setResult(finish_result);
				finish();
			}
		}
		return false;
	}

	/**
	 * Returns null if the file cannot be opened, and BitmapFactory also gives null for data it
	 * cannot decode; the stream is always closed, and errors on close are ignored.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * JSON errors while building the upload are only logged; any result is delivered to
	 * onApiReturn.
	 */
	public void requestAddCoverImage(long bookid, String pic) {
		try {
			apihelper.requestAddCoverImage(bookid, pic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after a list load succeeds and in the handle 187 branch, in both cases only when
	 * mEdit is true; JSON errors are only logged.
	 */
	public void getUnapproveImage() {
		try {
			apihelper.getUnapproveImage();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
