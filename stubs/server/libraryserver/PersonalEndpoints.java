package libraryserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, a reader's own pages: his messages (read, deleted).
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

	private Store.Notification notification(Store.Account a, long id) {
		for (Store.Notification n : store.notifications) {
			if (n.myNotiID == id && n.userid.equals(a.userId)) {
				return n;
			}
		}
		return null;
	}
}
