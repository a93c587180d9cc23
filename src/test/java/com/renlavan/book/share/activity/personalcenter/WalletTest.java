/*
 * Robolectric tests of the wallet screens under the personal tab, run against an in-process server
 * whose Store the tests seed and then read back. wallet() opens MyWalletActivity and waits for its
 * sums. asked() taps a control and checks which screen is started for a result, and under which
 * request code. page() builds that screen from the captured intent, so it loads its history as if
 * the tap had opened it. entry() adds history rows for U1001, the account reader1 logs in as, so
 * seeding has to come before any page is opened.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.CurrentBalanceActivity;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.prepay.ChoosePayWayActivity;
import com.renlavan.book.share.activity.prepay.DepositInActivity;
import com.renlavan.book.share.activity.prepay.PrepayCreditActivity;
import com.renlavan.book.share.activity.prepay.PrepayRechargeActivity;
import com.renlavan.book.share.data.MoneyDetailList;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** The wallet: its sums, the points, balance and deposit histories, and the debts. */
public class WalletTest extends PersonalTestCase {

	/**
	 * Every test reads the sum labels straight after this wait, so it assumes they are all filled
	 * no later than the debt label gains its unit.
	 */
	private MyWalletActivity wallet() throws Exception {
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_my_wallet).performClick();
		MyWalletActivity wallet = open(main, MyWalletActivity.class);
		idleUntil(() -> text(wallet, R.id.text_debt).endsWith("元"));
		return wallet;
	}

	/** The intent a tap starts a screen with for that request code. */
	private static Intent asked(Activity from, int id, Class<? extends Activity> screen, int code) {
		from.findViewById(id).performClick();
		// A start for result is also queued as a plain started intent. Taking that copy off as
		// well keeps later getNextStartedActivity checks on the caller from seeing it again.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(code, started.requestCode);
		return started.intent;
	}

	/** Opens a wallet page as the tap starts it. */
	private static <T extends Activity> T page(Activity from, int id, Class<T> screen, int code) {
		// setup() runs the page through create, start and resume, which is what makes it request
		// its first history page.
		return Robolectric.buildActivity(screen, asked(from, id, screen, code)).setup().get();
	}

	/**
	 * The points, balance and deposit pages all use this id for their history, so one cast serves
	 * all three.
	 */
	private static PullToRefreshListView history(Activity page) {
		return (PullToRefreshListView) page.findViewById(R.id.list_wallet_info);
	}

	/**
	 * The entry is appended directly to the server's list, so it only shows on a page whose
	 * history is requested after this call.
	 */
	private Store.WalletEntry entry(String kind, String title, String amount, String added) {
		Store.WalletEntry e = new Store.WalletEntry();
		e.userid = "U1001";
		e.kind = kind;
		e.title = title;
		e.amount = amount;
		e.added = added;
		server.store().walletEntries.add(e);
		return e;
	}

	/**
	 * reader1's seeded account gives the expected sums. The recharge button is expected to start
	 * PrepayRechargeActivity under request code 26 with model "17", and the three history pages
	 * open under codes 23, 24 and 25.
	 */
	@Test
	public void theWalletShowsTheReadersSumsAndTheirHistories() throws Exception {
		loginAs("reader1");
		MyWalletActivity wallet = wallet();
		assertEquals("200分", text(wallet, R.id.text_integral));
		assertEquals("50.00元", text(wallet, R.id.text_read_card));
		assertEquals("50.00元", text(wallet, R.id.text_remain_money));
		assertEquals("100.00元", text(wallet, R.id.text_deposit));
		assertEquals("0.00元", text(wallet, R.id.text_debt));
		Intent recharge = asked(wallet, R.id.btn_recharge, PrepayRechargeActivity.class, 26);
		assertEquals("17", recharge.getStringExtra("model"));

		MyIntegralActivity points = page(wallet, R.id.layout_integral, MyIntegralActivity.class, 23);
		assertEquals("200", text(points, R.id.text_integral));
		idleUntil(() -> rows(history(points)) == 3);
		ListView list = history(points).getRefreshableView();
		// Position 1 is the first entry, because the pull-to-refresh list keeps its loading header
		// at position 0 of the refreshable ListView.
		assertEquals("借阅《三体》", rowText(list, 1, R.id.text_book_name_item));
		assertEquals("-20", rowText(list, 1, R.id.text_balance_item));
		assertEquals("2025-02-21 20:10:00", rowText(list, 1, R.id.text_date_item));

		MyRemainMoneyActivity balance = page(wallet, R.id.layout_remain_money, MyRemainMoneyActivity.class, 24);
		assertEquals("50.00", text(balance, R.id.text_remain_money));
		idleUntil(() -> rows(history(balance)) == 1);
		assertEquals("+50.00", rowText(history(balance).getRefreshableView(), 1, R.id.text_balance_item));

		MyDepositActivity deposit = page(wallet, R.id.layout_deposit, MyDepositActivity.class, 25);
		assertEquals("100.00", text(deposit, R.id.text_deposit_money));
		idleUntil(() -> rows(history(deposit)) == 1);
		assertEquals("缴纳押金", rowText(history(deposit).getRefreshableView(), 1, R.id.text_book_name_item));
		asked(deposit, R.id.btn_in, DepositInActivity.class, 25);

		// Unlike the three history pages, the debt page is started as a plain activity, so it is
		// opened with open() rather than page().
		wallet.findViewById(R.id.layout_debt).performClick();
		open(wallet, MyDebtActivity.class);
	}

	@Test
	public void thePointsHistoryPagesAndPointsBoughtShowInThePointsAndBalanceHistories() throws Exception {
		// Ten seeded rows plus reader1's three existing point rows make 13. The first page shows
		// 10, and one pull from the end loads the remaining 3, the oldest of which is the
		// registration bonus at row 13.
		for (int i = 10; i < 20; i++) {
			entry("integral", "签到积分", "+1", "2025-03-" + i + " 08:00:00");
		}
		loginAs("reader1");
		MyWalletActivity wallet = wallet();
		MyIntegralActivity points = page(wallet, R.id.layout_integral, MyIntegralActivity.class, 23);
		idleUntil(() -> rows(history(points)) == 10);
		pull(history(points), true);
		idleUntil(() -> rows(history(points)) == 13);
		assertEquals("注册赠送积分", rowText(history(points).getRefreshableView(), 13, R.id.text_book_name_item));

		// Points bought on the points page for 10 yuan of the balance: the sum and the history
		// are asked for again, and both histories show the purchase first.
		Intent credit = asked(points, R.id.btn_recharge, PrepayCreditActivity.class, 23);
		PrepayCreditActivity buy = Robolectric.buildActivity(PrepayCreditActivity.class, credit).setup().get();
		click(buy, R.id.button_pay);
		ChoosePayWayActivity pay = open(buy, ChoosePayWayActivity.class);
		click(pay, R.id.button_pay);
		idleUntil(pay::isFinishing);
		// The pay screen is started under request code 22, so its result goes back to the buy
		// screen under that code before the buy screen is left.
		answer(buy, 22, shadowOf(pay).getResultCode(), null);
		click(buy, R.id.btn_menu_left);
		// Handing the buy screen's result to the points page under the credit intent is what
		// triggers the reload. Points go from 200 to 400, and the history grows from 13 to 14
		// rows.
		shadowOf(points).receiveResult(credit, shadowOf(buy).getResultCode(), null);
		// The sum and the history are fetched separately, so the wait covers both.
		idleUntil(() -> text(points, R.id.text_integral).equals("400") && rows(history(points)) == 14);
		assertEquals("购买积分", rowText(history(points).getRefreshableView(), 1, R.id.text_book_name_item));
		assertEquals("+200", rowText(history(points).getRefreshableView(), 1, R.id.text_balance_item));
		MyRemainMoneyActivity balance = page(wallet, R.id.layout_remain_money, MyRemainMoneyActivity.class, 24);
		idleUntil(() -> rows(history(balance)) == 2);
		assertEquals("购买积分", rowText(history(balance).getRefreshableView(), 1, R.id.text_book_name_item));
		assertEquals("-10.00", rowText(history(balance).getRefreshableView(), 1, R.id.text_balance_item));
	}

	/**
	 * reader4 owes 3.50 across two debt rows. The debt list is a plain ListView, so its first
	 * entry is at position 0.
	 */
	@Test
	public void debtsAreListedAndPaidFromTheBalanceButNotByTheAlipayStandIn() throws Exception {
		loginAs("reader4");
		MyWalletActivity wallet = wallet();
		assertEquals("3.50元", text(wallet, R.id.text_debt));
		wallet.findViewById(R.id.layout_debt).performClick();
		MyDebtActivity debts = open(wallet, MyDebtActivity.class);
		idleUntil(() -> text(debts, R.id.text_current_debt).equals("3.50"));
		ListView list = (ListView) debts.findViewById(R.id.list_debt_detail);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("万历十五年", rowText(list, 0, R.id.text_book_name_item));
		assertEquals("1.50", rowText(list, 0, R.id.text_balance_item));
		assertEquals(View.VISIBLE, debts.findViewById(R.id.btn_recharge).getVisibility());

		// Paying from the debt page fails with a toast, and the server's debt stays at 3.50.
		debts.findViewById(R.id.btn_recharge).performClick();
		idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new BigDecimal("3.50"), server.store().accountByName("reader4").debt);

		// The card balance page pays it from the balance.
		CurrentBalanceActivity card = Robolectric.buildActivity(CurrentBalanceActivity.class, new Intent())
				.setup().get();
		// The card page shows a 5.00 balance. Paying the 3.50 debt from it leaves 5.00 − 3.50 =
		// 1.50, clears the debt, hides the pay button and empties the debt list.
		idleUntil(() -> text(card, R.id.text_current_debt).equals("3.50"));
		assertEquals("5.00", text(card, R.id.text_current_balance));
		card.findViewById(R.id.btn_recharge).performClick();
		// Tapping pay opens a dialog to choose how to pay, and btn_balance chooses the balance.
		AlertDialog how = ShadowAlertDialog.getLatestAlertDialog();
		how.findViewById(R.id.btn_balance).performClick();
		idleUntil(() -> text(card, R.id.text_current_debt).equals("0.00"));
		assertEquals("1.50", text(card, R.id.text_current_balance));
		assertEquals(View.GONE, card.findViewById(R.id.btn_recharge).getVisibility());
		assertEquals(0, ((ListView) card.findViewById(R.id.list_current_balance)).getAdapter().getCount());
		Store.Account reader4 = server.store().accountByName("reader4");
		// signum is used here because BigDecimal.equals compares scale, so a zero stored as 0.00
		// would not equal 0. The balance check that follows does compare with scale, so it expects
		// two decimals.
		assertEquals(0, reader4.debt.signum());
		assertEquals(new BigDecimal("1.50"), reader4.balance);
	}

	@Test
	public void aBalanceShortOfTheDebtPaysNothing() throws Exception {
		// The balance is lowered in the store before login, so the card page loads 1.00, which is
		// short of the 3.50 debt.
		server.store().accountByName("reader4").balance = new BigDecimal("1.00");
		loginAs("reader4");
		CurrentBalanceActivity card = Robolectric.buildActivity(CurrentBalanceActivity.class, new Intent())
				.setup().get();
		idleUntil(() -> text(card, R.id.text_current_debt).equals("3.50"));
		card.findViewById(R.id.btn_recharge).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_balance).performClick();
		idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(new BigDecimal("3.50"), server.store().accountByName("reader4").debt);
		// Because nothing was paid, the pay button stays visible for another try.
		assertEquals(View.VISIBLE, card.findViewById(R.id.btn_recharge).getVisibility());
	}

	/** A page's history of more than two pages, pulled to its second, stays pullable after a buy reloads it. */
	private static void buyKeepsPaging(Activity page, int buy, int code, int rows) throws Exception {
		// Pages hold 10 rows, so the first load shows 10 and one pull shows 20.
		idleUntil(() -> rows(history(page)) == 10);
		pull(history(page), true);
		idleUntil(() -> rows(history(page)) == 20);
		page.findViewById(buy).performClick();
		// The buy screen's OK result is faked under the page's request code without running that
		// screen, so no money moves. The reload must still bring back all 20 rows shown, not just
		// the first 10.
		answer(page, code, Activity.RESULT_OK, null);
		idleUntil(() -> rows(history(page)) == 20);
		// Mode BOTH keeps both pulling down to refresh and pulling up for more enabled, so the
		// next pull can reach the rows not yet shown.
		assertEquals(PullToRefreshBase.Mode.BOTH, history(page).getMode());
		pull(history(page), true);
		idleUntil(() -> rows(history(page)) == rows);
	}

	@Test
	public void eachHistoryPagesOnAfterABuyReloadsItsPagesShown() throws Exception {
		// Twenty seeded rows per kind, added to reader1's existing 3 point rows, 1 balance row and
		// 1 deposit row, give the final counts of 23, 21 and 21 passed below.
		for (int i = 10; i < 30; i++) {
			for (String kind : new String[] { "integral", "balance", "deposit" }) {
				entry(kind, "签到", "+1", "2025-03-" + i + " 08:00:00");
			}
		}
		loginAs("reader1");
		MyWalletActivity wallet = wallet();
		buyKeepsPaging(page(wallet, R.id.layout_integral, MyIntegralActivity.class, 23), R.id.btn_recharge, 23, 23);
		buyKeepsPaging(page(wallet, R.id.layout_remain_money, MyRemainMoneyActivity.class, 24), R.id.button_charge_money, 24, 21);
		buyKeepsPaging(page(wallet, R.id.layout_deposit, MyDepositActivity.class, 25), R.id.btn_in, 25, 21);
	}

	@Test
	public void aFailedPullOfTheDepositHistoryIsAskedForAgain() throws Exception {
		for (int i = 10; i < 30; i++) {
			entry("deposit", "签到", "+1", "2025-03-" + i + " 08:00:00");
		}
		loginAs("reader1");
		MyWalletActivity wallet = wallet();
		MyDepositActivity deposit = page(wallet, R.id.layout_deposit, MyDepositActivity.class, 25);
		idleUntil(() -> rows(history(deposit)) == 10);

		// an entry the server cannot sort fails the second page once
		Store.WalletEntry broken = entry("deposit", "签到", "+1", null);
		// The row count alone does not change when the pull fails, so the stored list object is
		// captured. A different object appearing marks that the failed pull has been answered.
		MoneyDetailList shown = AppUtility.getMoneyDetailList();
		pull(history(deposit), true);
		idleUntil(() -> AppUtility.getMoneyDetailList() != shown);
		assertEquals(10, rows(history(deposit)));
		server.store().walletEntries.remove(broken);
		// With the bad entry removed, the same second page is asked for again. Its last row, at
		// position 20, is the oldest seeded entry, so the failed page was neither skipped nor
		// dropped.
		pull(history(deposit), true);
		idleUntil(() -> rows(history(deposit)) == 20);
		assertEquals("2025-03-10 08:00:00", rowText(history(deposit).getRefreshableView(), 20, R.id.text_date_item));
	}
}
