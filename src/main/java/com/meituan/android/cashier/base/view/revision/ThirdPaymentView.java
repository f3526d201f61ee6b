/*
 * Payment option row built on DefaultPaymentView. After the parent's update, it decides whether
 * the discount tag shows a no-promotion message. The tag is shown only when CommonABTestManager's
 * experiment is enabled and noPromoInfo is non-empty; in all other cases it is hidden. The two
 * setters only store values, so they take effect at the next updateView call. needShowDivider
 * reports the stored flag, which defaults to true.
 */
package com.meituan.android.cashier.base.view.revision;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.android.paycommon.lib.abtest.CommonABTestManager;
import com.meituan.retail.v.android.R;

public final class ThirdPaymentView extends DefaultPaymentView {

    public String noPromoInfo;
    public boolean showDivider = true;

    public ThirdPaymentView(Context context) {
        super(context);
        NativeCodeRemovalMonitor.reportClassMethod("ThirdPaymentView", "ThirdPaymentView");
    }

    @Override
    public final void updateView() {
        // The parent runs first, so the tag visibility, color and text set below override whatever
        // it set.
        super.updateView();
        if (CommonABTestManager.isExperimentEnabled()) {
            if (TextUtils.isEmpty(noPromoInfo)) {
                discountTagView.setVisibility(View.GONE);
            } else {
                discountTagView.setVisibility(View.VISIBLE);
                // The tag takes this class's own color resource before the text is set, and only
                // while the message is shown.
                discountTagView.setTextColor(ContextCompat.getColor(getContext(), R.color.cashier__third_payment_discount_tag_color));
                discountTagView.setText(noPromoInfo);
            }
        } else {
            discountTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean needShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setNoPromoInfo(String noPromoInfo) {
        this.noPromoInfo = noPromoInfo;
    }
}
