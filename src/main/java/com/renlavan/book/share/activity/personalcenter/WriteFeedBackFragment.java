/*
 * Lets the user write a feedback message with a contact number, optionally attach a photo, and
 * submit them in one API call. Tapping the photo shows a chooser layout. A camera or gallery
 * result goes to the system crop activity, whose returned data becomes photoByte and is shown in
 * imagePhoto. filePath is the temp image path shared by the camera output, the fallback URI when a
 * result carries no data, and setImageToView. Submitting checks the content, and the phone only
 * when no user is cached, before calling submitFeedback. Handle 166 clears the text and toasts the
 * reply, and handle 188 success replaces the contact text.
 */
package com.renlavan.book.share.activity.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavan.book.share.R;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.fragment.SuperFrament;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FileUtils;
import com.renlavan.mylib.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 意见反馈 Fragment
 */
public class WriteFeedBackFragment extends SuperFrament implements
		View.OnClickListener {
	private final static int HANDLER_SUCCESS = 4;
	private final static int HANDLER_FAILED = 5;

	private EditText editPhone, editContent;
	private ImageView imagePhoto;
	private LinearLayout takeImageLayout;
	private Button btnSubmit, btnPhotograph, btnGallery, btnCancle;
	private ProgressBar progress;
    private TextView textContact;

	private View rootView;

	private String resultMsg, errorResult;

	/**
	 * Set before the camera or gallery is launched so onActivityResult and setImageToView can use
	 * it after the round trip.
	 */
	private String filePath;
	/**
	 * Stays null until a crop result arrives and is passed unchanged to submitFeedback, so
	 * feedback without a photo sends null here.
	 */
	private byte[] photoByte;
	private ImageUtils imageUtils;
	private FileUtils fileUtils;

	/**
	 * The three request codes let onActivityResult tell a gallery pick, a camera shot and a crop
	 * result apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int RESULT_REQUEST_CODE = 3;
	ApiHelper apihelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_write_feed_back,
				container, false);
		// Views must be looked up first, since initData writes into editPhone and textContact.
		findViewId();
		initData();
		setListener();

		return rootView;
	}

	public void findViewId() {
		editPhone = (EditText) rootView.findViewById(R.id.edit_feedback_phone);
		editContent = (EditText) rootView.findViewById(R.id.edit_feedback);
		imagePhoto = (ImageView) rootView.findViewById(R.id.info_image_photo);
		btnSubmit = (Button) rootView.findViewById(R.id.btn_feedback_submit);
		takeImageLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_get_photo);
		btnPhotograph = (Button) rootView.findViewById(R.id.btn_take_photo);
		btnGallery = (Button) rootView.findViewById(R.id.btn_gallery);
		btnCancle = (Button) rootView.findViewById(R.id.btn_cancle);
		textContact = (TextView) rootView.findViewById(R.id.text_contact_msg);
		progress = (ProgressBar) rootView.findViewById(R.id.progressbar);
	}

	@Override
	public void setListener() {
		btnSubmit.setOnClickListener(this);
		imagePhoto.setOnClickListener(this);
		btnPhotograph.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}

	@Override
	public void initData() {
		imageUtils = new ImageUtils();
		// The fragment is the callback and the activity the context; progress must already be
		// found so the helper gets a real view.
		apihelper = new ApiHelper(this, getActivity(), progress);
		if (AppUtility.user != null) {
			// A logged-in user's mobile number is prefilled, and check then skips the phone rules
			// for that user.
			editPhone.setText(AppUtility.user.getUserMobile());
		}
		textContact.setText(AppUtility.getMetadataConfig().getContactQQ());
	}

	/**
	 * The context is cast to MyActivity, so callers must pass such an activity; nothing happens
	 * when the window has no focused view.
	 */
	public static void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (((MyActivity) context).getWindow() != null
				&& ((MyActivity) context).getWindow().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow((((MyActivity) context).getWindow()
					.getCurrentFocus().getWindowToken()), 0);
		}

	}

	@Override
	public void onClick(View v) {
		String phone;
		String content;
		Uri uri;

		switch (v.getId()) {
		case R.id.info_image_photo:
			// Shows the camera/gallery/cancel chooser; each of those three buttons hides it again.
			takeImageLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_feedback_submit:
			phone = editPhone.getText().toString();
			content = editContent.getText().toString();
			check(phone, content);
			break;

		case R.id.btn_take_photo:
			hideKeyboard(getActivity());
			try {
				takeImageLayout.setVisibility(View.GONE);
				filePath = ImageUtils.initImagePath(getActivity(), "temp.png");
				File out = new File(filePath);
				uri = Uri.fromFile(out);
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the image to filePath, so the returned
				// Intent may carry no data; the result handler falls back to that file.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			} catch (Exception e) {
				StringUtils.showMsg(getActivity(), "无法启动相机！");
			}

			break;

		case R.id.btn_gallery:
			hideKeyboard(getActivity());
			try {
				takeImageLayout.setVisibility(View.GONE);
				filePath = ImageUtils.initImagePath(getActivity(), "temp.png");
				Intent intentFromGallery = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// A failure here is ignored without a message, unlike the camera branch.
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			} catch (Exception e) {
			}
			break;

		case R.id.btn_cancle:
			takeImageLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void startPhotoZoom(Uri uri) {
		if (uri != null) { // 如果当前选择的图片Uri存在，那么调用系统自带的图片剪切处理
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				// The crop is 1:1, scaled to 100x100 PNG, and return-data asks for the image
				// inside the result Intent, which is why the crop result branch requires non-null
				// data.
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);
				intent.putExtra("outputY", 100);
				intent.putExtra("noFaceDetection", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.PNG.toString());
				intent.putExtra("return-data", true);

				startActivityForResult(intent, RESULT_REQUEST_CODE);
			} catch (Exception e) {
				StringUtils.showMsg(getActivity(), "无法裁剪图片！");
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE: // 如果是直接从相册获取
			if (resultCode == Activity.RESULT_OK) {
				// Prefers the picked content URI; filePath serves only when the gallery returns
				// none.
				if (data != null && data.getData() != null)
					uri = data.getData(); // 选择获取内容存储的Uri地址
				else
					uri = Uri.fromFile(new File(filePath)); // 选择完之后保存的地址，
															// 这里不需要返回时的Uri地址

				startPhotoZoom(uri);
			}
			break;
		case CAMERA_REQUEST_CODE: // 如果是调用相机拍照时
			if (resultCode == Activity.RESULT_OK) {
				// The shot is cropped only when a save location exists; otherwise a message is
				// shown and the photo is dropped.
				if (FileUtils.checkSaveLocationExists()) {
					if (data != null && data.getData() != null) {
						uri = data.getData();
					} else {
						uri = Uri.fromFile(new File(filePath));
					}
					startPhotoZoom(uri);
				} else {
					StringUtils.showMsg(getActivity(), "未找到存储卡，无法存储照片！");
				}

			}
			break;
		case RESULT_REQUEST_CODE: // 返回的结果
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The image is shown in imagePhoto and its bytes are kept for the next submit.
				photoByte = imageUtils.setImageToView(getActivity(), data,
						imagePhoto, filePath);
			}
			break;
		}
	}

	private void check(String phone, String content) {
		// Only the empty string is rejected, so whitespace-only content still passes.
		if (content == null || "".equals(content)) {
			StringUtils.showMsg(getActivity(), "请输入反馈意见！");
			return;
		}
		// Phone rules apply only without a cached user: empty is rejected, and 24 characters fail
		// while 23 pass.
		if(AppUtility.user == null){
			if (phone == null || "".equals(phone)) {
				StringUtils.showMsg(getActivity(), "请输入联系号码！");
				return;
			}
			if (phone.length() > 23) {
				StringUtils.showMsg(getActivity(), "请输入正确联系号码！");
				return;
			}
		}
		requestFeedback(content);
	}

	private void requestFeedback(String content) {
		// The number typed in the phone field is sent, with the photo taken, if any.
		String phone = editPhone.getText().toString();
		if (phone == null)
			phone = "";
		try {
			// Version code and name of the running app are sent along with the feedback.
			apihelper.submitFeedback(content,phone, AppUtility.getVersionCode(getActivity()),AppUtility.getVersionName(getActivity()), photoByte);
		} catch (Exception e) {
		}
	}

	private void reqestContact() {
		try {
			apihelper.queryCotact();
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onApiReturn(int handle, int success, String message) {
		// Handle 166 is handled whatever the success value: the content is cleared and the server
		// message shown.
		if (handle == 166) {
			editContent.setText("");
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
					.show();
		}
		
		// On success the returned message replaces the contact text set from metadata in initData.
		if (handle == 188) {
			if (success == 1) {
				textContact.setText(message);
			}
		}
	}

	@Override
	public void findView() {
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so each visible period of this page is counted once.
		MobclickAgent.onPageStart("WriteFeedBackFragment"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WriteFeedBackFragment");
	}
	
}
