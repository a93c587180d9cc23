/*
 * Creates or edits a book list (name, background picture and description) and submits it through
 * ApiHelper.addEditBookList. When a MyStudyBookList arrives in the "bookList" extra, its name,
 * description and picture prefill the form and its shelf id is sent; otherwise an empty shelf id
 * is sent. The name comes back from EditInfonActivity. A picture from the camera or gallery goes
 * through the system crop activity into filePath, is decoded into bgBitmap, and is Base64-encoded
 * at submit time. Handle 173 in onApiReturn closes the screen on success.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.adapter.MyListBooksAdapter;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AddMyListActivity extends MyActivity implements View.OnClickListener {
	private ImageView btnBack;
	private TextView textTitle;
	private ImageView btnSubmit;

	private LinearLayout btnListBackgroud; // 更换背景
	private ImageView imageListBackgroud;

	private LinearLayout btnListName; // 书单名称
	private TextView textListName;

	private GridView listBooks;
	private MyListBooksAdapter listBookAdapter;

	private EditText editDis; // 书单描述
	private LinearLayout layoutGetPhoto;
	private Button btnCamara;
	private Button btnGallery;
	private Button btnCancel;
	/**
	 * Set when the camera or gallery is chosen; the camera and the crop step both write their
	 * output to this file, so it must be set before their results return.
	 */
	private String filePath;
	/**
	 * The picture sent on submit; null means no picture is sent. It is recycled in onDestroy.
	 */
	private Bitmap bgBitmap;
	/**
	 * Tracks whether the photo chooser panel is open; the back key closes the panel first when it
	 * is.
	 */
	private boolean isShow = false;
	/**
	 * The four request codes are distinct so that onActivityResult can route each returning
	 * activity.
	 */
	private static final int REQUEST_LIST_NAME = 4;
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int RESULT_REQUEST_CODE = 3;
	private ApiHelper apihelper;
	private ProgressBar progress;
	private MyStudyBookList bookList;
	private int finish_result = Activity.RESULT_CANCELED;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(getContainerView());
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("bookList")) {
			bookList = (MyStudyBookList) intent.getSerializableExtra("bookList");
		}
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_add_my_book_list;
	}

	private void findView() {
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnSubmit = (ImageView) findViewById(R.id.btn_menu_right);
		btnListBackgroud = (LinearLayout) findViewById(R.id.btn_add_my_book_list_image);
		imageListBackgroud = (ImageView) findViewById(R.id.image_add_my_book_list);
		btnListName = (LinearLayout) findViewById(R.id.btn_add_my_book_list_name);
		textListName = (TextView) findViewById(R.id.text_add_book_list_name);
		listBooks = (GridView) findViewById(R.id.grid_add_my_book_list);
		editDis = (EditText) findViewById(R.id.edit_book_list_dis);
		layoutGetPhoto = (LinearLayout) findViewById(R.id.layout_get_photo);
		btnCamara = (Button) findViewById(R.id.btn_take_photo);
		btnGallery = (Button) findViewById(R.id.btn_gallery);
		btnCancel = (Button) findViewById(R.id.btn_cancle);
		progress = (ProgressBar) findViewById(R.id.progressBar);
	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("我的书单");
		btnSubmit.setImageResource(R.drawable.done);
		btnSubmit.setVisibility(View.VISIBLE);
		apihelper = new ApiHelper(AddMyListActivity.this, this, progress);
		listBookAdapter = new MyListBooksAdapter(this, this);
		listBooks.setAdapter(listBookAdapter);
		if (bookList != null) {
			textListName.setText(bookList.getShelfname());
			String sImage = bookList.getPic();
			if (sImage != null && !sImage.equals("")) {
				// The remote picture path is built from a fixed host, "/pics/htdocs/" and the
				// stored name. Loading is asynchronous, so bgBitmap is set only on completion; if
				// the load fails, it stays null and a submit sends no picture.
				String imgUrl = String.format("%s/pics/htdocs/%s",
						"https://books.example",sImage);
				ImageLoader.getInstance().loadImage(
						imgUrl,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								imageListBackgroud.setImageBitmap(loadedImage);
								bgBitmap = loadedImage;
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				imageListBackgroud.setImageResource(R.drawable.no_img);
			}
			editDis.setText(bookList.getDescription());
		}
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnListBackgroud.setOnClickListener(this);
		btnListName.setOnClickListener(this);
		btnCamara.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Any touch on the panel hides it; returning false leaves the event unconsumed.
		layoutGetPhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				return false;
			}
		});
	}

	/**
	 * The name is required and the description may be empty. The picture is encoded with
	 * Base64.DEFAULT, and a new list sends an empty shelf id.
	 */
	private void checkData() {
		String name = textListName.getText().toString(); // 名称
		String desc = editDis.getText().toString(); // 描述
		if (name != null && !"".equals(name)) {
			String pic = null;
			if (bgBitmap != null) {
				pic = Base64.encodeToString(
						FileUtils.Bitmap2Bytes(bgBitmap), Base64.DEFAULT);
			}
			String shelId = "";
			if (bookList != null) {
				shelId = bookList.getShelfid();
			}
			reqestAddEditBookList(
					shelId,
					AppUtility.getMyStudyMo().getLibid(),
					name, pic, desc);
		} else {
			StringUtils.showMsg(AddMyListActivity.this, "请输入书单名称");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_add_my_book_list_image:
			layoutGetPhoto.setVisibility(View.VISIBLE);
			isShow = true;
			break;// 列表背景
		case R.id.btn_add_my_book_list_name:
			Intent intentName = new Intent(this, EditInfonActivity.class);
			intentName.putExtra("title", "编辑书单名称");
			intentName.putExtra("hint", "请输入书单名称（16字以内）");
			intentName.putExtra("flag", 1);
			// The current name is passed along only when one exists, so the editor starts empty
			// for a new list.
			if (!TextUtils.isEmpty(textListName.getText())) {
				intentName.putExtra("name", textListName.getText());
			}
			startActivityForResult(intentName, REQUEST_LIST_NAME);
			break;
		case R.id.btn_menu_right:
			checkData();
			break;
		case R.id.btn_take_photo:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				// The target file is prepared before launching the camera, which writes the full
				// image there through EXTRA_OUTPUT; any exception is swallowed and nothing opens.
				filePath = Utils
						.initImagePath(this, Utils.backgroudPhoto);
				File out = new File(filePath);
				Uri uri = Uri.fromFile(out);
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			} catch (Exception e) {
			}
			break;
		case R.id.btn_gallery:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				// The gallery does not write to this path, but it is needed later as the crop
				// output file.
				filePath = Utils
						.initImagePath(this, Utils.backgroudPhoto);
				// 从相册取
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			} catch (Exception e) {
			}
			break;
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
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Uri uri;
				// If the gallery returns no URI, the file at filePath is used instead.
				if (data != null && data.getData() != null)
					uri = data.getData();
				else {
					File f = new File(filePath);
					uri = Uri.fromFile(f);
				}
				startPhotoZoom(uri);
			}
			break;
		case CAMERA_REQUEST_CODE:
			// A camera result is used only when FileUtils.checkSaveLocationExists returns true.
			if (resultCode == RESULT_OK && FileUtils.checkSaveLocationExists()) {
				Uri uri;
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					File f = new File(filePath);
					uri = Uri.fromFile(f);
				}
				startPhotoZoom(uri);
			}
			break;
		case RESULT_REQUEST_CODE:
			// 得到裁切加工之后的父预览图~~
			if (resultCode == RESULT_OK) {
				// The cropped image is read back from filePath, where startPhotoZoom told the crop
				// activity to write it.
				Uri imageUri = Uri.parse("file:///"
						+ filePath);
				Bitmap photo = decodeUriAsBitmap(imageUri);
				bgBitmap = photo;
				Drawable drawable = new BitmapDrawable(photo);
				imageListBackgroud.setImageDrawable(drawable);
			}
			break;
		case REQUEST_LIST_NAME:
			if (resultCode == RESULT_OK && data != null
					&& data.hasExtra("info")) {
				String listName = data.getStringExtra("info");
				textListName.setText(listName);
			}
			break;
		}
	}

	/**
	 * Opens the URI through the content resolver and returns null if the file is missing or cannot
	 * be decoded; the stream is closed in every case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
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
		// Recycling frees the pixel memory of the picture that was prepared or loaded.
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	/**
	 * 通过裁切生成档
	 */
	private void startPhotoZoom(Uri uri) {
		// A null URI does nothing. The aspect ratio of 105:135 matches the 315 by 405 output,
		// which is three times each side. With return-data false, the result is written to
		// filePath instead of being returned in the intent.
		if (uri != null) {
			Uri imageUri = Uri.parse("file:///"
					+ filePath);

			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 105);
				intent.putExtra("aspectY", 135);
				intent.putExtra("outputX", 315);
				intent.putExtra("outputY", 405);
				intent.putExtra("noFaceDetection", true);
				intent.putExtra("scaleUpIfNeeded", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.putExtra("return-data", false);
				startActivityForResult(intent, RESULT_REQUEST_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				StringUtils.showMsg(AddMyListActivity.this, "无法裁剪图片");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open photo panel; the next finishes with RESULT_OK. Every
		// key returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow) {
				isShow = false;
				layoutGetPhoto.setVisibility(View.GONE);
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}

		}
		return false;
	}

	private void reqestAddEditBookList(String shelfid, String libid,
			String shelfname, String pic, String desc) {
		// Exceptions are swallowed, so a failed call shows no message.
		try {
			apihelper.addEditBookList(shelfid, libid, shelfname, pic, desc);
		} catch (Exception e) {

		}
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		super.onApiReturn(handle, success, string);
		// On success, the screen finishes with RESULT_OK; on failure, it shows an error and stays
		// open so the user can resubmit.
		if (handle == 173) {
			if (success == 1) {
				finish_result = Activity.RESULT_OK;
				StringUtils.showMsg(this, R.string.save_my_study_success);
				setResult(finish_result);
				finish();
			} else {
				StringUtils.showMsg(this, R.string.save_my_study_faile);
			}
		}
	}
}
