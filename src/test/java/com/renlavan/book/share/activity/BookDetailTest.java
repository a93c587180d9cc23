/*
 * Opens the three book detail screens, a library book's, a catalogue book's and a study's book
 * from discovery, and checks what they show once the server's replies are in. Pages are reached
 * through the search screen or built from a hand-made intent; the package-level helpers are shared
 * with the comment and borrow tests. Most checks first poll until a label or a grid reaches its
 * expected value, and only then read the rest directly.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.FindBook;

/** A book's details: bibliographic data, holdings, copies to lend, related books, summary. */
public class BookDetailTest extends AppTestCase {

	/** Searches and opens the first book found: its detail screen as the search starts it. */
	static <T extends Activity> T openFound(String keywords, Class<T> detail) throws Exception {
		// The search's mode follows the detail class: true exactly when the catalogue page is
		// wanted.
		SearchActivity search = SearchTest.openSearch(detail == SearchBookDetailActivity.class);
		SearchTest.search(search, keywords);
		// Clicks the first result at list position 1, below the list's header row at 0.
		SearchTest.rows(search, 1).performItemClick(null, 1, 0);
		// Taken off both of Robolectric's lists of started screens, so that only later ones remain.
		Intent intent = shadowOf(search).getNextStartedActivity();
		shadowOf(search).getNextStartedActivityForResult();
		// The started screen must be the detail class asked for, so a wrong screen fails here and
		// not on a later cast.
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		// The detail screen runs with the search's own intent and so carries the extras the search
		// put in.
		return Robolectric.buildActivity(detail, intent).setup().get();
	}

