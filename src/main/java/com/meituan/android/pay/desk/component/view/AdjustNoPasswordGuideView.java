/*
 * Desk component for a credit-adjustment guide, driven by the AdjustCreditGuide record that
 * DeskDataUtils extracts from the discount. shouldShow reports whether that record exists.
 * showView adds the guide layout into the container, and hideView hides that module. bindView
 * fills the tip text, the new credit amount and the checkbox. It finds those child views by id, so
 * showView must add the layout before bindView runs.
 */
package com.meituan.android.pay.desk.component.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.precomponent.AdjustCreditGuide;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.retail.v.android.R;

public final class AdjustNoPasswordGuideView implements DeskComponent {

    public LinearLayout container;
    public IDiscount discount;

    public AdjustNoPasswordGuideView(LinearLayout discountContainer, IDiscount discount) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("AdjustNoPasswordGuideView", "AdjustNoPasswordGuideView");
        container = discountContainer;
        this.discount = discount;
    }

    @Override
    public final void bindView() {
        AdjustCreditGuide adjustCreditGuide = DeskDataUtils.getAdjustNoPasswordData(discount);
        // Returns quietly when the container, the guide data or the context is missing, and leaves
        // whatever the layout already shows.
        if (container == null || adjustCreditGuide == null || container.getContext() == null) return;
        View view;
        // A null or empty tip leaves the layout's default tip text untouched.
        if (!TextUtils.isEmpty(adjustCreditGuide.getGuideTip())) {
            view = container.findViewById(R.id.adjust_credit_tip);
            ((TextView) view).setText(adjustCreditGuide.getGuideTip());
        }
        int newLevelCredit = adjustCreditGuide.getCreditNew();
        view = container.findViewById(R.id.adjust_credit_new);
        ((TextView) view).setText(new StringBuffer(String.valueOf(newLevelCredit)).append(container.getContext().getString(R.string.mpay__yuan)));
        view = container.findViewById(R.id.adjust_credit_checkbox);
        ((CheckBox) view).setChecked(adjustCreditGuide.isNeedAdjust());
    }

    @Override
    public final void showView() {
        DeskViewUtils.addModuleView(container, R.id.mpay__desk_adjust_no_password_guide_view, R.layout.mpay__adjust_no_password_guide);
    }

    @Override
    public final boolean shouldShow() {
        return DeskDataUtils.getAdjustNoPasswordData(discount) != null;
    }

    @Override
    public final void hideView() {
        DeskViewUtils.hideModuleView(container, R.id.mpay__desk_adjust_no_password_guide_view);
    }

}
