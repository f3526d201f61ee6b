/*
 * Holds the shared carrier-login state: the operator type read once from the device, the UmcClient
 * and the login center callback. configListener reacts to the remote switch config by enabling or
 * disabling carrier login. When the detected carrier's switch is on, it calls setupOperatorClient,
 * which builds the client synchronously, or on a worker thread for "2". Once the client exists,
 * preLogin fetches the masked number and fetchLoginToken fetches or reuses an access token; both
 * return silently while the client is null. If no login center is set when the config arrives, the
 * state changes go unheard.
 */
package com.meituan.passport.onekeylogin;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.passport.SecurityPhoneHelper;
import com.meituan.passport.plugins.PluginConfig;
import com.meituan.passport.plugins.PluginMarker;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.LoginConfigResult;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.umc.library.UmcClient;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.entity.PhoneInfo;
import com.alipay.sdk.m.u.b_2;
import com.alipay.sdk.m.l0.c_2;
import com.sankuai.android.jarvis.Jarvis;
import com.brirotix.impl.o;

public final class OperatorLoginManager {

    /**
     * Holds the application context once set, so the shared instance keeps no activity alive; it
     * stays null if the first getInstance call got a null context.
     */
    public Context context;
    /**
     * Null until setupOperatorClient or OperatorClientInitTask builds it; in the async path it is
     * written from the worker thread. Every client-dependent method checks it.
     */
    public UmcClient operatorClient;
    /**
     * Receives enable, disable and prelogin events; setLoginCenter ignores null, so once set it
     * cannot be cleared.
     */
    public OperatorCenterCallback loginCenter;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static OperatorLoginManager instance;
    // 运营商类型 1：移动 2：联通 3：电信 其它值:未知运营商
    public String operatorType;
    /**
     * Static, so the operator is read only in the first constructor run with a usable context; any
     * later instance would keep operatorType null.
     */
    public static boolean initialized = false;

    /**
     * Tells the login center (set by setLoginCenter) when carrier sign-in becomes usable or not.
     */
    public PluginMarker configListener = new PluginMarker() {

        @Override
        public final void onLoginConfig(LoginConfigResult result) {
            // A missing result or switch block changes nothing, so the earlier enabled or disabled
            // state stays.
            if (result == null || result.operatorSwitchData == null) {
                return;
            }

            LoginConfigResult.OperatorSwitchData data = result.operatorSwitchData;
            if (!data.mobileOperatoeOpen
                    && !data.telecomOperatorOpen
                    && !data.unicomOperatorOpen) {
                // 开关都没开,统一不能用
                if (loginCenter != null) {
                    loginCenter.onOperatorDisabled();
                }
                b_2.y("OperatorLoginUtil.initOperatorSwitch", "switches are closed", "");
                return;
            }

            // Only the detected carrier's own switch matters. For example, operatorType "3" with
            // only the mobile switch open disables carrier login. An unknown type matches no
            // branch and sends no event.
            if (TextUtils.equals(operatorType, "1")) {
                if (data.mobileOperatoeOpen) {
                    // For "1" and "3" the client is built synchronously, so the center hears the
                    // prelogin events from setupOperatorClient before onOperatorEnabled.
                    setupOperatorClient("1");
                    if (loginCenter != null) {
                        loginCenter.onOperatorEnabled();
                    }
                } else {
                    if (loginCenter != null) {
                        loginCenter.onOperatorDisabled();
                    }
                    b_2.y("OperatorLoginUtil.initOperatorSwitch", "current operator is Mobile but switch is closed", "");
                }
            } else if (TextUtils.equals(operatorType, "3")) {
                if (data.telecomOperatorOpen) {
                    setupOperatorClient("3");
                    if (loginCenter != null) {
                        loginCenter.onOperatorEnabled();
                    }
                } else {
                    if (loginCenter != null) {
                        loginCenter.onOperatorDisabled();
                    }
                    b_2.y("OperatorLoginUtil.initOperatorSwitch", "current operator is DianXin but switch is closed", "");
                }
            } else if (TextUtils.equals(operatorType, "2")) {
                if (data.unicomOperatorOpen) {
                    setupOperatorClient("2");
                    if (loginCenter != null) {
                        loginCenter.onOperatorEnabled();
                    }
                } else {
                    if (loginCenter != null) {
                        loginCenter.onOperatorDisabled();
                    }
                    b_2.y("OperatorLoginUtil.initOperatorSwitch", "current operator is Unicom but switch is closed", "");
                }
            }
        }
    };

