/*
 * Uses the camera scanning screen of CaptureActivity to read one ISBN barcode and hand its text
 * back. After super.onCreate, initView hides the pay-related layouts and the right-hand text,
 * shows the return layout with its cancel button and sets the title. The superclass delivers each
 * decode to handleDecode, which plays a sound. For a non-null result it stores the text under the
 * "result" extra, sets RESULT_OK and finishes, so a caller that started this activity for a result
 * receives the code there.
 */
package com.renlavan.book.share.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.zxing.camera.CaptureActivity;

// 扫描ISBN号
public class SearchScanIsbnActivity extends CaptureActivity implements View.OnClickListener {

	private Button btnCancel;

	private TextView textRight;

	private TextView textTitle;

	private ImageView btnBack;

	private LinearLayout layoutPrePayBook;

	private LinearLayout layoutReturnBook;

	private LinearLayout layoutPrePayBookButton;

	private TextView textTerminalResult;

	/** 扫描时发出的声音 */
	private SoundPool soundPool;

	/**
	 * Id of the stream started by the last play call, used to stop it before its pool is released.
	 */
	private int streamID;

	private AlertDialog dialog;
	
	AlertDialog.Builder builder;

	public TextView textScanTitle;
	
	private ProgressBar progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}

	private void initView() {
		getActionBar().hide();
		layoutPrePayBook = (LinearLayout) findViewById(R.id.layout_pre_pay_book);
		layoutReturnBook = (LinearLayout) findViewById(R.id.layout_pre_return_book);
		layoutPrePayBookButton = (LinearLayout) findViewById(R.id.layout_pre_pay_book_button);
		textRight = (TextView) findViewById(R.id.text_select_image);
		textRight.setVisibility(View.GONE);
		layoutPrePayBook.setVisibility(View.GONE);
		layoutPrePayBookButton.setVisibility(View.GONE);

		layoutReturnBook.setVisibility(View.VISIBLE);
		btnCancel = (Button) findViewById(R.id.btn_return_cancel_scan);
		btnCancel.setVisibility(View.VISIBLE);

		textTitle = (TextView) findViewById(R.id.text_title);
		textScanTitle = (TextView) findViewById(R.id.scan_title);
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTerminalResult = (TextView) findViewById(R.id.text_return_terminal_success);
		textTitle.setText("\u626b\u63cfISBN\u53f7");
		textScanTitle.setVisibility(View.GONE);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			this.finish();
			break;
		case R.id.btn_return_cancel_scan:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		// The sound plays before the null check, so a failed decode also triggers it.
		showSwipeSuccessSound();
		if (result != null) {
			Log.e("handleDecode", result.getText());
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			// Only the success path sets a result; leaving through the back or cancel button
			// finishes without one.
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT).show();
		}
		initScanner();
	}

	/**
	 * Builds a new single-stream pool on each decode, after stopping and releasing the previous one.
	 */
	private void showSwipeSuccessSound() {
		if (soundPool != null) {
			soundPool.stop(streamID);
			soundPool.release();
		}
		// Allows one stream at a time on the music stream, with sample quality 0; load runs
		// asynchronously, so playback starts only in the load-complete callback.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.load(SearchScanIsbnActivity.this, R.raw.saomiao, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Plays at full left and right volume, priority 1, with no loop (0) and normal
				// rate (1f), and keeps the stream id for the next stop.
				streamID = soundPool.play(sampleId, 1, 1, 1, 0, 1f);
			}
		});
	}
}
