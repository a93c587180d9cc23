package libraryserver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, prepay: "you pick, we pay" (its rules, the bookshops' books
 * of an ISBN, the online shop's books by page, class and title, and reservations within a
 * reader's quota).
 */
class PrepayEndpoints {

	/** The storecode of the online shop's books; the other codes are bookshops'. */
	static final String ONLINE = "JD";

	private final LibraryServer server;
	private final Store store;

	PrepayEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_PAY4U_RULE, this::rules);
		server.route(Constants.API_PAY4U_QUERY_ISBN, this::byIsbn);
		server.route(Constants.API_PAY4U_PRE_BOOK, this::reserve);
		server.route(Constants.API_PAY4U_ONLINE_PRE_BOOK, this::reserve);
		server.route(Constants.API_PAY4U_ONLINE_QUERY, r -> online(r,
				Integer.parseInt(r.arg(0)), Integer.parseInt(r.arg(1)), null, null));
		server.route(Constants.API_PAY4U_ONLINE_QUERY_TITLE, r -> online(r,
				r.body.optInt("pageNo"), r.body.optInt("pageSize"), r.body.optString("title"), null));
		server.route(Constants.API_PAY4U_CLASSES_BOOKS, r -> online(r,
				r.body.optInt("pageNo"), r.body.optInt("pageSize"), null, r.body.optString("className")));
		server.route(Constants.API_PAY4U_CLASSES, this::classes);
	}

	/** The rules text under "rules". */
	JSONObject rules(LibraryServer.Request r) throws JSONException {
		JSONObject reply = LibraryServer.ok();
		reply.put("rules", store.pay4uRules);
		return reply;
	}

	/** Body {isbn}: the bookshops' books of that ISBN under "data"; none answers 0. */
	JSONObject byIsbn(LibraryServer.Request r) throws Exception {
		String isbn = r.body.optString("isbn").trim();
		List<Store.Pay4uBook> found = new ArrayList<Store.Pay4uBook>();
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (!ONLINE.equals(b.storecode) && b.isbn.equals(isbn)) {
				found.add(b);
			}
		}
		if (found.isEmpty()) {
			return LibraryServer.fail(0, "合作书店里没有这本书");
		}
		return books(found);
	}

	/**
	 * One page (pageNo from 0) of the online shop's books, of a title containing title and of
	 * the class className when given, under "data"; empty past the end.
	 */
	JSONObject online(LibraryServer.Request r, int pageNo, int pageSize, String title,
			String className) throws Exception {
		List<Store.Pay4uBook> found = new ArrayList<Store.Pay4uBook>();
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (ONLINE.equals(b.storecode) && (title == null || b.title.contains(title))
					&& (className == null || b.jdclass.equals(className))) {
				found.add(b);
			}
		}
		return books(Store.page(found, pageNo + 1, pageSize));
	}

	/** The classes of the online shop's books under "data", each once. */
	JSONObject classes(LibraryServer.Request r) throws JSONException {
		List<String> classes = new ArrayList<String>();
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (ONLINE.equals(b.storecode) && !classes.contains(b.jdclass)) {
				classes.add(b.jdclass);
			}
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", new JSONArray(classes));
		return reply;
	}

	/**
	 * Body {id[, storecode]}: the logged-in reader reserves the book, which takes one of its
	 * places. Refused when none is left, when he holds it already or holds his quota of books.
	 */
	JSONObject reserve(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		Store.Pay4uBook book = null;
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (b.id == r.body.optInt("id") && b.storecode.equals(r.body.optString("storecode", b.storecode))) {
				book = b;
			}
		}
		if (book == null) {
			return LibraryServer.fail(0, "没有这本书");
		}
		int held = 0;
		for (Store.Pay4uReservation res : store.pay4uReservations) {
			if (res.userid.equals(a.userId)) {
				if (res.bookId == book.id) {
					return LibraryServer.fail(0, "您已预约过这本书");
				}
				held++;
			}
		}
		if (held >= store.pay4uQuota) {
			return LibraryServer.fail(0, "每位读者最多预约" + store.pay4uQuota + "本，您的预约已满");
		}
		if (book.total - book.done - book.reservenum <= 0) {
			return LibraryServer.fail(0, "这本书的名额已满");
		}
		Store.Pay4uReservation res = new Store.Pay4uReservation();
		res.bookId = book.id;
		res.userid = a.userId;
		store.pay4uReservations.add(res);
		book.reservenum++;
		return LibraryServer.ok(ONLINE.equals(book.storecode) ? "预约成功，书到馆后通知您取书"
				: "预约成功，请在7天内凭读者证到书店取书");
	}

	/** The books under "data", each with Pay4UBook's keys. */
	private static JSONObject books(List<Store.Pay4uBook> books) throws Exception {
		JSONArray data = new JSONArray();
		for (Store.Pay4uBook b : books) {
			data.put(keys(b));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** A record's public fields under their own names ("" for a null). */
	static JSONObject keys(Object record) throws Exception {
		JSONObject o = new JSONObject();
		for (Field f : record.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				Object value = f.get(record);
				o.put(f.getName(), value == null ? "" : value);
			}
		}
		return o;
	}
}