    /**
     * Reads the operator type through a UmcClient built with no arguments; a null context or
     * application context leaves every field unset.
     */
    public OperatorLoginManager(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
            final Context applicationContext = context.getApplicationContext();
            if (!initialized) {
                this.operatorType = new UmcClient().getOperator(applicationContext);
                b_2.y("OperatorLoginUtil.initOperatorType", "currentOperator is ", this.operatorType);
                initialized = true;
            }
        }
    }

    /**
     * The context argument matters only on the first call; later calls ignore it and return the
     * same instance.
     */
    public static OperatorLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorLoginManager(context);
        }
        return instance;
    }

    /**
     * Sends onPreloginRequested when the client exists and onPreloginFailed when it doesn't;
     * nothing is sent without a login center. It is called after a synchronous build, by the async
     * task, or when the client already exists.
     */
    public final void notifyClientState() {
        c_2.y();

        if (this.operatorClient != null && this.loginCenter != null) {
            this.loginCenter.onPreloginRequested();
            b_2.y("OperatorLoginUtil.initOperatorClient", "operatorClient has initialized", "");
        } else {
            if (this.loginCenter != null) {
                this.loginCenter.onPreloginFailed();
                b_2.y("OperatorLoginUtil.initOperatorClient", "operatorClient init fail", "");
            }
        }

    }


    /**
     * Picks the carrier plugin for the key, takes its app id and user id as credentials, and
     * registers the plugin as the active operator hook. It then builds the client once, on a
     * Jarvis thread only for "2". An unknown key leaves the hook and credentials null. Empty
     * credentials or a null context send onPreloginFailed instead of starting prelogin.
     */
    public final void setupOperatorClient(String operator) {
        String appId = null;
        String appKey = null;
        PluginConfig hook = null;
        // 联通异步创建客户端，其它同步创建
        boolean async = true;
        switch (operator) {
            case "1":
                hook = PluginRegistry.getInstance().getMobileHook();
                if (hook != null) {
                    appId = hook.getAppId();
                    appKey = hook.getUserId();
                }
                async = false;
                break;
            case "2":
                hook = PluginRegistry.getInstance().getUnicomHook();
                if (hook != null) {
                    appId = hook.getAppId();
                    appKey = hook.getUserId();
                }
                break;
            case "3":
                hook = PluginRegistry.getInstance().getTelecomHook();
                if (hook != null) {
                    appId = hook.getAppId();
                    appKey = hook.getUserId();
                }
                async = false;
                break;
            default:
                async = false;
                break;
        }

        // The log masks appKey with asterisks unless it is empty.
        b_2.y("OperatorLoginUtil.initOperatorClient", "parameter's value: ", "appId:" + appId + ", appKey" + (TextUtils.isEmpty(appKey) ? appKey : "******"));

        c_2.y();
        if (hook != null) {
            PluginRegistry.getInstance().setOperatorHook(hook);
            b_2.y("OperatorLoginUtil.initOperatorClient", "parameter's value: ", "operatorHook:" + String.valueOf(hook.getClass()));
        }


        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && this.context != null) {
            if (this.loginCenter != null) {
                this.loginCenter.onPreloginStarted();
            }

            // When the client already exists, the async path only re-announces it and starts no
            // new thread.
            if (async) {
                if (null == this.operatorClient) {
                    final Thread initThread = Jarvis.newThread("createOperatorClient.operatorClientNew", new OperatorClientInitTask(this, appId, appKey));
                    initThread.start();
                } else {
                    this.notifyClientState();
                }
            } else if (this.operatorClient == null) {
                if (this.context == null) {
                    throw new IllegalArgumentException("context is null,please call context(Context context);");
                }

                if (appId == null || TextUtils.isEmpty(appId)) {
                    throw new IllegalArgumentException("appId is null or empty,please call appId(String appId);");
                }

                if (appKey == null || TextUtils.isEmpty(appKey)) {
                    throw new IllegalArgumentException("appKey is null or empty,please call appKey(String appKey);");
                }

                this.operatorClient = new UmcClient(this.context, appId, appKey, false);
                b_2.y("OperatorLoginUtil.createOperatorClient", "create operatorClient 同步", "");
            }

            // The synchronous path notifies even when the client already existed, so a repeated
            // config again yields onPreloginRequested.
            if (!async) {
                this.notifyClientState();
            }
        } else {
            if (this.loginCenter != null) {
                this.loginCenter.onPreloginFailed();
            }

        }
    }

    /**
     * For telecom ("3"), reuses the access and extra tokens cached from prelogin when the phone
     * still matches and the expiry is ahead, then clears the cache so each pair is used once.
     * Otherwise the client requests a new token, and its failures reach the listener through
     * FetchTokenCallback.
     */
    public final void fetchLoginToken(final OperatorListener listener) {
        // 客户端未初始化时直接返回
        if (operatorClient == null) {
            c_2.y();
            return;
        }

        if (TextUtils.equals(operatorType, "3")) {
            UmcPhoneResultBean umcPhoneResult = OperatorLoginCenter.INSTANCE.getUmcPhoneResult();
            if (umcPhoneResult != null) {
                //两次获取的手机号一致 && AccessToken 不为空 && 过期时间大于当前时间,使用之前存储的 AccessToken 后端登录
                if (TextUtils.equals(umcPhoneResult.securityPhone, OperatorLoginCenter.INSTANCE.getCachedPhone())
                        && !TextUtils.isEmpty(umcPhoneResult.accessToken)
                        && !TextUtils.isEmpty(umcPhoneResult.extraToken)
                        && umcPhoneResult.expiredTime > System.currentTimeMillis()) {

                    // Example: a prelogin expiry of 600 s stored at time T becomes T + 540000 ms,
                    // so the cached pair is reused only within nine minutes and no fetchToken call
                    // is made.
                    OperatorListener.OperatorLoginResult loginResult = new OperatorListener.OperatorLoginResult();
                    loginResult.accessToken = umcPhoneResult.accessToken;
                    loginResult.extraToken = umcPhoneResult.extraToken;
                    listener.onSuccess(loginResult);
                    c_2.y();
                    // 使用后置空
                    OperatorLoginCenter.INSTANCE.setUmcPhoneResult(null);
                    return;
                }
            }
        }

        // 去请求 AccessToken
        c_2.y();
        o.X("发起");
        operatorClient.fetchToken(new FetchTokenCallback(listener));
    }

    /** Hears the state of the carrier client and of its prelogin. */
    public interface OperatorCenterCallback {
        void onOperatorEnabled();

        void onOperatorDisabled();

        void onPreloginRequested();

        void onPreloginFailed();

        void onPreloginStarted();
    }

    /** Hears how a prelogin (the fetch of the masked number) ended. */
    public interface PreLoginCallback {
        void onPreloginSucceeded(UmcPhoneResultBean result);

        void onPreloginFailed(int code, String msg);
    }

    /**
     * 预取号，获取脱敏手机号
     */
    public final void preLogin(final PreLoginCallback callback) {
        // 客户端未初始化时直接返回
        if (this.operatorClient == null) {
            c_2.y();
            return;
        }
        //获取脱敏手机号
        this.operatorClient.fetchPhone(new PhoneCallback() {
            // Only telecom fills the tokens and expiry; other operators pass just the masked
            // phone.
            public void onSuccess(PhoneInfo phoneInfo) {
                b_2.y("OperatorLoginUtil.preLogin", "onSuccess", "securityphone is " + phoneInfo.securityPhone);
                if (callback != null) {
                    UmcPhoneResultBean resultBean = new UmcPhoneResultBean();
                    resultBean.securityPhone = phoneInfo.securityPhone;
                    if (TextUtils.equals(operatorType, "3")) {
                        // 电信
                        resultBean.accessToken = phoneInfo.accessCode;
                        // Leaves a 60 s margin before the real expiry; a value of 60 or less
                        // becomes 0, which stores the current time, so fetchLoginToken's expiry
                        // test then fails.
                        long exp = phoneInfo.expiredTime - 60;
                        if (exp <= 0) {
                            exp = 0;
                        }
                        resultBean.expiredTime = exp * 1000 + System.currentTimeMillis(); // exp是过期时间，expiredTime是过期的时间戳
                        resultBean.extraToken = phoneInfo.gwAuth;
                    }
                    callback.onPreloginSucceeded(resultBean);
                }

            }

            public void onFail(int errorCode, String errorMsg) {
                b_2.y("OperatorLoginUtil.preLogin", "onFail", "code is " + errorCode + ", errorMsg is " + errorMsg);
                // 获取脱敏手机号失败
                if (callback != null) {
                    callback.onPreloginFailed(errorCode, errorMsg);
                }

            }
        });

    }

    /**
     * Stores the encoded number, upper-cased, under the masked-mobile key. A null mobile writes
     * nothing, while a null encoding stores an empty string that replaces any earlier value.
     */
    public final void saveMaskedMobile(String mobile) {
        if (mobile == null) {
            return;
        }
        String encoded = Utils.encodeMobile(mobile);
        if (encoded != null) {
            encoded = encoded.toUpperCase();
        } else {
            encoded = "";
        }

        StorageUtil.putSharedValue(context, SecurityPhoneHelper.KEY_MASKED_MOBILE, encoded, 0);
    }

    /**
     * Prelogin result given to PreLoginCallback, and the type fetchLoginToken reads back from
     * OperatorLoginCenter; toString leaves out extraToken.
     */
    public static final class UmcPhoneResultBean {
        public String securityPhone;
        public String accessToken;
        public long expiredTime;     // 过期的时间戳 毫秒
        public String extraToken;

        @Override
        public final String toString() {
            return "UMCPhoneResultBean{securityphone='" + this.securityPhone + "', accessToken='" + this.accessToken + "', expiredTime=" + this.expiredTime + "}";
        }
    }

    public final String getOperatorType() {
        return this.operatorType;
    }

    /**
     * Keys are "0", "1", "2" and "3"; other values give an empty string, and null gives "-999".
     */
    public final String getOperatorChannel(String type) {
        if (type == null) {
            return "-999";
        }
        String channel;
        switch (type) {
            case "1":
                channel = "china_mobile";
                break;
            case "2":
                channel = "china_unicom";
                break;
            // Both keys map to china_tele, so callers using either numbering get the same channel.
            case "0":
            case "3":
                channel = "china_tele";
                break;
            // 其它值:未知运营商
            default:
                channel = "";
        }
        return channel;
    }

    public final PluginMarker getConfigListener() {
        return this.configListener;
    }

    public final boolean isClientReady() {
        return this.operatorClient != null;
    }

    public final void setLoginCenter(OperatorCenterCallback loginCenter) {
        if (loginCenter != null) {
            this.loginCenter = loginCenter;
        }
    }
}
