package libraryserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the seller's side of the second-hand shop: a scanned ISBN's
 * catalogue data, the sale categories, a study's goods by status and their upload, withdrawal,
 * return to sale and deletion, and the sale orders by stage with what the seller does to them
 * (confirm, cancel, fee and discount, item counts, shipping, comment).
 */
class SaleBookEndpoints {

	private final LibraryServer server;
	private final Store store;

	SaleBookEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_SCAN_DETAIL, this::scanDetail);
		server.route(Constants.API_SALE_TYPE_LIST, this::types);
		server.route(Constants.API_SALE_BOOK_EDIT, this::upload);
		server.route(Constants.API_SALE_BOOK_ON_LIB, this::goodsOfStudy);
		server.route(Constants.API_SALE_BOOK_WITHDRAW, r -> setStatus(r, 2, 3, "已下架"));
		server.route(Constants.API_SALE_BOOK_SALING, r -> setStatus(r, 3, 2, "已上架"));
		server.route(Constants.API_SALE_BOOK_DELETE, this::delete);
		server.route(Constants.API_SALE_BOOK_ORDER_LIST, this::orders);
		server.route(Constants.API_SELLER_CONFIRM_SALE_BOOK_ORDER, this::confirm);
		server.route(Constants.API_CANCEL_SALE_BOOK_ORDER, this::cancel);
		server.route(Constants.API_SELLER_UPDATE, this::sellerUpdate);
		server.route(Constants.API_SELLER_UPDATE_ITEM_COUNT, this::itemCount);
		server.route(Constants.API_SEND_BOOK, this::send);
		server.route(Constants.API_ORDER_COMMENT, this::comment);
	}

	/** The category name of a class number (its first letter), or "". */
	private String catename(String classNo) {
		for (Store.Category c : store.categories) {
			if (classNo != null && classNo.startsWith(c.classNum)) {
				return c.name;
			}
		}
		return "";
	}

	/** The caller's study; a caller without one gets null. */
	private Store.Study studyOf(LibraryServer.Request r) throws LibraryServer.SessionOut {
		return store.studyOf(r.login().userId);
	}

	// ---- goods ----

	/** Body {isbn}: the catalogue books of that ISBN as MyGoodsBookMos reads them. */
	JSONObject scanDetail(LibraryServer.Request r) throws Exception {
		r.login();
		JSONArray data = new JSONArray();
		for (Store.Book b : store.booksOfIsbn(r.body.optString("isbn"))) {
			JSONObject o = new JSONObject();
			o.put("bookid", String.valueOf(b.bookid));
			o.put("title", b.title);
			o.put("author", b.author);
			o.put("publisher", b.publisher);
			o.put("publishDate", b.pubdate);
			o.put("isbn", b.isbn);
			o.put("summary", b.summary);
			o.put("catename", catename(b.classNo));
			o.put("bookjpgb", b.bookjpgb);
			o.put("booksize", b.booksize);
			data.put(o);
		}
		if (data.length() == 0) {
			return LibraryServer.fail(0, "没有找到这本书");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		reply.put("totalResults", data.length());
		return reply;
	}

	/** The categories goods are filed under, catenum = how many goods are on sale in each. */
	JSONObject types(LibraryServer.Request r) throws JSONException {
		JSONArray data = new JSONArray();
		for (Store.Category c : store.categories) {
			int n = 0;
			for (Store.SaleGoods g : store.saleGoods) {
				if (g.status == 2 && c.name.equals(g.catename)) {
					n++;
				}
			}
			JSONObject o = new JSONObject();
			o.put("catecode", c.classNum);
			o.put("catename", c.name);
			o.put("catenum", n);
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {id, bookid, title, ..., salePrice, pointPrice, stockNum, imageCover (Base64)}: id 0
	 * puts a book of the caller's study up for sale, under review; another id edits those goods,
	 * which go back to review.
	 */
	JSONObject upload(LibraryServer.Request r) throws Exception {
		Store.Study study = studyOf(r);
		if (study == null) {
			return LibraryServer.fail(0, "请先开通书房");
		}
		JSONObject b = r.body;
		Store.SaleGoods g;
		if (b.optLong("id") == 0) {
			g = new Store.SaleGoods();
			for (Store.SaleGoods other : store.saleGoods) {
				g.id = Math.max(g.id, other.id);
			}
			g.id++;
			g.libid = study.libid;
			store.saleGoods.add(g);
		} else {
			g = store.saleGoods(b.optLong("id"));
			if (g == null || !g.libid.equals(study.libid)) {
				return LibraryServer.fail(0, "商品不存在");
			}
		}
		g.bookid = b.optLong("bookid");
		g.title = b.optString("title");
		g.author = b.optString("author");
		g.isbn = b.optString("isbn");
		g.publisher = b.optString("publisher");
		g.pubdate = b.optString("pubdate");
		g.page = b.optString("page");
		g.price = b.optString("price");
		g.summary = b.optString("summary");
		g.catename = b.optString("catename");
		g.booksize = b.optString("booksize");
		g.pingXiang = b.optString("pingXiang");
		g.pingXiangDesc = b.optString("pingXiangDesc");
		g.zhuangDing = b.optString("zhuangDing");
		g.productNo = b.optString("productNo");
		g.salePrice = new BigDecimal(b.optString("salePrice", "0"));
		g.pointPrice = new BigDecimal(b.optString("pointPrice", "0"));
		g.stockNum = b.optInt("stockNum");
		String cover = b.optString("imageCover");
		if (!cover.isEmpty()) {
			g.coverData = cover;
			g.imageCover = "/salebook/" + g.id + "/cover.jpg";
		}
		g.status = 1;
		g.updateTime = Store.now();
		return LibraryServer.ok("已提交，等待审核");
	}

	/**
	 * URL (libid), body {pageNo, pageNum, status}: that study's goods in that status, newest
	 * first, one page, under data.data.
	 */
	JSONObject goodsOfStudy(LibraryServer.Request r) throws Exception {
		r.login();
		int status = r.body.optInt("status");
		List<Store.SaleGoods> found = new ArrayList<Store.SaleGoods>();
		for (Store.SaleGoods g : store.saleGoods) {
			if (g.libid.equals(r.arg(0)) && g.status == status) {
				found.add(g);
			}
		}
		found.sort((x, y) -> y.updateTime.compareTo(x.updateTime));
		JSONArray list = new JSONArray();
		for (Store.SaleGoods g : Store.page(found, r.body.optInt("pageNo", 1),
				r.body.optInt("pageNum", 20))) {
			list.put(Wire.saleGoods(g));
		}
		JSONObject data = new JSONObject();
		data.put("data", list);
		data.put("totalResults", found.size());
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** The caller's goods of body {ids}; null when one is not his. */
	private List<Store.SaleGoods> ownGoods(LibraryServer.Request r) throws Exception {
		Store.Study study = studyOf(r);
		JSONArray ids = r.body.optJSONArray("ids");
		List<Store.SaleGoods> list = new ArrayList<Store.SaleGoods>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Store.SaleGoods g = store.saleGoods(ids.getLong(i));
			if (g == null || study == null || !g.libid.equals(study.libid)) {
				return null;
			}
			list.add(g);
		}
		return list;
	}

	/** Body {ids}: the caller's goods in status from go to status to. */
	JSONObject setStatus(LibraryServer.Request r, int from, int to, String done) throws Exception {
		List<Store.SaleGoods> goods = ownGoods(r);
		if (goods == null || goods.isEmpty()) {
			return LibraryServer.fail(0, "请选择您的商品");
		}
		for (Store.SaleGoods g : goods) {
			if (g.status != from) {
				return LibraryServer.fail(0, "《" + g.title + "》的状态不能这样修改");
			}
		}
		for (Store.SaleGoods g : goods) {
			g.status = to;
			g.updateTime = Store.now();
		}
		return LibraryServer.ok(done);
	}

	/** Body {ids}: the caller's goods are removed (the orders keep their own lines). */
	JSONObject delete(LibraryServer.Request r) throws Exception {
		List<Store.SaleGoods> goods = ownGoods(r);
		if (goods == null || goods.isEmpty()) {
			return LibraryServer.fail(0, "请选择您的商品");
		}
		store.saleGoods.removeAll(goods);
		return LibraryServer.ok("已删除");
	}

	// ---- sale orders ----

	/**
	 * Body {pageNo, pageNum, type, libid, status}: type 2 the orders sold by study libid (the
	 * caller's), type 1 those the caller bought, in that stage, newest first, one page. In stage
	 * 12 an order the asking side has commented on is no longer listed.
	 */
	JSONObject orders(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		JSONObject b = r.body;
		boolean seller = b.optInt("type") == 2;
		int status = b.optInt("status");
		if (seller) {
			Store.Study study = store.studyOf(a.userId);
			if (study == null || !study.libid.equals(b.optString("libid"))) {
				return LibraryServer.fail(0, "这不是您的书房");
			}
		}
		List<Store.SaleOrder> found = new ArrayList<Store.SaleOrder>();
		for (Store.SaleOrder o : store.saleOrders) {
			boolean mine = seller ? o.libid.equals(b.optString("libid")) : o.buyer.equals(a.userId);
			boolean commented = seller ? o.sellerCommented == 1 : o.buyerCommented == 1;
			if (mine && o.status == status && !(status == 12 && commented)) {
				found.add(o);
			}
		}
		found.sort((x, y) -> y.created.compareTo(x.created));
		JSONArray data = new JSONArray();
		for (Store.SaleOrder o : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageNum", 10))) {
			data.put(Wire.saleOrder(store, o));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** The order of that id if the caller sells it; else null. */
	private Store.SaleOrder sold(LibraryServer.Request r, long id) throws Exception {
		Store.Study study = studyOf(r);
		Store.SaleOrder o = store.saleOrder(id);
		return o == null || study == null || !o.libid.equals(study.libid) ? null : o;
	}

	/** URL (id): the seller confirms an order; it waits for payment. */
	JSONObject confirm(LibraryServer.Request r) throws Exception {
		Store.SaleOrder o = sold(r, Long.parseLong(r.arg(0)));
		if (o == null || o.status != 1) {
			return LibraryServer.fail(0, "订单不能确认");
		}
		o.status = 4;
		return LibraryServer.ok("订单已确认，等待买家付款");
	}

	/**
	 * URL (id, type 1 = the seller), body {cancelOrderReason}: an order not yet paid is
	 * cancelled; its books go back to stock.
	 */
	JSONObject cancel(LibraryServer.Request r) throws Exception {
		Store.SaleOrder o = sold(r, Long.parseLong(r.arg(0)));
		if (o == null || (o.status != 1 && o.status != 4)) {
			return LibraryServer.fail(0, "订单不能取消");
		}
		String reason = r.body.optString("cancelOrderReason").trim();
		if (reason.isEmpty()) {
			return LibraryServer.fail(0, "请选择取消原因");
		}
		for (Store.SaleOrderItem i : store.itemsOf(o)) {
			Store.SaleGoods g = store.saleGoods(i.goodsid);
			if (g != null) {
				g.stockNum += i.buyNum;
			}
		}
		o.status = 3;
		o.cancelType = Integer.parseInt(r.arg(1));
		o.cancelOrderReason = reason;
		return LibraryServer.ok("订单已取消");
	}

	/**
	 * URL (id), body {pointPrice, discountPrice}: the seller sets the delivery fee and, when it
	 * is not 0, the discount (the fee dialog sends 0 to keep it) of an order not yet paid. What
	 * the buyer owes must stay at least 1.
	 */
	JSONObject sellerUpdate(LibraryServer.Request r) throws Exception {
		Store.SaleOrder o = sold(r, Long.parseLong(r.arg(0)));
		if (o == null || (o.status != 1 && o.status != 4)) {
			return LibraryServer.fail(0, "订单不能修改");
		}
		BigDecimal fee = new BigDecimal(r.body.optString("pointPrice", "0"));
		BigDecimal discount = new BigDecimal(r.body.optString("discountPrice", "0"));
		if (discount.signum() == 0) {
			discount = o.discountPrice;
		}
		if (fee.signum() < 0 || discount.signum() < 0) {
			return LibraryServer.fail(0, "金额不能为负");
		}
		if (store.bookPrice(o).add(fee).subtract(discount).compareTo(BigDecimal.ONE) < 0) {
			return LibraryServer.fail(0, "优惠后的总额不能小于1元");
		}
		o.pointPrice = fee;
		o.discountPrice = discount;
		return LibraryServer.ok("修改成功");
	}

	/**
	 * URL (item id), body {buyNum}: the seller changes how many of a line an order not yet paid
	 * takes, within the goods' stock; the stock follows.
	 */
	JSONObject itemCount(LibraryServer.Request r) throws Exception {
		Store.SaleOrderItem item = null;
		for (Store.SaleOrderItem i : store.saleOrderItems) {
			if (i.id == Long.parseLong(r.arg(0))) {
				item = i;
			}
		}
		Store.SaleOrder o = item == null ? null : sold(r, item.orderid);
		if (o == null || (o.status != 1 && o.status != 4)) {
			return LibraryServer.fail(0, "订单不能修改");
		}
		int buyNum = r.body.optInt("buyNum");
		Store.SaleGoods g = store.saleGoods(item.goodsid);
		int stock = g == null ? 0 : g.stockNum;
		if (buyNum < 1 || buyNum - item.buyNum > stock) {
			return LibraryServer.fail(0, "库存不足");
		}
		if (g != null) {
			g.stockNum -= buyNum - item.buyNum;
		}
		item.buyNum = buyNum;
		return LibraryServer.ok("修改成功");
	}

	/** Body {id, deliveryName, deliveryOrderno}: the seller ships a paid order. */
	JSONObject send(LibraryServer.Request r) throws Exception {
		Store.SaleOrder o = sold(r, r.body.optLong("id"));
		if (o == null || o.status != 5) {
			return LibraryServer.fail(0, "订单不能发货");
		}
		String company = r.body.optString("deliveryName").trim();
		String number = r.body.optString("deliveryOrderno").trim();
		if (company.isEmpty() || number.isEmpty()) {
			return LibraryServer.fail(0, "请填写快递公司和单号");
		}
		o.deliveryName = company;
		o.deliveryOrderno = number;
		o.status = 6;
		return LibraryServer.ok("已发货");
	}

	/**
	 * Body {orderno, totalComment, rating1..3, content, isSeller}: a side of a received order
	 * comments once; when both have, the order is done.
	 */
	JSONObject comment(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		JSONObject b = r.body;
		Store.SaleOrder o = store.saleOrderByNo(b.optString("orderno"));
		boolean seller = b.optInt("isSeller") == 1;
		if (o == null || o.status != 12 || (seller ? sold(r, o.id) == null : !o.buyer.equals(a.userId))) {
			return LibraryServer.fail(0, "订单不能评价");
		}
		if (seller ? o.sellerCommented == 1 : o.buyerCommented == 1) {
			return LibraryServer.fail(0, "您已评价过该订单");
		}
		Store.SaleComment c = new Store.SaleComment();
		c.orderno = o.orderno;
		c.userid = a.userId;
		c.isSeller = seller ? 1 : 0;
		c.grade = b.optInt("totalComment");
		c.rating1 = b.optInt("rating1");
		c.rating2 = b.optInt("rating2");
		c.rating3 = b.optInt("rating3");
		c.content = b.optString("content");
		c.created = Store.now();
		store.saleComments.add(c);
		if (seller) {
			o.sellerCommented = 1;
		} else {
			o.buyerCommented = 1;
		}
		if (o.sellerCommented == 1 && o.buyerCommented == 1) {
			o.status = 13;
		}
		return LibraryServer.ok("评价成功");
	}
}
