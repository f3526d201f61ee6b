/*
 * Wraps two untyped values so one object can act as a TypeUtils field resolver or as a pay dialog
 * button listener. Each method casts the fields to the types its forwarded static call needs.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.neohybrid.protocol.utils.TypeUtils;
import com.meituan.android.pay.process.ntv.around.CfcaVerifyCallback;
import com.meituan.android.paybase.dialog.BasePayDialog;

import java.lang.reflect.Field;
import java.util.Map;

public final class FieldResolverAdapter implements TypeUtils.FieldResolver, BasePayDialog.OnButtonClickListener {

    public final Object config;
    public final Object fieldCache;

    public FieldResolverAdapter(Object config, Object fieldCache) {
        this.config = config;
        this.fieldCache = fieldCache;
    }

    @Override
    public Field resolve(Object key, Field field) {
        // config must be a BaseConfig and fieldCache a Map here, or the cast throws.
        return BaseConfig.resolveField((BaseConfig) config, (Map) fieldCache, key, field);
    }

    @Override
    public void onClickButton(Dialog getDialog) {
        // The same fields are read here as CfcaVerifyCallback and Activity, and the clicked dialog
        // is ignored.
        CfcaVerifyCallback.onDialogDismiss((CfcaVerifyCallback) config, (Activity) fieldCache);
    }
}
