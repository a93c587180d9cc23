package com.renlavan.book.share.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/**
 * The borrow tab (#10 job 2): its banner, friends' recommendations three at a time, the new and
 * the best books, and their full lists.
 */
public class BorrowTest extends DiscoveryTestCase {

	private static MainActivity borrowTab() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_menu_borrow).performClick();
		idle();
		AdapterView<?> friends = (AdapterView<?>) activity.findViewById(R.id.book_recommend_grid);
		AdapterView<?> best = (AdapterView<?>) activity.findViewById(R.id.list_book_shelves);
		idleUntil(() -> friends.getAdapter().getCount() == 3 && best.getAdapter().getCount() == 3
				&& activity.findViewById(R.id.list_new_book_shelves) != null
				&& ((AdapterView<?>) activity.findViewById(R.id.list_new_book_shelves))
						.getAdapter().getCount() == 3);
		return activity;
	}

	/** The titles an adapter view shows, one per row. */
	private static String titles(AdapterView<?> list) {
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

	@Test
	public void theTabShowsTheServersSlidesRecommendationsNewAndBestBooks() throws Exception {
		MainActivity activity = borrowTab();

		ViewPager banner = (ViewPager) activity.findViewById(R.id.borrow_banner_viewpager);
		assertEquals(2, banner.getAdapter().getCount());
		// the shown books of all studies, newest first
		assertEquals("三体,万历十五年,百年孤独", titles(activity, R.id.book_recommend_grid));
		// the libraries' newest and most lent books, three of each
		assertEquals("深入理解计算机系统（原书第3版）,人类简史：从动物到上帝,数学之美（第二版）",
				titles(activity, R.id.list_new_book_shelves));
		assertEquals("三体,活着,平凡的世界（全三册）", titles(activity, R.id.list_book_shelves));

		clickRow((AdapterView<?>) activity.findViewById(R.id.list_book_shelves), 1);
		Intent detail = next(activity).intent;
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("活着", ((Book) detail.getSerializableExtra("book")).getTitle());
		assertEquals("活着", AppUtility.getCurrentBook().getTitle());

		activity.findViewById(R.id.btn_menu_right).performClick();
		assertEquals(SearchActivity.class.getName(), nextName(activity));
	}

	@Test
	public void anotherBatchBringsTheNextThreeAndAfterTheLastStartsAgain() throws Exception {
		MainActivity activity = borrowTab();
		View another = activity.findViewById(R.id.btn_replacement);

		// a second tap while the batch is on its way sends nothing
		another.performClick();
		another.performClick();
		idleUntil(() -> titles(activity, R.id.book_recommend_grid).startsWith("人类简史"));
		assertEquals("人类简史：从动物到上帝,平凡的世界（全三册）,活着",
				titles(activity, R.id.book_recommend_grid));

		another.performClick();
		idleUntil(() -> titles(activity, R.id.book_recommend_grid).startsWith("活着"));
		another.performClick();
		// eleven shown books: the fourth batch has two, and the next one is the first again
		idleUntil(() -> titles(activity, R.id.book_recommend_grid).startsWith("明朝"));
		assertEquals("明朝那些事儿（壹）,算法导论（原书第3版）",
				titles(activity, R.id.book_recommend_grid));
		another.performClick();
		idleUntil(() -> titles(activity, R.id.book_recommend_grid).startsWith("三体"));
	}

	@Test
	public void moreOpensTheWholeListsOfNewAndBestBooks() throws Exception {
		MainActivity activity = borrowTab();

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
		assertEquals("深入理解计算机系统（原书第3版）",
				((Book) next(newBooks).intent.getSerializableExtra("book")).getTitle());

		activity.findViewById(R.id.layout_book_shelves).performClick();
		intent = next(activity).intent;
		assertEquals("recommend", intent.getStringExtra("type"));
		Activity best = Robolectric.buildActivity(RecommentActivity.class, intent).setup().get();
		PullToRefreshListView bestList = (PullToRefreshListView) best
				.findViewById(R.id.list_recommed);
		idleUntil(() -> items(bestList) == 10);
		clickItem(bestList, 0);
		assertEquals("三体", ((Book) next(best).intent.getSerializableExtra("book")).getTitle());
	}

	@Test
	public void aSlideForReadersOpensAfterTheLogin() throws Exception {
		MainActivity activity = borrowTab();
		ViewPager banner = (ViewPager) activity.findViewById(R.id.borrow_banner_viewpager);
		View page = (View) banner.getAdapter().instantiateItem(banner, 1);

		page.findViewById(R.id.banner).performClick();
		ShadowActivity.IntentForResult login = next(activity);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(124, login.requestCode);
		loginAs("reader1");
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals(SlideUriDetailsActivity.class.getName(), nextName(activity));
	}
}
