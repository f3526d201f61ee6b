/*
 * Bundles four unrelated callback interfaces into one class that forwards each call to a static
 * handler, passing the held target cast to the class that handler expects. Only the dialog button
 * callback reads the selector. The loader, field-filter and text-change callbacks cast target
 * directly.
 */
package com.meituan.android.cashier.activity;

import android.app.Dialog;
import android.text.Editable;

import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.cashier.common.CashierLoader;
import com.meituan.android.neohybrid.util.ReflectionUtils;
import com.meituan.android.neohybrid.util.bean.BaseConfig;
import com.meituan.android.pay.fragment.PayFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.passport.view.PassportEditText;

import java.lang.reflect.Field;
import java.util.Map;

public final class CashierCallbackAdapter implements CashierLoader.Callback, ReflectionUtils.FieldFilter, BasePayDialog.OnButtonClickListener, PassportEditText.TextChangeListener {

    /**
     * Picks the dialog-button handler: 2 goes to PayFragment, and every other value goes to
     * NativePayProcessor.
     */
    public final int selector;

    public final Object target;

    public CashierCallbackAdapter(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onLoaded(ICashier cashier, Map map) {
        MTCashierActivity.onCashierLoaded((MTCashierActivity) target, cashier, map);
    }

    @Override
    public final Field filter(Object object, Field field) {
        // Here target must be a Map. It is passed to BaseConfig.filterField with the object and
        // field, and the Field that call returns is passed straight back.
        return BaseConfig.filterField((Map) target, object, field);
    }

    @Override
    public final void onClickButton(Dialog dialog) {

        switch (selector) {
            case 2:
            PayFragment.onDialogButtonClick((PayFragment) target);
            return;
            default:
            com.meituan.android.pay.process.ntv.pay.NativePayProcessor.onDialogButtonClick((com.meituan.android.pay.process.ntv.pay.NativePayProcessor) target);
            
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        PassportEditText.onAfterTextChanged((PassportEditText) target, editable);
    }
}
