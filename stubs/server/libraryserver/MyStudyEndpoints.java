package libraryserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the reader's own study: its categories, book lists, the
 * books it lends, has lent and must deliver, and the covers waiting for approval.
 */
class MyStudyEndpoints {

	private final LibraryServer server;
	private final Store store;

	MyStudyEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_MY_STUDY_TYPE, this::categories);
		server.route(Constants.API_MY_STUDY_BOOK_LIST, this::shelves);
		server.route(Constants.API_PREPARE_BORROW_BOOK, this::lendable);
		server.route(Constants.API_BORROWED_BOOK, this::lent);
		server.route(Constants.API_BOOKS_NEED_DELIVER, this::toDeliver);
		server.route(Constants.API_CONFIRM_BOOKS_DELIVER, this::delivered);
		server.route(Constants.API_CANCEL_BOOKS_DELIVER, this::refuse);
		server.route(Constants.API_GET_UNAPPROVEIMAGE, this::unapprovedCovers);
		server.route(Constants.API_SCAN_TO_MY_STUDY, this::scan);
		server.route(Constants.API_RECORD_BOOK, this::record);
		server.route(Constants.API_UNKNOWN_ISBN, this::unknownIsbns);
		server.route(Constants.API_EDIT_DETAIL, this::unknownIsbnDetail);
		server.route(Constants.API_EDIT_UNRECONGINZEDBOOK, this::editUnknownIsbn);
		server.route(Constants.API_NSBOOK_REMOVED, this::removeUnknownIsbns);
		server.route(Constants.API_SAVE_MY_STUDY, this::saveStudy);
		server.route(Constants.API_ADD_OR_EDIT_MY_STAUDY_BOOK_LIST, this::saveShelf);
		server.route(Constants.API_ADD_BOOK_TO_LIST, this::addToShelf);
		server.route(Constants.API_DELETE_BOOK_LIST, this::deleteShelves);
		server.route(Constants.API_REMOVE_BOOK_FROM_LIB, this::removeBooks);
		server.route(Constants.API_SHOW_BOOK_DETAIL, this::studyBookDetail);
		server.route(Constants.API_EDIT_BOOK_FROM_LIB, this::editBooks);
		server.route(Constants.API_ADD_BOOK_COVER, this::addCover);
	}

	/**
	 * Body {libid}: the categories the study's books fall in (by the first letter of classNo) with
	 * their counts, then "nsbk" for the ISBNs its scans did not recognise, when it has some.
	 */
	JSONObject categories(LibraryServer.Request r) throws JSONException {
		String libid = r.body.optString("libid");
		JSONArray data = new JSONArray();
		for (Store.Category c : store.categories) {
			int n = 0;
			for (Store.StudyBook sb : store.studyBooksOf(libid)) {
				String classNo = store.book(sb.bookid).classNo;
				if (classNo != null && classNo.startsWith(c.classNum)) {
					n++;
				}
			}
			if (n > 0) {
				data.put(category(c.classNum, c.name, n));
			}
		}
		int unknown = 0;
		for (Store.UnknownIsbn u : store.unknownIsbns) {
			if (u.libid.equals(libid)) {
				unknown++;
			}
		}
		if (unknown > 0) {
			data.put(category("nsbk", "未识别", unknown));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	private static JSONObject category(String code, String name, int num) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("catecode", code);
		o.put("catename", name);
		o.put("catenum", num);
		return o;
	}

	/** Body {libid, istime, pageNo, pageSize}: a page of the study's book lists, newest first when istime is 1. */
	JSONObject shelves(LibraryServer.Request r) throws JSONException {
		JSONObject b = r.body;
		List<Store.Shelf> found = new ArrayList<Store.Shelf>();
		for (Store.Shelf s : store.shelves) {
			if (s.libid.equals(b.optString("libid"))) {
				found.add(s);
			}
		}
		if (b.optInt("istime") == 1) {
			found.sort((x, y) -> y.created.compareTo(x.created));
		}
		JSONArray data = new JSONArray();
		for (Store.Shelf s : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageSize", 10))) {
			data.put(Wire.shelf(s));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", found.size());
		return reply;
	}

	/**
	 * Body {libid, pageNo, pageSize, userid}: a page of the study's books that can be borrowed
	 * now (to lend or drifting, a copy in): "totalnum" and "data".
	 */
	JSONObject lendable(LibraryServer.Request r) throws JSONException {
		JSONObject b = r.body;
		List<Store.StudyBook> found = new ArrayList<Store.StudyBook>();
		for (Store.StudyBook sb : store.studyBooksOf(b.optString("libid"))) {
			if (("1".equals(sb.status) || "5".equals(sb.status)) && sb.remainnum > 0) {
				found.add(sb);
			}
		}
		JSONArray data = new JSONArray();
		for (Store.StudyBook sb : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageSize", 10))) {
			data.put(Wire.studyBook(sb, store.book(sb.bookid)));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("totalnum", found.size());
		reply.put("data", data);
		return reply;
	}

	/** The orders of the study's copies (BookEndpoints' type 2) in a state: "1" to deliver, "2" on loan. */
	private List<Store.Order> orders(String libid, String state) {
		List<Store.Order> found = new ArrayList<Store.Order>();
		for (Store.Order o : store.orders) {
			if (o.type == 2 && o.libid.equals(libid) && o.state.equals(state)) {
				found.add(o);
			}
		}
		return found;
	}

	/** The study's holding of an ordered book. */
	private Store.StudyBook copy(Store.Order order) {
		for (Store.StudyBook sb : store.studyBooksOf(order.libid)) {
			if (sb.bookid == order.bookid) {
				return sb;
			}
		}
		return null;
	}

	/** A page under "data": {"totalnum", "data"}, as BorrowBooks and DeliverBookList read it. */
	private static JSONObject nestedPage(int total, JSONArray rows) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("totalnum", total);
		data.put("data", rows);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {libid, pageNo, pageSize}: a page of the study's copies on loan, as BorrowBook reads
	 * them; an order's itemid stands for the copy's barcode.
	 */
	JSONObject lent(LibraryServer.Request r) throws JSONException {
		JSONObject b = r.body;
		List<Store.Order> found = orders(b.optString("libid"), "2");
		JSONArray rows = new JSONArray();
		for (Store.Order l : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageSize", 10))) {
			JSONObject o = Wire.book(store.book(l.bookid), null);
			Store.StudyBook sb = copy(l);
			int count = 0;
			for (Store.Order other : store.orders) {
				if (other.type == 2 && other.libid.equals(l.libid) && other.bookid == l.bookid
						&& ("2".equals(other.state) || "3".equals(other.state))) {
					count++;
				}
			}
			o.put("price", sb.price);
			o.put("barcode", l.itemid);
			o.put("loanTime", l.loanTime);
			o.put("returnTime", l.returnTime);
			o.put("userid", l.userid);
			o.put("udisplay", store.account(l.userid).userDisplay);
			o.put("orglibid", l.libid);
			o.put("curlibid", l.libid);
			o.put("state", l.state);
			o.put("loancount", count);
			o.put("loanprice", l.points);
			o.put("attachment", 0);
			rows.put(o);
		}
		return nestedPage(found.size(), rows);
	}

	/** Body {libid, pageNo, pageSize}: a page of readers' orders waiting for delivery, as Deliver reads them. */
	JSONObject toDeliver(LibraryServer.Request r) throws Exception {
		r.login();
		JSONObject b = r.body;
		List<Store.Order> found = orders(b.optString("libid"), "1");
		JSONArray rows = new JSONArray();
		for (Store.Order l : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageSize", 10))) {
			Store.Book book = store.book(l.bookid);
			JSONObject o = new JSONObject();
			o.put("itemid", l.itemid);
			o.put("barcode", l.itemid);
			o.put("bookid", l.bookid);
			o.put("title", book.title);
			o.put("author", book.author);
			o.put("bookjpgs", book.bookjpgs);
			o.put("userid", l.userid);
			o.put("udisplay", store.account(l.userid).userDisplay);
			o.put("regTime", l.created);
			o.put("integral", l.points);
			rows.put(o);
		}
		return nestedPage(found.size(), rows);
	}

	/** The order waiting for delivery by the logged-in owner's study, by itemid (and reader), or null. */
	private Store.Order waiting(Store.Account owner, String itemid, String userid) {
		Store.Study study = store.studyOf(owner.userId);
		for (Store.Order o : study == null ? new ArrayList<Store.Order>() : orders(study.libid, "1")) {
			if (o.itemid.equals(itemid) && (userid == null || o.userid.equals(userid))) {
				return o;
			}
		}
		return null;
	}

	/** Body {barcode, userid, libid}: the owner has delivered the copy; the loan runs 30 days from now. */
	JSONObject delivered(LibraryServer.Request r) throws Exception {
		Store.Order l = waiting(r.login(), r.body.optString("barcode"), r.body.optString("userid"));
		if (l == null) {
			return LibraryServer.fail(0, "没有待投递的借阅");
		}
		l.state = "2";
		l.loanTime = Store.now();
		l.returnTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
		return LibraryServer.ok("已确认投递");
	}

	/**
	 * URL (itemid), body {reasoncode}: the owner refuses an order; it is withdrawn, the copy is back
	 * in, the points go back to the reader, and he gets a message with the reason (the app
	 * configuration's refuseDeliverReason).
	 */
	JSONObject refuse(LibraryServer.Request r) throws Exception {
		Store.Order l = waiting(r.login(), r.arg(0), null);
		JSONObject reason = store.metadataConfig.getJSONObject("refuseDeliverReason")
				.optJSONObject(r.body.optString("reasoncode"));
		if (l == null || reason == null) {
			return LibraryServer.fail(0, l == null ? "没有待投递的借阅" : "请选择不投递的原因");
		}
		store.orders.remove(l);
		copy(l).remainnum++;
		Store.Account reader = store.account(l.userid);
		reader.points += l.points;
		store.addWalletEntry(reader, "integral", "书房未投递《" + store.book(l.bookid).title + "》",
				new BigDecimal(l.points), "").bookid = String.valueOf(l.bookid);
		Store.Notification n = new Store.Notification();
		for (Store.Notification other : store.notifications) {
			n.myNotiID = Math.max(n.myNotiID, other.myNotiID);
		}
		n.myNotiID++;
		n.userid = l.userid;
		n.bookID = l.bookid;
		n.orderID = l.orderid;
		n.notiType = "0";
		n.notiStatus = "0";
		n.sender = store.study(l.libid).libname;
		n.notiMsg = "您借阅的《" + store.book(l.bookid).title + "》未能投递：" + reason.getString("description");
		n.notiTime = Store.now();
		store.notifications.add(n);
		return LibraryServer.ok("已拒绝投递");
	}

	Store.StudyBook studyBook(long id) {
		for (Store.StudyBook sb : store.studyBooks) {
			if (sb.id == id) {
				return sb;
			}
		}
		return null;
	}

	/** Body {userid}: the user's covers waiting for approval. */
	JSONObject unapprovedCovers(LibraryServer.Request r) throws JSONException {
		JSONArray data = new JSONArray();
		for (Store.Cover c : store.covers) {
			if (c.userid.equals(r.body.optString("userid"))) {
				JSONObject o = new JSONObject();
				o.put("bookid", c.bookid);
				o.put("pic", c.pic);
				data.put(o);
			}
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** Body {isbn}: the catalogue books of a scanned ISBN as MyStudyScanBookMo reads them; none is a failure. */
	JSONObject scan(LibraryServer.Request r) throws JSONException {
		List<Store.Book> found = store.booksOfIsbn(r.body.optString("isbn"));
		if (found.isEmpty()) {
			return LibraryServer.fail(0, "未能识别该ISBN");
		}
		JSONArray data = new JSONArray();
		for (Store.Book b : found) {
			JSONObject o = new JSONObject();
			o.put("bookid", String.valueOf(b.bookid));
			o.put("isbn", b.isbn);
			o.put("title", b.title);
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", found.size());
		return reply;
	}

	/**
	 * Body {libid, bookIds, isbnList}: puts the books on the shelf of the logged-in reader's
	 * study, a copy more of a book it holds; an ISBN the catalogue does not know goes to the
	 * study's unrecognised ISBNs.
	 */
	JSONObject record(LibraryServer.Request r) throws Exception {
		Store.Study study = store.studyOf(r.login().userId);
		if (study == null || !study.libid.equals(r.body.optString("libid"))) {
			return LibraryServer.fail(0, "请先创建书房");
		}
		List<Long> bookids = new ArrayList<Long>();
		JSONArray ids = r.body.optJSONArray("bookIds");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			bookids.add(Long.parseLong(ids.getString(i)));
		}
		JSONArray isbns = r.body.optJSONArray("isbnList");
		for (int i = 0; isbns != null && i < isbns.length(); i++) {
			String isbn = isbns.getString(i);
			List<Store.Book> found = store.booksOfIsbn(isbn);
			if (!found.isEmpty()) {
				bookids.add(found.get(0).bookid);
			} else if (unknownIsbn(study.libid, isbn) == null) {
				Store.UnknownIsbn u = new Store.UnknownIsbn();
				u.libid = study.libid;
				u.isbn = isbn;
				u.creatTime = Store.now();
				store.unknownIsbns.add(u);
			}
		}
		for (long bookid : bookids) {
			Store.StudyBook held = null;
			long last = 0;
			for (Store.StudyBook sb : store.studyBooks) {
				if (sb.libid.equals(study.libid) && sb.bookid == bookid) {
					held = sb;
				}
				last = Math.max(last, sb.id);
			}
			if (held == null) {
				held = new Store.StudyBook();
				held.id = last + 1;
				held.libid = study.libid;
				held.bookid = bookid;
				held.status = "";
				held.price = store.book(bookid).price;
				held.discount = "";
				held.upbookjpgs = "";
				store.studyBooks.add(held);
			}
			held.totalnum++;
			held.remainnum++;
			held.added = Store.now();
		}
		return LibraryServer.ok("已添加到书房");
	}

	Store.UnknownIsbn unknownIsbn(String libid, String isbn) {
		for (Store.UnknownIsbn u : store.unknownIsbns) {
			if (u.libid.equals(libid) && u.isbn.equals(isbn)) {
				return u;
			}
		}
		return null;
	}

	/** URL (libid): the ISBNs the study's scans did not recognise. */
	JSONObject unknownIsbns(LibraryServer.Request r) throws JSONException {
		JSONArray data = new JSONArray();
		for (Store.UnknownIsbn u : store.unknownIsbns) {
			if (u.libid.equals(r.arg(0))) {
				JSONObject o = new JSONObject();
				o.put("isbn", u.isbn);
				o.put("creatTime", u.creatTime);
				data.put(o);
			}
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", data.length());
		return reply;
	}

	/** The unrecognised ISBN of the logged-in reader's study, or null. */
	private Store.UnknownIsbn ownUnknownIsbn(LibraryServer.Request r, String isbn) throws Exception {
		Store.Study study = store.studyOf(r.login().userId);
		return study == null ? null : unknownIsbn(study.libid, isbn);
	}

	/** Body {isbn}: what the reader filled in for an unrecognised ISBN of his study, as EditIsbnInfo reads it. */
	JSONObject unknownIsbnDetail(LibraryServer.Request r) throws Exception {
		Store.UnknownIsbn u = ownUnknownIsbn(r, r.body.optString("isbn"));
		if (u == null) {
			return LibraryServer.fail(0, "没有这个未识别的ISBN");
		}
		JSONObject o = new JSONObject();
		o.put("isbn", u.isbn);
		o.putOpt("title", u.title);
		o.putOpt("author", u.author);
		o.putOpt("publisher", u.publisher);
		o.putOpt("pubdate", u.pubdate);
		o.putOpt("page", u.page);
		o.putOpt("price", u.price);
		o.putOpt("booksize", u.booksize);
		o.putOpt("summary", u.summary);
		o.putOpt("bookjpgb", u.pic);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", o);
		return reply;
	}

	/**
	 * Body {title, author, publisher, pubdate, isbn, page, price, booksize, pic, summary, libid,
	 * userid}: the reader's data for an unrecognised ISBN of his study, kept for the library's
	 * review; a picture (Base64) becomes the cover's path.
	 */
	JSONObject editUnknownIsbn(LibraryServer.Request r) throws Exception {
		JSONObject b = r.body;
		Store.UnknownIsbn u = ownUnknownIsbn(r, b.optString("isbn"));
		if (u == null) {
			return LibraryServer.fail(0, "没有这个未识别的ISBN");
		}
		u.title = b.optString("title");
		u.author = b.optString("author");
		u.publisher = b.optString("publisher");
		u.pubdate = b.optString("pubdate");
		u.page = b.optString("page");
		u.price = b.optString("price");
		u.booksize = b.optString("booksize");
		u.summary = b.optString("summary");
		if (!b.isNull("pic") && !b.optString("pic").isEmpty()) {
			u.pic = "/nsbook/" + u.libid + "/" + u.isbn + ".png";
		}
		return LibraryServer.ok("已提交");
	}

	/** Body {libid, isbnList}: removes unrecognised ISBNs of the logged-in reader's study. */
	JSONObject removeUnknownIsbns(LibraryServer.Request r) throws Exception {
		Store.Study study = store.studyOf(r.login().userId);
		JSONArray isbns = r.body.optJSONArray("isbnList");
		for (int i = 0; study != null && isbns != null && i < isbns.length(); i++) {
			store.unknownIsbns.remove(unknownIsbn(study.libid, isbns.getString(i)));
		}
		return LibraryServer.ok("已删除");
	}

	/**
	 * Body {userid, libid, libname, nickname, pic, bgimg, province, city, region, description,
	 * latitude, longitude, mapModeVisable}: creates the logged-in reader's study (libid "") or
	 * saves its settings; pictures (Base64) become its picture paths. A body without libname
	 * {userid, libid, latitude, longitude} only moves the study on the map.
	 */
	JSONObject saveStudy(LibraryServer.Request r) throws Exception {
		JSONObject b = r.body;
		Store.Account reader = r.login();
		Store.Study study = store.studyOf(reader.userId);
		if (!b.has("libname")) {
			if (study == null || !study.libid.equals(b.optString("libid"))) {
				return LibraryServer.fail(0, "请先创建书房");
			}
			study.latitude = b.getDouble("latitude");
			study.longitude = b.getDouble("longitude");
			return LibraryServer.ok("书房位置已保存");
		}
		if (b.optString("libname").isEmpty()) {
			return LibraryServer.fail(0, "请输入书房名称");
		}
		if (study == null) {
			study = new Store.Study();
			study.libid = "L" + reader.userId.substring(1);
			study.userid = reader.userId;
			study.pic = "";
			study.bgimg = "";
			study.regionCode = "";
			study.created = Store.now();
			store.studies.add(study);
		} else if (!study.libid.equals(b.optString("libid"))) {
			return LibraryServer.fail(0, "只能修改自己的书房");
		}
		study.libname = b.getString("libname");
		study.nickname = b.optString("nickname");
		study.description = b.optString("description");
		study.province = b.optString("province");
		study.city = b.optString("city");
		study.region = b.optString("region");
		study.latitude = b.optDouble("latitude", study.latitude);
		study.longitude = b.optDouble("longitude", study.longitude);
		study.mapModeVisable = b.optString("mapModeVisable", "0");
		if (!b.isNull("pic") && !b.optString("pic").isEmpty()) {
			study.pic = "/study/" + study.libid + ".png";
		}
		if (!b.isNull("bgimg") && !b.optString("bgimg").isEmpty()) {
			study.bgimg = "/study/" + study.libid + "_bg.png";
		}
		return LibraryServer.ok("书房已保存");
	}

	/** A book list of the logged-in reader's study, or null. */
	private Store.Shelf ownShelf(Store.Account reader, String shelfid) {
		Store.Study study = store.studyOf(reader.userId);
		Store.Shelf shelf = store.shelf(shelfid);
		return study == null || shelf == null || !shelf.libid.equals(study.libid) ? null : shelf;
	}

	/**
	 * Body {shelfid, libid, shelfname, pic, description}: a new book list of the logged-in
	 * reader's study (shelfid "") or his list changed; a picture (Base64) becomes its path.
	 */
	JSONObject saveShelf(LibraryServer.Request r) throws Exception {
		JSONObject b = r.body;
		Store.Account reader = r.login();
		Store.Study study = store.studyOf(reader.userId);
		if (study == null || !study.libid.equals(b.optString("libid"))) {
			return LibraryServer.fail(0, "请先创建书房");
		}
		Store.Shelf shelf;
		if (b.optString("shelfid").isEmpty()) {
			int last = 2000;
			for (Store.Shelf s : store.shelves) {
				last = Math.max(last, Integer.parseInt(s.shelfid.substring(1)));
			}
			shelf = new Store.Shelf();
			shelf.shelfid = "S" + (last + 1);
			shelf.libid = study.libid;
			shelf.pic = "";
			shelf.created = Store.now();
			store.shelves.add(shelf);
		} else if ((shelf = ownShelf(reader, b.optString("shelfid"))) == null) {
			return LibraryServer.fail(0, "没有这个书单");
		}
		shelf.shelfname = b.getString("shelfname");
		shelf.description = b.optString("description");
		if (!b.isNull("pic") && !b.optString("pic").isEmpty()) {
			shelf.pic = "/shelf/" + shelf.shelfid + ".png";
		}
		return LibraryServer.ok("书单已保存");
	}

	/** Body {shelfid, bookidList}: puts books of the study on its book list (bookids of the catalogue). */
	JSONObject addToShelf(LibraryServer.Request r) throws Exception {
		Store.Shelf shelf = ownShelf(r.login(), r.body.optString("shelfid"));
		if (shelf == null) {
			return LibraryServer.fail(0, "没有这个书单");
		}
		JSONArray ids = r.body.getJSONArray("bookidList");
		for (int i = 0; i < ids.length(); i++) {
			long bookid = Long.parseLong(ids.getString(i));
			boolean held = false;
			for (Store.StudyBook sb : store.studyBooksOf(shelf.libid)) {
				held |= sb.bookid == bookid;
			}
			if (held && !shelf.bookids.contains(bookid)) {
				shelf.bookids.add(bookid);
			}
		}
		return LibraryServer.ok("已添加到书单");
	}

	/** Body {shelfidList}: deletes book lists of the logged-in reader's study. */
	JSONObject deleteShelves(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray ids = r.body.getJSONArray("shelfidList");
		for (int i = 0; i < ids.length(); i++) {
			store.shelves.remove(ownShelf(reader, ids.getString(i)));
		}
		return LibraryServer.ok("书单已删除");
	}

	/**
	 * Body {id, bookidList, type}: takes books (catalogue bookids) off book list id (type 1), or
	 * out of study id with its book lists (type 2); books lent out stay.
	 */
	JSONObject removeBooks(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		String id = r.body.optString("id");
		JSONArray ids = r.body.getJSONArray("bookidList");
		Store.Study study = store.studyOf(reader.userId);
		Store.Shelf shelf = r.body.optInt("type") == 1 ? ownShelf(reader, id) : null;
		if (shelf == null && (r.body.optInt("type") != 2 || study == null || !study.libid.equals(id))) {
			return LibraryServer.fail(0, "只能删除自己书房的图书");
		}
		for (int i = 0; i < ids.length(); i++) {
			Long bookid = Long.valueOf(ids.getString(i));
			if (shelf != null) {
				shelf.bookids.remove(bookid);
				continue;
			}
			for (Store.StudyBook sb : store.studyBooksOf(id)) {
				if (sb.bookid == bookid && sb.totalnum == sb.remainnum) {
					store.studyBooks.remove(sb);
					for (Store.Shelf s : store.shelves) {
						if (s.libid.equals(id)) {
							s.bookids.remove(bookid);
						}
					}
				}
			}
		}
		return LibraryServer.ok("已删除");
	}

	/** Body {libid, bookid}: a book of a study, as ShowBookDetails reads it. */
	JSONObject studyBookDetail(LibraryServer.Request r) throws JSONException {
		for (Store.StudyBook sb : store.studyBooksOf(r.body.optString("libid"))) {
			if (String.valueOf(sb.bookid).equals(r.body.optString("bookid"))) {
				JSONObject reply = LibraryServer.ok();
				reply.put("data", Wire.studyBook(sb, store.book(sb.bookid)));
				return reply;
			}
		}
		return LibraryServer.fail(0, "书房中没有这本书");
	}

	/**
	 * Body {status, money, bookidList, booknum, discount}: sets the status ("1" to lend, "3" for
	 * sale, "4" not lent, "5" drifting), fee or sale price, copies and discount (0 none, n = n折)
	 * of holdings (StudyBook ids) of the logged-in reader's study; one with copies out stays.
	 */
	JSONObject editBooks(LibraryServer.Request r) throws Exception {
		JSONObject b = r.body;
		Store.Study study = store.studyOf(r.login().userId);
		JSONArray ids = b.getJSONArray("bookidList");
		int booknum = b.getInt("booknum");
		if (booknum <= 0) {
			return LibraryServer.fail(0, "本数必须大于0");
		}
		for (int i = 0; i < ids.length(); i++) {
			Store.StudyBook sb = studyBook(Long.parseLong(ids.getString(i)));
			if (study == null || sb == null || !sb.libid.equals(study.libid) || sb.totalnum != sb.remainnum) {
				continue;
			}
			sb.status = b.getString("status");
			sb.money = Math.round(Double.parseDouble(b.optString("money", "0")));
			sb.totalnum = booknum;
			sb.remainnum = booknum;
			sb.discount = b.optInt("discount") == 0 ? "" : String.valueOf(b.optInt("discount"));
		}
		return LibraryServer.ok("修改成功");
	}

	/** Body {bookid, pic, userid}: the logged-in reader's cover (Base64) for a book, waiting for approval. */
	JSONObject addCover(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		long bookid = r.body.getLong("bookid");
		if (store.book(bookid) == null || r.body.isNull("pic") || r.body.optString("pic").isEmpty()) {
			return LibraryServer.fail(0, "封面上传失败");
		}
		Store.Cover cover = new Store.Cover();
		cover.userid = reader.userId;
		cover.bookid = bookid;
		cover.pic = "/cover/" + reader.userId + "/" + bookid + ".png";
		store.covers.removeIf(c -> c.userid.equals(cover.userid) && c.bookid == bookid);
		store.covers.add(cover);
		return LibraryServer.ok("封面已上传，等待审核");
	}
}
