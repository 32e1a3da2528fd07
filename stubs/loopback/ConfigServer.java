/*
 * Stands in for the SDK's config server of the floating icon: the menu items of each package, the
 * packages that show the icon (enabled) and the white-listed ones, and the icon's click reports. It
 * keeps what it is told (enable, whitelist, addItem, reports) and answers from that.
 */
package loopback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigServer implements LoopbackServer.Handler {

	private static final Set<String> enabled = new LinkedHashSet<String>();
	private static final Set<String> whitelisted = new LinkedHashSet<String>();
	/** Per package: its items, each {id, key, title, redpoint}. */
	private static final Map<String, List<JSONObject>> menus = new HashMap<String, List<JSONObject>>();
	/** Per event name and package: how many reports came. */
	private static final Map<String, Integer> reports = new HashMap<String, Integer>();
	private static int nextId = 1;

	private ConfigServer() {
	}

	/** Registers /float/ on the loopback server; gives its base URL. */
	public static String start() throws IOException {
		LoopbackServer.handle("/float/", new ConfigServer());
		return LoopbackServer.url();
	}

	public static synchronized void enable(String pkg, boolean on) {
		if (on) {
			enabled.add(pkg);
		} else {
			enabled.remove(pkg);
		}
	}

	public static synchronized void whitelist(String pkg) {
		whitelisted.add(pkg);
	}

	/** Adds an item to the package's menu; a new one shows its red point. */
	public static synchronized void addItem(String pkg, String key, String title, boolean isNew) throws Exception {
		List<JSONObject> items = menus.get(pkg);
		if (items == null) {
			items = new ArrayList<JSONObject>();
			menus.put(pkg, items);
		}
		items.add(new JSONObject().put("id", nextId++).put("key", key).put("title", title).put("redpoint", isNew));
	}

	public static synchronized int reports(String event, String pkg) {
		Integer n = reports.get(event + "|" + pkg);
		return n == null ? 0 : n;
	}

	@Override
	public synchronized String answer(String path, Map<String, String> params) throws Exception {
		if (path.equals("/float/enable")) {
			return new JSONObject().put("pkg", new JSONArray(enabled)).toString();
		}
		if (path.equals("/float/check")) {
			return new JSONObject().put("pkg", new JSONArray(whitelisted)).toString();
		}
		if (path.equals("/float/event")) {
			String key = params.get("name") + "|" + params.get("pkg");
			reports.put(key, reports(params.get("name"), params.get("pkg")) + 1);
			return "{}";
		}
		if (path.equals("/float/menu")) {
			List<JSONObject> items = menus.get(params.get("pkg"));
			JSONArray array = new JSONArray();
			boolean anyNew = false;
			for (int i = 0; items != null && i < items.size(); i++) {
				array.put(items.get(i));
				anyNew |= items.get(i).getBoolean("redpoint");
			}
			// the package's own red point: it has new items
			return new JSONObject().put("items", array).put("redpoint", anyNew).toString();
		}
		throw new IllegalArgumentException("no such path: " + path);
	}
}
