package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从配置服务器加载悬浮菜单项
 */
final class FloatMenuLoader implements Runnable {

	interface Callback {
		void onMenuLoaded(FloatMenuRequest req, List items);
	}

	/** The config requests run one after another, so the package lists asked for first are in before the menu. */
	static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private Context context;
	private FloatMenuRequest req;
	private Callback callback;
	private List items;

	void load(Context context, FloatMenuRequest req, Callback callback) {
		this.context = context;
		this.req = req;
		this.callback = callback;
		WORKER.execute(this);
	}

	@Override
	public void run() {
		if (items != null) {
			// second pass, on the main thread
			callback.onMenuLoaded(req, items);
			return;
		}
		try {
			JSONObject js = new JSONObject(get("/float/menu", "pkg", req.pkgName, "qid", req.qid));
			JSONArray array = js.getJSONArray("items");
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				FloatMenuItem item = new FloatMenuItem();
				item.title = o.getString("title");
				MenuItemData data = new MenuItemData();
				data.id = o.getInt("id");
				data.key = o.getString("key");
				item.extra = data;
				if (o.optBoolean("redpoint")) {
					// the first five items are in the menu, the rest in the more menu
					MenuItemHolder.setFlag(context, data, i >= 5, true);
				}
				list.add(item);
			}
			if (js.optBoolean("redpoint")) {
				FloatSdkPrefs.setRedPointFlag(context, req.pkgName, true);
			}
			items = list;
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(this);
			}
		} catch (Exception e) {
			GameLog.log("QAppCheck", e);
		}
	}

	/** GET SdkConfig.serverUrl + path with the given name, value pairs; the answer's body. */
	static String get(String path, String... params) throws Exception {
		StringBuilder url = new StringBuilder(SdkConfig.serverUrl).append(path);
		for (int i = 0; i + 1 < params.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		String answer = HttpClient.request(null, url.toString(), 1);
		if (answer == null) {
			throw new IOException("no answer: " + url);
		}
		return answer;
	}

	/** The packages of an answer {"pkg":[...]}, the form the float-show flag keeps too. */
	static List pkgs(String json) throws Exception {
		List list = new ArrayList();
		JSONArray array = new JSONObject(json).optJSONArray("pkg");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
