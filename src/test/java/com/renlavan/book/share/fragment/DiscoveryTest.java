/*
 * Drives the main activity's discovery tab under Robolectric against the in-process store, which
 * several tests seed with extra rooms, lists or goods before the activity starts. Each test opens
 * the tab through discoveryTab, waits with idleUntil until a list or the map reaches an expected
 * state, and then checks the intent of the next started activity. The texts helper reads rows
 * straight from a pull-to-refresh list's adapter, so assertions compare joined item names rather
 * than what is drawn. Seeding comes before discoveryTab in each test, so the first page already
 * includes the added rows.
 */
package com.renlavan.book.share.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renlavan.book.share.DiscoveryTestCase;
import com.renlavan.book.share.R;
import com.renlavan.book.share.activity.FindBookDetailActivity;
import com.renlavan.book.share.activity.MainActivity;
import com.renlavan.book.share.activity.StudyInfoActivity;
import com.renlavan.book.share.activity.login.LoginActivity;
import com.renlavan.book.share.activity.login.LoginTest;
import com.renlavan.book.share.activity.mystudy.MyListDetailActivity;
import com.renlavan.book.share.activity.mystudy.ShowBookDetailsActivity;
import com.renlavan.book.share.activity.salebook.GoodsInformationActivity;
import com.renlavan.book.share.data.FindBook;
import com.renlavan.book.share.data.MyStudyBookList;
import com.renlavan.book.share.data.StudyInfo;
import com.renlavan.mylib.util.AppUtility;

import libraryserver.Store;

/**
 * The discovery tab: study rooms near the reader, on the map, the newest and hottest
 * books, books for sale and other readers' book lists, their praise and favourite.
 */
public class DiscoveryTest extends DiscoveryTestCase {

