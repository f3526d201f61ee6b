package com.meituan.android.cashier.business;

import com.meituan.android.paybase.moduleinterface.payment.PayFailInfo;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;

import org.json.JSONObject;

/**
 * Reads what a pay channel's answer carries in its extra: type 0 is the promotion the pay earned
 * (its "promotion" entry).
 */
public final class PayFailInfoAdapter implements ResultUtils.ThrowingSupplier {
    public final PayFailInfo info;
    public final int type;

    public PayFailInfoAdapter(PayFailInfo info, int type) {
        this.info = info;
        this.type = type;
    }

    @Override
    public Object get() throws Throwable {
        String promotion = new JSONObject(info.getExtra()).optString("promotion");
        return GsonUtils2.getGsonWithAdapter().fromJson(promotion, Promotion.class);
    }
}
