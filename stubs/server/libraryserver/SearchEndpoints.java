package libraryserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, search and book details: keyword and advanced search in the
 * reader's libraries (their records) and in the union catalogue (its books); a book's details,
 * holdings and related books.
 */
class SearchEndpoints {

	private final LibraryServer server;
	private final Store store;

	SearchEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_NORMAL_SEARCH, this::normalSearch);
		server.route(Constants.API_NORMAL_GLOBALSEARCH, this::normalGlobalSearch);
		server.route(Constants.API_ADVANCE_SEARCH, this::advanceSearch);
		server.route(Constants.API_ADVANCE_GLOBALSEARCH, this::advanceGlobalSearch);
		server.route(Constants.API_GET_BOOK_DETAIL, this::catalogueBook);
		server.route(Constants.API_GET_BOOKDETAIL, this::libraryBook);
		server.route(Constants.API_BOOK_LIBINFO, this::libraryInfo);
		server.route(Constants.API_SEARCH_BOOKLIST, this::relatedBooks);
	}

	// ---- search ----

	/**
	 * Body {keywords, pageIndex, pageCounts}: a page of the library records, in the logged-in
	 * reader's libraries (all libraries without a login), whose book has the keywords in its
	 * title, author, publisher, subject or ISBN. An empty page answers result 0.
	 */
	JSONObject normalSearch(LibraryServer.Request r) throws JSONException {
		return records(r, keywordMatches(r.body));
	}

	/** As normalSearch over the books of the union catalogue. */
	JSONObject normalGlobalSearch(LibraryServer.Request r) throws JSONException {
		return books(r, keywordMatches(r.body));
	}

	/**
	 * Body {title, author, publisher, pubdate, isbn, pageIndex, pageCounts}: as normalSearch with
	 * the books that match every field given: title, author and publisher contain it, pubdate
	 * begins with it, the ISBN equals it (hyphens aside).
	 */
	JSONObject advanceSearch(LibraryServer.Request r) throws JSONException {
		return records(r, fieldMatches(r.body));
	}

	/** As advanceSearch over the books of the union catalogue. */
	JSONObject advanceGlobalSearch(LibraryServer.Request r) throws JSONException {
		return books(r, fieldMatches(r.body));
	}

	private List<Store.Book> keywordMatches(JSONObject b) {
		String key = b.optString("keywords").trim().toLowerCase();
		List<Store.Book> found = new ArrayList<Store.Book>();
		for (Store.Book book : store.books) {
			String text = (book.title + "\n" + book.author + "\n" + book.publisher + "\n"
					+ book.subject + "\n" + book.isbn).toLowerCase();
			if (!key.isEmpty() && text.contains(key)) {
				found.add(book);
			}
		}
		return found;
	}

	private List<Store.Book> fieldMatches(JSONObject b) {
		String title = b.optString("title");
		String author = b.optString("author");
		String publisher = b.optString("publisher");
		String pubdate = b.optString("pubdate");
		String isbn = b.optString("isbn").replace("-", "");
		List<Store.Book> found = new ArrayList<Store.Book>();
		if (title.isEmpty() && author.isEmpty() && publisher.isEmpty() && pubdate.isEmpty()
				&& isbn.isEmpty()) {
			return found;
		}
		for (Store.Book book : store.books) {
			if (book.title.contains(title) && book.author.contains(author)
					&& book.publisher.contains(publisher) && book.pubdate.startsWith(pubdate)
					&& (isbn.isEmpty() || book.isbn.replace("-", "").equals(isbn))) {
				found.add(book);
			}
		}
		return found;
	}

	/** A page of the records of the books found in the reader's libraries, under "books". */
	private JSONObject records(LibraryServer.Request r, List<Store.Book> found) throws JSONException {
		Store.Account reader = r.account();
		List<String> libcodes = new ArrayList<String>();
		if (reader != null && reader.libcodes != null && !reader.libcodes.isEmpty()) {
			for (String libcode : reader.libcodes.split(",")) {
				libcodes.add(libcode.trim());
			}
		}
		List<Store.Holding> records = new ArrayList<Store.Holding>();
		for (Store.Book book : found) {
			for (Store.Holding h : store.holdingsOf(book.bookid)) {
				if (libcodes.isEmpty() || libcodes.contains(h.libcode)) {
					records.add(h);
				}
			}
		}
		JSONArray books = new JSONArray();
		for (Store.Holding h : Store.page(records, r.body.optInt("pageIndex", 1),
				r.body.optInt("pageCounts", 10))) {
			books.put(Wire.book(store.book(h.bookid), h));
		}
		return page(books);
	}

	/** A page of the catalogue books found, under "books". */
	private JSONObject books(LibraryServer.Request r, List<Store.Book> found) throws JSONException {
		JSONArray books = new JSONArray();
		for (Store.Book book : Store.page(found, r.body.optInt("pageIndex", 1),
				r.body.optInt("pageCounts", 10))) {
			books.put(globalBook(book));
		}
		return page(books);
	}

	private static JSONObject page(JSONArray books) throws JSONException {
		if (books.length() == 0) {
			return LibraryServer.fail(0, "没有符合条件的图书");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("books", books);
		return reply;
	}

	// ---- details ----

	/**
	 * Body {bookid}: the catalogue book under "data" with the library record that has the most
	 * copies to lend (bookRecNo, libcode), the copies the libraries hold (libtotal) and have to
	 * lend (libremain), the copies the studies can lend now (persontotal) and the study of the
	 * first of them (plibid, "" when none).
	 */
	JSONObject catalogueBook(LibraryServer.Request r) throws JSONException {
		Store.Book book = store.book(r.body.optLong("bookid"));
		if (book == null) {
			return LibraryServer.fail(0, "没有这本书");
		}
		JSONObject data = globalBook(book);
		Store.Holding best = null;
		int total = 0;
		int remain = 0;
		for (Store.Holding h : store.holdingsOf(book.bookid)) {
			total += h.total;
			remain += h.available;
			if (best == null || h.available > best.available) {
				best = h;
			}
		}
		if (best != null) {
			data.put("bookRecNo", best.bookRecNo);
			data.put("libcode", best.libcode);
		}
		int person = 0;
		for (Store.StudyBook sb : store.studyBooks) {
			if (sb.bookid == book.bookid && "1".equals(sb.status)) {
				person += sb.remainnum;
			}
		}
		Store.StudyBook copy = lentCopy(book.bookid);
		data.put("libtotal", String.valueOf(total));
		data.put("libremain", String.valueOf(remain));
		data.put("persontotal", String.valueOf(person));
		data.put("plibid", copy == null ? "" : copy.libid);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** Body {bookrecno, libcode, bookid}: the library record's book under "data". */
	JSONObject libraryBook(LibraryServer.Request r) throws JSONException {
		Store.Holding h = store.holding(r.body.optLong("bookrecno"), r.body.optString("libcode"));
		if (h == null) {
			return LibraryServer.fail(0, "没有这本书");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", Wire.book(store.book(h.bookid), h));
		return reply;
	}

	/**
	 * Body {bookrecno, libcode, isbn, classno}: under "data" the record's copies ("libinfo":
	 * totalnumber, available, reservation = lent copies not yet reserved, bookid) and the book's
	 * price.
	 */
	JSONObject libraryInfo(LibraryServer.Request r) throws JSONException {
		Store.Holding h = store.holding(r.body.optLong("bookrecno"), r.body.optString("libcode"));
		if (h == null) {
			return LibraryServer.fail(0, "没有这本书");
		}
		int reserved = store.reservations(h);
		JSONObject libinfo = new JSONObject();
		libinfo.put("totalnumber", h.total);
		libinfo.put("available", h.available);
		libinfo.put("reservation", Math.max(0, h.total - h.available - reserved));
		libinfo.put("bookid", h.bookid);
		JSONObject data = new JSONObject();
		data.put("libinfo", libinfo);
		data.put("price", store.book(h.bookid).price);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {bookRecNo, type, classNo, author, pageNum, pageSize}: a page under "data" of the
	 * library books related to the record's book: type "1" of its class (the first letter of
	 * classNo), "0" by its author, "2" ordered by the readers who ordered it; totalnum counts them
	 * all. Each book comes as its first library record.
	 */
	JSONObject relatedBooks(LibraryServer.Request r) throws JSONException {
		JSONObject b = r.body;
		long self = 0;
		for (Store.Holding h : store.holdings) {
			if (String.valueOf(h.bookRecNo).equals(b.optString("bookRecNo"))) {
				self = h.bookid;
			}
		}
		String type = b.optString("type");
		String classNo = b.optString("classNo");
		String author = b.optString("author");
		List<String> readers = new ArrayList<String>();
		List<Long> read = new ArrayList<Long>();
		for (Store.Order o : store.orders) {
			if (o.bookid == self) {
				readers.add(o.userid);
			}
		}
		for (Store.Order o : store.orders) {
			if (readers.contains(o.userid)) {
				read.add(o.bookid);
			}
		}
		List<Store.Holding> found = new ArrayList<Store.Holding>();
		for (Store.Book book : store.books) {
			boolean related;
			if (type.equals("1")) {
				related = !classNo.isEmpty() && book.classNo.startsWith(classNo.substring(0, 1));
			} else if (type.equals("0")) {
				related = book.author.equals(author);
			} else {
				related = read.contains(book.bookid);
			}
			List<Store.Holding> records = store.holdingsOf(book.bookid);
			if (related && book.bookid != self && !records.isEmpty()) {
				found.add(records.get(0));
			}
		}
		JSONArray data = new JSONArray();
		for (Store.Holding h : Store.page(found, b.optInt("pageNum", 1), b.optInt("pageSize", 3))) {
			data.put(Wire.book(store.book(h.bookid), h));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalnum", found.size());
		return reply;
	}

	// ---- wire ----

	/**
	 * A catalogue book as GlobalBook reads it: the Book keys, its price and the points a loan
	 * from the study that lends it costs (0 when no study lends it).
	 */
	private JSONObject globalBook(Store.Book book) throws JSONException {
		JSONObject o = Wire.book(book, null);
		o.put("price", book.price);
		Store.StudyBook copy = lentCopy(book.bookid);
		o.put("loanprice", copy == null ? 0 : copy.loanprice);
		return o;
	}

	/** The first study copy of a book that is to lend and not lent out, or null. */
	private Store.StudyBook lentCopy(long bookid) {
		for (Store.StudyBook sb : store.studyBooks) {
			if (sb.bookid == bookid && "1".equals(sb.status) && sb.remainnum > 0) {
				return sb;
			}
		}
		return null;
	}
}
