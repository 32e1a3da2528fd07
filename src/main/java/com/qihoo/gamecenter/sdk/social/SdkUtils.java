/*
 * Static helpers for an Android SDK login module: they check server JSON replies and send nonzero
 * error codes to ServerErrorHandler, build signed and DES-encrypted request URLs, and launch SDK
 * screens through one container activity. A signed URL is built by buildSignedUrl calling
 * buildRequestParams, which adds an rkey to the caller's list, hashes the sorted name/value
 * strings with Md5Utils.md5, then encrypts that sign plus the request parameters into a separate
 * Base64 value. Other helpers cover network and SIM checks, the soft keyboard, a screen scale that
 * is cached in a static field on first use, random IDs and codes, device details, and token
 * refresh that writes new tokens to SessionStore and TokenStore.
 */
package com.qihoo.gamecenter.sdk.social;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Holds no instance state; the only non-final static is the cached scale used by
 * computeScaledValue, so results of that method depend on the first caller's screen.
 */
public class SdkUtils {

	/** 十六进制数字符号集 **/
	private static final char[] HEX_DIGITS = {};

	/**
	 * Delegates to DisplayUtils.toPixels and does not use the cached scale of computeScaledValue,
	 * so the two conversions can give different numbers for the same dp.
	 */
	public static int scaleValue(Context cxt, float dpValue) {
		return DisplayUtils.toPixels(cxt, dpValue);
	}

	/**
	 * Goes through asLoginModule, so a module that is not a LoginModule throws ClassCastException
	 * and a null module throws NullPointerException on the field read.
	 */
	public static LoginLogic getLoginParams(ModuleBase moduleBase) {
		return asLoginModule(moduleBase).loginLogic;
	}

	/**
	 * 校验用户中心的结果,返回ServerResult, 错误码非0时调用错误处理
	 * @param tag
	 * @param context
	 * @param res
	 * @param url
	 * @return
	 */
	public static ServerResult checkUserCenterResult(String tag, Context context, String res, String url) {
		tag = "Utils_" + tag;
		Logger.log("LoginModule.", tag, "checkUserCenterServerResult res = ", res, " url = ", url);
		ServerResult result = new ServerResult();
		// The body is used as-is with no decryption, so raw and decoded hold the same text.
		result.raw = res;
		result.decoded = res; // 未加密
		try {
			result.json = new JSONObject(result.decoded);
			// A missing top-level errno reads as -1 and triggers the fallback to content.errno;
			// e.g. {"content":{"errno":0}} ends with errno 0 and no error handling. A literal
			// top-level -1 also falls through to content.
			result.errno = result.json.optInt("errno", -1);
			if (-1 == result.errno) {
				// getJSONObject throws when content is absent; the catch below swallows that and
				// any parse error, so callers still get a result whose json may be null.
				JSONObject content = result.json.getJSONObject("content");
				result.errno = content.optInt("errno", -1);
			}
		} catch(Exception e) {
			Logger.log("LoginModule.", tag, "checkUserCenterServerResult Exception! ", e.getLocalizedMessage());
			ErrorLogger.logException("Utils", "", e);
		}
		// Every nonzero errno, including -1 when neither level carries one, is reported with the
		// url, but the result is returned either way, so callers must check errno themselves.
		if (result.errno != 0) {
			ServerErrorHandler.handleError(context, String.valueOf(result.errno), url, result.getErrMsg(), false);
		}
		return result;
	}

	/**
	 * 校验关系链的结果,返回ServerResult, 错误码非0时调用错误处理
	 * @param tag
	 * @param context
	 * @param res
	 * @param key 解密密钥
	 * @param reportUrl
	 * @return
	 */
	public static ServerResult checkRelationshipResult(String tag, Context context, String res, String key, String reportUrl) {
		tag = "Utils_" + tag;
		Logger.log("LoginModule.", tag, "checkRelationshipServerResult res = ", res, "", key);
		ServerResult result = new ServerResult();
		result.raw = res;
		try {
			// decryptString returns the input text when Base64 or DES fails, so a reply that
			// arrives as plain JSON still parses on the next line.
			result.decoded = SdkUtils.decryptString(result.raw, key);
			Logger.log("LoginModule.", tag, "decoded = ", result.decoded);
			result.json = new JSONObject(result.decoded);
			result.errno = result.json.optInt("errno", -1);
		} catch(Exception e) {
			Logger.log("LoginModule.", tag, "checkRelationshipServerResult Exception! ", e.getLocalizedMessage());
			ErrorLogger.logException("Utils", "", e);
		}
		if (result.errno != 0) {
			ServerErrorHandler.handleError(context, String.valueOf(result.errno), reportUrl, result.getErrMsg(), false);
		}
		return result;
	}



