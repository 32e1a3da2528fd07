/*
 * Shows the floating game-center icon and its menu for the package currently on screen, through
 * one lazily created manager that holds the context, a main-looper handler, the menu view and two
 * static package sets. A request either goes to the menu view or, when a menu load is pending, the
 * current package is enabled, a context is set and menu items exist, builds the icon layout and
 * adds it to the window. getEnabledPkgs refills the enabled set by calling loaders on a limited
 * retry schedule, and loadPkgCache fills it from JSON kept in preferences. resetState undoes a
 * load by clearing the items, resetting the view and releasing the icon.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.RotateIconView;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.keylistener.HomeKeyObserver;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.layout.GameunionFloatingIconLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮图标管理类
 */
public final class FloatIconManager {

    /**
     * Shared by every caller through the static helpers; the whitelist only ever grows, while
     * enabled packages can be added and removed.
     */
    private static Set whiteListPkgs = new HashSet();
    private static Set enabledPkgs = new HashSet();
    /**
     * While this is null, loadAndShowMenu, loadPkgCache, refreshRedPoint and startIcon do nothing.
     */
    public Context context = null;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static FloatIconManager instance = null;
    public Handler handler = null;
    public FloatMenuView floatView;
    /**
     * reloadCount and lastReloadTime throttle the reloads that getEnabledPkgs starts.
     */
    int reloadCount = 0;
    long lastReloadTime = 0;

    /**
     * 是否已请求加载悬浮菜单
     */
    public boolean loadingMenu = false;
    /**
     * showMenu builds the icon only when this list is non-empty; resetState clears it and sets it
     * to null.
     */
    List menuItems = null;
    public FloatMenuCallback menuCallback = null;
    public List subMenus = null;

    private FloatIconManager() {
        // The handler keeps a reference to this manager, so messages posted to it call back into
        // this object on the main looper.
        handler = new MenuHandler(this);
        floatView = new FloatMenuView();
    }

    public static FloatIconManager getInstance() {
        if (instance == null) {
            instance = new FloatIconManager();
        }
        return instance;
    }

    public static void addWhitelistPkg(String pkg) {
        // Empty or null names are ignored, and a name already present is not added twice.
        if (TextUtils.isEmpty(pkg))
            return;
        if (!whiteListPkgs.contains(pkg)) {
            whiteListPkgs.add(pkg);
        }
    }

    public static boolean isWhitelistPkg(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return false;
        return whiteListPkgs.contains(pkg);
    }

    public static void addEnabledPkg(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return;
        if (!enabledPkgs.contains(pkg)) {
            enabledPkgs.add(pkg);
        }
    }

    /**
     * Removing a name that is not present is a no-op.
     */
    public static void removeEnabledPkg(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return;
        if (enabledPkgs.contains(pkg)) {
            enabledPkgs.remove(pkg);
        }
    }

    /**
     * 加载并显示菜单
     */
    final void loadAndShowMenu(FloatMenuRequest req) {
        // Without a context the request is dropped and loadingMenu keeps its old value.
        if (null != context) {
            // showMenu builds the icon only while this flag is true, and resetState clears it.
            loadingMenu = true;
            // 根据菜单的配置加载子菜单
            new FloatMenuLoader().load(context, req, new FloatMenuShowCallback(this));
        }
    }

    /**
     * Returns "" when there is no menu view, null when the view has no state, and otherwise the
     * package name held in that state.
     */
    public final String getCurrentPkg() {
        String pkg = "";
        if (floatView != null) {
            FloatMenuState state = floatView.state;
            pkg = state != null ? state.getPkgName() : null;
        }
        return pkg;
    }

