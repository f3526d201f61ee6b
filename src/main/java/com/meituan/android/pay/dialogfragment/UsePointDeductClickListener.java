/*
 * One click handler serves two targets, chosen by the type code. Type 0 accepts point deduction on
 * a PointDeductDialog, and any other value forwards the click to a LoginActivity's positive button
 * handler.
 */
package com.meituan.android.pay.dialogfragment;

import android.view.View;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.passport.LoginActivity;

/**
 * Description : 使用积分抵现；其他类型转交登录页处理点击
 */
public final class UsePointDeductClickListener implements View.OnClickListener {
    /**
     * Decides how target is cast, so a mismatched type and target pair throws a ClassCastException
     * on click.
     */
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MSCWebViewComponent.PointDeductDialog pointDeductDialog = (MSCWebViewComponent.PointDeductDialog) this.target;
                pointDeductDialog.dismiss();
                // True tells the dialog the user chose to deduct points; this is reported after
                // dismissing.
                pointDeductDialog.notifyPointDeductResult(true);
                AnalyseUtils.logCustomEvent("pay_kooq1rzm", "签约支付-积分抵现弹窗-点击“使用”", null);
                return;
            default:
                LoginActivity.onPositiveButtonClick((LoginActivity) this.target);
                return;
        }
    }

    public UsePointDeductClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }
}
