/*
 * Runs one SDK login attempt and handles its result. startLogin clears the session, records the
 * start time and makes the given listener the static current one, which invalidates any earlier
 * listener. It then either runs a local-token login on a worker thread (social mode, not manual)
 * or passes the request to LoginExecutor. Results come back through onLoginReturn, which hands
 * delivery to a thread while loginWaitState is locked. handleLoginReturn then checks that the
 * listener is still current, stores session data, picks the guide flags, shows either the guide
 * dialog or the welcome view plus the listener callback, and sends statistics. onLoginSuccess
 * saves account, password marker, bind flag and token/qt before trimming or extending the result
 * JSON, and resetLoginState returns most per-attempt fields to their starting values.
 */
package com.qihoo.gamecenter.sdk.social;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Public fields such as loginType, account, accessToken and tokenParams are read by
 * createLoginParams, so callers set them, or let the canAutoLogin methods set them, before
 * building parameters and calling startLogin.
 */
public final class LoginLogic {
    /**
     * Shared by all instances, so a newer login anywhere makes older listeners stale:
     * setCurrentListener marks a replaced listener invalid, and isCurrentListener then rejects it.
     */
    private static LoginListener currentListener = null;
    /**
     * Set in startLogin; handleLoginReturn subtracts it to store the login time cost, and
     * onLoginSuccess uses it for the logged cost.
     */
    private long loginStartTime;
    public AccountList accountList = null;
    public LoginExecutor executor = null;
    private AccountServiceConnector accountServiceConnector = null;
    /**
     * 0 means no method chosen yet. canAutoLoginByService sets 1, canAutoLoginBySdkSelf sets 2
     * (32-char stored password) or 4 (cached qt), and those two only set it when it is still 0.
     * startLogin checks 1 and 4, saveUserNameAndPwd checks 2.
     */
    public int loginType = 0;
    public TokenParams tokenParams = null;
    public boolean loginFromCache = false;
    public boolean isManualLogin = false;
    public String account = null;
    public String accessToken = null;
    /**
     * Filled by canAutoLoginBySdkSelf from TokenStore and copied into the parameters by
     * createLoginParams only when non-empty; resetLoginState clears it.
     */
    private String cachedQt = null;
    public boolean forceGuide = false;
    public boolean showGuide = true;
    public CallbackHolder callbackHolder = null;
    /**
     * While locked, onLoginReturn does not deliver the result directly but hands it to
     * DeferredLoginReturnTask on a new thread.
     */
    LoginWaitState loginWaitState = new LoginWaitState();
    /**
     * Starts true, becomes false once a result is delivered or clearLoginReturnPending is called,
     * and goes back to true in resetLoginState; reads and writes go through synchronized methods
     * so other threads see the current value.
     */
    private boolean loginReturnPending = true;
    /**
     * At most one guide result task is kept: handleLoginReturn cancels the previous one before
     * storing a new one, and resetLoginState cancels it without clearing the reference.
     */
    private PendingTask guideTask = null;
    /**
     * Cleared when handleLoginReturn skips the guide, or through clearGuidePending; set back to
     * true in resetLoginState.
     */
    private boolean guidePending = true;
    /**
     * Becomes true when handleLoginReturn sends the success or failure event, and false again in
     * resetLoginState.
     */
    public boolean loginReported = false;
    private Context context;
    private Intent intent;

    /**
     * accountList stays null until createAccountList is called, and canAutoLoginByService,
     * canAutoLoginBySdkSelf and saveUserNameAndPwd dereference it, so that call must come first.
     */
    public LoginLogic(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.executor = new LoginExecutor(context, intent);
    }

    public static LoginListener getCurrentListener() {
        return currentListener;
    }

    /**
     * Static bridge so other classes in this package can trigger the private welcome view for an
     * instance.
     */
    static void callShowWelcome(LoginLogic loginLogic, String account, JSONObject result) {
        loginLogic.showWelcome(account, result);
    }

    /**
     * Entry point for login results. The Handler is created on the calling thread and handed to
     * the deferred task so that task can post back to this thread after the wait is released.
     */
    static void onLoginReturn(LoginLogic loginLogic, String account, JSONObject result, LoginListener loginListener) {
        Logger.info("LoginModule.", "Plugin.LoginLogic", "onLoginReturn errno = ",
                result == null ? "null" : String.valueOf(result.optInt("errno", -1)));
        Handler handler = new Handler();
        if (loginLogic.loginWaitState.isLocked()) {
            // another login step is still running, deliver the result once it is done
            new Thread(new DeferredLoginReturnTask(loginLogic, handler, account, result, loginListener)).start();
        } else {
            // The pending flag is cleared before handling, so a caller that polls
            // isLoginReturnPending sees delivery as started.
            loginLogic.setLoginReturnPending(false);
            loginLogic.handleLoginReturn(account, result, loginListener);
        }
    }

