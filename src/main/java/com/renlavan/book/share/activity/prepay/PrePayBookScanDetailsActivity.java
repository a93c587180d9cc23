/*
 * Shows a book handed over in the Intent under "data", with a search box, a scan button and a
 * borrow button. initView binds the views, fills them through initData, then wires the listeners.
 * Search sends the typed ISBN to apiHelper.queryPay4UBookByIsbn, and borrow sends the whole
 * Pay4UBook through apiHelper.queryPay4UPre. Replies arrive in onApiReturn: handle 156 with
 * success 1 opens PrePayBookStoreScanResultActivity and closes this screen, while a failed 156 or
 * any 157 reply only shows the message. The scan button swaps this screen for
 * PrePayBookScanActivity.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.Pay4UBook;
import com.renlavan.mylib.util.ApiHelper;

import org.json.JSONException;

public class PrePayBookScanDetailsActivity extends MyActivity {

	private LinearLayout btnBack, btnScanner;

	private EditText editSearch;

	private ImageView btnSearch, imageBook;

	private TextView textBookName, textBookAuther, textBookSBN,
			textBorrowNumber, textBookDis;

	private Button btnBorrow;

	private LinearLayout layoutBookDis;
	
	private ApiHelper apiHelper;
	
	/**
	 * Null unless the Intent carries "data"; borrowing is refused with a toast while it is null.
	 */
	private Pay4UBook pay4Book;

	@SuppressWarnings("deprecation")
	private void initView() {
		getActionBar().hide();
		apiHelper = new ApiHelper(this, this, findViewById(R.id.progressBar));
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		editSearch = (EditText) findViewById(R.id.edit_search_pre_book);
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		btnScanner = (LinearLayout) findViewById(R.id.btn_menu_scanner);
		imageBook = (ImageView) findViewById(R.id.image_pre_pay_book_item);
		textBookName = (TextView) findViewById(R.id.text_pre_pay_book_name_item);
		textBookAuther = (TextView) findViewById(R.id.text_pre_pay_book_auther_item);
		textBookSBN = (TextView) findViewById(R.id.text_pre_pay_book_sbn_item);
		textBorrowNumber = (TextView) findViewById(R.id.text_pre_pay_book_borrow_number);
		btnBorrow = (Button) findViewById(R.id.btn_borrow);
		layoutBookDis = (LinearLayout) findViewById(R.id.layout_book_dis);
		textBookDis = (TextView) findViewById(R.id.text_book_dis);
		initData();
		// 监听
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//我买单的搜索按钮
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String isbn = editSearch.getText().toString();
					// Blank or whitespace-only input sends nothing; other text is sent untrimmed,
					// so " 978 " goes out with its spaces.
					if (isbn==null || isbn.trim().equals(""))
						return;
					apiHelper.queryPay4UBookByIsbn(isbn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		//扫描二维码
		btnScanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrePayBookScanDetailsActivity.this,
						PrePayBookScanActivity.class);
				// CLEAR_TOP removes any activities above an existing scanner in the task, and
				// finish() closes this screen, so Back from the scanner does not return here.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		//借阅
		btnBorrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(pay4Book!=null){
					onPreBook();
				}else{
					Toast.makeText(PrePayBookScanDetailsActivity.this, "没有选择的书目", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Unlike the online screen, this sends the whole book object rather than just its id; a
	 * JSONException is only printed.
	 */
	private void onPreBook() {
		if (pay4Book != null) {
			try {
				apiHelper.queryPay4UPre(pay4Book);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("data")) {
			pay4Book = (Pay4UBook) intent.getSerializableExtra("data");
		}
		if(pay4Book != null){
			//图片的展示
			String sImage = pay4Book.getBookjpgb();
			// The cover is loaded only for a non-empty path starting with "/"; otherwise the
			// no_img placeholder is shown.
			if(sImage==null || sImage.equals("")||!sImage.startsWith("/")){
				aq.id(R.id.image_pre_pay_book_item).progress(R.id.progressBar).image(R.drawable.no_img);
			}else{
				String imgUrl = String.format("%s/pics/htdocs/%s", "https://library.example",sImage);
				aq.id(R.id.image_pre_pay_book_item).progress(R.id.progressBar).image(imgUrl, false, false);
			}
			
			textBookName.setText(pay4Book.getTitle());
			textBookAuther.setText(pay4Book.getAuthor());
			textBookSBN.setText(pay4Book.getIsbn());
			int total = pay4Book.getTotal();
			int done = pay4Book.getDone();
			// Total minus done minus reserved, clamped at zero. For example, total 10, done 4 and
			// reservenum 2 shows 4, while total 3, done 3 and reservenum 1 shows 0.
			int remain = total - done - pay4Book.getReservenum();
			if (remain <= 0) {
				remain = 0;
			}
			// The count is shown as a bare number, with no label text.
			textBorrowNumber.setText(String.valueOf(remain));
			// Passed as is, so a null summary leaves the view empty rather than showing "null".
			textBookDis.setText(pay4Book.getSummary());
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		initView();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_scan_book_detail;
	}
	
	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		if (handle == 156) {
			// On success the result screen replaces this one; on failure the user stays here with
			// the message.
			if(success == 1){
				Intent intent = new Intent(PrePayBookScanDetailsActivity.this,PrePayBookStoreScanResultActivity.class);
				startActivity(intent);
				finish();
			}else{
				new AlertDialog.Builder(PrePayBookScanDetailsActivity.this)
				    	.setTitle("你选书，我买单")
						.setMessage(message)
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {	
							}
						})
						.show();
			}
		} else 	if (handle == 157) {
			new AlertDialog.Builder(PrePayBookScanDetailsActivity.this)
			.setTitle("你选书，我买单")
			.setMessage(message)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
}