    /**
     * @see FloatMenuView#load(FloatMenuRequest)
     */
    public final void showMenu(FloatMenuRequest req) {
        // Falls back to loading the request into the menu view when no load is pending, when the
        // current package is not enabled, or when there is no context. For example, with
        // loadingMenu false the request goes straight to floatView.load. Calling getEnabledPkgs
        // here may also start a reload.
        if (!loadingMenu || !getInstance().getEnabledPkgs().contains(getCurrentPkg()) || context == null) {
            if (req != null && floatView != null) {
            	floatView.load(req);
            }
            return;
        }
        if (menuItems != null && menuItems.size() > 0) {
            // This extra "更多" item becomes the icon's moreEntryItem and is not added to menuItems.
            FloatMenuItem item = new FloatMenuItem();
            item.title = "更多";
            item.isMore = true;
            FloatingIconManager iconManager = FloatingIconManager.getInstance(context);
            // Releases an icon that is already shown, so the window never holds two icon views.
            if (iconManager.baseView != null) {
                iconManager.release();
            }
            // 创建悬浮图标并添加到窗口
            synchronized (FloatingIconManager.class) {
                if (!ListUtils.isEmpty(menuItems)) {
                    GameLog.log("GameUnionFloatingIconMgr", "menu size=" + menuItems.size());
                    iconManager.menuItems = menuItems;
                    iconManager.listener = menuCallback;
                    iconManager.moreEntryItem = item;
                    // hideOffset is half the icon size, which is how far the icon may sit beyond
                    // the screen edge.
                    iconManager.hideOffset = DisplayUtils.getIconSize(iconManager.context) / 2;
                    DisplayMetrics metrics = iconManager.context.getResources().getDisplayMetrics();
                    if (iconManager.screenSize == null) {
                        iconManager.screenSize = new Point();
                    }
                    iconManager.screenSize.x = metrics.widthPixels;
                    iconManager.screenSize.y = metrics.heightPixels;
                    iconManager.windowManager = (WindowManager) iconManager.context.getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    iconManager.baseParams = FloatingIconManager.createLayoutParams();
                    iconManager.baseParams.width = iconManager.baseParams.height = DisplayUtils
                            .getLayoutSize(iconManager.context);
                    // For example, an icon size of 100 gives hideOffset 50 and minPos -50, so a
                    // first icon with no saved position starts at (-50, -50), half hidden at the
                    // top-left corner.
                    int minPos = 0 - iconManager.hideOffset;
                    if (iconManager.lastPosition == null) {
                        iconManager.baseParams.x = minPos;
                        iconManager.baseParams.y = minPos;
                    } else {
                        iconManager.baseParams.x = iconManager.lastPosition.x;
                        iconManager.baseParams.y = iconManager.lastPosition.y;
                    }
                    // A saved position outside the range [minPos, screen size] on either axis
                    // resets to minPos. For example, x = 2000 on a 1080-pixel-wide screen becomes
                    // -50.
                    if (iconManager.baseParams.x < minPos || iconManager.baseParams.x > iconManager.screenSize.x) {
                        iconManager.baseParams.x = minPos;
                    }
                    if (iconManager.baseParams.y < minPos || iconManager.baseParams.y > iconManager.screenSize.y) {
                        iconManager.baseParams.y = minPos;
                    }
                    // The timer is created only once and then kept; it runs the task after one
                    // second and then every 30 ms.
                    if (iconManager.timerTask == null) {
                        iconManager.timerTask = new IconTimerTask(iconManager);
                    }
                    if (iconManager.timer == null) {
                        iconManager.timer = new Timer();
                        iconManager.timer.schedule(iconManager.timerTask, 1000L, 30L);
                    }
                    iconManager.baseView = new GameunionFloatingIconLayout(iconManager.context);
                    iconManager.iconView = iconManager.baseView.findViewById(FloatResIds.touchArea);
                    iconManager.rotateIcon = iconManager.baseView.findViewById(FloatResIds.rotateIcon);
                    RotateIconView rotateIcon = iconManager.rotateIcon;
                    // The four frames are loaded only when the view has none yet.
                    if (rotateIcon.frames == null) {
                        rotateIcon.frames = new Bitmap[4];
                        rotateIcon.loadFrame(rotateIcon.frames, 0, 67108906);
                        rotateIcon.loadFrame(rotateIcon.frames, 1, 67108907);
                        rotateIcon.loadFrame(rotateIcon.frames, 2, 67108908);
                        rotateIcon.loadFrame(rotateIcon.frames, 3, 67108909);
                    }
                    iconManager.stopRotateAnimation();
                    if (iconManager.baseView != null) {
                        iconManager.iconImage = iconManager.baseView.findViewById(FloatResIds.indicator);
                        iconManager.redPointView = iconManager.baseView
                                .findViewById(FloatResIds.extraIndicator);
                    }
                    // The red point is refreshed for the current package before the view is added
                    // to the window.
                    iconManager.refreshRedPoint(getInstance().getCurrentPkg());
                    if (iconManager.screenSize == null) {
                        iconManager.screenSize = new Point();
                    }
                    if (iconManager.baseParams == null) {
                        iconManager.baseParams = FloatingIconManager.createLayoutParams();
                    }
                    // 根据图标所在的半屏记录停靠的一侧
                    if (iconManager.baseParams.x <= iconManager.screenSize.x / 2) {
                        iconManager.state = 11;
                    } else {
                        iconManager.state = 12;
                    }
                    // The view is added only after its size, position, side and child views are
                    // set; the Home-key observer is registered after that.
                    iconManager.windowManager.addView(iconManager.baseView, iconManager.baseParams);
                    iconManager.homeKeyObserver = new HomeKeyObserver(iconManager.context);
                    iconManager.homeKeyObserver.register();
                    if (iconManager.iconView != null) {
                        // The icon manager itself handles touches on the icon area.
                        iconManager.iconView.setOnTouchListener(iconManager);
                    }
                }
            }
            if (floatView != null) {
                FloatMenuState state = floatView.state;
                if (state != null) {
                    // The menu is marked shown only when the request names the same non-empty
                    // package as the current menu state.
                    if (req != null && !TextUtils.isEmpty(req.pkgName) && req.pkgName.equals(state.pkgName)) {
                        state.menuShown = true;
                    }
                }
            }
        } else {
            if (req != null && floatView != null)
                floatView.load(req);
        }
    }

