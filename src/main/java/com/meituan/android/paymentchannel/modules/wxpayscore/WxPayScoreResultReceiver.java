/*
 * Turns the result code carried in a broadcast intent into one call on the WxPayScoreCallback it
 * was built with, plus a matching CatReporter code. WxPayScoreLauncher registers it right after
 * sending the request, so onIntent is how a sent pay-score request reports back.
 */
package com.meituan.android.paymentchannel.modules.wxpayscore;

import android.content.Intent;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.lifecycle.IntentCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WxPayScoreResultReceiver implements IntentCallback {

    public final WxPayScoreCallback callback;

    public WxPayScoreResultReceiver(WxPayScoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onIntent(Intent intent) {
        WxPayScoreCallback callback = this.callback;

        // 从回调传入的intent中获取微信返回的code
        int code = intent.getIntExtra("extra_code", -3);

        // A missing extra_code defaults to -3, which is neither ERR_OK nor ERR_USER_CANCEL, so it
        // lands in the generic 701 error branch.
        b_2.h0("微信返回结果，code = " + code);
        // Each branch calls the callback once and reports 200, -9854 or -9753 in turn.
        if (code == BaseResp.ErrCode.ERR_OK) {//成功
            callback.onSuccess();
            CatReporter.reportCode("paybiz_pay_open_weixinScorePay", 200);
        } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {//用户取消

            callback.onError(702, "微信支付分取消");
            CatReporter.reportCode("paybiz_pay_open_weixinScorePay", -9854);
        } else { //其他情况均认为是失败
            callback.onError(701, "微信支付分错误");
            CatReporter.reportCode("paybiz_pay_open_weixinScorePay", -9753);
        }
    }
}
