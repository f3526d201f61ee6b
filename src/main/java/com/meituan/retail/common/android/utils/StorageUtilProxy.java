/*
 * Runs storage actions off the calling thread. Each method wraps a key in Observable.just, maps it
 * through an action object, and subscribes on a scheduler built from one shared executor. Calls
 * return immediately and give the caller no result. Errors thrown by the actions reach onError and
 * are only logged through Logger2.logInfo under the "StorageUtilProxy" tag.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class StorageUtilProxy {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created by Jarvis.newSingleThreadExecutor with the thread name "retail-knb-storage", and
     * shared by all three methods.
     */
    public static ExecutorService executor = Jarvis.newSingleThreadExecutor("retail-knb-storage");

    public static void removeStorage(String key) {
        Object[] objArr = {key};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 909308)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 909308);
        } else {
            // Because subscribeOn moves the subscription to the executor, the map step, where
            // ClearSharedValueAction receives the key, runs there and not on the caller's thread.
            Observable.just(key).map(ClearSharedValueAction.INSTANCE).subscribeOn(Schedulers.from(executor)).subscribe(new Subscriber<Object>() {
                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onError(Throwable e) {
                    Logger2.logInfo("StorageUtilProxy", e.toString());
                }

                @Override
                public final void onNext(Object ob) {
                }
            });
        }
    }

    public static void putShownFlag(Object value) {
        Object[] objArr = {"is_shown_msc_loading", value, 1};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 3075430)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 3075430);
        } else {
            // Always uses the fixed key "is_shown_msc_loading". The value travels inside the
            // SaveValueAction, and errors go to LogSubscriber.
            Observable.just("is_shown_msc_loading").map(new SaveValueAction(value)).subscribeOn(Schedulers.from(executor)).subscribe(new LogSubscriber());
        }
    }

    public static void saveStorageValue(String key, String value, int method) {
        Object[] objArr = {key, value, Integer.valueOf(method)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13393837)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 13393837);
        } else {
            // The key is emitted as the item and also handed to SaveSharedValueAction along with
            // value and method, all passed on unchanged.
            Observable.just(key).map(new SaveSharedValueAction(key, value, method)).subscribeOn(Schedulers.from(executor)).subscribe(new Subscriber<Object>() {
                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onError(Throwable e) {
                    Logger2.logInfo("StorageUtilProxy", e.toString());
                }

                @Override
                public final void onNext(Object o) {
                }
            });
        }
    }
}
