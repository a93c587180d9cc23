package libraryserver;

import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;
import com.renlavan.book.share.data.ErrorInfo;

/**
 * Stand-in of the library service, accounts and sessions: login (a new token per login),
 * logout (the token ends) and the user with his fresh counts.
 */
class AccountEndpoints {

	private final LibraryServer server;
	private final Store store;

	AccountEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_LOGIN, this::login);
		server.route(Constants.API_LOGOUT, this::logout);
		server.route(Constants.API_PERSONAL_SPECIALCOUNTS, this::specialCounts);
	}

	/**
	 * Body {userName, password}: the user, a new token, whether he may register himself and his
	 * study when he has one. An account not yet registered (status "1") logs in too. A wrong name
	 * or password answers 101, the code on which the screens open the login page.
	 */
	JSONObject login(LibraryServer.Request r) throws JSONException {
		Store.Account a = store.accountByName(r.body.optString("userName"));
		if (a == null || !a.password.equals(r.body.optString("password"))) {
			return LibraryServer.fail(ErrorInfo.ERROR_PASSWORD_ERROR, "用户名或密码错误");
		}
		JSONObject reply = LibraryServer.ok("登录成功");
		reply.put("user", Wire.user(store, a));
		reply.put("jwt", server.newToken(a));
		reply.put("prefRegister", a.prefRegister);
		Store.Study study = store.studyOf(a.userId);
		if (study != null) {
			reply.put("myStudy", Wire.myStudy(study));
		}
		return reply;
	}

	/** Body {userid}: the token of the call is no longer valid. */
	JSONObject logout(LibraryServer.Request r) throws JSONException {
		server.endToken(r.token);
		return LibraryServer.ok("已退出登录");
	}

	/** URL (userId): the user with fresh notiCount, enshrineCount, fansCount, focusCount. */
	JSONObject specialCounts(LibraryServer.Request r) throws Exception {
		r.login();
		Store.Account a = store.account(r.arg(0));
		if (a == null) {
			return LibraryServer.fail(0, "用户不存在");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("user", Wire.user(store, a));
		return reply;
	}
}
