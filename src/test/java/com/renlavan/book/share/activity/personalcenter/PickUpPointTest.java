/*
 * Drives the pick-up point screens against the test server. The personal tab's button opens the
 * current point; its change button starts the chooser for a result; a point picked from a list
 * row, or from a map marker's info window, is saved to the server account and to AppUtility.user.
 * Both paths end in the same saved dialog, which confirmSaved checks.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.mylib.util.AppUtility;

/** My pick-up point on the map, changed from the list of points or from a marker. */
public class PickUpPointTest extends PersonalTestCase {

	/**
	 * The map lives inside the MapView with the given id, so each screen passes its own view id.
	 */
	private static BaiduMap map(Activity screen, int id) {
		return ((MapView) screen.findViewById(id)).getMap();
	}

	/** Confirms the "saved" dialog; the screen closes with RESULT_OK. */
	private static void confirmSaved(Activity change) throws Exception {
		// Saving is a server round trip, so the dialog appears only after the reply is handled;
		// waiting first keeps getLatestAlertDialog from returning null or an older dialog.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("保存成功。", shadowOf(saved).getMessage().toString());
		saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Pressing OK both finishes the chooser and sets its result, which the opening screen
		// relies on.
		assertTrue(change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
	}

	@Test
	public void myPointIsShownAndChangedFromTheList() throws Exception {
		loginAs("reader1");
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_fetch_book_location).performClick();
		MyPickBookAddressActivity mine = open(main, MyPickBookAddressActivity.class);
		// The point's fields arrive from the server, so the test waits on the name before reading
		// the address, hint and map.
		idleUntil(() -> text(mine, R.id.text_find_book_location).equals("省图书馆大明湖馆自助柜"));
		assertEquals("济南市历下区明湖东路9号", text(mine, R.id.text_find_book_location_address));
		assertEquals("一楼大厅东侧", text(mine, R.id.text_find_book_location_time));
		BaiduMap map = map(mine, R.id.map_my_book_location);
		assertEquals(1, map.getMarkers().size());
		assertEquals(new LatLng(36.6731, 117.1262), map.getMarkers().get(0).getPosition());
		// A single marker at the point, with the camera centred on the same coordinates, shows
		// that the map follows the loaded point.
		assertEquals(new LatLng(36.6731, 117.1262), map.getMapStatus().target);

		mine.findViewById(R.id.btn_change_find_book_location).performClick();
		// The change screen is started for a result with request code 1; its intent is reused to
		// build the chooser, exactly as it was sent.
		ShadowActivity.IntentForResult asked = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		ChangePickBookAddressActivity change = Robolectric.buildActivity(
				ChangePickBookAddressActivity.class, asked.intent).setup().get();
		ListView points = (ListView) change.findViewById(R.id.list_find_book_location);
		// The chooser loads four points for the whole city, the default filter shown as its title.
		idleUntil(() -> points.getAdapter().getCount() == 4);
		assertEquals("全部", text(change, R.id.text_find_book_location_name));
		// Nearest first from the device's place.
		assertEquals("市图书馆总馆自助柜", rowText(points, 0, R.id.text_get_book_name));
		assertEquals("1.7km", rowText(points, 0, R.id.text_get_book_distance));
		assertEquals("泉城广场自助借还机", rowText(points, 1, R.id.text_get_book_name));
		assertEquals("历下区", rowText(points, 1, R.id.text_get_book_district));

		// Row 1 is built fresh from the adapter, and its own set-default button is clicked, so
		// only that point is saved.
		points.getAdapter().getView(1, null, points).findViewById(R.id.btn_set_default_location_item)
				.performClick();
		confirmSaved(change);
		// The new code is checked on both sides: in the server's account and in the user object
		// the app keeps.
		assertEquals("ST-A02", server.store().accountByName("reader1").appartmentcode);
		assertEquals("ST-A02", AppUtility.user.getUserAppartment());
		assertEquals("泉城广场自助借还机", AppUtility.user.getAppartment());
		assertEquals("济南市历下区泺源大街泉城广场东南角", AppUtility.user.getPickAddress());
		assertEquals("24小时开放", AppUtility.user.getDescription());

		// The shadow does not deliver results by itself, so the OK result is fed back to the
		// opening screen by hand; it refreshes its text and passes RESULT_OK on up.
		shadowOf(mine).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals("泉城广场自助借还机", text(mine, R.id.text_find_book_location));
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
	}

	@Test
	public void aPointChosenOnTheMapOfADistrictCarriesAllItsFields() throws Exception {
		loginAs("reader1");
		personalTab();
		ActivityController<ChangePickBookAddressActivity> controller = Robolectric.buildActivity(
				ChangePickBookAddressActivity.class, new Intent()).create();
		ChangePickBookAddressActivity change = controller.get();
		BaiduMap map = map(change, R.id.map_my_book_change_location);
		// Before the first fix the map looks at Suzhou.
		assertEquals(new LatLng(31.30003156904, 120.5788896605), map.getMapStatus().target);
		controller.start().resume().visible();
		ListView points = (ListView) change.findViewById(R.id.list_find_book_location);
		idleUntil(() -> points.getAdapter().getCount() == 4);

		change.findViewById(R.id.btn_find_book_location).performClick();
		assertEquals(View.VISIBLE, change.findViewById(R.id.layout_location_type).getVisibility());
		ListView districts = (ListView) change.findViewById(R.id.list_find_book_location_type);
		// The district's index is searched rather than assumed; without a break the last match
		// wins, and if none matches it stays -1 and clickRow gets an invalid row.
		int tianqiao = -1;
		for (int i = 0; i < districts.getAdapter().getCount(); i++) {
			if ("天桥区".equals(districts.getAdapter().getItem(i))) {
				tianqiao = i;
			}
		}
		clickRow(districts, tianqiao);
		assertEquals("天桥区", text(change, R.id.text_find_book_location_name));
		// Filtering by district leaves one point in the list and a single marker on the map.
		assertEquals(1, points.getAdapter().getCount());
		assertEquals(1, map.getMarkers().size());

		// The right menu button switches the chooser from list to map view, checked by the map's
		// visibility.
		change.findViewById(R.id.btn_menu_right).performClick();
		assertEquals(View.VISIBLE, change.findViewById(R.id.map_my_book_change_location).getVisibility());
		// A marker click opens an info window built from a layout, so its name can be read from
		// its view; clicking the window saves that point.
		map.performMarkerClick(map.getMarkers().get(0));
		View window = map.getInfoWindow().getBitmapDescriptor().getView();
		assertEquals("天桥区分馆自助柜", ((TextView) window.findViewById(R.id.text_get_book_name)).getText());
		map.performInfoWindowClick();
		confirmSaved(change);
		assertEquals("JN-A02", server.store().accountByName("reader1").appartmentcode);
		// Saving from the map carries every field of the point, including the district code and
		// the suspension flag and memo, not only the name.
		assertEquals("370105", AppUtility.user.getUserDistrict());
		assertEquals("天桥区分馆自助柜", AppUtility.user.getAppartment());
		assertEquals("济南市天桥区北园大街188号", AppUtility.user.getPickAddress());
		assertEquals("分馆入口右侧", AppUtility.user.getDescription());
		assertEquals("1", AppUtility.user.getSuspendflag());
		assertEquals("分馆装修，暂停使用", AppUtility.user.getSuspendmemo());
	}
}
