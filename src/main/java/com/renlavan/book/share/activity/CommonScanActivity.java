/*
 * Barcode scanning screen built on a capture base class. When a code is decoded it plays a short
 * sound, returns the decoded text to the caller in the "result" extra with RESULT_OK, and
 * finishes.
 */
package com.renlavan.book.share.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.renlavan.book.share.R;
import com.zxing.camera.CaptureActivity;

public class CommonScanActivity extends CaptureActivity implements View.OnClickListener {

	private TextView textTitle;
	private ImageView btnBack;

	private SoundPool soundPool;
	private int soundId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_scan);
		initView();
		setListener();
	}

	private void initView() {
		getActionBar().hide();
		textTitle = (TextView) findViewById(R.id.text_title);
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle.setText("扫一扫");
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		}
	}

	/**
	 * A null result shows a toast instead. initScanner runs in both cases, so scanning restarts if
	 * the activity is still shown.
	 */
	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		showSwipeSuccessSound();
		if (rawResult != null) {
			Log.e("handleDecode", rawResult.getText());
			Intent intent = new Intent();
			intent.putExtra("result", rawResult.getText());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Toast.makeText(this, R.string.scan_error, Toast.LENGTH_SHORT).show();
		}
		initScanner();
	}

	@Override
	public void onDestroy() {
		// Releases the last pool made by showSwipeSuccessSound and clears the field.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Each decode releases the previous pool and makes a new one with a single stream, so at most
	 * one pool is alive at a time.
	 */
	private void showSwipeSuccessSound() {
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.saomiao, 1);
		// load is asynchronous, so playback waits for the completion callback. Calling play
		// earlier would give no sound.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(soundId, 1, 1, 1, 0, 1);
			}
		});
	}
}
