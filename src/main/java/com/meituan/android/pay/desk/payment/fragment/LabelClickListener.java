/*
 * Forwards a throttled tap on a row's checkbox tap area to the adapter's listener, passing along
 * the label that was bound when the row was drawn.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.view.View;

import com.meituan.android.pay.common.promotion.bean.PayLabel;
import com.meituan.android.pay.desk.component.fragment.DeskFragmentMarker;
import com.meituan.android.pay.desk.component.fragment.DiscountFragment;
import com.meituan.android.paycommon.lib.widgets.ThrottledClickListener;

public final class LabelClickListener extends ThrottledClickListener {
    public final DiscountDetailAdapter adapter;
    public final PayLabel label;

    public LabelClickListener(DiscountDetailAdapter adapter, PayLabel payLabel) {
        this.adapter = adapter;
        this.label = payLabel;
    }

    @Override
    public final void onThrottledClick(View view) {
        // The listener is read when the tap happens, and the tap is dropped if it is null. The
        // cast requires the listener to implement DiscountFragment.LabelCallback; otherwise it
        // throws ClassCastException.
        DeskFragmentMarker listener = this.adapter.listener;
        if (listener != null) {
            ((DiscountFragment.LabelCallback) listener).onLabelClick(this.label);
        }
    }
}
