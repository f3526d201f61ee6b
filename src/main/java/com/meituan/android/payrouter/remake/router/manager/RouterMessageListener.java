/*
 * Bus listener that ends a router when its RouterResult arrives. It drops the trace's
 * subscription, destroys the router through the RouterManager it was built with, and then passes
 * the result to the CashierActionCallback.
 */
package com.meituan.android.payrouter.remake.router.manager;

import android.os.Parcelable;

import com.meituan.android.cashier.activity.CashierActionCallback;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.utils.bus.Message;
import com.meituan.android.payrouter.utils.bus.MessageBus;
import com.meituan.android.payrouter.utils.bus.MessageSubscriber;

import java.util.Objects;

public final class RouterMessageListener implements MessageSubscriber.Callback2 {
    public final RouterManager routerManager;
    public final CashierActionCallback cashierCallback;

    @Override
    public final boolean handle(MessageSubscriber sender, Message message) {
        RouterManager manager = this.routerManager;
        CashierActionCallback callback = this.cashierCallback;
        Objects.requireNonNull(manager);
        if (message == null) {
            return false;
        }
        String trace = message.trace();
        Parcelable content = message.getContent();
        if (!(content instanceof RouterResult)) {
            return false;
        }
        ((MessageBus) sender).unsubscribe(trace);
        RouterManager.RouterTrace routerTrace = RouterManager.findRouterTrace(trace);
        manager.destroyRouter(routerTrace.router);
        callback.onRouterResult((RouterResult) content);
        return true;
    }

    public RouterMessageListener(RouterManager manager, CashierActionCallback callback) {
        this.routerManager = manager;
        this.cashierCallback = callback;
    }
}
