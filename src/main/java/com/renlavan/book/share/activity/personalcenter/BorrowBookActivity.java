/*
 * Runs a QR-scanning screen for taking a book, showing only the return-style panel with a cancel
 * button under the title "我要取书". Each decoded code plays a short beep and sends the decoded text
 * to the server through ApiHelper. The scanner is then re-armed so scanning continues. Server
 * replies come back through onApiReturn: for handle 190 a success shows the message and closes the
 * screen, and any other result only shows the message.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.renlavan.book.share.R;
import com.renlavan.mylib.util.ApiHelper;
import com.zxing.camera.CaptureActivity;

import org.json.JSONException;

public class BorrowBookActivity extends CaptureActivity implements
		View.OnClickListener {
	private SoundPool soundPool = null;
	private int soundId;
	private ApiHelper apihelper = null;
	private TextView textTitle, textTerminalResult;
	// 我要取书相关
	private Button btnCancel;
	private LinearLayout layoutPrePayBook, layoutPrePayBookButton,
			layoutReturnBook;
	public TextView textScanTitle;
	private TextView textRight;
	private ProgressBar progress;
	AlertDialog.Builder builder;
	private AlertDialog dialog;

	private ImageView btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setListener must run after initView, because the listeners are attached to the views
		// that initView looks up.
		initView();
		setListener();
	}

	private void initView() {

		// The action bar is hidden because the screen draws its own title bar with a back arrow.
		getActionBar().hide();
		apihelper = new ApiHelper(this, this, progress);

		layoutPrePayBook = (LinearLayout) findViewById(R.id.layout_pre_pay_book);
		layoutReturnBook = (LinearLayout) findViewById(R.id.layout_pre_return_book);
		layoutPrePayBookButton = (LinearLayout) findViewById(R.id.layout_pre_pay_book_button);
		textRight = (TextView) findViewById(R.id.text_select_image);
		// Of the scanner's panels only the return-book panel stays visible; the pre-pay panel and
		// its button row are hidden.
		textRight.setVisibility(View.GONE);
		layoutPrePayBook.setVisibility(View.GONE);
		layoutPrePayBookButton.setVisibility(View.GONE);
		layoutReturnBook.setVisibility(View.VISIBLE);
		btnCancel = (Button) findViewById(R.id.btn_return_cancel_scan);

		btnCancel.setVisibility(View.VISIBLE);// 取消扫码 预支付前 要取书点击
		textTitle = (TextView) findViewById(R.id.text_title);

		textScanTitle = (TextView) findViewById(R.id.scan_title);
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);

		textTerminalResult = (TextView) findViewById(R.id.text_return_terminal_success);
		textTitle.setText("我要取书");
		textScanTitle.setText("1.请扫描终端机上的二维码");
	}

	private void setListener() {
		btnBack.setOnClickListener(this);

		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back arrow and the cancel button both just finish the activity.
		switch (v.getId()) {
		case R.id.btn_menu_left:
			this.finish();
			break;

		case R.id.btn_return_cancel_scan:

			this.finish();
			break;
		}
	}

	/**
	 * 处理扫描结果
	 * 
	 * @param result
	 *            二维码数据
	 * @param barcode
	 *            捕捉到的条形码
	 */
	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// When nothing was decoded, the literal text "null" is logged.
		Log.e("handleDecode", result != null ? result.getText() : "null");
		// The beep plays before the null check, so it sounds even when result is null.
		showSwipeSuccessSound();
		if (result != null) {
			try {
				// The decoded text is sent unchanged. A JSONException is only printed, so the
				// screen stays open and the user can scan again.
				apihelper.requestGetBookFromBox(result.getText());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// The scanner is re-armed after every decode, even while the request is still pending, so
		// a second scan sends a second request.
		initScanner();
	}

	@Override
	public void onApiReturn(int handle, int success, String message) {

		super.onApiReturn(handle, success, message);
		// Only handle 190 is acted on. Success value 1 closes the screen after the toast, and any
		// other value leaves the scanner open for a retry.
		if (handle == 190) {
			if (success == 1) {
				Toast.makeText(BorrowBookActivity.this, message,
						Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Toast.makeText(BorrowBookActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 扫描成功 响一声
	 */
	private void showSwipeSuccessSound() {
		// The previous pool is released before a new one is built, so repeated scans do not pile
		// up pools that each hold the sample.
		if (soundPool != null) {
			soundPool.release();
		}

		// This pool can play one stream at a time on the music stream.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.saomiao, 1);
		// load is asynchronous, so playback waits for the completion listener; calling play right
		// after load could find the sample not ready yet. The listener plays the soundId field set
		// just above.
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int st) {
						soundPool.play(soundId, 1, 1, 1, 0, 1f);

					}
				});

	}

}
