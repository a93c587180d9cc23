package libraryserver;

import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the buyer's side of the second-hand shop: the details of
 * goods on sale.
 */
class SaleBuyerEndpoints {

	private final LibraryServer server;
	private final Store store;

	SaleBuyerEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_GET_SALE_BOOK_DETAIL, this::detail);
	}

	/** URL (id): the goods with the book's details and the selling study under "data". */
	JSONObject detail(LibraryServer.Request r) throws Exception {
		Store.SaleGoods g = store.saleGoods(Long.parseLong(r.arg(0)));
		if (g == null) {
			return LibraryServer.fail(0, "商品不存在");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", Wire.goodsWithLibinfo(store, g));
		return reply;
	}
}
