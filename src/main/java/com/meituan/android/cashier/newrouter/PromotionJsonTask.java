/*
 * Reads one part of a JSON params object on demand, chosen by the type given at construction.
 */
package com.meituan.android.cashier.newrouter;

import com.meituan.android.pay.common.bridge.StartOtherVerifyJSHandler;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;

import org.json.JSONObject;

public final class PromotionJsonTask implements ResultUtils.ThrowingSupplier {
    public final JSONObject params;
    public final int type;

    @Override
    public final Object get() {
        // type 0 reads the promotion, any other type the verify info
        switch(this.type) {
            case 0:
                JSONObject promotionJson = this.params.optJSONObject("promotion");
                // A missing entry, or one that is not an object, gives null rather than an
                // exception, because optJSONObject returns null in both cases.
                if (promotionJson == null) {
                    return null;
                } else {
                    // The object is written back to text and parsed with the adapter-configured
                    // Gson into a Promotion.
                    return GsonUtils2.getGsonWithAdapter().fromJson(promotionJson.toString(), Promotion.class);
                }
            default:
                return StartOtherVerifyJSHandler.parseVerifyInfo(this.params);
        }
    }

    public PromotionJsonTask(JSONObject params, int type) {
        this.type = type;
        this.params = params;
    }
}
