package androidx.core.view.inputmethod;

import android.app.Dialog;

import com.meituan.android.cashier.business.DispatcherHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * App code that the shrinker placed in this package: a dialog button of the cashier's dispatcher;
 * type 1 tells the router the order is already paid.
 */
public final class b_2 implements BasePayDialog.OnButtonClickListener {
    public final Object target;
    public final int type;

    public b_2(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClickButton(Dialog dialog) {
        if (type == 1) {
            DispatcherHandler.dispatchCashier((DispatcherHandler) target);
        }
    }
}
