/*
 * Screen where the user fills in details for a book whose ISBN was not recognised, optionally
 * attaches a cropped cover photo, and submits it. At start it reads the ISBN from the intent extra
 * "data" and asks the ApiHelper for any existing edit data; when reply 174 succeeds, updateUI
 * copies the fields of the EditIsbnInfo held from AppUtility into the form. A photo goes camera or
 * gallery, then the crop activity, then a decoded bitmap, with filePath shared through every step.
 * Submit validates the form, Base64-encodes the bitmap and sends everything; reply 170 reports the
 * outcome.
 */
package com.renlavan.book.share.activity.mystudy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.PQuery;
import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.EditIsbnInfo;
import com.renlavan.book.share.data.UnKnownISBN;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class EditUnrecoginzedBookActivity extends MyActivity implements
		View.OnClickListener {

	private ImageView btnBack;
	private ImageView imageBook;
	private TextView textTitle;
	private TextView textBookIsbn;
	private EditText editBookTitle;
	private EditText editBookAuther;
	private EditText editBookSize;
	private EditText editBookPage;
	private EditText editBookPrice;
	private EditText editBookPublisher;
	private EditText editBookPublishTime;
	private EditText editBookDis;
	private ProgressBar progress;
	private LinearLayout btnBookImage;
	private LinearLayout layoutGetPhoto;
	private Button btnCamara;// 拍照
	private Button btnGallery;// 图库选取
	private Button btnCancel;// 取消
	/**
	 * Chosen before the camera or gallery is launched. It is the camera's output file, the
	 * fallback source when a result carries no Uri, the crop output, and the file decoded
	 * afterwards.
	 */
	private String filePath;
	private Button btnSubmit;
	private String isbn;
	private ApiHelper apihelper;
	private EditIsbnInfo editIsbnInfo;
	/**
	 * Used only by updateUI to load the cover image into image_edit_book while progressBar shows.
	 */
	private PQuery aq;

	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 2;
	/**
	 * onActivityResult tells the three started activities apart by these codes. Gallery and camera
	 * both lead into the crop step, and the crop returns with code 3.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 3;

	/**
	 * Cropped cover picture. checkData encodes it for upload, and onDestroy recycles it.
	 */
	private Bitmap bgBitmap;
	/**
	 * Mirrors whether layoutGetPhoto is visible, so the back key can close the overlay instead of
	 * leaving the screen.
	 */
	private boolean isShow = false;
	@Override
	protected void init(Bundle savedInstanceState) {
		// The content view must be set before findView looks up views. initData needs textTitle
		// and progress from findView, so the order matters.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();

	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_edit_unrecoginzed_isbn;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		editBookTitle = (EditText) findViewById(R.id.edit_book_name);
		editBookAuther = (EditText) findViewById(R.id.edit_book_auther);
		editBookPublisher = (EditText) findViewById(R.id.edit_book_publisher);
		editBookPublishTime = (EditText) findViewById(R.id.edit_book_publish_time);
		textBookIsbn = (TextView) findViewById(R.id.edit_book_isbn);
		editBookPage = (EditText) findViewById(R.id.edit_book_page);
		editBookPrice = (EditText) findViewById(R.id.edit_book_price);
		editBookSize = (EditText) findViewById(R.id.edit_book_size);
		btnBookImage = (LinearLayout) findViewById(R.id.btn_edit_book);
		imageBook = (ImageView) findViewById(R.id.image_edit_book);
		editBookDis = (EditText) findViewById(R.id.edit_book_dis);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		layoutGetPhoto = (LinearLayout) findViewById(R.id.layout_get_photo);
		btnCamara = (Button) findViewById(R.id.btn_take_photo);
		btnGallery = (Button) findViewById(R.id.btn_gallery);
		btnCancel = (Button) findViewById(R.id.btn_cancle);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		aq = new PQuery(this);

	}

	private void initData() {
		this.getActionBar().hide();
		textTitle.setText(R.string.edit_unrecoginzed_title);
		apihelper = new ApiHelper(this, this, progress);
		Intent intent = getIntent();
		// The reference is taken before the query is sent. updateUI later reads this same object
		// rather than fetching it again.
		editIsbnInfo = AppUtility.getEditIsbnInfo();
		// Without the extra or with a null ISBN, no query is made and isbn stays null, which
		// checkData then submits as is.
		if (intent != null && intent.hasExtra("data")) {
			UnKnownISBN unknowISBN = (UnKnownISBN) intent
					.getSerializableExtra("data");
			if (unknowISBN != null) {
				isbn = unknowISBN.getIsbn();
				if (isbn != null) {
					textBookIsbn.setText(isbn);
					requestEditInformation(isbn);
				}
			}
		}

	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnBookImage.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnCamara.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Any touch on the overlay hides it. Returning false leaves the event unconsumed, so
		// normal handling continues.
		layoutGetPhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_edit_book:
			layoutGetPhoto.setVisibility(View.VISIBLE);
			isShow = true;
			break;
		case R.id.btn_submit:
			checkData();
			break;
		case R.id.btn_menu_left:
			this.finish();
			break;
		case R.id.btn_take_photo:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				// The path is set before launch so the camera, the crop step and the decode step
				// all refer to the same file.
				filePath = Utils.initImagePath(this,
						Utils.backgroudPhoto);
				// 用来保存拍摄的照片
				File out = new File(filePath);
				Uri uri = Uri.fromFile(out);
				// 启动摄像头的Intent
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the photo is written to filePath and the result intent
				// may carry no data Uri; that is why onActivityResult falls back to the file.
				intentFromCapture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "无法启动相机", Toast.LENGTH_SHORT).show();
			}
			break;
		// 点击相册
		case R.id.btn_gallery:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				// Only the crop output will be written here; the picked image itself is read
				// through the Uri returned by the gallery.
				filePath = Utils.initImagePath(this,
						Utils.backgroudPhoto);
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
			}
			break;
		// 点击取消
		case R.id.btn_cancle:
			Utils.hideKeyboard(this);
			layoutGetPhoto.setVisibility(View.GONE);
			isShow = false;
			break;
					
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so cancelling any step leaves the current
		// picture unchanged.
		switch (requestCode) {
		// 如果是直接从相册获取
		case IMAGE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Uri uri = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					// No Uri came back, so the file at filePath is used as the crop source.
					uri = Uri.fromFile(new File(filePath));
				}
				startPhotoZoom(uri);
			}
			break;
		// 如果是调用相机拍照时
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK
					&& FileUtils.checkSaveLocationExists()) {
				Uri uri = null;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = Uri.fromFile(new File(filePath));
				}
				startPhotoZoom(uri);
			}
			break;
		// 取得裁剪后的图片
		case RESULT_REQUEST_CODE:
			if (resultCode == RESULT_OK) {

				// The crop was asked to write to filePath with return-data false, so the picture
				// is read from that file, not from the intent.
				Uri imageUri = Uri.parse("file:///" + filePath);
				// The result is null if the file cannot be opened. bgBitmap then becomes null and
				// the submit sends no picture.
				Bitmap photo = decodeUriAsBitmap(imageUri);

				bgBitmap = photo;
				Drawable drawable = new BitmapDrawable(photo);
				imageBook.setImageDrawable(drawable);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the Uri through the ContentResolver and decodes it. It returns null when the file is
	 * not found, and the finally block closes the stream on every path.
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
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bgBitmap != null) {
			// Frees the bitmap's pixel memory when the screen goes away and drops the reference.
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	/**
	 * 开始进行照片裁剪操作
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		if (uri == null) {
			return;
		}
		// The crop output target. In the camera case it is also the source file, so the cropped
		// image replaces the original photo.
		Uri imageUri = Uri.parse("file:///" + filePath);
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			// aspectX aspectY：裁剪比例
			intent.putExtra("aspectX", 105);
			intent.putExtra("aspectY", 135);

			// outputX outputY：裁剪时图片的大小
			intent.putExtra("outputX", 315);
			intent.putExtra("outputY", 405);
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("scaleUpIfNeeded", true);// if the crop
														// aspect is larger
														// than the size of
														// the image, scale
														// up the image to
														// match the required
														// output size
														// scales the image
														// such that the
														// output is at least
														// the given size
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("output", imageUri);
			// The crop result is not put into the intent; RESULT_REQUEST_CODE handling reads it
			// from the output file instead.
			intent.putExtra("return-data", false);
			startActivityForResult(intent, RESULT_REQUEST_CODE);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法裁剪图片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only closes an open photo overlay. Otherwise the screen reports
		// RESULT_OK and finishes. Other keys fall through with no action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow) {
				isShow = false;
				layoutGetPhoto.setVisibility(View.GONE);
			} else {
				setResult(RESULT_OK);
				EditUnrecoginzedBookActivity.this.finish();
			}
		}
		return false;
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// 170: submit edited content
		if (handle == 170) {
			if (success == 1) {
				Toast.makeText(this, "编辑内容已提交成功，正在等待图书馆审核", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}

		}
		// 174: query edit information for an ISBN
		if (handle == 174) {
			// Only a successful lookup fills the form; otherwise the fields stay as they are.
			if (success == 1) {
				updateUI();
			}
		}

	}

	/**
	 * Title, author and publisher are required and are checked in that order; only the first
	 * problem is shown and focused. Page, price and size may be empty, but a value equal to zero
	 * is rejected, so "0" and "0.0" both fail.
	 */
	private void checkData() {
		String BookName = editBookTitle.getText().toString();
		String AutherName = editBookAuther.getText().toString();
		String PublisherName = editBookPublisher.getText().toString();
		String PublishTime = editBookPublishTime.getText().toString();
		String BookPage = editBookPage.getText().toString();
		String BookPrice = editBookPrice.getText().toString();
		String BookSize = editBookSize.getText().toString();
		String BookDis = editBookDis.getText().toString();

		if (TextUtils.isEmpty(BookName)) {
			Toast.makeText(this, "请输入书名", Toast.LENGTH_SHORT).show();
			editBookTitle.requestFocus();
		} else if (TextUtils.isEmpty(AutherName)) {
			Toast.makeText(this, "请输入作者", Toast.LENGTH_SHORT).show();
			editBookAuther.requestFocus();
		} else if (TextUtils.isEmpty(PublisherName)) {
			Toast.makeText(this, "请输入出版社", Toast.LENGTH_SHORT).show();
			editBookPublisher.requestFocus();
		} else if (!TextUtils.isEmpty(BookPage)
				&& Double.valueOf(BookPage) == 0) {
			Toast.makeText(this, "请重新输入图书页数，图书的页数必须大于0", Toast.LENGTH_SHORT)
					.show();
			editBookPage.requestFocus();
		} else if (!TextUtils.isEmpty(BookPrice)
				&& Double.valueOf(BookPrice) == 0) {
			Toast.makeText(this, "请重新输入图书价格，图书的价格必须大于0", Toast.LENGTH_SHORT)
					.show();
			editBookPrice.requestFocus();
		} else if (!TextUtils.isEmpty(BookSize)
				&& (Double.valueOf(BookSize) == 0)) {
			Toast.makeText(this, "请重新输入图书大小，图书的大小必须大于0", Toast.LENGTH_SHORT)
					.show();
			editBookSize.requestFocus();
		} else {
			// Stays null when no picture was cropped, so the request is sent without an image.
			String pic = null;
			if (bgBitmap != null) {
				byte[] photoByte = FileUtils.Bitmap2Bytes(bgBitmap);
				// Base64.DEFAULT inserts a line break every 76 output characters.
				pic = Base64.encodeToString(photoByte, Base64.DEFAULT);
			}
			requestUnrecoginzedBook(BookName, AutherName, PublisherName,
					PublishTime, isbn, BookPage, BookPrice, BookSize, pic,
					BookDis);
		}
	}

	private void requestUnrecoginzedBook(String bookname, String authername,
			String publishername, String publishtime, String bookisbn,
			String bookpage, String bookprice, String booksize, String pic,
			String bookdis) {
	
		// A JSONException is only printed, so the form stays open with no message to the user.
		try {
			apihelper.requestUnrecoginzedBook(bookname, authername,
					publishername, publishtime, bookisbn, bookpage, bookprice,
					booksize, pic, bookdis);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void requestEditInformation(String Isbn) {
	
		try {
			apihelper.queryEditIsbn(Isbn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only fields with a non-null value are overwritten, so anything else the user typed is kept.
	 */
	private void updateUI() {
		if (editIsbnInfo.getTitle() != null) {
			editBookTitle.setText(editIsbnInfo.getTitle());
		}
		if (editIsbnInfo.getAuthor() != null) {
			editBookAuther.setText(editIsbnInfo.getAuthor());
		}
		if (editIsbnInfo.getPublisher() != null) {
			editBookPublisher.setText(editIsbnInfo.getPublisher());
		}
		if (editIsbnInfo.getPubdate() != null) {
			editBookPublishTime.setText(editIsbnInfo.getPubdate());
		}
		if (editIsbnInfo.getIsbn() != null) {
			textBookIsbn.setText(editIsbnInfo.getIsbn());
		}
		if (editIsbnInfo.getPage() != null) {
			editBookPage.setText(editIsbnInfo.getPage());
		}
		if (editIsbnInfo.getPrice() != null) {
			editBookPrice.setText(editIsbnInfo.getPrice());
		}
		if (editIsbnInfo.getBooksize() != null) {
			editBookSize.setText(editIsbnInfo.getBooksize());
		}
		String sImage = editIsbnInfo.getBookjpgb();
		// Only a non-empty path starting with "/" is loaded. For example, "/c/x.jpg" becomes host
		// + "/pics/htdocs//c/x.jpg", with a double slash because the format already adds one.
		if (sImage != null && !sImage.equals("") && sImage.startsWith("/")) {
			String imgUrl = String.format("%s/pics/htdocs/%s",
					"https://library.example", sImage);
			aq.id(R.id.image_edit_book).progress(R.id.progressBar)
					.image(imgUrl, false, false);
		} else {
			// Shows the bundled no_img picture when the server gave no usable path.
			aq.id(R.id.image_edit_book).progress(R.id.progressBar)
					.image(R.drawable.no_img);
		}
		if (editIsbnInfo.getSummary() != null) {
			editBookDis.setText(editIsbnInfo.getSummary());
		}

	}

}
