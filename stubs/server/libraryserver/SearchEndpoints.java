package libraryserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, search and book details: keyword and advanced search in the
 * reader's libraries (their records) and in the union catalogue (its books).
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
