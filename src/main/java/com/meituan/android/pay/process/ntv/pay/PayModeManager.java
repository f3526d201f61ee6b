/*
 * Keeps one PayModeManager per Context and runs the pay mode action set on it. getInstance lazily
 * creates the manager and caches it in a WeakHashMap keyed by the Context, so repeated calls with
 * the same activity return the same object. setPendingAction returns the manager so that execute
 * can be chained onto it.
 */
package com.meituan.android.pay.process.ntv.pay;

import android.content.Context;

import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.util.WeakHashMap;

/**
 * 本地支付响应管理类
 * <p>在 {@link PayModeCenter} 选择完支付方式后, 调用 {@link PayModeManager#setPendingAction} 设置 action
 */
public final class PayModeManager {

    public static final WeakHashMap instances = new WeakHashMap<Context, PayModeManager>();

    public PayModeAction pendingAction;

    public PayModeManager() {
    }

    public static PayModeManager getInstance(Context context) {
        NativeCodeRemovalMonitor.reportClassMethod("PayModeManager", "with");
        // A null context yields null instead of a manager, so callers must check the result.
        if (context == null) {
            return null;
        }
        PayModeManager instance = (PayModeManager) instances.get(context);
        if (instance == null) {
            instance = new PayModeManager();
            instances.put(context, instance);
        }
        return instance;
    }

    /**
     * 执行当前设置的 action
     */
    public final void execute() {
        if (pendingAction == null) {
            return;
        }
        // A resumable action is resumed rather than restarted; the action stays pending after it
        // runs.
        if (pendingAction.isResumable()) {
            pendingAction.resume();
        } else {
            pendingAction.start();
        }
    }

    public final PayModeAction getPendingAction() {
        return pendingAction;
    }

    public final PayModeManager setPendingAction(PayModeAction pendingAction) {
        this.pendingAction = pendingAction;
        return this;
    }
}
