/*
 * Drives the home tab of the main activity under Robolectric: its banner slides, its menu grid,
 * and the book categories reached from the borrow tab. Each test clicks a slide or a menu cell and
 * reads the intent the activity started through next. For web screens it then builds the target
 * activity from that intent and inspects what its WebView loaded and with which headers. A screen
 * that needs a reader shows up as a LoginActivity intent whose request code names the entry. Tests
 * that need a reader call loginAs, and store rows are edited, before start so the activity sees
 * them.
 */
package com.renlavan.book.share.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.DiscoveryTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.BookDetailActivity;
import com.renlavan.book.share.activity.BookTypeListActivity;
import com.renlavan.book.share.activity.BorrowActivity;
import com.renlavan.book.share.activity.ExhibitionActivity;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.PackageActivity;
import com.renlavan.book.share.activity.RecommentActivity;
import com.renlavan.book.share.activity.SearchActivity;
import com.renlavan.book.share.activity.SlideUriDetailsActivity;
import com.renlavan.book.share.activity.UriDetailsActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.mystudy.MyStudyScanActivity;
import com.renlavan.book.share.activity.prepay.PrePayBookMainActivity;
import com.renlavan.book.share.activity.prepay.PreReturnBookActivity;
import com.renlavan.book.share.data.Book;
import com.renlavan.book.share.data.Preferences;
import com.renlavan.book.share.data.SliderMo;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/** The home tab: its slides, its menu, and the categories with their books. */
public class HomeTest extends DiscoveryTestCase {

	/** The picture of the banner's slide at that position. */
	private static View slide(MainActivity activity, int position) {
		ViewPager banner = (ViewPager) activity.findViewById(R.id.home_banner_viewpager);
		// instantiateItem asks the banner's adapter to build the page at a position without
		// swiping, so a click can reach the picture of any slide.
		View page = (View) banner.getAdapter().instantiateItem(banner, position);
		return page.findViewById(R.id.banner);
	}

	private static void menu(MainActivity activity, int position) {
		clickRow((GridView) activity.findViewById(R.id.grid_menu), position);
	}

	private static String title(Activity page) {
		return ((TextView) page.findViewById(R.id.text_title)).getText().toString();
	}

	/** The web page that the slide at that position opens in its screen. */
	private static ShadowWebView page(MainActivity activity, int position, Class<? extends Activity> screen) {
		slide(activity, position).performClick();
		// The target screen is built from the intent the slide fired, and setup runs it through
		// its lifecycle. The shadow of its WebView then exposes the loaded URL and the extra
		// headers.
		Activity web = Robolectric.buildActivity(screen, next(activity).intent).setup().get();
		return shadowOf((WebView) web.findViewById(R.id.url_webview));
	}

	@Test
	public void aSlidesQueryIsKeptAndOnlyTheServicesOwnPagesGetTheLoginTokenAndCard() throws Exception {
		loginAs("reader1");
		Store.Slide first = server.store().slides.get(0);
		first.weburl = "https://books.example/events/reading-day.html?from=app";
		server.store().slides.get(1).weburl = "http://elsewhere.example/page.html";
		MainActivity activity = start();
		ShadowWebView page = page(activity, 0, SlideUriDetailsActivity.class);
		// The card parameter is appended with & after the query the URL already had. For a
		// logged-in reader it is not 0, whereas the page on another host below gets ucardno=0.
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith(first.weburl + "&ucardno="));
		assertFalse(page.getLastLoadedUrl().contains("ucardno=0"));
		assertEquals(AppUtility.getJwt(), page.getLastAdditionalHttpHeaders().get("jwt"));
		// The second slide points to another host and its screen sends no jwt header.
		assertNull(page(activity, 1, UriDetailsActivity.class).getLastAdditionalHttpHeaders().get("jwt"));

