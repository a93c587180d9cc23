/*
 * Robolectric tests for a study's book lists, driven screen by screen. Each screen that another
 * starts for result is built by follow, which checks the screen's class and request code. Its
 * result is passed back by back, which needs the starting intent, so the tests peek at that intent
 * before follow takes it from the queue. Every change is checked on both sides: in the server's
 * stored shelves and in the list and grid counts after reload.
 */
package com.renlavan.book.share.activity.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.MainActivity;

import libraryserver.Store;

/** The study's book lists: list, create, open, add books, remove books and lists. */
public class BookListTest extends MyStudyTestCase {

	/** The book lists screen as the tab opens it, its lists loaded. */
	private MyListActivity openLists() throws Exception {
		// The tab shows reader1's single list, with the book lists entry that starts
		// MyListActivity for result.
		final MainActivity main = MyStudyTabTest.openTab("reader1");
		idleUntil(() -> count(main, R.id.grid_booklist) == 1);
		main.findViewById(R.id.btn_booklist).performClick();
		Intent lists = shadowOf(main).getNextStartedActivityForResult().intent;
		MyListActivity activity = Robolectric.buildActivity(MyListActivity.class, lists).setup().get();
		idleUntilCount(activity, R.id.list_my_books, 1);
		return activity;
	}

