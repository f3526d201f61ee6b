/*
 * Another multi-purpose callback holder: each method casts target as needed, and type matters only
 * to the dialog button handler. Type 0 treats target as the native cashier adapter, passes a
 * timeout message built from its string resource to h0 and hides the loading view. Any other type
 * hands the dialog to MTPayDialogHandler to terminate payment. The decision-data callback forwards
 * to CommonDecisionModule, and the destroy callback unregisters target as an account listener.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.dianping.titans.js.IJSHandlerDelegate;
import com.meituan.android.cashier.newrouter.mtpaydialog.MTPayDialogHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.payrouter.decision.common.CommonDecideData;
import com.meituan.android.payrouter.decision.common.CommonDecisionModule;
import com.meituan.android.payrouter.decision.common.DecideDataCallback;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.android.web.RetailJsPerformer;
import com.meituan.retail.v.android.R;

import java.util.Objects;

public final class CashierCallbackListener implements BasePayDialog.OnButtonClickListener, IJSHandlerDelegate.OnDestroyListener,
        DecideDataCallback {
    public final int type;
    public final Object target;

    public CashierCallbackListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        switch (type) {
            case 0:
                NativeStandardCashierAdapter adapter = (NativeStandardCashierAdapter) this.target;
                // Fails fast with a NullPointerException before the adapter's activity or view is
                // touched.
                Objects.requireNonNull(adapter);
                com.alipay.sdk.m.j.b_2.h0("NativeStandardCashierAdapter_onRequestException: " + adapter.activity.getString(R.string.cashier__pay_timeout_content));
                adapter.cashierView.hideLoading();
                return;

            default:
                // Every type other than 0 lands here, including negative values.
                MTPayDialogHandler.terminatePayment((MTPayDialogHandler) target, dialog);
        }
    }

    /**
     * onDecideDataResult and onDestroy ignore type and always cast target.
     */
    @Override
    public final void onDecideDataResult(boolean from, CommonDecideData decideData) {
        CommonDecisionModule.onDecideDataResult((CommonDecisionModule) target, from, decideData);
    }

    @Override
    final public void onDestroy() {
        // target must implement the account-changed listener interface here, or the cast throws.
        RetailJsPerformer.unregisterAccountListener((IAccountManager.OnAccountChangedListener) target);
    }
}
