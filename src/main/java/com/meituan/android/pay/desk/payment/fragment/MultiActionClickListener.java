/*
 * Click listener shared by two unrelated actions, chosen by kind. Kind 0 opens an agreement URL in
 * a DiscountDetailAdapter's context. Every other kind passes a NavigationListener and a
 * NavagateNode to NavigationListener.onDynamicCodeInput. The untyped fields are cast only when
 * clicked.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.passport.bindphone.NavigationListener;
import com.meituan.passport.bindphone.NavagateNode;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object firstArg;
    public final Object secondArg;
    public final int kind;

    /**
     * firstArg and secondArg must have the types that the chosen branch expects, or onClick throws
     * ClassCastException.
     */
    public MultiActionClickListener(Object firstArg, Object secondArg, int i) {
        this.kind = i;
        this.firstArg = firstArg;
        this.secondArg = secondArg;

    }

    @Override
    public final void onClick(View view) {
        // kind selects which of the shared click actions this listener performs
        switch (this.kind) {
            case 0: {
                DiscountDetailAdapter adapter = (DiscountDetailAdapter) this.firstArg;
                Agreement agreement = (Agreement) this.secondArg;
                // The URL is read from the Agreement at click time, not when the listener is
                // built.
                String url = agreement.getUrl();
                AppUtils.openUrl(adapter.getContext(), url);
                return;
            }
            default:
                NavigationListener.onDynamicCodeInput((NavigationListener) this.firstArg, (NavagateNode) this.secondArg);
                return;
        }
    }

}
