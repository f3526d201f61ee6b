/*
 * Process-wide state for operator pre-login: the preloginState machine, the cached masked number,
 * the result bean and a shared set of waiting OperatorCallbacks. initAndPrelogin registers an
 * OperatorDataCallback with OperatorLoginManager. It then either sets up the operator client or,
 * if the client is ready and no number is cached, calls initMobileOperatorLogin. That method
 * throttles and then starts the manager's preLogin. State moves 1→4→8 through OperatorDataCallback
 * and 8→16→64 or 16→32 through the preLogin callbacks. Each step uses compareAndSet, so it applies
 * only from the expected previous state. Callers read results through getPhoneNumber,
 * getCachedPhone, getPreloginState and supportOperatorLogin.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SecurityPhoneHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.interfaces.OperatorCallback;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils2;
import com.meituan.passport.utils.PreloginUtils;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.PassportUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

// preloginState 各状态含义：
// 1： 初始未执行状态
// 4： 开始拉起sdk初始化
// 8： 初始化成功
// 16：开始预取号
// 32：预取号失败
// 64：预取号成功
public enum OperatorLoginCenter {
    INSTANCE;
    /**
     * Callbacks waiting for the operator client, shared by all callers. The set is iterated under
     * its own lock and emptied only after a success, so callbacks that saw a failure stay
     * registered for the next result.
     */
    public final static Set<OperatorCallback> callbacks = Collections.
            synchronizedSet(new HashSet<OperatorCallback>());
    /**
     * Set just before each preLogin starts; getElapsedSinceInit measures from passport init to
     * this moment.
     */
    public long preStartTime;
    /**
     * Switched by OperatorDataCallback's onOperatorEnabled and onOperatorDisabled;
     * supportOperatorLogin needs it true.
     */
    private boolean enableOperatorLogin = true;
    /**
     * Replaced in initAndPrelogin when absent, or whenever a non-null login callback arrives, so
     * the newest callback receives the results.
     */
    private OperatorLoginManager.OperatorCenterCallback dataChangeCallback;
    /**
     * Starts at 1; every transition uses compareAndSet, so e.g. a late 1→4 after the state has
     * reached 8 leaves it at 8.
     */
    private final AtomicReference<Integer> preloginState = new AtomicReference<>(1);
    private String securityPhone;
    /**
     * True while a preLogin is in flight. It is set just before preLogin and cleared by both
     * preLogin callbacks; volatile makes that clearing visible to the next initMobileOperatorLogin
     * call.
     */
    private volatile boolean isGetSecurityPhone;
    /**
     * Scene of the call that started the current fetch. "changeUserList" bypasses the throttle and
     * does not update the saved prelogin time.
     */
    private String securityPhoneSceneType;
    private OperatorLoginManager.UmcPhoneResultBean umcPhoneResultBean;

    /**
     * Builds "code:<code>;msg:<text>" and replaces msg for three known codes; e.g. code 105302
     * with msg "x" gives "code:105302;msg:AppId不在白名单".
     */
    public static String formatErrorMessage(OperatorLoginCenter operatorLoginCenter,    int code, String msg) {
        String tempMsg = msg;
        switch (code) {
            case 102101:
                tempMsg = "无网络";
                break;
            case 103102:
                tempMsg = "包名/包签名/bundle id错误";
                break;
            case 105302:
                tempMsg = "AppId不在白名单";
                break;
            default:
                // 不处理
        }

        return "code:" + code + ";msg:" + tempMsg;
    }

    /**
     * Calls onSuccess or onFailure on each registered callback while holding the set's lock, which
     * iteration over a synchronizedSet requires. Only on success is the set cleared, so those
     * callbacks fire once.
     */
    public static void notifyPreloginResult(boolean success) {
        synchronized (callbacks) {
            for (OperatorCallback callback : callbacks) {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }
        if (success) {
            callbacks.clear();
        }

    }

    public static void setEnableOperatorLogin(OperatorLoginCenter operatorLoginCenter, boolean   enable) {
        operatorLoginCenter.enableOperatorLogin = enable;
    }

    public static String getSecurityPhone(OperatorLoginCenter operatorLoginCenter) {
        return operatorLoginCenter.securityPhone;
    }

    /**
     * Exposes the state holder so OperatorDataCallback can apply its own compareAndSet steps.
     */
    public static AtomicReference getPreloginStateRef(OperatorLoginCenter operatorLoginCenter) {
        return operatorLoginCenter.preloginState;
    }

    public static void resetGetSecurityPhone(OperatorLoginCenter operatorLoginCenter) {
        operatorLoginCenter.isGetSecurityPhone = false;
    }

    public static void setSecurityPhone(OperatorLoginCenter operatorLoginCenter, String   phone) {
        operatorLoginCenter.securityPhone = phone;
    }

    /**
     * A null callback is ignored. If the operator client is already ready, the callback fires at
     * once and is not stored; otherwise it waits for notifyPreloginResult.
     */
    public final void registerCallback(final Context context, OperatorCallback operatorCallback) {
        if (operatorCallback == null) {
            return;
        }

        if (OperatorLoginManager.getInstance(context).isClientReady()) {
            operatorCallback.onSuccess();
        } else {
            callbacks.add(operatorCallback);
        }
    }

    /**
     * Returns "" without an application context. The main process returns the in-memory field,
     * which may be null; other processes ask SecurityPhoneHelper for this package's number.
     */
    public final String getPhoneNumber() {
        String phone = "";
        final Context context = PageRenderUtils.getAppContext();
        if    (context   ==   null)   {
            return phone;
        }
        if (ProcessUtils.isMainProcess(context)) {
            phone = securityPhone;
        } else {
            phone = SecurityPhoneHelper.getSecurityPhoneForPackage(context, context.getPackageName());
        }

        return phone;
    }

    /**
     * If a JSON object is obtained whose "networktype" is "0" or "2", -1000 is returned in place
     * of the state. A missing context, a thrown error, no object, or any other type (an absent key
     * defaults to "-1") falls through to the current preloginState.
     */
    public final int getPreloginState() {
        int result;
        try {
            JSONObject preloginInfo = null;
            final Context ctx = PageRenderUtils.getAppContext();
            if   (ctx   !=   null)   {
                try {
                    preloginInfo = com.cmic.sso.sdk.auth.a_2.e(ctx).f(ctx);
                } catch (Throwable e) {
                    // 获取失败时忽略，按无网络信息处理
                }
            }

            if (preloginInfo != null) {
                final String networkType = preloginInfo.optString("networktype", "-1");
                com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.getPreloginState", "type=" + networkType, "");
                if (TextUtils.equals(networkType, "0") || TextUtils.equals(networkType, "2")) {
                    return -1000;
                }
            }
        } catch (Exception e) {
            com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.getPreloginState", "e=" + e.getMessage(), "");
        }

        result = preloginState.get();
        return result;
    }

    /**
     * Unlike getPhoneNumber, this reads the in-memory field in every process; it returns ""
     * without a context and may otherwise return null.
     */
    public final String getCachedPhone() {
        String phone = "";
        Context context = PageRenderUtils.getAppContext();
        if (context == null) {
            return phone;
        }

        phone = securityPhone;
        return phone;
    }

    /**
     * Returns "-999" when there is no context or the stored scene is null or empty.
     */
    public final String getSecurityPhoneSceneType() {
        String type = "-999";
        Context context = PageRenderUtils.getAppContext();
        if (context == null)  {
            return type;
        }
        if (!TextUtils.isEmpty(securityPhoneSceneType)) {
            return securityPhoneSceneType;
        }
        return type;
    }

    /**
     * When the type check fails, the login callback gets -1 with "运营商类型获取失败" and no client is set
     * up. When the client is ready and a number is already cached, nothing more happens.
     */
    public final void initAndPrelogin(final Context context, final String type, final LoginActivity.LoginCallback loginCallback) {
        final OperatorLoginManager operatorLoginManager = OperatorLoginManager.getInstance(context);
        if    (dataChangeCallback == null) {
            dataChangeCallback = new OperatorDataCallback(this, loginCallback, context);
        } else {
            if (loginCallback != null) {
                dataChangeCallback = new OperatorDataCallback(this, loginCallback, context);
            }
        }
        operatorLoginManager.setLoginCenter(dataChangeCallback);
        final String operatorType = operatorLoginManager.getOperatorType();
        // 运营商类型有效时才初始化
        if (!TextUtils.isEmpty(operatorType) && com.alipay.sdk.m.b.b_2.s(operatorType, -1) > 0) {
            com.alipay.sdk.m.l0.c_2.y();
            // When the client is not ready, only setup is started here;
            // OperatorDataCallback.onPreloginRequested later calls initMobileOperatorLogin if no
            // number is held by then.
            if (!operatorLoginManager.isClientReady()) {
                operatorLoginManager.setupOperatorClient(operatorLoginManager.getOperatorType());
            } else if (TextUtils.isEmpty(securityPhone)) {
                initMobileOperatorLogin(context, type, loginCallback);
            }
        } else {
            com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.initAndPrelogin", "currentOperator is ", operatorType);
            if (loginCallback != null) {
                loginCallback.onFail(-1, "运营商类型获取失败");
            }
        }
    }

    /**
     * With no fetch in flight, the scene type is recorded. With one in flight, the call goes on
     * only if PreloginUtils.isPreloginAllowed(), and the first caller's scene type is kept.
     */
    public final void initMobileOperatorLogin(final Context context, final String sceneTypePram, final LoginActivity.LoginCallback loginCallback) {
        final OperatorLoginManager operatorLoginManager = OperatorLoginManager.getInstance(context);
        if (!isGetSecurityPhone) {
            com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.initMobileOperatorLogin", " is: ", "isGetSecurityPhone");
            securityPhoneSceneType = sceneTypePram;
        } else {
            if (!PreloginUtils.isPreloginAllowed()) {
                return;
            }
        }
        boolean isGetPhone = true;
        // A logged-in user outside "changeUserList" with a known operator is throttled by the last
        // saved success time. E.g. an interval of 60000, a last time of 1000000 and a now of
        // 1050000 give 50000 <= 60000, so the callback gets -999 and nothing is fetched. A
        // negative interval or no saved time skips the check.
        if (UserCenter.getInstance(PageRenderUtils.getAppContext()).isLogin() && !TextUtils.equals(getSecurityPhoneSceneType(), "changeUserList")) {
            final CIPStorageCenter storageCenter = PassportUtils.getPassportStorage();
            final String operatorName = PluginRegistry.getInstance().getOperatorPlugin() != null
                    ? PluginRegistry.getInstance().getOperatorPlugin().getOperatorName() : "-999";
            if (storageCenter != null && !TextUtils.equals(operatorName, "-999")) {
                final long preloginInterval = PreloginUtils.getPreloginInterval(operatorName);
                if (preloginInterval >= 0) {
                    final long lastTime = storageCenter.getLong("last_prelogin_time_" + operatorName, -1);
                    if (lastTime != -1 && System.currentTimeMillis() - lastTime <= preloginInterval) {
                        if (loginCallback != null)    {
                            loginCallback.onFail(-999, "登录态预取号降频");
                        }
                        isGetPhone = false;
                    }
                }
            }
        }

        if (!isGetPhone) {
            return;
        }

        com.alipay.sdk.m.l0.c_2.y();

        // Marked before the asynchronous preLogin so overlapping calls see a fetch in flight.
        isGetSecurityPhone = true;
        String currentOperator = "-999";
        if (PluginRegistry.getInstance().getOperatorPlugin() != null) {
            currentOperator = PluginRegistry.getInstance().getOperatorPlugin().getOperatorName();
            com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.initMobileOperatorLogin", "currentOperator is: ", currentOperator);
        }

        final String operatorType = currentOperator;
        preStartTime = System.currentTimeMillis();
        // Moves 8→16 only; from any other state the value is left as is.
        preloginState.compareAndSet(8, 16);
        operatorLoginManager.preLogin(new OperatorLoginManager.PreLoginCallback() {
            long startTime;
            WeakReference<Object> contextRef;

            {
                startTime = System.currentTimeMillis();
                contextRef = new WeakReference<Object>(context);
            }

            @Override
            public void onPreloginSucceeded(OperatorLoginManager.UmcPhoneResultBean result) {
                // Success is taken from 16 or from 32, where a failure came first; from any other
                // state the value stays unchanged.
                if (!preloginState.compareAndSet(16, 64)) {
                    preloginState.compareAndSet(32, 64);
                }

                // Cleared on both outcomes, so the next initMobileOperatorLogin records its own
                // scene type.
                resetGetSecurityPhone(OperatorLoginCenter.this);

                com.alipay.sdk.m.l0.c_2.y();
                final CIPStorageCenter storageCenter = PassportUtils.getPassportStorage();
                // The throttle timestamp is keyed by operator name and not written for
                // "changeUserList", the scene that also bypasses the throttle check.
                if (storageCenter != null && !TextUtils.equals(getSecurityPhoneSceneType(), "changeUserList")) {
                    storageCenter.setLong("last_prelogin_time_" + operatorType,    System.currentTimeMillis());
                }

                // The number, the full bean and the manager's masked copy are all stored before
                // loginCallback.onSuccess, so the callback can read them back.
                setSecurityPhone(OperatorLoginCenter.this, result.securityPhone);

                setUmcPhoneResult(result);

                operatorLoginManager.saveMaskedMobile(result.securityPhone);

                if (UserCenter.getInstance(context).isLogin()) {
                    LoginReporter.getInstance().reportLoginState(context);
                }

                com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.initMobileOperatorLogin prelogin succeed", "phone number is:" + result.securityPhone, "");

                if (loginCallback != null) {
                    loginCallback.onSuccess(result.securityPhone);
                }

                // loginStatus is 1 when the user is logged in at callback time, otherwise 0; the
                // same flag goes to reportGetPhoneProcess.
                int isLoginResult = 0;
                HashMap<String, Object> paramsMap = new HashMap<>();
                if (UserCenter.getInstance(context).isLogin()) {
                    isLoginResult = 1;
                }

                paramsMap.put("result", 1);
                paramsMap.put("time", System.currentTimeMillis() - startTime);
                paramsMap.put("operator_type", operatorType);
                paramsMap.put("loginStatus", isLoginResult);
                paramsMap.put("pageinfo", getSecurityPhoneSceneType());
                // Whole seconds from passport init to preStartTime.
                paramsMap.put("start_time",   getElapsedSinceInit());
                com.brirotix.impl.PassportUtils.reportGetPhoneProcess(true, operatorType, getSecurityPhoneSceneType(), isLoginResult != 0);

                Object contextTemp = contextRef.get();
                if (contextTemp != null) {
                    StatisticsWriter.writeModelViewWithParams(contextTemp, "b_ty4b3sye", "c_lfb1eao8", paramsMap);
                }

                com.brirotix.impl.PassportUtils.reportPreloginCostTime(operatorType, System.currentTimeMillis() - startTime, true);
                com.brirotix.impl.PassportUtils.reportPreloginSuccessFinishTime(operatorType);
                // Per-operator success reporting uses the same "1", "0" and "2" mapping as the
                // login services; any other type reports nothing.
                if (TextUtils.equals("1", operatorType)) {
                    PayUtils.reportChinamobileGetMobileSuccess();
                } else if (TextUtils.equals("0", operatorType)) {
                    CombineDiscountUtils.reportTelecomLoginSuccess();
                } else if (TextUtils.equals("2", operatorType)) {
                    PasswordUtils.reportPreloginSuccess();
                }
            }

            @Override
            public void onPreloginFailed(int code, String msg) {

                // Only 16→32; a failure in any other state leaves the value unchanged, and waiting
                // OperatorCallbacks are not notified here.
                preloginState.compareAndSet(16, 32);
                resetGetSecurityPhone(OperatorLoginCenter.this);
                com.alipay.sdk.m.l0.c_2.y();
                if (loginCallback != null) {
                    loginCallback.onFail(code, msg);
                }
                int isLoginResult = 0;
                HashMap<String, Object> paramsMap = new HashMap<>();
                if (UserCenter.getInstance(context).isLogin()) {
                    isLoginResult = 1;
                }

                // Unlike the success path, the scene goes under "sceneType" rather than
                // "pageinfo".
                paramsMap.put("result", 0);
                paramsMap.put("time", System.currentTimeMillis() - startTime);
                paramsMap.put("operator_type", operatorType);
                paramsMap.put("loginStatus", isLoginResult);
                paramsMap.put("sceneType", getSecurityPhoneSceneType());
                paramsMap.put("start_time", getElapsedSinceInit());

                com.brirotix.impl.PassportUtils.reportGetPhoneProcess(false, operatorType, getSecurityPhoneSceneType(), isLoginResult != 0);
                Object contextTemp = contextRef.get();
                if (contextTemp != null) {

                    StatisticsWriter.writeModelViewWithParams(contextTemp, "b_ty4b3sye", "c_lfb1eao8", paramsMap);
                }

                LoginUtils2.putResult(code, msg, operatorType);

                long totalTime = System.currentTimeMillis() - startTime;
                com.brirotix.impl.PassportUtils.reportPreloginCostTime(operatorType, totalTime, false);

                UserCenter.getInstance(context);
                // The per-operator failure reports receive the code, message, scene and elapsed
                // seconds in this map.
                HashMap<String, Object> map = new HashMap<>();
                map.put("code", code);
                map.put("message", msg);
                map.put("getPhoneScene", getSecurityPhoneSceneType());
                map.put("beginGetPhoneNumTime", getElapsedSinceInit());
                if (TextUtils.equals("1", operatorType)) {
                    PayUtils.reportChinamobileGetMobileFailed(map);
                } else if (TextUtils.equals("0", operatorType)) {
                    CombineDiscountUtils.reportTelecomLoginFailure((Map) map);
                } else if (TextUtils.equals("2", operatorType)) {
                    PasswordUtils.reportPreloginFail(map);
                }

                com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.initMobileOperatorLogin", "prelogin fail",
                              formatErrorMessage(OperatorLoginCenter.this, code, msg));
            }
        });
    }

    /**
     * True only when operator login is enabled and a number is held; e.g. enabled with a null
     * securityPhone gives false. When disabled, the number is still passed on with 1 before false
     * is returned.
     */
    public final boolean supportOperatorLogin() {
        String phoneNumber = securityPhone;
        boolean hasPhoneNumber = !TextUtils.isEmpty(phoneNumber);
        com.alipay.sdk.m.l0.c_2.y();
        com.alipay.sdk.m.u.b_2.y("OperatorLoginCenter.supportOperatorLogin", "securityPhone:" + phoneNumber,
                      "enableOperatorLogin:" + enableOperatorLogin);
        if (!enableOperatorLogin) {
            com.alipay.sdk.m.p0.e_2.E(phoneNumber, 1);
        }
        return enableOperatorLogin && hasPhoneNumber;
    }

    /**
     * Integer division truncates; e.g. a preStartTime 12500 ms after passport init gives 12.
     */
    public final long getElapsedSinceInit() {
        return (preStartTime - UserCenter.getInstance(PageRenderUtils.getAppContext()).getPassportInitTime()) / 1000L;
    }

    public final OperatorLoginManager.UmcPhoneResultBean getUmcPhoneResult() {
        return umcPhoneResultBean;
    }

    /**
     * A null callback is ignored; removal goes through the synchronized set.
     */
    public final void removeCallback(OperatorCallback operatorCallback) {
        if (null == operatorCallback) {
            return;
        }
        callbacks.remove(operatorCallback);
    }

    public final void setUmcPhoneResult(OperatorLoginManager.UmcPhoneResultBean result) {
        umcPhoneResultBean = result;
    }

    /**
     * Listener registered with OperatorLoginManager that carries its events into the center. The
     * center, context and login callback are held weakly, so this listener keeps none of them
     * alive.
     */
    public static final class OperatorDataCallback implements OperatorLoginManager.OperatorCenterCallback {
        public WeakReference<OperatorLoginCenter> centerRef;
        public WeakReference<Context> contextRef;
        public WeakReference<LoginActivity.LoginCallback> callbackRef;

        public OperatorDataCallback(OperatorLoginCenter center, LoginActivity.LoginCallback loginCallback, Context context) {
            centerRef = new WeakReference<>(center);
            contextRef = new WeakReference<>(context);
            callbackRef = new WeakReference<>(loginCallback);
        }

        @Override
        public void onOperatorEnabled() {
            if (centerRef != null) {
                OperatorLoginCenter center = centerRef.get();
                if (center != null) {
                    // Re-enables operator login, then passes the current number on.
                    setEnableOperatorLogin(center, true);
                    com.alipay.sdk.m.p0.e_2.F(getSecurityPhone(center));
                }
            }
        }

        @Override
        public void onOperatorDisabled() {
            if (centerRef != null) {
                OperatorLoginCenter center = centerRef.get();
                if (center != null) {
                    // Disables operator login, so supportOperatorLogin returns false until it is
                    // enabled again.
                    setEnableOperatorLogin(center, false);
                    com.alipay.sdk.m.p0.e_2.E(getSecurityPhone(center), 0);
                }
            }
        }

        @Override
        public void onPreloginRequested() {
            // Moves 4→8 and releases every waiting callback with success. If the center holds no
            // number and the context is still alive, it starts initMobileOperatorLogin with scene
            // "operatorClientInited".
            getPreloginStateRef(INSTANCE).compareAndSet(4, 8);
            notifyPreloginResult(true);
            OperatorLoginCenter center;
            if (    centerRef != null && (center = centerRef.get()) != null && TextUtils.isEmpty(getSecurityPhone(center)) && contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    com.alipay.sdk.m.l0.c_2.y();
                    LoginActivity.LoginCallback loginCallback = null;
                    if (callbackRef != null) {
                        loginCallback = callbackRef.get();
                    }
                    if (TextUtils.isEmpty(center.getCachedPhone())) {

                        center.initMobileOperatorLogin(context, "operatorClientInited", loginCallback);
                    }
                }
            }
        }

        @Override
        public void onPreloginFailed() {
            // Waiting callbacks get onFailure and stay registered; the login callback receives -1
            // with the same text initAndPrelogin uses for an invalid operator type.
            OperatorLoginCenter.notifyPreloginResult(false);
            if (callbackRef != null) {
                LoginActivity.LoginCallback loginCallback = callbackRef.get();
                if (loginCallback != null) {
                    loginCallback.onFail(-1, "运营商类型获取失败");
                }
            }
        }

        @Override
        public void onPreloginStarted() {
            // Only 1→4; a repeated start after that leaves the state unchanged.
            getPreloginStateRef(INSTANCE).compareAndSet(1, 4);
        }
    }
}
