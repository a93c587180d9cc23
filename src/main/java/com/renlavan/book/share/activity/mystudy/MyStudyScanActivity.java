/*
 * Turns camera scans and gallery images into ISBN lookups, and collects the books found into a
 * list that can then be recorded in one request under the library id from
 * AppUtility.getMyStudyMo(). Camera results arrive in handleDecode, and gallery images are decoded
 * with ZXing in scanningImage on a worker thread. Both paths strip hyphens, accept only 10- or
 * 13-character alphanumeric codes, store the code in curScanBookISBN and call scanIsbnToMyStudy.
 * The answer comes back through onApiReturn, which either merges the looked-up books via
 * selectBook or adds a placeholder via showNsbook, and a book picked on MyStudyScanResultActivity
 * is merged in onActivityResult. All merges share tempList (newest first) and the isRescan flag,
 * and requestRecordBooks sends tempList, closing the screen with RESULT_OK on success.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyStudyScanAdapter;
import com.renlavan.book.share.adapter.ScanBookSelectAdapter;
import com.renlavan.book.share.data.MyStudyScanBookMo;
import com.renlavan.book.share.data.RGBLuminanceSource;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.zxing.camera.CaptureActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 扫一扫界面Activity
 */
public class MyStudyScanActivity extends CaptureActivity {
	/**
	 * Request code for the manual search screen; onActivityResult merges a returned book only when
	 * this code comes back with RESULT_OK and a "data" extra.
	 */
	public static int REQUEST_ENTER_SEARCH = 1;
	public Button btnSearch;
	// 取消扫描
	public Button cancelScanButton;
	private TextView textTitle;
	private ImageView btnBack;
	private Button addBook;
	private ProgressBar progress;
	private ListView listBook;
	private LinearLayout layoutPrePayBook;
	private LinearLayout layoutScanBook;
	private MyStudyScanAdapter adapter;
	private ApiHelper apiHelper;
	private AlertDialog dilaog;
	/**
	 * Books collected on this screen, newest first; the adapter is given this same list and
	 * requestRecordBooks sends it. Merges match entries with contains, by title or by ISBN for
	 * placeholders, so a new title that contains an existing one counts as a re-scan.
	 */
	private List<MyStudyScanBookMo> tempList;
	private ScanBookSelectAdapter scanAdapter;
	private TextView textSelectPic;
	/**
	 * Path of the image picked from the gallery, written before the decoding thread starts and
	 * read by it.
	 */
	private String photo_path;
	/**
	 * Set to RESULT_OK after recording succeeds.
	 */
	private int finish_result = RESULT_CANCELED;
	/**
	 * Request code for the gallery picker, kept distinct from REQUEST_ENTER_SEARCH (1) so
	 * onActivityResult can tell the two apart.
	 */
	private final int REQUEST_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		initView();
	}

	private void initView() {
		getActionBar().hide();
		progress = (ProgressBar) findViewById(R.id.progressBar);
		apiHelper = new ApiHelper(this, this, progress);
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		textSelectPic = (TextView) findViewById(R.id.text_select_image);
		layoutPrePayBook = (LinearLayout) findViewById(R.id.layout_pre_pay_book);
		layoutScanBook = (LinearLayout) findViewById(R.id.layout_scan_my_stady);
		// Only the scan layout is used on this screen; the pre-pay layout stays hidden.
		layoutPrePayBook.setVisibility(View.GONE);
		layoutScanBook.setVisibility(View.VISIBLE);
		listBook = (ListView) findViewById(R.id.list_scan_stady);
		addBook = (Button) findViewById(R.id.btn_add_all_books);
		addBook.setVisibility(View.VISIBLE);
		cancelScanButton = (Button) findViewById(R.id.btn_cancel_scan);
		adapter = new MyStudyScanAdapter(this);
		listBook.setAdapter(adapter);
		btnSearch = (Button) findViewById(R.id.btn_search);
		tempList = new LinkedList<MyStudyScanBookMo>();
		scanAdapter = new ScanBookSelectAdapter(this);
		textTitle.setText(R.string.scan_title);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		cancelScanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyStudyScanActivity.this, MyStudyScanResultActivity.class);
				startActivityForResult(intent, REQUEST_ENTER_SEARCH);

			}
		});

		addBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestRecordBooks();
			}
		});

		textSelectPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_PICK on external images returns a content URI, which onActivityResult
				// turns into a file path.
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, REQUEST_CODE); // 采用ForResult打开
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENTER_SEARCH) {
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("data")) {
					initScanner();
					isRescan = false;
					MyStudyScanBookMo book = (MyStudyScanBookMo) data.getSerializableExtra("data");
					// Unlike selectBook, a match here only flags the existing entry as re-scanned
					// and the returned book is not added; without a match the book goes to the
					// front. Example: with "Java" in the list, a returned "Java Core" flags "Java"
					// and the order stays the same.
					for (MyStudyScanBookMo t : tempList) {
						if (book.getTitle().contains(t.getTitle())) {
							t.setReScan(true);
							isRescan = true;
						}
					}
					if (!isRescan) {
						tempList.add(0, book);
					}
					adapter.setData(tempList);
					adapter.notifyDataSetChanged();
					// isRescan is shared by every merge path, so it is cleared here for the next
					// merge.
					isRescan = false;
				}
			}
		}

		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String[] proj = { MediaStore.Images.Media.DATA };
				// Only the MediaStore DATA column is requested; when it yields null, the path is
				// resolved through Utils.getPath from the same URI.
				Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
				if (cursor.moveToFirst()) {
					// 最后根据索引值获取图片路径
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					photo_path = cursor.getString(column_index);
					if (photo_path == null) {
						photo_path = Utils.getPath(getApplicationContext(), data.getData());
					}
				}
				cursor.close();
				// Decoding the file and starting the lookup run off the UI thread; the code is
				// stored in curScanBookISBN, which showNsbook reads if the lookup fails.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Result result = scanningImage(photo_path);
						curScanBookISBN = result != null ? result.getText() : null;
						if (curScanBookISBN != null) {
							curScanBookISBN = curScanBookISBN.replace("-", "");
						}
						// Hyphens are stripped first, then only letters and digits of length 10 or
						// 13 pass. For example, "978-7-111-12345-6" becomes "9787111123456", which
						// is 13 characters and is accepted.
						boolean isNum = curScanBookISBN != null && curScanBookISBN.matches("[a-zA-Z0-9]+");
						if (curScanBookISBN != null && !StringUtils.isEmpty(curScanBookISBN) && isNum
								&& (curScanBookISBN.length() == 10 || curScanBookISBN.length() == 13)) {
							showSwipeSuccessSound();
							try {
								apiHelper.scanIsbnToMyStudy(curScanBookISBN);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A Toast needs a Looper, so it is shown from the UI thread and this
							// thread ends.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MyStudyScanActivity.this,
											MyStudyScanActivity.this.getResources().getString(R.string.scan_pic_error), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Back finishes the screen and returns false; every other key goes to CaptureActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else
			return super.onKeyDown(keyCode, event);
		return false;
	}

	private SoundPool soundPool;
	private int soundId;

	/**
	 * Each successful scan releases the previous pool and builds a new one with a single stream.
	 * play runs in the load-complete callback because a sample cannot play until its loading has
	 * finished.
	 */
	private void showSwipeSuccessSound() {
		if (soundPool != null) {
			soundPool.release();
		}

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.saomiao, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(soundId, 1, 1, 1, 0, 1f);
			}
		});
	}

	/**
	 * Releases the pool from the last scan so it does not outlive the activity.
	 */
	@Override
	public void onDestroy() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

	/**
	 * Posted on handler so initScanner runs 5000 ms after each camera decode.
	 */
	private class InitRunnable implements Runnable {
		@Override
		public void run() {
			initScanner();
		}

	}

	private InitRunnable initRunnable;
	private String curScanBookISBN;
	/**
	 * handleMessage does nothing; the handler is only used to post and remove initRunnable on the
	 * thread that created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 由扫描直接设置内容
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The parent handles the decode first, then the text is reduced to an ISBN candidate.
		// Example: "7-5600-1234-X" becomes "756001234X", 10 characters, and is accepted; text
		// containing ':' or '/' fails the pattern and shows scan_error.
		super.handleDecode(result, barcode);

		curScanBookISBN = result.getText();
		curScanBookISBN = curScanBookISBN.replace("-", "");
		boolean isNum = curScanBookISBN.matches("[a-zA-Z0-9]+");
		if (!StringUtils.isEmpty(curScanBookISBN) && isNum
				&& (curScanBookISBN.length() == 10 || curScanBookISBN.length() == 13)) {
			showSwipeSuccessSound();
			try {
				apiHelper.scanIsbnToMyStudy(curScanBookISBN);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both branches schedule initScanner 5000 ms later; removing any pending runnable
			// first keeps only one queued when scans arrive quickly.
			if (initRunnable == null) {
				initRunnable = new InitRunnable();
			}
			handler.removeCallbacks(initRunnable);
			handler.postDelayed(initRunnable, 5000);
		} else {
			Toast.makeText(this, getResources().getString(R.string.scan_error), Toast.LENGTH_SHORT).show();
			if (initRunnable == null) {
				initRunnable = new InitRunnable();
			}
			handler.removeCallbacks(initRunnable);
			handler.postDelayed(initRunnable, 5000);
		}
	}

	/**
	 * Each entry goes to exactly one list: entries with a bookid are sent by id, the rest by ISBN.
	 * Example: [A with bookid 12, B with no bookid and ISBN 9787111123456] sends bookIds [12] and
	 * isbnList [9787111123456]. An empty tempList sends nothing and only shows a prompt.
	 */
	private void requestRecordBooks() {
		List<String> bookIds = new ArrayList<String>();
		List<String> isbnList = new ArrayList<String>();
		if ((tempList != null && tempList.size() > 0)) {
			for (MyStudyScanBookMo t : tempList) {
				if (!StringUtils.isEmpty(t.getBookid())) {
					bookIds.add(t.getBookid());
				} else {
					isbnList.add(t.getIsbn());
				}
			}
			try {
				apiHelper.recordToLibAddToList(AppUtility.getMyStudyMo().getLibid(), bookIds, isbnList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			StringUtils.showMsg(this, "请先扫描图书二维码获取图书信息");
		}

	}

	@Override
	public void onApiReturn(int handle, int success, String message) {
		super.onApiReturn(handle, success, message);
		// For handle 162, a success with an empty message means the lookup results are in
		// AppUtility's scan book list, so selectBook merges them. A success with a message only
		// shows it, and any other success value adds a placeholder via showNsbook.
		if (handle == 162) {
			if (success == 1) {
				if (message != null && !"".equals(message)) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				} else {
					selectBook();
				}
			} else {
				showNsbook();
			}

		} else if (handle == 178) {
			// On success, the caller receives RESULT_OK and this screen closes.
			if (success == 1) {
				finish_result = RESULT_OK;
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				setResult(finish_result);
				finish();
			} else {
				StringUtils.showMsg(this, message);
			}
		}
	}

	/**
	 * Reads the books from AppUtility.getMyStudyScanBookMos(). Several open a dialog to pick one,
	 * exactly one is merged at once, and an empty list changes nothing. A merge that finds an
	 * entry whose title the new title contains removes that entry (the last one if several match)
	 * and puts the new book at the front, flagged as re-scanned. Example: with [Java, C], a picked
	 * "Java Core" matches Java at index 0, so the list becomes [Java Core (re-scan), C].
	 */
	private void selectBook() {
		List<MyStudyScanBookMo> temp = AppUtility.getMyStudyScanBookMos().getBooks();
		if (temp.size() > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View view = getLayoutInflater().inflate(R.layout.layout_mystudy_scan_select_dialog, null);
			ListView listSelect = (ListView) view.findViewById(R.id.list_select_book);
			listSelect.setAdapter(scanAdapter);
			scanAdapter.setData(temp);
			scanAdapter.notifyDataSetChanged();
			Button btn = (Button) view.findViewById(R.id.btn_dialog_cancel);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initScanner();
					dilaog.dismiss();
				}
			});

			listSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					dilaog.dismiss();
					isRescan = false;
					MyStudyScanBookMo book = temp.get(position);
					int index = 0;
					for (MyStudyScanBookMo t : tempList) {
						if (book.getTitle().contains(t.getTitle())) {
							t.setReScan(true);
							isRescan = true;
							index = tempList.indexOf(t);
						}
					}
					if (!isRescan) {
						tempList.add(0, temp.get(position));
					} else {
						tempList.remove(index);
						book.setReScan(isRescan);
						tempList.add(0, book);
					}
					adapter.setData(tempList);
					adapter.notifyDataSetChanged();
					isRescan = false;
				}
			});

			dilaog = builder.setView(view).create();
			// With back and outside taps disabled, the dialog closes only through its cancel
			// button or by picking a book.
			dilaog.setCancelable(false);
			dilaog.setCanceledOnTouchOutside(false);
			dilaog.show();
		} else if (temp.size() == 1) {
			MyStudyScanBookMo book = temp.get(0);
			int index = 0;
			for (MyStudyScanBookMo t : tempList) {
				if (book.getTitle().contains(t.getTitle())) {
					t.setReScan(true);
					isRescan = true;
					index = tempList.indexOf(t);
				}
			}
			if (!isRescan) {
				tempList.add(0, book);
			} else {
				tempList.remove(index);
				book.setReScan(isRescan);
				tempList.add(0, book);
			}
			adapter.setData(tempList);
			adapter.notifyDataSetChanged();
			isRescan = false;
		}
	}

	/**
	 * Builds a placeholder with no bookid for the code in curScanBookISBN and merges it by ISBN
	 * instead of title. Scanning the same unknown code twice therefore replaces the older
	 * placeholder and moves it to the front.
	 */
	private void showNsbook() {
		MyStudyScanBookMo book = new MyStudyScanBookMo();
		book.setBookid(null);
		book.setTitle("未识别");
		book.setIsbn(curScanBookISBN);
		int index = 0;
		for (MyStudyScanBookMo t : tempList) {
			if (book.getIsbn().contains(t.getIsbn())) {
				t.setReScan(true);
				isRescan = true;
				index = tempList.indexOf(t);
			}
		}
		if (!isRescan) {
			tempList.add(0, book);
		} else {
			tempList.remove(index);
			book.setReScan(isRescan);
			tempList.add(0, book);
		}
		adapter.setData(tempList);
		adapter.notifyDataSetChanged();
		isRescan = false;
	}

	/**
	 * Set during a merge when a matching entry is found; every merge path resets it to false at
	 * the end.
	 */
	private boolean isRescan;

	/**
	 * Returns null for an empty path, an unreadable image or an image with no decodable code.
	 */
	protected Result scanningImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true; // 先获取原大小
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; // 获取新的大小
		// Aims for a height near 200 px. Example: a 1000 px image gives 5, which BitmapFactory
		// rounds down to the power of two 4, so it decodes at 250 px. Images shorter than 200 px
		// give 0, which is clamped to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
		if (scanBitmap == null) {
			return null;
		}
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		Reader reader = new MultiFormatReader();
		Result result = null;
		// A not-found, checksum or format failure leaves result null, which both callers treat as
		// a bad image.
		try {
			result = reader.decode(bitmap1, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return result;
	}
}
