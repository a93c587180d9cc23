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
 * Stand-in of the library service, a reader's own pages: his messages (read, deleted) and his
 * feedback with the library's replies.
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

	private Store.Notification notification(Store.Account a, long id) {
		for (Store.Notification n : store.notifications) {
			if (n.myNotiID == id && n.userid.equals(a.userId)) {
				return n;
			}
		}
		return null;
	}
}
