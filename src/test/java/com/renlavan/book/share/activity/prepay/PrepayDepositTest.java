/*
 * Tests of PrepayDepositActivity, which pays a deposit from reader2's balance through
 * ChoosePayWayActivity. The deposit can be one of three yearly levels or, when the book pages open
 * the screen, a book's price. open() waits for the levels to load. pay() taps ensure, pays on the
 * pay screen started under code 22, and hands its result back. It returns the pay intent so its
 * extras can be checked. The balance is set in the Store after login and before any screen loads
 * it.
 */
package com.renlavan.book.share.activity.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavan.book.share.R;

import libraryserver.Store;

/** Opening personal borrowing: a yearly deposit level or a book's price, paid from the balance. */
public class PrepayDepositTest extends PrepayTestCase {

	private Store.Account reader2(String balance) throws Exception {
		loginAs("reader2");
		Store.Account reader = server.store().accountByName("reader2");
		reader.balance = new BigDecimal(balance);
		return reader;
	}

	private static PrepayDepositActivity open(Intent intent) throws Exception {
		PrepayDepositActivity deposit = start(PrepayDepositActivity.class, intent);
		ListView levels = (ListView) deposit.findViewById(R.id.list_deposit_by_year);
		// Every opening is expected to list exactly three yearly levels.
		idleUntil(() -> levels.getAdapter().getCount() == 3);
		return deposit;
	}

	/** Pays on ChoosePayWayActivity from the balance and hands its result back. */
	private static Intent pay(Activity screen) throws Exception {
		click(screen, R.id.button_pay_ensure);
		ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(22, pay.requestCode);
		ChoosePayWayActivity choose = start(ChoosePayWayActivity.class, pay.intent);
		click(choose, R.id.button_pay);
		idleUntil(choose::isFinishing);
		shadowOf(screen).receiveResult(pay.intent, shadowOf(choose).getResultCode(), null);
		return pay.intent;
	}

	@Test
	public void aYearlyLevelIsPaidFromTheBalanceAndThenShowsLocked() throws Exception {
		Store.Account reader = reader2("250.00");
		PrepayDepositActivity deposit = open(new Intent());
		ListView levels = (ListView) deposit.findViewById(R.id.list_deposit_by_year);
		assertEquals("200元", ((TextView) row(levels, 1).findViewById(R.id.text_deposit_by_year_money)).getText());
		ListView about = (ListView) deposit.findViewById(R.id.list_deposit_by_year_description);
		assertEquals("银卡借阅：押金200元，可同时借阅10本", ((TextView) row(about, 1)).getText());

		clickRow(levels, 1);
		// The 200 level paid from 250.00 leaves 50.00. The pay intent carries money "200" and
		// model "10", and the account's level becomes "2".
		Intent paid = pay(deposit);
		assertEquals("200", paid.getStringExtra("money"));
		assertEquals("10", paid.getStringExtra("model"));
		assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());
		assertEquals(new BigDecimal("50.00"), reader.balance);
		assertEquals(new BigDecimal("200.00"), reader.deposit);
		assertEquals("2", reader.levelCode);

		PrepayDepositActivity again = open(new Intent());
		// The account's paid level arrives after the levels list, so this waits until the ensure
		// button is hidden.
		idleUntil(() -> again.findViewById(R.id.button_pay_ensure).getVisibility() == View.GONE);
		ListView locked = (ListView) again.findViewById(R.id.list_deposit_by_year);
		// The level list is disabled, and only the paid level's row keeps its tick.
		assertFalse(locked.isEnabled());
		assertEquals(View.VISIBLE, row(locked, 1).findViewById(R.id.image_deposit_by_year_select).getVisibility());
		assertEquals(View.GONE, row(locked, 0).findViewById(R.id.image_deposit_by_year_select).getVisibility());
	}

	@Test
	public void aBooksPriceFromTheBookPagesIsPaidAsTheDeposit() throws Exception {
		Store.Account reader = reader2("20.00");
		// as the book pages open it, with the book's price
		Intent intent = new Intent().putExtra("showDepositByBookPrice", true).putExtra("money", 12.5);
		// The extras make the screen offer the book's price. The double 12.5 is shown as "12.5元".
		PrepayDepositActivity deposit = open(intent);
		assertEquals("12.5元", text(deposit, R.id.text_deposit_by_book));

		click(deposit, R.id.button_pay_ensure);
		// Tapping ensure with nothing selected only shows a toast asking for an amount, and
		// nothing is started.
		assertEquals("请选择押金金额", ShadowToast.getTextOfLatestToast());
		click(deposit, R.id.layout_deposit_by_book);
		// Paying the book price sends levelcode "L000", takes the balance from 20.00 to 7.50, and
		// records a deposit of 12.50 with level "0".
		assertEquals("L000", pay(deposit).getStringExtra("levelcode"));
		assertEquals(new BigDecimal("7.50"), reader.balance);
		assertEquals(new BigDecimal("12.50"), reader.deposit);
		assertEquals("0", reader.levelCode);

		// left without paying: the book page does not try the loan again
		PrepayDepositActivity left = open(intent);
		// Leaving without paying returns RESULT_CANCELED.
		click(left, R.id.btn_menu_left);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
	}
}
