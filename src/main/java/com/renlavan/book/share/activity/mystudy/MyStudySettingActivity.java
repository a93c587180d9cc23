/*
 * Lets the user edit their study's profile: avatar, background image, nickname, study name,
 * description, province/city/district and a map-visibility switch. On start it either asks the
 * server for the study, when the launching intent requests it, or fills the form at once from the
 * cached study, while a location client records a place name in the background. Pictures go from
 * camera or gallery into a crop activity that writes to filePath, and are then decoded into
 * photoBitmap or bgBitmap. isHeaderPhoto and isBackgroudPhoto, set before the picker opens, decide
 * which slot the result fills. Submitting validates the name, Base64-encodes only replaced images
 * and sends everything through ApiHelper, whose reply arrives in onApiReturn.
 */
package com.renlavan.book.share.activity.mystudy;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.areadb.AddressInfo;
import com.renlavan.book.share.areadb.DBManager;
import com.renlavan.book.share.base.MyActivity;
import com.renlavan.book.share.data.MyStudyMo;
import com.renlavan.book.share.push.StringUtils;
import com.renlavan.book.share.push.Utils;
import com.renlavan.book.share.wheel.OnWheelChangedListener;
import com.renlavan.book.share.wheel.WheelView;
import com.renlavan.book.share.wheel.adapter.ObjectWheelAdapter;
import com.renlavan.mylib.util.ApiHelper;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.FileUtils;
import com.renlavan.mylib.util.LogUtil;
import com.renlavan.mylib.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 我的书房的信息编辑页面
 */


