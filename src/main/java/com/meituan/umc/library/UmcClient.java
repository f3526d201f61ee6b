/*
 * Picks one login strategy for the device's carrier and forwards token and phone requests to it.
 * The constructor first runs the a_2 setup. It then reads the carrier code through getOperator and
 * builds CmccManager, ZtuniManager or TelecomManager for codes "1", "2" or "3". Any other code
 * leaves manager null, and fetchToken and fetchPhone then return without ever calling the
 * callback. Setup failures are caught and printed only when debug is on, so these blocks do not
 * make the constructor throw.
 */
package com.meituan.umc.library;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;

import com.cmic.sso.sdk.auth.a_2;
import com.cmic.sso.sdk.util.f;
import com.meituan.umc.library.callback.PhoneCallback;
import com.meituan.umc.library.callback.TokenCallback;
import com.meituan.umc.library.manager.CmccManager;
import com.meituan.umc.library.manager.LoginStrategy;
import com.meituan.umc.library.manager.TelecomManager;
import com.meituan.umc.library.manager.ZtuniManager;

public final class UmcClient {
    public String appId;
    public String appSecret;
    public Context context;
    /**
     * Shared with getOperator, which creates it only while it is still null, and handed to
     * CmccManager.
     */
    public a_2 operatorAuth;
    public boolean debug;
    public LoginStrategy manager;

    public UmcClient() {}

    public UmcClient(Context context, String appId, String appSecret, boolean debug) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.debug = debug;

        // Runs before the switch so getOperator normally finds operatorAuth already set. If this
        // throws, getOperator tries to create it again; if that also fails, CmccManager receives
        // null and skips every request.
        try {
            //初始化移动SDK
            operatorAuth = a_2.e(context);
            a_2.i(this.debug);
            operatorAuth.j();
        } catch (Exception e) {
            if (this.debug) System.out.println("UmcClient->" + e.getMessage());
        }

        switch (getOperator(context)) {
            case "1":
                //移动
                manager = new CmccManager(operatorAuth, debug);
                break;
            case "2":
                //联通
                try {
                    com.ztuni.b_2.b(context, this.appId, this.appSecret);
                } catch (Exception e) {
                    if (this.debug) {
                        System.out.println("UmcClient->" + e.getMessage());
                    }
                }
                manager = new ZtuniManager();
                break;
            case "3":
                //电信
                CtAuth ctAuth = null;
                CtSetting setting = null;
                try {
                    ctAuth = CtAuth.getInstance();
                    ctAuth.init(context, this.appId, this.appSecret, null);

                    setting = new CtSetting();
                } catch (Exception e) {
                    if (this.debug) System.out.println("UmcClient->" + e.getMessage());
                }
                manager = new TelecomManager(ctAuth, setting);
                break;
        }
    }

    //获取运营商代码
    public final String getOperator(Context act) {
        // Returns "-1" for a null context or when the lookup throws, and no case in the
        // constructor's switch matches that value.
        String operator = "-1";
        if (act == null) {
            return operator;
        }

        try {
            if (operatorAuth == null) {
                operatorAuth = a_2.e(act);
            }
            operator = f.a().b(null);
        } catch (Throwable t) {
            if (debug) System.out.println("UmcClient->" + t.getMessage());
            System.out.println("getOperator error");
        }
        System.out.println("getOperator : " + operator);
        return operator;
    }

    //获取token
    public final void fetchToken(TokenCallback callback) {
        // Passes appSecret first and appId second, and CmccManager swaps its two arguments again
        // before calling h. Only a Throwable raised synchronously by the strategy becomes onFail
        // with -1000; results that arrive later come through the strategy's own listeners.
        try {
            if (manager != null) {
                manager.getToken(this.appSecret, this.appId, callback);
            }
        } catch (Throwable t) {
            // Any throwable becomes code -1000.
            String errorMsg = "缺失的返回数据, throwable = " + t.getMessage();
            callback.onFail(-1000, errorMsg);
        }
    }

    //获取加密号码
    public final void fetchPhone(PhoneCallback callback) {
        try {
            if (manager != null) {
                manager.getPhone(this.appSecret, this.appId, callback);
            }
        } catch (Throwable t) {
            String errorMsg = "缺失的返回数据, throwable = " + t.getMessage();
            callback.onFail(-1000, errorMsg);
        }
    }

    /**
     * Only the ZtuniManager strategy has anything to release, so for the other carriers this does
     * nothing.
     */
    public final void release() {
        if (manager instanceof ZtuniManager) {
            ((ZtuniManager) manager).release();
        }
    }
}
