/*
 * Turns a route string into a flow built from a TraceSupplier, and answers activity-finish
 * callbacks with false.
 */
package com.meituan.passport.service;

import com.meituan.android.payrouter.remake.router.manager.TraceSupplier;
import com.meituan.passport.utils.CombineLatestUtils;
import com.sankuai.titans.protocol.webcompat.jshost.OnActivityFinishListener;

import rx.Observable;
import rx.functions.Func1;

public final class RouteCallFunc implements Func1<String, Observable>, OnActivityFinishListener {

    public static final RouteCallFunc INSTANCE = new RouteCallFunc();
    /**
     * A second instance of the same stateless class, used where a finish listener is needed.
     */
    public static final RouteCallFunc FINISH_LISTENER = new RouteCallFunc();

    @Override
    public Observable call(String route) {
        return CombineLatestUtils.combineLatestFlatMap(new TraceSupplier(route));
    }

    @Override
    public boolean onActivityFinish() {
        return false;
    }
}