	/**
	 * 产生一个简短的id，取随机16进制串的前8位
	 * @return 产生的id
	 */
	public static String randomShortId() {
		// Keeps the first 8 characters of generateRandomHex, whose hex form is 32 characters and
		// whose time-based fallback is 13 digits, so both are long enough.
		return generateRandomHex().substring(0, 8);
	}

	/**
	 * 构造错误码json串
	 * @param errno
	 * @param errmsg
	 * @return
	 */
	public static String buildErrorJson(int errno, String errmsg) {
		String resultJson = null;
		try {
			JSONObject object = new JSONObject();
			object.put("errno", errno);
			object.put("errmsg", errmsg);
			resultJson = object.toString();
		} catch(Exception e) { }
		return resultJson;
	}

	/**
	 * 获取输入字符串的16进制形式的摘要
	 * @param oldString
	 * @return
	 */
	public static String digestHex(String oldString) {
		// Starts as the input so that an unavailable digest algorithm returns the original string
		// unchanged after logging.
		String hex = oldString;
		try {
			MessageDigest digest = MessageDigest.getInstance("");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// on devices with other defaults.
			digest.update(oldString.getBytes());
			hex = toHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			ErrorLogger.logException("Utils", "", e);
		}
		return hex;
	}

	/**
	 * 解密字符串
	 * @param ciphertext
	 * @param key
	 * @return
	 */
	public static String decryptString(String ciphertext, String key) {
		String encoded = ciphertext;
		try {
			// On success the plaintext is read as UTF-8. desDecrypt returns null on a bad key or
			// padding, and new String(null, ...) then throws, which lands in the catch with
			// encoded still equal to the ciphertext.
			byte[] data = Base64.decode(ciphertext, Base64.DEFAULT);
			byte[] decoded = desDecrypt(data, key.getBytes());
			encoded = new String(decoded, "UTF-8");
		} catch(Exception e) {
			try {
				// The fallback only re-serializes text that parses as JSON; anything else is
				// returned exactly as received.
				JSONObject json = new JSONObject(encoded);
				encoded = json.toString();
			} catch(Exception e1){	}
		}
		return encoded;
	}

	/**
	 * 根据各部分参数组成拼接字符串类型的url
	 * @param prefix url的前半部分
	 * @param params 默认参数
	 * @param relationParams 关系链参数
	 * @param reqParams 请求参数
	 * @param key 加密密钥
	 * @return
	 */
	public static String buildSignedUrl(String prefix, List params, List relationParams, List reqParams, String key) {
		StringBuilder sb = new StringBuilder();
		// buildRequestParams returns exactly two pairs, url then signid, and adds rkey to params
		// as a side effect.
		List requestParams = buildRequestParams(prefix, params, relationParams, reqParams, key);
		if(requestParams.size() == 2){
			sb.append(((NameValuePair)requestParams.get(0)).value);
			sb.append("&");
			// The result is url + "&signid=" + the URL-encoded Base64 payload; e.g. prefix "…?"
			// with a=1 gives "…?a=1&rkey=…&signid=…". An empty value is written as a bare
			// "signid=".
			if (TextUtils.isEmpty(((NameValuePair)requestParams.get(1)).value)) {
				sb.append(((NameValuePair)requestParams.get(1)).name + "=");
			} else {
				sb.append(((NameValuePair)requestParams.get(1)).name + "=" + URLEncoder.encode(((NameValuePair)requestParams.get(1)).value));
			}
		}
		return sb.toString();
	}

	/**
	 * 参数签名
	 * @param keyvalues
	 * @return
	 */
	private static String signParams(List keyvalues) {
		// Each pair is turned into a string with NameValuePair.toString and then sorted
		// lexicographically, so the signature does not depend on the order of the list.
		List strs = new ArrayList();
		for (Iterator i = keyvalues.iterator(); i.hasNext();) {
			strs.add(((NameValuePair)i.next()).toString());
		}

		Collections.sort(strs);
		StringBuilder sb = new StringBuilder();
		for (Iterator i = strs.iterator(); i.hasNext();) {
			// Strings are joined with no separator before hashing, so the server must rebuild the
			// same concatenation to verify the sign.
			sb.append(i.next());
		}
		return Md5Utils.md5(sb.toString());
	}

