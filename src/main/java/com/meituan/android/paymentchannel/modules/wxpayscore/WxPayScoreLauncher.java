/*
 * Validates a pay-score request and hands it to the WeChat SDK, reporting each early failure
 * through the callback and the same CatReporter code. The checks run in a fixed order: missing
 * activity, null or illegal parameters, WeChat not installed, then a supported API level below a
 * fixed threshold. The first failing check ends the call. On success the request is sent, and a
 * WxPayScoreResultReceiver holding the same callback is registered against the activity. The
 * outcome therefore arrives later through that receiver, not from this method.
 */
package com.meituan.android.paymentchannel.modules.wxpayscore;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.lifecycle.LifecycleBroadcastManager;
import com.meituan.android.paymentchannel.utils.WechatUtils;
import com.meituan.retail.v.android.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WxPayScoreLauncher {

    public static void startWechatPayScore(Activity activity, OpenWechatPayScoreParams openWechatPayScoreParams,
            @NonNull WxPayScoreCallback callback) {
        // Checked first because later steps need the activity, both for the version message string
        // and for registering the receiver; the callback gets 602.
        if (activity == null) {
            callback.onError(602, "支付内部错误");
            CatReporter.reportCode("paybiz_pay_open_weixinScorePay", -9753);
            b_2.h0("Activity 为空");
            return;
        }

        // A null object and a failed isLegal take the same path and produce 601.
        if (openWechatPayScoreParams == null || !openWechatPayScoreParams.isLegal()) {
            callback.onError(601, "输入参数错误");
            CatReporter.reportCode("paybiz_pay_open_weixinScorePay", -9753);
            b_2.h0("参数不合法");
            return;
        }
        IWXAPI iwxapi = WechatUtils.getWXApi();
        if (!iwxapi.isWXAppInstalled()) {
            callback.onError(701, "微信支付分错误");
            CatReporter.reportCode("paybiz_pay_open_weixinScorePay", -9753);
            b_2.h0("微信未安装");
            return;
        }

        //微信版本不支持支付分
        if (iwxapi.getWXAppSupportAPI() < 620889344) {
            // Unlike the not-installed branch, this message comes from a string resource, which is
            // one reason the activity must be non-null.
            callback.onError(701,
                    activity.getString(R.string.paymentchannel__wechat__not_supported));
            CatReporter.reportCode("paybiz_pay_open_weixinScorePay", -9753);
            b_2.h0("微信版本过低");
            return;
        }

        // After the send, this method reports nothing more; success, cancel or error reach the
        // callback only through the receiver registered just below.
        iwxapi.sendReq(openWechatPayScoreParams.transferWXOpenBusinessViewRequest());

        b_2.h0("发起微信签约");
        //等待微信返回结果
        LifecycleBroadcastManager.register(activity, new WxPayScoreResultReceiver(callback));
    }
}
