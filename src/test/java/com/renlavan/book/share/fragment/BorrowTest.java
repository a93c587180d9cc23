/*
 * Checks the borrow tab of the main screen against the fake server's store. borrowTab opens the
 * tab and waits until the banner, the friends' grid and both book lists have loaded. The expected
 * titles are worked out from the store by shown and libraryBooks and cut three at a time, so the
 * assertions follow the seed rather than fixed titles. Other tests page the friends' grid with its
 * batch button, open the full new and best lists, follow a banner slide through the login screen
 * and reload the banner with a pull-down. Lists are compared as comma-joined title strings.
 */
package com.renlavan.book.share.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renlavan.book.share.DiscoveryTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.RecommentActivity;
import com.renlavan.book.share.activity.SearchActivity;
import com.renlavan.book.share.activity.SlideUriDetailsActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/**
 * The borrow tab: its banner, friends' recommendations three at a time, the new and
 * the best books, and their full lists.
 */
public class BorrowTest extends DiscoveryTestCase {

	/**
	 * Waits for three rows in the grid and in each list and for at least one slide. The new-books
	 * list is looked up again on each check, since it may be null when loading starts.
	 */
	private static MainActivity borrowTab() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_menu_borrow).performClick();
		idle();
		AdapterView<?> friends = (AdapterView<?>) activity.findViewById(R.id.book_recommend_grid);
		AdapterView<?> best = (AdapterView<?>) activity.findViewById(R.id.list_book_shelves);
		ViewPager banner = (ViewPager) activity.findViewById(R.id.borrow_banner_viewpager);
		idleUntil(() -> friends.getAdapter().getCount() == 3 && best.getAdapter().getCount() == 3
				&& banner.getAdapter().getCount() > 0
				&& activity.findViewById(R.id.list_new_book_shelves) != null
				&& ((AdapterView<?>) activity.findViewById(R.id.list_new_book_shelves))
						.getAdapter().getCount() == 3);
		return activity;
	}

	/** The titles an adapter view shows, one per row. */
	private static String titles(AdapterView<?> list) {
		// Rows are built through the adapter, so rows that are not laid out still count; an empty
		// adapter gives an empty string.
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.append(i == 0 ? "" : ",")
					.append(((TextView) row.findViewById(R.id.item_text_book_name)).getText());
		}
		return titles.toString();
	}

	private static String titles(MainActivity activity, int id) {
		return titles((AdapterView<?>) activity.findViewById(id));
	}

	/** The titles of the books the studies show, newest first: the friends' recommendations. */
	private List<String> shown() {
		List<Store.StudyBook> shown = new ArrayList<Store.StudyBook>();
		for (Store.StudyBook sb : server.store().studyBooks) {
			// Only study books with a non-empty status count as shown, and they are ordered by
			// their added value, greatest first.
			if (sb.status != null && !sb.status.isEmpty()) {
				shown.add(sb);
			}
		}
		shown.sort((x, y) -> y.added.compareTo(x.added));
		List<String> titles = new ArrayList<String>();
		for (Store.StudyBook sb : shown) {
			titles.add(server.store().book(sb.bookid).title);
		}
		return titles;
	}

	/** The catalogue books of the libraries, by their newest record or by all their loans. */
	private List<String> libraryBooks(boolean newest) {
		Map<Long, String> added = new HashMap<Long, String>();
		Map<Long, Integer> loans = new HashMap<Long, Integer>();
		for (Store.Holding h : server.store().holdings) {
			// For each book this keeps the greatest added value among its holdings and the sum of
			// their borrow counts; for example, holdings lent 2 and 3 times give 5.
			added.merge(h.bookid, h.added, (x, y) -> x.compareTo(y) > 0 ? x : y);
			loans.merge(h.bookid, h.borrowCount, Integer::sum);
		}
		List<Long> books = new ArrayList<Long>(added.keySet());
		// newest puts the greatest added value first; otherwise the book with the most loans comes
		// first.
		books.sort(newest ? (x, y) -> added.get(y).compareTo(added.get(x))
				: (x, y) -> loans.get(y) - loans.get(x));
		List<String> titles = new ArrayList<String>();
		for (Long bookid : books) {
			titles.add(server.store().book(bookid).title);
		}
		return titles;
	}

	/** Up to three titles from the given one, as a grid or list of three shows them. */
	private static String three(List<String> titles, int from) {
		// The end is clipped to the list's size: with 7 titles, from 6 gives one title and from 7
		// an empty string.
		return String.join(",", titles.subList(from, Math.min(titles.size(), from + 3)));
	}

	@Test
	public void theTabShowsTheServersSlidesRecommendationsNewAndBestBooks() throws Exception {
		MainActivity activity = borrowTab();

		ViewPager banner = (ViewPager) activity.findViewById(R.id.borrow_banner_viewpager);
		// Two slides in the store are placed on this tab.
		assertEquals(2, banner.getAdapter().getCount());
		// the shown books of all studies, newest first
		assertEquals(three(shown(), 0), titles(activity, R.id.book_recommend_grid));
		// the libraries' newest and most lent books, three of each
		assertEquals(three(libraryBooks(true), 0), titles(activity, R.id.list_new_book_shelves));
		List<String> best = libraryBooks(false);
		assertEquals(three(best, 0), titles(activity, R.id.list_book_shelves));

		// Row 1 of the best list opens that book's detail and also makes it the app's current
		// book.
		clickRow((AdapterView<?>) activity.findViewById(R.id.list_book_shelves), 1);
		Intent detail = next(activity).intent;
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(best.get(1), ((Book) detail.getSerializableExtra("book")).getTitle());
		assertEquals(best.get(1), AppUtility.getCurrentBook().getTitle());

		activity.findViewById(R.id.btn_menu_right).performClick();
		assertEquals(SearchActivity.class.getName(), nextName(activity));
	}

	@Test
	public void anotherBatchBringsTheNextThreeAndAfterTheLastStartsAgain() throws Exception {
		MainActivity activity = borrowTab();
		View another = activity.findViewById(R.id.btn_replacement);
		List<String> shown = shown();

		// a second tap while the batch is on its way sends nothing
		another.performClick();
		another.performClick();
		// The test waits for the second batch, then settles and checks again, so a late reply to
		// the second tap could not have overwritten it.
		idleUntil(() -> three(shown, 3).equals(titles(activity, R.id.book_recommend_grid)));
		settle();
		assertEquals(three(shown, 3), titles(activity, R.id.book_recommend_grid));

		// Each tap advances by three. With 9 shown books the grid goes 0–2, 3–5, 6–8, then empty,
		// then 0–2; with 8 books the short 6–7 batch leads straight back to 0–2.
		for (int from = 6; from < shown.size(); from += 3) {
			String batch = three(shown, from);
			another.performClick();
			idleUntil(() -> batch.equals(titles(activity, R.id.book_recommend_grid)));
		}
		if (shown.size() % 3 == 0) {
			// after the last full batch an empty one
			another.performClick();
			idleUntil(() -> titles(activity, R.id.book_recommend_grid).isEmpty());
		}
		// after a short batch the first one again
		another.performClick();
		idleUntil(() -> three(shown, 0).equals(titles(activity, R.id.book_recommend_grid)));
	}

	@Test
	public void moreOpensTheWholeListsOfNewAndBestBooks() throws Exception {
		MainActivity activity = borrowTab();

		// The more row starts the full list with type newBook; the test builds that screen from
		// the intent itself.
		activity.findViewById(R.id.layout_new_book_shelves).performClick();
		Intent intent = next(activity).intent;
		assertEquals(RecommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("newBook", intent.getStringExtra("type"));
		RecommentActivity newBooks = Robolectric.buildActivity(RecommentActivity.class, intent)
				.setup().get();
		PullToRefreshListView list = (PullToRefreshListView) newBooks
				.findViewById(R.id.list_recommed);
		// the server's first page of ten
		idleUntil(() -> items(list) == 10);
		assertEquals("新书", ((TextView) newBooks.findViewById(R.id.text_title)).getText());
		clickItem(list, 0);
		// The first row is the newest library book, as libraryBooks(true) orders them.
		assertEquals(libraryBooks(true).get(0),
				((Book) next(newBooks).intent.getSerializableExtra("book")).getTitle());

		activity.findViewById(R.id.layout_book_shelves).performClick();
		intent = next(activity).intent;
		// The best books use type recommend, and their first row must be the most lent book.
		assertEquals("recommend", intent.getStringExtra("type"));
		Activity best = Robolectric.buildActivity(RecommentActivity.class, intent).setup().get();
		PullToRefreshListView bestList = (PullToRefreshListView) best
				.findViewById(R.id.list_recommed);
		idleUntil(() -> items(bestList) == 10);
		clickItem(bestList, 0);
		assertEquals(libraryBooks(false).get(0),
				((Book) next(best).intent.getSerializableExtra("book")).getTitle());
	}

	@Test
	public void aSlideForReadersOpensAfterTheLogin() throws Exception {
		MainActivity activity = borrowTab();
		ViewPager banner = (ViewPager) activity.findViewById(R.id.borrow_banner_viewpager);
		// Page 1 is instantiated by hand, so its banner view can be clicked without a swipe.
		View page = (View) banner.getAdapter().instantiateItem(banner, 1);

		page.findViewById(R.id.banner).performClick();
		ShadowActivity.IntentForResult login = next(activity);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Without a login the slide starts the login screen with request 124; a result of OK after
		// logging in makes the tab open the slide's details.
		assertEquals(124, login.requestCode);
		loginAs("reader1");
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals(SlideUriDetailsActivity.class.getName(), nextName(activity));
	}

	@Test
	public void aPullDownTakesFewerSlidesThanTheBannerShowed() throws Exception {
		// a third slide on the tab; the reader swipes to it
		Store.Slide third = server.store().slides.get(0);
		// A showspace of 2 puts this slide on the tab, raising the count from two to three.
		third.showspace = 2;
		MainActivity activity = borrowTab();
		ViewPager banner = (ViewPager) activity.findViewById(R.id.borrow_banner_viewpager);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) activity
				.findViewById(R.id.pull_borrow_scollview);
		idleUntil(() -> banner.getAdapter().getCount() == 3);
		banner.setCurrentItem(2);
		idle();

		// two slides after a pull-down; the reader swipes back to the first
		third.showspace = 1;
		pull(scroll, false);
		idleUntil(() -> banner.getAdapter().getCount() == 2);
		// The pager was on item 2 of 3. With two slides left it is expected on item 1, the last
		// valid one, and it must still swipe back to 0.
		assertEquals(1, banner.getCurrentItem());
		banner.setCurrentItem(0);
		idle();
		assertEquals(0, banner.getCurrentItem());
	}
}
