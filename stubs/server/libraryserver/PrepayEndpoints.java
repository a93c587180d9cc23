package libraryserver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, prepay: "you pick, we pay" (its rules, the bookshops' books
 * of an ISBN, the online shop's books by page, class and title, and reservations within a
 * reader's quota), the wallet, the points rate, paying from the balance, and payments by Alipay
 * or WeChat, which are prepared and stay unpaid: no payment service answers here.
 */
class PrepayEndpoints {

	/** The storecode of the online shop's books; the other codes are bookshops'. */
	static final String ONLINE = "JD";
	/** The level code of a deposit of one book's price rather than a yearly level's. */
	static final String BY_BOOK = "L000";

	private final LibraryServer server;
	private final Store store;

	PrepayEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_PAY4U_RULE, this::rules);
		server.route(Constants.API_PAY4U_QUERY_ISBN, this::byIsbn);
		server.route(Constants.API_PAY4U_PRE_BOOK, this::reserve);
		server.route(Constants.API_PAY4U_ONLINE_PRE_BOOK, this::reserve);
		server.route(Constants.API_PAY4U_ONLINE_QUERY, r -> online(r,
				Integer.parseInt(r.arg(0)), Integer.parseInt(r.arg(1)), null, null));
		server.route(Constants.API_PAY4U_ONLINE_QUERY_TITLE, r -> online(r,
				r.body.optInt("pageNo"), r.body.optInt("pageSize"), r.body.optString("title"), null));
		server.route(Constants.API_PAY4U_CLASSES_BOOKS, r -> online(r,
				r.body.optInt("pageNo"), r.body.optInt("pageSize"), null, r.body.optString("className")));
		server.route(Constants.API_PAY4U_CLASSES, this::classes);
		server.route(Constants.API_GET_WALLETINFO, this::wallet);
		server.route(Constants.API_GET_SYSTEM_CONFIG, this::systemConfig);
		server.route(Constants.API_PAY_BY_ACCOUNT, this::payByBalance);
		server.route(Constants.API_GET_LOANRULELIST, this::loanRules);
		server.route(Constants.API_CHASHTOBALANCE, this::depositToBalance);
		server.route(Constants.API_GET_PAY_INFO, r -> prepare(r, "alipay"));
		server.route(Constants.API_GET_WEIXIN_PAY_INFO, r -> prepare(r, "weixin"));
	}

	/** The rules text under "rules". */
	JSONObject rules(LibraryServer.Request r) throws JSONException {
		JSONObject reply = LibraryServer.ok();
		reply.put("rules", store.pay4uRules);
		return reply;
	}

	/** Body {isbn}: the bookshops' books of that ISBN under "data"; none answers 0. */
	JSONObject byIsbn(LibraryServer.Request r) throws Exception {
		String isbn = r.body.optString("isbn").trim();
		List<Store.Pay4uBook> found = new ArrayList<Store.Pay4uBook>();
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (!ONLINE.equals(b.storecode) && b.isbn.equals(isbn)) {
				found.add(b);
			}
		}
		if (found.isEmpty()) {
			return LibraryServer.fail(0, "合作书店里没有这本书");
		}
		return books(found);
	}

	/**
	 * One page (pageNo from 0) of the online shop's books, of a title containing title and of
	 * the class className when given, under "data"; empty past the end.
	 */
	JSONObject online(LibraryServer.Request r, int pageNo, int pageSize, String title,
			String className) throws Exception {
		List<Store.Pay4uBook> found = new ArrayList<Store.Pay4uBook>();
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (ONLINE.equals(b.storecode) && (title == null || b.title.contains(title))
					&& (className == null || b.jdclass.equals(className))) {
				found.add(b);
			}
		}
		return books(Store.page(found, pageNo + 1, pageSize));
	}

	/** The classes of the online shop's books under "data", each once. */
	JSONObject classes(LibraryServer.Request r) throws JSONException {
		List<String> classes = new ArrayList<String>();
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (ONLINE.equals(b.storecode) && !classes.contains(b.jdclass)) {
				classes.add(b.jdclass);
			}
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", new JSONArray(classes));
		return reply;
	}

	/**
	 * Body {id[, storecode]}: the logged-in reader reserves the book, which takes one of its
	 * places. Refused when none is left, when he holds it already or holds his quota of books.
	 */
	JSONObject reserve(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		Store.Pay4uBook book = null;
		for (Store.Pay4uBook b : store.pay4uBooks) {
			if (b.id == r.body.optInt("id") && b.storecode.equals(r.body.optString("storecode", b.storecode))) {
				book = b;
			}
		}
		if (book == null) {
			return LibraryServer.fail(0, "没有这本书");
		}
		int held = 0;
		for (Store.Pay4uReservation res : store.pay4uReservations) {
			if (res.userid.equals(a.userId)) {
				if (res.bookId == book.id) {
					return LibraryServer.fail(0, "您已预约过这本书");
				}
				held++;
			}
		}
		if (held >= store.pay4uQuota) {
			return LibraryServer.fail(0, "每位读者最多预约" + store.pay4uQuota + "本，您的预约已满");
		}
		if (book.total - book.done - book.reservenum <= 0) {
			return LibraryServer.fail(0, "这本书的名额已满");
		}
		Store.Pay4uReservation res = new Store.Pay4uReservation();
		res.bookId = book.id;
		res.userid = a.userId;
		store.pay4uReservations.add(res);
		book.reservenum++;
		return LibraryServer.ok(ONLINE.equals(book.storecode) ? "预约成功，书到馆后通知您取书"
				: "预约成功，请在7天内凭读者证到书店取书");
	}

	/**
	 * The logged-in reader's wallet under "data": deposit (saving), balance (money), points
	 * (integral), his level and its status, "1" once a yearly level is paid.
	 */
	JSONObject wallet(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		JSONObject data = new JSONObject();
		data.put("userid", a.userId);
		data.put("levelCode", a.levelCode);
		data.put("saving", Wire.money(a.deposit));
		data.put("money", Wire.money(a.balance));
		data.put("giftmoney", Wire.money(a.giftmoney));
		data.put("integral", String.valueOf(a.points));
		data.put("status", rule(a.levelCode) == null ? "0" : "1");
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** Body {key, type}: that setting of the configuration under "data"; an unknown one answers 0. */
	JSONObject systemConfig(LibraryServer.Request r) throws JSONException {
		JSONObject data = store.metadataConfig.optJSONObject(r.body.optString("key"));
		if (data == null) {
			return LibraryServer.fail(0, "没有这项设置");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** The yearly deposit levels under "data", each with RuleLoan's keys. */
	JSONObject loanRules(LibraryServer.Request r) throws Exception {
		JSONArray data = new JSONArray();
		for (Store.LoanRule rule : store.loanRules) {
			data.put(keys(rule));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {money, model, levelcode, orderno}: pays from the reader's balance what model names:
	 * "10" the deposit of a yearly level, which becomes his, or of a book's price (levelcode
	 * L000); "12" points at the configured rate; "15" deposit; "22" deposit and points
	 * ("deposit;yuan of points"); "26" the postage of the reader's send-home order waiting for it,
	 * "28" that of a courier's fetch; "30" the sale order orderno (SaleBuyerEndpoints).
	 * The balance must cover the sum.
	 */
	JSONObject payByBalance(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		String model = r.body.optString("model");
		String levelcode = r.body.optString("levelcode");
		BigDecimal deposit = BigDecimal.ZERO;
		BigDecimal points = BigDecimal.ZERO;
		BigDecimal postage = BigDecimal.ZERO;
		Store.HomeOrder unpaid = null;
		try {
			switch (model) {
			case "10":
				if (!BY_BOOK.equals(levelcode) && rule(levelcode) == null) {
					return LibraryServer.fail(0, "没有这个押金等级");
				}
				deposit = amount(r.body.optString("money"));
				break;
			case "12":
				points = amount(r.body.optString("money"));
				break;
			case "15":
				deposit = amount(r.body.optString("money"));
				break;
			case "22":
				String[] sums = r.body.optString("money").split(";");
				deposit = amount(sums[0]);
				points = amount(sums.length > 1 ? sums[1] : "");
				break;
			case "26":
				// the postage of the reader's send-home order waiting for it
				postage = amount(r.body.optString("money"));
				unpaid = HomeEndpoints.unpaid(store, a, postage);
				if (unpaid == null) {
					return LibraryServer.fail(0, "没有待付这笔运费的送书上门订单");
				}
				break;
			case "28":
				// the postage of a courier's fetch from home, paid before it is ordered
				postage = amount(r.body.optString("money"));
				break;
			case "30":
				return SaleBuyerEndpoints.pay(store, a, r.body.optString("orderno"),
						amount(r.body.optString("money")));
			default:
				return LibraryServer.fail(0, "这一项不能用余额支付");
			}
		} catch (NumberFormatException e) {
			return LibraryServer.fail(0, "金额不正确");
		}
		BigDecimal sum = deposit.add(points).add(postage);
		if (a.balance.compareTo(sum) < 0) {
			return LibraryServer.fail(0, "余额不足，请先充值");
		}
		a.balance = a.balance.subtract(sum);
		a.deposit = a.deposit.add(deposit);
		int bought = points.multiply(new BigDecimal(pointsPerYuan())).intValue();
		a.points += bought;
		if (deposit.signum() > 0) {
			String title = model.equals("15") ? "押金转入" : "缴纳押金";
			store.addWalletEntry(a, "balance", title, deposit.negate(), model);
			store.addWalletEntry(a, "deposit", title, deposit, model);
		}
		if (points.signum() > 0) {
			store.addWalletEntry(a, "balance", "购买积分", points.negate(), model);
			store.addWalletEntry(a, "integral", "购买积分", new BigDecimal(bought), model);
		}
		if (postage.signum() > 0) {
			String title = model.equals("26") ? "送书上门运费" : "上门取书运费";
			store.addWalletEntry(a, "balance", title, postage.negate(), model);
		}
		if (rule(levelcode) != null) {
			a.levelCode = levelcode;
		}
		if (unpaid != null) {
			unpaid.status = 1;
		}
		return LibraryServer.ok("支付成功");
	}

	/**
	 * Body {money}: moves that much of the reader's deposit to his balance; the deposit his
	 * yearly level holds stays.
	 */
	JSONObject depositToBalance(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		BigDecimal money;
		try {
			money = amount(r.body.optString("money"));
		} catch (NumberFormatException e) {
			return LibraryServer.fail(0, "金额不正确");
		}
		Store.LoanRule rule = rule(a.levelCode);
		BigDecimal free = rule == null ? a.deposit : a.deposit.subtract(new BigDecimal(rule.deposit));
		if (money.compareTo(free) > 0) {
			return LibraryServer.fail(0, "可转出的押金不足，押金等级所需的押金不能转出");
		}
		a.deposit = a.deposit.subtract(money);
		a.balance = a.balance.add(money);
		store.addWalletEntry(a, "deposit", "押金转出", money.negate(), "");
		store.addWalletEntry(a, "balance", "押金转出", money, "");
		return LibraryServer.ok("押金转出成功");
	}

	/**
	 * Body {model, money, levelcode[, ip, orderno]}: a payment of that sum by Alipay or WeChat,
	 * kept unpaid, and what the app hands to the payment service under "data" (AlipayDebt's or
	 * WeixinDebt's keys), signed with the server's key.
	 */
	JSONObject prepare(LibraryServer.Request r, String way) throws Exception {
		Store.Payment p = new Store.Payment();
		p.userid = r.login().userId;
		p.way = way;
		p.model = r.body.optString("model");
		p.money = r.body.optString("money");
		p.levelcode = r.body.optString("levelcode");
		p.orderno = r.body.optString("orderno");
		BigDecimal sum = BigDecimal.ZERO;
		try {
			for (String part : p.money.split(";")) {
				sum = sum.add(amount(part));
			}
		} catch (NumberFormatException e) {
			return LibraryServer.fail(0, "金额不正确");
		}
		p.outTradeNo = String.format("%s%06d", way.equals("alipay") ? "A" : "W", store.payments.size() + 1);
		store.payments.add(p);
		String sign = sign(p.outTradeNo + "&" + Wire.money(sum));
		JSONObject data = new JSONObject();
		if (way.equals("alipay")) {
			data.put("partner", PARTNER);
			data.put("seller", PARTNER);
			data.put("outTradeNo", p.outTradeNo);
			data.put("subject", "图书馆支付");
			data.put("body", "model " + p.model);
			data.put("totalFee", Wire.money(sum));
			data.put("notifyUrl", "/cloudils/api/alipay/notify");
		} else {
			data.put("appId", "wx" + PARTNER);
			data.put("partnerId", PARTNER);
			data.put("prepayId", p.outTradeNo);
			data.put("packageValue", "Sign=WXPay");
			data.put("nonceStr", sign.substring(0, 16));
			data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		}
		data.put("sign", sign);
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** The merchant's account with the payment services. */
	private static final String PARTNER = "2088000000000000";

	/** The server's signature of a payment: SHA-256 of it with the server's key, in hex. */
	private static String sign(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(("standin-key&" + text).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** A sum of money greater than 0; anything else throws NumberFormatException. */
	private static BigDecimal amount(String text) {
		BigDecimal amount = new BigDecimal(text.trim());
		if (amount.signum() <= 0) {
			throw new NumberFormatException(text);
		}
		return amount;
	}

	/** Points a yuan buys: the configuration's integralperunit. */
	private int pointsPerYuan() {
		return store.metadataConfig.optJSONObject("integralperunit").optInt("integralperunit");
	}

	/** The yearly level of that code, or null. */
	Store.LoanRule rule(String levelCode) {
		for (Store.LoanRule rule : store.loanRules) {
			if (rule.levelCode.equals(levelCode)) {
				return rule;
			}
		}
		return null;
	}

	/** The books under "data", each with Pay4UBook's keys. */
	private static JSONObject books(List<Store.Pay4uBook> books) throws Exception {
		JSONArray data = new JSONArray();
		for (Store.Pay4uBook b : books) {
			data.put(keys(b));
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** A record's public fields under their own names ("" for a null). */
	static JSONObject keys(Object record) throws Exception {
		JSONObject o = new JSONObject();
		for (Field f : record.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				Object value = f.get(record);
				o.put(f.getName(), value == null ? "" : value);
			}
		}
		return o;
	}
}
