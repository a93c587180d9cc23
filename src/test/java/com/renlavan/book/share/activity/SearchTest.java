/*
 * Robolectric tests for the search screen: keyword search in the reader's own libraries or in the
 * global catalogue, advanced search, and ISBN scanning. openSearch builds the screen and search
 * types the keywords and taps the button. rows then waits until the result list holds enough
 * books, and count and rowTitle read the list's adapter without its pull header and footer. The
 * scan helper links the two screens: it taps the scan button and seeds the preference the scanner
 * reads its picture from. It then runs the scanner until it finishes and hands its result back to
 * the search screen.
 */
package com.renlavan.book.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.AppTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.GlobalBook;
import com.zxing.camera.CaptureActivity;

/** Search: keyword and advanced, in the reader's libraries and globally, the ISBN from the scanner. */
public class SearchTest extends AppTestCase {

	/** SearchActivity as the borrow tab starts it (local), or as the home menu does ("Global"). */
	static SearchActivity openSearch(boolean global) {
		// Without the "type" extra the screen runs a local search, bounded by the logged-in
		// reader's libraries.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		if (global) {
			intent.putExtra("type", "Global");
		}
		// setup() takes the activity through create, start and resume, so its views can be found
		// and clicked at once.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/**
	 * The search screens share these view ids, so this also drives the other Activity subclasses
	 * passed in.
	 */
	static void search(Activity activity, String keywords) {
		((EditText) activity.findViewById(R.id.edit_search_key)).setText(keywords);
		activity.findViewById(R.id.btn_search).performClick();
	}

