/*
 * Builds an Observable by pairing the latest fingerprint string from the plugin registry's
 * provider with the latest UUID string from UuidManager. Each new pair is handed to the caller's
 * function, and the Observable it returns is merged into the output through the identity mapper
 * ObservableCast.
 */
package com.meituan.passport.utils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.plugins.UuidManager;

import rx.Observable;
import rx.functions.Func2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class CombineLatestUtils {

    /**
     * Re-runs flatMapFunc2 with (fingerprint, uuid) each time either source emits after both have
     * emitted once. Because flatMap merges rather than switches, the inner Observables from
     * earlier pairs keep emitting alongside newer ones.
     */
    public static <R> Observable<R> combineLatestFlatMap(Func2<String, String, Observable<R>> flatMapFunc2) {
        Observable<String> observable = PluginRegistry.getInstance().getFingerPrintProvider().observeFingerPrint();
        UuidManager uuidManager = UuidManager.getInstance();
        Observable<String> uuidObservable = uuidManager != null ? uuidManager.getUuidObservable() : null;
        // 合并两个来源后，将得到的 Observable 展开
        Observable<Observable<R>> combineLatest = Observable.combineLatest(observable, uuidObservable, flatMapFunc2);
        return combineLatest.flatMap(ObservableCast.INSTANCE);
    }
}
