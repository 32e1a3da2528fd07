/*
 * Runs a draggable floating icon in a system-alert window, with optional horizontal menus beside
 * it. The public int `state` ties it together: onTouch turns raw touches into clicks, drags and
 * edge flings and writes new state codes. checkIdle, hideToEdge, showFromEdge, moveToEdge,
 * showMenu and collapseMenu each act only when `state` holds the codes they handle, so they must
 * be called again and again to move the icon from one phase to the next. Window geometry lives in
 * `baseParams`, `menuParams`, `moreMenuParams`, `screenSize` and `hideOffset`, which all of these
 * methods read and write. release() removes the windows and clears most fields but keeps `state`,
 * the listeners and the menu items.
 */
package com.qihoo.gamecenter.sdk.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.MenuIconManager;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.MoreMenuIconManager;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.RotateIconView;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.keylistener.HomeKeyObserver;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.layout.GameunionFloatingIconMenu;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.layout.GameunionFloatingIconMoreMenu;
import com.qihoo.gamecenter.sdk.suspend.remote.QRemoteService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the touch listener itself, so the object that holds the state code also interprets
 * every gesture on the icon.
 */
@SuppressLint("HandlerLeak")
public class FloatingIconManager implements View.OnTouchListener {
    /**
     * Single shared instance, created by the first getInstance call that passes a non-null
     * context; release() does not clear it.
     */
    private static volatile FloatingIconManager instance = null;

    /**
     * Screen size in pixels, with x as width and y as height; used to clamp drags and to place
     * windows against the right or bottom edge. It is set to null by release().
     */
    public Point screenSize = new Point();

    /**
     * Pixels the window may overhang past a side edge. The left docked x is -hideOffset and the
     * right docked x is screenW - width + hideOffset; e.g. screen 1080, width 150, offset 10 gives
     * -10 and 940.
     */
    public int hideOffset = 0;

    /**
     * Context passed to the first getInstance call; used to inflate menu layouts and to read
     * preferences.
     */
    public Context context;

    public WindowManager windowManager;

    /**
     * Root window view of the icon, placed through baseParams; moving the icon means changing
     * baseParams.x/y and calling updateViewLayout.
     */
    public View baseView;

    public WindowManager.LayoutParams baseParams;

    /**
     * Receives numeric events from notifyListener: 1 when a click opens the menu, 2 when a click
     * or hideMenu closes it, 3 when checkIdle closes it after inactivity.
     */
    public FloatingIconListener listener;

    /**
     * Handed to both menu managers so that item clicks in either menu go to one handler.
     */
    FloatingIconListener itemListener = new DefaultIconListener(this);

    /**
     * Raw list of menu entries. Null or empty disables every menu transition through hasMenuItems,
     * and more than five entries enables the "more" menu.
     */
    public List menuItems = null;

    /**
     * Icon view inside baseView; animations run on it, and its size sets the menu height and the
     * base menu width.
     */
    public View iconView;

    /**
     * Image whose alpha setIconAlpha fades; it is not cleared by release().
     */
    public ImageView iconImage;

    /**
     * Red dot on the icon; refreshRedPoint shows it from a stored flag and updateRedPoints always
     * hides it.
     */
    public ImageView redPointView;

    /**
     * Last window position, captured by release() from baseParams before they are dropped;
     * release() never clears it.
     */
    public Point lastPosition = null;

    // 11/12 靠左/右，21/22 隐藏到边缘，31/32 从边缘弹出，40 拖动，51/52 菜单展开，61/62 菜单收起
    public int state = 11;

    /**
     * Spinning indicator made visible while dragging (state 40) and hidden on touch up by
     * stopRotateAnimation.
     */
    public RotateIconView rotateIcon;
    /**
     * Start of the current docked-idle period in milliseconds; 0 means unset, and checkIdle then
     * starts it at the current time.
     */
    long idleStartTime = 0;
    // 菜单相关view
    View menuView;
    /**
     * Window parameters of the main menu, created lazily by showMenu; showMoreMenu also reads them
     * to place the second menu, so it needs them to exist.
     */
    WindowManager.LayoutParams menuParams;
    /**
     * Layout inside menuView that holds the item holders, the more button and the expand and
     * collapse animation flags.
     */
    MenuIconManager menuManager;
    /**
     * Second menu window, created on the first showMoreMenu call and placed above or below the
     * main menu.
     */
    View moreMenuView;
    WindowManager.LayoutParams moreMenuParams;
    MoreMenuIconManager moreMenuManager;
    /**
     * Set and refreshed next to idleStartTime in checkIdle and zeroed by release().
     */
    long hideStartTime = 0;
    // 菜单自动收起的计时起点
    long lastMenuTime = 0;
    // 记录滑动赛真边动画是否处于动画中
    boolean edgeAnimating = false;
    /**
     * While true, showFromEdge does nothing. It starts true and release() sets it back to true, so
     * resetSliding must run before a reveal can happen.
     */
    boolean sliding = true;
    /**
     * Time of ACTION_DOWN in milliseconds; isClick and isFlingEdge measure the gesture duration
     * from it. Zeroed on up or cancel.
     */
    private long touchDownTime = 0;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; the object is reused for every gesture
     * and zeroed at its end.
     */
    private TouchPoint downPos = new TouchPoint();
    /**
     * Latest raw finger position, updated on every move, up and cancel event.
     */
    private TouchPoint movePos = new TouchPoint();

