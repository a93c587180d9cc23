package libraryserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, a reader's loans on the store's orders: the current ones
 * with their renewals and cancellations, the past ones. Loans run LOAN_DAYS from the day the reader takes the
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
	}

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	static String now() {
		return format().format(new Date());
	}

	/** The time a number of days after a "yyyy-MM-dd HH:mm:ss" time. */
	static String addDays(String time, int days) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(format().parse(time));
		c.add(Calendar.DAY_OF_MONTH, days);
		return format().format(c.getTime());
	}

	/** Days (begun) a loan is past its due time, 0 when it is not. */
	static int overdays(Store.Order o) throws ParseException {
		long day = 24L * 3600 * 1000;
		long late = System.currentTimeMillis() - format().parse(o.returndate).getTime();
		return late <= 0 ? 0 : (int) ((late + day - 1) / day);
	}

	/** Adds a step to the log of an order item or a parcel. */
	static void log(Store store, String ref, int logtype, String opuser) {
		Store.OrderLog l = new Store.OrderLog();
		l.ref = ref;
		l.logtype = logtype;
		l.opuser = opuser;
		l.optime = now();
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
		b.put("barcode", o.barcode);
		b.put("libcode", o.type == 2 ? o.libid : o.libcode);
		b.put("bookrecno", o.bookRecNo);
		b.put("booktype", o.type);
		b.put("delivertype", "");
		int state = state(o);
		b.put("state", state);
		boolean lent = "2".equals(o.state);
		b.put("loandate", lent ? o.loandate : o.created);
		b.put("returndate", lent ? o.returndate : "");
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
					&& o.barcode.equals(r.body.optString("barcode"))) {
				if (overdays(o) > 0) {
					return LibraryServer.fail(0, "图书已过期，不能续借");
				}
				if (o.renewals > 0) {
					return LibraryServer.fail(0, "每次借阅只能续借一次");
				}
				o.returndate = addDays(o.returndate, LOAN_DAYS);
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
				b.put("barcode", o.barcode);
				b.put("orderno", o.orderid);
				b.put("userid", o.userid);
				b.put("regtime", o.loandate);
				b.put("return_time", o.returned);
				b.put("optime", o.returned);
				data.put(b);
			}
		}
		return LibraryServer.ok().put("data", data);
	}
}
