/*
 * A barcode scanner screen built on CaptureActivity. Each decoded code's text is sent as an ISBN
 * to apiHelper.queryPay4UBookByIsbn. When onApiReturn gets handle 156, success 1 opens
 * PrePayBookStoreScanResultActivity; any other value shows the message and restarts scanning once
 * OK is pressed. The search button opens the same result screen without any query.
 */
package com.renlavan.book.share.activity.prepay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.renlavan.book.share.R;
import com.renlavan.mylib.util.ApiHelper;
import com.zxing.camera.CaptureActivity;

import org.json.JSONException;

public class PrePayBookScanActivity extends CaptureActivity {

	private ImageView btnBack;

	// 预约图书的扫描
	private TextView textTitle, textPic;

	public TextView textScanFail;
	
	public Button btnSearch;
	
	private ApiHelper apiHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		getActionBar().hide();
		apiHelper = new ApiHelper(this, this, findViewById(R.id.progressBar));
		
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textScanFail = (TextView) findViewById(R.id.text_scan_fail_msg);
		btnSearch = (Button) findViewById(R.id.btn_search);
		textPic = (TextView) findViewById(R.id.text_select_image);
		textTitle.setText("你选书我买单");
		// Picking an image instead of scanning is not offered here.
		textPic.setVisibility(View.GONE);
		
		
		//监听
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrePayBookScanActivity.this, PrePayBookStoreScanResultActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// The superclass handles the decode first; an empty result text only shows a toast and
		// sends nothing.
		super.handleDecode(result, barcode);
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(PrePayBookScanActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {

			// A JSONException is only printed, so the user gets no message and no query goes out.
			try {
					//调查询预约图书的接口
					apiHelper.queryPay4UBookByIsbn(resultString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		if(handle == 156){
			// Only exactly 1 counts as success; every other value falls through to the message
			// dialog.
			if(success == 1){
				Intent intent = new Intent(PrePayBookScanActivity.this, PrePayBookStoreScanResultActivity.class);
				startActivity(intent);
			}else{
				new AlertDialog.Builder(PrePayBookScanActivity.this)
			    	.setTitle("你选书，我买单")
					.setMessage(message)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Scanning resumes only through this OK button, so closing the dialog
							// another way does not call initScanner.
							initScanner();	
						}
					})
					.show();
			}
		}
	}

}