	/** Starts the screen the given one started for result, and hands its result back when it ends. */
	private static <T extends Activity> T follow(Activity from, Class<T> type, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	private static void back(Activity from, Activity started, int requestCode, Intent intent) {
		// Passes on the result code and intent that the started screen set when it finished,
		// together with the intent that started it.
		shadowOf(from).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	@Test
	public void aNewListGetsBooksOfTheStudy() throws Exception {
		final MyListActivity lists = openLists();
		assertEquals("科幻与文学", text(row(lists, R.id.list_my_books, 0), R.id.item_text_my_books_name));

		lists.findViewById(R.id.btn_menu_right).performClick();
		// Peeked, so the intent stays queued for follow and can still be given to back afterwards.
		Intent adding = shadowOf(lists).peekNextStartedActivityForResult().intent;
		final AddMyListActivity add = follow(lists, AddMyListActivity.class, 8);
		add.findViewById(R.id.btn_menu_right).performClick();
		// Saving without a name is refused with a toast and nothing is sent.
		assertEquals("请输入书单名称", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.btn_add_my_book_list_name).performClick();
		Intent naming = shadowOf(add).peekNextStartedActivityForResult().intent;
		EditInfonActivity editor = follow(add, EditInfonActivity.class, 4);
		((EditText) editor.findViewById(R.id.edit_info)).setText("周末读物");
		editor.findViewById(R.id.btn_confirmed).performClick();
		back(add, editor, 4, naming);
		((EditText) add.findViewById(R.id.edit_book_list_dis)).setText("轻松的书");
		add.findViewById(R.id.btn_menu_right).performClick();
		idleUntil(add::isFinishing);
		// Checked in the server's store: the new list is saved as S2003 with the name from the
		// editor and the typed description.
		Store.Shelf shelf = server.store().shelf("S2003");
		assertEquals("周末读物", shelf.shelfname);
		assertEquals("轻松的书", shelf.description);

		back(lists, add, 8, adding);
		idleUntilCount(lists, R.id.list_my_books, 2);
		AdapterView<?> list = list(lists.getWindow().getDecorView(), R.id.list_my_books);
		// Position 2 is the second list, after the pull header: the one just created.
		list.performItemClick(null, 2, 0);
		Intent opening = shadowOf(lists).peekNextStartedActivityForResult().intent;
		final MyListDetailActivity detail = follow(lists, MyListDetailActivity.class, 15);
		assertEquals("周末读物", text(detail, R.id.text_my_book_list_name));

		// The tile after the (no) books adds books of the study.
		row(detail, R.id.grid_my_book_list, 0).findViewById(R.id.item_add_image_book).performClick();
		Intent choosing = shadowOf(detail).peekNextStartedActivityForResult().intent;
		final AddBooksToListActivity choose = follow(detail, AddBooksToListActivity.class, 7);
		// Waits until all six of the study's books are offered.
		idleUntilCount(choose, R.id.grid_collect_books, 6);
		row(choose, R.id.grid_collect_books, 0).findViewById(R.id.item_image_book).performClick();
		row(choose, R.id.grid_collect_books, 1).findViewById(R.id.item_image_book).performClick();
		choose.findViewById(R.id.btn_menu_right).performClick();
		idleUntil(choose::isFinishing);
		// The list keeps the books in the order they were tapped: row 0 (1004) and then row 1
		// (1001).
		assertEquals(Arrays.asList(1004L, 1001L), shelf.bookids);

		back(detail, choose, 7, choosing);
		// The grid shows the two books plus the add tile.
		idleUntilCount(detail, R.id.grid_my_book_list, 2 + 1);
		assertEquals("三体", text(row(detail, R.id.grid_my_book_list, 0), R.id.item_text_book_name));
		// out of edit mode as before: a tap on a cover ticks nothing
		View cover = row(detail, R.id.grid_my_book_list, 0);
		cover.findViewById(R.id.item_image_book).performClick();
		assertEquals(View.GONE, cover.findViewById(R.id.item_image_book_select).getVisibility());
	}

	@Test
	public void aBookComesOffAListAndAListIsDeleted() throws Exception {
		final MyListActivity lists = openLists();
		AdapterView<?> list = list(lists.getWindow().getDecorView(), R.id.list_my_books);
		list.performItemClick(null, 1, 0);
		final MyListDetailActivity detail = follow(lists, MyListDetailActivity.class, 15);
		idleUntilCount(detail, R.id.grid_my_book_list, 2 + 1);

		// The right menu button enters edit mode; deleting with nothing ticked only gives a toast.
		detail.findViewById(R.id.btn_menu_right).performClick();
		detail.findViewById(R.id.btn_coolect_book_delete).performClick();
		assertEquals("请选中要删除的图书", ShadowToast.getTextOfLatestToast());
		row(detail, R.id.grid_my_book_list, 0).findViewById(R.id.item_image_book).performClick();
		detail.findViewById(R.id.btn_coolect_book_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// One book plus the add tile remain, and the shelf keeps only 1001.
		idleUntilCount(detail, R.id.grid_my_book_list, 1 + 1);
		Store.Shelf shelf = server.store().shelf("S2001");
		assertEquals(Arrays.asList(1001L), shelf.bookids);
		assertEquals(5, server.store().studyBooksOf("L1001").size() - 1);

		// A long press offers edit and delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_balance).performClick();
		idleUntilCount(lists, R.id.list_my_books, 0);
		assertNull(server.store().shelf("S2001"));
	}

	/** Pulls a list up and lets go, as the user can when the list's mode allows it. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void pullUp(Activity activity, int id) throws Exception {
		// Only lists whose mode shows the footer can be pulled up, so this asserts that first
		// instead of forcing a load.
		PullToRefreshBase list = (PullToRefreshBase) activity.findViewById(id);
		assertTrue(list.getMode().showFooterLoadingLayout());
		// The listener is held in a private field of the pull-to-refresh widget, so reflection
		// reaches it and calls onPullUpToRefresh as the gesture would.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) listener.get(list)).onPullUpToRefresh(list);
	}

	@Test
	public void aChangedListReloadsThePagesShownAndPagingGoesOn() throws Exception {
		// Adds 20 lists to L1001 next to the one already seeded, 21 in all: pages of ten then show
		// 10, 20 and finally 21.
		for (int i = 10; i < 30; i++) {
			Store.Shelf shelf = new Store.Shelf();
			shelf.shelfid = "S29" + i;
			shelf.libid = "L1001";
			shelf.shelfname = "书单" + i;
			shelf.pic = "";
			shelf.description = "";
			shelf.created = "2025-02-" + i + " 10:00:00";
			server.store().shelves.add(shelf);
		}
		loginAs("reader1");
		MyListActivity lists = start(MyListActivity.class, new Intent());
		idleUntilCount(lists, R.id.list_my_books, 10);
		pullUp(lists, R.id.list_my_books);
		idleUntilCount(lists, R.id.list_my_books, 20);

		// Opens the thirteenth list, on the second page; the detail screen is answered OK for
		// request 15 without being shown.
		clickRow(list(lists.getWindow().getDecorView(), R.id.list_my_books), 12);
		answer(lists, 15, Activity.RESULT_OK, null);
		// After the answer both loaded pages are reloaded, so 20 rows stay and the next pull up
		// adds only the last list.
		idleUntilCount(lists, R.id.list_my_books, 20);
		pullUp(lists, R.id.list_my_books);
		idleUntilCount(lists, R.id.list_my_books, 21);
	}
}
