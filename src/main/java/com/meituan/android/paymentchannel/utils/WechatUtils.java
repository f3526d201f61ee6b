package com.meituan.android.paymentchannel.utils;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.meituan.android.paycommon.lib.wxpay.WxApiProvider;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The WeChat API of the host's application and WeChat app id.
 */
public final class WechatUtils {

    private WechatUtils() {
    }

    public static IWXAPI getWXApi() {
        return WxApiProvider.getWxApi(PayBaseConfig.getProvider().getApplicationContext());
    }
}