	/** The result list once it shows that many books. */
	static ListView rows(Activity activity, final int books) throws Exception {
		// The pull-to-refresh widget wraps a plain ListView, and that inner list's adapter counts
		// the header and footer rows.
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_search_book))
				.getRefreshableView();
		// Results come back from the server only after the loopers run, so this waits. The test
		// passes once at least the wanted number of books is shown, not exactly that number.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count(list) >= books;
			}
		});
		return list;
	}

	/** The books a result list shows, its pull header and footer aside. */
	static int count(ListView list) {
		// For example, an adapter count of 12 with one header and one footer gives 10 books.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String rowTitle(ListView list, int row) {
		// Adds the header count so that row 0 is the first book: with one header, row 0 is adapter
		// position 1. A null convertView makes the adapter inflate a fresh row.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.item_text_search_book_name)).getText().toString();
	}

	@Test
	public void aKeywordFindsTheRecordsOfTheReadersLibrariesTenAPageAndOpensOne() throws Exception {
		loginAs("reader1");
		SearchActivity activity = openSearch(false);

		search(activity, "出版社");
		// Waits for the first page of ten; the count check below proves the list stops there and
		// does not show all twelve matches.
		ListView list = rows(activity, 10);

		// Twelve records of reader1's libraries match; the first page holds ten and asks for more.
		assertEquals(10, count(list));
		assertEquals("活着", rowTitle(list, 0));
		assertEquals("活着", rowTitle(list, 1));
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.list_search_book);
		// Mode BOTH also enables pulling up, which is how further pages are asked for; the global
		// search below stays at PULL_FROM_START.
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());

		// The second row (the pull header is row 0): the book's record in the other library.
		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		Book book = (Book) detail.getSerializableExtra("book");
		assertEquals("活着", book.getTitle());
		assertEquals("JN", book.getLibcode());
	}

	@Test
	public void aGlobalKeywordSearchOpensTheCatalogueBook() throws Exception {
		// No login: the global catalogue is searched without a reader.
		SearchActivity activity = openSearch(true);

		search(activity, "三体");
		ListView list = rows(activity, 1);

		assertEquals(1, count(list));
		assertEquals("三体", rowTitle(list, 0));
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.list_search_book);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		GlobalBook book = (GlobalBook) detail.getSerializableExtra("globalbook");
		// A global hit carries a GlobalBook under "globalbook", not a library record under "book",
		// and opens a different detail screen.
		assertEquals(1004L, book.getBookid().longValue());
		assertEquals(20, book.getLoanprice());
	}

	@Test
	public void anEmptyKeywordIsRefusedAndAnUnknownOneFindsNothing() throws Exception {
		SearchActivity activity = openSearch(false);

		search(activity, "");
		// Checked without idling: the empty keyword is refused on the click itself and nothing is
		// sent to the server.
		assertEquals("请输入查询关键字", ShadowToast.getTextOfLatestToast());

		search(activity, "不存在的书");
		// An unknown keyword does reach the server, so the test waits for its toast; the list
		// stays empty.
		idleUntilToast("未查询到该类图书");
		assertEquals(0, count(((PullToRefreshListView) activity.findViewById(R.id.list_search_book))
				.getRefreshableView()));
	}

	@Test
	public void theReadersLibrariesBoundALocalSearch() throws Exception {
		// reader2 sees only the JN record of the book, while reader1 (first test) gets two rows
		// for the same title.
		loginAs("reader2");
		SearchActivity activity = openSearch(false);

		search(activity, "活着");
		ListView list = rows(activity, 1);

		assertEquals(1, count(list));
		list.performItemClick(null, 1, 0);
		Book book = (Book) shadowOf(activity).getNextStartedActivity().getSerializableExtra("book");
		assertEquals("JN", book.getLibcode());
		assertEquals(310001L, book.getBookRecNo().longValue());
	}

	@Test
	public void anAdvancedSearchOpensItsResultScreen() throws Exception {
		SearchActivity activity = openSearch(false);
		activity.findViewById(R.id.btn_advanced_search).performClick();
		// The advanced panel appears only after the main looper has run the click's work.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		((EditText) activity.findViewById(R.id.edit_search_auther)).setText("刘慈欣");
		((EditText) activity.findViewById(R.id.edit_search_publisher_time)).setText("2008");
		activity.findViewById(R.id.btn_advance_search).performClick();
		final ShadowActivity shadow = shadowOf(activity);
		// Peeks rather than gets, so the started intent stays queued for getNextStartedActivity
		// below.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadow.peekNextStartedActivity() != null;
			}
		});
		Intent results = shadow.getNextStartedActivity();
		assertEquals(AdvancSearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("刘慈欣", results.getStringExtra("author"));
		assertEquals("2008", results.getStringExtra("pubdate"));
		// Fields left empty are not passed as extras at all.
		assertNull(results.getStringExtra("title"));

		AdvancSearchResultActivity shown = Robolectric
				.buildActivity(AdvancSearchResultActivity.class, results).setup().get();
		ListView list = rows(shown, 2);
		assertEquals(2, count(list));
		assertEquals("三体", rowTitle(list, 0));
		assertEquals("三体", rowTitle(list, 1));
	}

	@Test
	public void anAdvancedSearchNeedsOneField() throws Exception {
		SearchActivity activity = openSearch(true);
		activity.findViewById(R.id.btn_advanced_search).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		activity.findViewById(R.id.btn_advance_search).performClick();

		assertEquals("请至少输入一个类型的关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aScannedIsbnIsSearchedAndShownInPlace() throws Exception {
		SearchActivity activity = openSearch(false);
		activity.findViewById(R.id.btn_advanced_search).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// Shown for an EAN-13 code; the returned intent is the scanner's, with the code under
		// "result".
		Intent data = scan(activity, BarcodeFormat.EAN_13, "9787111407010");
		assertEquals("9787111407010", data.getStringExtra("result"));

		assertEquals("9787111407010",
				((EditText) activity.findViewById(R.id.edit_search_isbn)).getText().toString());
		// The ISBN result is shown in place on the search screen's own list, with no new screen
		// started.
		ListView list = rows(activity, 1);
		assertEquals("算法导论（原书第3版）", rowTitle(list, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_search_book).getVisibility());
	}

	@Test
	public void aSecondScannedIsbnReplacesTheFirstOnesResults() throws Exception {
		SearchActivity activity = openSearch(false);
		activity.findViewById(R.id.btn_advanced_search).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		scan(activity, BarcodeFormat.EAN_13, "9787111407010");
		rows(activity, 1);

		scan(activity, BarcodeFormat.EAN_13, "9787536692930");
		// Waits for two rows, then checks that there are exactly two: the second scan's results
		// replace the first ones rather than being added to them.
		ListView list = rows(activity, 2);

		assertEquals(2, count(list));
		assertEquals("三体", rowTitle(list, 0));
		assertEquals("三体", rowTitle(list, 1));
	}

	@Test
	public void aScannedCodeThatIsNoIsbnIsRefused() throws Exception {
		SearchActivity activity = openSearch(false);
		activity.findViewById(R.id.btn_advanced_search).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// A QR code holding a link is not an ISBN, so it is refused and the ISBN field stays
		// empty.
		scan(activity, BarcodeFormat.QR_CODE, "http://books.example/1");

		assertEquals(activity.getString(R.string.scan_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_search_isbn)).getText().toString());
	}

	@Test
	public void thePlainScannerHandsBackWhatItReads() throws Exception {
		// The scanner gets its picture through this preference, so the picture is written (with a
		// synchronous commit) before the scanner is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(CaptureActivity.PREF_SCAN_IMAGE, picture(BarcodeFormat.QR_CODE, "SF1234567890"))
				.commit();
		final CommonScanActivity scanner = Robolectric.buildActivity(CommonScanActivity.class).setup()
				.get();
		assertEquals("扫一扫", ((TextView) scanner.findViewById(R.id.text_title)).getText());
		// The scanner finishes itself once it has decoded the picture and set its result.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scanner.isFinishing();
			}
		});

		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("SF1234567890", shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}

	/**
	 * Taps the scan button, runs the scanner it starts on a picture of the code and hands its
	 * result back to the search screen; returns that result.
	 */
	private static Intent scan(SearchActivity activity, BarcodeFormat format, String code)
			throws Exception {
		activity.findViewById(R.id.btn_scan_isbn).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SearchScanIsbnActivity.class.getName(),
				started.intent.getComponent().getClassName());
		// Request code 1 tells the search screen's result handler that this is an ISBN scan.
		assertEquals(1, started.requestCode);

		// Overwrites any picture from an earlier scan, so a second call scans the new code.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(CaptureActivity.PREF_SCAN_IMAGE, picture(format, code)).commit();
		final SearchScanIsbnActivity scanner = Robolectric
				.buildActivity(SearchScanIsbnActivity.class, started.intent).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scanner.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent data = shadowOf(scanner).getResultIntent();
		// Delivers the scanner's result to the search screen's onActivityResult, keyed by the
		// intent it started.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
		return data;
	}
}