		// An address without a scheme is loaded as http. Because its host is not the service's
		// own, it gets ucardno=0 and platform=ANDROID but no token.
		first.weburl = "elsewhere.example/events.html?from=app";
		page = page(start(), 0, SlideUriDetailsActivity.class);
		assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl()
				.startsWith("http://elsewhere.example/events.html?from=app&ucardno=0&platform=ANDROID"));
		assertNull(page.getLastAdditionalHttpHeaders().get("jwt"));
	}

	@Test
	public void theSlidesOpenTheirWebPagesWithTheLoginToken() throws Exception {
		loginAs("reader1");
		MainActivity activity = start();

		slide(activity, 0).performClick();
		Intent intent = next(activity).intent;
		assertEquals(SlideUriDetailsActivity.class.getName(), intent.getComponent().getClassName());
		SlideUriDetailsActivity web = Robolectric
				.buildActivity(SlideUriDetailsActivity.class, intent).setup().get();
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.url_webview));
		Store.Slide first = server.store().slides.get(0);
		assertEquals(first.title, title(web));
		// With the URLs as seeded, each slide loads exactly its stored weburl.
		assertEquals(first.weburl, page.getLastLoadedUrl());
		// The token is first checked to be nonempty, so the header comparisons below cannot pass
		// on two empty values.
		assertFalse(AppUtility.getJwt().isEmpty());
		assertEquals(AppUtility.getJwt(), page.getLastAdditionalHttpHeaders().get("jwt"));

		slide(activity, 1).performClick();
		intent = next(activity).intent;
		assertEquals(UriDetailsActivity.class.getName(), intent.getComponent().getClassName());
		UriDetailsActivity plain = Robolectric.buildActivity(UriDetailsActivity.class, intent)
				.setup().get();
		page = shadowOf((WebView) plain.findViewById(R.id.url_webview));
		assertEquals(server.store().slides.get(1).weburl, page.getLastLoadedUrl());
		assertEquals(AppUtility.getJwt(), page.getLastAdditionalHttpHeaders().get("jwt"));
	}

	@Test
	public void aSlideForReadersAsksForALoginAndOpensAfterIt() throws Exception {
		MainActivity activity = start();

		// The third slide needs a reader. Without a login it starts LoginActivity for result with
		// request code 125.
		slide(activity, 2).performClick();
		ShadowActivity.IntentForResult login = next(activity);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(125, login.requestCode);

		loginAs("reader1");
		// Answering that request with RESULT_OK opens the slide's ExhibitionActivity carrying its
		// SliderMo (id 3). That screen loads the slide's description into a WebView with
		// loadDataWithBaseURL.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		Intent intent = next(activity).intent;
		assertEquals(ExhibitionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, ((SliderMo) intent.getSerializableExtra("SliderMo")).getSliderMoId());
		ExhibitionActivity exhibition = Robolectric.buildActivity(ExhibitionActivity.class, intent)
				.setup().get();
		assertEquals("书房达人评选", title(exhibition));
		assertEquals(server.store().slides.get(2).description,
				shadowOf((WebView) exhibition.findViewById(R.id.text_content))
						.getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void withoutALoginTheMenuOpensItsListsAndAsksForALoginForTheRest() throws Exception {
		MainActivity activity = start();

		// The first three cells need no login. Cell 0 opens RecommentActivity with type recommend,
		// cell 1 sends type newBook, and cell 2 opens SearchActivity with type Global.
		menu(activity, 0);
		Intent intent = next(activity).intent;
		assertEquals(RecommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("recommend", intent.getStringExtra("type"));
		menu(activity, 1);
		assertEquals("newBook", next(activity).intent.getStringExtra("type"));
		menu(activity, 2);
		intent = next(activity).intent;
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Global", intent.getStringExtra("type"));

		// pay for you, return, my loans, my parcels, show my books: the login first, the entry's
		// code as request code and login type
		int[] positions = { 3, 4, 6, 7, 8 };
		int[] codes = { 1, 2, 3, 4, 19 };
		for (int i = 0; i < positions.length; i++) {
			menu(activity, positions[i]);
			ShadowActivity.IntentForResult login = next(activity);
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(codes[i], login.requestCode);
			assertEquals(codes[i], login.intent.getIntExtra("loginType", 0));
		}

		// Cell 5 only shows a dialog and starts no screen.
		menu(activity, 5);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(next(activity));
	}

	@Test
	public void aReaderOpensTheMenusScreensAndPayForYouAsTheServerQualifiesHim() throws Exception {
		loginAs("reader1");
		MainActivity activity = start();

		menu(activity, 4);
		assertEquals(PreReturnBookActivity.class.getName(), nextName(activity));
		menu(activity, 6);
		assertEquals(BorrowActivity.class.getName(), nextName(activity));
		menu(activity, 7);
		assertEquals(PackageActivity.class.getName(), nextName(activity));
		// Showing my books opens the scanner for result with request code 5.
		menu(activity, 8);
		ShadowActivity.IntentForResult scan = next(activity);
		assertEquals(MyStudyScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(5, scan.requestCode);

		// Pay for you starts its screen only after the server answers, so the test idles until an
		// activity has been started.
		menu(activity, 3);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		assertEquals(PrePayBookMainActivity.class.getName(), nextName(activity));

		// the server refuses a reader with a debt: "coming soon" instead
		server.store().accountByName("reader1").debt = new java.math.BigDecimal("3.00");
		// With a debt of 3.00 on the account, the reply leads to a dialog instead of a screen.
		menu(activity, 3);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(next(activity));
	}

	@Test
	public void aReaderOfAnotherLibraryGetsNoPayForYouAndTheServerIsNotAsked() throws Exception {
		loginAs("reader2");
		MainActivity activity = start();

		// For reader2 the dialog is already showing without any idling, so the refusal is decided
		// before any server reply could arrive.
		menu(activity, 3);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(next(activity));
	}

	@Test
	public void theCategoriesListTheirBooksPageByPage() throws Exception {
		// seven more novels: more than ten in class I, two pages of ten
		int novels = 7;
		for (Store.Book b : server.store().books) {
			novels += b.classNo.startsWith("I") ? 1 : 0;
		}
		int total = novels;
		for (int i = 0; i < 7; i++) {
			Store.Book b = new Store.Book();
			// Ids 1100 to 1106 and class numbers I247.50 to I247.56 place every new book in
			// category I.
			b.bookid = 1100 + i;
			b.title = "小说" + i;
			b.author = "作者" + i;
			b.classNo = "I247.5" + i;
			server.store().books.add(b);
		}
		MainActivity activity = start();
		activity.findViewById(R.id.btn_menu_borrow).performClick();
		idle();
		activity.findViewById(R.id.btn_book_type).performClick();
		idle();
		final ListView types = (ListView) activity.findViewById(R.id.list_book_type);
		// The borrow tab's category list shows four categories. The first is 文学, whose key is I.
		idleUntil(() -> types.getAdapter().getCount() == 4);
		View row = types.getAdapter().getView(0, null, types);
		assertEquals("文学", ((TextView) row.findViewById(R.id.item_text_book_type_name)).getText());

		clickRow(types, 0);
		Intent intent = next(activity).intent;
		assertEquals(BookTypeListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("I", ((Preferences) intent.getSerializableExtra("type")).getKeyName());

		final BookTypeListActivity books = Robolectric.buildActivity(BookTypeListActivity.class,
				intent).setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) books
				.findViewById(R.id.list_recommed);
		// The first page holds ten books, and one pull with true brings the list up to the total.
		// The next pull is accepted but only toasts 没有更多的数据, and the pull after it is refused.
		idleUntil(() -> items(list) == 10);
		assertEquals("文学", title(books));
		assertTrue(pull(list, true));
		idleUntil(() -> items(list) == total);
		assertTrue(pull(list, true));
		assertEquals("没有更多的数据", ShadowToast.getTextOfLatestToast());
		assertFalse(pull(list, true));

		// The last row is 小说6, the last book added, and its detail screen receives that Book in
		// the extra book.
		clickItem(list, total - 1);
		Intent detail = next(books).intent;
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertNotNull(detail.getSerializableExtra("book"));
		assertEquals("小说6", ((Book) detail.getSerializableExtra("book")).getTitle());
	}
}
