/*
 * Stands in for a game's friends server, which can't be had here. It keeps the friends a run gives
 * each user and answers the SDK's signed friends request (FriendsListTask, read as TokenServer reads
 * signed requests) with one page of them, encrypted with the request's key as
 * SdkUtils.checkRelationshipResult reads it. An unknown user gets errno 1001.
 */
package loopback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FriendsServer {

	public static final String PATH = "/relation/friends";

	private static final Map<String, List<JSONObject>> friends = new HashMap<String, List<JSONObject>>();

	private FriendsServer() {
	}

	/** Registers the friends path on the loopback server. */
	public static void start() throws Exception {
		LoopbackServer.handle(PATH, new Answer());
	}

	/** Makes (qid, nick) a friend of user; otherFriend marks a friend from outside the game. */
	public static synchronized void addFriend(String user, String qid, String nick, boolean otherFriend) throws Exception {
		List<JSONObject> list = friends.get(user);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			friends.put(user, list);
		}
		list.add(new JSONObject().put("qid", qid).put("nick", nick).put("otherfriend", otherFriend ? "1" : "0"));
	}

	static synchronized String page(Map<String, String> req) throws Exception {
		List<JSONObject> list = friends.get(req.get("qid"));
		if (list == null) {
			return new JSONObject().put("errno", 1001).put("errmsg", "no such user").toString();
		}
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject friend : list) {
			if (!"1".equals(req.get("exclude_other_friend")) || "0".equals(friend.getString("otherfriend"))) {
				shown.add(friend);
			}
		}
		int start = Math.min(number(req.get("start"), 0), shown.size());
		int end = Math.min(start + number(req.get("count"), shown.size()), shown.size());
		return new JSONObject().put("errno", 0).put("errmsg", "").put("total", shown.size())
				.put("data", new JSONArray(shown.subList(start, end))).toString();
	}

	private static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Reads the signed request (TokenServer.read) and answers the page, encrypted with its key. */
	public static String answer(Map<String, String> params) throws Exception {
		Map<String, String> request = TokenServer.read(params);
		byte[] key = request.get("key").getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return Base64.getEncoder().encodeToString(cipher.doFinal(page(request).getBytes(StandardCharsets.UTF_8)));
	}

	private static final class Answer implements LoopbackServer.Handler {
		@Override
		public String answer(String path, Map<String, String> params) throws Exception {
			return FriendsServer.answer(params);
		}
	}
}
