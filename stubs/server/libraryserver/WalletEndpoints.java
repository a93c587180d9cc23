package libraryserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, a reader's wallet: the histories of his points, balance and
 * deposit (their sums are PrepayEndpoints' wallet), and his debts, paid from the balance or by an
 * Alipay order (kept in the store's payments, which the Alipay stand-in never pays).
 */
class WalletEndpoints {

	private final LibraryServer server;
	private final Store store;

	WalletEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_GET_INTERGRAL_DETAIL, this::integralDetail);
		server.route(Constants.API_GET_MONEY_DETAIL, this::moneyDetail);
		server.route(Constants.API_MY_DEBT, this::debts);
		server.route(Constants.API_PAY_DEBT, this::payDebt);
		server.route(Constants.API_ALIPAY_DEBT, this::alipayDebt);
	}

	/** Body {userid, pageNo, pageNum}: a page of his points history, newest first. */
	JSONObject integralDetail(LibraryServer.Request r) throws Exception {
		JSONObject data = new JSONObject();
		data.put("detailList", entries(r.login(), "integral", r.body));
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** Body {userid, type "balance" or "deposit", pageNo, pageNum}: a page of that history. */
	JSONObject moneyDetail(LibraryServer.Request r) throws Exception {
		String type = r.body.optString("type");
		if (!type.equals("balance") && !type.equals("deposit")) {
			return LibraryServer.fail(0, "未知的明细类型：" + type);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", entries(r.login(), type, r.body));
		return reply;
	}

	/** One page of a reader's entries of a kind, as IntegralDetail and MoneyDetail read them. */
	private JSONArray entries(Store.Account a, String kind, JSONObject b) throws JSONException {
		List<Store.WalletEntry> found = new ArrayList<Store.WalletEntry>();
		for (Store.WalletEntry e : store.walletEntries) {
			if (e.userid.equals(a.userId) && e.kind.equals(kind)) {
				found.add(e);
			}
		}
		found.sort((x, y) -> y.added.compareTo(x.added));
		JSONArray data = new JSONArray();
		for (Store.WalletEntry e : Store.page(found, b.optInt("pageNo", 1), b.optInt("pageNum", 10))) {
			JSONObject o = new JSONObject();
			o.put("userid", e.userid);
			o.put("title", e.title);
			o.put(kind.equals("integral") ? "integral" : "money", e.amount);
			o.put("model", e.model);
			o.put("bookid", e.bookid);
			o.put("status", e.status);
			o.put("add_time", e.added);
			data.put(o);
		}
		return data;
	}

	/**
	 * URL (userId): his unpaid debts under "data", his debt and balance; result 1 when he owes
	 * nothing, -1 when he has a debt to pay.
	 */
	JSONObject debts(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		JSONArray data = new JSONArray();
		for (Store.Debt d : unpaid(a)) {
			JSONObject o = new JSONObject();
			o.put("barcode", d.barcode);
			o.put("title", d.title);
			o.put("feeName", d.feeName);
			o.put("fee", d.fee);
			o.put("rdid", a.cardNumber);
			o.put("regtime", d.regtime);
			data.put(o);
		}
		JSONObject reply = owes(a) ? LibraryServer.fail(-1, "您有欠款未缴纳") : LibraryServer.ok();
		reply.put("data", data);
		reply.put("debt", Wire.money(a.debt));
		reply.put("money", Wire.money(a.balance));
		return reply;
	}

	/** URL (userId): pays his whole debt from his balance; -1 when the balance is short. */
	JSONObject payDebt(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		if (!owes(a)) {
			return LibraryServer.fail(0, "您没有需要缴纳的欠款");
		}
		if (a.balance == null || a.balance.compareTo(a.debt) < 0) {
			return LibraryServer.fail(-1, "余额不足，请先充值");
		}
		for (Store.Debt d : unpaid(a)) {
			d.paid = 1;
		}
		store.addWalletEntry(a, "balance", "缴纳欠款", a.debt.negate(), "");
		a.balance = a.balance.subtract(a.debt);
		a.debt = BigDecimal.ZERO;
		return LibraryServer.ok("已从余额缴纳欠款");
	}

	/** URL (userId): under "data" the Alipay order for his whole debt. */
	JSONObject alipayDebt(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		if (!owes(a)) {
			return LibraryServer.fail(0, "您没有需要缴纳的欠款");
		}
		Store.Payment p = new Store.Payment();
		p.outTradeNo = String.format("A%06d", store.payments.size() + 1);
		p.userid = a.userId;
		p.way = "alipay";
		p.model = "debt";
		p.money = Wire.money(a.debt);
		store.payments.add(p);
		JSONObject data = new JSONObject();
		data.put("partner", "libraryserver");
		data.put("seller", "libraryserver");
		data.put("outTradeNo", p.outTradeNo);
		data.put("subject", "缴纳欠款");
		data.put("body", a.userDisplay + "的图书馆欠款");
		data.put("totalFee", p.money);
		data.put("notifyUrl", "/cloudils/api/alipay/notify");
		data.put("sign", "");
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	private static boolean owes(Store.Account a) {
		return a.debt != null && a.debt.signum() > 0;
	}

	private List<Store.Debt> unpaid(Store.Account a) {
		List<Store.Debt> list = new ArrayList<Store.Debt>();
		for (Store.Debt d : store.debts) {
			if (d.userid.equals(a.userId) && d.paid == 0) {
				list.add(d);
			}
		}
		return list;
	}
}
