/*
 * Robolectric tests for a study's page against the in-memory library server: owner details,
 * category grid, lendable books, and the follow button. open reaches the page the way a user does:
 * it opens the discovery tab, waits for its first list, searches one study by name, taps the
 * single row and builds the started StudyInfoActivity. follows reads the server's follow records
 * directly, and followIcon reads which drawable the follow button was created from, so each follow
 * test checks both the server and the screen.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.DiscoveryTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.CollectBooksActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyBorrowBookListActivity;
import com.renlavan.book.share.activity.mystudy.ShowBookDetailsActivity;
import com.renlavan.book.share.data.BookList;
import com.renlavan.book.share.data.BookType;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/**
 * A study's page: its owner, categories and books it lends, following it.
 */
public class StudyInfoTest extends DiscoveryTestCase {

	/** The page of a study as the discovery tab opens it: its row in the studies found by name. */
	private StudyInfoActivity open(String name) throws Exception {
		// start and the helpers used below (idle, settle, items, clickItem, next) come from
		// DiscoveryTestCase.
		MainActivity activity = start();
		activity.findViewById(R.id.btn_menu_discovery).performClick();
		idle();
		PullToRefreshListView list = (PullToRefreshListView) activity
				.findViewById(R.id.list_find_study);
		// Waits for the initial list before searching, so the count of one below is the search's
		// result and not a partial first load.
		idleUntil(() -> items(list) > 0);
		settle();
		((EditText) activity.findViewById(R.id.edit_search_key)).setText(name);
		activity.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> items(list) == 1);
		clickItem(list, 0);
		return Robolectric.buildActivity(StudyInfoActivity.class, next(activity).intent).setup()
				.get();
	}

	/** The art of the follow button. */
	private static int followIcon(StudyInfoActivity page) {
		// The shadow records the resource id the background drawable was created from, so it can
		// be compared with R.drawable ids.
		return shadowOf(page.findViewById(R.id.btn_menu_right).getBackground())
				.getCreatedFromResId();
	}

	/**
	 * Goes to the server's store, not the UI, so a test can wait for the follow request to have
	 * reached the server.
	 */
	private boolean follows(String userId, String libid) {
		for (Store.Follow f : server.store().follows) {
			if (f.userid.equals(userId) && f.libid.equals(libid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aStudysPageShowsItsOwnerCategoriesAndTheBooksItLends() throws Exception {
		StudyInfoActivity page = open("芳芳");
		AdapterView<?> types = (AdapterView<?>) page.findViewById(R.id.grid_collection_book_list);
		AdapterView<?> lends = (AdapterView<?>) page.findViewById(R.id.list_can_borrow_books);
		// The two lists load on their own, so the test waits for both.
		idleUntil(() -> types.getAdapter().getCount() > 0 && lends.getAdapter().getCount() > 0);

		Store.Study study = server.store().study("L1003");
		assertEquals(study.libname, text(page, R.id.text_title));
		assertEquals(study.nickname, text(page, R.id.text_my_study_name));
		assertEquals(study.city + study.region, text(page, R.id.text_my_study_location));
		assertEquals(study.description, text(page, R.id.text_my_study_dis));
		// A book counts as lendable only with status "1" or "5" and copies left. For example,
		// books with status 1 and 2 copies, status 5 and 0 copies, and status 3 and 1 copy give 1.
		int lendable = 0;
		for (Store.StudyBook sb : server.store().studyBooksOf("L1003")) {
			lendable += ("1".equals(sb.status) || "5".equals(sb.status)) && sb.remainnum > 0 ? 1 : 0;
		}
		assertEquals("待出借图书 （共" + lendable + "本）", text(page, R.id.text_can_borrow_books));
		// The page previews at most three lendable books; the full list is behind the button at
		// 381.
		assertEquals(Math.min(3, lendable), lends.getAdapter().getCount());

		clickRow(types, 0);
		ShadowActivity.IntentForResult books = next(page);
		assertEquals(CollectBooksActivity.class.getName(), books.intent.getComponent().getClassName());
		assertEquals(12, books.requestCode);
		assertEquals("L1003", books.intent.getStringExtra("libid"));
		assertEquals(((BookType) types.getAdapter().getItem(0)).getCatecode(),
				((BookType) books.intent.getSerializableExtra("type")).getCatecode());

		clickRow(lends, 0);
		ShadowActivity.IntentForResult book = next(page);
		assertEquals(ShowBookDetailsActivity.class.getName(), book.intent.getComponent().getClassName());
		assertEquals("L1003", book.intent.getStringExtra("otherlibid"));
		// The default passed is true, so this only passes if the extra is really set to false.
		assertFalse(book.intent.getBooleanExtra("edit", true));
		assertEquals(((BookList) lends.getAdapter().getItem(0)).getBookid(),
				((BookList) book.intent.getSerializableExtra("bookList")).getBookid());

		page.findViewById(R.id.btn_can_borrow_books).performClick();
		Intent all = next(page).intent;
		assertEquals(MyStudyBorrowBookListActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("PrepareBook", all.getStringExtra("type"));
		assertEquals("L1003", all.getStringExtra("libid"));

		// following needs a reader
		page.findViewById(R.id.btn_menu_right).performClick();
		ShadowActivity.IntentForResult login = next(page);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// With nobody logged in, the follow button asks for a login with request code 10 instead
		// of following.
		assertEquals(10, login.requestCode);
	}

	@Test
	public void aReaderFollowsAndNoLongerFollowsAStudy() throws Exception {
		loginAs("reader1");
		// The seeded store has reader1 following L1003, so the first tap below unfollows it.
		assertTrue(follows("U1001", "L1003"));
		StudyInfoActivity page = open("芳芳");
		idleUntil(() -> followIcon(page) == R.drawable.icon_study_fav_select);

		page.findViewById(R.id.btn_menu_right).performClick();
		// Waits on the server record; the icon is checked only after the server has changed.
		idleUntil(() -> !follows("U1001", "L1003"));
		assertEquals(R.drawable.icon_study_fav_normal, followIcon(page));

		page.findViewById(R.id.btn_menu_right).performClick();
		idleUntil(() -> follows("U1001", "L1003"));
		assertEquals(R.drawable.icon_study_fav_select, followIcon(page));
	}

	@Test
	public void aSavedAccountLogsInAtTheFollowButtonAndTheStateIsShown() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user_name)).setText("reader1");
		((EditText) login.findViewById(R.id.edit_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(() -> login.isFinishing());
		// the app started again: the saved account stays
		AppUtility.logout(login);
		assertTrue(AppUtility.checkMyAccount());

		StudyInfoActivity page = open("芳芳");
		page.findViewById(R.id.btn_menu_right).performClick();
		// With a remembered account, the follow tap logs in by itself and follows, so no login
		// screen is started (checked below).
		idleUntil(() -> AppUtility.user != null
				&& followIcon(page) == R.drawable.icon_study_fav_select);
		assertNull(shadowOf(page).getNextStartedActivityForResult());
	}

	@Test
	public void aStudyOpenedByItsIdIsAskedOfTheServerAndAnUnknownOneCloses() throws Exception {
		// Opened by id alone, the page asks the server for the study; an id the server does not
		// know closes the page with a toast.
		StudyInfoActivity page = Robolectric.buildActivity(StudyInfoActivity.class,
				new Intent().putExtra("studyId", "L1004")).setup().get();
		idleUntil(() -> "强哥书斋".equals(text(page, R.id.text_title)));
		assertEquals("强哥", text(page, R.id.text_my_study_name));

		StudyInfoActivity none = Robolectric.buildActivity(StudyInfoActivity.class,
				new Intent().putExtra("studyId", "L0000")).setup().get();
		idleUntil(() -> none.isFinishing());
		assertEquals("书房不存在", ShadowToast.getTextOfLatestToast());
	}
}
