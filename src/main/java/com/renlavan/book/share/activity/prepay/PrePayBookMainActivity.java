/*
 * Entry screen for a buy-for-you book scheme, with one path to pick books in a store and one to
 * pick them online. It asks for the scheme's rules as soon as the ApiHelper exists and fills the
 * rules text when handle 161 succeeds. The in-store button opens PrePayBookScanActivity right
 * away, while the online button first queries online books and opens PrePayBookOnLineActivity only
 * when handle 158 reports success.
 */
package com.renlavan.book.share.activity.prepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import org.json.JSONException;

public class PrePayBookMainActivity extends MyActivity implements View.OnClickListener{
	private ImageView btnBack;
	private TextView textTitle;
	private Button btnPrePayBookStore,btnOnLine;
	private ApiHelper apiHelper;
	private TextView rules;
	
	private void initView(){
        getActionBar().hide();
		apiHelper = new ApiHelper(this, this, findViewById(R.id.progressBar));
		try {
			// The rules request is sent before the views are looked up; its text appears later,
			// when handle 161 arrives in onApiReturn.
			apiHelper.queryPay4URule();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		rules = (TextView) findViewById(R.id.rules);
		btnPrePayBookStore = (Button) findViewById(R.id.btn_at_book_store);
		btnOnLine = (Button) findViewById(R.id.btn_online_select_book);
		textTitle.setText("你选书我买单");
	}
	
	private void setListener(){
		btnBack.setOnClickListener(this);
		btnPrePayBookStore.setOnClickListener(this);
		btnOnLine.setOnClickListener(this);
	}
	
	//在书店选书
	private void btnInBookStore(){
		Intent intent = new Intent(this,PrePayBookScanActivity.class);
		startActivity(intent);
	}
	
	//在线选书
	private void btnOnlineLibrary(){
		try {
			// The online list screen opens only after this query succeeds; on failure this class
			// does nothing beyond MyActivity's handling.
			apiHelper.queryPay4UOnlineBook(0, 4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected int getContainerView() {
		return R.layout.activity_pre_pay_book_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_at_book_store:
			
			btnInBookStore();
			break;
		case R.id.btn_online_select_book:
			btnOnlineLibrary();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		initView();
		setListener();
	}
	
	@Override
	public void onApiReturn(int handle, int result, String string) {
		super.onApiReturn(handle, result, string);
		// A failed 158 result opens nothing, so the user stays on this screen.
		if (handle == 158) {
			if (result == 1) {
				Intent intent = new Intent(this,PrePayBookOnLineActivity.class);
				startActivity(intent);
			}
		}
		if (handle == 161) {
			if (result == 1) {
				// The rules text is read from the PayBooks data stored in AppUtility, not from the
				// response string.
				rules.setText(AppUtility.getPayBooks().getRules());
			}
		}
	}
}
