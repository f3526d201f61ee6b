package com.meituan.android.paycommon.lib.wxpay;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat API of the host's WeChat app id; null when the host has none.
 */
public final class WxApiProvider {

    private WxApiProvider() {
    }

    public static IWXAPI getWxApi(Context context) {
        String key = PayBaseConfig.getProvider() == null ? null : PayBaseConfig.getProvider().getWechatKey();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), key, true);
        api.registerApp(key);
        return api;
    }
}