    /**
     * Cancelled and set to null in release().
     */
    public Timer timer = null;

    public TimerTask timerTask = null;

    /**
     * Unregistered and set to null in release(); errors during unregister are printed and ignored.
     */
    HomeKeyObserver homeKeyObserver = null;

    /**
     * Entry bound to the main menu's "more" slot; it is used only when there are more than five
     * items.
     */
    public FloatMenuItem moreEntryItem = null;

    /**
     * Passed to the main menu manager and to the holder of its "more" entry.
     */
    FloatingIconListener menuListener = new MenuActionListener(this);

    Handler handler = new FloatHandler(this);

    /**
     * True while moveToEdge is still stepping the window toward a side. Clicks on touch up are
     * ignored while it is set, and showMenu waits for it to clear.
     */
    boolean edgeMoving = false;

    /**
     * Target alpha of the last fade. setIconAlpha skips a value equal to it, so checkIdle can ask
     * for 0.5 on every tick without restarting the fade.
     */
    private float alpha = 1.0f;

    /**
     * Private: instances come only from getInstance, and the constructor only stores the context.
     */
    private FloatingIconManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the existing instance no matter which context is passed. With no instance yet, a
     * non-null context creates one and a null context returns null.
     */
    public static FloatingIconManager getInstance(Context context) {
        if (null != instance) {
            return instance;
        }
        if (context != null) {
            if (null == instance) {
                instance = new FloatingIconManager(context);
            }
            return instance;
        }
        return null;
    }

    /**
     * Fades iconImage from the stored alpha to `value` over 300 ms; fillAfter keeps the final
     * alpha after the animation ends. Example: checkIdle passes 0.5 after 2 s idle, fading 1.0 to
     * 0.5; later calls with 0.5 do nothing.
     */
    private void setIconAlpha(float value) {
        if (iconImage != null && alpha != value) {
            // 首先清空Animation
            iconImage.clearAnimation();
            // 其次开始alpha动画
            Animation alphaAnimation = new AlphaAnimation(alpha, value);
            // The target is stored before the animation runs, so a call made during the fade
            // compares against where the fade is heading, not against a mid-fade value.
            alpha = value;
            alphaAnimation.setDuration(300);

            AnimationSet set = new AnimationSet(false);
            set.addAnimation(alphaAnimation);
            set.setFillAfter(true);
            set.setAnimationListener(new AlphaAnimListener(this));
            iconImage.startAnimation(set);
        }
    }

    /**
     * Forwards an event code to the listener; if no listener is set, the event is dropped.
     */
    private void notifyListener(int event) {
        if (listener != null) {
            listener.onAction(event);
        }
    }

    /**
     * Decides whether a gesture is an edge fling, possibly changing state. In 21/22 any motion
     * further toward the hidden side counts, so it is not taken as a drag. In 11/12 the finger
     * must move at least 10 px toward the docked side within 700 ms; then state becomes 21/22 and
     * edgeAnimating is cleared so hideToEdge can start. Example: state 11, down x=300, x=250 after
     * 400 ms gives cutX 50, leftward, so state 21 and true. The same drift after 800 ms gives
     * false.
     */
    private boolean isFlingEdge(long downTime, TouchPoint downPos, TouchPoint upPos) {
        boolean isEdge = false;
        if (state == 21 || state == 22) {
            if (state == 21) {
                if (upPos.x < downPos.x) {
                    isEdge = true;
                }
            } else {
                if (upPos.x > downPos.x) {
                    isEdge = true;
                }
            }
        } else if (state == 11 || state == 12) {
            long cutTime = System.currentTimeMillis() - downTime;
            float cutX = Math.abs(upPos.x - downPos.x);
            if (cutX < 10) { // X轴滑动过短
                isEdge = false;
            } else if (state == 11) {
                if (upPos.x >= downPos.x) {
                    isEdge = false;// 方向不一致
                } else if (cutTime <= 700) {
                    isEdge = true;
                    edgeAnimating = false;
                    state = 21;
                }
            } else {
                if (upPos.x <= downPos.x) {
                    isEdge = false;// 方向不一致
                } else if (cutTime <= 700) {
                    isEdge = true;
                    edgeAnimating = false;
                    state = 22;
                }
            }
            if (isEdge == true) {
                GameLog.d("GameUnionFloatingIconMgr", "cutTime=" + String.valueOf(cutTime) + " cutX=" + String.valueOf(cutX));
            }
        }
        return isEdge;
    }

    // 判断变边状态下是否进行滑动，动画
    private boolean isSlideEdge(TouchPoint downPos, TouchPoint upPos) {
        // Decides whether a gesture pulls a hidden icon back out. States 31/32 always count, so
        // the rest of the gesture keeps being ignored as a drag. In 21 a rightward motion
        // (leftward in 22) sets 31/32 so showFromEdge runs. onTouch calls isFlingEdge first, so
        // motion toward the edge is already taken before this runs.
        boolean isEdge = false;
        if (state == 31 || state == 32) {
            isEdge = true;
        } else if (state == 21 || state == 22) {
            if (state == 21) {
                if (upPos.x <= downPos.x) {
                    isEdge = false;// 方向不一致
                } else {
                    state = 31;
                    isEdge = true;
                }
            } else {
                if (upPos.x >= downPos.x) {
                    isEdge = false;// 方向不一致
                } else {
                    state = 32;
                    isEdge = true;
                }
            }
        }
        return isEdge;
    }

