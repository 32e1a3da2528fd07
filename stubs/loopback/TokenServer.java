/*
 * Stands in for the sign-in server's token renewal and auth relogin, which can't be had here.
 * /user/renew_token takes the SDK's signed request: rkey (the request's DES key, RSA-encrypted with
 * this stand-in's public key; the stand-in holds the private key) and signid (the sign and the
 * request parameters, DES-encrypted with that key); it checks the sign, and answers encrypted with
 * the key. /auth/relogin takes the access token in the clear. The accounts and their tokens are
 * SignInServer's: both paths give the token's account a new token there.
 */
package loopback;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class TokenServer {

	private static KeyPair keys;

	private TokenServer() {
	}

	/** Registers the paths; gives the public key (X.509, Base64) for SdkConfig.serverPublicKey. */
	public static String start() throws Exception {
		LoopbackServer.handle("/user/renew_token", new Renewal());
		LoopbackServer.handle("/auth/relogin", new Relogin());
		return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
	}

	private static synchronized KeyPair keys() throws Exception {
		if (keys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keys = generator.generateKeyPair();
		}
		return keys;
	}

	/**
	 * A signed request read back: its URL parameters and signid's, and "key", the request's DES key.
	 * Throws when the sign doesn't match the URL parameters.
	 */
	public static Map<String, String> read(Map<String, String> params) throws Exception {
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys().getPrivate());
		byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(params.get("rkey")));
		byte[] signed = des(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(params.get("signid")));
		List<String> pairs = new ArrayList<String>();
		Map<String, String> request = new HashMap<String, String>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!"signid".equals(param.getKey())) {
				pairs.add(param.getKey() + "=" + param.getValue());
				request.put(param.getKey(), param.getValue());
			}
		}
		Collections.sort(pairs);
		for (String pair : new String(signed, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			request.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		if (!SignInServer.md5(String.join("", pairs)).equals(request.get("sign"))) {
			throw new SecurityException("sign does not match");
		}
		request.put("key", new String(key, StandardCharsets.UTF_8));
		return request;
	}

	private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return cipher.doFinal(data);
	}

	private static JSONObject error(int errno, String errmsg) throws Exception {
		return new JSONObject().put("errno", errno).put("errmsg", errmsg);
	}

	/** Renews the token of the account it names, when the token is that account's. */
	private static final class Renewal implements LoopbackServer.Handler {
		@Override
		public String answer(String path, Map<String, String> params) throws Exception {
			Map<String, String> request = read(params);
			String account = SignInServer.accountOfToken(request.get("access_token"));
			JSONObject reply;
			if (account == null || !account.equals(request.get("username"))) {
				reply = error(4010201, "access token invalid");
			} else {
				JSONObject accessInfo = new JSONObject().put("accessToken", SignInServer.newToken(account));
				reply = new JSONObject().put("errno", 0).put("data", new JSONObject().put("accessinfo", accessInfo));
			}
			byte[] key = request.get("key").getBytes(StandardCharsets.UTF_8);
			return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, reply.toString().getBytes(StandardCharsets.UTF_8)));
		}
	}

	/** Gives the token's account a new token. */
	private static final class Relogin implements LoopbackServer.Handler {
		@Override
		public String answer(String path, Map<String, String> params) throws Exception {
			String account = SignInServer.accountOfToken(params.get("access_token"));
			if (account == null) {
				return error(4010201, "access token invalid").toString();
			}
			return new JSONObject().put("access_token", SignInServer.newToken(account)).toString();
		}
	}
}
