package libraryserver;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, an account's credentials: SMS verification codes (written to
 * the store's outbox), a new reader's registration, the mobile number, the password change and the
 * reset of a forgotten password (the new password goes out by SMS). The signs the app sends with
 * these calls are not checked: its screens make them with different keys.
 */
class CredentialEndpoints {

	private final LibraryServer server;
	private final Store store;
	private final SecureRandom random = new SecureRandom();
	/** Accounts whose mobile passed the SMS check of a password reset, by userId. */
	private final Set<String> resetVerified = new HashSet<String>();

	CredentialEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_SEND_SMS_VERIFY_CODE, this::sendSms);
		server.route(Constants.API_CHANGE_MOBILE, this::changeMobile);
		server.route(Constants.API_FINISH_REGISTER, this::finishRegister);
		server.route(Constants.API_CHANGE_PWD, this::changePassword);
		server.route(Constants.API_CHECK_ID_AND_NAME, this::checkIdAndName);
		server.route(Constants.API_VERIFY_CODE, this::verifyCode);
		server.route(Constants.API_RESET_PASSWORD, this::resetPassword);
	}

	/** Body {mobile, time, clientid, sign}: a new 6-digit code texted to the number. */
	JSONObject sendSms(LibraryServer.Request r) throws JSONException {
		String mobile = r.body.optString("mobile");
		if (!mobile.matches("\\d{11}")) {
			return LibraryServer.fail(0, "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		text(mobile, code, "您的验证码是" + code + "，30分钟内有效。");
		return LibraryServer.ok("验证码已发送");
	}

	/** Body {userid, mobile, verifyCode}: the number, once its code checks, becomes the user's. */
	JSONObject changeMobile(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		String mobile = r.body.optString("mobile");
		if (!codeMatches(mobile, r.body.optString("verifyCode"))) {
			return LibraryServer.fail(0, "验证码不正确");
		}
		a.userMobile = mobile;
		return LibraryServer.ok("手机号码已更新为" + mobile);
	}

	/** Body {userid}: a new reader whose mobile is verified becomes a registered one. */
	JSONObject finishRegister(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		if (!"1".equals(a.status)) {
			return LibraryServer.fail(0, "您已经是注册用户");
		}
		if (a.userMobile == null || a.userMobile.isEmpty()) {
			return LibraryServer.fail(0, "请先验证手机号码");
		}
		a.status = "0";
		return LibraryServer.ok("注册成功");
	}

	/** Body {userid, oldpwd, newpwd}: a wrong current password answers 1002. */
	JSONObject changePassword(LibraryServer.Request r) throws Exception {
		Store.Account a = r.login();
		if (!a.password.equals(r.body.optString("oldpwd"))) {
			return LibraryServer.fail(1002, "当前密码不正确");
		}
		a.password = r.body.optString("newpwd");
		return LibraryServer.ok("密码修改成功");
	}

	/** Body {idcard, realname}: data = the accounts of that person, as {uname, umob}. */
	JSONObject checkIdAndName(LibraryServer.Request r) throws JSONException {
		JSONArray data = new JSONArray();
		for (Store.Account a : store.accounts) {
			if (isPerson(a, r.body.optString("idcard"), r.body.optString("realname"))) {
				JSONObject o = new JSONObject();
				o.put("uname", a.userName);
				o.put("umob", a.userMobile);
				data.put(o);
			}
		}
		if (data.length() == 0) {
			return LibraryServer.fail(0, "身份证号码与姓名不符");
		}
		JSONObject reply = LibraryServer.ok();
		reply.put("data", data);
		return reply;
	}

	/** Body {uname, verifyCode}: the code texted to the account's mobile, for a reset. */
	JSONObject verifyCode(LibraryServer.Request r) throws JSONException {
		Store.Account a = store.accountByName(r.body.optString("uname"));
		if (a == null || !codeMatches(a.userMobile, r.body.optString("verifyCode"))) {
			return LibraryServer.fail(0, "验证码不正确");
		}
		resetVerified.add(a.userId);
		return LibraryServer.ok();
	}

	/**
	 * Body {idcard, realname, uname, sign[, newpwd]}: an account of that person whose mobile was
	 * verified gets newpwd, or without it a new 8-digit password, texted to that mobile.
	 */
	JSONObject resetPassword(LibraryServer.Request r) throws JSONException {
		Store.Account a = store.accountByName(r.body.optString("uname"));
		if (a == null || !isPerson(a, r.body.optString("idcard"), r.body.optString("realname"))) {
			return LibraryServer.fail(0, "账号与身份信息不符");
		}
		if (!resetVerified.remove(a.userId)) {
			return LibraryServer.fail(0, "请先验证手机号码");
		}
		if (r.body.has("newpwd")) {
			a.password = r.body.getString("newpwd");
			return LibraryServer.ok("密码已重置");
		}
		a.password = String.format("%08d", random.nextInt(100000000));
		text(a.userMobile, a.password, "您的新密码是" + a.password + "，请登录后及时修改。");
		return LibraryServer.ok("密码已重置，新密码已通过短信发送到您的手机");
	}

	private static boolean isPerson(Store.Account a, String idcard, String realname) {
		return a.idcard != null && !a.idcard.isEmpty() && a.idcard.equalsIgnoreCase(idcard.trim())
				&& a.realname.equals(realname.trim());
	}

	/** True when the code is the last one texted to the number. */
	private boolean codeMatches(String mobile, String code) {
		for (int i = store.outbox.size() - 1; i >= 0; i--) {
			Store.Sms sms = store.outbox.get(i);
			if (sms.mobile.equals(mobile)) {
				return sms.code.equals(code);
			}
		}
		return false;
	}

	private void text(String mobile, String code, String text) {
		Store.Sms sms = new Store.Sms();
		sms.mobile = mobile;
		sms.code = code;
		sms.text = text;
		store.outbox.add(sms);
	}
}
