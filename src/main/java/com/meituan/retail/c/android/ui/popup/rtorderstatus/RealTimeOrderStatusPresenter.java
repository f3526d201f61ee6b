/*
 * Drives the real-time order status view: the OrderStatusPusher is started only while the feature
 * is enabled, the view is visible and the user is logged in. The enabled flag comes from a local
 * broadcast carrying an "enable" extra. The visible flag comes from setVisible. Each change stops
 * the pusher and tries to start it again, and startPolling checks all three conditions. The pusher
 * reports back through onStatusChanged, which shows a valid status or hides it. detach unregisters
 * the receiver and stops polling.
 */
package com.meituan.retail.c.android.ui.popup.rtorderstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.model.order.RealTimeOrderStatus;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RealTimeOrderStatusPresenter implements OrderStatusContract.Presenter, OrderStatusPusher.Listener {

    public static ChangeQuickRedirect quickRedirect;
    private OrderStatusContract.View2 view;
    private OrderStatusPusher pusher;

    /**
     * Starts false, so nothing is polled until a broadcast with enable=true arrives; applyEnabled
     * is the only writer.
     */
    private boolean enabled;
    /**
     * Set to true in the constructor and changed only by setVisible.
     */
    private boolean visible;
    /**
     * Registered in the constructor and unregistered in detach, both through the view's context.
     */
    private EnableReceiver enableReceiver;

    public RealTimeOrderStatusPresenter(OrderStatusContract.View2 view, OrderStatusPusher pusher) {
        if (PatchProxy.isSupport(new Object[]{view, pusher}, this, quickRedirect, false, "226c5fd7aaf8781327815be205c5c6ca", 4611686018427387904L, new Class[]{OrderStatusContract.View2.class, OrderStatusPusher.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, pusher}, this, quickRedirect, false, "226c5fd7aaf8781327815be205c5c6ca", new Class[]{OrderStatusContract.View2.class, OrderStatusPusher.class}, Void.TYPE);
            return;
        }
        visible = true;
        enableReceiver = new EnableReceiver();
        this.view = view;
        this.pusher = pusher;
        // Registration is skipped when there is no view or context. detach checks the same
        // condition before unregistering.
        if (view != null && view.getContext() != null) {
            // The sender must use this exact action and a boolean "enable" extra.
            IntentFilter filter = new IntentFilter("Action.Main.Home.Order.Status.Enable");
            LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(enableReceiver, filter);
        }
    }

    @Override
    public void onStatusChanged(RealTimeOrderStatus status) {
        if (PatchProxy.isSupport(new Object[]{status}, this, quickRedirect, false, "658fd2243c3e54789d3f07d30309b473", 4611686018427387904L, new Class[]{RealTimeOrderStatus.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{status}, this, quickRedirect, false, "658fd2243c3e54789d3f07d30309b473", new Class[]{RealTimeOrderStatus.class}, Void.TYPE);
            return;
        }
        if (view != null) {
            // A null or invalid status hides the status area, which is how applyEnabled(false)
            // clears it.
            if (status != null && status.isValid()) {
                view.showStatus(status);
            } else {
                view.hideStatus();
            }
        }
    }

    @Override
    public void detach() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c568d244e8239cd9b698595832ae82ab", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c568d244e8239cd9b698595832ae82ab", new Class[0], Void.TYPE);
            return;
        }
        if (view != null && view.getContext() != null) {
            LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(enableReceiver);
        }
        // Stopping after unregistering also clears the pusher's listener, so no later update
        // reaches this presenter.
        stopPolling();
    }

    class EnableReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect quickRedirect;

        public EnableReceiver() {
            if (PatchProxy.isSupport(new Object[]{RealTimeOrderStatusPresenter.this}, this, quickRedirect, false, "a8deb28db1084428fbf93c007bbdfa56", 4611686018427387904L, new Class[]{RealTimeOrderStatusPresenter.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{RealTimeOrderStatusPresenter.this}, this, quickRedirect, false, "a8deb28db1084428fbf93c007bbdfa56", new Class[]{RealTimeOrderStatusPresenter.class}, Void.TYPE);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, quickRedirect, false, "141aff6cfafc73277f352fcff8a4d791", 4611686018427387904L, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, quickRedirect, false, "141aff6cfafc73277f352fcff8a4d791", new Class[]{Context.class, Intent.class}, Void.TYPE);
            } else if (intent != null) {
                // A missing extra reads as false and so disables polling. This local shadows the
                // presenter's field, which applyEnabled sets.
                boolean enabled = intent.getBooleanExtra("enable", false);
                applyEnabled(enabled);
            }
        }

    }

    private void applyEnabled(boolean enabled) {
        if (PatchProxy.isSupport(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "d63cf5a6e73a325b0b6925e8d7afabce", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "d63cf5a6e73a325b0b6925e8d7afabce", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            // Stopping before starting keeps a single running pusher. When the other conditions
            // fail (for example visible is false), the pusher stays stopped.
            stopPolling();
            startPolling();
        } else {
            stopPolling();
            // Disabling also clears the shown status by routing a null status through
            // onStatusChanged.
            onStatusChanged((RealTimeOrderStatus) null);
        }
    }

    public void setVisible(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "12a741e7a71dc26cc48709828d29d361", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "12a741e7a71dc26cc48709828d29d361", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        this.visible = visible;
        if (visible) {
            stopPolling();
            startPolling();
        } else {
            stopPolling();
            // Hiding uses view.hide rather than hideStatus. When visibility returns, nothing is
            // shown until the pusher reports again.
            if (view != null) view.hide();
        }
    }

    /**
     * 仅在可见、已开启且已登录的情况下才会开始轮询
     */
    public void startPolling() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1be337fe56c03acf0b7a85b9fd72b7ad", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1be337fe56c03acf0b7a85b9fd72b7ad", new Class[0], Void.TYPE);
            return;
        }
        // Login is checked only at start time; logging out later does not stop a running pusher.
        if (enabled && visible && (RetailAccountManager.getInstance().isLogin())) {
            if (pusher != null) {
                // The listener is attached before start so that updates from the start reach
                // onStatusChanged.
                pusher.setListener(this);
                pusher.start();
            }
        }
    }

    public void stopPolling() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "3a3bcb5e629fbdc45133733dad267829", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "3a3bcb5e629fbdc45133733dad267829", new Class[0], Void.TYPE);
            return;
        }
        if (pusher != null) {
            // The pusher is stopped before its listener is cleared, and both are skipped when no
            // pusher was given.
            pusher.stop();
            pusher.setListener(null);
        }
    }

}
