package com.meituan.android.pay.desk.component.fragment;

import com.meituan.android.pay.common.promotion.bean.PayLabel;

/**
 * The discount page of the pay desk. Only its label callback is in this tree: the page that lists
 * the discounts (DiscountDetailAdapter) hands a tapped label to it.
 */
public final class DiscountFragment {

    private DiscountFragment() {
    }

    /** The page that shows the discount list and takes the label the user tapped. */
    public interface LabelCallback extends DeskFragmentMarker {
        void onLabelClick(PayLabel label);
    }
}
