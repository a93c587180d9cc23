/*
 * Robolectric tests of the "you pick, we pay" screens, run against the Store's pay4u books and
 * reservations. In the bookshop flow, openMain() waits for the rules, and scan() points the
 * scanner at a barcode picture through shared preferences. The scanner then opens a result list of
 * the bookshops' copies. In the online flow, a paged list is filtered by class through a popup,
 * searched by title, and opened into details. Each reservation's outcome is read from the dialog
 * message and then checked against reservenum and the reservation list in the store.
 */
package com.renlavan.book.share.activity.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.zxing.camera.CaptureActivity;

import libraryserver.Store;

/** "You pick, we pay": the rules, books chosen in a bookshop or online and reserved. */
public class PrePayBookTest extends PrepayTestCase {

	/**
	 * Returns the first pay4u book with that id, or null if none matches.
	 */
	private static Store.Pay4uBook book(Store store, int id) {
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	/** The main screen as the home menu opens it, with the rules loaded. */
	private static PrePayBookMainActivity openMain() throws Exception {
		loginAs("reader1");
		PrePayBookMainActivity main = start(PrePayBookMainActivity.class, new Intent());
		idleUntil(() -> text(main, R.id.rules).length() > 0);
		// The check looks for the second rule after a CRLF, so the server's line breaks must reach
		// the screen unchanged. This is also the two-book quota that a later test hits.
		assertTrue(text(main, R.id.rules).contains("\r\n2.每位读者同时最多预约2本"));
		return main;
	}

	/** The scanner given a picture of the ISBN's EAN-13 barcode, made with zxing's writer. */
	private static void scan(String isbn) throws Exception {
		// commit() writes synchronously, so the path is in place before the scanner next reads
		// that preference.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(CaptureActivity.PREF_SCAN_IMAGE, picture(isbn, 0).getPath()).commit();
	}

	private static PrePayBookStoreScanResultActivity scanInBookshop(String isbn) throws Exception {
		PrePayBookMainActivity main = openMain();
		click(main, R.id.btn_at_book_store);
		PrePayBookScanActivity scanner = next(main, PrePayBookScanActivity.class);
		scan(isbn);
		// The scanner starts the result screen only after decoding the picture and looking up the
		// ISBN, so this waits for that start.
		idleUntil(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		return next(scanner, PrePayBookStoreScanResultActivity.class);
	}

	@Test
	public void theHomeMenuHasALoggedOutReaderLogInThenOpensItsScreen() throws Exception {
		// No reader is logged in here. Menu positions 3 and 4 each ask for login first, under
		// request codes 1 and 2, and an OK login result opens the matching screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView menu = (GridView) main.findViewById(R.id.grid_menu);
		String[] opened = { PrePayBookMainActivity.class.getName(), PreReturnBookActivity.class.getName() };
		for (int code = 1; code <= 2; code++) {
			// the menu's "you pick, we pay" and "return books"
			menu.performItemClick(null, code + 2, code + 2);
			// The item click's work is posted, so idling lets the login request start before it is
			// read.
			idle();
			ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(code, login.requestCode);
			shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
			assertEquals(opened[code - 1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void thePersonalTabOpensYouPickWePayAndPersonalBorrowing() throws Exception {
		loginAs("reader1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_menu_personal);
		click(main, R.id.btn_pre_pay_book);
		assertEquals(PrePayBookMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.btn_prepay_deposit);
		assertEquals(PrepayDepositActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBookScannedInABookshopIsReservedAndTakesAPlace() throws Exception {
		PrePayBookStoreScanResultActivity found = scanInBookshop("9787536692930");
		ListView list = (ListView) found.findViewById(R.id.list_scan_result);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("三体", ((TextView) row(list, 0).findViewById(R.id.text_pre_pay_book_name_item)).getText());
		// The row shows how many places remain on that copy, which is 2 for the first copy of this
		// ISBN.
		assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.text_pre_pay_book_borrow_number)).getText());

		row(list, 0).findViewById(R.id.btn_borrow).performClick();
		assertEquals("预约成功，请在7天内凭读者证到书店取书", dialogMessage());
		assertEquals(1, book(server.store(), 1).reservenum);
		assertEquals("U1001", server.store().pay4uReservations.get(0).userid);
	}

	@Test
	public void theServerRefusesAFullBookABookHeldAlreadyAndOnePastTheQuota() throws Exception {
		// This seeded reservation counts toward reader1's quota. After one more reservation
		// succeeds below, the reader holds two, and any further request is refused.
		Store.Pay4uReservation held = new Store.Pay4uReservation();
		held.bookId = 11;
		held.userid = "U1001";
		server.store().pay4uReservations.add(held);
		PrePayBookStoreScanResultActivity found = scanInBookshop("9787536692930");
		ListView list = (ListView) found.findViewById(R.id.list_scan_result);
		row(list, 1).findViewById(R.id.btn_borrow).performClick();
		assertEquals("这本书的名额已满", dialogMessage());
		row(list, 0).findViewById(R.id.btn_borrow).performClick();
		assertEquals("预约成功，请在7天内凭读者证到书店取书", dialogMessage());
		row(list, 0).findViewById(R.id.btn_borrow).performClick();
		assertEquals("您已预约过这本书", dialogMessage());

		// the ISBN typed: the list reloads; the book opened and reserved past the quota
		((TextView) found.findViewById(R.id.edit_search_pre_book)).setText("9787544253994");
		// Searching by the typed ISBN replaces the list's rows with the single match.
		click(found, R.id.btn_search);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("百年孤独", ((TextView) row(list, 0).findViewById(R.id.text_pre_pay_book_name_item)).getText());
		clickRow(list, 0);
		PrePayBookScanDetailsActivity details = next(found, PrePayBookScanDetailsActivity.class);
		assertEquals("百年孤独", text(details, R.id.text_pre_pay_book_name_item));
		assertEquals("布恩迪亚家族七代人的传奇故事。", text(details, R.id.text_book_dis));
		click(details, R.id.btn_borrow);
		assertEquals("每位读者最多预约2本，您的预约已满", dialogMessage());
		assertEquals(0, book(server.store(), 3).reservenum);
		// The refused reservation leaves book 3 untouched and the list at two: the seeded one plus
		// the one made above.
		assertEquals(2, server.store().pay4uReservations.size());

		// an ISBN no bookshop has
		((TextView) details.findViewById(R.id.edit_search_pre_book)).setText("9787000000000");
		// The details screen has its own search box, and an unknown ISBN is answered with a dialog
		// instead of a new list.
		click(details, R.id.btn_search);
		assertEquals("合作书店里没有这本书", dialogMessage());
	}

	/** Picks the class at index from the class filter's popup. */
	private static void pickClass(PrePayBookOnLineActivity online, int index) {
		// btn_right opens the class popup, whose content view is the list of classes. Index 0
		// shows every class, which is why picking it brings back the first four rows.
		click(online, R.id.btn_right);
		ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		classes.performItemClick(null, index, index);
		idle();
	}

	/** Confirms the reservation dialog: its answer is the server's message. */
	private static String confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dialog_confirmed).performClick();
		// reset() clears the recorded dialogs, so the message read next comes from the dialog the
		// server's answer opens, not from the confirmation itself.
		ShadowAlertDialog.reset();
		return dialogMessage();
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.text_online_item_book_name)).getText().toString();
	}

	@Test
	public void onlineBooksArePagedFilteredByClassSearchedByTitleAndReserved() throws Exception {
		PrePayBookMainActivity main = openMain();
		click(main, R.id.btn_online_select_book);
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		PrePayBookOnLineActivity online = next(main, PrePayBookOnLineActivity.class);
		ListView list = (ListView) online.findViewById(R.id.list_online_book);
		// the first page of four, then the last page once the list is scrolled to its end
		assertEquals(4, list.getAdapter().getCount());
		// Selecting the last row scrolls the list to its end, which requests the next page. That
		// page brings the total to 6 and ends with a "no more books" toast.
		list.setSelection(3);
		idleUntil(() -> list.getAdapter().getCount() == 6);
		assertEquals("没有更多参加活动的书啦!", ShadowToast.getTextOfLatestToast());
		assertEquals("红楼梦", title(list, 0));
		assertEquals("明朝那些事儿（贰）", title(list, 5));
		assertEquals("剩余名额：2", ((TextView) row(list, 0).findViewById(R.id.text_online_item_book_remain_number)).getText());

		pickClass(online, 2);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("历史", text(online, R.id.text_paybook_type));
		assertEquals("史记", title(list, 0));
		row(list, 1).findViewById(R.id.btn_see_book).performClick();
		// Tapping the full book's button opens the confirmation dialog, and the server refuses the
		// reservation because the book is full.
		assertEquals("这本书的名额已满", confirm());
		pickClass(online, 0);
		idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("红楼梦", title(list, 0));

		((TextView) online.findViewById(R.id.edit_search_pre_book)).setText("许三观");
		click(online, R.id.btn_search);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		clickRow(list, 0);
		PrePayBookOnLineDetailsActivity details = next(online, PrePayBookOnLineDetailsActivity.class);
		assertEquals("许三观卖血记", text(details, R.id.text_online_item_book_name));
		assertEquals("剩余名额：2", text(details, R.id.text_online_item_book_remain_number));
		// The details screen hides the row's own button and reserves through btn_select_book
		// instead.
		assertEquals(View.GONE, details.findViewById(R.id.btn_see_book).getVisibility());
		click(details, R.id.btn_right);
		String shared = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).getShareContent();
		// The shared text ends with a link whose query carries this book's record number, 14.
		assertTrue(shared, shared.endsWith("share?bookrecno=14&libcode=JD&bookid="));
		click(details, R.id.btn_select_book);
		assertEquals("预约成功，书到馆后通知您取书", confirm());
		assertEquals(1, book(server.store(), 14).reservenum);
		assertEquals(1, server.store().pay4uReservations.size());
	}
}
