/*
 * Lets one stored target back whichever of four callback interfaces fits it. Each method holds no
 * state of its own and forwards straight to a static helper or to the target itself.
 */
package com.meituan.android.cashier.oneclick.fragment;

import android.app.Dialog;
import android.content.Intent;

import com.meituan.android.cashier.process.CashierProcessCallback;
import com.meituan.android.neohybrid.util.ReflectionUtils;
import com.meituan.android.neohybrid.util.bean.BaseConfig;
import com.meituan.android.pay.base.utils.function.ValueConsumer;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;
import com.meituan.android.pay.fragment.PayFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.payrouter.remake.router.Router;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each interface method casts target to a different type: Map, Promotion, PayFragment or
 * Router. Only the method that matches the real type of target may be called. Any other method
 * throws ClassCastException.
 */
public final class PromotionDispatcher implements ValueConsumer, ReflectionUtils.FieldVisitor,
        BasePayDialog.OnButtonClickListener, ResultUtils.ThrowingRunnable {

    /**
     * Set once in the constructor; its runtime type decides which single interface method can be
     * used.
     */
    public final Object target;

    public PromotionDispatcher(Object target) {
        this.target = target;
    }

    @Override
    public final Field visit(Object obj, Field field) {
        // Returns whatever BaseConfig.visitField returns for the target map, the visited object
        // and the field.
        return BaseConfig.visitField((Map) target, obj, field);
    }

    @Override
    public final void accept(final Object obj) {
        Promotion promotion = (Promotion) target;
        CashierProcessCallback callback = (CashierProcessCallback) obj;
        // The callback receives the promotion as a JSON string in the promotion extra, so a reader
        // has to parse it back into an object.
        callback.onSuccess(new Intent().putExtra("promotion", JsonUtils.toJsonString(promotion)));
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        PayFragment.onDialogButtonClick((PayFragment) target);
    }

    /**
     * Ends the target Router by calling its destroy.
     */
    @Override
    public final void run() {
        ((Router) target).destroy();
    }
}
