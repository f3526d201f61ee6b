package com.meituan.android.paymentchannel.utils;

import android.content.Context;

import com.meituan.retail.client.android.utils.AppInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which pay channels' apps the device has (Alipay, AlipayHK, WeChat, UnionPay), as the channel info
 * the cashier sends with its device params. Collected once in the background at start-up
 * (PaymentChannelInitTask) and kept for the cashier's requests.
 */
public final class PaymentChannelUtils {

    public static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";
    public static final String PACKAGE_ALIPAY_HK = "hk.alipay.wallet";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_UNIONPAY = "com.unionpay";

    private static volatile String cachedChannelInfo;

    private PaymentChannelUtils() {
    }

    public static boolean needInit() {
        return cachedChannelInfo == null;
    }

    public static void init(Context context) {
        collectChannelInfo(context);
    }

    /**
     * Looks the channel apps up again and keeps the answer, e.g.
     * {"alipay":true,"alipayhk":false,"wechat":true,"unionpay":false}.
     */
    public static String collectChannelInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("alipay", AppInfoUtils.isAppInstalled(context, PACKAGE_ALIPAY));
            info.put("alipayhk", AppInfoUtils.isAppInstalled(context, PACKAGE_ALIPAY_HK));
            info.put("wechat", AppInfoUtils.isAppInstalled(context, PACKAGE_WECHAT));
            info.put("unionpay", isChannelAppInstalled(context));
        } catch (JSONException e) {
            return cachedChannelInfo;
        }
        cachedChannelInfo = info.toString();
        return cachedChannelInfo;
    }

    /**
     * The kept channel info; collected now when start-up has not collected it yet.
     */
    public static String getCachedChannelInfo(Context context) {
        String info = cachedChannelInfo;
        return info != null ? info : collectChannelInfo(context);
    }

    /** Whether the UnionPay app, the channel app of the UnionPay payments, is installed. */
    public static boolean isChannelAppInstalled(Context context) {
        return AppInfoUtils.isAppInstalled(context, PACKAGE_UNIONPAY);
    }
}