public class MyStudySettingActivity extends MyActivity implements
		View.OnClickListener {


	/**
	 * 拍照的requestCode
	 */
	private static final int CAMERA_REQUEST_CODE = 2;
	/**
	 * 相册的requestCode
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	/**
	 * 裁剪的requestCode
	 */
	private static final int RESULT_REQUEST_CODE = 3;

	/**
	 * Request codes for the edit screens and the map picker. They follow the private image codes 1
	 * to 3, so a single switch in onActivityResult can tell every result apart.
	 */
	public static final int REQUEST_NICK_NAME = 4;
	public static final int REQUEST_STUDY_NAME = 5;
	public static final int REQUEST_LOCATION = 6;

	/**
	 * These flags mark which image the current pick and crop is for. The photo buttons set them,
	 * startPhotoZoom reads them to choose the ratio and size, and the crop result clears the
	 * matching one. Cancel and Back clear both.
	 */
	private boolean isHeaderPhoto = false;
	private boolean isBackgroudPhoto = false;

	/**
	 * 标题栏
	 */
	private ImageView btnBack;
	private ImageView btnSubmit;
	private TextView textTitle;

	/**
	 * 设置
	 */
	private LinearLayout btnPhoto;
	private RoundImageView imagePhoto;
	private LinearLayout btnBackgroud;
	private ImageView imageBackgroud;
	private LinearLayout btnEditNickName;
	private TextView textNickName;
	private LinearLayout btnName;
	private TextView textName;
	private EditText editDis;
	private LinearLayout btnLocation;
	private TextView textLocation;
	private LinearLayout btnLocationAuto;

	/**
	 * 获得图片
	 */
	private LinearLayout layoutGetPhoto;
	private Button btnCamara;
	private Button btnGallery;
	private Button btnCancel;
	/**
	 * True while the get-photo panel is shown, so that onKeyDown closes the panel on Back instead
	 * of finishing the activity.
	 */
	private boolean isShow = false;
	/**
	 * 图片操作
	 */

	private Bitmap photoBitmap;
	/**
	 * Either loaded from the server in updateUI or decoded from a crop result. checkData encodes
	 * them and onDestroy recycles them.
	 */
	private Bitmap bgBitmap;

	/**
	 * 头像文件路径
	 */
	private String filePath;

	/**
	 * These hold the last values returned from EditInfonActivity. checkData reads the text views,
	 * not these fields.
	 */
	private String nickName;
	private String studyName;
	private ProgressBar progress;

	/**
	 * request my study
	 */
	private boolean isRequestInfo;

	/**
	 * 地址
	 */
	private WheelView provinceView;
	/**
	 * The location values sent on save. initData sets fixed defaults, and they are then changed by
	 * the wheels, the map picker result or initEditAddress matching the cached study.
	 */
	private String province;
	private List<AddressInfo> provinceList;
	private ObjectWheelAdapter<AddressInfo> provinceAdapter;
	private WheelView cityView;
	private String city;
	private List<AddressInfo> cityList;
	private ObjectWheelAdapter<AddressInfo> cityAdapter;
	private WheelView areaView;
	private String area;
	private List<AddressInfo> areaList;
	private ObjectWheelAdapter<AddressInfo> areaAdapter;

	/**
	 * Overlay with the three wheels. Touching it or pressing close only hides it, and confirm also
	 * writes the selection into textLocation.
	 */
	private LinearLayout areaLayout;
	private Button areaClose;
	private Button areaSelect;

	private Switch switchOpenLocation;

	// api
	private ApiHelper apihelper = null;

	// resource
	private String pic = null;
	/**
	 * Rebuilt on every submit, where null means the image is left as it is. The mChange flags turn
	 * true only when a crop result is applied, so a bitmap loaded from the server is never
	 * uploaded again.
	 */
	private String bgimage = null;
	private boolean mChangePic = false;
	private boolean mChangeBgimage = false;

	/**
	 * Filled by mLocClient and used only to build locationName. It is unregistered in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 定位SDK的核心类
	LocationClient mLocClient;

	private String locationName;
	/**
	 * Sent to the server as "1" or "0" and set only by the switch listener.
	 */
	private String mapModeVisable = "0";

	@Override
	protected void init(Bundle savedInstanceState) {
		// findView must run before initData, which uses the views. The listeners are attached
		// last, so the wheel positions that initData sets do not go through the wheel change
		// listeners.
		setContentView(getContainerView());
		// When true, the form is filled only after the fetch reply (handle 163). Otherwise
		// updateUI fills it right away from the cached study.
		isRequestInfo = getIntent().getBooleanExtra("requestStudyInfo", false);

		findView();
		initData();
	
		setListener();
	}

	@Override
	protected int getContainerView() {
		return R.layout.fragment_setting_my_study;
	}

	private void findView() {
		// top bar
		btnBack = (ImageView) findViewById(R.id.btn_menu_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnSubmit = (ImageView) findViewById(R.id.btn_menu_right);

		// setting
		btnPhoto = (LinearLayout) findViewById(R.id.btn_photo);
		imagePhoto = (RoundImageView) findViewById(R.id.image_my_study_head);
		btnBackgroud = (LinearLayout) findViewById(R.id.btn_backgroud);
		imageBackgroud = (ImageView) findViewById(R.id.image_my_study_bg);
		btnEditNickName = (LinearLayout) findViewById(R.id.btn_edit_nick_name);
		textNickName = (TextView) findViewById(R.id.text_my_study_nick_name);
		btnName = (LinearLayout) findViewById(R.id.btn_edit_name);
		textName = (TextView) findViewById(R.id.text_my_study_name);
		btnLocation = (LinearLayout) findViewById(R.id.btn_location);
		textLocation = (TextView) findViewById(R.id.text_my_study_location);
		editDis = (EditText) findViewById(R.id.edit_my_study_dis);
		btnLocationAuto = (LinearLayout) findViewById(R.id.btn_location_auto);
		// getPhoto
		layoutGetPhoto = (LinearLayout) findViewById(R.id.layout_get_photo);
		btnCamara = (Button) findViewById(R.id.btn_take_photo);
		btnGallery = (Button) findViewById(R.id.btn_gallery);
		btnCancel = (Button) findViewById(R.id.btn_cancle);

		provinceView = (WheelView) findViewById(R.id.id_province);
		cityView = (WheelView) findViewById(R.id.id_city);
		areaView = (WheelView) findViewById(R.id.id_area);
		areaLayout = (LinearLayout) findViewById(R.id.area_select_layout);
		areaClose = (Button) findViewById(R.id.btn_select_area_close);
		areaSelect = (Button) findViewById(R.id.btn_select_area);
		switchOpenLocation = (Switch) findViewById(R.id.switch_open_location);
		progress = (ProgressBar) findViewById(R.id.progressBar);

	}

	private void initData() {
		// The application-wide location client is configured only while no fix is cached.
		// checkData later reads latitude and longitude from MainApplication.currentLocation.
		getActionBar().hide();
		// 定位初始化
		if (MainApplication.currentLocation == null) {
			setLocationOption(MainApplication.mLocationClient);
		}
		btnSubmit.setImageResource(R.drawable.icon_success);
		btnSubmit.setVisibility(View.VISIBLE);
		textTitle.setText("设置我的书房");

		// api
		apihelper = new ApiHelper(this, this, progress);

		// 地址信息的加载
		provinceList = DBManager.getProvince();
		// The wheels are filled from the top down. The province list comes from the local
		// database, the first province is selected, and updateCity/updateArea cascade so that each
		// wheel holds the children of the entry selected above it.
		provinceAdapter = new ObjectWheelAdapter<AddressInfo>(this,
				provinceList);
		provinceView.setViewAdapter(provinceAdapter);
		provinceView.setCurrentItem(0);
		updateCity();
		updateArea();
		// These text defaults do not come from the wheels. They stay in effect until a wheel
		// moves, the map picker returns or initEditAddress finds a match.
		province = "江苏";
		city = "苏州";
		area = "工业园区";

		// This is a separate client owned by the activity, in high-accuracy mode with address
		// lookup, so each fix carries a province, city and district. It is stopped in onDestroy.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

	
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型

		mLocClient.setLocOption(option);
		mLocClient.start();
		if (isRequestInfo) {
			requestMyStudy();
		} else {
			updateUI();
		}
	}

	private void updateUI() {
		// A missing study, or one with a null or empty libid, counts as no study yet. In that case
		// only the auto-located name is shown, and only if a fix has already arrived.
		MyStudyMo libInfo = AppUtility.getMyStudyMo();
		if (libInfo == null || libInfo.getLibid() == null
				|| "".equals(libInfo.getLibid())) {
			if (locationName != null) {

				textLocation.setText(locationName);
			}
		} else {
			btnLocationAuto.setVisibility(View.VISIBLE);
			String sImage = libInfo.getPic();
			if (sImage != null && !sImage.equals("")) {
				// The image field holds a name relative to the server, which is appended to the
				// fixed pictures path. On success the bitmap is kept in photoBitmap, but it is not
				// uploaded unless a crop later replaces it.
				String imgUrl = String.format("%s/pics/htdocs/%s",
						"https://books.example", sImage);
				ImageLoader.getInstance().displayImage(imgUrl, imagePhoto,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								// If the avatar fails to load, the bundled default avatar is
								// shown. A failed background load keeps whatever the layout shows.
								imagePhoto
										.setImageResource(R.drawable.umeng_socialize_default_avatar);
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								photoBitmap = arg2;
								imagePhoto.setImageBitmap(arg2);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			} else {

				imagePhoto
						.setImageResource(R.drawable.umeng_socialize_default_avatar);
			}
			String sBgImage = libInfo.getBgimg();
			if (sBgImage != null && !sBgImage.equals("")) {
				String imgBgUrl = String.format("%s/pics/htdocs/%s",
						"https://books.example", sBgImage);
				ImageLoader.getInstance().displayImage(imgBgUrl, imageBackgroud,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								bgBitmap = arg2;
								imageBackgroud.setImageBitmap(arg2);
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
			}
			// Each text field is copied only when the cached value is non-null, so the layout's
			// text stays otherwise.
			if (libInfo.getNickname() != null) {
				textNickName.setText(libInfo.getNickname());
			}
			if (libInfo.getLibname() != null) {
				textName.setText(libInfo.getLibname());
			}
			if (libInfo.getProvince() != null) {
				textLocation.setText(libInfo.getProvince() + " "
						+ libInfo.getCity() + " " + libInfo.getRegion());
			}

			if (libInfo.getDescription() != null) {
				editDis.setText(libInfo.getDescription());
			}

			initEditAddress(libInfo);

			// "0" leaves the switch off, and any other value turns it on.
			if (libInfo.getMapModeVisable().equals("0")) {
				switchOpenLocation.setChecked(false);
			} else {
				switchOpenLocation.setChecked(true);
			}
		}
	}

	/**
	 * @des 初始化可以编辑时地址信息
	 **/
	private void initEditAddress(MyStudyMo libInfo) {
		// Matching is by substring: an entry is chosen when its name contains the cached value,
		// and the first such entry wins. Each level is searched only after the level above has
		// been reloaded, because updateCity and updateArea replace cityList and areaList. If no
		// province matches, the city search runs against the cities of the province already
		// selected.
		if (libInfo != null) {
			if (provinceList != null) {
				int provinceSize = provinceList.size();
				for (int i = 0; i < provinceSize; ++i) {
					if (libInfo != null && libInfo.getProvince() != null
							&& provinceList.get(i).getAreaName()
									.contains(libInfo.getProvince())) {
						provinceView.setCurrentItem(i);
						province = provinceList.get(i).getAreaName();
						updateCity();

						break;
					}
				}
			}
			if (cityList != null) {
				int citySize = cityList.size();
				for (int j = 0; j < citySize; ++j) {
					if (libInfo != null
							&& cityList.get(j).getAreaName()
									.contains(libInfo.getCity())) {
						cityView.setCurrentItem(j);
						city = cityList.get(j).getAreaName();
						updateArea();
						break;
					}
				}
			}

			if (areaList != null) {
				int areaSize = areaList.size();
				for (int k = 0; k < areaSize; ++k) {
					if (libInfo != null
							&& areaList.get(k).getAreaName()
									.contains(libInfo.getRegion())) {

						areaView.setCurrentItem(k);
						area = areaList.get(k).getAreaName();
						break;
					}
				}
			}
		}

	}

	/**
	 * Updates the city wheel
	 */
	private void updateCity() {
		// Reloads cityList for the selected province, puts the city wheel back on its first entry
		// and cascades to the area wheel. A province with no cities gets one blank entry, so index
		// 0 exists for the get(0) calls in the listeners.
		int index = provinceView.getCurrentItem();
		cityList = DBManager.getCity(provinceList.get(index));

		if (cityList != null && cityList.size() == 0) {
			AddressInfo temp = new AddressInfo();
			temp.setAreaName("");
			cityList.add(temp);
		}

		cityAdapter = new ObjectWheelAdapter<AddressInfo>(this, cityList);
		cityView.setViewAdapter(cityAdapter);
		cityView.setCurrentItem(0);
		updateArea();

	}

	/**
	 * Updates the area wheel
	 */
	private void updateArea() {
		// Same pattern one level down. The areas of the selected city replace areaList, the wheel
		// goes back to index 0, and an empty result gets a single blank entry.
		int index = cityView.getCurrentItem();
		areaList = DBManager.getArea(cityList.get(index));
		if (areaList != null && areaList.size() == 0) {
			AddressInfo temp = new AddressInfo();
			temp.setAreaName("");
			areaList.add(temp);
		}

		areaAdapter = new ObjectWheelAdapter<AddressInfo>(this, areaList);
		areaView.setViewAdapter(areaAdapter);
		areaView.setCurrentItem(0);

	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnPhoto.setOnClickListener(this);
		btnBackgroud.setOnClickListener(this);
		btnEditNickName.setOnClickListener(this);
		btnName.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
		btnLocationAuto.setOnClickListener(this);
		btnCamara.setOnClickListener(this);
		btnGallery.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// A touch that reaches the panel itself only hides it. isShow and the image flags keep
		// their values.
		layoutGetPhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				layoutGetPhoto.setVisibility(View.GONE);
				return false;
			}
		});

		areaClose.setOnClickListener(this);
		areaSelect.setOnClickListener(this);
		areaLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				areaLayout.setVisibility(View.GONE);

				return false;
			}
		});

		// Moving the province wheel rebuilds both lower lists, so city and area are reset to the
		// first entries now shown on their wheels.
		provinceView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				province = provinceList.get(newValue).getAreaName();
				updateCity();
				city = cityList.get(0).getAreaName();
				area = areaList.get(0).getAreaName();
			}
		});

		// A city change rebuilds only the area list, so only area is reset to its first entry.
		cityView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				city = cityList.get(newValue).getAreaName();
				updateArea();
				area = areaList.get(0).getAreaName();
			}
		});

		areaView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				area = areaList.get(newValue).getAreaName();
			}
		});

		// Maps the switch state onto the "1"/"0" string that checkData sends.
		switchOpenLocation
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {

						if (isChecked) {

							mapModeVisable = "1";
						} else {

							mapModeVisable = "0";
						}

					}

				});
	}

	/**
	 * 检查数据，修改提交。
	 */
	private void checkData() {
		// The text views, not the nickName/studyName fields, are what gets saved. An empty study
		// name stops the save with a message. An empty nickname falls back to the study name, so
		// name "A" with nickname "" sends "A" for both.
		String libName = textName.getText().toString().trim();
		String nickName = textNickName.getText().toString().trim();
		String dis = editDis.getText().toString();

		if (libName == null || "".equals(libName)) {
			StringUtils.showMsg(MyStudySettingActivity.this, "请输入书房名称");
			return;
		}

		if (nickName == null || "".equals(nickName)) {
			nickName = libName;
		}

		try {
			// An image is sent only if it was replaced in this session: the bitmap becomes bytes
			// through FileUtils, then Base64. Otherwise the field is null.
			if (photoBitmap != null && mChangePic) {

				byte[] photoBitmapByte = FileUtils.Bitmap2Bytes(photoBitmap);

				pic = Base64.encodeToString(photoBitmapByte, Base64.DEFAULT);
			} else {
				pic = null;
			}

			if (bgBitmap != null && mChangeBgimage) {

				byte[] bgBitmapByte = FileUtils.Bitmap2Bytes(bgBitmap);

				bgimage = Base64.encodeToString(bgBitmapByte, Base64.DEFAULT);
			} else {
				bgimage = null;
			}

			// Any exception raised while building or sending the request, including a missing
			// cached study or location, is printed and a message is shown.
			apihelper.saveMyStudy(AppUtility.getMyStudyMo().getLibid(), libName,
					nickName, pic, bgimage, province, city, area, dis,
					MainApplication.currentLocation.getLatitude(),
					MainApplication.currentLocation.getLongitude(),
					mapModeVisable);
		} catch (Exception e) {
			e.printStackTrace();
			StringUtils.showMsg(MyStudySettingActivity.this, "保存失败");
		}

	}

	/**
	 * 还没有书房时弹出提示，否则关闭页面。
	 */
	public void showDialogIfNoLibid() {
		// Called by the title-bar back button. With no cached study or an empty libid, a dialog
		// that cannot be dismissed by outside touch keeps the user here. Confirm only closes the
		// dialog, and cancel opens MainActivity without finishing this page.
		if (AppUtility.getMyStudyMo() == null
				|| StringUtils.isEmpty(AppUtility.getMyStudyMo().getLibid())) {
			AlertDialog dialog = new AlertDialog.Builder(
					MyStudySettingActivity.this, R.style.alertdialog)
					.setTitle(R.string.app_name)
					.setMessage(R.string.my_study_alert_msg1)
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent settingIntent = new Intent(
											MyStudySettingActivity.this,
											MainActivity.class);
									MyStudySettingActivity.this
											.startActivity(settingIntent);

									dialog.dismiss();
								}
							}).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Every clickable view registered in setListener is routed here by its id.
		switch (v.getId()) {
		
		
		// 地址选择
		case R.id.btn_select_area_close:
			areaLayout.setVisibility(View.GONE);
			break;
		// Confirm copies the wheel-driven values into the label. Closing leaves the label alone,
		// but province, city and area already hold wherever the wheels were moved, and checkData
		// sends those.
		case R.id.btn_select_area:
			areaLayout.setVisibility(View.GONE);
			textLocation.setText(province + " " + city + " " + area);
			break;

		// 标题栏
		case R.id.btn_menu_left:
			showDialogIfNoLibid();
			break;
		case R.id.btn_photo:

			// Opens the picker panel for the avatar. The background button does the same for the
			// other slot, and the flag set here later selects the crop size and the target bitmap.
			isHeaderPhoto = true;
			isBackgroudPhoto = false;
			layoutGetPhoto.setVisibility(View.VISIBLE);
			isShow = true;
			break;
		case R.id.btn_backgroud:

			isHeaderPhoto = false;
			isBackgroudPhoto = true;
			layoutGetPhoto.setVisibility(View.VISIBLE);
			isShow = true;
			break;
		case R.id.btn_edit_nick_name:
			// Both name editors share EditInfonActivity and differ by title, hint and flag. The
			// current text is passed as "name" only when it is not empty, and the result arrives
			// under "info".
			Intent intentName = new Intent(this, EditInfonActivity.class);
			intentName.putExtra("title", "编辑昵称");
			intentName.putExtra("hint", "请输入昵称（16字以内）");
			intentName.putExtra("flag", 3);
			if (!TextUtils.isEmpty(textNickName.getText())) {
				intentName.putExtra("name", textNickName.getText());
			}
			startActivityForResult(intentName, REQUEST_NICK_NAME);
			break;
		case R.id.btn_edit_name:
			Intent intentStudyName = new Intent(this, EditInfonActivity.class);
			intentStudyName.putExtra("title", "编辑书房名称");
			intentStudyName.putExtra("hint", "请输入的书房名称（16字以内）");
			intentStudyName.putExtra("flag", 2);
			if (!TextUtils.isEmpty(textName.getText())) {
				intentStudyName.putExtra("name", textName.getText());
			}
			startActivityForResult(intentStudyName, REQUEST_STUDY_NAME);

			break;
		case R.id.btn_location:

			areaLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_location_auto:
			// The map picker returns province, city and district extras, which are handled under
			// REQUEST_LOCATION.
			Intent intent = new Intent(this, MyStudySettingMapActivity.class);
			startActivityForResult(intent, REQUEST_LOCATION);
			break;
		case R.id.btn_menu_right:
			checkData();
			break;

		// 拍照获取图片
		case R.id.btn_take_photo:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;
				if (isHeaderPhoto) {
					// filePath is also the crop's output target, so it is set for the gallery path
					// too. If neither flag is set, the previous value is kept. If it was never
					// assigned, new File throws and the catch shows a message.
					filePath = Utils.initImagePath(this, Utils.headPhoto);
				} else if (isBackgroudPhoto) {
					filePath = Utils.initImagePath(this, Utils.backgroudPhoto);
				}
				File out = new File(filePath);
				Uri uri = Uri.fromFile(out);

				// 获取拍照后未压缩的原图片，并保存在uri路径中
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			} catch (Exception e) {
				StringUtils.showMsg(MyStudySettingActivity.this, "无法打开相机");
			}
			break;
		// filePath is set here as well, because the crop writes its output to it. Any exception on
		// this path is dropped without a message.
		case R.id.btn_gallery:
			Utils.hideKeyboard(this);
			try {
				layoutGetPhoto.setVisibility(View.GONE);
				isShow = false;

				if (isHeaderPhoto) {
					filePath = Utils.initImagePath(this, Utils.headPhoto);
				} else if (isBackgroudPhoto) {
					filePath = Utils.initImagePath(this, Utils.backgroudPhoto);
				}

				Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);

			} catch (Exception e) {
			}
			break;
		// Closes the panel and clears both image flags, so no later crop result is assigned to
		// either slot.
		case R.id.btn_cancle:
			Utils.hideKeyboard(this);
			layoutGetPhoto.setVisibility(View.GONE);
			isShow = false;
			isHeaderPhoto = false;
			isBackgroudPhoto = false;
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// Images flow from the gallery or camera result, through startPhotoZoom, to the crop
		// result, which is read back from filePath. The image flags must keep their values across
		// all three steps, since the crop result uses them to pick the slot.
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;

		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// A gallery result without a Uri falls back to the file at filePath.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = Uri.fromFile(new File(filePath));
				}

				startPhotoZoom(uri);
			}

			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The camera result is cropped only when FileUtils reports that the save location
				// exists. Otherwise it is dropped silently.
				if (FileUtils.checkSaveLocationExists()) {
					// When data is null or has no Uri, the camera result is read from filePath,
					// where EXTRA_OUTPUT asked for it to be written.
					if (data != null && data.getData() != null) {
						uri = data.getData(); // get the result
					} else {
						uri = Uri.fromFile(new File(filePath));
					}
					startPhotoZoom(uri); // do the crop
				}
			}
			break;
		case RESULT_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The crop was started with return-data false and EXTRA_OUTPUT set to filePath, so
				// the cropped image is read from that file rather than from the result intent.
				Uri imageUri = Uri.parse("file:///" + filePath);
				// 通过uri来获取返回的bitmap
				Bitmap photo = decodeUriAsBitmap(imageUri);
				Drawable drawable = new BitmapDrawable(photo);

				// The flag is cleared once the image is applied, so a later crop needs the button
				// pressed again.
				if (isHeaderPhoto) {

					mChangePic = true;
					photoBitmap = photo;
					LogUtil.e("set image",
							"============================isHeaderPhoto==================");
					isHeaderPhoto = false;
					imagePhoto.setImageDrawable(drawable);

				} else if (isBackgroudPhoto) {
					mChangeBgimage = true;
					LogUtil.e("set image",
							"============================isBackgroudPhoto==================");
					bgBitmap = photo;
					isBackgroudPhoto = false;
					imageBackgroud.setImageDrawable(drawable);
				}
			}
			break;
		// The nickname is taken only on RESULT_OK and only if an "info" extra is present.
		case REQUEST_NICK_NAME:
			if (resultCode == RESULT_OK) {
				if (data != null && data.hasExtra("info")) {
					nickName = data.getStringExtra("info");
					textNickName.setText(nickName);
				}
			}

			break;
		case REQUEST_STUDY_NAME:
			if (data != null && data.hasExtra("info")) {
				studyName = data.getStringExtra("info");
				textName.setText(studyName);
			}

			break;
		case REQUEST_LOCATION:
			// Each of province, city and area is replaced only if its extra is present. The label
			// is then rebuilt from all three, so a missing extra keeps the earlier value.
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("province")) {
					province = data.getStringExtra("province");
				}
				if (data.hasExtra("city")) {
					city = data.getStringExtra("city");
				}
				if (data.hasExtra("district")) {
					area = data.getStringExtra("district");
				}
				
				textLocation.setText(province + " " + city + " " + area);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the Uri through the content resolver, which accepts both file and content Uris, and
	 * decodes it at full size. The stream is closed on every path. The result is null when the Uri
	 * cannot be opened or BitmapFactory cannot decode the data.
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
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// The input Uri is the picked or captured image, and the output always goes to filePath.
		// The avatar uses a 1:1 ratio with a 420×420 output. The background uses 91:78 with a
		// 455×390 output, the same ratio scaled by 5 (91×5=455, 78×5=390). If neither flag is set,
		// no ratio or size extras are sent. If no activity handles the crop action, the start
		// throws and a message is shown.
		if (uri == null) {
			return;
		}
		Uri imageUri = Uri.parse("file:///" + filePath);
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例

			if (isHeaderPhoto) {
				// 个人信息中的个人头像
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX,outputY 是剪裁图片的宽高
				intent.putExtra("outputX", 420);
				intent.putExtra("outputY", 420);
			} else if (isBackgroudPhoto) {
				intent.putExtra("aspectX", 91);
				intent.putExtra("aspectY", 78);
				// outputX,outputY 是剪裁图片的宽高
				intent.putExtra("outputX", 455);
				intent.putExtra("outputY", 390);
			}

			intent.putExtra("noFaceDetection", true);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// 设置为不返回数据
			intent.putExtra("return-data", false);

			startActivityForResult(intent, RESULT_REQUEST_CODE);
		} catch (Exception e) {
			StringUtils.showMsg(MyStudySettingActivity.this, "无法裁剪图片");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the picker panel open closes it and clears the image flags. Otherwise it
		// finishes the page directly, without the no-study dialog that the title-bar back button
		// shows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow) {
				isBackgroudPhoto = false;
				isHeaderPhoto = false;
				isShow = false;
				layoutGetPhoto.setVisibility(View.GONE);
			} else {

				finish();
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the client created in initData. The two bitmaps are recycled because this activity
		// owns them, whether they came from a crop or from the image loader callbacks.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}

		if (photoBitmap != null) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		System.gc();
	}

	@Override
	public void onApiReturn(int handle, int success, String string) {
		// string is the server's message and is shown in both outcomes. success == 1 is the only
		// value treated as success.
		super.onApiReturn(handle, success, string);
		// 保存书房
		if (handle == 164) {
			// A successful save reports RESULT_OK to the caller and closes the page.
			if (success == 1) {

				StringUtils.showMsg(MyStudySettingActivity.this, string);
				setResult(RESULT_OK);
				finish();
			} else {
				StringUtils.showMsg(MyStudySettingActivity.this, string);
			}
		}

		// 获取书房
		if (handle == 163) {

			// A successful fetch fills the form through updateUI, which reads the study from
			// AppUtility.
			if (success == 1) {
				updateUI();
			} else {
				StringUtils.showMsg(MyStudySettingActivity.this, string);
			}

		}

	}

	private void requestMyStudy() {
		try {
			// Any exception, for example when there is no current user, is dropped, and the form
			// keeps its defaults with no message.
			apihelper.getMyStudy(AppUtility.user.getUserId());
		} catch (Exception e) {
		}

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				// Only the text is stored. updateUI shows it when no study exists yet, so a fix
				// that arrives after the form is filled is kept but not displayed.
				locationName = location.getProvince() + " " + location.getCity()
						+ " " + location.getDistrict();

			}
		}

		/**
		 * Intentionally empty: POI results are not used on this page.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
