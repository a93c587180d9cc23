package libraryserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the libraries' books: the most borrowed and the newest ones
 * of the borrow tab.
 */
class LibraryBookEndpoints {

	/** Books per page of the borrow tab's lists. */
	static final int PAGE_SIZE = 10;

	private final LibraryServer server;
	private final Store store;

	LibraryBookEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_BESTBOOK, this::bestBooks);
		server.route(Constants.API_RECOMMENDATION, this::newBooks);
	}

	/**
	 * Body {pageIndex}: the catalogue books the libraries lent most (their copies' borrow counts
	 * summed), each with its most borrowed library record.
	 */
	JSONObject bestBooks(LibraryServer.Request r) throws JSONException {
		List<List<Store.Holding>> books = byBook();
		books.sort(Comparator.comparingInt(LibraryBookEndpoints::borrowCount).reversed());
		List<Store.Holding> shown = new ArrayList<Store.Holding>();
		for (List<Store.Holding> records : books) {
			Store.Holding best = records.get(0);
			for (Store.Holding h : records) {
				if (h.borrowCount > best.borrowCount) {
					best = h;
				}
			}
			shown.add(best);
		}
		return reply(shown, r.body.optInt("pageIndex", 1));
	}

	/** Body {pageIndex}: the catalogue books newest in the libraries, each with its newest record. */
	JSONObject newBooks(LibraryServer.Request r) throws JSONException {
		List<Store.Holding> shown = new ArrayList<Store.Holding>();
		for (List<Store.Holding> records : byBook()) {
			Store.Holding newest = records.get(0);
			for (Store.Holding h : records) {
				if (h.added.compareTo(newest.added) > 0) {
					newest = h;
				}
			}
			shown.add(newest);
		}
		shown.sort((a, b) -> b.added.compareTo(a.added));
		return reply(shown, r.body.optInt("pageIndex", 1));
	}

	/** The library records grouped per catalogue book, in the store's order. */
	private List<List<Store.Holding>> byBook() {
		Map<Long, List<Store.Holding>> groups = new LinkedHashMap<Long, List<Store.Holding>>();
		for (Store.Holding h : store.holdings) {
			List<Store.Holding> group = groups.get(h.bookid);
			if (group == null) {
				group = new ArrayList<Store.Holding>();
				groups.put(h.bookid, group);
			}
			group.add(h);
		}
		return new ArrayList<List<Store.Holding>>(groups.values());
	}

	private static int borrowCount(List<Store.Holding> records) {
		int sum = 0;
		for (Store.Holding h : records) {
			sum += h.borrowCount;
		}
		return sum;
	}

	private JSONObject reply(List<Store.Holding> records, int pageIndex) throws JSONException {
		JSONArray books = new JSONArray();
		for (Store.Holding h : Store.page(records, pageIndex, PAGE_SIZE)) {
			books.put(Wire.book(store.book(h.bookid), h));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("books", books);
		return reply;
	}
}
