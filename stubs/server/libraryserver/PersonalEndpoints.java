package libraryserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, a reader's own pages: his messages (read, deleted), his
 * feedback with the library's replies, the books he stored, the studies he follows and his
 * study's followers (fans), and the pick-up points with the one he chose.
 */
class PersonalEndpoints {

	private final LibraryServer server;
	private final Store store;

	PersonalEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_NOTIFICATION, this::notifications);
		server.route(Constants.API_NOTIFICATION_READED, this::readNotification);
		server.route(Constants.API_NOTIFICATION_REMOVED_MORE, this::removeNotifications);
		server.route(Constants.API_SUBMIT_FEEDBACK, this::submitFeedback);
		server.route(Constants.API_SEE_FEEDBACK, this::feedbacks);
		server.route(Constants.API_PRAISE_BOOKLIST, this::storedBooks);
		server.route(Constants.API_STUDY_COLLECT, this::followed);
		server.route(Constants.API_DISTRICT_DISTANCE, this::pickPoints);
		server.route(Constants.API_USER_UPDATEPICKADDRESS, this::choosePickPoint);
	}

	/** URL (userId): his messages under "data", newest first. */
	JSONObject notifications(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		List<Store.Notification> found = new ArrayList<Store.Notification>();
		for (Store.Notification n : store.notifications) {
			if (n.userid.equals(a.userId)) {
				found.add(n);
			}
		}
		found.sort((x, y) -> y.notiTime.compareTo(x.notiTime));
		JSONArray data = new JSONArray();
		for (Store.Notification n : found) {
			JSONObject o = new JSONObject();
			o.put("myNotiID", n.myNotiID);
			o.put("bookID", n.bookID);
			o.put("orderID", n.orderID);
			o.put("notiType", n.notiType);
			o.put("notiStatus", n.notiStatus);
			o.put("sender", n.sender);
			o.put("notiMsg", n.notiMsg);
			o.put("notiTime", n.notiTime);
			o.put("readed", n.readed);
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** URL (id), body {userid}: his message is read; the message of the reply is its id. */
	JSONObject readNotification(LibraryServer.Request r) throws Exception {
		Store.Notification n = notification(r.login(), Long.parseLong(r.arg(0)));
		if (n == null) {
			return LibraryServer.fail(0, "消息不存在");
		}
		n.readed = 1;
		return LibraryServer.ok(String.valueOf(n.myNotiID));
	}

	/** Body {userid, notiIDList}: those of his messages are deleted. */
	JSONObject removeNotifications(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		JSONArray ids = r.body.optJSONArray("notiIDList");
		if (ids == null || ids.length() == 0) {
			return LibraryServer.fail(0, "请选择要删除的消息");
		}
		for (int i = 0; i < ids.length(); i++) {
			store.notifications.remove(notification(a, ids.getLong(i)));
		}
		return LibraryServer.ok("删除成功");
	}

	/**
	 * Body {userid, content, phone, versionCode, versionName[, photo]}: the feedback is kept, the
	 * logged-in reader's or, without a login, anyone's who leaves a phone number.
	 */
	JSONObject submitFeedback(LibraryServer.Request r) throws JSONException {
		Store.Account a = r.account();
		String content = r.body.optString("content").trim();
		String phone = r.body.optString("phone").trim();
		if (content.isEmpty()) {
			return LibraryServer.fail(0, "反馈内容不能为空");
		}
		if (a == null && phone.isEmpty()) {
			return LibraryServer.fail(0, "请留下联系电话");
		}
		Store.Feedback f = new Store.Feedback();
		f.userid = a == null ? "" : a.userId;
		f.phone = phone;
		f.content = content;
		f.photo = r.body.optString("photo");
		f.versionName = r.body.optString("versionName");
		f.reply = "";
		f.created = Store.now();
		f.replied = "";
		store.feedbacks.add(f);
		return LibraryServer.ok("感谢您的反馈，我们会尽快处理");
	}

	/**
	 * Body {userid, pageNo, pageSize}: a page of his feedback, newest first, with the replies
	 * (questiondesc, reply, creattime and updatetime in milliseconds).
	 */
	JSONObject feedbacks(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		List<Store.Feedback> found = new ArrayList<Store.Feedback>();
		for (Store.Feedback f : store.feedbacks) {
			if (f.userid.equals(a.userId)) {
				found.add(f);
			}
		}
		found.sort((x, y) -> y.created.compareTo(x.created));
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		JSONArray data = new JSONArray();
		for (Store.Feedback f : Store.page(found, r.body.optInt("pageNo", 1), r.body.optInt("pageSize", 10))) {
			JSONObject o = new JSONObject();
			o.put("questiondesc", f.content);
			o.put("reply", f.reply);
			o.put("creattime", time.parse(f.created).getTime());
			o.put("updatetime", f.replied.isEmpty() ? 0 : time.parse(f.replied).getTime());
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {userid, pageNo, pageSize}: a page of the books he stored (optype 4), newest first, as
	 * PraiseView reads them; shelfid is the library or study the store names (its libid).
	 */
	JSONObject storedBooks(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		List<Store.Praise> found = new ArrayList<Store.Praise>();
		for (Store.Praise p : store.praises) {
			if (p.userid.equals(a.userId) && p.optype == 4) {
				found.add(p);
			}
		}
		found.sort((x, y) -> y.optime.compareTo(x.optime));
		JSONArray data = new JSONArray();
		for (Store.Praise p : Store.page(found, r.body.optInt("pageNo", 1), r.body.optInt("pageSize", 10))) {
			Store.Book b = store.book(p.bookid);
			JSONObject o = new JSONObject();
			o.put("bookid", p.bookid);
			o.put("bookrecno", p.bookrecno);
			o.put("flag", p.flag);
			o.put("libcode", p.flag == 1 ? p.libid : "");
			o.put("shelfid", p.libid);
			o.put("title", b.title);
			o.put("author", b.author);
			o.put("bookjpgs", b.bookjpgs);
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * Body {userid, pageNo, pageSize, type}: a page of the studies he follows (type "1") or of
	 * his study's followers (type "2": each one's study, or for one without a study his name),
	 * newest first, as StudyInfo reads them.
	 */
	JSONObject followed(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		boolean fans = "2".equals(r.body.optString("type"));
		Store.Study own = store.studyOf(a.userId);
		List<Store.Follow> found = new ArrayList<Store.Follow>();
		for (Store.Follow f : store.follows) {
			if (fans ? own != null && f.libid.equals(own.libid) : f.userid.equals(a.userId)) {
				found.add(f);
			}
		}
		found.sort((x, y) -> String.valueOf(y.optime).compareTo(String.valueOf(x.optime)));
		JSONArray data = new JSONArray();
		for (Store.Follow f : Store.page(found, r.body.optInt("pageNo", 1), r.body.optInt("pageSize", 10))) {
			Store.Study s = fans ? store.studyOf(f.userid) : store.study(f.libid);
			if (s != null) {
				data.put(Wire.studyInfo(s, store.studyBooksOf(s.libid).size(), 0));
			} else {
				JSONObject o = new JSONObject();
				o.put("libid", "");
				o.put("userid", f.userid);
				o.put("libname", store.account(f.userid).userDisplay);
				o.put("num", "0");
				data.put(o);
			}
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/**
	 * API_FAV_RECOMMEN's optype 5: the reader follows the study libid (on) or stops following it.
	 */
	static JSONObject follow(Store store, Store.Account reader, String libid, boolean on)
			throws JSONException {
		Store.Study study = store.study(libid);
		if (study == null) {
			return LibraryServer.fail(0, "书房不存在");
		}
		if (study.userid.equals(reader.userId)) {
			return LibraryServer.fail(0, "不能关注自己的书房");
		}
		Store.Follow done = store.follow(reader.userId, libid);
		if (on && done == null) {
			Store.Follow f = new Store.Follow();
			f.userid = reader.userId;
			f.libid = libid;
			f.optime = Store.now();
			store.follows.add(f);
		} else if (!on && done != null) {
			store.follows.remove(done);
		}
		return LibraryServer.ok(on ? "关注成功" : "已取消关注");
	}

	/**
	 * Body {latitude, longitude}: under "data" the pick-up points, nearest first, as District
	 * reads them (distance in metres).
	 */
	JSONObject pickPoints(LibraryServer.Request r) throws JSONException {
		double latitude = r.body.optDouble("latitude", 0);
		double longitude = r.body.optDouble("longitude", 0);
		List<Store.PickPoint> found = new ArrayList<Store.PickPoint>(store.pickPoints);
		found.sort((x, y) -> Double.compare(Store.distance(latitude, longitude, x.latitude, x.longitude),
				Store.distance(latitude, longitude, y.latitude, y.longitude)));
		JSONArray data = new JSONArray();
		for (Store.PickPoint p : found) {
			JSONObject o = new JSONObject();
			o.put("pickaddressid", p.pickaddressid);
			o.put("libcode", p.libcode);
			o.put("libarycode", p.libcode);
			o.put("districtcode", p.districtcode);
			o.put("district", districtName(p.districtcode));
			o.put("appartmentcode", p.appartmentcode);
			o.put("appartment", p.appartment);
			o.put("address", p.address);
			o.put("description", p.description);
			o.put("latitude", p.latitude);
			o.put("longitude", p.longitude);
			o.put("isappartment", p.isappartment);
			o.put("isopen", p.isopen);
			o.put("suspendflag", p.suspendflag);
			o.put("suspendmemo", p.suspendmemo);
			o.put("distance", Store.distance(latitude, longitude, p.latitude, p.longitude));
			data.put(o);
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** Body {userid, districtcode, appartmentcode}: that pick-up point becomes his. */
	JSONObject choosePickPoint(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		for (Store.PickPoint p : store.pickPoints) {
			if (p.districtcode.equals(r.body.optString("districtcode"))
					&& p.appartmentcode.equals(r.body.optString("appartmentcode"))) {
				a.districtcode = p.districtcode;
				a.appartmentcode = p.appartmentcode;
				return LibraryServer.ok("取书点已更改为" + p.appartment);
			}
		}
		return LibraryServer.fail(1065, "取书点不存在");
	}

	private String districtName(String code) {
		for (Store.District d : store.districts) {
			if (d.districtcode.equals(code)) {
				return d.district;
			}
		}
		return "";
	}

	private Store.Notification notification(Store.Account a, long id) {
		for (Store.Notification n : store.notifications) {
			if (n.myNotiID == id && n.userid.equals(a.userId)) {
				return n;
			}
		}
		return null;
	}
}
