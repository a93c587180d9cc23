/*
 * Tests the personal tab's lists: stored books, followed studies and the fans of reader1's study.
 * Each test seeds the server store where it needs to, logs in, opens a list from the personal tab
 * and waits for its row count. It then clicks rows to check the intents they start, or taps row
 * buttons to remove entries, and reads the store to confirm. The pull-to-refresh lists put one
 * extra view ahead of their data, which is why clickItem and name add 1 to the index.
 */
package com.renlavan.book.share.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.SearchBookDetailActivity;
import com.renlavan.book.share.activity.StudyInfoActivity;
import com.renlavan.book.share.activity.mystudy.ShowBookDetailsActivity;
import com.renlavan.book.share.data.StudyInfo;

import libraryserver.Store;

/** My stored books, the studies I follow and my study's fans. */
public class FavouritesTest extends PersonalTestCase {

	/**
	 * optype 4 marks a stored book, the value the removal check below looks for. flag 2 with a
	 * libid opens the book inside a study, and flag 3 with an empty libid opens the catalogue
	 * page.
	 */
	private void store(long bookid, int flag, String libid, String optime) {
		Store.Praise p = new Store.Praise();
		p.userid = "U1001";
		p.bookid = bookid;
		p.flag = flag;
		p.libid = libid;
		p.optype = 4;
		p.optime = optime;
		server.store().praises.add(p);
	}

	/** Clicks the i-th item (from 0) of a pull-to-refresh list; the next screen it starts. */
	private static Intent clickItem(Activity screen, PullToRefreshListView list, int i) {
		// Adds 1 so that index 0 reaches the first data row, skipping the view in front of it.
		clickRow(list.getRefreshableView(), i + 1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		// Also takes the next for-result entry off its queue and drops it, so what one click
		// started is not read by the next click.
		shadowOf(screen).getNextStartedActivityForResult();
		return started;
	}

	private static String name(PullToRefreshListView list, int i, int id) {
		// Uses the same one-position offset as clickItem.
		return rowText(list.getRefreshableView(), i + 1, id);
	}

	private boolean follows(String userid, String libid) {
		for (Store.Follow f : server.store().follows) {
			if (f.userid.equals(userid) && f.libid.equals(libid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void storedBooksOpenTheirPagesAndOneIsRemoved() throws Exception {
		store(1006, 2, "L1003", "2025-03-02 10:00:00");
		store(1009, 3, "", "2025-03-03 10:00:00");
		loginAs("reader1");
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_my_fav).performClick();
		MyFavActivity fav = open(main, MyFavActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) fav.findViewById(R.id.list_book_collection);
		// Two seeded books plus the one already in the store; 1009, with the later optime, is
		// listed before 1006.
		idleUntil(() -> rows(list) == 3);
		assertEquals("从一到无穷大", name(list, 0, R.id.text_fav_book_name_item));
		assertEquals("当年明月", name(list, 1, R.id.text_fav_book_auther_item));

		Intent catalogue = clickItem(fav, list, 0);
		assertEquals(SearchBookDetailActivity.class.getName(), catalogue.getComponent().getClassName());
		assertEquals("1009", catalogue.getStringExtra("bookid"));
		Intent study = clickItem(fav, list, 1);
		assertEquals(ShowBookDetailsActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("1006", study.getStringExtra("bookid"));
		assertEquals("L1003", study.getStringExtra("otherlibid"));
		assertFalse(study.getBooleanExtra("edit", true));
		// The third book comes from the store's own data and opens the library page, carrying its
		// record number and library code.
		Intent library = clickItem(fav, list, 2);
		assertEquals(BookDetailActivity.class.getName(), library.getComponent().getClassName());
		assertEquals(Long.valueOf(300005), library.getSerializableExtra("bookrecno"));
		assertEquals("ST", library.getStringExtra("libcode"));
		assertEquals("1005", library.getStringExtra("bookid"));

		ListView rows = list.getRefreshableView();
		// The adapter counts the leading view too, so position 2 is the second book, 1006, and its
		// button takes it off the stored list.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.btn_fav_book_item).performClick();
		idleUntil(() -> rows(list) == 2);
		assertEquals("百年孤独", name(list, 1, R.id.text_fav_book_name_item));
		for (Store.Praise p : server.store().praises) {
			assertFalse(p.optype == 4 && p.bookid == 1006);
		}
	}

	@Test
	public void aFollowedStudyOpensAndIsUnfollowed() throws Exception {
		loginAs("reader1");
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_my_focus).performClick();
		MyFocusActivity focus = open(main, MyFocusActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) focus.findViewById(R.id.list_book_collection);
		idleUntil(() -> rows(list) == 1);
		assertEquals("芳芳的小书屋", name(list, 0, R.id.item_text_study_name));
		Intent opened = clickItem(focus, list, 0);
		assertEquals(StudyInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("L1003", ((StudyInfo) opened.getSerializableExtra("study")).getLibid());

		ListView rows = list.getRefreshableView();
		// Position 1 is the first data row, the one followed study.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_collect_study_item).performClick();
		idleUntil(() -> rows(list) == 0);
		assertFalse(follows("U1001", "L1003"));
	}

	@Test
	public void fansArePagedAndAfterAReturnTheNextPageFollowsTheFirst() throws Exception {
		// Ten fans of L1001, with user ids padded to four digits (i=1 gives U2001, i=10 gives
		// U2010) and optimes from March 1 to 10.
		for (int i = 1; i <= 10; i++) {
			Store.Account a = new Store.Account();
			a.userId = "U20" + (i < 10 ? "0" : "") + i;
			a.userName = "fan" + i;
			a.userDisplay = "读者" + i;
			server.store().accounts.add(a);
			Store.Follow f = new Store.Follow();
			f.userid = a.userId;
			f.libid = "L1001";
			f.optime = "2025-03-" + (i < 10 ? "0" : "") + i + " 10:00:00";
			server.store().follows.add(f);
		}
		loginAs("reader1");
		MainActivity main = personalTab();
		main.findViewById(R.id.btn_my_fan).performClick();
		ActivityController<MyFanActivity> fans = Robolectric.buildActivity(MyFanActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		PullToRefreshListView list = (PullToRefreshListView) fans.get().findViewById(R.id.list_my_fan);
		// The first page holds 10 rows, and 读者10, with the latest optime, comes first.
		idleUntil(() -> rows(list) == 10);
		assertEquals("读者10", name(list, 0, R.id.item_text_study_name));
		pull(list, true);
		// The second page adds the 2 fans the store already had, bringing the list to 12.
		idleUntil(() -> rows(list) == 12);
		assertEquals("强哥书斋", name(list, 10, R.id.item_text_study_name));
		Intent opened = clickItem(fans.get(), list, 11);
		assertEquals("L1003", ((StudyInfo) opened.getSerializableExtra("study")).getLibid());

		// Back from the fan's study: the list starts again at page 1, and the next pull page 2.
		fans.pause().resume();
		idleUntil(() -> rows(list) == 10);
		pull(list, true);
		idleUntil(() -> rows(list) == 12);
		// After the reload, the pull brings page 2 again rather than repeating page 1 or moving
		// on, so the same study is back at item 11.
		assertEquals("芳芳的小书屋", name(list, 11, R.id.item_text_study_name));
	}
}