	/**
	 * Starts the main activity, clicks the discovery menu button and runs pending work once, so
	 * the caller can look up the tab's lists and buttons by id.
	 */
	private static MainActivity discoveryTab() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_menu_discovery).performClick();
		idle();
		return activity;
	}

	/** The texts of one view of each item of a pull-to-refresh list. */
	private static String texts(PullToRefreshListView list, int id) {
		ListView view = list.getRefreshableView();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < items(list); i++) {
			// Adapter positions include the list's header views, so item i sits at i plus
			// getHeaderViewsCount(). Passing a null convertView builds a fresh row for every call.
			View row = view.getAdapter().getView(i + view.getHeaderViewsCount(), null, view);
			// Items are joined by commas with no separator before the first, so rows A, B and C
			// give "A,B,C". This is the form that the tests compare with startsWith and split on
			// ",".
			texts.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/**
	 * Waits for the study rooms' first page. Robolectric's Spinner.setSelection calls the
	 * selection listener itself, and the layout calls it again as on a device, so the first page
	 * may come twice; then the replies are let in.
	 */
	private static void firstPage(PullToRefreshListView list) throws Exception {
		// Exact counts checked after this, such as items(list) == 10, depend on settle letting the
		// repeated first-page reply finish before anything else is asserted.
		idleUntil(() -> items(list) > 0);
		settle();
	}


	/**
	 * The study room names in list order, joined by commas.
	 */
	private static String studies(PullToRefreshListView list) {
		return texts(list, R.id.item_text_study_name);
	}

	@Test
	public void theStudiesNearTheReaderAreSortedSearchedAndFilteredByRegion() throws Exception {
		MainActivity activity = discoveryTab();
		PullToRefreshListView list = (PullToRefreshListView) activity
				.findViewById(R.id.list_find_study);
		firstPage(list);
		Spinner regions = (Spinner) activity.findViewById(R.id.spinner_area_change);
		// The region spinner holds five entries and starts on the all-regions entry, so the first
		// page is not filtered.
		assertEquals(5, regions.getAdapter().getCount());
		assertEquals("全部区域", regions.getSelectedItem().toString());
		// nearest first from the stand-in location
		activity.findViewById(R.id.btn_study_distance).performClick();
		// idleUntil keeps running queued work until the joined names match, so the check is on the
		// order of the reply, not on when it arrives.
		idleUntil(() -> "小明的书房,芳芳的小书屋,强哥书斋".equals(studies(list)));

		activity.findViewById(R.id.btn_study_hot).performClick();
		// Sorting by heat swaps the first two rooms, and sorting by holdings gives back the
		// distance order. Each button replaces the three rows rather than appending to them.
		idleUntil(() -> "芳芳的小书屋,小明的书房,强哥书斋".equals(studies(list)));
		activity.findViewById(R.id.btn_study_holding).performClick();
		idleUntil(() -> "小明的书房,芳芳的小书屋,强哥书斋".equals(studies(list)));

		((EditText) activity.findViewById(R.id.edit_search_key)).setText("书斋");
		activity.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> "强哥书斋".equals(studies(list)));
		((EditText) activity.findViewById(R.id.edit_search_key)).setText("");
		activity.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> items(list) == 3);

		// Position 2 selects 吴中区, and only one of the three seeded rooms lies in that region.
		regions.setSelection(2, false);
		assertEquals("吴中区", regions.getSelectedItem().toString());
		idleUntil(() -> "芳芳的小书屋".equals(studies(list)));

		// Clicking the only row left passes its StudyInfo in the serializable extra study. L1003
		// is that room's libid in the store.
		clickItem(list, 0);
		Intent intent = next(activity).intent;
		assertEquals(StudyInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("L1003", ((StudyInfo) intent.getSerializableExtra("study")).getLibid());
	}

	@Test
	public void theStudiesComeTenAPageUntilTheLast() throws Exception {
		// Twelve extra rooms in one region, with latitudes 36.70, 36.71 … 36.81, so their index
		// order matches their order in the distance sort. That order is why 书房0 follows the three
		// seeded rooms and 书房11 ends the list.
		for (int i = 0; i < 12; i++) {
			Store.Study s = new Store.Study();
			s.libid = "L9" + i;
			s.userid = "U9" + i;
			s.libname = "书房" + i;
			s.province = "江苏省";
			s.city = "苏州市";
			s.region = "虎丘区";
			s.regionCode = "320505";
			s.latitude = 36.70 + i / 100.0;
			s.longitude = 117.12;
			server.store().studies.add(s);
		}
		MainActivity activity = discoveryTab();
		PullToRefreshListView list = (PullToRefreshListView) activity
				.findViewById(R.id.list_find_study);
		firstPage(list);
		// After a pull with false, the first page holds exactly ten of the fifteen rooms.
		assertTrue(pull(list, false));
		idleUntil(() -> items(list) == 10);
		assertTrue(studies(list).startsWith("小明的书房,芳芳的小书屋,强哥书斋,书房0,"));

		// A pull with true appends the remaining five (10 + 5 = 15), ending with 书房11. A further
		// pull with true is then refused.
		assertTrue(pull(list, true));
		idleUntil(() -> items(list) == 15);
		assertTrue(studies(list).endsWith(",书房11"));
		assertFalse(pull(list, true));
	}

	@Test
	public void theMapShowsTheStudiesInItsBoundsAndATappedOneOpens() throws Exception {
		MainActivity activity = discoveryTab();
		// The right menu button swaps the list for the map fragment, which lives in FindFragment's
		// child fragment manager.
		activity.findViewById(R.id.btn_menu_right).performClick();
		idle();
		Fragment mapTab = ((FindFragment) shown(activity)).getChildFragmentManager()
				.findFragmentById(R.id.find_container);
		assertTrue(mapTab instanceof FindMapFragment);
		assertFalse(activity.findViewById(R.id.list_find_study).isShown());
		BaiduMap map = ((MapView) activity.findViewById(R.id.map_my_book_location)).getMap();
		// the map centres on the reader; a pan asks for the rooms in the bounds it shows
		settle();
		// Panning to this point puts all three seeded rooms inside the visible bounds, so three
		// markers appear.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.6512, 117.1201)));
		idleUntil(() -> map.getMarkers().size() == 3);

		// Each marker carries its StudyInfo under study in its extra-info bundle. The info window
		// built for a tapped marker shows that room's name.
		Marker marker = map.getMarkers().get(1);
		map.performMarkerClick(marker);
		View pop = map.getInfoWindow().getBitmapDescriptor().getView();
		String name = ((StudyInfo) marker.getExtraInfo().getSerializable("study")).getLibname();
		assertEquals(name, ((TextView) pop.findViewById(R.id.item_text_study_name)).getText());
		// Tapping the info window opens the room for result with request code 17.
		map.performInfoWindowClick();
		ShadowActivity.IntentForResult study = next(activity);
		assertEquals(StudyInfoActivity.class.getName(), study.intent.getComponent().getClassName());
		assertEquals(17, study.requestCode);
		assertEquals(name, ((StudyInfo) study.intent.getSerializableExtra("study")).getLibname());
		// A click on the map away from the marker closes the info window.
		map.performMapClick(new LatLng(36.6, 117.1));
		assertNull(map.getInfoWindow());

		// far away from them: none (once the centring on the marker has had its answer)
		settle();
		// Recentring far from every seeded room leaves the bounds empty, so every marker is
		// removed.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9, 116.4)));
		idleUntil(() -> map.getMarkers().isEmpty());

		// A second click of the same button toggles back. The map fragment is hidden rather than
		// removed, and the study list shows again.
		activity.findViewById(R.id.btn_menu_right).performClick();
		idle();
		assertTrue(mapTab.isHidden());
		assertTrue(activity.findViewById(R.id.list_find_study).isShown());
	}

	@Test
	public void theNewestAndTheHottestBooksOpenTheirPages() throws Exception {
		// the store's books the studies show, newest first, and their catalogue books by the
		// loans of the libraries' copies
		Store store = server.store();
		// The expected orders come from the store itself. newest keeps the study books with a
		// nonempty status, sorted by added from newest to oldest. loans sums borrowCount over the
		// holdings for each of those bookids.
		List<Store.StudyBook> newest = new ArrayList<Store.StudyBook>();
		Map<Long, Integer> loans = new LinkedHashMap<Long, Integer>();
		for (Store.StudyBook sb : store.studyBooks) {
			if (!sb.status.isEmpty()) {
				newest.add(sb);
				loans.put(sb.bookid, 0);
			}
		}
		// Comparing y to x puts the latest added first.
		newest.sort((x, y) -> y.added.compareTo(x.added));
		for (Store.Holding h : store.holdings) {
			// computeIfPresent skips holdings of books that no study shows, so only shown books
			// are ranked. For example, two holdings of one book with 3 and 2 loans give that book
			// 5.
			loans.computeIfPresent(h.bookid, (bookid, n) -> n + h.borrowCount);
		}
		List<Long> hottest = new ArrayList<Long>(loans.keySet());
		// Sorts by loan total from highest to lowest. List.sort is stable, so books with equal
		// totals keep the order of the LinkedHashMap.
		hottest.sort((x, y) -> loans.get(y) - loans.get(x));

		MainActivity activity = discoveryTab();
		activity.findViewById(R.id.btn_books).performClick();
		idle();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_books);
		// twenty at most
		idleUntil(() -> items(list) == Math.min(20, newest.size()));
		Store.StudyBook first = newest.get(0);
		assertTrue(texts(list, R.id.item_text_find_book_name)
				.startsWith(store.book(first.bookid).title + ","));
		// Each row's library line is 来自： followed by the room's name. The first row belongs to the
		// newest book.
		assertEquals("来自：" + store.study(first.libid).libname,
				texts(list, R.id.item_text_find_book_lib).split(",")[0]);
		// The newest list opens the book page with bookid as a string, the owning room in
		// otherlibid, and edit false.
		clickItem(list, 0);
		Intent intent = next(activity).intent;
		assertEquals(ShowBookDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(String.valueOf(first.bookid), intent.getStringExtra("bookid"));
		assertEquals(first.libid, intent.getStringExtra("otherlibid"));
		assertFalse(intent.getBooleanExtra("edit", true));

		activity.findViewById(R.id.btn_book_hot).performClick();
		// Only the first two titles and the first row's 借阅次数 line are checked. That line carries
		// the top book's loan total as computed above.
		String hot = store.book(hottest.get(0)).title + "," + store.book(hottest.get(1)).title + ",";
		idleUntil(() -> items(list) == Math.min(20, hottest.size())
				&& texts(list, R.id.item_text_find_book_name).startsWith(hot));
		assertEquals("借阅次数：" + loans.get(hottest.get(0)),
				texts(list, R.id.item_text_find_book_extinfo).split(",")[0]);
		// The hottest list opens a different screen, FindBookDetailActivity. It passes a FindBook
		// whose bookid is the second-hottest book.
		clickItem(list, 1);
		intent = next(activity).intent;
		assertEquals(FindBookDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(hottest.get(1), ((FindBook) intent.getSerializableExtra("findBook")).getBookid());

		// back on the tab later: the newest books once each
		activity.findViewById(R.id.btn_menu_home).performClick();
		idle();
		activity.findViewById(R.id.btn_menu_discovery).performClick();
		idle();
		activity.findViewById(R.id.btn_books).performClick();
		idle();
		PullToRefreshListView again = (PullToRefreshListView) activity.findViewById(R.id.list_books);
		// After the first rows appear, settle lets any further reply arrive. The count must still
		// equal min(20, newest.size()), so coming back to the tab must not add the same books a
		// second time.
		idleUntil(() -> items(again) > 0);
		settle();
		assertEquals(Math.min(20, newest.size()), items(again));
	}

	@Test
	public void otherReadersBookListsComeNearestHottestOrNewestPageByPage() throws Exception {
		// 22 more lists of a farther study: 24 in all, three pages of ten
		for (int i = 0; i < 22; i++) {
			Store.Shelf shelf = new Store.Shelf();
			shelf.shelfid = "S9" + i;
			shelf.libid = "L1004";
			shelf.shelfname = "书单" + i;
			// Praise counts 0 to 21 and creation days 1 to 22 make 书单21 both the most praised and
			// the newest list. That is why the hot order and the newest order both begin with
			// 书单21,书单20.
			shelf.praisenum = i;
			shelf.created = String.format("2025-02-%02d 10:00:00", i + 1);
			server.store().shelves.add(shelf);
		}
		MainActivity activity = discoveryTab();
		// the tab's button is hidden; the tab is still there
		activity.findViewById(R.id.btn_book_list).performClick();
		idle();
		PullToRefreshListView list = (PullToRefreshListView) activity
				.findViewById(R.id.list_book_friends);
		// Before any button is pressed, the lists come by distance. The two lists of the nearer
		// room come first, then the farther room's lists starting at 书单0.
		idleUntil(() -> items(list) == 10);
		String names = texts(list, R.id.item_text_my_books_name);
		assertTrue(names, names.startsWith("科幻与文学,历史随笔,书单0,"));
		// The first list has two books, shown as 共2本书.
		assertEquals("共2本书", texts(list, R.id.item_text_my_books_number).split(",")[0]);

		activity.findViewById(R.id.btn_lastest_book_list_hot).performClick();
		idleUntil(() -> texts(list, R.id.item_text_my_books_name).startsWith("书单21,书单20,"));
		activity.findViewById(R.id.btn_lastest_book_list).performClick();
		idleUntil(() -> texts(list, R.id.item_text_my_books_name).startsWith("书单21,书单20,"));
		activity.findViewById(R.id.btn_lastest_distance_book_list).performClick();
		idleUntil(() -> texts(list, R.id.item_text_my_books_name).startsWith("科幻与文学,"));
		// A pull with true appends the second page of ten.
		assertTrue(pull(list, true));
		idleUntil(() -> items(list) == 20);

		// The row opens for result with request code 17. The intent carries type findBookList, the
		// owner's libid in otherlibid, and the list's MyStudyBookList.
		clickItem(list, 0);
		ShadowActivity.IntentForResult detail = next(activity);
		assertEquals(MyListDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(17, detail.requestCode);
		assertEquals("findBookList", detail.intent.getStringExtra("type"));
		assertEquals("L1001", detail.intent.getStringExtra("otherlibid"));
		assertEquals("S2001", ((MyStudyBookList) detail.intent.getSerializableExtra("bookList"))
				.getShelfid());

		// back from a list that changed: the lists shown so far come again, and more can follow
		shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, new Intent());
		// After RESULT_OK the count returns to twenty, not ten. The next pull adds the last four
		// (24 − 20), and a further pull is refused.
		idleUntil(() -> items(list) == 20);
		assertTrue(pull(list, true));
		idleUntil(() -> items(list) == 24);
		assertFalse(pull(list, true));
	}

	@Test
	public void theBooksOnSaleComeNewestFirstTenAPage() throws Exception {
		// nine more on sale, and one sold out: twelve shown, two pages
		for (int i = 0; i < 10; i++) {
			Store.SaleGoods g = new Store.SaleGoods();
			g.id = 6100 + i;
			g.libid = "L1004";
			g.title = "旧书" + i;
			g.salePrice = new java.math.BigDecimal("5.00");
			g.stockNum = i == 9 ? 0 : 1;
			g.status = 2;
			g.updateTime = String.format("2025-01-%02d 10:00:00", i + 1);
			server.store().saleGoods.add(g);
		}
		MainActivity activity = discoveryTab();
		activity.findViewById(R.id.btn_sale_book).performClick();
		idle();
		PullToRefreshListView list = (PullToRefreshListView) activity
				.findViewById(R.id.list_find_sale_book);
		idleUntil(() -> items(list) == 10);
		// on sale only, the newest first
		assertTrue(texts(list, R.id.item_text_book_name).startsWith("百年孤独,三体,活着,旧书8,"));
		// Prices are shown with two decimals, as in the first row's 20.00.
		assertEquals("20.00", texts(list, R.id.item_text_book_price).split(",")[0]);
		assertTrue(pull(list, true));
		idleUntil(() -> items(list) == 12);
		assertFalse(pull(list, true));

		// The second row opens GoodsInformationActivity with the good's id as the long extra id,
		// which is 6001 for that seeded good.
		clickItem(list, 1);
		Intent intent = next(activity).intent;
		assertEquals(GoodsInformationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(6001, intent.getLongExtra("id", 0));
	}

	/**
	 * The nearest of the other readers' book lists (科幻与文学 of 小明的书房: 3 praises, 1
	 * favourite) opened from the discovery tab's lists, its praises and favourites shown.
	 */
	private MyListDetailActivity openList() throws Exception {
		// Waits for exactly the two seeded lists, then opens the first list's detail screen from
		// the intent the tab fired. It returns only once the praise count of 3 has been rendered.
		MainActivity activity = discoveryTab();
		activity.findViewById(R.id.btn_book_list).performClick();
		idle();
		PullToRefreshListView list = (PullToRefreshListView) activity
				.findViewById(R.id.list_book_friends);
		idleUntil(() -> items(list) == 2);
		clickItem(list, 0);
		// The tab's intent is passed to start, so the detail activity runs with the same extras
		// the tab set.
		MyListDetailActivity detail = start(MyListDetailActivity.class, next(activity).intent);
		idleUntil(() -> "赞 (3)".equals(text(detail, R.id.text_recommend_msg)));
		assertEquals("收藏 (1)", text(detail, R.id.text_fav_msg));
		return detail;
	}

	/** The optypes of the reader's praises and favourites of the book list the store holds. */
	private List<Integer> optypes(String userid, String shelfid) {
		List<Integer> optypes = new ArrayList<Integer>();
		for (Store.Praise p : server.store().praises) {
			// userid is compared on the stored row and shelfid from the argument side, so a row
			// without a shelfid simply does not match. Matching optypes are kept in store order.
			if (p.userid.equals(userid) && shelfid.equals(p.shelfid)) {
				optypes.add(p.optype);
			}
		}
		return optypes;
	}

	@Test
	public void aReaderPraisesAndFavoursAnotherReadersListAndTakesThePraiseBack() throws Exception {
		// reader2 is the account whose userid is U1002, as the optype checks below show.
		loginAs("reader2");
		MyListDetailActivity detail = openList();
		detail.findViewById(R.id.btn_recommend).performClick();
		idleUntil(() -> "已赞 (4)".equals(text(detail, R.id.text_recommend_msg)));
		detail.findViewById(R.id.btn_fav).performClick();
		idleUntil(() -> "已收藏 (2)".equals(text(detail, R.id.text_fav_msg)));
		Store.Shelf shelf = server.store().shelf("S2001");
		assertEquals(4, shelf.praisenum);
		assertEquals(2, shelf.favnum);
		// A praise and then a favourite leave one store row per action for this reader, optypes 1
		// and 3 in that order. Each shelf counter rises by one.
		assertEquals(Arrays.asList(1, 3), optypes("U1002", "S2001"));

		// A second praise click withdraws the praise. praisenum drops back to 3 and that row is
		// removed, while the favourite and its row stay.
		detail.findViewById(R.id.btn_recommend).performClick();
		idleUntil(() -> "赞 (3)".equals(text(detail, R.id.text_recommend_msg)));
		assertEquals("已收藏 (2)", text(detail, R.id.text_fav_msg));
		assertEquals(3, shelf.praisenum);
		assertEquals(Arrays.asList(3), optypes("U1002", "S2001"));
	}

	@Test
	public void thePraiseOfAListLogsInWithTheSavedAccountAndPraisesIt() throws Exception {
		// The login goes through LoginActivity so that the account is saved. logout then clears
		// AppUtility.user, so the list opens with nobody logged in.
		LoginActivity login = start(LoginActivity.class, new Intent());
		LoginTest.logIn(login, "reader2", "123456");
		idleUntil(login::isFinishing);
		AppUtility.logout(login);
		MyListDetailActivity detail = openList();
		assertNull(AppUtility.user);

		// Praising with no current user logs in again with the saved reader2 account (U1002) and
		// records the praise. The favourite count and the rows show that nothing else is recorded.
		detail.findViewById(R.id.btn_recommend).performClick();
		idleUntil(() -> "已赞 (4)".equals(text(detail, R.id.text_recommend_msg)));
		assertEquals("U1002", AppUtility.user.getUserId());
		assertEquals("收藏 (1)", text(detail, R.id.text_fav_msg));
		assertEquals(1, server.store().shelf("S2001").favnum);
		assertEquals(Arrays.asList(1), optypes("U1002", "S2001"));
	}
}
