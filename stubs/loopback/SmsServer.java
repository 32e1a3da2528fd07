/*
 * Stands in for the SMS and account-binding endpoints of the SDK's sign-in server, which can't be
 * had here. Asked for a code for a phone number, it issues a fresh six-digit code and keeps it
 * (handing it back only when the device says the number is its own); asked to bind, it binds the
 * number to the account of the qid (SignInServer's accounts) only with the code it issued for that
 * number. Failures carry errno and errmsg. The code "texted" is read back with codeFor().
 */
package loopback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SmsServer {

	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	private SmsServer() {
	}

	/** Registers the account paths; gives the server's base URL. */
	public static String start() throws Exception {
		LoopbackServer.handle("/account/", new LoopbackServer.Handler() {
			@Override
			public String answer(String path, Map<String, String> params) throws Exception {
				return account(params).toString();
			}
		});
		return LoopbackServer.url();
	}

	/** The code last texted to the phone number and not yet used, or null. */
	public static synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	static synchronized JSONObject account(Map<String, String> params) throws Exception {
		String method = params.get("method");
		String phone = params.get("account");
		if (phone == null || !phone.matches("1[0-9]{10}")) {
			return error(5101, "手机号码格式不正确");
		}
		if ("CommonAccount.sendSmsCode".equals(method)) {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			JSONObject reply = new JSONObject().put("errno", 0).put("errmsg", "");
			return "1".equals(params.get("is_sender")) ? reply.put("smscode", code) : reply;
		}
		if ("CommonAccount.accountBind".equals(method)) {
			SignInServer.Account account = SignInServer.findByQid(params.get("qid"));
			if (account == null) {
				return error(5008, "帐号不存在");
			}
			if (!"2".equals(params.get("type"))) {
				return error(5102, "不支持的绑定类型");
			}
			String code = codes.get(phone);
			if (code == null || !code.equals(params.get("smscode"))) {
				return error(5103, "验证码错误");
			}
			codes.remove(phone);
			account.phone = phone;
			return new JSONObject().put("errno", 0).put("errmsg", "")
					.put("data", new JSONObject().put("qid", account.qid).put("phone", phone));
		}
		return error(404, "no such method " + method);
	}

	private static JSONObject error(int errno, String errmsg) throws Exception {
		return new JSONObject().put("errno", errno).put("errmsg", errmsg);
	}
}
