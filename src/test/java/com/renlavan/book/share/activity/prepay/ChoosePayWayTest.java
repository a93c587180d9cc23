/*
 * Tests of ChoosePayWayActivity as the points and top-up screens reach it. choose() selects a
 * spinner amount, taps the screen's button, and checks that the pay screen is started under
 * request code 22. The test then builds the pay screen from that intent. A payment from the
 * balance changes the server's Store and finishes the screen with RESULT_OK. Alipay and WeChat
 * payments are only recorded in the store's payments list, and the screen stays open.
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
import android.widget.Spinner;

import com.renlavan.book.share.R;

import libraryserver.Store;

/** Choosing how to pay: from the balance, which the server moves, or by Alipay or WeChat, which never pay here. */
public class ChoosePayWayTest extends PrepayTestCase {

	/** Picks the amount at position on the screen's spinner and goes on to ChoosePayWayActivity. */
	static ShadowActivity.IntentForResult choose(Activity screen, int spinner, int position, int button) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// Idling lets the spinner's selection callback run before the button reads the chosen
		// amount.
		idle();
		click(screen, button);
		ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ChoosePayWayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(22, pay.requestCode);
		return pay;
	}

	@Test
	public void pointsArePaidFromTheBalanceAtTheServersRate() throws Exception {
		loginAs("reader1");
		// The rate is changed before the points screen starts, so both its label and the amount
		// charged use 10 points per yuan.
		server.store().metadataConfig.getJSONObject("integralperunit").put("integralperunit", 10);
		PrepayCreditActivity credit = start(PrepayCreditActivity.class, new Intent());
		idleUntil(() -> text(credit, R.id.text_credit_perintegralunit).equals("1元=10个积分"));
		ShadowActivity.IntentForResult pay = choose(credit, R.id.spinner_credit_buy, 1, R.id.button_pay);
		assertEquals("12", pay.intent.getStringExtra("model"));
		ChoosePayWayActivity choose = start(ChoosePayWayActivity.class, pay.intent);
		assertEquals("20", text(choose, R.id.text_pay_money));
		assertEquals("50.00", text(choose, R.id.text_current_money));
		// The balance is the preselected way to pay on a points purchase.
		assertEquals(View.VISIBLE, choose.findViewById(R.id.imge_balance_select).getVisibility());
		click(choose, R.id.button_pay);
		idleUntil(choose::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Store.Account reader = server.store().accountByName("reader1");
		assertEquals(new BigDecimal("30.00"), reader.balance);
		// At 10 points per yuan, a 20 yuan purchase takes the balance from 50.00 to 30.00 and adds
		// 200 points to the 200 already held, giving 400.
		assertEquals(400, reader.points);
		shadowOf(credit).receiveResult(pay.intent, Activity.RESULT_OK, null);
		click(credit, R.id.btn_menu_left);
		// The points screen passes RESULT_OK on to its own caller once a purchase has gone
		// through.
		assertEquals(Activity.RESULT_OK, shadowOf(credit).getResultCode());

		// more than the balance holds
		choose = start(ChoosePayWayActivity.class, choose(credit, R.id.spinner_credit_buy, 3, R.id.button_pay).intent);
		// The amount at spinner position 3 exceeds the 30.00 left, so the pay screen shows a toast
		// and stays open. reader is the live store account, so the balance check below reads its
		// current value.
		click(choose, R.id.button_pay);
		idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choose.isFinishing());
		assertEquals(new BigDecimal("30.00"), reader.balance);
	}

	@Test
	public void aTopUpByAlipayOrWeChatIsPreparedButNeverPaid() throws Exception {
		loginAs("reader1");
		PrepayRechargeActivity recharge = start(PrepayRechargeActivity.class, new Intent());
		ShadowActivity.IntentForResult pay = choose(recharge, R.id.spinner_charge_money, 2, R.id.button_ensure);
		assertEquals("17", pay.intent.getStringExtra("model"));
		ChoosePayWayActivity choose = start(ChoosePayWayActivity.class, pay.intent);
		// Topping up the balance cannot be paid from the balance, so that option is hidden and
		// Alipay starts out selected.
		assertEquals(View.GONE, choose.findViewById(R.id.layout_pay_balance).getVisibility());
		assertEquals(View.VISIBLE, choose.findViewById(R.id.imge_ali_select).getVisibility());

		click(choose, R.id.button_pay);
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Choosing WeChat clears the Alipay tick, so only one way is ever marked.
		click(choose, R.id.layout_pay_weixin);
		assertEquals(View.GONE, choose.findViewById(R.id.imge_ali_select).getVisibility());
		click(choose, R.id.button_pay);
		idleUntil(() -> server.store().payments.size() == 2);
		// This second idle lets the WeChat answer be handled after the server has recorded it.
		idle();

		assertFalse(choose.isFinishing());
		Store.Payment alipay = server.store().payments.get(0);
		assertEquals("alipay", alipay.way);
		assertEquals("50", alipay.money);
		assertEquals("weixin", server.store().payments.get(1).way);
		assertEquals(0, alipay.paid + server.store().payments.get(1).paid);
		assertEquals(new BigDecimal("50.00"), server.store().accountByName("reader1").balance);
		click(recharge, R.id.btn_menu_left);
		// No payment went through, so the top-up screen returns RESULT_CANCELED to its caller.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());
	}
}
