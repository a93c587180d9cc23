package libraryserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, the buyer's side of the second-hand shop: the details of
 * goods on sale and the reader's cart: goods added, its lines by study, a count changed within
 * the stock, a line deleted, and the check-out of chosen lines, refused line by line when goods are no longer
 * on sale or short; orders of one book at once or of the checked-out cart, to one of the
 * reader's addresses (HomeEndpoints'), one per selling study; the buyer's orders: paid from the
 * balance (PrepayEndpoints' model "30"), received, or given more time to be received.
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
		server.route(Constants.API_SALE_BOOK_CART, this::cart);
		server.route(Constants.API_SALE_BOOK_CART_ITEM_DELETE, this::deleteCartItem);
		server.route(Constants.API_SALE_BOOK_CART_ITEM_UPDATE, this::updateCartItem);
		server.route(Constants.API_SALE_BOOK_CART_ITEM_ADD, this::addCartItem);
		server.route(Constants.API_SALE_BOOK_CART_BALANCE, this::balance);
		server.route(Constants.API_GENERATE_ORDER_DIRECT, this::orderDirectly);
		server.route(Constants.API_GENERATE_ORDER, this::orderCart);
		server.route(Constants.API_ORDER_DELAY, this::delay);
		server.route(Constants.API_CONFIRM_RECEIVE_BOOK, this::receive);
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

	// ---- the cart ----

	/** Goods that can be bought: on sale with stock left. */
	private static boolean onSale(Store.SaleGoods g) {
		return g != null && g.status == 2 && g.stockNum > 0;
	}

	/** The caller's cart lines, oldest first. */
	private List<Store.SaleCartItem> cartOf(Store.Account a) {
		List<Store.SaleCartItem> lines = new ArrayList<Store.SaleCartItem>();
		for (Store.SaleCartItem i : store.saleCartItems) {
			if (i.userid.equals(a.userId)) {
				lines.add(i);
			}
		}
		return lines;
	}

	/** The caller's cart line of that id, or null. */
	private Store.SaleCartItem cartItem(Store.Account a, long id) {
		for (Store.SaleCartItem i : cartOf(a)) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	/** A cart line as SaleBookCartItem reads it. */
	private JSONObject cartItemWire(Store.SaleCartItem i) throws JSONException {
		Store.SaleGoods g = store.saleGoods(i.goodsid);
		JSONObject o = new JSONObject();
		o.put("id", i.id);
		o.put("saleBookHoldingId", i.goodsid);
		o.put("libid", g == null ? "" : g.libid);
		o.put("title", g == null ? "" : g.title);
		o.put("imageCover", g == null ? "" : g.imageCover);
		o.put("salePrice", g == null ? BigDecimal.ZERO : g.salePrice);
		o.put("buyNum", i.buyNum);
		return o;
	}

	/**
	 * Cart lines grouped by their study as SaleBookOrderByLib reads them: the books' price, the
	 * delivery fee (the dearest of the goods'), their sum and the lines.
	 */
	private JSONArray byStudy(List<Store.SaleCartItem> lines) throws JSONException {
		Map<String, List<Store.SaleCartItem>> groups = new LinkedHashMap<String, List<Store.SaleCartItem>>();
		for (Store.SaleCartItem i : lines) {
			String libid = store.saleGoods(i.goodsid).libid;
			if (!groups.containsKey(libid)) {
				groups.put(libid, new ArrayList<Store.SaleCartItem>());
			}
			groups.get(libid).add(i);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, List<Store.SaleCartItem>> e : groups.entrySet()) {
			BigDecimal books = BigDecimal.ZERO;
			BigDecimal fee = BigDecimal.ZERO;
			JSONArray items = new JSONArray();
			for (Store.SaleCartItem i : e.getValue()) {
				Store.SaleGoods g = store.saleGoods(i.goodsid);
				books = books.add(g.salePrice.multiply(new BigDecimal(i.buyNum)));
				fee = fee.max(g.pointPrice);
				items.put(cartItemWire(i));
			}
			Store.Study study = store.study(e.getKey());
			JSONObject o = new JSONObject();
			o.put("libid", e.getKey());
			o.put("libname", study == null ? "" : study.libname);
			o.put("bookPrice", books);
			o.put("pointPrice", fee);
			o.put("totalPrice", books.add(fee));
			o.put("cartItemLst", items);
			list.put(o);
		}
		return list;
	}

	/**
	 * The caller's cart under "data": the lines of goods on sale by study
	 * (saleBookOrderByLibLst), the others (cartItemLstDisable).
	 */
	JSONObject cart(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		List<Store.SaleCartItem> valid = new ArrayList<Store.SaleCartItem>();
		JSONArray disabled = new JSONArray();
		for (Store.SaleCartItem i : cartOf(a)) {
			if (onSale(store.saleGoods(i.goodsid))) {
				valid.add(i);
			} else {
				disabled.put(cartItemWire(i));
			}
		}
		JSONObject data = new JSONObject();
		data.put("userid", a.userId);
		data.put("itemCount", cartOf(a).size());
		data.put("saleBookOrderByLibLst", byStudy(valid));
		data.put("cartItemLstDisable", disabled);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** URL (line id): the caller's cart line is removed. */
	JSONObject deleteCartItem(LibraryServer.Request r) throws Exception {
		Store.SaleCartItem i = cartItem(r.login(), Long.parseLong(r.arg(0)));
		if (i == null) {
			return LibraryServer.fail(0, "购物车里没有这本书");
		}
		store.saleCartItems.remove(i);
		return LibraryServer.ok("已删除");
	}

	/** URL (line id, count): the caller's cart line takes that many, within the stock. */
	JSONObject updateCartItem(LibraryServer.Request r) throws Exception {
		Store.SaleCartItem i = cartItem(r.login(), Long.parseLong(r.arg(0)));
		if (i == null) {
			return LibraryServer.fail(0, "购物车里没有这本书");
		}
		int buyNum = Integer.parseInt(r.arg(1));
		Store.SaleGoods g = store.saleGoods(i.goodsid);
		if (!onSale(g)) {
			return LibraryServer.fail(0, "该图书已失效");
		}
		if (buyNum < 1) {
			return LibraryServer.fail(0, "商品数量不得少于一件");
		}
		if (buyNum > g.stockNum) {
			return LibraryServer.fail(0, "库存不足，仅剩" + g.stockNum + "件");
		}
		i.buyNum = buyNum;
		return LibraryServer.ok("修改成功");
	}

	/**
	 * URL (goods id, count): the goods join the caller's cart, or his line of them takes that many
	 * more, refused as an order is (not on sale, his own study's, short).
	 */
	JSONObject addCartItem(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		Store.SaleGoods g = store.saleGoods(Long.parseLong(r.arg(0)));
		Store.SaleCartItem line = null;
		long last = 0;
		for (Store.SaleCartItem i : store.saleCartItems) {
			last = Math.max(last, i.id);
			if (i.userid.equals(a.userId) && g != null && i.goodsid == g.id) {
				line = i;
			}
		}
		int buyNum = Integer.parseInt(r.arg(1)) + (line == null ? 0 : line.buyNum);
		String why = refused(a, g, buyNum);
		if (why != null) {
			return LibraryServer.fail(0, why);
		}
		if (line == null) {
			line = new Store.SaleCartItem();
			line.id = last + 1;
			line.userid = a.userId;
			line.goodsid = g.id;
			store.saleCartItems.add(line);
		}
		line.buyNum = buyNum;
		return LibraryServer.ok("已加入购物车");
	}

	/**
	 * Body {cartItemIds}: the caller checks those lines out. A line whose goods are no longer on
	 * sale (type 1) or short (type 2, with the stock) refuses the check-out, each under
	 * data.balanceErrorInfoLst; else they become his check-out, grouped by study under
	 * data.saleBookOrderByLibLst (empty when refused).
	 */
	JSONObject balance(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		JSONArray ids = r.body.optJSONArray("cartItemIds");
		List<Store.SaleCartItem> chosen = new ArrayList<Store.SaleCartItem>();
		JSONArray errors = new JSONArray();
		for (int n = 0; ids != null && n < ids.length(); n++) {
			Store.SaleCartItem i = cartItem(a, ids.getLong(n));
			if (i == null) {
				continue;
			}
			chosen.add(i);
			Store.SaleGoods g = store.saleGoods(i.goodsid);
			if (!onSale(g) || i.buyNum > g.stockNum) {
				JSONObject e = new JSONObject();
				e.put("cartItemid", i.id);
				e.put("type", onSale(g) ? 2 : 1);
				e.put("stockNum", g == null ? 0 : g.stockNum);
				errors.put(e);
			}
		}
		if (chosen.isEmpty()) {
			return LibraryServer.fail(0, "请选择要结算的图书");
		}
		JSONObject data = new JSONObject();
		data.put("balanceErrorInfoLst", errors);
		JSONObject reply;
		if (errors.length() > 0) {
			data.put("saleBookOrderByLibLst", new JSONArray());
			reply = LibraryServer.fail(0, "有图书不能结算，请修改后再结算");
		} else {
			for (Store.SaleCartItem i : cartOf(a)) {
				i.checkedOut = chosen.contains(i) ? 1 : 0;
			}
			data.put("saleBookOrderByLibLst", byStudy(chosen));
			reply = LibraryServer.ok();
		}
		reply.put("data", data);
		return reply;
	}

	// ---- new orders ----

	/**
	 * A new order of the caller to that address, of lines (goods → count) of one study: it
	 * waits for the seller's confirmation, its fee is the dearest of the goods', and the goods'
	 * stock goes down.
	 */
	private void order(Store.Account a, Store.Address to, Map<Store.SaleGoods, Integer> lines) {
		Store.SaleOrder o = new Store.SaleOrder();
		for (Store.SaleOrder other : store.saleOrders) {
			o.id = Math.max(o.id, other.id);
		}
		o.id++;
		Date now = new Date();
		o.orderno = "SO" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%05d", o.id % 100000);
		o.buyer = a.userId;
		o.payType = "";
		o.province = to.province;
		o.city = to.city;
		o.region = to.region;
		o.pointAddr = to.pointAddr;
		o.pointName = to.pointName;
		o.pointPhone = to.pointPhone;
		o.status = 1;
		o.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		for (Map.Entry<Store.SaleGoods, Integer> line : lines.entrySet()) {
			Store.SaleGoods g = line.getKey();
			Store.SaleOrderItem item = new Store.SaleOrderItem();
			for (Store.SaleOrderItem other : store.saleOrderItems) {
				item.id = Math.max(item.id, other.id);
			}
			item.id++;
			item.orderid = o.id;
			item.goodsid = g.id;
			item.title = g.title;
			item.imageCover = g.imageCover;
			item.salePrice = g.salePrice;
			item.buyNum = line.getValue();
			store.saleOrderItems.add(item);
			g.stockNum -= item.buyNum;
			o.libid = g.libid;
			o.pointPrice = o.pointPrice.max(g.pointPrice);
		}
		store.saleOrders.add(o);
	}

	/** Why goods cannot be sold to the caller in that count; null when they can. */
	private String refused(Store.Account a, Store.SaleGoods g, int buyNum) {
		if (!onSale(g)) {
			return "该图书已失效";
		}
		Store.Study own = store.studyOf(a.userId);
		if (own != null && own.libid.equals(g.libid)) {
			return "不能购买自己的书";
		}
		return buyNum > g.stockNum ? "《" + g.title + "》库存不足" : null;
	}

	/** Body {usersAddressId, bookHoldingid}: one of the goods ordered at once. */
	JSONObject orderDirectly(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		Store.Address to = store.address(a.userId, r.body.optString("usersAddressId"));
		if (to == null) {
			return LibraryServer.fail(0, "请选择收货地址");
		}
		Store.SaleGoods g = store.saleGoods(r.body.optLong("bookHoldingid"));
		String refused = refused(a, g, 1);
		if (refused != null) {
			return LibraryServer.fail(0, refused);
		}
		Map<Store.SaleGoods, Integer> lines = new LinkedHashMap<Store.SaleGoods, Integer>();
		lines.put(g, 1);
		order(a, to, lines);
		return LibraryServer.ok("下单成功，等待卖家确认");
	}

	/**
	 * Body {usersAddressId}: the lines of the caller's last check-out ordered, one order per
	 * study, and taken out of his cart; none is when one cannot be sold.
	 */
	JSONObject orderCart(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		Store.Address to = store.address(a.userId, r.body.optString("usersAddressId"));
		if (to == null) {
			return LibraryServer.fail(0, "请选择收货地址");
		}
		Map<String, Map<Store.SaleGoods, Integer>> byStudy = new LinkedHashMap<String, Map<Store.SaleGoods, Integer>>();
		List<Store.SaleCartItem> ordered = new ArrayList<Store.SaleCartItem>();
		for (Store.SaleCartItem i : cartOf(a)) {
			if (i.checkedOut != 1) {
				continue;
			}
			Store.SaleGoods g = store.saleGoods(i.goodsid);
			String refused = refused(a, g, i.buyNum);
			if (refused != null) {
				return LibraryServer.fail(0, refused);
			}
			if (!byStudy.containsKey(g.libid)) {
				byStudy.put(g.libid, new LinkedHashMap<Store.SaleGoods, Integer>());
			}
			byStudy.get(g.libid).put(g, i.buyNum);
			ordered.add(i);
		}
		if (ordered.isEmpty()) {
			return LibraryServer.fail(0, "请先结算购物车");
		}
		for (Map<Store.SaleGoods, Integer> lines : byStudy.values()) {
			order(a, to, lines);
		}
		store.saleCartItems.removeAll(ordered);
		return LibraryServer.ok("下单成功，等待卖家确认");
	}

	// ---- the buyer's orders ----

	/** What the buyer owes for an order: the books and the fee less the discount. */
	static BigDecimal owed(Store store, Store.SaleOrder o) {
		return store.totalPrice(o).subtract(o.discountPrice);
	}

	/**
	 * The reader pays his confirmed order orderno from his balance; the sum must be what he
	 * owes. The order then waits to be shipped.
	 */
	static JSONObject pay(Store store, Store.Account a, String orderno, BigDecimal money)
			throws JSONException {
		Store.SaleOrder o = store.saleOrderByNo(orderno);
		if (o == null || !o.buyer.equals(a.userId) || o.status != 4) {
			return LibraryServer.fail(0, "订单不能支付");
		}
		if (money.compareTo(owed(store, o)) != 0) {
			return LibraryServer.fail(0, "支付金额与订单不符");
		}
		if (a.balance.compareTo(money) < 0) {
			return LibraryServer.fail(0, "余额不足，请先充值");
		}
		a.balance = a.balance.subtract(money);
		store.addWalletEntry(a, "balance", "购买二手书", money.negate(), "30");
		o.payType = "1";
		o.status = 5;
		return LibraryServer.ok("支付成功");
	}

	/** The caller's order of body {id} in that stage, or null. */
	private Store.SaleOrder bought(LibraryServer.Request r, int status) throws Exception {
		Store.Account a = r.login();
		Store.SaleOrder o = store.saleOrder(r.body.optLong("id"));
		return o == null || !o.buyer.equals(a.userId) || o.status != status ? null : o;
	}

	/** Body {id, delay}: the buyer of a shipped order asks once for more time to receive it. */
	JSONObject delay(LibraryServer.Request r) throws Exception {
		Store.SaleOrder o = bought(r, 6);
		if (o == null) {
			return LibraryServer.fail(0, "订单不能延时收货");
		}
		if (o.receiveDelay > 0) {
			return LibraryServer.fail(0, "已经延时过收货了");
		}
		o.receiveDelay++;
		return LibraryServer.ok("已延时收货");
	}

	/**
	 * Body {id}: the buyer has received a shipped order; the seller's account gets what was paid
	 * and both sides may comment.
	 */
	JSONObject receive(LibraryServer.Request r) throws Exception {
		Store.SaleOrder o = bought(r, 6);
		if (o == null) {
			return LibraryServer.fail(0, "订单不能确认收货");
		}
		Store.Account seller = store.account(store.study(o.libid).userid);
		seller.balance = seller.balance.add(owed(store, o));
		store.addWalletEntry(seller, "balance", "出售二手书", owed(store, o), "30");
		o.status = 12;
		return LibraryServer.ok("已确认收货");
	}
}
