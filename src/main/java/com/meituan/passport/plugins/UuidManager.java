/*
 * Keeps one lazily created instance that caches a UUID and a single io-scheduled Observable.
 * Subscribers reuse the cached value, while fetchUuid always fetches it again.
 */
package com.meituan.passport.plugins;

import android.content.Context;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.uuid.GetUUID;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class UuidManager {

    public static UuidManager instance;
    public Observable<String> uuidObservable;

    public String uuid;

    public static UuidManager getInstance() {
        if (instance == null) {
            instance = new UuidManager();
        }
        return instance;
    }

    /**
     * 供外界异步获取 uuid
     */
    public Observable<String> getUuidObservable() {
        if (uuidObservable == null) {
            uuidObservable = Observable.create(new UuidOnSubscribe(this))
                    .subscribeOn(Schedulers.io());
        }
        return uuidObservable;
    }

    public String fetchUuid() {
        Context ctx =  PageRenderUtils.getAppContext();
        uuid = GetUUID.getInstance().getSyncUUID(ctx, null);
        // The field keeps a raw null, which UuidOnSubscribe treats as empty and fetches again;
        // callers get "" instead.
        return uuid == null ? "" : uuid;
    }


}
