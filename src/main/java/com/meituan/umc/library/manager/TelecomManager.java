/*
 * Adapts CtAuth to LoginStrategy. getToken and getPhone both call requestPreLogin with the same
 * CtSetting; they differ only in how their listener reads the JSON string it receives. appId and
 * appKey are ignored here, because UmcClient gives the credentials to CtAuth.init instead. A null
 * ctAuth makes both calls return without ever invoking the callback.
 */
package com.meituan.umc.library.manager;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.meituan.passport.interfaces.OperatorListener;
import com.meituan.passport.onekeylogin.FetchTokenCallback;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.entity.PhoneInfo;
import com.brirotix.impl.o;

import org.json.JSONObject;

public final class TelecomManager implements LoginStrategy {
    public CtAuth ctAuth;
    public CtSetting ctSetting;

    public TelecomManager(CtAuth ctAuth, CtSetting ctSetting) {
        this.ctAuth = ctAuth;
        this.ctSetting = ctSetting;
    }

    @Override
    public final void getToken(String appId, String appKey, final TokenCallback callback) {
        if (ctAuth != null) {
            ctAuth.requestPreLogin(ctSetting, new TelecomTokenListener(callback));
        }
    }

    @Override
    public final void getPhone(String appId, String appKey, final PhoneCallback callback) {
        if (ctAuth != null) {
            ctAuth.requestPreLogin(ctSetting, new TelecomPhoneListener(callback));
        }
    }

    public static final class TelecomPhoneListener implements ResultListener {
        public PhoneCallback callback;

        public TelecomPhoneListener(PhoneCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onResult(String reslutString) {
            System.currentTimeMillis();
            if (callback == null) {
                return;
            }
            try {
                // Any parse error, such as a string that is not valid JSON, is caught below and
                // reported as -1000.
                JSONObject resultJsonObject = new JSONObject(reslutString);
                // optInt with no default yields 0 when "result" is absent. So a reply without that
                // key but with a "data" object is treated as success.
                int resultCode = resultJsonObject.optInt("result");
                String resultDesc = resultJsonObject.optString("msg", "未知错误");
                if (resultCode == 0) {
                    JSONObject jsonObj = resultJsonObject.optJSONObject("data");
                    if (jsonObj != null) {
                        // A missing number falls back to the unknown-error placeholder text rather
                        // than failing, and a missing expiredTime becomes -1.
                        String securityPhone = jsonObj.optString("number", "未知错误");
                        String accessCode = jsonObj.optString("accessCode", "");
                        int expiredTime = jsonObj.optInt("expiredTime", -1);
                        String gwAuth = jsonObj.optString("gwAuth", "");
                        PhoneInfo phoneInfo = new PhoneInfo();
                        phoneInfo.securityPhone = securityPhone;
                        phoneInfo.accessCode = accessCode;
                        phoneInfo.expiredTime = expiredTime;
                        phoneInfo.gwAuth = gwAuth;
                        callback.onSuccess(phoneInfo);
                    } else {
                        // A result of 0 without a "data" object fails with code 0 and the msg
                        // text.
                        callback.onFail(resultCode, resultDesc);
                    }
                } else {
                    callback.onFail(resultCode, resultDesc);
                }
            } catch (Throwable e) {
                callback.onFail(-1000, "缺失的返回数据");
                e.printStackTrace();
            }
        }
    }

    /**
     * Same parsing as TelecomPhoneListener, but success is sent to the FetchTokenCallback's
     * listener instead of to the callback.
     */
    public static final class TelecomTokenListener implements ResultListener {
        public TokenCallback callback;

        public TelecomTokenListener(TokenCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onResult(String reslutString) {
            System.currentTimeMillis();
            if (callback == null) {
                return;
            }
            try {
                JSONObject resultJsonObject = new JSONObject(reslutString);
                int resultCode = resultJsonObject.optInt("result");
                String resultDesc = resultJsonObject.optString("msg", "未知错误");
                if (resultCode == 0) {
                    JSONObject jsonObj = resultJsonObject.optJSONObject("data");
                    if (jsonObj != null) {
                        String accessCode = jsonObj.optString("accessCode", "");
                        String gwAuth = jsonObj.optString("gwAuth", "");
                        // The callback must be a FetchTokenCallback; otherwise the cast throws,
                        // lands in the catch and is reported as -1000. accessCode is delivered as
                        // token and gwAuth as openId. Nothing is delivered when the listener is
                        // null.
                        OperatorListener listener = ((FetchTokenCallback) callback).listener;
                        if (listener != null) {
                            OperatorListener.Result result = new OperatorListener.Result();
                            result.token = accessCode;
                            result.openId = gwAuth;
                            result.unicomCode = null;
                            result.unicomExtra = null;
                            listener.onSuccess(result);
                        }
                        o.X("成功");
                    } else {
                        callback.onFail(resultCode, resultDesc);
                    }
                } else {
                    callback.onFail(resultCode, resultDesc);
                }
            } catch (Throwable e) {
                callback.onFail(-1000, "缺失的返回数据");
                e.printStackTrace();
            }
        }
    }
}
