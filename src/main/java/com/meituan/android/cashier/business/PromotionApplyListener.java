/*
 * When the task completes, it passes the held promotion to the MTPayHandler's callback through
 * updatePromotion. The success flag is ignored, so a failed completion updates the promotion just
 * as a successful one does.
 */
package com.meituan.android.cashier.business;

import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;

public final class PromotionApplyListener implements TaskQueue.Task {

    public final MTPayHandler host;
    public final Promotion promotion;

    public PromotionApplyListener(MTPayHandler host, Promotion promotion) {
        this.host = host;
        this.promotion = promotion;
    }

    @Override
    public final void onComplete(boolean success) {
        MTPayHandler host = this.host;
        Promotion promotion = this.promotion;
        host.getCallback().updatePromotion(promotion);
    }
}