    /**
     * Builds parameters for a full-screen-size overlay that takes no focus and lets touches
     * outside it reach the app below. Callers overwrite width, height, x and y. The format
     * argument given here is replaced by RGBA_8888 below.
     */
    public static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams baseParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // TOP|LEFT makes x and y absolute offsets from the screen's top-left corner, which every
        // position calculation in this class assumes.
        baseParams.gravity = Gravity.TOP | Gravity.LEFT;
        baseParams.x = 0;
        baseParams.y = 0;
        baseParams.format = PixelFormat.RGBA_8888;
        return baseParams;
    }

    /**
     * A gesture is a click only if it lasted at most 200 ms and moved at most 10 px on each axis.
     * Example: down (100,100), up (105,98) after 150 ms is a click; the same points after 250 ms
     * are not. During ACTION_MOVE this also makes small early moves ignored instead of dragged.
     */
    private static boolean isClick(long downTime, TouchPoint downPos, TouchPoint upPos) {
        long cutTime = System.currentTimeMillis() - downTime;
        float cutX = Math.abs(upPos.x - downPos.x);
        float cutY = Math.abs(upPos.y - downPos.y);
        GameLog.d("GameUnionFloatingIconMgr", "cutTime=" + String.valueOf(cutTime) + " cutX=" + String.valueOf(cutX) + " cutY" + String.valueOf(cutY));

        if (cutTime <= 200 && cutX <= 10 && cutY <= 10) {
            GameLog.d("GameUnionFloatingIconMgr", "mMoveAction = ACTION_CLICK");
            return true;
        }
        return false;
    }

    // 显示“更多”菜单
    void showMoreMenu() {
        // Opening the more menu counts as menu activity, so checkIdle restarts its 10-second
        // auto-collapse countdown.
        lastMenuTime = System.currentTimeMillis();
        // menuParams must exist, so showMenu has to have created the main menu first; otherwise
        // nothing happens.
        if (windowManager != null && screenSize != null && menuParams != null) {
            // The window is built and added only once; later calls reuse it and only reposition
            // and show it.
            if (iconView != null && moreMenuParams == null && moreMenuView == null) {
                moreMenuParams = createLayoutParams();
                moreMenuView = new GameunionFloatingIconMoreMenu(context);
                moreMenuManager = moreMenuView.findViewById(FloatViewIds.menuLayout);
                moreMenuManager.setVisibility(View.GONE);
                moreMenuManager.itemListener = itemListener;
                moreMenuManager.iconManager = this;
                // The five slots are initialised only when the list has more than five entries;
                // each initItem call gets the whole list and a slot index.
                if (!ListUtils.isEmpty(menuItems) && menuItems.size() > 5) {
                    moreMenuManager.initItem(moreMenuManager, 0, FloatViewIds.item0, menuItems);
                    moreMenuManager.initItem(moreMenuManager, 1, FloatViewIds.item1, menuItems);
                    moreMenuManager.initItem(moreMenuManager, 2, FloatViewIds.item2, menuItems);
                    moreMenuManager.initItem(moreMenuManager, 3, FloatViewIds.item3, menuItems);
                    moreMenuManager.initItem(moreMenuManager, 4, FloatViewIds.item4, menuItems);
                    moreMenuManager.moreButton = moreMenuManager.findViewById(FloatViewIds.moreButton);
                    moreMenuManager.moreButton.setOnClickListener(new MoreMenuButtonListener(moreMenuManager));
                }
                // Starts from the main menu's size; the width is recalculated below once the items
                // are known.
                moreMenuParams.width = menuParams.width;
                moreMenuParams.height = menuParams.height;
                windowManager.addView(moreMenuView, moreMenuParams);
            }
            // Skipped while already visible, so repeated calls do not restart the opening
            // animation.
            if (moreMenuManager != null && moreMenuManager.getVisibility() != View.VISIBLE) {
                int height = iconView.getHeight();
                int width = iconView.getWidth();
                int itemsWidth;
                if (ListUtils.isEmpty(moreMenuManager.items)) {
                    itemsWidth = 0;
                } else {
                    if (moreMenuManager.itemSize == 0) {
                        moreMenuManager.itemSize = FloatSizeUtils.getItemSize(moreMenuManager.context);
                    }
                    moreMenuManager.iconHeight = height;
                    moreMenuManager.iconWidth = width;
                    // Width reserves one itemSize slot more than the item count, plus the icon.
                    // Example: 5 items, itemSize 100, icon width 150 gives (5+1)*100+150 = 750.
                    itemsWidth = (moreMenuManager.items.size() + 1) * moreMenuManager.itemSize;
                }
                moreMenuParams.width = itemsWidth + iconView.getWidth();
                moreMenuParams.x = menuParams.x;
                // 下方空间不足时显示在菜单上方
                if (menuParams.y + menuParams.height * 2 > screenSize.y) {
                    moreMenuParams.y = menuParams.y - menuParams.height;
                } else {
                    moreMenuParams.y = menuParams.y + menuParams.height;
                }
                // On the right side, the right edge is aligned with the screen edge plus the
                // overhang. Example: screen 1080, width 750, hideOffset 10 gives x=340.
                if (state == 52 || state == 12) {
                    moreMenuParams.x = screenSize.x - moreMenuParams.width + hideOffset;
                }
                moreMenuView.setVisibility(View.VISIBLE);
                windowManager.updateViewLayout(moreMenuView, moreMenuParams);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = 0;
                params.topMargin = 0;
                moreMenuManager.setLayoutParams(params);
                moreMenuManager.setState(state);
                // State 51 (menu opened from the left) slides in from the left; every other state
                // uses the right-hand animation.
                if (state == 51) {
                    moreMenuManager.animateFromLeft();
                } else {
                    moreMenuManager.animateFromRight();
                }
            }
        }
    }

    // 定时检查：空闲时变暗、隐藏到边缘，菜单长时间无操作时收起
    void checkIdle() {
        // A zero timestamp means first call or just after release(); each is started at the
        // current time rather than counted from the epoch.
        if (idleStartTime == 0) {
            idleStartTime = System.currentTimeMillis();
        }
        if (lastMenuTime == 0) {
            lastMenuTime = System.currentTimeMillis();
        }
        if (hideStartTime == 0) {
            hideStartTime = System.currentTimeMillis();
        }
        // In any state other than docked, both idle timers restart, so the dim and hide countdown
        // only covers time spent docked.
        if (state != 11 && state != 12) {
            idleStartTime = System.currentTimeMillis();
            hideStartTime = System.currentTimeMillis();
        } else {
            long now = System.currentTimeMillis();
            // After 15 s docked the icon is marked to hide (21/22), and edgeAnimating is cleared
            // so hideToEdge can run. Dimming applies from 2 s. Both checks use the same start
            // time, so past 15 s both happen on the same call.
            if (now - idleStartTime >= 15000) {
                edgeAnimating = false;
                if (state == 11) {
                    state = 21;
                } else if (state == 12) {
                    state = 22;
                }
            }
            if (now - idleStartTime >= 2000) {
                setIconAlpha(0.5f);
            }
        }
        // The menu countdown restarts whenever the menu is not open or there are no items. After
        // 10 s open without a restart, it moves to 61/62 and sends event 3 so collapseMenu closes
        // it.
        if ((state != 51 && state != 52) || !hasMenuItems()) {
            lastMenuTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastMenuTime >= 10000) {
            if (state == 51) {
                state = 61;
                notifyListener(3);
            } else if (state == 52) {
                state = 62;
                notifyListener(3);
            }
        }
    }

    // 旋转并平移隐藏到边缘
    void hideToEdge() {
        // Runs only in the hide states, once per hide: edgeAnimating stays true until something
        // clears it, which checkIdle and isFlingEdge do when they set 21/22 again.
        if ((state == 21 || state == 22) && !edgeAnimating && iconView != null && baseParams != null && screenSize != null
                && windowManager != null && baseView != null) {
            // Restores full opacity so the hide animation is not drawn dimmed.
            setIconAlpha(1.0f);
            edgeAnimating = true;
            iconView.clearAnimation();
            float degrees;
            int offsetX;
            if (state == 21) {
                // The window itself stays put; the icon is moved by its own width toward the edge
                // while spinning two full turns in 400 ms. fillAfter keeps it displaced, which is
                // what keeps it hidden.
                offsetX = 0 - iconView.getWidth();
                degrees = -720.0f;
            } else {
                offsetX = iconView.getWidth();
                degrees = 720.0f;
            }
            Animation rotateAnimation = new RotateAnimation(0.0f, degrees, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(400);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, offsetX, 0.0f, 0.0f);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setDuration(400);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(rotateAnimation);
            set.addAnimation(translateAnimation);
            set.setFillAfter(true);
            set.setAnimationListener(new EdgeHideAnimListener(this));
            iconView.startAnimation(set);
        }
    }

    /**
     * Same result as !ListUtils.isEmpty(menuItems); gates every menu open, close and collapse.
     */
    final boolean hasMenuItems() {
        if (!ListUtils.isEmpty(menuItems)) {
            return true;
        }
        return false;
    }

    // 从边缘旋转弹出
    void showFromEdge() {
        // Runs once per reveal: sliding is set here and is cleared again only through
        // resetSliding. It reads iconView, baseView and baseParams without null checks, so those
        // must still exist.
        if ((state == 31 || state == 32) && !sliding) {
            setIconAlpha(1.0f);
            sliding = true;
            iconView.clearAnimation();
            int width = baseView.getWidth();
            int screenW = screenSize.x;
            // The part of the window left showing is width*0.2857143, truncated; e.g. width 140
            // gives 40 px.
            int visibleW = (int) (width * 0.2857143f);
            if (state == 31) {
                // Snaps the window to the exact docked x for its side before the icon animates
                // out.
                baseParams.x = 0 - hideOffset;
            } else {
                baseParams.x = screenW - width + hideOffset;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconView.getWidth(), iconView.getHeight());
            params.gravity = Gravity.TOP | Gravity.LEFT;
            if (state == 31) {
                // Shifts the icon inside the window so only visibleW pixels remain inside it.
                // Example for 31 with width 140: leftMargin -100, then the translate of +100 below
                // brings it back with an overshoot while it turns from 180 to 360 degrees over 500
                // ms.
                params.leftMargin = 0 - (width - visibleW);
            } else {
                params.leftMargin = width - visibleW;
            }
            iconView.setLayoutParams(params);
            windowManager.updateViewLayout(baseView, baseParams);
            float fromDegrees;
            float toDegrees;
            int offsetX;
            if (state == 31) {
                fromDegrees = 180.0f;
                toDegrees = 360.0f;
                offsetX = width - visibleW;
            } else {
                fromDegrees = -180.0f;
                toDegrees = -360.0f;
                offsetX = 0 - (width - visibleW);
            }
            Animation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, offsetX, 0.0f, 0.0f);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            translateAnimation.setDuration(500);
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(rotateAnimation);
            set.addAnimation(translateAnimation);
            set.setFillAfter(true);
            set.setAnimationListener(new EdgeShowAnimListener(this, params));
            iconView.startAnimation(set);
        }
    }

    // 每次向边缘移动20像素，直到贴边
    void moveToEdge() {
        // Outside the docked states there is nothing to move, so the flag is just cleared.
        if (state != 11 && state != 12) {
            edgeMoving = false;
        } else if (baseParams != null && screenSize != null && windowManager != null && baseView != null) {
            int width = baseView.getWidth();
            int screenW = screenSize.x;
            // Exact docked x on each side; the window stops only when x equals one of these.
            int leftX = 0 - hideOffset;
            int rightX = screenW - width + hideOffset;
            // Already docked: the flag is cleared so clicks and showMenu work again.
            if (baseParams.x == leftX) {
                edgeMoving = false;
            } else if (baseParams.x == rightX) {
                edgeMoving = false;
            } else {
                edgeMoving = true;
                GameLog.d("GameUnionFloatingIconMgr", "doEdgeAnimation");
                // Moves 20 px per call, clamped to the target. Example: state 11, hideOffset 10,
                // x=55 goes 35, 15, -5, then -10, and the fifth call finds it docked and clears
                // edgeMoving.
                switch (state) {
                    case 11:
                        baseParams.x -= 20;
                        if (baseParams.x < leftX) {
                            baseParams.x = leftX;
                        }
                        break;
                    case 12:
                        baseParams.x += 20;
                        if (baseParams.x > rightX) {
                            baseParams.x = rightX;
                        }
                        break;
                    default:
                        break;
                }
                windowManager.updateViewLayout(baseView, baseParams);
            }
        } else {
            edgeMoving = false;
        }
    }

    // 创建并展开菜单
    void showMenu() {
        // Runs only after moveToEdge has finished, in an open state (51/52), and with items
        // present.
        if (!edgeMoving && (state == 51 || state == 52) && hasMenuItems() && baseParams != null && windowManager != null
                && iconView != null && screenSize != null) {
            // The first call builds the window and sizes it from the items; later calls only make
            // the existing view visible again.
            if (iconView != null && menuParams == null && menuView == null) {
                menuParams = createLayoutParams();
                menuView = new GameunionFloatingIconMenu(context);
                menuManager = menuView.findViewById(FloatViewIds.menuLayout);
                menuManager.setVisibility(View.GONE);
                menuManager.itemListener = itemListener;
                menuManager.menuListener = menuListener;
                menuManager.iconManager = this;
                if (!ListUtils.isEmpty(menuItems)) {
                    // The "more" entry is bound only when there are more than five items and a
                    // moreEntryItem is set.
                    menuManager.hasMore = menuItems.size() > 5;
                    menuManager.moreEntryItem = moreEntryItem;
                    // The five slots receive the whole list and their index.
                    menuManager.initItem(menuManager, 0, FloatViewIds.item0, menuItems);
                    menuManager.initItem(menuManager, 1, FloatViewIds.item1, menuItems);
                    menuManager.initItem(menuManager, 2, FloatViewIds.item2, menuItems);
                    menuManager.initItem(menuManager, 3, FloatViewIds.item3, menuItems);
                    menuManager.initItem(menuManager, 4, FloatViewIds.item4, menuItems);
                    if (menuManager != null) {
                        View moreEntry = menuManager.findViewById(FloatViewIds.moreEntry);
                        if (moreEntry != null) {
                            moreEntry.setVisibility(View.GONE);
                            // The entry starts hidden; a holder is created and bound to it only
                            // when both conditions hold.
                            if (menuManager.moreEntryItem != null && menuManager.hasMore) {
                                menuManager.moreItem = new MenuItemHolder();
                                menuManager.moreItem.bind(menuManager.context, moreEntry, menuManager.moreEntryItem, menuManager.menuListener);
                            }
                        }
                    }
                    menuManager.moreButton = menuManager.findViewById(FloatViewIds.moreButton);
                    menuManager.moreButton.setOnClickListener(new MenuMoreButtonListener(menuManager));
                }
                int height = iconView.getHeight();
                int width = iconView.getWidth();
                int itemsWidth;
                if (ListUtils.isEmpty(menuManager.items)) {
                    itemsWidth = 0;
                } else {
                    if (menuManager.itemSize == 0) {
                        menuManager.itemSize = FloatSizeUtils.getItemSize(menuManager.context);
                    }
                    menuManager.iconHeight = height;
                    menuManager.iconWidth = width;
                    // Same sizing rule as the more menu: (items+1)*itemSize plus the icon width,
                    // with the icon height as the window height.
                    itemsWidth = (menuManager.items.size() + 1) * menuManager.itemSize;
                }
                menuParams.width = itemsWidth + iconView.getWidth();
                menuParams.height = iconView.getHeight();
                // The window is added only here, on creation; release() removes it.
                windowManager.addView(menuView, menuParams);
            } else if (menuView != null) {
                menuView.setVisibility(View.VISIBLE);
            }
            // The rest runs only when the menu is not yet visible, so repeated calls while it is
            // open do not move or re-animate it.
            if (menuManager != null && menuManager.getVisibility() != View.VISIBLE) {
                setIconAlpha(1.0f);
                if (state == 51) {
                    menuParams.x = baseParams.x;
                } else {
                    // On the right the menu's right edge is aligned with the overhanging screen
                    // edge; on the left it starts at the icon's x.
                    menuParams.x = screenSize.x - menuParams.width + hideOffset;
                }
                menuParams.y = baseParams.y;
                menuView.setVisibility(View.VISIBLE);
                windowManager.updateViewLayout(menuView, menuParams);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.leftMargin = 0;
                params.topMargin = 0;
                menuManager.setLayoutParams(params);
                menuManager.setState(state);
                if (state == 51) {
                    menuManager.animateFromLeft();
                } else {
                    menuManager.animateFromRight();
                }
                try {
                    // Opening the menu clears the stored red-dot flag of the current package. A
                    // RemoteException is logged and the holders' dots are still refreshed below.
                    FloatSdkPrefs.setRedPointFlag(context, FloatIconManager.getInstance().getCurrentPkg(), false);
                } catch (RemoteException e) {
                    GameLog.e("GameUnionFloatingIconMgr", e);
                }
                updateRedPoints();
            }
        }
    }

    // 收起菜单和“更多”菜单
    void collapseMenu() {
        // Only in the closing states (61/62). A collapse that has not finished leaves the state
        // unchanged, so a later call tries again.
        if ((state == 61 || state == 62) && hasMenuItems()) {
            if (menuManager != null && menuManager.getVisibility() == View.VISIBLE && menuView != null) {
                // With no items the layout is hidden at once. Otherwise it is marked hiding,
                // unless an open or close animation is already running.
                if (ListUtils.isEmpty(menuManager.items)) {
                    menuManager.setVisibility(View.GONE);
                } else if (!menuManager.showing && !menuManager.hiding) {
                    menuManager.hiding = true;
                }
                if (state == 61) {
                    // collapse returning true is taken as done: both views are hidden, the icon
                    // returns to its docked state (11 or 12) and the more menu is dismissed along
                    // with it.
                    if (menuManager.collapse(true)) {
                        menuManager.setVisibility(View.GONE);
                        menuView.setVisibility(View.GONE);
                        state = 11;
                        if (moreMenuManager != null) {
                            moreMenuManager.dismiss();
                        }
                        if (moreMenuView != null) {
                            moreMenuView.setVisibility(View.GONE);
                        }
                    }
                } else if (menuManager.collapse(false)) {
                    menuManager.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                    state = 12;
                    if (moreMenuManager != null) {
                        moreMenuManager.dismiss();
                    }
                    if (moreMenuView != null) {
                        moreMenuView.setVisibility(View.GONE);
                    }
                }
            }
            // The more menu is collapsed the same way, but its result never changes the state.
            if (moreMenuManager != null && moreMenuManager.getVisibility() == View.VISIBLE && moreMenuView != null) {
                if (ListUtils.isEmpty(moreMenuManager.items)) {
                    moreMenuManager.setVisibility(View.GONE);
                } else if (!moreMenuManager.showing && !moreMenuManager.hiding) {
                    moreMenuManager.hiding = true;
                }
                if (state == 61) {
                    if (moreMenuManager.collapse(true)) {
                        moreMenuManager.dismiss();
                        moreMenuView.setVisibility(View.GONE);
                    }
                } else if (moreMenuManager.collapse(false)) {
                    moreMenuManager.dismiss();
                    moreMenuView.setVisibility(View.GONE);
                }
            }
        }
    }

    // 边缘回弹动画
    void reboundEdge() {
        // Translates the icon by its width with an overshoot over 300 ms: rightward in state 21
        // and leftward in any other state. It has no state or null guard, so iconView must exist.
        iconView.clearAnimation();
        int width = iconView.getWidth();
        int offsetX = state != 21 ? 0 - width : width;
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, offsetX, 0.0f, 0.0f);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translateAnimation);
        set.setFillAfter(true);
        set.setAnimationListener(new EdgeReboundAnimListener(this));
        iconView.startAnimation(set);
    }

    /**
     * Re-arms showFromEdge, which does nothing while sliding is true.
     */
    void resetSliding() {
        sliding = false;
    }

    /**
     * Hides red dots whose stored flag is false; it never shows one. Main-menu keys are id, "_",
     * key and a remote suffix, e.g. id 7 with key "abc" gives "7_abc" plus the suffix. More-menu
     * keys leave out the suffix. Holders without data or with an empty key are skipped.
     */
    public final void updateRedPoints() {
        if (menuManager != null) {
            if (menuManager.items != null) {
                for (int i = 0; i < menuManager.items.size(); i++) {
                    MenuItemHolder holder = (MenuItemHolder) menuManager.items.get(i);
                    if (holder != null) {
                        try {
                            if (holder.redPoint != null && holder.item != null && holder.item.extra != null) {
                                MenuItemData data = (MenuItemData) holder.item.extra;
                                if (data != null && !TextUtils.isEmpty(data.key)) {
                                    StringBuilder builder = new StringBuilder(String.valueOf(data.id)).append("_")
                                            .append(data.key);
                                    if (!FloatSdkPrefs.getRedPointFlag(holder.context,
                                            builder.append(QRemoteService.getInstance().getKeySuffix(data.key)).toString())) {
                                        holder.redPoint.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (moreMenuManager != null) {
            if (moreMenuManager.items != null) {
                for (int i = 0; i < moreMenuManager.items.size(); i++) {
                    MoreMenuItemHolder holder = (MoreMenuItemHolder) moreMenuManager.items.get(i);
                    if (holder != null && holder.redPoint != null && holder.item != null && holder.item.extra != null) {
                        MenuItemData data = (MenuItemData) holder.item.extra;
                        if (data != null && !TextUtils.isEmpty(data.key) && !FloatSdkPrefs.getRedPointFlag(holder.context,
                                new StringBuilder(String.valueOf(data.id)).append("_").append(data.key).toString())) {
                            holder.redPoint.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        // The icon's own dot is always hidden at the end.
        if (redPointView != null) {
            redPointView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Refreshes every holder in both menus, then updates the package's red-dot state.
     */
    public final void refreshRedPoint(String pkgName) {
        if (menuManager != null && menuManager.items != null) {
            for (int i = 0; i < menuManager.items.size(); i++) {
                MenuItemHolder menu = (MenuItemHolder) menuManager.items.get(i);
                if (menu != null) {
                    menu.refresh();
                }
            }
        }

        if (moreMenuManager != null && moreMenuManager.items != null) {
            for (int i = 0; i < moreMenuManager.items.size(); i++) {
                MoreMenuItemHolder menu = (MoreMenuItemHolder) moreMenuManager.items.get(i);
                if (menu != null) {
                    menu.refresh();
                }
            }
        }
        try {
            // With a menu open the package's flag is simply cleared. Otherwise the flag is read
            // straight from the private preferences file under "float_redpoint_" plus package plus
            // suffix, and the icon dot is shown if it is true. This branch never hides the dot.
            if (this.state == 51 || this.state == 52) {
                FloatSdkPrefs.setRedPointFlag(context, pkgName, false);
            } else {
                if (!TextUtils.isEmpty(pkgName)) {
                    SharedPreferences prefs = context.getSharedPreferences("float_sdk_share_preference", Context.MODE_PRIVATE);
                    if (prefs.getBoolean(
                            "float_redpoint_" + pkgName + QRemoteService.getInstance().getKeySuffix(pkgName), false)) {

                        if (this.redPointView != null)
                            this.redPointView.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (RemoteException e) {
            GameLog.e("GameUnionFloatingIconMgr", e);
        }


    }

    /**
     * Runs under the class lock. It saves the position, cancels the timer and removes the windows;
     * removal errors are printed so the fields are still cleared. state, listener, menuItems and
     * context are kept.
     */
    public final void release() {
        synchronized (FloatingIconManager.class) {
            if (baseParams != null) {
                // The Point is reused across releases, so earlier holders of this reference see
                // the new values.
                if (lastPosition == null) {
                    lastPosition = new Point();
                }
                lastPosition.x = baseParams.x;
                lastPosition.y = baseParams.y;
            }

            if (timer != null) {
                timer.cancel();
            }

            try {
                if (moreMenuView != null) {
                    windowManager.removeView(moreMenuView);
                }
                if (menuView != null) {
                    windowManager.removeView(menuView);
                }
                if (baseView != null && windowManager != null) {
                    windowManager.removeView(baseView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Once these are null, hideToEdge, moveToEdge, showMenu and showMoreMenu hit their
            // null guards and do nothing until the windows are built again.
            menuView = null;
            baseView = null;
            this.iconView = null;
            rotateIcon = null;
            menuManager = null;
            baseParams = null;
            menuParams = null;
            windowManager = null;
            screenSize = null;
            timer = null;
            timerTask = null;
            edgeAnimating = false;
            sliding = true;
            idleStartTime = 0;
            lastMenuTime = 0;
            hideStartTime = 0;
            alpha = 1.0f;
            moreEntryItem = null;

            moreMenuView = null;
            moreMenuManager = null;
            moreMenuParams = null;

            if (homeKeyObserver != null) {
                try {
                    homeKeyObserver.unregister();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                homeKeyObserver = null;
            }
        }
    }

    /**
     * Only hides the spinner; state stays 40 until onTouch settles it on touch up.
     */
    public final void stopRotateAnimation() {
        GameLog.d("GameUnionFloatingIconMgr", "stopRotateAnimation");

        if (rotateIcon != null) {
            rotateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Closes an open menu from code with the same codes and event 2 as a click; without items, or
     * when no menu is open, it does nothing.
     */
    public final void hideMenu() {
        if (hasMenuItems() && state == 51) {
            state = 61;
            notifyListener(2);
        } else if (hasMenuItems() && state == 52) {
            state = 62;
            notifyListener(2);
        }
    }

    /**
     * Returns false for every event, so the view's own onTouchEvent still runs after this
     * listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The mask removes the pointer index, so secondary-pointer events fall to default and are
        // ignored.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starts a gesture: time and both positions are reset to the down point, so a move
                // or up with no travel counts as a click.
                touchDownTime = System.currentTimeMillis();
                downPos.x = event.getRawX();
                downPos.y = event.getRawY();
                movePos.x = event.getRawX();
                movePos.y = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                movePos.x = event.getRawX();
                movePos.y = event.getRawY();
                // 再滑动时，先判断当前是否为赛真边,如果不是正常点击或滑动状态，就不执行下面动画，且滑动过程中alpha设置1
                boolean isMenuShow = (menuManager != null && menuManager.getVisibility() == View.VISIBLE);
                // Order matters. isClick first keeps small early moves from dragging, and an open
                // menu blocks dragging. isFlingEdge runs before isSlideEdge because each may
                // change the state the other reads.
                if (isClick(touchDownTime, downPos, movePos) || isMenuShow
                        || isFlingEdge(touchDownTime, downPos, movePos) || isSlideEdge(downPos, movePos)) {
                    // 不处理拖动
                } else {
                    // Dragging cancels any dimming.
                    setIconAlpha(1f); // 取消alpha渐变效果
                    GameLog.d("GameUnionFloatingIconMgr", "startRotateAnimation");
                    if (rotateIcon != null) {
                        // State becomes 40 only when the spinner exists. Otherwise the window
                        // still moves, but the docking step on touch up, which needs 40, is
                        // skipped.
                        state = 40;
                        rotateIcon.setVisibility(View.VISIBLE);
                    }

                    int x = (int) movePos.x;
                    int y = (int) movePos.y;

                    if ((baseView != null) && (screenSize != null)) {
                        if (baseView.getHeight() > 0 && baseView.getWidth() > 0) {
                            int width = baseView.getWidth();
                            int maxX = screenSize.x - width;
                            // Centers the window on the finger and lifts it 1.2 view heights above
                            // it. Example: finger (500,800), view 150x150 gives x=425, y=620.
                            baseParams.x = x - baseView.getWidth() / 2;
                            baseParams.y = y - (int) (baseView.getHeight() * 1.2f);
                            // x is clamped to [0, screenW - width], so a drag never reaches the
                            // overhanging docked positions when hideOffset is positive.
                            if (baseParams.x > maxX) {
                                baseParams.x = maxX;
                            } else if (baseParams.x < 0) {
                                baseParams.x = 0;
                            }
                            // y is clamped to [-hideOffset, screen height].
                            if (baseParams.y > screenSize.y) { // Y也需要处理上下边界情况
                                baseParams.y = screenSize.y;
                            } else if (baseParams.y < 0 - hideOffset) {
                                baseParams.y = 0 - hideOffset;
                            }
                            GameLog.d("GameUnionFloatingIconMgr", "mBaseParams.x=" + baseParams.x
                                    + " mBaseParams.y=" + baseParams.y);
                            windowManager.updateViewLayout(baseView, baseParams);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                movePos.x = event.getRawX();
                movePos.y = event.getRawY();
                stopRotateAnimation();

                // Click transitions: 21/22 become 31/32 (reveal), 11/12 become 51/52 and send
                // event 1, and 51/52 become 61/62 and send event 2. Clicks are ignored while
                // moveToEdge is still stepping.
                if (isClick(touchDownTime, downPos, movePos)) {
                    GameLog.d("GameUnionFloatingIconMgr", "mMoveAction = ACTION_CLICK");
                    if (!edgeMoving) {
                        GameLog.d("GameUnionFloatingIconMgr", "doIconClick");
                        EventReporter.report("360FloatSdk_click_view", FloatIconManager.getInstance().getCurrentPkg(), context);
                        if (state == 21) {
                            state = 31;
                            setIconAlpha(1f);
                        } else if (state == 22) {
                            state = 32;
                            setIconAlpha(1f);
                        } else if (hasMenuItems() && state == 11) {
                            state = 51;
                            notifyListener(1);
                        } else if (hasMenuItems() && state == 12) {
                            state = 52;
                            notifyListener(1);
                        } else if (hasMenuItems() && state == 51) {
                            state = 61;
                            notifyListener(2);
                        } else if (hasMenuItems()
                                && state == 52) {
                            state = 62;
                            notifyListener(2);
                        }
                    }
                } else if (isFlingEdge(touchDownTime, downPos, movePos)) {
                    GameLog.d("GameUnionFloatingIconMgr", "mMoveAction = ANI_HIDE_EDGE_LEFT ANI_HIDE_EDGE_RIGHT");
                } else if (isSlideEdge(downPos, movePos)) {
                    GameLog.d("GameUnionFloatingIconMgr", "mMoveAction = ANI_SHOW_EDGE_LEFT ANI_SHOW_EDGE_RIGHT");
                } else {
                    // Docking after a drag. An exact docked x keeps its side; otherwise the left
                    // gap x is compared with the right gap screenW - x - viewW. Example: screen
                    // 1080, view 150, x=500: right gap 430 is less than 500, so state 12.
                    if (state == 40
                            && (baseParams != null)
                            && (baseView != null)
                            && (screenSize != null)) {
                        int viewW = baseView.getWidth();
                        int screenW = screenSize.x;

                        int leftVisibleX = 0 - hideOffset;
                        int rightVisibleX = screenW - viewW + hideOffset;

                        if (baseParams.x == leftVisibleX) { // 最左侧
                            state = 11;
                        } else if (baseParams.x == rightVisibleX) { // 最右侧
                            state = 12;
                        } else {
                            if (baseParams.x > screenW - baseParams.x - viewW) { // 靠右侧
                                state = 12;
                            } else { // 靠左侧
                                state = 11;
                            }
                        }
                    }
                }

                // Clears the gesture so the next one starts only from a fresh ACTION_DOWN.
                touchDownTime = 0;
                downPos.x = 0;
                downPos.y = 0;
                movePos.x = 0;
                movePos.y = 0;
                break;
            default:
                break;
        }

        return false;
    }
}
