/*
 * Lets the user pick borrowed books for home delivery, choose a delivery address and a postage
 * mode, then submit the order and open payment. initData requests the address list and, when a
 * user is set, the borrow list. onApiReturn fills the address panel and the book grid as each
 * reply arrives, keyed by handle. The postage total in payMoney is recomputed from the adapter's
 * selected ids when the mode changes, the books reload or the adapter reports a selection. Paying
 * submits the books first, and the payment screen opens only after the server accepts them. Its
 * RESULT_OK closes this activity.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.prepay.ChoosePayWayActivity;
import com.renlavan.book.share.adapter.ReturnBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Address;
import com.renlavan.book.share.data.BorrowInfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择寄送地址支付时界面
 * @see ChooseAddressSendBookHomeActivity
 * @see SendOrReturnBookHomeOrderActivity
 */
public class SendBookHomeActivity extends MyActivity implements View.OnClickListener, ReturnBooksAdapter.SelectListener {

	private ImageView btnBack;
	private LinearLayout layoutAddressInfo, layoutSendBookChoose, layoutSendByBook, layoutSendOnce, layoutShowSelectBooks, layoutHelp;
	private Button btnPay;
	private GridView selectBookGrid;
	private ReturnBooksAdapter adapter;
	private TextView textPointName, textPointPhoneNumber, textPointAddress, textPointNameLabel,
			textEdit, textTitle, textLabelSendBook, textShowNoBook, textTotalMoney;
	/**
	 * Copy of AppUtility's address list, refreshed on each address reply and on return from the
	 * address picker; pos indexes into it.
	 */
	private List<Address> addressList;
	/**
	 * Refilled from the adapter on every pay click and sent with the submission.
	 */
	private ArrayList<String> itemidLst = new ArrayList<String>();
	private WebView webHint;
	private ApiHelper apiHelper;
	private ProgressBar progress;
	/**
	 * Null until a primary address arrives or one is picked; paying is refused while it is null.
	 */
	private Address address;
	private ImageView imageSendByBook, imageSendOnce;
	/**
	 * pos is passed to the address picker and replaced by the index it returns; sendBookType
	 * starts in per-trip mode.
	 */
	private int pos = 0, sendBookType = 1/*1按次数2按册数*/;
	private int sendbooktohomeNum;/**一次邮费可送的图书数量*/
	/**
	 * Kept as text because it is displayed directly and also sent with the submission; each total
	 * parses it back with Double.valueOf.
	 */
	private String payMoneyAtATime;/**一次送书的邮费*/
	private double payMoney;/**邮费*/
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(this.getContainerView());
		this.findView();
		this.initData();
		this.setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_send_return_book;
	}

	private void findView() {
		btnBack = (ImageView) this.findViewById(R.id.btn_menu_left);
		textTitle = (TextView) this.findViewById(R.id.text_title);
		textEdit = (TextView) this.findViewById(R.id.text_edit);
		progress = (ProgressBar) this.findViewById(R.id.progressBar);
		textPointName = (TextView) this.findViewById(R.id.text_point_name);
		textPointPhoneNumber = (TextView) this
				.findViewById(R.id.text_point_phone_number);
		textPointAddress = (TextView) this.findViewById(R.id.text_point_address);
		btnPay = (Button) this.findViewById(R.id.button_pay);
		layoutAddressInfo = (LinearLayout) this.findViewById(R.id.layout_address_info);
		textPointNameLabel = (TextView) this.findViewById(R.id.text_point_name_label);
		selectBookGrid = (GridView) this.findViewById(R.id.select_return_book_grid);
		textLabelSendBook = (TextView) this.findViewById(R.id.text_label_send_or_return);
		textShowNoBook = (TextView) this.findViewById(R.id.text_show_no_book);
		layoutShowSelectBooks = (LinearLayout) this.findViewById(R.id.layout_show_selct_books);
		layoutSendBookChoose = (LinearLayout) this.findViewById(R.id.layout_send_book_choose);
		layoutSendByBook = (LinearLayout) this.findViewById(R.id.layout_send_book_by_book);
		imageSendByBook = (ImageView) this.findViewById(R.id.image_send_book_by_book);
		layoutSendOnce = (LinearLayout) this.findViewById(R.id.layout_send_book_once);
		imageSendOnce = (ImageView) this.findViewById(R.id.image_send_book_once);
		layoutHelp = (LinearLayout) this.findViewById(R.id.layout_help);
		textTotalMoney = (TextView) this.findViewById(R.id.text_total_money);
		webHint = (WebView) this.findViewById(R.id.web_hint);
		progress = (ProgressBar) this.findViewById(R.id.progressBar);
	}

	private void initData() {
		this.getActionBar().hide();
		apiHelper = new ApiHelper(this, this, progress);
		this.getAddressList();
		this.textTitle.setText("送书上门");
		this.textPointNameLabel.setText("收获人：");
		this.textEdit.setText("送书上门订单");
		this.textLabelSendBook.setText(this.getResources().getString(R.string.book_send_home));
		this.layoutSendBookChoose.setVisibility(View.VISIBLE);
		this.sendbooktohomeNum = AppUtility.getMetadataConfig().getPostageNumSendbooktohome();
		// Before any books load, the bare per-trip rate is shown without the ￥ sign that later
		// totals get.
		this.payMoneyAtATime = String.valueOf(AppUtility.getMetadataConfig().getPostageSendbooktohome());
		this.textTotalMoney.setText(payMoneyAtATime);
		
		this.adapter = new ReturnBooksAdapter(this, this);
		this.selectBookGrid.setAdapter(adapter);
		
		// The hint is HTML text from the metadata config, rendered with no base URL.
		webHint.loadDataWithBaseURL(null, AppUtility.getMetadataConfig().getSendBookToHomeHint(), "text/html", "UTF-8", null);
		this.apiRefresh();
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		layoutAddressInfo.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		this.layoutSendByBook.setOnClickListener(this);
		this.layoutSendOnce.setOnClickListener(this);
		this.layoutHelp.setOnClickListener(this);
		this.textEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_pay:
			this.itemidLst = this.adapter.getItemidLst();
			// The books are checked first, so with no books and no address only the book message
			// shows.
			if (this.itemidLst.size() == 0) {
				Toast.makeText(this, "请先选择借阅图书", Toast.LENGTH_LONG).show();
			} else if (this.address == null) {
				Toast.makeText(this, "请先选择寄送地址", Toast.LENGTH_LONG).show();
			} else {
				this.updateToHomeBooks();
			}
			break;
			
		case R.id.btn_menu_left:
			this.finish();
			break;
			
			// 送书上门订单
		case R.id.text_edit:
			final Intent orderIntent = new Intent(this, SendOrReturnBookHomeOrderActivity.class);
			this.startActivity(orderIntent);
			break;
			
		/**选择送书地址项*/
		case R.id.layout_address_info:
			final Intent intent = new Intent(this, ChooseAddressSendBookHomeActivity.class);
			intent.putExtra("pos", pos);
			// Request code 29 is matched in onActivityResult, which reads the chosen index back.
			this.startActivityForResult(intent, 29);
			break;
			
		/**按次数送书*/
		case R.id.layout_send_book_once:
			imageSendOnce.setImageResource(R.drawable.icon_select_green);
			imageSendByBook.setImageResource(R.drawable.icon_select_grey);
			this.sendBookType = 1;
			
			// Per-trip postage: trips = ceil(selected / books per trip). Dividing by a Double
			// keeps the fraction, so 5 books at 3 per trip gives 1.67, which rounds up to 2 trips.
			// At a rate of 10 that costs 20.0, where integer division would have given only 1
			// trip.
			final double n = adapter.getItemidLst().size() / Double.valueOf(sendbooktohomeNum);
			final double i = Math.ceil(n);
			payMoney = Double.valueOf(payMoneyAtATime) * i;
			this.textTotalMoney.setText("￥" + payMoney );
			break;
			
		/**按册数送书*/
		case R.id.layout_send_book_by_book:
			imageSendOnce.setImageResource(R.drawable.icon_select_grey);
			imageSendByBook.setImageResource(R.drawable.icon_select_green);
			this.sendBookType = 2;
			
			// Per-book postage is the rate times the count, e.g. 5 books at 10 gives 50.0.
			payMoney = Double.valueOf(payMoneyAtATime) * adapter.getItemidLst().size();
			this.textTotalMoney.setText("￥" + payMoney);
			break;
			
		/**送书上门规则*/
		case R.id.layout_help:
			showSendHelp();
			break;
		default:
			break;
		}
	}
	
	/**获得当前的地址列表*/
	private void getAddressList() {
		try {
			this.apiHelper.getAddressList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**更新送书上门的图书*/
	private void updateToHomeBooks() {
		try {
			// Sends the per-trip rate string and the mode, not the computed total; payMoney is
			// used only for the payment screen.
			this.apiHelper.updateToHomeBooks(this.address, this.itemidLst, payMoneyAtATime, this.sendBookType);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "提交失败，请重试", Toast.LENGTH_LONG).show();
		}
	}
	
	/**更新地址信息*/
	private void updateAddress(Address address) {
		textPointName.setText(address.getPointName());
		textPointPhoneNumber.setText(address.getPointPhone());
		textPointAddress.setText(address.getProvince() + address.getCity()
				+ address.getRegion() + address.getPointAddr());
	}

	@Override
	public void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the shared list and takes the address at the index the picker returned; without
		// a pos extra the previous choice stays. An empty list clears the panel and asks the user
		// to add an address.
		if (requestCode == 29 && resultCode == RESULT_OK) {
			this.addressList = AppUtility.getAddressList().getList();
			if (this.addressList.size() != 0) {
				if (data.hasExtra("pos")) {
					pos = data.getIntExtra("pos", 0);
					this.address =addressList.get(pos);
					this.updateAddress(this.address);
				}
			} else {
				textPointName.setText("");
				textPointPhoneNumber.setText("");
				textPointAddress.setText("");
				showDialog();
			}
		}
		
		if (requestCode == 22 && resultCode == RESULT_OK) {
			// The postage is paid: the order is done.
			this.finish();
		}
		
		// Request 31 comes from the add-address screen opened by showDialog; reloading the list
		// lets the address reply fill the panel again.
		if (requestCode == 31 && resultCode == RESULT_OK) {
			getAddressList();
		}
	}
	
	@Override
	public void onApiReturn(final int handle, final int result, final String string) {
		super.onApiReturn(handle, result, string);
		switch (handle) {
		
		/**选择书籍*/
		case 139:
			if (result == 1) {
				final List<BorrowInfo> borrowInfoList = AppUtility.getMyBorrow().getItems();
				final List<BorrowInfo> sendHomeBookList = getSendHomeBookList(borrowInfoList);
				
				// If no book qualifies, the book section is hidden and the adapter keeps its
				// previous data. The total below is still computed from whatever the adapter
				// holds.
				if (sendHomeBookList.size() == 0) {
					textShowNoBook.setVisibility(View.VISIBLE);
					layoutShowSelectBooks.setVisibility(View.GONE);
				} else {
					adapter.setData(sendHomeBookList);
					adapter.notifyDataSetChanged();
				}
				
				if (sendBookType == 1) {
					// 按次数送书
					double n = adapter.getItemidLst().size() / Double.valueOf(sendbooktohomeNum);
					double i = Math.ceil(n);
					payMoney = Double.valueOf(payMoneyAtATime) * i;
					textTotalMoney.setText("￥" + payMoney);
				} else {
					// 按册数送书
					payMoney = Double.valueOf(payMoneyAtATime) * adapter.getItemidLst().size();
					textTotalMoney.setText("￥" + payMoney);
				}
			}
			break;

		/**地址列表*/	
		case 201:
			if (result == 1) {
				this.addressList = AppUtility.getAddressList().getList();
				if (this.addressList.size() == 0) {
					showDialog();
				} else {
					// Picks the address flagged primary. If several are flagged the last one wins;
					// if none is, address stays as it was and the panel is not filled.
					for (Address address : this.addressList) {
						if (address.getPrimaryAddr() == 1) {
							this.pos = this.addressList.indexOf(address);
							this.address = address;
							this.updateAddress(this.address);
						}
					}
				}
			}
			break;
			
		/**更新送书上门的图书*/
		case 206:
			if (result == 1) {
				// RESULT_OK is set as soon as the server accepts the books, before payment begins.
				// The payment screen then gets the current total and request code 22.
				setResult(RESULT_OK);
				final Intent intent = new Intent(this, ChoosePayWayActivity.class);
				intent.putExtra("money", String.valueOf(payMoney));
				intent.putExtra("model", "26");
				intent.putExtra("balancePay", true);
				startActivityForResult(intent, 22);
			} else {
				// On failure the server's message is shown as given.
				Toast.makeText(this, string, Toast.LENGTH_LONG).show();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Shown when no address is saved. Confirming opens the add-address screen under request 31;
	 * cancelling also closes this activity.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还没有设置地址，请点击设置")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						final Intent addBookAddressIntent = new Intent(
								SendBookHomeActivity.this,
								NewBookToHomeAddressActivity.class);
						startActivityForResult(addBookAddressIntent, 31);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}
	
	/**获得可以送书上门的书籍*/
	private List<BorrowInfo> getSendHomeBookList(List<BorrowInfo> borrowInfoList) {
		final List<BorrowInfo> sendHomeBookList = new ArrayList<BorrowInfo>();
		for (BorrowInfo borrowInfo : borrowInfoList) {
			// Here book types 1 and 4 qualify, while the selection screen's filter drops type 4.
			// States 2, 5, 6 and 10 and the delivery type "2" exclusion are the same in both.
			final int state = Integer.valueOf(borrowInfo.getState());
			
			if (borrowInfo.getBookType() == 1 || borrowInfo.getBookType() == 4) {
				if (state == 2 || state == 5 || state == 6 || state == 10) {
					if (!borrowInfo.getDelivertype().equals("2")) {
						sendHomeBookList.add(borrowInfo);
					}
				}
			}
		}
		
		return sendHomeBookList;
	}
	
	public void apiRefresh() {
		// With no AppUtility.user, no borrow request is made and the grid stays empty.
		if (AppUtility.user != null) {
			try {
				apiHelper.obtainMyBorrowGlobal();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showSendHelp() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.alertdialog);
		alert.setTitle("送书上门规则");
		alert.setMessage(AppUtility.getMetadataConfig().getSendBookHelp());
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void select() {
		// Called through ReturnBooksAdapter.SelectListener. It applies the same two formulas as
		// the mode clicks to the adapter's current selection, so the total follows each change.
		if (sendBookType == 2) {
			payMoney = Double.valueOf(payMoneyAtATime) * adapter.getItemidLst().size();
			textTotalMoney.setText("￥" + payMoney);
		} else {
			final double n = adapter.getItemidLst().size() / Double.valueOf(sendbooktohomeNum);
			final double i = Math.ceil(n);
			payMoney = Double.valueOf(payMoneyAtATime) * i;
			textTotalMoney.setText("￥" + payMoney);
		}
	}
	
}
