/*
 * Adapts the a_2 object to LoginStrategy: token requests go through h and phone requests through
 * g, each with a d_2 listener that parses the JSON reply. In both listeners a resultCode of 103000
 * counts as success, and any other code goes to onFail with the reply's text. A null reply goes to
 * onFail with -1000. A null a_2 makes both requests return silently, with no callback at all.
 */
package com.meituan.umc.library.manager;

import com.cmic.sso.sdk.auth.a_2;
import com.cmic.sso.sdk.auth.d_2;
import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.passport.onekeylogin.FetchTokenCallback;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.PhoneInfo;
import com.brirotix.impl.o;

import org.json.JSONObject;

public final class CmccManager implements LoginStrategy {
    public a_2 cmccAuth;
    public boolean debug;

    public CmccManager(a_2 cmccAuth, boolean debug) {
        this.cmccAuth = cmccAuth;
        this.debug = debug;
    }

    @Override
    public final void getToken(String appId, String appKey, final TokenCallback callback) {
        if (cmccAuth != null) {
            // UmcClient passes (appSecret, appId) into these parameters, so swapping them here
            // gives h the appId first and the secret second.
            cmccAuth.h(appKey, appId, new CmccTokenListener(callback));
        }
    }

    @Override
    public final void getPhone(String appId, String appKey, final PhoneCallback callback) {
        if (debug) System.out.println("CmccManager->当前是一键登录:");
        if (cmccAuth != null) {
            cmccAuth.g(appKey, appId, new CmccPhoneListener(callback));
        }
    }


    public static final class CmccTokenListener implements d_2 {
        public TokenCallback callback;

        public CmccTokenListener(TokenCallback callback) {
            this.callback = callback;
            System.currentTimeMillis();
        }

        @Override
        public final void a(JSONObject jsonObject) {
            System.currentTimeMillis();
            if (callback == null) {
                return;
            }
            if (jsonObject != null) {
                // A missing resultCode defaults to -1000. That is not 103000, so it is reported as
                // a failure with code -1000.
                int resultCode = jsonObject.optInt("resultCode", -1000);
                if (resultCode == 103000) {
                    String token = jsonObject.optString("token", "");
                    String openId = jsonObject.optString("openId", "");
                    // The callback must be a FetchTokenCallback, or this cast throws
                    // ClassCastException. Success goes only to its listener, so when that listener
                    // is null the caller gets neither onSuccess nor onFail.
                    OperatorListener listener = ((FetchTokenCallback) callback).listener;
                    if (listener != null) {
                        OperatorListener.Result result = new OperatorListener.Result();
                        result.token = token;
                        result.openId = openId;
                        result.unicomCode = null;
                        result.unicomExtra = null;
                        listener.onSuccess(result);
                    }
                    o.X("成功");
                } else {
                    String resultDesc = jsonObject.optString("resultDesc", "未知错误");
                    callback.onFail(resultCode, resultDesc);
                }
            } else {
                callback.onFail(-1000, "缺失的返回数据");
            }
        }
    }

    public static final class CmccPhoneListener implements d_2 {
        public PhoneCallback callback;

        public CmccPhoneListener(PhoneCallback callback) {
            this.callback = callback;
            System.currentTimeMillis();
        }

        @Override
        public final void a(JSONObject jsonObject) {
            System.currentTimeMillis();
            if (callback == null) {
                return;
            }
            if (jsonObject != null) {
                int resultCode = jsonObject.optInt("resultCode", -1000);
                if (resultCode == 103000) {
                    // A missing securityphone does not fail the request; it falls back to the same
                    // placeholder text used for unknown errors.
                    String securityphone = jsonObject.optString("securityphone", "未知错误");
                    PhoneInfo phoneInfo = new PhoneInfo();
                    phoneInfo.securityPhone = securityphone;
                    callback.onSuccess(phoneInfo);
                } else {
                    // Unlike the token path, the error text here is read from "desc" rather than
                    // "resultDesc".
                    String desc = jsonObject.optString("desc", "未知错误");
                    callback.onFail(resultCode, desc);
                }
            } else {
                callback.onFail(-1000, "缺失的返回数据");
            }
        }
    }
}