	/** A study's book as the discovery tab opens it: its detail screen with the FindBook of those keys. */
	static FindBookDetailActivity openFindBook(String keys) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindBookDetailActivity.class);
		// The FindBook is made from the given JSON keys; the borrow test passes fewer keys than
		// the tests here.
		intent.putExtra("findBook", new FindBook(new JSONObject(keys)));
		return Robolectric.buildActivity(FindBookDetailActivity.class, intent).setup().get();
	}

	/** The location that the app's start takes, which the library book's page sends on. */
	static void locate() throws Exception {
		// Starts the application's location client and waits until the application's
		// currentLocation is set.
		MainApplication.mLocationClient.start();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MainApplication.currentLocation != null;
			}
		});
	}

	/**
	 * Polls until the view with that id shows exactly this text; the expected text is the receiver
	 * of equals.
	 */
	static void shows(final Activity activity, final int id, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	/**
	 * Looks the grid up once and polls its adapter's count; returning that same grid lets later
	 * reads see later pages, as the swap button refills the same adapter.
	 */
	private static GridView grid(final Activity activity, int id, final int books) throws Exception {
		final GridView grid = (GridView) activity.findViewById(id);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == books;
			}
		});
		return grid;
	}

	/**
	 * Builds the item afresh from the adapter, as the comment test does with its rows, and reads
	 * the book's title.
	 */
	private static String title(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid)
				.findViewById(R.id.item_text_book_name)).getText().toString();
	}

	@Test
	public void aLibraryBooksPageShowsItsDataHoldingsAndRelatedBooks() throws Exception {
		// The location comes first, since the library book's page sends it on.
		locate();
		BookDetailActivity activity = openFound("三体", BookDetailActivity.class);

		// Waiting on the holdings label first; the plain reads that follow take the book's data as
		// loaded by then.
		shows(activity, R.id.text_library_can_borrow_num, "可借阅本数：2");
		assertEquals("总计数：4", text(activity, R.id.text_library_total_num));
		assertEquals("三体", text(activity, R.id.text_book_name));
		assertEquals("刘慈欣", text(activity, R.id.text_book_auther));
		assertEquals("重庆出版社", text(activity, R.id.text_book_publisher));
		assertEquals("9787536692930", text(activity, R.id.text_book_isbn));
		assertEquals("23.00", text(activity, R.id.text_book_price));
		assertTrue(activity.findViewById(R.id.btn_book_borrow).isEnabled());

		// Pages of three: its class (other novels), its author, what its readers borrowed.
		GridView sameType = grid(activity, R.id.same_typebook_grid, 3);
		assertEquals("活着", title(sameType, 0));
		GridView sameAuthor = grid(activity, R.id.book_auther_grid, 1);
		assertEquals("球状闪电", title(sameAuthor, 0));
		GridView readers = grid(activity, R.id.book_reader_grid, 2);
		assertEquals("万历十五年", title(readers, 0));
		// The swap button loads the next page of the same-class grid, whose second page holds two
		// books.
		activity.findViewById(R.id.btn_book_replacement).performClick();
		grid(activity, R.id.same_typebook_grid, 2);
		assertEquals("百年孤独", title(sameType, 0));
		// Clicking a same-author book starts another detail page with that book as its "book"
		// extra.
		sameAuthor.performItemClick(null, 0, 0);
		Book book = (Book) shadowOf(activity).getNextStartedActivity().getSerializableExtra("book");
		assertEquals("球状闪电", book.getTitle());

		// The summary starts collapsed; each tap of the expand button flips the label, so two taps
		// bring it back.
		assertTrue(text(activity, R.id.text_book_detial_content).startsWith("文化大革命期间"));
		activity.findViewById(R.id.btn_expand_text).performClick();
		assertEquals("收缩全部", text(activity, R.id.text_expand_msg));
		activity.findViewById(R.id.btn_expand_text).performClick();
		assertEquals("展开全部", text(activity, R.id.text_expand_msg));
	}

	@Test
	public void aLibraryRecordKnownByItsIdsIsFetchedAndAnUnknownOneCloses() throws Exception {
		locate();
		// A page opened by record number, library code and book id alone, without a search,
		// fetches the book itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
		intent.putExtra("bookrecno", 310002L);
		intent.putExtra("libcode", "JN");
		intent.putExtra("bookid", "1008");
		BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent)
				.setup().get();

		shows(activity, R.id.text_library_can_borrow_num, "可借阅本数：1");
		assertEquals("万历十五年", text(activity, R.id.text_book_name));

		// The same intent with a record number the server lacks: the page closes and shows a
		// toast.
		intent.putExtra("bookrecno", 399999L);
		final BookDetailActivity unknown = Robolectric
				.buildActivity(BookDetailActivity.class, intent).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unknown.isFinishing();
			}
		});
		assertEquals("没有这本书", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCatalogueBooksPageCountsTheLibrariesAndTheStudiesCopies() throws Exception {
		SearchBookDetailActivity activity = openFound("活着", SearchBookDetailActivity.class);

		// The library label counts three lendable copies, while the person label counts the
		// studies' two.
		shows(activity, R.id.text_library_can_borrow_num, "可借阅本数：3");
		assertEquals("总计数：5", text(activity, R.id.text_library_total_num));
		assertEquals("可借阅本数：2", text(activity, R.id.text_person_can_borrow_num));
		assertEquals("活着", text(activity, R.id.text_book_name));
		assertEquals("20.00", text(activity, R.id.text_book_price));
		assertTrue(text(activity, R.id.text_book_detial_content).startsWith("讲述了农村人福贵"));
	}

	@Test
	public void aStudysBookFoundInDiscoveryShowsItsCopiesAndPrice() throws Exception {
		// A study's book with both a list price and a loan price, as the discovery list would pass
		// it.
		FindBookDetailActivity activity = openFindBook("{\"bookid\": 1004, \"title\": \"三体\","
				+ " \"author\": \"刘慈欣\", \"isbn\": \"9787536692930\", \"price\": \"23.00\","
				+ " \"loanprice\": 20, \"libid\": \"L1001\", \"bookjpgs\": \"\"}");

		// The counts arrive by a reply, so the wait is on the lendable count before the other
		// reads.
		shows(activity, R.id.text_book_borrow_number, "可借本数:1");
		assertEquals("总计本数:1", text(activity, R.id.text_book_total_number));
		assertEquals("23.00", text(activity, R.id.text_book_money));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_book_borrow).getVisibility());
		assertEquals("三体", text(activity, R.id.item_cover_title));
	}

	@Test
	public void aStudysBookWithoutLoanOrListPriceStillOpens() throws Exception {
		// An empty list price and a zero loan price still let the page open and fill its counts.
		FindBookDetailActivity activity = openFindBook("{\"bookid\": 1004, \"title\": \"三体\","
				+ " \"author\": \"刘慈欣\", \"isbn\": \"9787536692930\", \"price\": \"\","
				+ " \"loanprice\": 0, \"libid\": \"L1001\", \"bookjpgs\": \"\"}");

		shows(activity, R.id.text_book_borrow_number, "可借本数:1");
		assertEquals("三体", text(activity, R.id.item_cover_title));
	}

	@Test
	public void aStudysBookPageWithoutItsBookCloses() throws Exception {
		// Built with no extras and only created, not resumed: the page must finish during onCreate
		// when it has no FindBook.
		FindBookDetailActivity activity = Robolectric.buildActivity(FindBookDetailActivity.class)
				.create().get();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.none_book_detail), ShadowToast.getTextOfLatestToast());
	}
}