    /**
     * While the enabled set is empty, the first three calls each start a reload. After that, a new
     * round is allowed only once 5000 * 60 * 12 = 3,600,000 ms (one hour) have passed since the
     * last reload. While the set is non-empty, the enable list is reloaded every 12 * 60 * 60 *
     * 1000 = 43,200,000 ms. Because lastReloadTime starts at 0, the first call with a non-empty
     * set reloads at once.
     */
    public final Set getEnabledPkgs() {
        if (enabledPkgs.size() == 0) {
            // The config loads in the background; this call answers with the set as it is now.
            if (reloadCount < 3) {
                reloadConfig();
                GameLog.log("QAppCheck", "reload  appEnableList.");
                reloadCount++;
                lastReloadTime = System.currentTimeMillis();
            } else {
                if ((System.currentTimeMillis() - lastReloadTime) >= 5000 * 60 * 12) {
                    // With lastReloadTime at 0, the next call that finds the set empty starts a
                    // reload immediately.
                    lastReloadTime = 0;
                    reloadCount = 0;
                }
            }
        } else {
            if ((System.currentTimeMillis() - lastReloadTime) >= 12 * 60 * 60 * 1000L) {
                AppEnableLoader.load(context);
                reloadCount = 0;
                lastReloadTime = System.currentTimeMillis();
            }
        }
        return enabledPkgs;
    }

    public final void requestMenuLoad(FloatMenuRequest req) {
        if (floatView != null)
        	floatView.load(req);
    }

    /**
     * Runs the three loaders in this order with the current context.
     */
    public final void reloadConfig() {
        AppCheckLoader.load(context);
        
        AppCheckCacheLoader.load(context);
        
        AppEnableLoader.load(context);
    }

    /**
     * Expects JSON such as {"pkg":["a","b"]} and adds each string to the enabled set without
     * removing any name. On malformed JSON the error is printed and any names read before the
     * error stay in the set.
     */
    public final void loadPkgCache() {
        if (context == null) {
            return;
        }
        String conString = FloatSdkPrefs.getFloatShowFlag(context);
        if (!TextUtils.isEmpty(conString)) {
            try {
                // 存储了游戏包名列表的key
                GameLog.log("QAppCheck", "conString");
                JSONObject js = new JSONObject(conString);
                if (js.has("pkg")) {
                    JSONArray array = js.getJSONArray("pkg");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            String pg = array.getString(i);
                            enabledPkgs.add(pg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void refreshRedPoint(String pkg) {
        if (context != null) {
            FloatingIconManager.getInstance(context).refreshRedPoint(pkg);
        }
    }

    /**
     * Clears the pending-load flag and the items first, then resets the menu view, and releases
     * the icon last.
     */
    public final void resetState() {
        loadingMenu = false;
        if (menuItems != null) {
            menuItems.clear();
        }
        menuItems = null;
        if (floatView != null)
        	floatView.reset();
        FloatingIconManager.getInstance(context).release();
    }

    private boolean firstRun = true;

    /**
     * Only refreshes the red points of an existing icon; it does not create one.
     */
    public final void startIcon() {
        if (context != null) {
            FloatingIconManager.getInstance(context).updateRedPoints();
        }

    }

}
