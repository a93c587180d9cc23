package libraryserver;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, a reader's loans on the store's orders: the current ones
 * with their renewals and cancellations, the past ones; the parcels that bring ordered copies to
 * the reader's pick-up point, their log and the password of their box; a parcel taken out of
 * its box at the terminal, and loans returned at a terminal. Loans run LOAN_DAYS from the day the reader takes the
 * copy; a renewal, once per loan and not after the due day, adds LOAN_DAYS to the due day.
 */
class BorrowEndpoints {

	static final int LOAN_DAYS = 30;

	private final LibraryServer server;
	private final Store store;

	BorrowEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_MY_GLOBALBORRW, this::currentLoans);
		server.route(Constants.API_RENEW_BOOK, this::renew);
		server.route(Constants.API_REALORDER_CANCELBORROW, this::cancelBorrow);
		server.route(Constants.API_REALORDER_CANCELRESERVE, this::cancelReserve);
		server.route(Constants.API_MY_BRROW_HISTORY, this::history);
		server.route(Constants.API_CURRENT_PACKAGE, this::currentParcels);
		server.route(Constants.API_HISTORY_PACKAGE, this::pastParcels);
		server.route(Constants.API_BOOK_ORDER_LOG, this::parcelLog);
		server.route(Constants.API_BOX_PWD, this::boxPassword);
		server.route(Constants.API_ADDRESS_PRECODE, this::terminal);
		server.route(Constants.API_RETURN_BOOK, this::returnBook);
		server.route(Constants.API_GET_BOOK_FROM_BOX, this::takeFromBox);
	}

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	/** The time a number of days after a "yyyy-MM-dd HH:mm:ss" time. */
	static String addDays(String time, int days) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(format().parse(time));
		c.add(Calendar.DAY_OF_MONTH, days);
		return format().format(c.getTime());
	}

	/** Days from a loan's due day to today, 0 when it is not past. */
	static int overdays(Store.Order o) throws ParseException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long late = day.parse(Store.now()).getTime() - day.parse(o.returnTime).getTime();
		return (int) Math.max(0, Math.round(late / (24.0 * 3600 * 1000)));
	}

	/** Adds a step to the log of an order item or a parcel. */
	static void log(Store store, String ref, int logtype, String opuser) {
		Store.OrderLog l = new Store.OrderLog();
		l.ref = ref;
		l.logtype = logtype;
		l.opuser = opuser;
		l.optime = Store.now();
		store.orderLogs.add(l);
	}

	/** The reader's order item of the id in the given state, or null. */
	private Store.Order item(Store.Account reader, String itemid, String state) {
		for (Store.Order o : store.orders) {
			if (o.userid.equals(reader.userId) && o.itemid.equals(itemid) && o.state.equals(state)) {
				return o;
			}
		}
		return null;
	}

	/** The barcode of an order's copy; a study's copy has its order's itemid. */
	static String barcode(Store.Order o) {
		return o.type == 2 ? o.itemid : o.barcode;
	}

	/** Puts the copy of an order back: to its library's record or its study's shelf. */
	void free(Store.Order o) {
		for (Store.Holding h : store.holdings) {
			if (o.type != 2 && h.bookRecNo == o.bookRecNo) {
				h.available++;
			}
		}
		for (Store.StudyBook sb : store.studyBooks) {
			if (o.type == 2 && sb.libid.equals(o.libid) && sb.bookid == o.bookid) {
				sb.remainnum++;
			}
		}
	}

	/**
	 * The app's state of an order item: 10 reserved, 2 ordered and not yet packed, 7 packing, 6
	 * on its way or waiting in a box, 1 on loan, 3 on loan past its due time.
	 */
	private int state(Store.Order o) throws ParseException {
		if ("0".equals(o.state)) {
			return 10;
		}
		if ("1".equals(o.state)) {
			Store.Parcel p = store.parcel(o.packageid);
			return p == null ? 2 : p.ostatus == 8 ? 7 : 6;
		}
		return overdays(o) > 0 ? 3 : 1;
	}

	/** An order item as BorrowInfo reads it. */
	JSONObject borrowInfo(Store.Order o) throws JSONException, ParseException {
		JSONObject b = Wire.book(store.book(o.bookid), null);
		b.put("itemid", o.itemid);
		b.put("orderno", o.orderid);
		b.put("userid", o.userid);
		b.put("barcode", barcode(o));
		b.put("libcode", o.type == 2 ? o.libid : o.libcode);
		b.put("bookrecno", o.bookRecNo);
		b.put("booktype", o.type);
		b.put("delivertype", o.delivertype);
		int state = state(o);
		b.put("state", state);
		boolean lent = "2".equals(o.state);
		b.put("loandate", lent ? o.loanTime : o.created);
		b.put("returndate", lent ? o.returnTime : "");
		b.put("overdays", state == 3 ? overdays(o) : 0);
		int queue = 0;
		for (Store.Order other : store.orders) {
			if ("0".equals(other.state) && other.bookRecNo == o.bookRecNo && o.type == 1) {
				queue++;
				if (other == o) {
					break;
				}
			}
		}
		b.put("reservenumber", state == 10 ? queue : 0);
		Store.Parcel p = store.parcel(o.packageid);
		String desc = "";
		for (Store.PickPoint point : store.pickPoints) {
			if (p != null && p.ostatus == 4 && point.appartmentcode.equals(p.appartment)) {
				desc = "已到达" + point.appartment + "，请扫描终端上的二维码取书";
			}
		}
		b.put("statusDesc", desc);
		return b;
	}

	/** URL (userid): the logged-in reader's reservations, orders and loans ("data"). */
	JSONObject currentLoans(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray data = new JSONArray();
		for (Store.Order o : store.orders) {
			if (o.userid.equals(reader.userId) && "012".contains(o.state)) {
				data.put(borrowInfo(o));
			}
		}
		return LibraryServer.ok().put("data", data);
	}

	/** Body {userid, barcode}: renews the reader's loan of the copy. */
	JSONObject renew(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		for (Store.Order o : store.orders) {
			if (o.userid.equals(reader.userId) && "2".equals(o.state)
					&& barcode(o).equals(r.body.optString("barcode"))) {
				if (overdays(o) > 0) {
					return LibraryServer.fail(0, "图书已过期，不能续借");
				}
				if (o.renewals > 0) {
					return LibraryServer.fail(0, "每次借阅只能续借一次");
				}
				o.returnTime = addDays(o.returnTime, LOAN_DAYS);
				o.renewals++;
				log(store, o.itemid, 1021, reader.userDisplay);
				return LibraryServer.ok("续借成功");
			}
		}
		return LibraryServer.fail(0, "没有这本书的借阅记录");
	}

	/** URL (itemid), body {userid, bookType}: cancels an ordered copy not yet packed. */
	JSONObject cancelBorrow(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Order o = item(reader, r.arg(0), "1");
		if (o == null) {
			return LibraryServer.fail(0, "没有这条借阅");
		}
		if (!o.packageid.isEmpty()) {
			return LibraryServer.fail(0, "图书已打包，不能取消");
		}
		o.state = "4";
		free(o);
		reader.points += o.points;
		if (o.points > 0) {
			store.addWalletEntry(reader, "integral", "取消借阅《" + store.book(o.bookid).title + "》",
					new BigDecimal(o.points), "").bookid = String.valueOf(o.bookid);
		}
		log(store, o.itemid, 1008, reader.userDisplay);
		return LibraryServer.ok("取消借阅成功");
	}

	/** URL (itemid), body {userid}: cancels a reservation. */
	JSONObject cancelReserve(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Order o = item(reader, r.arg(0), "0");
		if (o == null) {
			return LibraryServer.fail(0, "没有这条预约");
		}
		o.state = "4";
		log(store, o.itemid, 1016, reader.userDisplay);
		return LibraryServer.ok("取消预约成功");
	}

	/**
	 * URL (userid, start day, end day, "yyyy-MM-dd"): the reader's loans returned on those days
	 * ("data", as BorrowHistory reads them: optime the return, regtime the loan).
	 */
	JSONObject history(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray data = new JSONArray();
		for (Store.Order o : store.orders) {
			String day = o.returned.length() < 10 ? "" : o.returned.substring(0, 10);
			if (o.userid.equals(reader.userId) && "3".equals(o.state)
					&& day.compareTo(r.arg(1)) >= 0 && day.compareTo(r.arg(2)) <= 0) {
				JSONObject b = Wire.book(store.book(o.bookid), null);
				b.put("bookrecno", o.bookRecNo);
				b.put("libcode", o.type == 2 ? o.libid : o.libcode);
				b.put("barcode", barcode(o));
				b.put("orderno", o.orderid);
				b.put("userid", o.userid);
				b.put("regtime", o.loanTime);
				b.put("return_time", o.returned);
				b.put("optime", o.returned);
				data.put(b);
			}
		}
		return LibraryServer.ok().put("data", data);
	}

	// ---- parcels ----

	/** A parcel as BookOrder reads it: orderid is its packageid, with its pick-up point and items. */
	private JSONObject bookOrder(Store.Parcel p) throws JSONException {
		JSONObject b = new JSONObject();
		b.put("orderid", p.packageid);
		b.put("packageid", p.packageid);
		b.put("userid", p.userid);
		b.put("appartment", p.appartment);
		b.put("ostatus", p.ostatus);
		b.put("boxpwd", p.boxpwd);
		b.put("created", p.created);
		b.put("payDate", p.payDate);
		b.put("getDate", p.taken);
		for (Store.PickPoint point : store.pickPoints) {
			if (point.appartmentcode.equals(p.appartment)) {
				JSONObject pick = new JSONObject();
				pick.put("pickaddressid", point.pickaddressid);
				pick.put("libcode", point.libcode);
				pick.put("districtcode", point.districtcode);
				pick.put("appartmentcode", point.appartmentcode);
				pick.put("appartment", point.appartment);
				pick.put("address", point.address);
				pick.put("description", point.description);
				b.put("pickaddress", pick);
				b.put("district", point.districtcode);
			}
		}
		JSONArray items = new JSONArray();
		for (Store.Order o : store.orders) {
			if (o.packageid.equals(p.packageid)) {
				items.put(Wire.orderitem(store, o));
			}
		}
		b.put("orderitems", items);
		b.put("orderitemsCount", items.length());
		return b;
	}

	/** Body {userid}: the reader's parcels being packed, on their way or in a box ("data"). */
	JSONObject currentParcels(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray data = new JSONArray();
		for (Store.Parcel p : store.parcels) {
			if (p.userid.equals(reader.userId) && (p.ostatus == 8 || p.ostatus == 3 || p.ostatus == 4)) {
				data.put(bookOrder(p));
			}
		}
		return LibraryServer.ok().put("data", data);
	}

	/** Body {userid, startDate, endDate}: the reader's other parcels packed on those days. */
	JSONObject pastParcels(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		JSONArray data = new JSONArray();
		for (Store.Parcel p : store.parcels) {
			String day = p.created.substring(0, 10);
			if (p.userid.equals(reader.userId) && p.ostatus != 8 && p.ostatus != 3 && p.ostatus != 4
					&& day.compareTo(r.body.optString("startDate")) >= 0
					&& day.compareTo(r.body.optString("endDate")) <= 0) {
				data.put(bookOrder(p));
			}
		}
		return LibraryServer.ok().put("data", data);
	}

	/** The reader's parcel of an id, or null. */
	private Store.Parcel parcel(Store.Account reader, String packageid) {
		Store.Parcel p = store.parcel(packageid);
		return p == null || !p.userid.equals(reader.userId) ? null : p;
	}

	/** URL (orderid = packageid): the steps of the parcel and of its items, newest first ("data"). */
	JSONObject parcelLog(LibraryServer.Request r) throws Exception {
		Store.Parcel p = parcel(r.login(), r.arg(0));
		if (p == null) {
			return LibraryServer.fail(0, "没有这个包裹");
		}
		JSONArray data = new JSONArray();
		for (int i = store.orderLogs.size() - 1; i >= 0; i--) {
			Store.OrderLog l = store.orderLogs.get(i);
			boolean ofItem = false;
			for (Store.Order o : store.orders) {
				ofItem |= o.packageid.equals(p.packageid) && o.itemid.equals(l.ref);
			}
			if (ofItem || l.ref.equals(p.packageid)) {
				data.put(new JSONObject().put("logtype", l.logtype).put("opuser", l.opuser)
						.put("optime", l.optime));
			}
		}
		return LibraryServer.ok().put("data", data);
	}

	/**
	 * URL (userid, orderid = packageid): a new password for the box of a parcel waiting at the
	 * terminal, the same for all the reader's parcels waiting there; the message is the password.
	 */
	JSONObject boxPassword(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.Parcel p = parcel(reader, r.arg(1));
		if (p == null || p.ostatus != 4) {
			return LibraryServer.fail(0, "包裹还没有到达取书点");
		}
		String password = String.format("%06d", new Random().nextInt(1000000));
		for (Store.Parcel other : store.parcels) {
			if (other.userid.equals(reader.userId) && other.ostatus == 4
					&& other.appartment.equals(p.appartment)) {
				other.boxpwd = password;
			}
		}
		return LibraryServer.ok(password);
	}

	// ---- at the terminal ----

	/** The open pick-up point whose terminal shows the QR code, or null. */
	private Store.PickPoint point(String qrcode) {
		for (Store.PickPoint p : store.pickPoints) {
			if (p.qrcode.equals(qrcode) && p.isopen == 1) {
				return p;
			}
		}
		return null;
	}

	/** Body {precode}: the terminal of the QR code as PreAddress reads it ("data"). */
	JSONObject terminal(LibraryServer.Request r) throws JSONException {
		Store.PickPoint p = point(r.body.optString("precode"));
		if (p == null) {
			return LibraryServer.fail(0, "这不是可用的自助还书终端");
		}
		JSONObject data = new JSONObject();
		data.put("precode", p.qrcode);
		data.put("prename", p.appartment);
		data.put("preaddress", p.address);
		data.put("state", p.isopen);
		data.put("contactinfo", p.description);
		return LibraryServer.ok().put("data", data);
	}

	/** Body {barcode, precode, userid}: the reader drops the copy into the terminal; the loan ends. */
	JSONObject returnBook(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		if (point(r.body.optString("precode")) == null) {
			return LibraryServer.fail(0, "这不是可用的自助还书终端");
		}
		for (Store.Order o : store.orders) {
			if (o.userid.equals(reader.userId) && "2".equals(o.state)
					&& barcode(o).equals(r.body.optString("barcode"))) {
				o.state = "3";
				o.returned = Store.now();
				free(o);
				log(store, o.itemid, 3000, reader.userDisplay);
				return LibraryServer.ok("还书成功");
			}
		}
		return LibraryServer.fail(0, "您没有借阅这本书");
	}

	/**
	 * Body {userid, qrcode}: the reader takes his parcels out of the boxes of the terminal; their
	 * copies are his from now for LOAN_DAYS.
	 */
	JSONObject takeFromBox(LibraryServer.Request r) throws Exception {
		Store.Account reader = r.login();
		Store.PickPoint point = point(r.body.optString("qrcode"));
		if (point == null) {
			return LibraryServer.fail(0, "这不是可用的取书终端");
		}
		int books = 0;
		String due = addDays(Store.now(), LOAN_DAYS);
		for (Store.Parcel p : store.parcels) {
			if (p.userid.equals(reader.userId) && p.ostatus == 4
					&& p.appartment.equals(point.appartmentcode)) {
				p.ostatus = 9;
				p.taken = Store.now();
				log(store, p.packageid, 1020, reader.userDisplay);
				for (Store.Order o : store.orders) {
					if (o.packageid.equals(p.packageid) && "1".equals(o.state)) {
						o.state = "2";
						o.loanTime = Store.now();
						o.returnTime = due;
						books++;
					}
				}
			}
		}
		if (books == 0) {
			return LibraryServer.fail(0, "这个终端没有您的包裹");
		}
		return LibraryServer.ok("取书成功，共" + books + "本，请于" + due.substring(0, 10) + "前归还");
	}
}
