package libraryserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the home page, the borrow tab and the discovery tab: the book
 * categories and a category's books, the "you choose, we pay" qualification of the home menu, the
 * areas of the study rooms' filter, the newest and the most lent books of the studies, the other
 * readers' book lists and their praises and favourites, the second-hand books on sale, a study's
 * page and whether one follows it.
 */
class DiscoveryEndpoints {

	/** Books in the discovery tab's newest and hottest lists. */
	static final int FIND_BOOKS = 20;

	/** The library whose readers may use "you choose, we pay". */
	static final String PAY4U_LIBRARY = "ST";

	private final LibraryServer server;
	private final Store store;

	DiscoveryEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_CATEGORY, this::categories);
		server.route(Constants.API_SEARCH_CATEGORY, this::categoryBooks);
		server.route(Constants.API_PAY4U_READER_QUALIFICATION, this::pay4uQualification);
		server.route(Constants.API_AREA_LIST, this::areas);
		server.route(Constants.API_FIND_BOOKS, this::findBooks);
		server.route(Constants.API_OTHER_STUDY_BOOK_LIST, this::otherShelves);
		server.route(Constants.API_FIND_SALE_BOOK_LIST, this::goodsOnSale);
		server.route(Constants.API_STUDYINFO_BYLIBID, this::study);
	}

	/** The categories as Preferences: keyName the class number, keyValue the name. */
	JSONObject categories(LibraryServer.Request r) throws JSONException {
		JSONArray categories = new JSONArray();
		for (int i = 0; i < store.categories.size(); i++) {
			Store.Category c = store.categories.get(i);
			JSONObject o = new JSONObject();
			o.put("configId", i + 1);
			o.put("keyId", i + 1);
			o.put("keyName", c.classNum);
			o.put("keyValue", c.name);
			o.put("categoryId", c.classNum);
			o.put("subCategoryId", "");
			categories.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("categories", categories);
		return reply;
	}

	/**
	 * Body {classNum, pageIndex (from 0), pageCounts}: a page of the catalogue books whose class
	 * number starts with classNum, each with a library record when a library holds it; "count" is
	 * the number of all of them, "currentCount" of this page. The screen reads "success".
	 */
	JSONObject categoryBooks(LibraryServer.Request r) throws JSONException {
		String classNum = r.body.optString("classNum");
		List<Store.Book> found = new ArrayList<Store.Book>();
		for (Store.Book b : store.books) {
			if (!classNum.isEmpty() && b.classNo != null && b.classNo.startsWith(classNum)) {
				found.add(b);
			}
		}
		List<Store.Book> page = Store.page(found, r.body.optInt("pageIndex", 0) + 1,
				r.body.optInt("pageCounts", 10));
		JSONArray books = new JSONArray();
		for (Store.Book b : page) {
			List<Store.Holding> held = store.holdingsOf(b.bookid);
			books.put(Wire.book(b, held.isEmpty() ? null : held.get(0)));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("success", 1);
		reply.put("books", books);
		reply.put("count", found.size());
		reply.put("currentCount", page.size());
		return reply;
	}

	/**
	 * Body {userid}: whether the reader may use "you choose, we pay": registered, not suspended,
	 * a reader of that library and owing nothing.
	 */
	JSONObject pay4uQualification(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		if (!"0".equals(a.status) || "1".equals(a.suspendflag)) {
			return LibraryServer.fail(0, "读者证不可用");
		}
		if (a.libcodes == null || !a.libcodes.contains(PAY4U_LIBRARY)) {
			return LibraryServer.fail(0, "仅限山东省图书馆读者");
		}
		if (a.debt != null && a.debt.compareTo(BigDecimal.ZERO) > 0) {
			return LibraryServer.fail(0, "请先缴清欠款");
		}
		return LibraryServer.ok();
	}

	/**
	 * Body {province, city} (names; "" = any): the provinces with their cities and regions; each
	 * city's first region is the whole city (code "", which the study rooms take as any region).
	 */
	JSONObject areas(LibraryServer.Request r) throws JSONException {
		String province = r.body.optString("province");
		String city = r.body.optString("city");
		Map<String, JSONObject> provinces = new LinkedHashMap<String, JSONObject>();
		Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
		for (Store.Area a : store.areas) {
			if ((!province.isEmpty() && !province.equals(a.province))
					|| (!city.isEmpty() && !city.equals(a.city))) {
				continue;
			}
			JSONObject p = provinces.get(a.provinceCode);
			if (p == null) {
				p = area(a.provinceCode, a.province);
				p.put("cityLst", new JSONArray());
				provinces.put(a.provinceCode, p);
			}
			JSONObject c = cities.get(a.cityCode);
			if (c == null) {
				c = area(a.cityCode, a.city);
				c.put("regionLst", new JSONArray().put(area("", "全部区域")));
				p.getJSONArray("cityLst").put(c);
				cities.put(a.cityCode, c);
			}
			c.getJSONArray("regionLst").put(area(a.code, a.name));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", new JSONArray(provinces.values()));
		return reply;
	}

	private static JSONObject area(String code, String name) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("name", name);
		return o;
	}

	/**
	 * URL (findType): 0 the books the studies show, newest first, each with its study (libid,
	 * libname) and the day it came (createtime); 1 the catalogue books the studies show, most
	 * lent first, loancount the loans of all the libraries' copies.
	 */
	JSONObject findBooks(LibraryServer.Request r) throws JSONException {
		JSONArray data = new JSONArray();
		if (r.arg(0).equals("0")) {
			List<Store.StudyBook> shown = new ArrayList<Store.StudyBook>();
			for (Store.StudyBook sb : store.studyBooks) {
				if (sb.status != null && !sb.status.isEmpty()) {
					shown.add(sb);
				}
			}
			shown.sort((x, y) -> y.added.compareTo(x.added));
			for (Store.StudyBook sb : Store.page(shown, 1, FIND_BOOKS)) {
				JSONObject o = Wire.studyBook(sb, store.book(sb.bookid));
				o.put("libid", sb.libid);
				o.put("libname", store.study(sb.libid).libname);
				o.put("createtime", sb.added);
				data.put(o);
			}
		} else {
			Map<Long, Integer> loans = new LinkedHashMap<Long, Integer>();
			for (Store.StudyBook sb : store.studyBooks) {
				if (sb.status != null && !sb.status.isEmpty() && !loans.containsKey(sb.bookid)) {
					int count = 0;
					for (Store.Holding h : store.holdingsOf(sb.bookid)) {
						count += h.borrowCount;
					}
					loans.put(sb.bookid, count);
				}
			}
			List<Long> hot = new ArrayList<Long>(loans.keySet());
			hot.sort((x, y) -> loans.get(y) - loans.get(x));
			for (Long bookid : Store.page(hot, 1, FIND_BOOKS)) {
				JSONObject o = Wire.book(store.book(bookid), null);
				o.put("price", store.book(bookid).price);
				o.put("loancount", loans.get(bookid));
				data.put(o);
			}
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {libid, type, latitude, longitude, pageNo, pageNum}: a page of the book lists of the
	 * studies other than libid: type 3 nearest to the place first, 2 most praised, 1 newest; each
	 * as MyStudyBookList reads it, with its study's place and distance in metres.
	 */
	JSONObject otherShelves(LibraryServer.Request r) throws JSONException {
		JSONObject b = r.body;
		double latitude = b.optDouble("latitude", 0);
		double longitude = b.optDouble("longitude", 0);
		Map<Store.Shelf, Double> distance = new LinkedHashMap<Store.Shelf, Double>();
		for (Store.Shelf s : store.shelves) {
			Store.Study study = store.study(s.libid);
			if (study != null && !s.libid.equals(b.optString("libid"))) {
				distance.put(s, Store.distance(latitude, longitude, study.latitude, study.longitude));
			}
		}
		List<Store.Shelf> found = new ArrayList<Store.Shelf>(distance.keySet());
		switch (b.optInt("type", 3)) {
		case 1:
			found.sort((x, y) -> y.created.compareTo(x.created));
			break;
		case 2:
			found.sort((x, y) -> y.praisenum - x.praisenum);
			break;
		default:
			found.sort((x, y) -> Double.compare(distance.get(x), distance.get(y)));
			break;
		}
		JSONArray data = new JSONArray();
		for (Store.Shelf s : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageNum", 10))) {
			Store.Study study = store.study(s.libid);
			JSONObject o = Wire.shelf(s);
			o.put("latitude", study.latitude);
			o.put("longtitude", study.longitude);
			o.put("distance", distance.get(s));
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", found.size());
		return reply;
	}

	/**
	 * Body {pageIndex (from 1), pageCounts, type, orderType}: a page of the goods on sale with
	 * stock left, of every kind (type 0), newest first (orderType 0), each with its study
	 * (libInfo); the page under "data" of "data".
	 */
	JSONObject goodsOnSale(LibraryServer.Request r) throws JSONException {
		List<Store.SaleGoods> found = new ArrayList<Store.SaleGoods>();
		for (Store.SaleGoods g : store.saleGoods) {
			if (g.status == 2 && g.stockNum > 0) {
				found.add(g);
			}
		}
		found.sort((x, y) -> y.updateTime.compareTo(x.updateTime));
		JSONArray page = new JSONArray();
		for (Store.SaleGoods g : Store.page(found, r.body.optInt("pageIndex", 1),
				r.body.optInt("pageCounts", 10))) {
			page.put(Wire.goodsWithLibinfo(store, g));
		}
		JSONObject data = new JSONObject();
		data.put("data", page);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", found.size());
		return reply;
	}

	/** URL (libid): the study under "data" as StudyInfo reads it, num its number of books. */
	JSONObject study(LibraryServer.Request r) throws JSONException {
		Store.Study s = store.study(r.arg(0));
		if (s == null) {
			return LibraryServer.fail(0, "书房不存在");
		}
		JSONObject data = Wire.studyInfo(s, store.studyBooksOf(s.libid).size(), 0);
		data.remove("distance");
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * The praise query's type "3" (BookEndpoints.favPraiseInfo), body {libid}: under "data"
	 * whether the reader follows the study (isStore "1" or "0") and how many do (storeNum).
	 */
	static JSONObject followInfo(Store store, Store.Account reader, JSONObject body)
			throws JSONException {
		String libid = body.optString("libid");
		int followers = 0;
		for (Store.Follow f : store.follows) {
			followers += f.libid.equals(libid) ? 1 : 0;
		}
		JSONObject data = new JSONObject();
		data.put("isStore", reader == null || store.follow(reader.userId, libid) == null ? "0" : "1");
		data.put("storeNum", String.valueOf(followers));
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** The reader's praise (optype 1) or favourite (3) of the book list, or null. */
	private static Store.Praise shelfPraise(Store store, Store.Account reader, String shelfid,
			int optype) {
		for (Store.Praise p : store.praises) {
			if (reader != null && p.userid.equals(reader.userId) && p.optype == optype
					&& shelfid.equals(p.shelfid)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * API_FAV_RECOMMEN's optype 1 and 3 (BookEndpoints.favPraise): the reader praises (1) or
	 * favours (3) the book list shelfid (on) or takes it back; its praisenum or favnum counts it.
	 */
	static JSONObject praiseShelf(Store store, Store.Account reader, String shelfid, int optype,
			boolean on) throws JSONException {
		Store.Shelf shelf = store.shelf(shelfid);
		if (shelf == null) {
			return LibraryServer.fail(0, "书单不存在");
		}
		Store.Praise done = shelfPraise(store, reader, shelfid, optype);
		int change = 0;
		if (on && done == null) {
			Store.Praise p = new Store.Praise();
			p.userid = reader.userId;
			p.shelfid = shelfid;
			p.optype = optype;
			p.optime = Store.now();
			store.praises.add(p);
			change = 1;
		} else if (!on && done != null) {
			store.praises.remove(done);
			change = -1;
		}
		if (optype == 1) {
			shelf.praisenum += change;
		} else {
			shelf.favnum += change;
		}
		return LibraryServer.ok();
	}

	/**
	 * The praise query's type "2" (BookEndpoints.favPraiseInfo), body {shelfid}: under "data"
	 * whether the reader praises (status) and favours (isStore) the book list, "1" or "0", and
	 * its praises (num) and favourites (storeNum).
	 */
	static JSONObject shelfPraiseInfo(Store store, Store.Account reader, String shelfid)
			throws JSONException {
		Store.Shelf shelf = store.shelf(shelfid);
		if (shelf == null) {
			return LibraryServer.fail(0, "书单不存在");
		}
		JSONObject data = new JSONObject();
		data.put("status", shelfPraise(store, reader, shelfid, 1) == null ? "0" : "1");
		data.put("num", String.valueOf(shelf.praisenum));
		data.put("isStore", shelfPraise(store, reader, shelfid, 3) == null ? "0" : "1");
		data.put("storeNum", String.valueOf(shelf.favnum));
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}
}
