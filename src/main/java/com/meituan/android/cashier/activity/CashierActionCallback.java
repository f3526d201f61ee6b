/*
 * Adapts one object to several listener and function interfaces, each forwarding to a method on
 * the held target. The type code matters only for dialog button clicks, where it picks between two
 * handlers. The other callbacks ignore it and cast target straight to the one class they expect,
 * so a target of the wrong class throws ClassCastException when that callback fires.
 */
package com.meituan.android.cashier.activity;

import android.app.Dialog;
import android.text.Editable;

import com.meituan.android.cashier.exception.CashierExceptionHandler;
import com.meituan.android.pay.fragment.PayFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.Router;
import com.meituan.passport.service.SmsCodeTask;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.PassportMobileInputViewV2;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.common.PosterShareFragment;

import rx.functions.Func2;

public final class CashierActionCallback implements BasePayDialog.OnButtonClickListener, ResultUtils.ThrowingRunnable, Func2, PassportEditText.TextValidatorCallback, PermissionDialogFragment.PermissionCallback {
    /**
     * Chooses the dialog-button handler: 1 routes to CashierExceptionHandler, and any other value
     * routes to PayFragment.
     */
    public final int type;
    public final Object target;

    public CashierActionCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClickButton(Dialog dialog) {

        switch (type) {
            case 1:
            CashierExceptionHandler.onDialogButtonClick((CashierExceptionHandler) target);
            return;
            default:
            PayFragment.onAlertButtonClick((PayFragment) target);
            
        }
    }

    /**
     * Maps a router result onto the activity's promotion callbacks. Success reads the "promotion"
     * extra from the result data, and failure passes on the result message. A null result, a
     * cancelled result or any other state all end in onPromotionCancel.
     */
    public final void onRouterResult(RouterResult result) {
        MTCashierActivity activity = (MTCashierActivity) target;
        if (result == null) {
            activity.onPromotionCancel();
        } else if (result.isSuccess()) {
            activity.onPromotionSelected((Promotion) result.getData().getSerializableExtra("promotion"));
        } else if (result.isFail()) {
            activity.onPromotionFail(result.getMessage());
        } else if (result.isCancel()) {
            activity.onPromotionCancel();
        } else {
            activity.onPromotionCancel();
        }
    }

    @Override
    public final void run() {
        ((Router) target).release();
    }

    @Override
    public final Object call(Object first, Object second) {
        // Both Func2 arguments are cast to String and passed in order to SmsCodeTask.buildRequest,
        // whose request is returned unchanged.
        return SmsCodeTask.buildRequest((SmsCodeTask) target, (String) first, (String) second);
    }

    @Override
    public final boolean validateInput(Editable editable) {
        return PassportMobileInputViewV2.isPhoneLengthValid((PassportMobileInputViewV2) target, editable);
    }

    public final void showShareDialog() {
        PosterShareFragment.refreshPosters((PosterShareFragment) target);
    }
}
