/*
 * Builds a form for listing a scanned book for sale: fields start from the first entry of the
 * scanned book list, the user adds details and pictures, and checkData sends everything through
 * apiHelper. Pictures come from the camera or gallery, pass through a system crop activity that
 * writes to filePath, and are appended to layoutAddPic as thumbnails, with the add button kept
 * last. The first child of layoutAddPic is treated as the cover: isSetBookCover moves a thumbnail
 * there, and checkData Base64-encodes its bitmap. filePath is shared by the click handlers,
 * startPhotoZoom and onActivityResult, so a camera or gallery click must set it before any result
 * arrives.
 */
package com.renlavan.book.share.activity.salebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.mystudy.ChooseBookClassActivity;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.MyGoodsBookMos;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;

public class AddGoodsInformationActivity extends MyActivity implements
		OnClickListener {

	/**
	 * Set in checkData only when the stock text parses as an int.
	 */
	private int stockNum;
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	/**
	 * Request code for the crop result; the class chooser uses the literal 5 instead of a named
	 * constant.
	 */
	private static final int RESULT_REQUEST_CODE = 3;

	/**
	 * These flags choose the crop proportions in startPhotoZoom; when neither is true, no aspect
	 * or output size extras are sent.
	 */
	private boolean isHeaderPhoto = false;
	private boolean isBackgroudPhoto = false;

	private String title;
	private String author;
	private String catename;
	private String summary;
	private String isbn;
	private String price;
	private String page;
	private String pubdate;
	private String pingXiang;
	private String pingXiangDesc;
	private String zhuangDing;
	private String salePrice;
	private String pointPrice;
	private String productNo;
	/**
	 * Reset to "" on each checkData call, then filled only if the cover has a bitmap.
	 */
	private String imageCover = "";
	/**
	 * Items of the pingXiang dialog; the chosen entry's text is copied to textBookPingXiang and
	 * read back in checkData.
	 */
	private String[] pingXiangData = { "十品", "九五品", "九品", "八五品", "八品", "七五品",
			"七品", "六五品", "六品", "五品", "四品" };
	private String[] zhuangDingData = { "平装", "硬精装", "软精装", "其他" };
	private String publisher;
	private String[] images = { "", "", "", "", "", "", "", "", "", "" };

	private int choosePos = -1;
	/**
	 * File for the current pick: the crop output is written here, and it is also the source used
	 * when a result carries no URI.
	 */
	private String filePath;
	private ProgressBar progress;
	private ImageView btnBack;
	private List<MyGoodsBookMos> books;
	private TextView textBookClass;
	private EditText editBookName;
	private EditText editBookAuther;
	private EditText editBookIsbn;
	private EditText editBookPublish;
	private EditText editBookPublishTime;
	private TextView textBookZhuangding;
	private TextView textTitle;
	private TextView textBookPingXiang;
	private EditText editBookPrice;
	private EditText editBookStore;
	private EditText editBookPage;
	private EditText editBookSalePrice;
	private EditText editBookPingiXiangDes;
	private EditText editBookSummary;
	private LinearLayout layoutShowNext;
	private FrameLayout layoutAddGoodsNext;
	private LinearLayout layoutShowFirst;
	private LinearLayout layoutZhuangDing;
	private LinearLayout layoutPingXiang;
	private LinearLayout layoutAddPic;
	private LinearLayout layoutClass;
	private LinearLayout layoutGetPhoto;
	private Button btnUpload;
	private ApiHelper apiHelper;
	private ImageView imageAddPic;
	private LayoutInflater layoutInflater;
	private Button btnCamara;
	private Button btnGallery;
	private Button btnCancel;
	private View view;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The order matters: views must be found before initData fills them and setListener
		// attaches handlers to them.
		setContentView(getContainerView());
		findView();
		initData();
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.activity_add_goods;
	}

	private void findView() {
		textTitle = (TextView) findViewById(R.id.text_title);
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textBookClass = (TextView) findViewById(R.id.text_book_class);
		editBookName = (EditText) findViewById(R.id.edit_book_name);
		editBookAuther = (EditText) findViewById(R.id.edit_book_auther);
		editBookIsbn = (EditText) findViewById(R.id.edit_book_isbn);
		editBookPublish = (EditText) findViewById(R.id.edit_book_publish);
		editBookPublishTime = (EditText) findViewById(R.id.edit_book_publish_time);
		textBookZhuangding = (TextView) findViewById(R.id.text_book_zhuangding);
		textBookPingXiang = (TextView) findViewById(R.id.text_book_pingxiang);
		editBookPrice = (EditText) findViewById(R.id.edit_book_price);
		editBookStore = (EditText) findViewById(R.id.edit_book_store);
		editBookPage = (EditText) findViewById(R.id.edit_book_page);
		editBookSalePrice = (EditText) findViewById(R.id.edit_book_sale_price);
		editBookPingiXiangDes = (EditText) findViewById(R.id.edit_book_pingxiang_des);
		editBookSummary = (EditText) findViewById(R.id.edit_text_summary);
		layoutShowNext = (LinearLayout) findViewById(R.id.layout_show_next);
		layoutAddGoodsNext = (FrameLayout) findViewById(R.id.layout_add_goods_next);
		layoutShowFirst = (LinearLayout) findViewById(R.id.layout_show_first);
		layoutZhuangDing = (LinearLayout) findViewById(R.id.layout_book_zhuangding);
		layoutPingXiang = (LinearLayout) findViewById(R.id.layout_pingxiang);
		layoutAddPic = (LinearLayout) findViewById(R.id.layout_add_pic);
		layoutClass = (LinearLayout) findViewById(R.id.layout_book_class);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		layoutGetPhoto = (LinearLayout) findViewById(R.id.layout_get_photo);
		btnCamara = (Button) findViewById(R.id.btn_take_photo);
		btnGallery = (Button) findViewById(R.id.btn_gallery);
		btnCancel = (Button) findViewById(R.id.btn_cancle);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		

	}

	private void initData() {
		getActionBar().hide();
		textTitle.setText("扫描添加");
		apiHelper = new ApiHelper(this, this, progress);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only the first scanned book is used here and later; an empty list throws
		// IndexOutOfBoundsException at get(0).
		books = AppUtility.getMyGoodsScanBookMos().getBooks();
		textBookClass.setText(books.get(0).getCatename());
		editBookName.setText(books.get(0).getTitle());
		editBookAuther.setText(books.get(0).getAuthor());
		editBookPublish.setText(books.get(0).getPublisher());
		editBookPublishTime.setText(books.get(0).getPublishDate());
		editBookIsbn.setText(books.get(0).getIsbn());
		editBookSummary.setText(books.get(0).getSummary());

		imageAddPic = new ImageView(this);
		// Sizes are in dp converted to pixels; at density 2.0 the button is 120 by 120 px with 20
		// px padding.
		float scale = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams((int) (60 * scale),
				(int) (60 * scale));
		imageAddPic.setLayoutParams(l);
		imageAddPic.setImageDrawable(getResources().getDrawable(
				R.drawable.add_photo));
		imageAddPic.setPadding((int) (10 * scale), (int) (10 * scale),
				(int) (10 * scale), (int) (10 * scale));
		imageAddPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layoutGetPhoto.setVisibility(View.VISIBLE);
			}
		});

		// The scanned cover goes in first, so it sits at index 0 and is the cover until another
		// picture is moved there, with the add button after it.
		layoutAddPic.addView(getImageView());
		layoutAddPic.addView(imageAddPic);

	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		layoutShowNext.setOnClickListener(this);
		layoutShowFirst.setOnClickListener(this);
		layoutZhuangDing.setOnClickListener(this);
		layoutPingXiang.setOnClickListener(this);
		layoutClass.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		btnCamara.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// A touch on the chooser overlay hides it; returning false leaves the event unconsumed.
		layoutGetPhoto.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layoutGetPhoto.setVisibility(View.GONE);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_book_class:
			Intent intent = new Intent(this, ChooseBookClassActivity.class);
			// Request code 5 is answered in onActivityResult, which reads the "class" extra into
			// textBookClass.
			startActivityForResult(intent, 5);
			break;
		case R.id.layout_book_zhuangding:
			showZhuangDingDialog();
			break;
		case R.id.layout_pingxiang:
			showPingXiangDialog();
			break;
		case R.id.layout_show_next:
			layoutAddGoodsNext.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_upload:
			upLoadBookInformation();
			break;
		case R.id.layout_show_first:
			layoutAddGoodsNext.setVisibility(View.GONE);
			break;
		case R.id.btn_menu_left:
			finish();
			break;
		case R.id.btn_take_photo:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				// A fresh path is prepared before launching the camera, which writes the full
				// photo there through EXTRA_OUTPUT; any exception is swallowed with the chooser
				// already hidden.
				filePath = Utils.initImagePath(this, Utils.salePic);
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
				// For the gallery, filePath serves only as crop destination and as fallback
				// source.
				filePath = Utils.initImagePath(this, Utils.salePic);
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

			} catch (Exception e) {
			}
			break;
		case R.id.btn_cancle:
			Utils.hideKeyboard(this);
			layoutGetPhoto.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void upLoadBookInformation() {

		// Upload only delegates; checkData both validates and sends.
		checkData();
	}

	/**
	 * @description：獲取輸入信息
	 */
	private void checkData() {
		title = editBookName.getText().toString();
		author = editBookAuther.getText().toString();
		isbn = editBookIsbn.getText().toString();
		page = editBookPage.getText().toString();
		price = editBookPrice.getText().toString();
		summary = editBookSummary.getText().toString();
		catename = textBookClass.getText().toString();
		pubdate = editBookPublishTime.getText().toString();
		publisher = editBookPublish.getText().toString();
		pingXiang = textBookPingXiang.getText().toString();
		pingXiangDesc = editBookPingiXiangDes.getText().toString();
		zhuangDing = textBookZhuangding.getText().toString();
		salePrice = editBookSalePrice.getText().toString();
		// These two values are fixed here rather than read from the form.
		pointPrice = "5";
		productNo = "";

		ImageView image = (ImageView) (layoutAddPic
				.getChildAt(0).findViewById(R.id.image_book_pic));

		// The first child is the add button when no picture is left
		BitmapDrawable drawable = image != null ? (BitmapDrawable) image.getDrawable() : null;
		// A failed image load or decode leaves a drawable with no bitmap. In that case no cover is
		// encoded and imageCover is sent empty.
		imageCover = "";
		if (drawable != null && drawable.getBitmap() != null) {
			byte[] photoByte = FileUtils.Bitmap2Bytes(drawable.getBitmap());
			imageCover = Base64.encodeToString(photoByte, Base64.DEFAULT);

		}
		// Stock is required: with it empty a toast is shown and nothing is sent; an empty sale
		// price is instead sent as "0".
		if (StringUtils.isEmpty(editBookStore.getText().toString())) {
			Toast.makeText(this, "请输入库存", Toast.LENGTH_SHORT).show();

		} else {
			if (StringUtils.isEmpty(salePrice)) {
				salePrice = "0";
			}
			// Non-numeric stock or sale price text is caught by the try below.
			try {
				stockNum = Integer.valueOf(editBookStore.getText().toString());
				MyGoodsBookMos book = books.get(0);
				// BigDecimal keeps the text exactly, so "12.50" stays 12.50; text such as "abc"
				// throws NumberFormatException, handled below.
				BigDecimal salePriceValue = new BigDecimal(salePrice);
				BigDecimal pointPriceValue = new BigDecimal(pointPrice);
				// The server's reply arrives later through onApiReturn.
				apiHelper.addBookOnSaleInformation(0L, Long.valueOf(book.getBookid()), title,
						author, String.valueOf(book.getBooksize()), isbn, page,
						price, summary, catename, pubdate, publisher,
						pingXiang, pingXiangDesc, zhuangDing, salePriceValue,
						pointPriceValue, stockNum, productNo, imageCover,
						"","","","","","","","","","");
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入有效数字", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void showZhuangDingDialog() {
		Builder builder = new AlertDialog.Builder(this);

		builder.setItems(zhuangDingData, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {
				// pos indexes the same array given to setItems, so it is always in range.
				textBookZhuangding.setText(zhuangDingData[pos]);
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private void showPingXiangDialog() {
		Builder builder = new AlertDialog.Builder(this);

		builder.setItems(pingXiangData, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {
				textBookPingXiang.setText(pingXiangData[pos]);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private View getImageView() {
		// displayImage fetches the picture in the background and sets it on the view when it
		// arrives.
		String sImage = books.get(0).getBookjpgb();
		// The remote address is formed by inserting the book's image name into a fixed path.
		String imgUrl = String.format("%s/pics/htdocs/%s", "https://books.example", sImage);

		View view = layoutInflater.inflate(R.layout.layout_book_sale_pic, null);
		ImageView image = (ImageView) view.findViewById(R.id.image_book_pic);
		image.setScaleType(ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(imgUrl, image);
		// The scanned picture opens the same cover or delete dialog as pictures added later.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isSetBookCover(v);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = null;
				// The picked image usually comes back as a URI in data; filePath is used
				// otherwise.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = Uri.fromFile(new File(filePath));
				}

				startPhotoZoom(uri);
			}

			break;

		case CAMERA_REQUEST_CODE:

			if (resultCode == Activity.RESULT_OK) {

				// When checkSaveLocationExists is false the camera result is ignored and no
				// picture is added.
				if (FileUtils.checkSaveLocationExists()) {
					Uri sdUri = null;
					// A camera given EXTRA_OUTPUT may return null data, so the photo is then taken
					// from filePath, as it is when data carries no URI.
					if (data != null && data.getData() != null) {
						sdUri = data.getData();
					} else {
						sdUri = Uri.fromFile(new File(filePath));
					}
					startPhotoZoom(sdUri);
				}
			}
			break;

		case RESULT_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// The cropped image is read from filePath rather than from data, because the crop
				// was asked to write a file and return no data.
				Uri imageUri = Uri.parse("file:///" + filePath);
				// decodeUriAsBitmap returns null when the file cannot be opened, giving a drawable
				// with no bitmap, which checkData treats as having no cover.
				Bitmap photo = decodeUriAsBitmap(imageUri);
				Drawable drawable = new BitmapDrawable(photo);
				view = layoutInflater.inflate(
						R.layout.layout_book_sale_pic, null);
				ImageView image = (ImageView) view
						.findViewById(R.id.image_book_pic);
				// New pictures start without the cover label; only isSetBookCover shows it.
				TextView text = (TextView) view.findViewById(R.id.text_cover);
				text.setVisibility(View.GONE);
				image.setScaleType(ScaleType.CENTER_CROP);
				image.setImageDrawable(drawable);
				layoutAddPic.addView(view);
				// Removing and re-adding the add button keeps it last: [cover, add] plus a picture
				// gives [cover, add, pic], then [cover, pic], and since 2 < 11 it becomes [cover,
				// pic, add]; once 11 pictures are present the button is not put back.
				layoutAddPic.removeView(imageAddPic);
				if(layoutAddPic.getChildCount() < 11){
					layoutAddPic.addView(imageAddPic);
				}
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						isSetBookCover(v);
					}
				});

			}
			break;

		case 5:
			if (resultCode == Activity.RESULT_OK) {
				// data is read without a null check here.
				String className = data.getStringExtra("class");
				textBookClass.setText(className);
			}
			break;
		}

	}

	private void startPhotoZoom(Uri uri) {
		// A null URI starts no crop and adds no picture.
		if (uri != null) {
			Uri imageUri = Uri.parse("file:///" + filePath);
			try {
				// If no activity handles this crop action, the resulting exception is caught and a
				// toast is shown.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				if (isHeaderPhoto) {
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 420);
					intent.putExtra("outputY", 420);
				} else if (isBackgroudPhoto) {
					intent.putExtra("aspectX", 91);
					intent.putExtra("aspectY", 78);
					intent.putExtra("outputX", 455);
					intent.putExtra("outputY", 390);
				}

				intent.putExtra("noFaceDetection", true);
				intent.putExtra("scaleUpIfNeeded", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// With return-data false, the result is only the file at EXTRA_OUTPUT, read back
				// under RESULT_REQUEST_CODE.
				intent.putExtra("return-data", false);
				startActivityForResult(intent, RESULT_REQUEST_CODE);
			} catch (Exception e) {
				Toast.makeText(this, "无法裁剪图片", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns null when the URI cannot be opened; BitmapFactory also yields null for data it
	 * cannot decode; the stream is closed in every case.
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
				}
			}
		}
		return bitmap;
	}

	/**
	 * Item 0 makes v the cover by moving it to index 0, where checkData reads the cover; item 1
	 * removes v from the strip.
	 */
	private void isSetBookCover(final View v) {
		Builder builder = new AlertDialog.Builder(this);
		String[] chooseData = { "设为封面", "删除" };
		builder.setItems(chooseData, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {
				if (pos == 0) {
					// Hide the old cover label first so re-choosing the current cover keeps it shown
					View oldCover = layoutAddPic.getChildAt(0).findViewById(R.id.text_cover);
					if (oldCover != null) {
						oldCover.setVisibility(View.INVISIBLE);
					}
					v.findViewById(R.id.text_cover).setVisibility(View.VISIBLE);
					layoutAddPic.removeView(v);
					layoutAddPic.addView(v,0);
				} else {
					// Deleting the current cover makes the next child the cover, which can be the
					// add button.
					layoutAddPic.removeView(v);
				}
				dialog.dismiss();
			}
		});

		builder.show();

	}

	/**
	 * Any exception from the request is only logged.
	 */
	private void getSaleOrderList() {
		try {
			apiHelper.getSaleOrderList(1, 10, 2, AppUtility.getMyStudyMo()
					.getLibid(), 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onApiReturn(int handle, int result, String string) {
		// Only the message for handle 215 is shown; every other handle is ignored.
		if(handle == 215){
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		}
		
	}
}
