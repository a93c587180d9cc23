/*
 * Drives the deposit screens against the test server and reads the results from the server's live
 * account record. A deposit paid in goes from DepositInActivity to a ChoosePayWayActivity started
 * for result. The private pay helper runs that chooser and hands its result code back, which
 * settles the amounts. A deposit moved out runs DepositOutActivity alone. The combined
 * deposit-and-points screen is paid through the same chooser, after ChoosePayWayTest.choose picks
 * the points option.
 */
package com.renlavan.book.share.activity.prepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renlavan.book.share.R;

import libraryserver.Store;

/** Deposit paid in from the balance and moved back out, and a missing deposit paid with points. */
public class PrepayWalletTest extends PrepayTestCase {

	/** Pays on ChoosePayWayActivity from the balance and hands its result back to the screen. */
	private static Intent pay(Activity screen, ShadowActivity.IntentForResult pay) throws Exception {
		// Starts the chooser with the exact intent the screen asked for, so the chooser sees the
		// extras the screen put on it. The intent is returned so callers can check those extras
		// and the amount the chooser shows.
		ChoosePayWayActivity choose = start(ChoosePayWayActivity.class, pay.intent);
		click(choose, R.id.button_pay);
		idleUntil(choose::isFinishing);
		// This must follow the wait for finishing, or getResultCode could read the code before the
		// chooser sets it. The result carries no data, only the code.
		shadowOf(screen).receiveResult(pay.intent, shadowOf(choose).getResultCode(), null);
		return pay.intent;
	}

	/**
	 * Types the amount and presses ensure. The wait expects the screen to finish on a refused
	 * transfer as well as an accepted one, so callers read the toast and result code after it.
	 */
	private static DepositOutActivity depositOut(String money) throws Exception {
		DepositOutActivity out = start(DepositOutActivity.class, new Intent());
		((TextView) out.findViewById(R.id.edit_charge_money)).setText(money);
		click(out, R.id.button_ensure);
		idleUntil(out::isFinishing);
		return out;
	}

	@Test
	public void depositIsPaidInFromTheBalanceAndMovedBackOutAboveWhatTheLevelHolds() throws Exception {
		loginAs("reader1");
		// The account object is the store's own record, so reads made after the screens act see
		// the server's changes without fetching again.
		Store.Account reader = server.store().accountByName("reader1");
		// as the study's book page (ShowBookDetailsActivity) opens it, with the deposit needed
		assertEquals("借阅该书还需押金12.5元", text(start(DepositInActivity.class,
				new Intent().putExtra("deposit_need", 12.5)), R.id.text_need_money));
		// Started without the deposit_need extra, so the line telling the reader what is still
		// needed stays hidden.
		DepositInActivity in = start(DepositInActivity.class, new Intent());
		assertEquals(View.GONE, in.findViewById(R.id.text_need_money).getVisibility());
		// An empty amount is stopped with a toast before any payment screen starts.
		click(in, R.id.button_ensure);
		assertEquals("请输入转入押金的金额", ShadowToast.getTextOfLatestToast());
		((TextView) in.findViewById(R.id.edit_charge_money)).setText("20");
		click(in, R.id.button_ensure);
		ShadowActivity.IntentForResult started = shadowOf(in).getNextStartedActivityForResult();
		assertEquals(0x16, started.requestCode);
		// The screen hands the chooser the model "15", and the chooser pays from the balance by
		// default.
		assertEquals("15", pay(in, started).getStringExtra("model"));
		assertEquals(Activity.RESULT_OK, shadowOf(in).getResultCode());
		// Moving 20 takes the balance to 30 and the deposit to 120. Moving 20 back later returns
		// them to 50 and 100.
		assertEquals(new BigDecimal("30.00"), reader.balance);
		assertEquals(new BigDecimal("120.00"), reader.deposit);

		// level 1 holds 100 of the deposit
		DepositOutActivity out = depositOut("30");
		// Taking out 30 would leave 90, below the 100 that level 1 holds, so the transfer is
		// refused and the deposit stays at 120. Taking out 20 leaves exactly 100 and is accepted.
		assertEquals("可转出的押金不足，押金等级所需的押金不能转出", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(out).getResultCode());
		assertEquals(new BigDecimal("120.00"), reader.deposit);
		out = depositOut("20");
		assertEquals("押金转出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(out).getResultCode());
		assertEquals(new BigDecimal("50.00"), reader.balance);
		assertEquals(new BigDecimal("100.00"), reader.deposit);
	}

	@Test
	public void aMissingDepositAndPointsArePaidTogether() throws Exception {
		loginAs("reader1");
		// as the study's book page opens it: the deposit a double, the points an int
		PrepayDespoitAndCreditActivity both = start(PrepayDespoitAndCreditActivity.class,
				new Intent().putExtra("depositNeed", 30.0).putExtra("integralNeed", 100));
		// The deposit extra is a double, so it shows as 30.0 and not 30.
		assertEquals("借阅该图书需要交30.0元押金", text(both, R.id.text_need_deposit));
		assertEquals("借阅该图书需要100个积分", text(both, R.id.text_need_integral));
		Intent paid = pay(both, ChoosePayWayTest.choose(both, R.id.spinner_credit_buy, 0, R.id.button_pay));
		// The chooser receives the deposit and the price of the points joined by a semicolon: 30.0
		// and 10.
		assertEquals("30.0;10", paid.getStringExtra("money"));
		// The chooser shows the sum of the two parts, 30.0 + 10 = 40.0.
		assertEquals("40.0", text(start(ChoosePayWayActivity.class, paid), R.id.text_pay_money));
		assertEquals(Activity.RESULT_OK, shadowOf(both).getResultCode());
		Store.Account reader = server.store().accountByName("reader1");
		// Paying 40 leaves 10 in the balance, the deposit grows by 30 to 130, and the points
		// bought bring the total to 400.
		assertEquals(new BigDecimal("10.00"), reader.balance);
		assertEquals(new BigDecimal("130.00"), reader.deposit);
		assertEquals(400, reader.points);
	}
}
