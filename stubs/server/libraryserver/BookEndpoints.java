package libraryserver;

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
 * reviews the server keeps and those of the Douban stand-in (the store's doubanReviews).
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
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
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
		kept.fetched = now();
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
		c.commentTime = now();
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