    /**
     * Records the account as the bind account, resets BindHelper and sets the persistent
     * bind-executed flag; onLoginSuccess runs it on every successful login.
     */
    private void markBindExecuted(String account) {
        ConfigReader.saveBindAccount(this.context, account);
        BindHelper.reset();
        ConfigReader.putBoolean(this.context, "gamecenter_sdk_plugin_key_excute_bind", true);
    }

    /**
     * Only account, flags and whether the password is empty are logged, never the password itself.
     * Both branches store the marker "auto" as the account's password, whatever was passed in. The
     * condition (not type 2, and no cached account holding a real 32-character password) only
     * decides whether the convertedPwd line is logged.
     */
    private void saveUserNameAndPwd(String account, String password, boolean manualLogin, boolean pwdChanged) {
        Logger.info("LoginModule.", "Plugin.LoginLogic", "saveUserNameAndPwd Entry!");
        Logger.info("LoginModule.", "Plugin.LoginLogic", "userName = " + account);
        Logger.info("LoginModule.", "Plugin.LoginLogic", "pwd is empty = " + TextUtils.isEmpty(password));
        Logger.info("LoginModule.", "Plugin.LoginLogic", "isManualLogin = " + manualLogin);
        Logger.info("LoginModule.", "Plugin.LoginLogic", "isPwdChanged = " + pwdChanged);
        Logger.info("LoginModule.", "Plugin.LoginLogic", "logintype = " + this.loginType);
        AccountInfo cachedAccount = this.accountList.findAccount(account);
        if (2 != this.loginType && (cachedAccount == null || !(!TextUtils.isEmpty(cachedAccount.password) && !cachedAccount.password.equals("none") && !cachedAccount.password.equals("auto") && 32 == cachedAccount.password.length()))) {
            this.accountList.setPassword(account, "auto");
        } else {
            Logger.info("LoginModule.", "Plugin.LoginLogic", "convertedPwd = " + "auto");
            this.accountList.setPassword(account, "auto");
        }
    }