	/**
	 * 将字节数组转换为十六进制字符串
	 * @param bytes
	 * @return
	 */
	private static String toHexString(byte[] bytes) {
		// Two output characters per byte, so the capacity is length doubled; 16 bytes give 32
		// characters.
		StringBuilder sb = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xf0 before the unsigned shift turns negative bytes into a 0–15 index;
			// e.g. byte 0xA5 yields indices 10 then 5, high nibble first.
			sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 隐藏输入法键盘
	 * @param act
	 */
	public static void hideSoftKeyboard(Activity act) {
		InputMethodManager inputMethodManager = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = act.getCurrentFocus();
		// Each of focus view, input manager and window token is checked, so a window with nothing
		// focused does nothing.
		if(focusView != null && inputMethodManager != null) {
			IBinder token = focusView.getWindowToken();
			if(token != null) {
				// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
				inputMethodManager.hideSoftInputFromWindow(token,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static void openProductAgreement(Activity activity,boolean isVideoLand) {
		// The keyboard is hidden before the offline check, so it goes away even when the page is
		// not opened.
		hideSoftKeyboard(activity);
		if (!isNetworkConnected(activity)) {
			ToastUtils.show(activity, StringResolver.resolve(ResourceKey.network_not_connected), Toast.LENGTH_SHORT);
			return;
		}
		try {
			// 根据功能代码构造相应的Intent
			Class<?> clazz = Class.forName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
			if(clazz != null) {
				Intent intent = new Intent();
				intent.putExtra("function_code", ContainerActivity.FUNCTION_WEB_PAGE);
				intent.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "产品许可协议");
				// The page is loaded from SdkConfig.serverUrl, and screen_orientation carries the
				// caller's landscape flag to the container.
				intent.putExtra("WEBVIEW_LAYER_EXTRA_URL", SdkConfig.serverUrl + "/htmlpage/prod_use_agreement.html");
				intent.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
				intent.putExtra("screen_orientation", isVideoLand);
				intent.putExtra("is_in_sdk_call", true);
				intent.setClassName(activity.getPackageName(), clazz.getName());
				// No NEW_TASK flag is added, unlike invokeSdkActivity, so the caller must pass a
				// real Activity.
				activity.startActivity(intent);
			}
		} catch(Exception e) {
			ErrorLogger.logException("Utils", "", e);
		}

	}

	/**
	 * Same flow as openProductAgreement with a different title and page path.
	 */
	public static void openUserExperiencePlan(Activity activity, boolean isVideoLand) {
		hideSoftKeyboard(activity);
		if (!isNetworkConnected(activity)) {
			ToastUtils.show(activity, StringResolver.resolve(ResourceKey.network_not_connected), Toast.LENGTH_SHORT);
			return;
		}
		try {
			// 根据功能代码构造相应的Intent
			Class<?> clazz = Class.forName("com.qihoo.gamecenter.sdk.activity.ContainerActivity");
			if(clazz != null) {
				Intent intent = new Intent();
				intent.putExtra("function_code", ContainerActivity.FUNCTION_WEB_PAGE);
				intent.putExtra("WEBVIEW_LAYER_EXTRA_TITLE", "Acme用户体验改进计划");
				intent.putExtra("WEBVIEW_LAYER_EXTRA_URL", SdkConfig.serverUrl + "/htmlpage/ue_plan.html");
				intent.putExtra("WEBVIEW_LAYER_EXTRA_LOAD_URLDATA", false);
				intent.putExtra("screen_orientation", isVideoLand);
				intent.putExtra("is_in_sdk_call", true);
				intent.setClassName(activity.getPackageName(), clazz.getName());
				activity.startActivity(intent);
			}
		} catch(Exception e) {
			ErrorLogger.logException("Utils", "", e);
		}

	}

	/**
	 * 隐藏输入法键盘
	 * @param context
	 */
	public static void hideInputMethod(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The cast requires an Activity context; any other Context throws ClassCastException. The
		// input manager is not null-checked here, unlike in hideSoftKeyboard.
		View view = ((Activity) context).getCurrentFocus();
		if(view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 根据错误码选择提示用户的方式
	 * @param context
	 * @param errMsgCode
	 * @param errMsgBody
	 * @param isShow
	 */
	public static void showMessageByCode(Context context, int errMsgCode, String errMsgBody, boolean isShow) {
		// Codes 1 to 4 always toast, 5 toasts only when isShow is true, and every other code shows
		// nothing.
		switch(errMsgCode) {
			case 1:
			case 2:
			case 3:
			case 4:
				ToastUtils.show(context, errMsgBody, Toast.LENGTH_SHORT);
				break;
			case 5:
				if(isShow)
					ToastUtils.show(context, errMsgBody, Toast.LENGTH_SHORT);
				break;
			default:
				break;
		}
	}

	/**
	 * 启动界面
	 * @param activity
	 * @param intent
	 * @param callback
	 */
	public static void invokeSdkActivity(Context activity, Intent intent, IDispatcherCallback callback) {
		Logger.log("LoginModule.", "Utils", "invokeSdkActivityInterface Entry!");
		try {
			Logger.log("LoginModule.", "Utils", "invokeSdkActivityInterface fcode = ", intent.getIntExtra("function_code", 0));
			// The callback is registered and its id travels in the intent, so the container
			// activity can look it up when it reports back.
			intent.putExtra("callback_id", CallbackRegistry.register(callback));
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
			// non-Activity context such as an application or service.
			if(!(activity instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// The target is set by class name inside the caller's own package, so the SDK activity
			// must be declared in the host app's manifest.
			intent.setClassName(activity, "com.qihoo.gamecenter.sdk.activity.ContainerActivity");
			activity.startActivity(intent);
		} catch (Exception e) {
			ErrorLogger.logException("Utils", "", e);
		}
	}


	/** 缓存的缩放比例 */
	private static float scale = 0.0f;

	public static float computeScaledValue(Context context, float dp) {
		// The cast fails for non-Activity contexts, because the window manager is read from the
		// Activity.
		Activity activity = (Activity) context;
		if(scale <= 0) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			int height = displaymetrics.heightPixels;
			float den = displaymetrics.density;
			// Pixel sizes are converted to dp; e.g. 1080x1920 at density 3.0 gives 360x640.
			int baseWidth = (int)(width / den);
			int baseHeight = (int)(height / den);
			// 横屏时取宽度的2/3
			if (baseWidth > baseHeight) {
				// In landscape, only two thirds of the width is used, with integer division; e.g.
				// 1280x800 dp becomes 853 wide.
				baseWidth = baseWidth * 2/3;
			}
			float rate = 1;
			if (baseWidth < 480) {
				rate = 1.0f;
			} else if (baseWidth < 600) {
				rate = 1.5f;
			} else if (baseWidth < 720) {
				rate = 1.875f;
			} else {
				rate = 2.25f;
			}
			float rateDensity = activity.getResources().getDisplayMetrics().density;
			//屏幕密度不小于1且目标比例大于屏幕密度时才进行缩放，否则比例为1
			rate = rateDensity >= 1f && rate > rateDensity ? rate / rateDensity : 1;
			Logger.log("LoginModule.", "Utils", "getScale --> scale = " +rate+", density = " + rateDensity + ""
					+ baseWidth + "" + baseHeight);
			scale = rate;
		}
		return dp * scale;
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			} else {
				// Returns true as soon as any network, of any type, is connected or connecting.
				NetworkInfo[] infos = cm.getAllNetworkInfo();
				if (infos != null) {
					for (NetworkInfo ni : infos) {
						if (ni.isConnectedOrConnecting()) {
							return true;
						}
					}
				}
			}
		} catch (Throwable e) {
		}

		return false;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Only the Wi-Fi network is checked; a null info, as on devices without Wi-Fi, counts
			// as not connected.
			return info != null && info.isConnectedOrConnecting();
		}
	}

	public static int clearFlag(int flags, int flag) {
		// Clears just the bits set in flag; e.g. flags 0b0111 with flag 0b0010 gives 0b0101.
		return flags &(~flag);
	}

	/**
	 * 方便的cast方法，判断不为null的话，用这个stub
	 *
	 * @param module
	 * @return
	 */
	public static LoginModule asLoginModule(ModuleBase module) {
		// Unchecked cast: null passes through and the wrong module type throws ClassCastException.
		return (LoginModule) module;
	}

	/**
	 * 保存账号
	 * @param context
	 * @param account
	 */
	public static void saveLoginAccount(Context context, String account) {
		Logger.log("LoginModule.", "Utils", "saveQTLoginAccount Entry account : " + account);
		AccountStore.saveAccount(context, account);
	}

	/**
	 * 判断qid是否已经存在
	 * @param context
	 * @param qid
	 * @return
	 */
	public static boolean hasSavedAccount(Context context, String qid) {
		return AccountStore.hasAccount(context, qid);
	}

	/**
	 * 判断传进来的字符串是否全部由数字组成
	 * @param str
	 * @return
	 */
	public static boolean isDigits(String str) {
		// The star quantifier matches the empty string, so "" returns true; only ASCII 0–9 count,
		// and null throws NullPointerException.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断字符串非空且符合指定格式
	 * @param str
	 * @return
	 */
	public static boolean matchesFormat(String str) {
		// Null or empty input returns false without compiling the pattern, because &&
		// short-circuits.
		return !TextUtils.isEmpty(str) && Pattern.compile("").matcher(str).matches();
	}



	private static byte[] desEncrypt(byte[] content, byte[] keyBytes) {
		// Null or empty content returns null, and so does any cipher failure, so callers must
		// handle null.
		if((content == null) || (content.length <= 0))
			return null;
		try {
			// The same key bytes serve as both DES key and CBC IV, and a DES IV must be 8 bytes,
			// so a key string of any other byte length makes init throw and the method return
			// null.
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(keyBytes);
			SecretKey key = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			return cipher.doFinal(content);
		} catch(Exception localException) {
		}
		return null;
	}

	private static byte[] desDecrypt(byte[] content, byte[] keyBytes) {
		if((content == null) || (content.length <= 0))
			return null;
		try {
			// Mirrors desEncrypt with the key bytes as IV, so decryption works only with the exact
			// key string used to encrypt.
			AlgorithmParameterSpec paramSpec = new IvParameterSpec(keyBytes);
			SecretKey key = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
			return cipher.doFinal(content);
		} catch(Exception localException) {
		}
		return null;
	}

	/**
	 * 构建请求的参数
	 * @param urlPrefix url的前半部分
	 * @param params 默认参数
	 * @param relationParams 关系链参数
	 * @param reqParams 请求参数
	 * @param key 加密密钥
	 * @return
	 */
	public static List buildRequestParams(String urlPrefix, List params, List relationParams, List reqParams, String key) {
		List result = new ArrayList();
		// 对key 进行编码
		byte[] encryptkey = RkeyUtils.encrypt(key.getBytes());
		String newkey = new String(Base64.encode(encryptkey, Base64.DEFAULT));

		// 参数1 : rkey
		params.add(new NameValuePair("rkey", newkey));
		// 参数2 : sign
		String sign;
		// relationParams enter only the signature; they appear neither in the URL nor in the
		// encrypted payload, so the server must get them another way.
		if(!(relationParams == null || relationParams.isEmpty())){
			List temp = new ArrayList();
			temp.addAll(params);
			temp.addAll(relationParams);
			sign = signParams(temp);
		} else {
			sign = signParams(params);
		}
		List sdk = new ArrayList();
		sdk.add(new NameValuePair("sign", sign));
		// The encrypted payload is the sign first and then the request parameters, in list order.
		if(!(reqParams == null || reqParams.isEmpty())){
			sdk.addAll(reqParams);
		}

		// encrypted data : SDK
		byte[] encryptedData = encryptParams(sdk, key);

		String sdkParam = new String(Base64.encode(encryptedData, Base64.DEFAULT));
		StringBuilder sb = new StringBuilder();
		// The prefix is appended verbatim, so it must already end with "?" or "&"; e.g. params a=1
		// and b="" give prefix + "a=1&b=&rkey=…".
		sb.append(urlPrefix);
		int paraLen = params.size();
		for(int i = 0; i < paraLen; i++) {
			if(TextUtils.isEmpty(((NameValuePair)params.get(i)).value)) {
				sb.append(((NameValuePair) params.get(i)).name + "=");
			} else {
				sb.append(((NameValuePair) params.get(i)).name + "=" + URLEncoder.encode(((NameValuePair) params.get(i)).value));
			}
			if(i != paraLen - 1) {
				sb.append("&");
			}
		}
		result.add(new NameValuePair("url", sb.toString()));
		result.add(new NameValuePair("signid", sdkParam));
		return result;
	}

	/**
	 * 参数加密
	 * @param keyvalues
	 * @param key
	 * @return
	 */
	private static byte[] encryptParams(List keyvalues, String key) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keyvalues.size(); i++) {
			NameValuePair param = (NameValuePair) keyvalues.get(i);
			// Values are joined raw with no URL encoding; e.g. [sign=abc, x=1] gives
			// "sign=abc&x=1" before DES encryption.
			sb.append(param.name + "=" + param.value);
			// Skips the separator after the last pair, so there is no trailing "&".
			if (i == keyvalues.size() - 1) {
				continue;
			}
			sb.append("&");
		}
		String plain = sb.toString();
		return desEncrypt(plain.getBytes(), key.getBytes());
	}

	/**
	 * 显示软键盘
	 * @param context
	 * @param target
	 */
	public static void showSoftInput(Context context, View target) {
		InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			// SHOW_IMPLICIT asks for the keyboard as if the user had not explicitly requested it,
			// so a later HIDE_NOT_ALWAYS can dismiss it.
			manager.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
		}
	}


	/**
	 * Exact, case-sensitive entries scanned by isWeakPassword, and also used by randomVerifyCode.
	 */
	private static final String [] WEAK_PASSWORDS = {"", "", "", "", "", "", "",
			"", "", "", "", "", "", "123abc", "0123456", "0123456789",
			"", "", "", "", "", "", "123123", "123789", "", "",
			"123456", "1234560", "123465", "1234567", "12345678", "123456789", "1234567890", "", "",
			"", "", "", "", "", "", "", "", "456456", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "000000", "111111", "11111111", "", "666666", "888888", "abcdef", "abcabc", "abc123",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "123456abc", "abc123456", "", ""};

	/**特殊字符列表**/
	public static final String [] SPECIAL_CHARS = { "-", " ", "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "+", "=" };

	/**
	 * 判断密码是否是弱密码
	 * @param password
	 * @return
	 */
	public static boolean isWeakPassword(String password) {
		boolean weak = false;
		// Linear exact-match scan; a null password never matches, so it returns false.
		for (String strPwd : WEAK_PASSWORDS) {
			if(strPwd.equals(password)) {
				weak = true;
				break;
			}
		}
		return weak;
	}


	/**
	 * 对称加密字符串信息 使用DES算法
	 *
	 * @param src
	 *            需要加密的字符串
	 * @param key
	 *            加密的密钥
	 * @return 如果加密失败则返回空字符串, 否则返回按Base64编码得到的字符串形式的信息
	 */
	public static String encryptString(String src, String key) {
		String encoded = null;
		try {
			byte[] data = src.getBytes();
			byte[] keyBytes = key.getBytes();
			// desEncrypt returns null for empty input or a bad key, and Base64.encode then throws,
			// so those cases end in the catch and return "".
			byte[] encrypted = desEncrypt(data, keyBytes);
			encoded = new String(Base64.encode(encrypted, Base64.DEFAULT));
		} catch(Throwable e) {
			ErrorLogger.logException("Utils", "", e);
			encoded = "";
		}
		return encoded;
	}


	/**
	 * 添加快捷键
	 * @param textView
	 * @param s 要显示的文字
	 * @param span span
	 * @param showKeystart 显示快捷键文字开始索引
	 * @param showKeyrend 显示快捷键文字结束索引
	 * @param spanstart span文字开始索引
	 * @param spanrend span文字结束索引
	 */
	public static void setLinkText(TextView textView,SpannableString s,ClickableSpan span,int showKeystart,int showKeyrend,int spanstart,int spanrend){
		// The clickable range and the styled range are separate, so the underline and colour can
		// cover a different stretch than the click target.
		s.setSpan(span, spanstart, spanrend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new UnderlineSpan(), showKeystart, showKeyrend,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
		s.setSpan(new ForegroundColorSpan(Color.parseColor("")), showKeystart, showKeyrend,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(s);
		// Without LinkMovementMethod the ClickableSpan would be drawn but never receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 解密字符串
	 * @param ciphertext
	 * @param key
	 * @return
	 */
	public static String decryptBase64String(String ciphertext, String key) {
		String decoded = "";
		try {
			// Inverse of encryptString. Unlike decryptString it decodes with the platform default
			// charset and returns "" on any failure, not the input.
			byte[] data = ciphertext.getBytes();
			byte[] keyBytes = key.getBytes();
			byte[] unEncoded = Base64.decode(data, Base64.DEFAULT);
			byte[] decrypted = desDecrypt(unEncoded, keyBytes);
			decoded = new String(decrypted);
		} catch(Throwable e) {
			ErrorLogger.logException("Utils", "", e);
		}
		return decoded;
	}


	/**
	 * 安全移除JSONObject中包含的Key
	 * @param object
	 * @param key
	 */
	 public static void removeJsonKey(JSONObject object, String key){
		try {
			// Checking has first means a missing key is a no-op; a null object throws and is
			// logged.
			if (object.has(key)) {
				object.remove(key);
			}
		} catch (Exception e) {
			 ErrorLogger.logException("Utils", "checkRemoveFromeJSONObject error!", e);
		}
	 }

	/**
	 * 设置屏幕朝向
	 * @param isVideoLand
	 * @param activity
	 */
	 public static void setScreenOrientation(boolean isVideoLand,Activity activity){
		 // From API 9 the sensor variants let the screen follow the device between the two
		 // landscape or two portrait directions; older versions get a fixed orientation.
		 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
		 {
			 activity.setRequestedOrientation(isVideoLand?ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		 }else{
			 activity.setRequestedOrientation(isVideoLand?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 }
	 }

	/**
	 * 判断是否 MDpi(160)
	 * @param cxt
	 * @return
	 */
	public static boolean isDensityMdpi160(Context cxt){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		Activity activity = (Activity)cxt;
		activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Logger.log("LoginModule.", "Utils", "MDpi = "+mDisplayMetrics.densityDpi);
		// DENSITY_MEDIUM is the 160 dpi bucket; the context must be an Activity for the cast
		// above.
		if(mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 判断指定参数flag是否包含给定的flags字段
	 * @param flags
	 * @param mflags
	 * @return
	 */
	public static boolean hasFlag(int flags,int mflags){
		// True only when every bit of mflags is set in flags; e.g. 0b0110 with 0b0100 is true, and
		// mflags 0 is true for any flags.
		if((flags & mflags) == mflags){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 检查网络是否可用，如果不可用，则错误提示
	 * @param context
	 * @param msg
	 * @return
	 */
	public static boolean checkNetworkOrToast(Context context,String msg){
		boolean isConnected = isNetworkConnected(context);
		if (!isConnected) {
		try {
			// A failing toast is logged and does not change the returned connectivity result.
			ToastUtils.show(context, msg, Toast.LENGTH_SHORT);
		} catch (Exception e) {
			ErrorLogger.logException("Utils", "", e);
		}
	}
		return isConnected;
	}

	public static void closeCursor(Cursor cursor) {
		// An already closed cursor is skipped, and errors from close are printed, not thrown.
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static void closeDatabase(SQLiteDatabase db) {
		if (db != null) {
			try {
				// Errors from close are printed, not thrown, so callers can use this in cleanup
				// paths.
				db.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * 判断SIM卡是否就绪
	 * @param mContext
	 * @return
	 */
	public static boolean isSimReady(Context mContext) {
		boolean isReady = false;
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// No null check on the manager, and only SIM_STATE_READY counts; absent, locked or unknown
		// states return false.
		int simState = tm.getSimState();
		if (TelephonyManager.SIM_STATE_READY == simState) {
			Logger.log("LoginModule.", "Utils", "simState = " + simState);
			isReady = true;
		}
		return isReady;
	}

	public static String getPingIp(String URLorIP){
        String CMD = "/system/bin/ping";
        String IP = "";
        Process p = null;
        try {
            // 以参数数组执行，避免主机名被拆分成额外参数
            p = Runtime.getRuntime().exec(new String[] {CMD, "-c", "1", URLorIP});
            p.waitFor();

            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    p.getInputStream()));
            String line = "";
            // Takes the text between the first "(" and the first ")" on the first line having
            // both, e.g. "PING host (a.b.c.d) 56(84) bytes" yields "a.b.c.d"; if ")" comes before
            // "(", substring throws and the catch returns "".
            while ((line = buf.readLine()) != null) {
                int begin = line.indexOf("(");
                int end = line.indexOf(")");
                if (begin >= 0 && end >= 0) {
                    IP = line.substring(begin + 1, end);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("LoginModule.", "Utils", "getIPException:" + ex.getMessage());
        } finally {
            // 结束进程并关闭它的输入输出流
            if (p != null) {
                // Destroying the process also closes its streams, since the reader is never closed
                // directly.
                p.destroy();
            }
        }
        return IP;
    }

	/**
	 * 随机验证码
	 *
	 * @return String 生成的随机字符串，弱密码时返回空字符串
	 */
	private static final String VERIFYCODE_CHARSTORE = "abcdefghijkmnpqrstuvwxyz23456789";

	/**
	 * Six draws from 32 symbols give 32^6 possible codes. A code equal to a weak-password entry,
	 * e.g. "abcdef" or "888888", is replaced by "", so callers must handle an empty result.
	 */
	public static String randomVerifyCode() {
		String code = "";
		Random rn = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (int i = 0; i < 6; ++i) {
			index = rn.nextInt(VERIFYCODE_CHARSTORE.length());
			sb.append(VERIFYCODE_CHARSTORE.charAt(index));
		}

		code = sb.toString();
		if (isWeakPassword(code)) {
			code = "";
		}
		return code;
	}

	/** 生成短ID时使用的随机数源 */
	private static final java.util.Random random = new java.util.Random(
			System.currentTimeMillis());

	/**
	 * 生成10位的短ID
	 */
	public static String generateShortId() {
		String shortId = generateRandomHex();
		if (shortId != null && shortId.length() > 10) {
			shortId = shortId.substring(0, 10);
		}
		if (shortId == null) {
			// Adding 10^10 and taking the remainder again maps negative longs into 0–9999999999;
			// e.g. -5 becomes 9999999995.
			shortId = String.valueOf(
					(random.nextLong() % 10000000000L + 10000000000L)
							% 10000000000L);
		}
		for (int i = 0; i < 10 - shortId.length(); ++i) {
			shortId = "0" + shortId;
		}
		return shortId;
	}

	/**
	 * 生成随机UUID字符串
	 */
	public static String randomUuid() {
		// A random, version 4 UUID in its 36-character hyphenated form.
		return UUID.randomUUID().toString();
	}

	private static String generateRandomHex() {
		String hex = null;
		try {
			SecureRandom random = SecureRandom.getInstance("");
			// 16 random bytes become 32 hex characters; if the requested algorithm is unavailable,
			// the current time in milliseconds, as decimal digits, is used.
			byte[] randomBytes = new byte[16];
			random.nextBytes(randomBytes);
			hex = toHexString(randomBytes);
		} catch (NoSuchAlgorithmException e) {
			hex = Long.toString(System.currentTimeMillis());
		}
		return hex;
	}

	/**
	 * 获取设备的唯一标示
	 */
	public static String getDeviceIdentifier(Context context) {
		String id = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// Exceptions here, such as a SecurityException without phone-state permission, are
				// swallowed so the fallbacks run.
				id = telephonyManager.getDeviceId();
			}
		} catch (Exception e) {
		}
		// The order is telephony device ID, then Wi-Fi MAC, then the literal "default", so the
		// result is never null or empty.
		if (TextUtils.isEmpty(id)) {// 如果获取不到，尝试获取机器MAC地址为设备唯一标示
			id = getMacAddress(context);
		}
		if (TextUtils.isEmpty(id)) {
			id = "default";
		}
		return id;
	}

	private static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// Returns null when Wi-Fi is unavailable or any call throws.
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
		}
		return null;
	}
	public static String getPhoneNumber(Context context) {
		String phoneNumber;
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// No null check on the manager; a null line number returns null.
		String line1Number = telMgr.getLine1Number();
		if( line1Number == null ) {
			phoneNumber = null;
		} else {
			line1Number = line1Number.trim();
			// Non-digits are stripped; e.g. "+12 345 678 901 23" keeps "1234567890123".
			if (!isDigits(line1Number)) {
				// 只保留数字字符
				StringBuilder num = new StringBuilder();
				int length = line1Number.length();
				for (int i = length - 1; i >= 0; i--) {
					if (Character.isDigit(line1Number.charAt(i)))
						num.insert(0, line1Number.charAt(i));
				}
				line1Number = num.toString();
			}
			// Keeps the last 11 digits, so that example gives "34567890123"; fewer than 11 digits,
			// including an empty string, returns null.
			if (line1Number.length() >= 11) {
				phoneNumber = line1Number.substring(line1Number.length() - 11);
			} else {
				phoneNumber = null;
			}
		}
		return phoneNumber;
	}

	public static String getPlatformTag() {
		return SdkConfig.platformTag;
	}

	public static String getSdkCode() {
		return String.valueOf(SdkConfig.sdkCode);
	}

	public static boolean autoLogin(Context ctx) {
		// SdkConfig.preferAccessToken selects the refresh path; both paths need a saved token that
		// maps to a username.
		return SdkConfig.preferAccessToken ? loginByAccessToken(ctx)
				: reloginWithAuth(ctx);
	}

	public static boolean loginByAccessToken(Context context) {
		boolean succ = false;
		String lastToken = SessionStore.getAccessToken();

		if (!TextUtils.isEmpty(lastToken)) {
			// TokenStore is read with the current token as key, and after a refresh it is written
			// with the username as key.
			String username = TokenStore.getInstance(context).getValue(lastToken);
			if (!TextUtils.isEmpty(username)) {
				Intent sendIntent = new Intent();
				sendIntent.putExtra("login_type", LoginTypeProvider.getLoginType());
				ServerResult result = ServerRequest.request(context, sendIntent, null, username);

				if (result != null && result.json != null) {
					try {
						int errno = result.json.optInt("errno", -1);
						if (0 == errno) {
							// Missing data or accessinfo throws JSONException, which is swallowed
							// and leaves succ false.
							JSONObject dataJson = result.json.getJSONObject("data");
							JSONObject accessInfo = dataJson.getJSONObject("accessinfo");
							String newToken = accessInfo.optString("accessToken", "");
							// Both stores are updated only when a non-empty token comes back;
							// otherwise the old token stays.
							if (!TextUtils.isEmpty(newToken)) {
								SessionStore.setAccessToken(newToken);
								TokenStore.getInstance(context).putValue(username, newToken);
								succ = true;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}

		return succ;
	}

	private static boolean reloginWithAuth(Context ctx) {
		boolean succ = false;
		String lastToken = SessionStore.getAccessToken();

		if (!TextUtils.isEmpty(lastToken)) {
			String username = TokenStore.getInstance(ctx).getValue(lastToken);
			if (!TextUtils.isEmpty(username)) {
				// An empty auth URL skips the request and returns false.
				String authUrl = AuthUrlBuilder.build(ctx, null);
				Logger.log("LoginModule.", "Utils", "relogin auth url: ", authUrl);
				if (!TextUtils.isEmpty(authUrl)) {
					try {
						String authRes = HttpClient.request(ctx, authUrl, 3);
						Logger.log("LoginModule.", "Utils", "relogin auth res received");
						JSONObject authJson = new JSONObject(authRes);
						// Here the new token is read from access_token at the top level, unlike
						// the nested accessinfo.accessToken in loginByAccessToken.
						String newToken = authJson.optString("access_token", "");
						if (!TextUtils.isEmpty(newToken)) {
							SessionStore.setAccessToken(newToken);
							TokenStore.getInstance(ctx).putValue(username, newToken);
							succ = true;
						}
					} catch(Throwable e) {
						// Network and parse failures are logged as messages only, and the method
						// returns false.
						ErrorLogger.logMessage("Utils", e.getLocalizedMessage());
					}
				}
			}
		}

		return succ;
	}

	public static void startFloatService(Context context) {
		Logger.log("LoginModule.", "Utils", "logoutInFloatService Entry!");

		try {
			String pkgName = context.getPackageName();
			final String qihooWndSvcName = "com.qihoo.gamecenter.sdk.suspend.local.QLocalService";
			Logger.log("LoginModule.", "Utils", "start float window local service, package: ", pkgName);
			// The explicit component pins the service to the host app's own package, so an
			// implicit match cannot reach another app.
			Intent loginFloatIntent = new Intent(qihooWndSvcName);
			loginFloatIntent.setComponent(new ComponentName(pkgName,
					qihooWndSvcName));
			loginFloatIntent.putExtra("", "");
			loginFloatIntent.putExtra("", "");
			// The host package name is passed along so the service knows which app started it.
			loginFloatIntent.putExtra("loginPkgname", pkgName);
			context.startService(loginFloatIntent);
		} catch(Throwable e) {
			ErrorLogger.logException("Utils", "startFloatWndService Error!", e);
		}
	}

}
