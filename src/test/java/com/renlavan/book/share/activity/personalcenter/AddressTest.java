/*
 * Tests the delivery-address screens reached from the pick-up screen ReturnBookHomeActivity, from
 * which a choose list leads to a manage list, which opens the new-address and single-address
 * screens. Each test walks this chain with base-class helpers such as start, child, returned,
 * answer and click. It then checks what the screens show and what server.store().addresses holds.
 * An area is picked by setting the three wheels by index and confirming; a close button throws the
 * choice away.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.wheel.WheelView;

import libraryserver.Store;

/** Delivery addresses: added, chosen for an order, made the default, changed and deleted. */
public class AddressTest extends HomeTestCase {

	/**
	 * The names the indexes land on depend on the wheel data; for example 1, 0, 1 shows 浙江省杭州市西湖区,
	 * as asserted in the first test.
	 */
	private static void wheels(NewBookToHomeAddressActivity screen, int province, int city, int area) {
		((WheelView) screen.findViewById(R.id.id_province)).setCurrentItem(province);
		((WheelView) screen.findViewById(R.id.id_city)).setCurrentItem(city);
		((WheelView) screen.findViewById(R.id.id_area)).setCurrentItem(area);
	}

	/**
	 * The postcode is always the same because no test checks it.
	 */
	private static void fill(Activity form, String name, String phone, String street) {
		type(form, R.id.edit_name, name);
		type(form, R.id.edit_phone_number, phone);
		type(form, R.id.edit_postcode, "250000");
		type(form, R.id.edit_address, street);
	}

