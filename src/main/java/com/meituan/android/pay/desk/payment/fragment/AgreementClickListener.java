/*
 * Click listener that opens the agreement's URL in the dialog's context. The URL is read at click
 * time, so later changes to the same Agreement object are picked up.
 */
package com.meituan.android.pay.desk.payment.fragment;

import android.view.View;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.android.pay.common.promotion.bean.Agreement;

public final class AgreementClickListener implements View.OnClickListener {
    public final ActionButtonDialog fragment;
    public final Agreement agreement;

    public AgreementClickListener(ActionButtonDialog fragment, Agreement agreement) {
        this.fragment =  fragment;
        this.agreement = agreement;
    }

    @Override
    public final void onClick(View view) {
        String url = this.agreement.getUrl();
        AppUtils.openUrl(this.fragment.getContext(), url);
    }

}
