/*
 * Tests what the owner and visitors can do with the study's books. The owner edits a book from its
 * page, searches and bulk-edits a category, is stopped from editing or deleting lent books, and
 * adds a cover; a visitor sees the shelf, and likes and stores another study's book. Screens are
 * opened from the tab's grids and built from recorded intents, and most checks read study L1001
 * through held. The last two tests cover logging in: a guest's store click goes through the login
 * page, and a saved account logs in without it until its password stops matching.
 */
package com.renlavan.book.share.activity.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.personalcenter.ShowBookActivity;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** The study's books: a book's page, the collection by category or latest, showing off the shelf. */
public class ShelfBookTest extends MyStudyTestCase {

	/**
	 * Returns the first book of study L1001 in the store with this bookid, or null when there is
	 * none, which is how a deletion is checked.
	 */
	private Store.StudyBook held(long bookid) {
		for (Store.StudyBook sb : server.store().studyBooksOf("L1001")) {
			if (sb.bookid == bookid) {
				return sb;
			}
		}
		return null;
	}

	private static MainActivity tab() throws Exception {
		final MainActivity main = MyStudyTabTest.openTab("reader1");
		// Four categories and three latest books mean both grids have loaded.
		idleUntil(() -> count(main, R.id.grid_collection_book_list) == 4 && count(main, R.id.grid_lastest_books) == 3);
		return main;
	}

	/**
	 * Passing a null view fires the list's item click listener directly for that position.
	 */
	private static void pick(Activity activity, int listId, int position) {
		list(activity.getWindow().getDecorView(), listId).performItemClick(null, position, 0);
	}

	@Test
	public void theOwnerLendsABookOutOfItsPageAndRemovesIt() throws Exception {
		MainActivity main = tab();
		pick(main, R.id.grid_lastest_books, 0);
		final ShowBookDetailsActivity activity = Robolectric.buildActivity(ShowBookDetailsActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		idleUntil(() -> "数学之美（第二版）".equals(text(activity, R.id.text_book_name)));

		// The right menu button works twice on this page: the first press opens the edit panel and
		// the second press, below, saves the edit.
		activity.findViewById(R.id.btn_menu_right).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_edit_coolect_books).getVisibility());
		activity.findViewById(R.id.radio_borrow).performClick();
		activity.findViewById(R.id.btn_collect_borrow_fee).performClick();
		pick(activity, R.id.list_select_money, 2);
		assertEquals("10", text(activity, R.id.text_collect_borrow_fee));
		((EditText) activity.findViewById(R.id.edit_book_number)).setText("2");
		activity.findViewById(R.id.btn_menu_right).performClick();
		idleUntil(() -> "可借本数:2".equals(text(activity, R.id.text_book_borrow_number)));
		Store.StudyBook book = held(1010);
		// The store must hold the choices made: status 1 from radio_borrow, the fee of 10 picked
		// at position 2, and two copies; the page then shows the matching status text.
		assertEquals("1", book.status);
		assertEquals(10, book.money);
		assertEquals(2, book.totalnum);
		assertEquals("待出借", text(activity, R.id.text_book_status));

