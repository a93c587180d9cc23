package libraryserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, books to and from home: the reader's delivery addresses, one
 * of them his default; his ordered or reserved copies sent to one of them for the configured
 * postage (per trip of so many books, or per book), paid from his balance, and cancelled; his
 * loans fetched from one of them by a courier on a day in a time window.
 */
class HomeEndpoints {

	private final LibraryServer server;
	private final Store store;

	HomeEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_GET_ADDRESSLST, this::addresses);
		server.route(Constants.API_ADD_ADDRESSLST, this::addAddress);
		server.route(Constants.API_MODIFY_ADDRESSLST, this::modifyAddress);
		server.route(Constants.API_DELETE_ADDRESSLST, this::deleteAddresses);
		server.route(Constants.API_SET_ADDRESSLST, this::setDefault);
		server.route(Constants.API_UPDATE_TO_HOME_BOOKS, this::sendHome);
		server.route(Constants.API_CANCEL_HOME_BOOKS, this::cancelSendHome);
		server.route(Constants.API_GET_SEND_BOOK_HOME_ORDERS, r -> homeOrders(r, "2"));
		server.route(Constants.API_RECEIVE_BOOK_ORDERS, this::fetchHome);
		server.route(Constants.API_GET_RETURN_BOOK_ORDERS, r -> homeOrders(r, "3"));
	}

	/** An address as Address reads it. */
	static JSONObject address(Store.Address a) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("appartmentid", a.appartmentid);
		json.put("userid", a.userid);
		json.put("province", a.province);
		json.put("city", a.city);
		json.put("region", a.region);
		json.put("pointAddr", a.pointAddr);
		json.put("pointName", a.pointName);
		json.put("pointPhone", a.pointPhone);
		json.put("postcode", a.postcode);
		json.put("primaryAddr", a.primaryAddr);
		return json;
	}

	/** Sets an address's fields from a body of the app's address keys. */
	private static void fill(Store.Address a, JSONObject body) {
		a.province = body.optString("province");
		a.city = body.optString("city");
		a.region = body.optString("region");
		a.pointAddr = body.optString("pointAddr");
		a.pointName = body.optString("pointName");
		a.pointPhone = body.optString("pointPhone");
		a.postcode = body.optString("postcode");
	}

	/** Makes the address the reader's default one and no other. */
	private void makeDefault(Store.Account reader, Store.Address chosen) {
		for (Store.Address a : store.addresses) {
			if (a.userid.equals(reader.userId)) {
				a.primaryAddr = a == chosen ? 1 : 0;
			}
		}
	}

	/** URL (userid): the reader's addresses ("data"). */
	JSONObject addresses(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray data = new JSONArray();
		for (Store.Address a : store.addresses) {
			if (a.userid.equals(reader.userId)) {
				data.put(address(a));
			}
		}
		return LibraryServer.ok().put("data", data);
	}

	/** URL (userid), body the address: a new address; a reader's first one is his default. */
	JSONObject addAddress(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Address a = new Store.Address();
		int last = 1000;
		boolean first = true;
		for (Store.Address other : store.addresses) {
			last = Math.max(last, Integer.parseInt(other.appartmentid.substring(1)));
			first &= !other.userid.equals(reader.userId);
		}
		a.appartmentid = "A" + (last + 1);
		a.userid = reader.userId;
		fill(a, r.body);
		a.primaryAddr = first ? 1 : 0;
		store.addresses.add(a);
		return LibraryServer.ok("添加地址成功");
	}

	/** URL (userid), body the address with its appartmentid: the address changed. */
	JSONObject modifyAddress(LibraryServer.Request r) throws Exception {
		Store.Address a = store.address(r.login().userId, r.body.optString("appartmentid"));
		if (a == null) {
			return LibraryServer.fail(0, "没有这个地址");
		}
		fill(a, r.body);
		return LibraryServer.ok("修改地址成功");
	}

	/**
	 * URL (userid), body {appartmentidLst}: the addresses deleted; when the default one goes, the
	 * first one left becomes the default.
	 */
	JSONObject deleteAddresses(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray ids = r.body.optJSONArray("appartmentidLst");
		List<Store.Address> gone = new ArrayList<Store.Address>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			gone.add(store.address(reader.userId, ids.getString(i)));
		}
		if (gone.isEmpty() || gone.contains(null)) {
			return LibraryServer.fail(0, "没有这个地址");
		}
		store.addresses.removeAll(gone);
		Store.Address first = null;
		for (Store.Address a : store.addresses) {
			if (a.userid.equals(reader.userId)) {
				if (a.primaryAddr == 1) {
					return LibraryServer.ok("删除地址成功");
				}
				first = first == null ? a : first;
			}
		}
		if (first != null) {
			first.primaryAddr = 1;
		}
		return LibraryServer.ok("删除地址成功");
	}

	/** URL (userid, appartmentid): that address becomes the reader's default one. */
	JSONObject setDefault(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Address a = store.address(reader.userId, r.arg(1));
		if (a == null) {
			return LibraryServer.fail(0, "没有这个地址");
		}
		makeDefault(reader, a);
		return LibraryServer.ok("设置默认地址成功");
	}

	// ---- sending books home ----

	/** The postage of sending so many books: per book (sendBookType 2) or per trip of so many. */
	private int postage(int sendBookType, int books) {
		JSONObject postage = store.metadataConfig.optJSONObject("postage").optJSONObject("postage");
		int price = postage.optInt("sendbooktohome");
		int perTrip = postage.optInt("sendbooktohomeNum", 1);
		return sendBookType == 2 ? price * books : price * ((books + perTrip - 1) / perTrip);
	}

	/** The reader's order item of the id in one of the states, not yet on its way home, or null. */
	private Store.Order item(Store.Account reader, String itemid, String states) {
		for (Store.Order o : store.orders) {
			if (o.userid.equals(reader.userId) && o.itemid.equals(itemid) && states.contains(o.state)
					&& o.delivertype.isEmpty()) {
				return o;
			}
		}
		return null;
	}

	/** The reader's send-home order waiting for postage of that sum, the latest, or null. */
	static Store.HomeOrder unpaid(Store store, Store.Account reader, BigDecimal postage) {
		Store.HomeOrder found = null;
		for (Store.HomeOrder h : store.homeOrders) {
			if (h.userid.equals(reader.userId) && "2".equals(h.kind) && h.status == 0
					&& postage.compareTo(new BigDecimal(h.pointPrice)) == 0) {
				found = h;
			}
		}
		return found;
	}

	/** A new home order of the kind to or from the reader's address, added to the store. */
	private Store.HomeOrder order(Store.Account reader, Store.Address a, String kind) {
		Store.HomeOrder h = new Store.HomeOrder();
		h.orderno = String.format("H%05d", store.homeOrders.size() + 1);
		h.userid = reader.userId;
		h.kind = kind;
		h.province = a.province;
		h.city = a.city;
		h.region = a.region;
		h.pointAddr = a.pointAddr;
		h.pointName = a.pointName;
		h.pointPhone = a.pointPhone;
		h.addTime = Store.now();
		h.updateTime = h.addTime;
		store.homeOrders.add(h);
		return h;
	}

	/**
	 * Body {userid, the address, itemidLst, postage, sendBookType}: the reader's reserved or
	 * ordered copies go to the address, not to his pick-up point (their delivertype "2"); the
	 * order waits for its postage.
	 */
	JSONObject sendHome(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Address a = store.address(reader.userId, r.body.optString("appartmentid"));
		if (a == null) {
			return LibraryServer.fail(0, "请选择送书地址");
		}
		JSONArray ids = r.body.optJSONArray("itemidLst");
		List<Store.Order> books = new ArrayList<Store.Order>();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			Store.Order o = item(reader, ids.getString(i), "01");
			if (o == null) {
				return LibraryServer.fail(0, "这本书不能送书上门");
			}
			books.add(o);
		}
		if (books.isEmpty()) {
			return LibraryServer.fail(0, "请先选择借阅图书");
		}
		Store.HomeOrder h = order(reader, a, "2");
		h.sendBookType = r.body.optInt("sendBookType", 1);
		h.pointPrice = postage(h.sendBookType, books.size());
		for (Store.Order o : books) {
			o.delivertype = "2";
			h.itemids.add(o.itemid);
		}
		return LibraryServer.ok("送书上门订单已提交");
	}

	/**
	 * URL (userid, orderno): the send-home order cancelled, its postage back in the balance when
	 * paid; or URL (userid, itemid): that book taken out of its order, which costs what its other
	 * books do (the difference back when paid) and is cancelled when none is left.
	 */
	JSONObject cancelSendHome(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		String ref = r.arg(1);
		for (Store.HomeOrder h : store.homeOrders) {
			if (h.userid.equals(reader.userId) && "2".equals(h.kind) && h.status < 4
					&& (h.orderno.equals(ref) || h.itemids.contains(ref))) {
				boolean whole = h.orderno.equals(ref) || h.itemids.size() == 1;
				int paid = h.status == 1 ? h.pointPrice : 0;
				for (Store.Order o : store.orders) {
					if (whole ? h.itemids.contains(o.itemid) : o.itemid.equals(ref)) {
						o.delivertype = "";
					}
				}
				if (whole) {
					h.status = 4;
				} else {
					h.itemids.remove(ref);
					h.pointPrice = postage(h.sendBookType, h.itemids.size());
				}
				if (paid > 0) {
					BigDecimal back = new BigDecimal(whole ? paid : paid - h.pointPrice);
					reader.balance = reader.balance.add(back);
					if (back.signum() > 0) {
						store.addWalletEntry(reader, "balance", "退还送书上门运费", back, "26");
					}
				}
				h.updateTime = Store.now();
				return LibraryServer.ok("已取消送书上门");
			}
		}
		return LibraryServer.fail(0, "没有这个送书上门订单");
	}

	// ---- a courier's fetch ----

	/**
	 * URL (userid), body {the address, itemLst, pointDate, startTime, endTime}: a courier fetches
	 * the reader's loans (their delivertype "3") from the address on that day in that time window,
	 * for the configured postage, which the reader has paid before (model "28").
	 */
	JSONObject fetchHome(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Address a = store.address(reader.userId, r.body.optString("appartmentid"));
		if (a == null) {
			return LibraryServer.fail(0, "请选择取书地址");
		}
		JSONArray items = r.body.optJSONArray("itemLst");
		List<Store.Order> books = new ArrayList<Store.Order>();
		for (int i = 0; items != null && i < items.length(); i++) {
			Store.Order loan = item(reader, items.getJSONObject(i).optString("itemid"), "2");
			if (loan == null) {
				return LibraryServer.fail(0, "这本书不能上门取书");
			}
			books.add(loan);
		}
		if (books.isEmpty()) {
			return LibraryServer.fail(0, "请先选择借阅图书");
		}
		Store.HomeOrder h = order(reader, a, "3");
		h.pointPrice = store.metadataConfig.optJSONObject("postage").optInt("getbookfromhome");
		h.status = 1;
		h.pickDate = r.body.optString("pointDate");
		h.startTime = r.body.optString("startTime");
		h.endTime = r.body.optString("endTime");
		for (Store.Order o : books) {
			o.delivertype = "3";
			h.itemids.add(o.itemid);
		}
		return LibraryServer.ok("上门取书订单已提交");
	}

	/** A home order as SendBookHomeOrder and ReturnBookHomeOrder read it, with its books. */
	private JSONObject homeOrder(Store.HomeOrder h) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("orderno", h.orderno);
		json.put("province", h.province);
		json.put("city", h.city);
		json.put("region", h.region);
		json.put("pointAddr", h.pointAddr);
		json.put("pointName", h.pointName);
		json.put("pointPhone", h.pointPhone);
		json.put("pointPrice", h.pointPrice);
		json.put("deliveryName", "");
		json.put("deliveryOrderno", "");
		json.put("addTime", h.addTime);
		json.put("updateTime", h.updateTime);
		JSONArray items = new JSONArray();
		for (Store.Order o : store.orders) {
			if (h.itemids.contains(o.itemid)) {
				JSONObject item = Wire.orderitem(store, o);
				item.put("status", h.status);
				items.put(item);
			}
		}
		json.put("itemLst", items);
		return json;
	}

	/** URL (userid): the reader's home orders of the kind, newest first ("data"). */
	JSONObject homeOrders(LibraryServer.Request r, String kind) throws Exception {
		Store.Account reader = r.login();
		JSONArray data = new JSONArray();
		for (int i = store.homeOrders.size() - 1; i >= 0; i--) {
			Store.HomeOrder h = store.homeOrders.get(i);
			if (h.userid.equals(reader.userId) && kind.equals(h.kind)) {
				data.put(homeOrder(h));
			}
		}
		return LibraryServer.ok().put("data", data);
	}
}
