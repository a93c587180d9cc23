/*
 * Tests the personal tab of MainActivity. It checks the counts the tab fetches after a login, and
 * which of the wallet or card-balance buttons the e-wallet setting shows. It also checks the
 * screen that each entry button starts, clicking them in a loop over a map and popping each
 * started intent from the shadow. The last two tests show a logged-out tap asking for
 * LoginActivity, and that after a login and logout leave a saved account, a tap logs in silently
 * before opening the tapped page.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BorrowActivity;
import com.renlavan.book.share.activity.CurrentBalanceActivity;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.PackageActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.login.LoginTest;
import com.renlavan.book.share.activity.mystudy.MyStudyScanActivity;
import com.renlavan.book.share.activity.mystudy.MyStudySettingActivity;
import com.renlavan.book.share.activity.prepay.PrePayBookMainActivity;
import com.renlavan.book.share.activity.prepay.PreReturnBookActivity;
import com.renlavan.book.share.activity.prepay.PrepayDepositActivity;
import com.renlavan.book.share.activity.salebook.AddGoodsActivity;
import com.renlavan.book.share.activity.salebook.MySaleBookListActivity;
import com.renlavan.book.share.activity.salebook.SaleBookOrderManagerActivity;
import com.renlavan.book.share.activity.salebook.SaleBookOrderManagerBuyerActivity;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** The personal tab: its counts from the server, its entries and the login they ask for. */
public class PersonalCenterTest extends PersonalTestCase {

	@Test
	public void theTabShowsTheServersCountsAndEachEntryOpensItsScreen() throws Exception {
		loginAs("reader1");
		// A reader follows reader1's study after his login: the tab asks the server again.
		Store.Follow follow = new Store.Follow();
		// The follow is added after loginAs but before the tab opens; the awaited fan count of 3
		// includes it.
		follow.userid = "U1002";
		follow.libid = "L1001";
		server.store().follows.add(follow);

		MainActivity main = personalTab();
		idleUntil(() -> text(main, R.id.text_my_fan_number).equals("3"));
		assertEquals("王小明", text(main, R.id.text_personal_username));
		// Message, favourite and follow counts are each 1 for reader1.
		assertEquals("1", text(main, R.id.text_personal_message_number));
		assertEquals("1", text(main, R.id.text_personal_fav_number));
		assertEquals("1", text(main, R.id.text_my_focus_number));
		// The configuration's e-wallet is on: the wallet, not the card balance.
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_my_wallet).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_current_balance).getVisibility());

		// The LinkedHashMap keeps the click order fixed; if a click started nothing, started would
		// be null and the test would fail on it.
		Map<Integer, Class<? extends Activity>> entries = new LinkedHashMap<>();
		entries.put(R.id.btn_my_fan, MyFanActivity.class);
		entries.put(R.id.btn_my_focus, MyFocusActivity.class);
		entries.put(R.id.btn_my_fav, MyFavActivity.class);
		entries.put(R.id.btn_msg, MyMessageActivity.class);
		entries.put(R.id.btn_my_wallet, MyWalletActivity.class);
		entries.put(R.id.btn_prepay_deposit, PrepayDepositActivity.class);
		entries.put(R.id.btn_my_order, PackageActivity.class);
		entries.put(R.id.btn_pre_pay_book, PrePayBookMainActivity.class);
		entries.put(R.id.btn_borrow_book, BorrowBookActivity.class);
		entries.put(R.id.btn_return_book, PreReturnBookActivity.class);
		entries.put(R.id.btn_send_book_to_home, SendOrReturnBookHomeOrderActivity.class);
		entries.put(R.id.btn_fetch_book_location, MyPickBookAddressActivity.class);
		entries.put(R.id.btn_sale_book_order_manage, SaleBookOrderManagerActivity.class);
		entries.put(R.id.btn_sale_book_order_manage_buyer, SaleBookOrderManagerBuyerActivity.class);
		entries.put(R.id.btn_good_manage, MySaleBookListActivity.class);
		entries.put(R.id.btn_add_good_manage, AddGoodsActivity.class);
		entries.put(R.id.btn_my_personal_info, MyInfoActivity.class);
		entries.put(R.id.btn_change_password, ChangePasswrodActivity.class);
		entries.put(R.id.btn_change_mobile, ChangePhoneActivity.class);
		entries.put(R.id.btn_feedback, FeedBackActivity.class);
		entries.put(R.id.btn_common_problem, CommonProblemActivity.class);
		for (Map.Entry<Integer, Class<? extends Activity>> entry : entries.entrySet()) {
			main.findViewById(entry.getKey()).performClick();
			// getNextStartedActivity pops the intent, so each iteration checks only the activity
			// its own click started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(entry.getValue().getName(), started.getComponent().getClassName());
		}
		main.findViewById(R.id.btn_current_borrow).performClick();
		Intent borrow = shadowOf(main).getNextStartedActivity();
		assertEquals(BorrowActivity.class.getName(), borrow.getComponent().getClassName());
		// Current loans open BorrowActivity with the type extra set to currentBorrow.
		assertEquals("currentBorrow", borrow.getStringExtra("type"));

		main.findViewById(R.id.layout_my_study_info).performClick();
		// Study info and scan are started for results with request codes 28 and 5; settings also
		// gets requestStudyInfo set to true.
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MyStudySettingActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertTrue(settings.intent.getBooleanExtra("requestStudyInfo", false));
		assertEquals(28, settings.requestCode);
		main.findViewById(R.id.btn_show_book).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MyStudyScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(5, scan.requestCode);
	}

	@Test
	public void withTheEWalletOffTheTabOffersTheCardBalance() throws Exception {
		// Setting eWalletStatus to 0 in the served configuration before the login switches the tab
		// to the card balance.
		server.store().metadataConfig.getJSONObject("eWallet").put("eWalletStatus", 0);
		loginAs("reader1");
		MainActivity main = personalTab();

		assertEquals(View.GONE, main.findViewById(R.id.btn_my_wallet).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_current_balance).getVisibility());
		main.findViewById(R.id.btn_current_balance).performClick();
		assertEquals(CurrentBalanceActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anEntryTappedLoggedOutAsksForTheLoginFirst() throws Exception {
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_my_wallet).performClick();
		// A logged-out tap starts LoginActivity for a result with request code 40 instead of the
		// wallet.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(40, login.requestCode);

		// With a saved account the tap logs in by itself and then opens the tapped page.
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		LoginTest.logIn(page, "reader1", "123456");
		idleUntil(() -> page.isFinishing());
		// The logout leaves the account saved by the login above, and clearing the started list
		// makes the next peek see only the new tap.
		AppUtility.logout(page);
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.btn_good_manage).performClick();
		// The silent login is asynchronous, so the test waits until the tapped page has been
		// started.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(MySaleBookListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The silent login restored reader1's user id.
		assertEquals("U1001", AppUtility.user.getUserId());
	}

	@Test
	public void theBorrowEntryTappedLoggedOutOpensTheScannerAfterTheSilentLogin() throws Exception {
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_borrow_book).performClick();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		LoginTest.logIn(page, "reader1", "123456");
		idleUntil(() -> page.isFinishing());
		// As above, the login and logout leave a saved account, and the queue is cleared so that
		// only the next tap counts.
		AppUtility.logout(page);
		shadowOf(main).clearNextStartedActivities();

		// With the saved account the tap logs in by itself and then opens the self-service borrow.
		main.findViewById(R.id.btn_borrow_book).performClick();
		// The borrow entry waits for the silent login before BorrowBookActivity is started.
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(BorrowBookActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
