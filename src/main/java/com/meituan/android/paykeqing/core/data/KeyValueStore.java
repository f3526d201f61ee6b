/*
 * Holds a lazily created singleton around one CIPStorageCenter channel named pay-keqing. Reads are
 * wrapped in an observable that runs StorageReader on the scheduler given to subscribeOn and
 * delivers the value on the Android main thread. Writes start on the main thread and hand the
 * value to StorageWriter on the scheduler given to observeOn.
 */
package com.meituan.android.paykeqing.core.data;

import com.alipay.sdk.m.p0.e_2;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.paykeqing.PayKeqingEnv;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class KeyValueStore {
    public KeyValueStore.StorageHolder storage;

    public static final class StorageHolder {
        public CIPStorageCenter center;

        public StorageHolder() {
            super();
            this.center = CIPStorageCenter.instance(PayKeqingEnv.getContext(), "**pay-keqing**");
        }
    }

    public KeyValueStore() {
        super();
        this.storage = new KeyValueStore.StorageHolder();
    }

    public final Observable<String> getStringAsync(final String key) {
        return Observable.create(new StorageReader(this, key)).subscribeOn
                (e_2.C()).observeOn(AndroidSchedulers.mainThread());
    }

    public final void putStringAsync(final String key, final String value) {
        Observable.just(value).subscribeOn(AndroidSchedulers.mainThread()).observeOn
                (e_2.C()).subscribe(new StorageWriter(this, key));
    }

    public static KeyValueStore getInstance() {
        return KeyValueStore.KeyValueStoreHolder.INSTANCE;
    }

    public static final class KeyValueStoreHolder {
        /**
         * Created when KeyValueStoreHolder is first initialized, that is on the first getInstance
         * call, under the JVM's class initialization lock.
         */
        public static final KeyValueStore INSTANCE = new KeyValueStore();
    }

}