    /**
     * Returns without UI when result is null or its errno is not 0; a missing errno reads as -1
     * and also returns. The view is shown only for manual logins or when autologin_noui is set,
     * and only if hide_wellcom is not set.
     */
    private void showWelcome(String account, JSONObject result) {
        if (result != null) {
            try {
                if (result.optInt("errno", -1) != 0) {
                    Logger.info("LoginModule.", "Plugin.LoginLogic", "login error return!");
                    return;
                }
            } catch (Exception e) {
                ErrorLogger.log("Plugin.LoginLogic", "check show wellcome error!", e);
                return;
            }
            if ((this.isManualLogin || this.intent.getBooleanExtra("autologin_noui", false)) && !this.intent.getBooleanExtra("hide_wellcom", false)) {
                Logger.info("LoginModule.", "Plugin.LoginLogic", "show Wellcome UI!");
                String resolve = StringResolver.resolve(ResourceKey.user360);
                if (account != null) {
                    WelcomeView obtain = WelcomeView.obtain(this.context);
                    // An empty account shows nothing; the layout below is built only once per
                    // WelcomeView instance (while rootView is null) and reused on later logins.
                    if (!TextUtils.isEmpty(account)) {
                        obtain.prepare();
                        if (obtain.rootView == null) {
                            LinearLayout linearLayout = new LinearLayout(obtain.context);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setGravity(Gravity.CENTER);
                            linearLayout.setBackgroundDrawable(ViewUtils.getDrawable(-1073741812));
                            LinearLayout linearLayout2 = new LinearLayout(obtain.context);
                            linearLayout2.setOrientation(LinearLayout.VERTICAL);
                            linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                            linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(SdkUtils.scaleValue(obtain.context, 300.0f), LinearLayout.LayoutParams.WRAP_CONTENT));
                            linearLayout.addView(linearLayout2);
                            linearLayout2.setOnClickListener(new WelcomeClickListener(obtain));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.topMargin = SdkUtils.scaleValue(obtain.context, 13.0f);
                            layoutParams.bottomMargin = SdkUtils.scaleValue(obtain.context, 13.0f);
                            obtain.messageView = new TextView(obtain.context);
                            obtain.messageView.setLayoutParams(layoutParams);
                            obtain.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SdkConfig.welcomeTextSize);
                            obtain.messageView.setGravity(Gravity.CENTER);
                            obtain.messageView.setSingleLine(true);
                            linearLayout2.addView(obtain.messageView);
                            LinearLayout linearLayout3 = new LinearLayout(obtain.context);
                            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.bottomMargin = SdkUtils.scaleValue(obtain.context, 13.0f);
                            linearLayout3.setLayoutParams(layoutParams);
                            linearLayout3.setGravity(Gravity.CENTER);
                            ImageView imageView = new ImageView(obtain.context);
                            layoutParams = new LinearLayout.LayoutParams(SdkUtils.scaleValue(obtain.context, 25.0f), SdkUtils.scaleValue(obtain.context, 25.0f));
                            layoutParams.rightMargin = SdkUtils.scaleValue(obtain.context, 8.0f);
                            imageView.setLayoutParams(layoutParams);
                            ViewUtils.initScale(obtain.context);
                            ViewUtils.setImageResource(imageView, 1073741874);
                            linearLayout3.addView(imageView);
                            TextView textView = new TextView(obtain.context);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            textView.setTextColor(-11776948);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SdkConfig.welcomeTextSize);
                            textView.setText(StringResolver.resolve(ResourceKey.login_success));
                            linearLayout3.addView(textView);
                            linearLayout2.addView(linearLayout3);
                            obtain.rootView = linearLayout;
                        }
                        // Long names are cut to fit the single-line message: a 20-character
                        // account becomes its first 15 characters plus "...", 18 characters in
                        // all.
                        if (account.length() > 15) {
                            account = account.substring(0, 15) + "...";
                        }
                        // The resolved label is drawn in grey and the account in orange in one
                        // HTML string.
                        obtain.messageView.setText(Html.fromHtml("<font color='#666666'>" + resolve + "</font>&nbsp;<font color='#ff7f16'>" + account + "</font>"));
                        obtain.messageView.setGravity(Gravity.CENTER_VERTICAL);
                        // Inserted at the stored index in the parent, then dismissRunnable is
                        // posted to remove it after 3000 ms.
                        obtain.parent.addView(obtain.rootView, obtain.index);
                        obtain.handler.postDelayed(obtain.dismissRunnable, 3000L);
                    }
                }
            }
        }
    }

    /**
     * Copies session data from a successful result: data.access_token, then phone, nick and
     * accessinfo.user_me id/name from data.user_login_res.data. Every nested getJSONObject runs
     * before any setter, so if one object is missing the exception is logged and nothing is
     * stored. In lite-social mode only the account and its type are stored.
     */
    private void saveCookieUtilsDataInSocial(JSONObject result, String account) {
        if (result != null) {
            if (SdkConfig.socialEnabled) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    String accessToken = data.optString("access_token", "");
                    data = data.getJSONObject("user_login_res").getJSONObject("data");
                    String phone = data.optString("phone", "");
                    String nick = data.optString("nick", "");
                    JSONObject userMe = data.getJSONObject("accessinfo").getJSONObject("user_me");
                    String userId = userMe.optString("id", "");
                    String userName = userMe.optString("name", "");
                    SessionStore.setAccount(account);
                    SessionStore.setAccountType(AccountTypeUtils.typeOf(account));
                    SessionStore.setAccessToken(accessToken);
                    SessionStore.setPhone(phone);
                    SessionStore.setNick(nick);
                    SessionStore.setUserId(this.context, userId);
                    SessionStore.setUserName(userName);
                } catch (Exception e) {
                    ErrorLogger.log("Plugin.LoginLogic", "saveCookieUtilsDataInSocial Error!", e);
                }
            } else if (SdkConfig.liteSocialEnabled) {
                SessionStore.setAccount(account);
                SessionStore.setAccountType(AccountTypeUtils.typeOf(account));
            }
        }
    }

    /**
     * Synchronized so the write is visible to isLoginReturnPending on other threads.
     */
    private synchronized void setLoginReturnPending(boolean pending) {
        this.loginReturnPending = pending;
    }

    private static synchronized void setCurrentListener(LoginListener loginListener) {
        // the replaced listener must no longer receive results
        if (currentListener != loginListener && currentListener != null) {
            currentListener.invalid = true;
        }
        currentListener = loginListener;
    }

    /**
     * Acts only for cached logins, and saves the login account only when the session already holds
     * a qt; the tokenParams check only writes a log line.
     */
    private void saveQtAccount(String account) {
        if (this.loginFromCache) {
            if (this.tokenParams != null) {
                Logger.info("LoginModule.", "Plugin.LoginLogic", "Token param have data");
            }
            String qt = SessionStore.getQt();
            if (!TextUtils.isEmpty(qt)) {
                Logger.info("LoginModule.", "Plugin.LoginLogic", "save qt");
                SdkUtils.saveLoginAccount(this.context, account);
            }
        }
    }

    /**
     * Stores token, qt and the full result text for the account, each encoded by TokenStore. A
     * null result or a missing data.access_token throws inside the try, leaving token null, so
     * nothing is written. A write also needs non-empty result text, account and session qt.
     */
    private void saveTokenAccountAndQT(JSONObject result, String account) {
        String resText = null;
        Logger.info("LoginModule.", "Plugin.LoginLogic", "saveTokenAccountAndQT Entry! account: " + account);
        TokenStore tokenStore = TokenStore.getInstance(this.context);
        if (tokenStore != null) {
            String qt = SessionStore.getQt();
            String token = null;
            try {
                token = result.getJSONObject("data").getString("access_token");
                resText = result.toString();
            } catch (Exception e) {
                ErrorLogger.log("Plugin.LoginLogic", "saveTokenAccountAndQT Exception!", e);
            }
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(resText) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(qt)) {
                Logger.info("LoginModule.", "Plugin.db.UserTokenQTDBHelper", "addUserInfo Entry!", " account = ", account);
                String encodedToken = TokenStore.encode(token);
                String encodedQt = TokenStore.encode(qt);
                String encodedRes = TokenStore.encode(resText);
                // The existence check and the write share TokenStore.lock, so two logins for the
                // same account cannot both take the add path; an account that already has a token
                // row is updated instead.
                synchronized (TokenStore.lock) {
                    if (!TextUtils.isEmpty(tokenStore.queryValue("account", account, "token"))) {
                        tokenStore.updateUserInfo(account, encodedToken, encodedQt, encodedRes, "", "", "", "", "");
                    } else {
                        tokenStore.addUserInfo(account, encodedToken, encodedQt, encodedRes, "", "", "", "", "");
                    }
                }
                // Replaces any access token that saveCookieUtilsDataInSocial stored earlier in
                // onLoginSuccess with the one just saved.
                SessionStore.setAccessToken(token);
            }
        }
    }

    private synchronized void setGuidePending(boolean pending) {
        this.guidePending = pending;
    }

    static void clearLoginReturnPending(LoginLogic loginLogic) {
        loginLogic.setLoginReturnPending(false);
    }

    /**
     * Returns true only when listener is the very object stored as current and that object has not
     * been marked invalid; a null current listener also gives false. handleLoginReturn uses this
     * to drop results of superseded logins.
     */
    static boolean isCurrentListener(LoginListener loginListener) {
        boolean current = false;
        if (currentListener != null && !currentListener.invalid) {
            if (currentListener != loginListener) {
                Logger.info("LoginModule.", "Plugin.LoginLogic", "current login is a new one");
            } else {
                current = true;
            }
        } else {
            Logger.info("LoginModule.", "Plugin.LoginLogic", "current login listener is invalid");
        }
        return current;
    }

    static void clearGuidePending(LoginLogic loginLogic) {
        loginLogic.setGuidePending(false);
    }

    /**
     * Builds a snapshot of the current login fields. The hint pair is copied only when hintAccount
     * is non-empty, the token pair only when tokenParams exists, and the cached qt only when
     * non-empty; otherwise the provider keeps its defaults.
     */
    public final LoginTypeProvider createLoginParams(boolean manualLogin, String hintAccount, String hintType) {
        LoginTypeProvider loginTypeProvider = new LoginTypeProvider();
        loginTypeProvider.valid = true;
        if (!TextUtils.isEmpty(hintAccount)) {
            loginTypeProvider.hintAccount = hintAccount;
            loginTypeProvider.hintType = hintType;
        }
        loginTypeProvider.accessToken = this.accessToken;
        loginTypeProvider.manualLogin = manualLogin;
        loginTypeProvider.account = this.account;
        loginTypeProvider.loginType = this.loginType;
        if (this.tokenParams != null) {
            loginTypeProvider.tokenValue = this.tokenParams.tokenValue;
            loginTypeProvider.tokenId = this.tokenParams.tokenId;
        }
        if (!TextUtils.isEmpty(this.cachedQt)) {
            loginTypeProvider.cachedQt = this.cachedQt;
        }
        return loginTypeProvider;
    }

    /**
     * Each call replaces the previous list, so later lookups use only the accounts passed here.
     */
    public final AccountList createAccountList(LinkedList accounts) {
        this.accountList = new AccountList(this.context, accounts);
        return this.accountList;
    }

    /**
     * Walks the remote list from the end, so the output is in reverse order, and skips empty or
     * invalid names. An account with a saved record is held back and appended last. Example:
     * ["a","p","b"] with p saved gives ["b","a","p"]. If several are saved, each one found
     * overwrites the previous, so only the lowest-index one survives and the others are dropped.
     */
    public final LinkedList filterRemoteAccounts(String[] remoteAccounts) {
        LinkedList accounts = new LinkedList();
        if (remoteAccounts != null) {
            Logger.info("LoginModule.", "Plugin.LoginLogic", "remote users: ");
            int length = remoteAccounts.length;
            for (int i = 0; i < length; i++) {
                Logger.info("LoginModule.", "Plugin.LoginLogic", remoteAccounts[i]);
            }
            Logger.info("LoginModule.", "Plugin.LoginLogic", "remote users end");
            String savedAccount = null;
            if (remoteAccounts != null && remoteAccounts.length > 0) {
                for (int i = remoteAccounts.length - 1; i >= 0; i--) {
                    if (!(TextUtils.isEmpty(remoteAccounts[i]) || AuthUrlBuilder.isInvalidAccount(remoteAccounts[i]))) {
                        if (SdkUtils.hasSavedAccount(this.context, remoteAccounts[i])) {
                            savedAccount = remoteAccounts[i];
                        } else {
                            accounts.add(remoteAccounts[i]);
                        }
                    }
                }
            }
            // the saved phone account goes last
            if (!TextUtils.isEmpty(savedAccount)) {
                accounts.add(savedAccount);
                Logger.info("LoginModule.", "Plugin.LoginLogic", "add phone account " + savedAccount);
            }
        }
        return accounts;
    }

    /**
     * The connector is created once and reused, but its callback is replaced on each call. The
     * bind attempts are tried in the order app store, game box, login-only. If none can bind, this
     * method does nothing further.
     */
    public final void connectAccountService(ConnectCallback connectCallback) {
        if (this.accountServiceConnector == null) {
            this.accountServiceConnector = new AccountServiceConnector(this.context);
        }
        AccountServiceConnector connector = this.accountServiceConnector;
        ServiceConnectCallback serviceConnectCallback = new ServiceConnectCallback(this, connectCallback);
        Logger.info("LoginModule.", "Plugin.AccountSvcConnector", "doConnect Entry!");
        connector.callback = serviceConnectCallback;
        List<BindTask> attempts = new LinkedList<>();
        attempts.add(new AppStoreBindTask(connector));
        attempts.add(new GameBoxBindTask(connector));
        attempts.add(new LoginOnlyBindTask(connector));
        // stop at the first attempt that applies and succeeds
        for (BindTask attempt : attempts) {
            // bind() is called only when canBind() is true, and the first successful bind ends the
            // loop.
            if (attempt.canBind() ? attempt.bind() : false) {
                break;
            }
        }
    }

    /**
     * The session is cleared and the listener made current before any request starts, so data or
     * results from an earlier attempt cannot mix with this one.
     */
    public final void startLogin(LoginListener loginListener, LoginTypeProvider loginTypeProvider, boolean useSdk) {
        if (this.intent != null) {
            SessionStore.setShareDebug(this.intent.getBooleanExtra("social_share_debug", false));
        }
        QHStatDo.event("360sdk_login_start", null);
        SessionStore.clear();
        SdkUtils.startFloatService(this.context);
        this.loginStartTime = System.currentTimeMillis();
        setCurrentListener(loginListener);
        Logger.info("LoginModule.", "Plugin.LoginLogic", "login method = ", Integer.valueOf(loginTypeProvider.loginType));
        Logger.info("LoginModule.", "Plugin.LoginLogic", "login account = ", loginTypeProvider.account);
        if (loginTypeProvider.loginType == 4) {
            Logger.info("LoginModule.", "Plugin.LoginLogic", "login qt is empty = ", Boolean.valueOf(TextUtils.isEmpty(loginTypeProvider.cachedQt)));
        }
        // When the service path is requested but the app store version is below 70, the SDK path
        // is forced unless the login type is 1. Example: version 65 with type 2 switches useSdk to
        // true; with type 1 it stays false.
        if (!useSdk && AccountServiceConnector.appStoreVersion < 70) {
            Logger.info("LoginModule.", "Plugin.LoginLogic", "detect appstore not support encrypt! appver = " + AccountServiceConnector.appStoreVersion);
            if (loginTypeProvider.loginType != 1) {
                Logger.info("LoginModule.", "Plugin.LoginLogic", "force use sdk!");
                useSdk = true;
            }
        }
        // The same LoginCallback serves both paths: the executor receives it directly, and in
        // social mode it is handed to LocalLoginCallback together with useSdk.
        LoginCallback loginCallback = new LoginCallback(this, loginTypeProvider, loginListener);
        if (SdkConfig.socialEnabled && !this.isManualLogin) {
            LocalTokenLoginRequest localTokenLoginRequest = new LocalTokenLoginRequest();
            LocalLoginCallback localLoginCallback = new LocalLoginCallback(this, loginTypeProvider, loginListener, loginCallback, useSdk);
            Logger.info("LoginModule.", "Login.UseLocalTokenLogin4Social", "LocalTokenLogin Entry! account = ", this.account);
            localTokenLoginRequest.context = this.context;
            localTokenLoginRequest.callback = localLoginCallback;
            // The local token lookup runs on a new thread and uses the account field, not the
            // provider's account.
            new Thread(new LocalTokenLoginTask(localTokenLoginRequest, this.account)).start();
        } else {
            this.executor.execute(loginCallback, loginTypeProvider, useSdk);
        }
    }

    public final void startLoginTask(LoginRequest loginRequest) {
        // Runs the given request with the shared executor through LoginStartTask instead of going
        // through startLogin.
        new LoginStartTask(this.executor, loginRequest).start();
    }

    public final void handleLoginReturn(String account, JSONObject result, LoginListener loginListener) {
        // The whole body is skipped for a stale listener, so a superseded login gets no callback,
        // no session writes and no statistics.
        if (isCurrentListener(loginListener)) {
            ConfigReader.saveBindAccount(this.context, account);
            saveCookieUtilsDataInSocial(result, account);
            boolean hideGuide = this.intent.getBooleanExtra("hide_guide", false);
            // guide flags: bit 2 and bit 4 are dropped when already refused or bound
            int guideFlag;
            // hide_guide gives 0; a missing guide_flg gives 7, so flags 1, 2 and 4 are all set.
            // Otherwise flag 2 is removed if binding was refused globally or for this qid, and
            // flag 4 if a phone or mail is already bound. Example: guide_flg 6 with a bound phone
            // keeps flag 2 and drops flag 4.
            if (hideGuide) {
                guideFlag = 0;
            } else if (!this.intent.hasExtra("guide_flg")) {
                guideFlag = 7;
            } else {
                guideFlag = this.intent.getIntExtra("guide_flg", 0);
                if (SdkUtils.hasFlag(guideFlag, 2)) {
                    boolean refuseBind = ConfigReader.getBoolean(this.context, "gamecenter_sdk_plugin_key_refuse_bind");
                    boolean qidRefuseBind = ConfigReader.getBoolean(this.context, SessionStore.getQid());
                    if (refuseBind || qidRefuseBind) {
                        guideFlag = SdkUtils.clearFlag(guideFlag, 2);
                    }
                }
                if (SdkUtils.hasFlag(guideFlag, 4)) {
                    boolean phoneBound = BindChecker.isPhoneBound(this.context, SessionStore.getQid());
                    boolean mailBound = BindChecker.isMailBound(this.context, SessionStore.getQid());
                    if (phoneBound || mailBound) {
                        guideFlag = SdkUtils.clearFlag(guideFlag, 4);
                    }
                }
            }
            // A null result or a missing errno both count as -1, which is treated as a failure
            // here and in the statistics.
            int errno = result == null ? -1 : result.optInt("errno", -1);
            // The guide appears only after a successful login with at least one flag left. The
            // listener is not called in this branch; the result goes to GuideResultTask, which
            // replaces any earlier task, and the dialog is shown from a new thread.
            if (!hideGuide && errno == 0 && guideFlag != 0) {
                GuideDialog guideDialog = new GuideDialog(this.context, this.forceGuide, this.showGuide, guideFlag);
                if (this.guideTask != null) {
                    this.guideTask.cancel();
                    this.guideTask = null;
                }
                this.guideTask = new GuideResultTask(this, loginListener, account, result);
                guideDialog.resultTask = this.guideTask;
                new Thread(new GuideShowTask(guideDialog, account)).start();
            } else {
                // On failure the session is cleared before the listener is notified; showWelcome
                // shows nothing unless errno is 0.
                setGuidePending(false);
                if (errno != 0) {
                    SessionStore.clear();
                }
                showWelcome(account, result);
                loginListener.onResult(result);
            }
            // Maps the error number to a local message. For 1020400 the server text is kept when
            // present, and unknown numbers keep the server text or fall back to the name/password
            // message when it is empty. Success also reaches the last branch, but that message is
            // never reported because error fields are added only when statErrno is not 0.
            int statErrno = -1;
            String errMsg = "";
            try {
                statErrno = errno;
                errMsg = result == null ? "" : result.optString("errmsg", "");
                Logger.info("LoginModule.", "LoginUtils", "getLoginErrMsg Entry err = ", Integer.valueOf(statErrno), " org msg = ", errMsg);
                if (statErrno == 5006) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_name_can_not_be_empty);
                } else if (statErrno == 5007) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_name_or_pwd_error);
                } else if (statErrno == 5008) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_account_invalid);
                } else if (statErrno == 5009) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_name_or_pwd_error);
                } else if (statErrno == 5010) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_security_code_hint_tip);
                } else if (statErrno == 5011) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_security_code_error);
                } else if (statErrno == 5012) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_fail);
                } else if (statErrno == 5025) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_too_times);
                } else if (statErrno == 5099 || statErrno == 99101 || statErrno == 99102) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_fail);
                } else if (statErrno == 4010206) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_name_or_pwd_error);
                } else if (statErrno == 4010207) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_expiry);
                } else if (statErrno == 1020400) {
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = StringResolver.resolve(ResourceKey.serverret_autch_wronge_toomuch_times);
                    }
                } else if (statErrno == -1) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_fail);
                } else if (statErrno == 221) {
                    errMsg = StringResolver.resolve(ResourceKey.serverret_account_disabled);
                } else if (statErrno == 222) {
                    errMsg = StringResolver.resolve(ResourceKey.serverret_account_invalid);
                } else if (statErrno == 1030) {
                    errMsg = StringResolver.resolve(ResourceKey.serverret_phonenum_empty);
                } else if (statErrno == 1034) {
                    errMsg = StringResolver.resolve(ResourceKey.serverret_phone_length);
                } else if (statErrno == 105000 || statErrno == 105001) {
                    errMsg = StringResolver.resolve(ResourceKey.serverret_login_failed);
                } else if (TextUtils.isEmpty(errMsg)) {
                    errMsg = StringResolver.resolve(ResourceKey.pay_login_name_or_pwd_error);
                }
            } catch (Exception e) {
                ErrorLogger.logException("Plugin.LoginLogic", "statOnLoginReturn Error!", e);
            }
            HashMap<String, String> hashMap = new HashMap<>();
            // login_is_auto is the inverse of isManualLogin. Account type 1 is reported as mail, 2
            // as phone, and any other value as user_name.
            hashMap.put("login_is_auto", this.isManualLogin ? "false" : "true");
            int accountType = AccountTypeUtils.typeOf(account);
            hashMap.put("login_account_type", 1 == accountType ? "mail" : 2 == accountType ? "phone" : "user_name");
            if (statErrno != 0) {
                hashMap.put("login_error_msg", errMsg);
                hashMap.put("login_error_no", String.valueOf(statErrno));
            }
            this.loginReported = true;
            QHStatDo.event(statErrno == 0 ? "360sdk_login_success" : "360sdk_login_failed", hashMap);
            // The cost runs from the startLogin timestamp to this delivery, including any guide
            // wait that started earlier; it is kept under last_login_time_cost.
            long cost = System.currentTimeMillis() - this.loginStartTime;
            Logger.info("LoginModule.", "Plugin.LoginStatUtils", "saveLoginTimeCost4Stat cost = ", Long.valueOf(cost));
            ConfigReader.putLong(this.context, "last_login_time_cost", cost);
        }
    }

    /**
     * Both branches run the same five persistence steps in the same order. saveQtAccount and
     * saveTokenAccountAndQT read the session qt, and the token save comes last so its access token
     * wins. The result object is changed in place, so the caller sees the trimmed or extended
     * JSON.
     */
    public final void onLoginSuccess(JSONObject result, String account, String password, boolean pwdChanged) {
        Assertions.check(!this.intent.getBooleanExtra("is_in_sdk_call", false));
        Logger.info("LoginModule.", "Plugin.LoginLogic", "onLoginSuccess Entry!");
        if (SdkConfig.socialEnabled) {
            Logger.info("LoginModule.", "Plugin.LoginLogic", "onLoginSucess4Social Entry");
            saveCookieUtilsDataInSocial(result, account);
            saveUserNameAndPwd(account, password, this.isManualLogin, pwdChanged);
            markBindExecuted(account);
            saveQtAccount(account);
            saveTokenAccountAndQT(result, account);
            if (result != null) {
                try {
                    // In social mode qid, token_info and accessToken are removed from the nested
                    // user data after storage; a missing level is logged and the rest of the
                    // trimming is skipped.
                    JSONObject userData = result.getJSONObject("data").getJSONObject("user_login_res").getJSONObject("data");
                    SdkUtils.removeJsonKey(userData, "qid");
                    JSONObject accessInfo = userData.getJSONObject("accessinfo");
                    SdkUtils.removeJsonKey(accessInfo, "token_info");
                    SdkUtils.removeJsonKey(accessInfo, "qid");
                    SdkUtils.removeJsonKey(accessInfo, "accessToken");
                } catch (Exception e) {
                    ErrorLogger.log("Plugin.LoginLogic", "trimLoginResult4Social error!", e);
                }
            }
            Logger.info("LoginModule.", "Plugin.LoginLogic", "login cost = " + (System.currentTimeMillis() - this.loginStartTime));
            return;
        }
        saveCookieUtilsDataInSocial(result, account);
        saveUserNameAndPwd(account, password, this.isManualLogin, pwdChanged);
        markBindExecuted(account);
        saveQtAccount(account);
        saveTokenAccountAndQT(result, account);
        Logger.info("LoginModule.", "Plugin.LoginLogic", "trimLoginResult");
        if (result != null) {
            try {
                // Outside social mode the top-level user entry is dropped, and the session qt, qid
                // and this instance's account field are added under data.
                if (result.has("user")) {
                    result.remove("user");
                }
            } catch (Exception e) {
            }
        }
        Logger.info("LoginModule.", "Plugin.LoginLogic", "addQT Entry!");
        if (result != null) {
            try {
                JSONObject data = result.getJSONObject("data");
                data.put("qt", SessionStore.getQt());
                data.put("qid", SessionStore.getQid());
                // Uses the account field set before the login, not the account parameter of this
                // method.
                data.put("account", this.account);
            } catch (Exception e) {
                ErrorLogger.log("Plugin.LoginLogic", "add qt id error!", e);
            }
        }
        Logger.info("LoginModule.", "Plugin.LoginLogic", "login cost = " + (System.currentTimeMillis() - this.loginStartTime));
    }

    /**
     * These wait-state accessors synchronize on this instance, so lock, unlock and the checks are
     * ordered among threads that use them.
     */
    public final synchronized void lockLoginWait() {
        this.loginWaitState.lock();
    }

    public final synchronized void unlockLoginWait() {
        this.loginWaitState.unlock();
    }

    public final synchronized boolean isLoginWaitLocked() {
        return this.loginWaitState.isLocked();
    }

    public final synchronized boolean isLoginReturnPending() {
        return this.loginReturnPending;
    }

    public final synchronized boolean isGuidePending() {
        return this.guidePending;
    }

    /**
     * Unbinds only when the executor reports a bound service and a connector exists. Clearing
     * connection stops a second call from unbinding again, and clearing executor.accountService
     * makes the executor drop the service.
     */
    public final void disconnectAccountService() {
        if (this.executor.isServiceBound() && this.accountServiceConnector != null) {
            AccountServiceConnector connector = this.accountServiceConnector;
            Logger.info("LoginModule.", "Plugin.AccountSvcConnector", "doDisConnect Entry!");
            if (connector.connection != null) {
                connector.context.unbindService(connector.connection);
                connector.connection = null;
            }
            this.executor.accountService = null;
        }
    }

    /**
     * Cancels a running guide task without clearing the reference and releases the wait lock
     * directly. forceGuide, showGuide and accountList are left as they are.
     */
    public final void resetLoginState() {
        Logger.info("LoginModule.", "Plugin.LoginLogic", "resetLoginState Entry!");
        setCurrentListener(null);
        this.loginType = 0;
        this.tokenParams = null;
        this.loginFromCache = false;
        this.isManualLogin = false;
        this.account = null;
        this.accessToken = null;
        this.cachedQt = null;
        setLoginReturnPending(true);
        setGuidePending(true);
        if (this.guideTask != null) {
            this.guideTask.cancel();
        }
        this.loginReported = false;
        this.loginWaitState.unlock();
    }

    /**
     * True only when an account list exists with at least one cached account and no saved account
     * is configured.
     */
    public final boolean hasCachedAccountsWithoutSaved() {
        return this.accountList != null && this.accountList.cachedAccounts != null && this.accountList.cachedAccounts.size() > 0 && TextUtils.isEmpty(ConfigReader.getSavedAccount(this.context));
    }

    /**
     * Needs a bound service and a current account whose name is in accountList.accounts, searched
     * from the end, with a password that is neither empty nor "none"; the stored "auto" marker
     * passes. On success it sets type 1 even if another type was chosen, and copies the account
     * name.
     */
    public final boolean canAutoLoginByService() {
        if (this.executor.isServiceBound()) {
            AccountInfo currentAccount = this.accountList.getCurrentAccount();
            if (currentAccount != null) {
                AccountList accounts = this.accountList;
                String name = currentAccount.account;
                boolean found = false;
                for (int i = accounts.accounts.size() - 1; i >= 0; i--) {
                    if (accounts.accounts.get(i).equals(name)) {
                        found = true;
                        break;
                    }
                }
                if (found && !TextUtils.isEmpty(currentAccount.password) && !currentAccount.password.equals("none")) {
                    Logger.info("LoginModule.", "Plugin.LoginLogic", "should auto login detect can login by service!");
                    this.loginType = 1;
                    this.account = currentAccount.account;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefers a stored 32-character password (type 2), then a qt cached in TokenStore (type 4,
     * also copied into cachedQt). Markers such as "auto" are too short for the first test. The
     * type is set only if still 0, and on success the account is taken and the login marked
     * automatic; with no current account or an empty name it returns false and changes nothing.
     */
    public final boolean canAutoLoginBySdkSelf() {
        boolean canLogin = true;
        Logger.info("LoginModule.", "Plugin.LoginLogic", "canAutoLoginBySdkSelf Entry!");
        AccountInfo currentAccount = this.accountList.getCurrentAccount();
        if (currentAccount != null) {
            String account = currentAccount.account;
            if (!TextUtils.isEmpty(account)) {
                String password = currentAccount.password;
                if (!TextUtils.isEmpty(password) && password.length() == 32) {
                    Logger.info("LoginModule.", "Plugin.LoginLogic", "detect can auto login by username and pwd!");
                    if (this.loginType == 0) {
                        this.loginType = 2;
                    }
                } else {
                    String cachedQt = TokenStore.getInstance(this.context).getCachedQt(account);
                    if (!TextUtils.isEmpty(cachedQt)) {
                        this.cachedQt = cachedQt;
                        if (this.loginType == 0) {
                            this.loginType = 4;
                        }
                        Logger.info("LoginModule.", "Plugin.LoginLogic", "detect can auto login by cached qt!");
                    } else {
                        canLogin = false;
                    }
                }
                if (canLogin) {
                    this.account = account;
                    this.isManualLogin = false;
                }
                return canLogin;
            }
        }
        return false;
    }
}
