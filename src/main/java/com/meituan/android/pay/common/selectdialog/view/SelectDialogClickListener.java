/*
 * Dispatches a click to one of three handlers based on an integer action code, casting the stored
 * target and payload to the types that handler expects. Case 0 opens a payment's agreement URL in
 * a web dialog, or reports an event when there is none. Case 1 opens a label icon link, and any
 * other code opens a navigation node. All three fields are set once in the constructor, so the
 * code and object types must agree from construction.
 */
package com.meituan.android.pay.common.selectdialog.view;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.promotion.bean.LabelIcon;
import com.meituan.android.pay.desk.payment.fragment.DiscountDetailAdapter;
import com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose.WebViewDialogCloseActivity;
import com.meituan.passport.bindphone.NavigationListener;
import com.meituan.passport.bindphone.NavagateNode;

import java.util.Objects;

public final class SelectDialogClickListener implements View.OnClickListener {
    // Selects which click handler runs: 0 agreement link, 1 label icon, otherwise navigation node.
    public final int action;
    /**
     * Cast on click to a type chosen by action; a mismatched object throws ClassCastException
     * there.
     */
    public final Object target;
    public final Object payload;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                final HelloPayBankAdapter adapter = (HelloPayBankAdapter) this.target;
                final MTPayment payType = (MTPayment) this.payload;
                // Throws NullPointerException for a null target, before the payment is even
                // checked.
                Objects.requireNonNull(adapter);
                // A null payment ends the click silently, with no report.
                if (payType == null) {
                    return;
                }
                String url;
                if (payType.getCommonAgreement() != null) {
                    if (!TextUtils.isEmpty(url = payType.getCommonAgreement().getUrl())) {
                        WebViewDialogCloseActivity.start(view.getContext(), url);
                        return;
                    }
                }
                // Reached when the agreement is absent or its URL is null or empty; the pay type
                // is included in the reported message.
                com.meituan.android.paybase.common.analyse.cat.CatReporter.report("urlIsNull", payType.getPayType() + "协议链接为空");
                return;
            case 1:
                DiscountDetailAdapter.openIconLink((DiscountDetailAdapter) this.target, (LabelIcon) this.payload);
                return;
            // Any code other than 0 or 1, for example 2 or -1, lands here.
            default:
                NavigationListener.openNode((NavigationListener) this.target, (NavagateNode) this.payload);
                return;
        }
    }

    /**
     * The parameter order differs from the field order: action comes last here.
     */
    public SelectDialogClickListener(final Object target, final Object payload, final int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }
}