	/**
	 * Returns null when no address has that id, which is how the tests check that an address was
	 * deleted.
	 */
	private Store.Address stored(String appartmentid) {
		for (Store.Address a : server.store().addresses) {
			if (a.appartmentid.equals(appartmentid)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Seeds an extra address for user U1006 with an empty region and postcode; the test that uses
	 * it logs in as reader5 and then sees three addresses.
	 */
	private Store.Address add(String id, String name, String city, String street) {
		Store.Address a = new Store.Address();
		a.appartmentid = id;
		a.userid = "U1006";
		a.province = "山东省";
		a.city = city;
		a.region = "";
		a.pointAddr = street;
		a.pointName = name;
		a.pointPhone = "13800000006";
		a.postcode = "";
		server.store().addresses.add(a);
		return a;
	}

	@Test
	public void aFirstAddressIsAddedThenAnotherMadeDefaultAndChosen() throws Exception {
		ReturnBookHomeActivity pickUp = start("reader1", ReturnBookHomeActivity.class);
		// reader1 has no address yet, so the pick-up screen asks for one straight away, and the
		// positive button opens the new-address form.
		answer("您还没有设置地址，请点击设置", AlertDialog.BUTTON_POSITIVE);
		NewBookToHomeAddressActivity add = child(pickUp, NewBookToHomeAddressActivity.class, 31);
		// the place the device is at
		assertEquals("山东省济南市历下区", text(add, R.id.text_area_address));
		fill(add, "王小明", "13800000001", "文化东路12号");
		click(add, R.id.btn_save);
		returned(add);
		// The store already holds A1001, so A1002 is the id the server gives this first new
		// address.
		Store.Address home = stored("A1002");
		assertEquals("U1001", home.userid);
		assertEquals("历下区", home.region);
		assertEquals("文化东路12号", home.pointAddr);
		// The first address becomes the default (primaryAddr 1); the second one gets 0, as checked
		// further down.
		assertEquals(1, home.primaryAddr);
		// The pick-up screen shows the new address only after an asynchronous reload.
		idleUntil(() -> text(pickUp, R.id.text_point_name).equals("王小明"));
		assertEquals("山东省济南市历下区文化东路12号", text(pickUp, R.id.text_point_address));

		click(pickUp, R.id.layout_address_info);
		ChooseAddressSendBookHomeActivity choose = child(pickUp, ChooseAddressSendBookHomeActivity.class, 29);
		click(choose, R.id.text_edit);
		ManageAddressSendBookHomeActivity manage = child(choose, ManageAddressSendBookHomeActivity.class, 32);
		click(manage, R.id.btn_add_address);
		NewBookToHomeAddressActivity second = child(manage, NewBookToHomeAddressActivity.class, 31);
		// Opens the wheel picker; btn_select_area below confirms the choice.
		click(second, R.id.layout_location);
		wheels(second, 1, 0, 1);
		click(second, R.id.btn_select_area);
		assertEquals("浙江省杭州市西湖区", text(second, R.id.text_area_address));
		fill(second, "王小明", "13800000001", "文三路90号");
		click(second, R.id.btn_save);
		returned(second);
		assertEquals("西湖区", stored("A1003").region);
		assertEquals(0, stored("A1003").primaryAddr);
		ListView list = (ListView) manage.findViewById(R.id.list);
		// The manage list reloads asynchronously after the new-address screen returns.
		idleUntil(() -> list.getAdapter().getCount() == 2);

		// The manage list has no offset, so row 1 is the second address, A1003.
		clickRow(list, 1);
		EditSendBookToHomeActivity one = child(manage, EditSendBookToHomeActivity.class, 29);
		assertEquals("浙江省杭州市西湖区", text(one, R.id.text_area));
		// Making A1003 the default clears the flag on A1002, so only one address is the default at
		// a time.
		click(one, R.id.btn_set_default);
		returned(one);
		assertEquals(1, stored("A1003").primaryAddr);
		assertEquals(0, stored("A1002").primaryAddr);
		// The default label moves to row 1 once the list has reloaded.
		idleUntil(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.text_default)
				.getVisibility() == View.VISIBLE);
		click(manage, R.id.btn_menu_left);
		returned(manage);

		ListView addresses = (ListView) choose.findViewById(R.id.list);
		assertEquals(2, addresses.getAdapter().getCount());
		// Choosing row 1 hands A1003 back to the pick-up screen, which then shows its full
		// address.
		clickRow(addresses, 1);
		returned(choose);
		assertEquals("浙江省杭州市西湖区文三路90号", text(pickUp, R.id.text_point_address));
	}

	@Test
	public void anAddressIsChangedAndTheChosenOneDeleted() throws Exception {
		// reader5 already has the address 刘洋 in the store, so these two bring the total to three.
		add("A1002", "刘洋（单位）", "济南市", "经十路1号");
		add("A1003", "刘洋（父母）", "青岛市", "香港中路8号");
		ReturnBookHomeActivity pickUp = start("reader5", ReturnBookHomeActivity.class);
		idleUntil(() -> text(pickUp, R.id.text_point_name).equals("刘洋"));
		click(pickUp, R.id.layout_address_info);
		ChooseAddressSendBookHomeActivity choose = child(pickUp, ChooseAddressSendBookHomeActivity.class, 29);
		// Row 2 is the third address, 刘洋（父母）.
		clickRow((ListView) choose.findViewById(R.id.list), 2);
		returned(choose);
		assertEquals("刘洋（父母）", text(pickUp, R.id.text_point_name));

		click(pickUp, R.id.layout_address_info);
		choose = child(pickUp, ChooseAddressSendBookHomeActivity.class, 29);
		click(choose, R.id.text_edit);
		ManageAddressSendBookHomeActivity manage = child(choose, ManageAddressSendBookHomeActivity.class, 32);
		clickRow((ListView) manage.findViewById(R.id.list), 2);
		EditSendBookToHomeActivity one = child(manage, EditSendBookToHomeActivity.class, 29);
		click(one, R.id.text_edit);
		EditAddressInfoActivity edit = child(one, EditAddressInfoActivity.class, 29);
		assertEquals("刘洋（父母）", text(edit, R.id.edit_name));
		// Indexes 2, 1, 1 give 广东省深圳市南山区; the street is not touched and is kept.
		click(edit, R.id.text_area_address);
		((WheelView) edit.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) edit.findViewById(R.id.id_city)).setCurrentItem(1);
		((WheelView) edit.findViewById(R.id.id_area)).setCurrentItem(1);
		click(edit, R.id.btn_select_area);
		type(edit, R.id.edit_name, "刘洋（深圳）");
		click(edit, R.id.btn_save);
		returned(edit);
		Store.Address changed = stored("A1003");
		assertEquals("刘洋（深圳）", changed.pointName);
		assertEquals("广东省", changed.province);
		assertEquals("南山区", changed.region);
		assertEquals("香港中路8号", changed.pointAddr);
		assertEquals("广东省深圳市南山区", text(one, R.id.text_area));

		click(one, R.id.layout_delete_address);
		// Deleting only goes ahead after the confirmation dialog is accepted.
		answer("确认删除地址，此过程不可逆", AlertDialog.BUTTON_POSITIVE);
		returned(one);
		assertEquals(null, stored("A1003"));
		ListView list = (ListView) manage.findViewById(R.id.list);
		// The list drops from three addresses to two.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		click(manage, R.id.btn_menu_left);
		returned(manage);
		// the chosen third address is gone: the first one is chosen
		click(choose, R.id.btn_menu_left);
		returned(choose);
		assertEquals("刘洋", text(pickUp, R.id.text_point_name));
	}

	@Test
	public void anAreaScrolledToAndThenClosedIsNotSaved() throws Exception {
		ReturnBookHomeActivity pickUp = start("reader5", ReturnBookHomeActivity.class);
		idleUntil(() -> text(pickUp, R.id.text_point_name).equals("刘洋"));
		click(pickUp, R.id.layout_address_info);
		ChooseAddressSendBookHomeActivity choose = child(pickUp, ChooseAddressSendBookHomeActivity.class, 29);
		click(choose, R.id.text_edit);
		ManageAddressSendBookHomeActivity manage = child(choose, ManageAddressSendBookHomeActivity.class, 32);
		clickRow((ListView) manage.findViewById(R.id.list), 0);
		EditSendBookToHomeActivity one = child(manage, EditSendBookToHomeActivity.class, 29);
		click(one, R.id.text_edit);
		EditAddressInfoActivity edit = child(one, EditAddressInfoActivity.class, 29);
		click(edit, R.id.text_area_address);
		((WheelView) edit.findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) edit.findViewById(R.id.id_city)).setCurrentItem(1);
		// Closing the picker discards the wheel position, so the area shown and the area saved
		// stay 山东省济南市市中区.
		click(edit, R.id.btn_select_area_close);
		assertEquals("山东省济南市市中区", text(edit, R.id.text_area_address));
		click(edit, R.id.btn_save);
		idleUntil(edit::isFinishing);
		Store.Address kept = stored("A1001");
		assertEquals("山东省", kept.province);
		assertEquals("济南市", kept.city);
		assertEquals("市中区", kept.region);
	}

	@Test
	public void aNewAddressNeedsANameAndAMobileOfAtMostElevenDigits() throws Exception {
		ReturnBookHomeActivity pickUp = start("reader1", ReturnBookHomeActivity.class);
		answer("您还没有设置地址，请点击设置", AlertDialog.BUTTON_POSITIVE);
		NewBookToHomeAddressActivity add = child(pickUp, NewBookToHomeAddressActivity.class, 31);
		fill(add, "", "13800000001", "文化东路12号");
		click(add, R.id.btn_save);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		// A twelve-digit mobile number is refused, so nothing is saved and the form stays open.
		fill(add, "王小明", "138000000011", "文化东路12号");
		click(add, R.id.btn_save);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		idle();
		assertFalse(add.isFinishing());
		// The one address in the store belongs to another reader, so neither attempt added
		// anything.
		assertEquals(1, server.store().addresses.size());

		// without an address the pick-up cannot be ordered: declining closes the screen
		ReturnBookHomeActivity again = screen(ReturnBookHomeActivity.class);
		// The negative button declines to set an address, and the pick-up screen then closes.
		answer("您还没有设置地址，请点击设置", AlertDialog.BUTTON_NEGATIVE);
		idleUntil(again::isFinishing);
	}
}
