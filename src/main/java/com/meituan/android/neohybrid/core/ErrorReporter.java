/*
 * Serves three unrelated callback interfaces from one object, casting its two Object fields to
 * whatever the called method expects. As a listener condition, it offers a downgrade message to a
 * container listener and reports the event if the listener handles it. As a field resolver, it
 * hands both fields to BaseConfig.resolveField. As a dialog button listener, it exits the pay mode
 * with a message. An instance must be built with the field types of the interface it is used
 * through, or the casts throw ClassCastException.
 */
package com.meituan.android.neohybrid.core;

import android.app.Dialog;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.android.neohybrid.neo.report.NeoReporter;
import com.meituan.android.neohybrid.util.ReflectionUtils;
import com.meituan.android.neohybrid.protocol.config.BaseConfig;
import com.meituan.android.pay.process.ntv.pay.PayModeCenter;
import com.meituan.android.paybase.dialog.BasePayDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Two-value callback shared by several callers; the meaning of both values depends on the interface used.
 */
public final class ErrorReporter implements NeoCompatDelegate.ListenerCondition, ReflectionUtils.FieldResolver, BasePayDialog.OnButtonClickListener {
    public final Object container;
    public final Object message;

    public ErrorReporter(Object container, Object message) {
        this.container = container;
        this.message = message;
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        NeoCompatDelegate neoCompatDelegate = (NeoCompatDelegate) this.container;
        String message = (String) this.message;
        // The exception event is reported only when the listener accepts the downgrade, and that
        // same result is returned to the caller.
        boolean handled = containerListener.onDowngrade(message);
        if (handled) {
            NeoReporter.reportNeoEvent(neoCompatDelegate, "b_pay_neo_native_common_exception_mv",
                    ParamStore.ofEntry("message", message).putToMap("container", String.valueOf(containerListener)));
        }
        return handled;
    }

    @Override // com.meituan.android.neohybrid.util.ReflectionUtils.FieldResolver
    public final Field resolve(Object target, Field field) {
        return BaseConfig.resolveField((BaseConfig) this.message, (Map) this.container, target, field);
    }

    @Override // com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener
    public final void onClickButton(Dialog dialog) {
        PayModeCenter.exitWithMessage((PayModeCenter) this.container, (String) this.message);
    }
}