		activity.findViewById(R.id.btn_coolect_book_delete).performClick();
		// Deleting asks for confirmation first; afterwards the page finishes with RESULT_OK and
		// held finds nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(held(1010));
	}

	@Test
	public void aBookWithCopiesOutIsNotEdited() throws Exception {
		loginAs("reader1");
		// The record is taken before the page opens, so the last check shows the refused edit left
		// the status unchanged.
		Store.StudyBook lent = held(1009);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBookDetailsActivity.class)
				.putExtra("bookid", "1009");
		final ShowBookDetailsActivity activity = Robolectric.buildActivity(ShowBookDetailsActivity.class, intent)
				.setup().get();
		idleUntil(() -> "从一到无穷大".equals(text(activity, R.id.text_book_name)));
		activity.findViewById(R.id.btn_menu_right).performClick();
		assertEquals("该书处于外借中，无法进行编辑", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_edit_coolect_books).getVisibility());
		assertEquals("1", lent.status);
	}

	@Test
	public void aBookForSaleKeepsItsStatusAndPriceWhenOnlyTheCountIsEdited() throws Exception {
		MainActivity main = tab();
		// Position 2 of the latest grid is the book for sale.
		pick(main, R.id.grid_lastest_books, 2);
		final ShowBookDetailsActivity activity = Robolectric.buildActivity(ShowBookDetailsActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		idleUntil(() -> "待出售".equals(text(activity, R.id.text_book_status)));
		Store.StudyBook onSale = held(1007);
		activity.findViewById(R.id.btn_menu_right).performClick();
		((EditText) activity.findViewById(R.id.edit_book_number)).setText("2");
		activity.findViewById(R.id.btn_menu_right).performClick();
		// Only the count is edited, so status 3 and price 30 must survive the save; the test waits
		// on the record taken before the edit.
		idleUntil(() -> onSale.totalnum == 2);
		assertEquals("3", onSale.status);
		assertEquals(30, onSale.money);
	}

	@Test
	public void aCategoryIsSearchedAndPutUpForSale() throws Exception {
		MainActivity main = tab();
		pick(main, R.id.grid_collection_book_list, 0);
		final CollectBooksActivity activity = Robolectric.buildActivity(CollectBooksActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		idleUntilCount(activity, R.id.grid_collect_books, 3);
		assertEquals("文学", text(activity, R.id.text_title));

		((EditText) activity.findViewById(R.id.edit_search_key)).setText("活");
		// Searching within the category narrows its three books to one.
		activity.findViewById(R.id.btn_search).performClick();
		idleUntilCount(activity, R.id.grid_collect_books, 1);
		// An empty search is the category again, not every book of the study.
		((EditText) activity.findViewById(R.id.edit_search_key)).setText("");
		activity.findViewById(R.id.btn_search).performClick();
		idleUntilCount(activity, R.id.grid_collect_books, 3);

		activity.findViewById(R.id.btn_menu_right).performClick();
		activity.findViewById(R.id.btn_selectall).performClick();
		activity.findViewById(R.id.radio_sell).performClick();
		// The price button sits inside the alert that radio_sell raises; it opens a second plain
		// dialog, found as the latest dialog, where the price is typed.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_price).performClick();
		Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.edt_sell_price)).setText("25");
		price.findViewById(R.id.btn_confirm).performClick();
		assertEquals("25元", text(activity, R.id.text_collect_sell_price));
		activity.findViewById(R.id.btn_menu_right).performClick();
		// Waiting on one book is enough; the loop then checks that all three books of the category
		// carry status 3 and price 25.
		idleUntil(() -> "3".equals(held(1003).status));
		for (long bookid : new long[] { 1001, 1003, 1004 }) {
			assertEquals("3", held(bookid).status);
			assertEquals(25, held(bookid).money);
		}
	}

	@Test
	public void aBookPickedBeforeANewSearchIsNotDeleted() throws Exception {
		MainActivity main = tab();
		pick(main, R.id.grid_collection_book_list, 0);
		final CollectBooksActivity activity = Robolectric.buildActivity(CollectBooksActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		idleUntilCount(activity, R.id.grid_collect_books, 3);

		activity.findViewById(R.id.btn_menu_right).performClick();
		// The third book is picked before a search hides it; delete must then report that nothing
		// is selected, and all six books remain.
		row(activity, R.id.grid_collect_books, 2).findViewById(R.id.item_image_book).performClick();
		((EditText) activity.findViewById(R.id.edit_search_key)).setText("活");
		activity.findViewById(R.id.btn_search).performClick();
		idleUntilCount(activity, R.id.grid_collect_books, 1);
		activity.findViewById(R.id.btn_coolect_book_delete).performClick();
		assertEquals("请选中要删除的图书", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.store().studyBooksOf("L1001").size());
	}

	@Test
	public void allSelectedWithABookLentOutDeletesNothing() throws Exception {
		MainActivity main = tab();
		main.findViewById(R.id.btn_lastest_booklist).performClick();
		final CollectBooksActivity activity = Robolectric.buildActivity(CollectBooksActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// The latest-books button opens the same collection screen with all six books of the
		// study.
		idleUntilCount(activity, R.id.grid_collect_books, 6);

		activity.findViewById(R.id.btn_menu_right).performClick();
		activity.findViewById(R.id.btn_selectall).performClick();
		// With a lent book among everything selected, the whole delete is refused with a dialog
		// naming that book, and none of the six books is removed.
		activity.findViewById(R.id.btn_coolect_book_delete).performClick();
		assertEquals("《从一到无穷大》处于外借中，无法删除",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(6, server.store().studyBooksOf("L1001").size());
	}

	@Test
	public void aBookWithoutACoverGetsOne() throws Exception {
		// Clearing book 1010's cover makes its tile, row 0 of the latest list, show the add-cover
		// control.
		server.store().book(1010).bookjpgs = "";
		MainActivity main = tab();
		main.findViewById(R.id.btn_lastest_booklist).performClick();
		final CollectBooksActivity activity = Robolectric.buildActivity(CollectBooksActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		idleUntilCount(activity, R.id.grid_collect_books, 6);

		row(activity, R.id.grid_collect_books, 0).findViewById(R.id.item_layout_add_cover).performClick();
		// With the photo panel open, back closes the panel and the screen keeps running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		row(activity, R.id.grid_collect_books, 0).findViewById(R.id.item_layout_add_cover).performClick();
		activity.findViewById(R.id.btn_gallery).performClick();
		// Here the gallery pick is request 2 and the crop request 4; the upload shows up as a
		// cover record for book 1010 from U1001.
		pickCroppedPicture(activity, 2, 4);
		idleUntil(() -> !server.store().covers.isEmpty());
		assertEquals(1010, server.store().covers.get(0).bookid);
		assertEquals("U1001", server.store().covers.get(0).userid);
	}

	@Test
	public void theShelfIsShownOff() throws Exception {
		loginAs("reader1");
		ShowBookActivity activity = Robolectric.buildActivity(ShowBookActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowBookActivity.class)).setup().get();
		// The public shelf shows five books.
		idleUntilCount(activity, R.id.grid_show_book, 5);
		pick(activity, R.id.grid_show_book, 0);
		ShowBookDetailsActivity detail = Robolectric.buildActivity(ShowBookDetailsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// Opened from the shelf, the book page hides its right menu button, so it offers no
		// editing.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_menu_right).getVisibility());
		assertTrue(text(row(activity, R.id.grid_show_book, 0), R.id.text_book_name).length() > 0);
	}

	/** Another study's book as the discovery tab opens it, its likes counted. */
	private static ShowBookDetailsActivity othersBook(String likes) throws Exception {
		ShowBookDetailsActivity activity = start(ShowBookDetailsActivity.class, new Intent()
				.putExtra("bookid", "1002").putExtra("otherlibid", "L1003").putExtra("edit", false));
		// Waiting for the expected like count shows that the page has loaded.
		idleUntil(() -> likes.equals(text(activity, R.id.text_like_number)));
		return activity;
	}

	/**
	 * Adds a praise for book 1002 in study L1003 straight to the store; bookid, libid and flag are
	 * fixed to match othersBook, and the caller picks optype.
	 */
	private void praise(String userid, int optype) {
		Store.Praise p = new Store.Praise();
		p.userid = userid;
		p.bookid = 1002;
		p.flag = 2;
		p.libid = "L1003";
		p.optype = optype;
		server.store().praises.add(p);
	}

	@Test
	public void afterTheLoginPageTheReadersLikeAndStoreShow() throws Exception {
		// Praises from two readers with different optypes are added; while no one is logged in,
		// the page shows a like count of 1 and the not-stored text.
		praise("U1002", 2);
		praise("U1001", 4);
		ShowBookDetailsActivity activity = othersBook("1");
		assertEquals("收藏", text(activity, R.id.text_store_msg));
		// Storing while logged out starts the login page; the test logs in itself and answers
		// request 10 as that page would, and the stored text must then appear.
		click(activity, R.id.btn_store);
		loginAs("reader1");
		answer(activity, 10, Activity.RESULT_OK, null);
		idleUntil(() -> "已收藏".equals(text(activity, R.id.text_store_msg)));
	}

	@Test
	public void aSavedAccountLogsInAndTheLikeGoesOnOrTheLoginPageOpens() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user_name)).setText("reader1");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		// Logging in through the real login page saves the account for the later steps.
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		// the app started again: the saved account stays
		AppUtility.logout(login);
		ShowBookDetailsActivity activity = othersBook("0");
		// The like goes through without the login page: the saved account signs in, and the new
		// praise belongs to U1001.
		click(activity, R.id.btn_like);
		idleUntil(() -> "1".equals(text(activity, R.id.text_like_number)));
		assertEquals("U1001", server.store().praises.get(server.store().praises.size() - 1).userid);

		// the saved password no longer fits: the login page
		AppUtility.logout(login);
		// Changing the stored password makes the saved one fail, so the store click must end on
		// the login page.
		server.store().accountByName("reader1").password = "654321";
		click(activity, R.id.btn_store);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
