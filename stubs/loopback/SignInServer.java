/*
 * Stands in for the SDK's sign-in server, which can't be had here. It keeps the accounts a run
 * registers and answers login by password (the plain one or its 32-character MD5), by token and
 * by qt, each success issuing a new access token and qt; failures carry errno and errmsg. Other
 * stand-ins (token renewal, SMS/bind) read and change its accounts through the static methods.
 */
package loopback;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class SignInServer {

	/** One registered account and what the server knows of it. */
	public static final class Account {
		public final String name;
		public final String password;
		public final String qid;
		public String phone = "";
		public String mail = "";
		public String nick;

		Account(String name, String password, String qid) {
			this.name = name;
			this.password = password;
			this.qid = qid;
			this.nick = name;
		}
	}

	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, String> qts = new HashMap<String, String>();
	private static long nextQid = 100000001L;

	private SignInServer() {
	}

	/** Registers the login paths; gives the server's base URL. */
	public static String start() throws Exception {
		LoopbackServer.handle("/user/", new LoopbackServer.Handler() {
			@Override
			public String answer(String path, Map<String, String> params) throws Exception {
				return login(path, params).toString();
			}
		});
		return LoopbackServer.url();
	}

	public static synchronized Account register(String name, String password) {
		Account account = new Account(name, password, String.valueOf(nextQid++));
		accounts.put(name, account);
		return account;
	}

	public static synchronized Account find(String name) {
		return name == null ? null : accounts.get(name);
	}

	public static synchronized Account findByQid(String qid) {
		for (Account account : accounts.values()) {
			if (account.qid.equals(qid)) {
				return account;
			}
		}
		return null;
	}

	/** A new access token for the account name; earlier ones stay valid. */
	public static synchronized String newToken(String account) {
		String token = md5(UUID.randomUUID().toString());
		tokens.put(token, account);
		return token;
	}

	/** The account name that holds the token, or null. */
	public static synchronized String accountOfToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	static synchronized JSONObject login(String path, Map<String, String> params) throws Exception {
		String name = params.get("account");
		if (name == null || name.isEmpty()) {
			return error(5006, "用户名不能为空");
		}
		Account account = find(name);
		if (path.endsWith("/login_by_token")) {
			if (account == null || !name.equals(accountOfToken(params.get("token")))) {
				return error(4010207, "登录已过期");
			}
		} else if (path.endsWith("/login_by_qt")) {
			if (account == null || !name.equals(qts.get(params.get("qt")))) {
				return error(4010207, "登录已过期");
			}
		} else if (path.endsWith("/login")) {
			if (account == null) {
				return error(5008, "帐号不存在");
			}
			String password = params.get("password");
			if (!account.password.equals(password) && !md5(account.password).equals(password)) {
				return error(5007, "用户名或密码错误");
			}
		} else {
			return error(404, "no such path " + path);
		}
		String token = newToken(account.name);
		String qt = md5("qt" + UUID.randomUUID());
		qts.put(qt, account.name);
		JSONObject accessInfo = new JSONObject().put("qid", account.qid).put("accessToken", token)
				.put("token_info", new JSONObject().put("expires_in", 3600))
				.put("user_me", new JSONObject().put("id", account.qid).put("name", account.name));
		JSONObject userData = new JSONObject().put("qid", account.qid).put("phone", account.phone).put("mail", account.mail)
				.put("nick", account.nick).put("accessinfo", accessInfo);
		JSONObject data = new JSONObject().put("access_token", token)
				.put("user_login_res", new JSONObject().put("errno", 0).put("data", userData));
		return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data)
				.put("user", new JSONObject().put("qid", account.qid).put("qt", qt));
	}

	private static JSONObject error(int errno, String errmsg) throws Exception {
		return new JSONObject().put("errno", errno).put("errmsg", errmsg);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
