/*
 * Routes a response to one of two PaymentChannelManager handlers by its type: 19 goes to the
 * mini-program launch handler, and every other type goes to the general handler.
 */
package com.meituan.android.cashier;

import com.meituan.android.paymentchannel.PaymentChannelManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WxResultDispatcher {
    public static void dispatch(BaseResp resp) {
        // 19: 拉起微信小程序的回调
        if (resp.getType() == 19) {
            PaymentChannelManager.handleLaunchMiniProgramResp(resp);
        } else {
            PaymentChannelManager.handleResp(resp);
        }
    }
}
