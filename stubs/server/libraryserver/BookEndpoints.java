package libraryserver;

import java.math.BigDecimal;
import java.text.ParseException;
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
 * Stand-in of the library service, a reader's doings on a book: its comments, with the Douban
 * reviews the server keeps and those of the Douban stand-in (the store's doubanReviews); likes
 * and stores (the store's praises); orders of a library's or a study's copy, gated by the
 * reader's deposit and points.
 */
class BookEndpoints {

	/** Days after which the server asks the app to fetch a book's Douban reviews again. */
	static final int FETCH_AGAIN_DAYS = 30;

	private final LibraryServer server;
	private final Store store;

	BookEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_COMMENT_WITH_THIRD_PARTY, this::commentsWithThirdParty);
		server.route(Constants.API_COMMIT_THIRD_PARTY_COMMENTS, this::keepThirdParty);
		server.route(Constants.API_COMMENT, this::comment);
		server.route(Constants.API_COMMENT_BOOK_NEW, this::commentList);
		server.route(Constants.API_GET_BOOK_PRISE_INFO, this::praiseInfo);
		server.route(Constants.API_PRAISE_BOOK, this::praiseBook);
		server.route(Constants.API_FAV_RECOMMEN, this::favPraise);
		server.route(Constants.API_QUREY_FAV_RECOMMEN, this::favPraiseInfo);
		server.route(Constants.API_REALORDER_BORROW, this::borrow);
		server.route(Constants.API_REALORDER_RESERVE, this::reserve);
	}

	// ---- comments ----

	/**
	 * Body {bookid, bookname, isbn}: the readers' comments of the book (selfComments.data), the
	 * Douban reviews kept for it (thirdpartComments: jsonComment, and fetchAgain 1 once they are
	 * older than FETCH_AGAIN_DAYS) and, as the Douban stand-in, its reviews of the ISBN ("entry").
	 */
	JSONObject commentsWithThirdParty(LibraryServer.Request r) throws JSONException, ParseException {
		long bookid = r.body.optLong("bookid");
		JSONObject self = new JSONObject();
		self.put("data", comments(bookid));
		JSONArray kept = new JSONArray();
		long old = System.currentTimeMillis() - FETCH_AGAIN_DAYS * 24L * 3600 * 1000;
		for (Store.ThirdPartyComment t : store.thirdPartyComments) {
			if (t.bookid == bookid) {
				JSONObject o = new JSONObject();
				Date fetched = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(t.fetched);
				o.put("fetchAgain", fetched.getTime() < old ? 1 : 0);
				o.put("jsonComment", t.jsonComment);
				kept.put(o);
			}
		}
		JSONArray entry = new JSONArray();
		for (Store.DoubanReview d : store.doubanReviews) {
			if (d.isbn.equals(r.body.optString("isbn"))) {
				JSONObject o = new JSONObject();
				o.put("summary", d.summary);
				o.put("peoplename", d.peoplename);
				o.put("rating", d.rating);
				o.put("published", d.published);
				entry.put(o);
			}
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("selfComments", self);
		reply.put("thirdpartComments", kept);
		reply.put("entry", entry);
		return reply;
	}

	/**
	 * URL (bookid), body {bookname, updateComment, jsonComment, isbn}: with updateComment 1 the
	 * server keeps the "entry" array of jsonComment as the book's Douban reviews; either way they
	 * count as fetched now.
	 */
	JSONObject keepThirdParty(LibraryServer.Request r) throws JSONException {
		long bookid = Long.parseLong(r.arg(0));
		Store.ThirdPartyComment kept = null;
		for (Store.ThirdPartyComment t : store.thirdPartyComments) {
			if (t.bookid == bookid) {
				kept = t;
			}
		}
		if (r.body.optInt("updateComment") == 1 && r.body.has("jsonComment")) {
			if (kept == null) {
				kept = new Store.ThirdPartyComment();
				kept.bookid = bookid;
				store.thirdPartyComments.add(kept);
			}
			JSONObject entry = new JSONObject();
			entry.put("entry", new JSONObject(r.body.getString("jsonComment")).optJSONArray("entry"));
			kept.jsonComment = entry.toString();
		}
		if (kept == null) {
			return LibraryServer.fail(0, "没有这本书的豆瓣书评");
		}
		kept.isbn = r.body.optString("isbn");
		kept.fetched = Store.now();
		return LibraryServer.ok();
	}

	/**
	 * URL (bookid), body {userId, comments, grade, ...}: the logged-in reader's comment, dated
	 * now; answers success 1.
	 */
	JSONObject comment(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		String text = r.body.optString("comments").trim();
		if (text.isEmpty()) {
			return LibraryServer.fail(0, "评论不能为空");
		}
		Store.Comment c = new Store.Comment();
		for (Store.Comment other : store.comments) {
			c.id = Math.max(c.id, other.id);
		}
		c.id++;
		c.bookid = Long.parseLong(r.arg(0));
		c.userid = reader.userId;
		c.userDisplayName = reader.userDisplay;
		c.comments = text;
		c.grade = r.body.optInt("grade");
		c.commentTime = Store.now();
		store.comments.add(c);
		JSONObject reply = LibraryServer.ok("提交成功");
		reply.put("success", 1);
		return reply;
	}

	/** URL (bookid), body {pageNo, pageNum}: a page of its comments (data), their average grade. */
	JSONObject commentList(LibraryServer.Request r) throws JSONException {
		long bookid = Long.parseLong(r.arg(0));
		JSONArray all = comments(bookid);
		List<JSONObject> list = new ArrayList<JSONObject>();
		double sum = 0;
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
			sum += all.getJSONObject(i).getInt("grade");
		}
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(list, r.body.optInt("pageNo", 1), r.body.optInt("pageNum", 10))) {
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("success", 1);
		reply.put("avggrade", list.isEmpty() ? 0 : sum / list.size());
		reply.put("data", data);
		return reply;
	}

	// ---- likes and stores ----

	/**
	 * Whether a praise is of the book the body names: flag 1 a library record (bookid, bookrecno),
	 * 2 a study's copy (bookid, libid), 3 the catalogue book (bookid).
	 */
	private static boolean of(Store.Praise p, JSONObject b, int flag) {
		return p.flag == flag && String.valueOf(p.bookid).equals(b.optString("bookid"))
				&& (flag != 1 || p.bookrecno == b.optLong("bookrecno"))
				&& (flag != 2 || p.libid.equals(b.optString("libid")));
	}

	/** The reader's like (2) or store (4) of the book the body names, or null. */
	private Store.Praise praise(Store.Account reader, JSONObject b, int flag, int optype) {
		for (Store.Praise p : store.praises) {
			if (reader != null && p.userid.equals(reader.userId) && p.optype == optype
					&& of(p, b, flag)) {
				return p;
			}
		}
		return null;
	}

	/** The number of likes (2) or stores (4) of the book the body names. */
	private int count(JSONObject b, int flag, int optype) {
		int n = 0;
		for (Store.Praise p : store.praises) {
			if (p.optype == optype && of(p, b, flag)) {
				n++;
			}
		}
		return n;
	}

	/** A new praise of the book the body names; a library record's libid is its libcode. */
	private void addPraise(Store.Account reader, JSONObject b, int flag, int optype) {
		Store.Praise p = new Store.Praise();
		p.userid = reader.userId;
		p.bookid = b.optLong("bookid");
		p.bookrecno = b.optLong("bookrecno");
		p.flag = flag;
		p.libid = b.optString("libid");
		for (Store.Holding h : store.holdings) {
			if (flag == 1 && h.bookRecNo == p.bookrecno) {
				p.libid = h.libcode;
			}
		}
		p.optype = optype;
		p.optime = Store.now();
		store.praises.add(p);
	}

	/**
	 * Body {bookid, libid, bookrecno, flag}: under "data" the book's likes (likeNum) and stores
	 * (storeNum) and whether the logged-in reader likes (isLike) and stores (isStore) it, 1 or 0.
	 */
	JSONObject praiseInfo(LibraryServer.Request r) throws JSONException {
		int flag = r.body.optInt("flag");
		Store.Account reader = r.account();
		JSONObject data = new JSONObject();
		data.put("likeNum", count(r.body, flag, 2));
		data.put("storeNum", count(r.body, flag, 4));
		data.put("isLike", praise(reader, r.body, flag, 2) == null ? 0 : 1);
		data.put("isStore", praise(reader, r.body, flag, 4) == null ? 0 : 1);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {bookid, optype, libid, bookrecno, flag}: the logged-in reader likes (optype 2) or
	 * stores (4) the book, or undoes it when he already has.
	 */
	JSONObject praiseBook(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		int flag = r.body.optInt("flag");
		int optype = r.body.optInt("optype");
		Store.Praise done = praise(reader, r.body, flag, optype);
		if (done != null) {
			store.praises.remove(done);
			return LibraryServer.ok(optype == 2 ? "已取消点赞" : "已取消收藏");
		}
		addPraise(reader, r.body, flag, optype);
		return LibraryServer.ok(optype == 2 ? "点赞成功" : "收藏成功");
	}

	/**
	 * Body {bookid, optype, opstatus, shelfid, libid}: the logged-in reader recommends (optype 2)
	 * or favours (4) the catalogue book (opstatus 1), or takes it back (0); optype 1 and 3 praise
	 * and favour the book list shelfid (DiscoveryEndpoints.praiseShelf); optype 5 follows the
	 * study libid or stops following it (PersonalEndpoints.follow).
	 */
	JSONObject favPraise(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		int optype = r.body.optInt("optype");
		if (optype == 5) {
			return PersonalEndpoints.follow(store, reader, r.body.optString("libid"),
					r.body.optInt("opstatus") == 1);
		}
		if (optype == 1 || optype == 3) {
			return DiscoveryEndpoints.praiseShelf(store, reader, r.body.optString("shelfid"), optype,
					r.body.optInt("opstatus") == 1);
		}
		if (r.body.optString("bookid").isEmpty() || (optype != 2 && optype != 4)) {
			return LibraryServer.fail(0, "不支持的操作");
		}
		Store.Praise done = praise(reader, r.body, 3, optype);
		if (r.body.optInt("opstatus") == 1 && done == null) {
			addPraise(reader, r.body, 3, optype);
		} else if (r.body.optInt("opstatus") == 0 && done != null) {
			store.praises.remove(done);
		}
		return LibraryServer.ok();
	}

	/**
	 * Body {bookid, userid, type "1", shelfid, libid}: under "data" whether the logged-in reader
	 * recommends (status) and favours (isStore) the catalogue book, "1" or "0", and their counts
	 * (num, storeNum); type "2" the same of the book list shelfid
	 * (DiscoveryEndpoints.shelfPraiseInfo); type "3" whether he follows the study libid
	 * (DiscoveryEndpoints.followInfo).
	 */
	JSONObject favPraiseInfo(LibraryServer.Request r) throws JSONException {
		if ("2".equals(r.body.optString("type"))) {
			return DiscoveryEndpoints.shelfPraiseInfo(store, r.account(),
					r.body.optString("shelfid"));
		}
		if ("3".equals(r.body.optString("type"))) {
			return DiscoveryEndpoints.followInfo(store, r.account(), r.body);
		}
		if (!"1".equals(r.body.optString("type"))) {
			return LibraryServer.fail(0, "不支持的查询");
		}
		Store.Account reader = r.account();
		JSONObject data = new JSONObject();
		data.put("status", praise(reader, r.body, 3, 2) == null ? "0" : "1");
		data.put("num", String.valueOf(count(r.body, 3, 2)));
		data.put("isStore", praise(reader, r.body, 3, 4) == null ? "0" : "1");
		data.put("storeNum", String.valueOf(count(r.body, 3, 4)));
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	// ---- orders ----

	/** Points a study's copy costs: its loan price, or its price when that is 0, plus 20. */
	static int loanPoints(Store.StudyBook copy, Store.Book book) {
		long points = copy.loanprice;
		if (points == 0 && book.price != null) {
			points = new BigDecimal(book.price.replace("CNY", "").replace("￥", "").trim()).longValue();
		}
		return (int) points + 20;
	}

	/**
	 * Body {bookrecno, district, appartment, libcode} (a library's copy) or {bookid, district,
	 * appartment, libid, type 2} (a study's copy, for points): the logged-in reader orders the
	 * copy. The gates, in order: no mobile -9; then the deposit must cover the prices of his open
	 * orders and this book, and a study's copy costs loanPoints: no deposit at all -2, deposit
	 * and points short -8, deposit short -7, points short -1. "data" carries saving (deposit
	 * short), integral (points short), loanIntegral (the cost), availableIntegral and
	 * totalIntegral (his points); the message the shortfall ("saving;integral" for -8). A copy
	 * none is left of answers result 0. Done: an order ("1"), the copy counted out, the points
	 * paid.
	 */
	JSONObject borrow(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONObject b = r.body;
		Store.Order order = new Store.Order();
		order.type = b.optInt("type", 1);
		Store.Holding record = null;
		Store.StudyBook copy = null;
		if (order.type == 2) {
			for (Store.StudyBook sb : store.studyBooks) {
				if (sb.libid.equals(b.optString("libid")) && sb.bookid == b.optLong("bookid")
						&& "1".equals(sb.status) && sb.remainnum > 0) {
					copy = sb;
				}
			}
			if (copy == null) {
				return LibraryServer.fail(0, "这本书已借完");
			}
			order.bookid = copy.bookid;
			order.libid = copy.libid;
			order.points = loanPoints(copy, store.book(copy.bookid));
		} else {
			record = store.holding(b.optLong("bookrecno"), b.optString("libcode"));
			if (record == null || record.available == 0) {
				return LibraryServer.fail(0, "这本书已借完");
			}
			order.bookid = record.bookid;
			order.bookRecNo = record.bookRecNo;
			order.libcode = record.libcode;
		}
		if (reader.userMobile == null || reader.userMobile.isEmpty()) {
			return LibraryServer.fail(-9, "请先绑定手机号");
		}
		BigDecimal need = price(order.bookid);
		for (Store.Order o : store.orders) {
			if (o.userid.equals(reader.userId) && "012".contains(o.state)) {
				need = need.add(price(o.bookid));
			}
		}
		BigDecimal saving = need.subtract(reader.deposit).max(BigDecimal.ZERO);
		int integral = Math.max(0, order.points - reader.points);
		int code = reader.deposit.signum() == 0 ? -2 : saving.signum() > 0 ? (integral > 0 ? -8 : -7)
				: integral > 0 ? -1 : 1;
		if (code != 1) {
			JSONObject data = new JSONObject();
			data.put("saving", saving.doubleValue());
			data.put("integral", integral);
			data.put("loanIntegral", order.points);
			data.put("availableIntegral", reader.points);
			data.put("totalIntegral", reader.points);
			String money = Wire.money(saving);
			JSONObject reply = LibraryServer.fail(code, code == -8 ? money + ";" + integral
					: code == -1 ? String.valueOf(integral) : money);
			reply.put("data", data);
			return reply;
		}
		if (copy != null) {
			copy.remainnum--;
			reader.points -= order.points;
			store.addWalletEntry(reader, "integral", "借阅《" + store.book(copy.bookid).title + "》",
					new BigDecimal(-order.points), "").bookid = String.valueOf(copy.bookid);
		} else {
			record.available--;
		}
		return LibraryServer.ok("借阅成功").put("data", place(reader, order, b, "1"));
	}

	/**
	 * Body {bookrecno, district, appartment, libcode}: the logged-in reader reserves a copy of a
	 * library record none is left to lend of, while lent copies are not all reserved.
	 */
	JSONObject reserve(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONObject b = r.body;
		Store.Holding h = store.holding(b.optLong("bookrecno"), b.optString("libcode"));
		if (h == null) {
			return LibraryServer.fail(0, "没有这本书");
		}
		int reserved = store.reservations(h);
		if (h.available > 0 || h.total - reserved <= 0) {
			return LibraryServer.fail(0, h.available > 0 ? "还有可借的副本" : "没有可预约的副本");
		}
		Store.Order order = new Store.Order();
		order.type = 1;
		order.bookid = h.bookid;
		order.bookRecNo = h.bookRecNo;
		order.libcode = h.libcode;
		return LibraryServer.ok("到书后将通知您取书").put("data", place(reader, order, b, "0"));
	}

	/** Places an order of the reader with the pick-up point of the body; its ids for the reply. */
	private JSONObject place(Store.Account reader, Store.Order order, JSONObject b, String state)
			throws JSONException {
		int n = store.orders.size() + 1;
		order.itemid = "I" + (10000 + n);
		order.orderid = "O" + (10000 + n);
		order.userid = reader.userId;
		order.libcode = order.libcode == null ? "" : order.libcode;
		order.libid = order.libid == null ? "" : order.libid;
		order.district = b.optString("district");
		order.appartment = b.optString("appartment");
		order.state = state;
		order.created = Store.now();
		store.orders.add(order);
		BorrowEndpoints.log(store, order.itemid, "0".equals(state) ? 1001 : order.type == 2 ? 6000 : 1000,
				reader.userDisplay);
		JSONObject data = new JSONObject();
		data.put("itemid", order.itemid);
		data.put("orderid", order.orderid);
		return data;
	}

	private BigDecimal price(long bookid) {
		Store.Book book = store.book(bookid);
		return book == null || book.price == null || book.price.isEmpty() ? BigDecimal.ZERO
				: new BigDecimal(book.price);
	}

	/** The comments of a book, newest first, as Comment reads them. */
	private JSONArray comments(long bookid) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = store.comments.size() - 1; i >= 0; i--) {
			Store.Comment c = store.comments.get(i);
			if (c.bookid == bookid) {
				JSONObject o = new JSONObject();
				o.put("bookId", c.bookid);
				Store.Book book = store.book(c.bookid);
				o.put("bookName", book == null ? "" : book.title);
				o.put("userId", c.userid);
				o.put("userDisplayName", c.userDisplayName);
				o.put("comments", c.comments);
				o.put("grade", c.grade);
				o.put("commentTime", c.commentTime);
				data.put(o);
			}
		}
		return data;
	}
}
