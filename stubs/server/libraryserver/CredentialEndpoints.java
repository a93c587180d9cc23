package libraryserver;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import com.renlavan.book.share.base.Constants;

/**
 * Stand-in of the library service, an account's credentials: SMS verification codes (written to
 * the store's outbox), a new reader's registration and the mobile number. The signs the app sends
 * with these calls are not checked: its screens make them with different keys.
 */
class CredentialEndpoints {

	private final LibraryServer server;
	private final Store store;
	private final SecureRandom random = new SecureRandom();

	CredentialEndpoints(LibraryServer server) {
		this.server = server;
		this.store = server.store();
	}

	void register() {
		server.route(Constants.API_SEND_SMS_VERIFY_CODE, this::sendSms);
		server.route(Constants.API_CHANGE_MOBILE, this::changeMobile);
		server.route(Constants.API_FINISH_REGISTER, this::finishRegister);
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
