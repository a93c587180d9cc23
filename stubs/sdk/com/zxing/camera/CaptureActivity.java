package com.zxing.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.data.ErrorInfo;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the scanner's CaptureActivity, the base of the app's scan screens: a device
 * stand-in with no camera. It shows the capture layout and, in place of camera frames, reads the
 * picture file named by the default SharedPreferences key "stub.scan.image" with the zxing reader
 * and hands what it reads to handleDecode. A picture that holds no code is passed over, as a
 * camera frame without one would be.
 * <p>
 * The scanner is armed when the screen resumes and by initScanner(); an armed scanner hands over
 * one picture and then waits to be armed again. Each picture is handed over once: a re-armed
 * scanner waits for the setting to name another picture (removing the setting forgets the last
 * one). As the API callback it gives the session-out handling of codes 100 and 110 that
 * MyActivity gives.
 */
public abstract class CaptureActivity extends Activity implements ApiHelper.OnApiCallback {

	public static final String PREF_SCAN_IMAGE = "stub.scan.image";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private SharedPreferences prefs;
	private boolean resumed;
	private boolean armed;
	/** The picture last handed to handleDecode. */
	private String lastPicture;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			scanPicture();
		}
	};

	// Kept in a field: SharedPreferences holds its listeners weakly.
	private final SharedPreferences.OnSharedPreferenceChangeListener pictureListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if (PREF_SCAN_IMAGE.equals(key)) {
						if (sharedPreferences.getString(PREF_SCAN_IMAGE, null) == null) {
							lastPicture = null;
						}
						handler.post(scan);
					}
				}
			};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		prefs.registerOnSharedPreferenceChangeListener(pictureListener);
		initScanner();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		prefs.unregisterOnSharedPreferenceChangeListener(pictureListener);
		handler.removeCallbacks(scan);
	}

	/**
	 * Arms the scanner for the next picture.
	 */
	public void initScanner() {
		armed = true;
		handler.post(scan);
	}

	/**
	 * Called with each scanned picture that holds a code and what zxing read from it.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
	}

	private void scanPicture() {
		if (!armed || !resumed || isFinishing()) {
			return;
		}
		String path = prefs.getString(PREF_SCAN_IMAGE, null);
		if (path == null || path.equals(lastPicture)) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		lastPicture = path;
		Result result = decode(bitmap);
		if (result != null) {
			armed = false;
			handleDecode(result, bitmap);
		}
	}

	private static Result decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Override
	public void onApiReturn(int handle, int code, String msg) {
		// 100 and 110: the session has expired.
		if (code == ErrorInfo.ERROR_NOJWT_TOKEN || code == ErrorInfo.ERROR_SAMEUSER_ANOTHERLOGIN) {
			handleSessionOut(code);
		}
	}

	/**
	 * Logs out at once and, when the user confirms the dialog, again before going back to
	 * MainActivity with CLEAR_TOP, as MyActivity does.
	 */
	private void handleSessionOut(int code) {
		String message = code == ErrorInfo.ERROR_SAMEUSER_ANOTHERLOGIN
				? "您的帐号已经在其他位置登录，您当前的连接已过期。"
				: "您当前的连接已过期。请重新登录。";
		new AlertDialog.Builder(this)
				.setTitle("用户连接")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
						Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}).show();
		logout();
	}

	private void logout() {
		AppUtility.logout(this);
		AppUtility.clearAccountFlag();
	}
}
