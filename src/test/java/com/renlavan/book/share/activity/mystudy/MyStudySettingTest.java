/*
 * Tests the study settings screen in two cases: reader2, who has no study, is led from the tab's
 * alert into creating one, and reader1 places an existing study on the map. Sub-screens such as
 * the name editor and the map are built from the intents the settings screen recorded. Their
 * results are handed back with receiveResult, because Robolectric does not deliver them. After
 * each save the test checks the store first and then the text the calling screen shows from the
 * returned result.
 */
package com.renlavan.book.share.activity.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.wheel.WheelView;

import libraryserver.Store;

/** The study's settings: name, description, pictures, region and its place on the map. */
public class MyStudySettingTest extends MyStudyTestCase {

	@Test
	public void aReaderSetsUpHisStudy() throws Exception {
		final MainActivity main = MyStudyTabTest.openTab("reader2");
		// The alert appears only after the tab has loaded, so the test waits for it; its positive
		// button starts the settings screen for a result.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		final MyStudySettingActivity activity = Robolectric.buildActivity(MyStudySettingActivity.class, started.intent)
				.setup().get();

		// Saving before a name is given must stop at a toast and must not create a study for
		// U1002.
		activity.findViewById(R.id.btn_menu_right).performClick();
		assertEquals("请输入书房名称", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().studyOf("U1002"));

		activity.findViewById(R.id.btn_edit_name).performClick();
		ShadowActivity.IntentForResult naming = shadowOf(activity).getNextStartedActivityForResult();
		EditInfonActivity editor = Robolectric.buildActivity(EditInfonActivity.class, naming.intent).setup().get();
		((EditText) editor.findViewById(R.id.edit_info)).setText("陈静的书房");
		editor.findViewById(R.id.btn_confirmed).performClick();
		// The name on the settings screen changes only after the editor's result is passed back
		// here.
		shadowOf(activity).receiveResult(naming.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("陈静的书房", text(activity, R.id.text_my_study_name));

		((EditText) activity.findViewById(R.id.edit_my_study_dis)).setText("童书和绘本");
		// The location button shows three region wheels; item 1 is set on each, and confirming
		// writes the chosen names into the location text.
		activity.findViewById(R.id.btn_location).performClick();
		((WheelView) activity.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) activity.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) activity.findViewById(R.id.id_area)).setCurrentItem(1);
		activity.findViewById(R.id.btn_select_area).performClick();
		assertEquals("浙江省 宁波市 江北区", text(activity, R.id.text_my_study_location));

		// Back with the photo panel open closes the panel; then a background from the gallery.
		activity.findViewById(R.id.btn_backgroud).performClick();
		// With the photo panel open, back must close the panel and leave the screen running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.findViewById(R.id.layout_get_photo).getVisibility());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.btn_backgroud).performClick();
		activity.findViewById(R.id.btn_gallery).performClick();
		// Request 1 answers the gallery pick and request 3 the crop that follows it; the crop's
		// output file is filled so there is a background picture to save.
		pickCroppedPicture(activity, 1, 3);

		activity.findViewById(R.id.btn_menu_right).performClick();
		idleUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Store.Study study = server.store().studyOf("U1002");
		assertEquals("陈静的书房", study.libname);
		// The name is stored as both libname and nickname; pic stays empty because only a
		// background was chosen.
		assertEquals("陈静的书房", study.nickname);
		assertEquals("童书和绘本", study.description);
		assertEquals("宁波市", study.city);
		assertEquals("江北区", study.region);
		assertTrue(study.bgimg.endsWith("_bg.png"));
		assertEquals("", study.pic);

		// The tab shows the new study.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		idleUntil(() -> "陈静的书房".equals(text(main, R.id.text_title)));
		assertEquals("浙江省 宁波市 江北区", text(main, R.id.text_my_study_location));
	}

	@Test
	public void theStudyIsPutOnTheMap() throws Exception {
		final MainActivity main = MyStudyTabTest.openTab("reader1");
		idleUntil(() -> "小明的书房".equals(text(main, R.id.text_title)));
		// The location keys are written before the map opens, so the marker and the returned
		// region come from these values.
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString(LocationClient.PREF_LATITUDE, "36.7012").putString(LocationClient.PREF_LONGITUDE, "117.2034")
				.putString(LocationClient.PREF_PROVINCE, "山东省").putString(LocationClient.PREF_CITY, "济南市")
				.putString(LocationClient.PREF_DISTRICT, "历城区").commit();
		main.findViewById(R.id.btn_menu_right).performClick();
		Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
		MyStudySettingActivity activity = Robolectric.buildActivity(MyStudySettingActivity.class, settings)
				.setup().get();
		assertEquals("科幻、历史和一点数学，欢迎来借。", ((EditText) activity.findViewById(R.id.edit_my_study_dis)).getText().toString());

		activity.findViewById(R.id.btn_location_auto).performClick();
		// Automatic location starts the map screen for a result, so the map is built from the
		// recorded intent.
		ShadowActivity.IntentForResult placing = shadowOf(activity).getNextStartedActivityForResult();
		MyStudySettingMapActivity map = Robolectric.buildActivity(MyStudySettingMapActivity.class, placing.intent)
				.setup().get();
		final BaiduMap baiduMap = ((MapView) map.findViewById(R.id.map_my_book_location)).getMap();
		// Clicking the single marker and confirming the dialog saves the coordinates, which are
		// then compared within 1e-6.
		idleUntil(() -> baiduMap.getMarkers().size() == 1);
		baiduMap.performMarkerClick(baiduMap.getMarkers().get(0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(map::isFinishing);

		Store.Study study = server.store().study("L1001");
		assertEquals(36.7012, study.latitude, 1e-6);
		assertEquals(117.2034, study.longitude, 1e-6);
		// Once the map's result is handed back, the settings screen must show the region taken
		// from the preferences.
		shadowOf(activity).receiveResult(placing.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("山东省 济南市 历城区", text(activity, R.id.text_my_study_location));
	}
}
