package com.meituan.retail.android.poi;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.c.android.poi.model.PoiEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public interface Poi {

    interface PoiMarker {

    }

    /**
     * Takes the address that a reverse lookup found for a location.
     */
    interface PoiListener {
        void applyAddress(@NonNull com.meituan.retail.c.android.poi.model.Address address);
    }

    /**
     * Delivery type of the current store, -1 when there is none.
     */
    int getDefaultDeliveryType();

    /**
     * Delivery region of the current store, null when there is none.
     */
    String getDeliveryRegionKey();

    /**
     * Whether the host app's address has changed since it was last copied.
     */
    boolean isAddressChanged();

    interface StoreChangeListener {
        /**
         * 此方法每次店铺信息更新的时候都会回调通知，所以方法名称为onStoreChanged
         * @param result 提供poi数据，不为空
         */
        void onStoreChanged(@NonNull PoiEntity result);
    }

    interface Refreshable {
        /**
         * 手动刷新位置信息。
         */
        void refresh();
    }

    /**
     * 定位服务返回的结果
     */
    interface Callback2<T> {
        /**
         * 拿到结果
         * @param result 提供结果，不为空
         */
        void onSuccess(@NonNull T result);
        /**
         * 定位失败时回调
         * @param poiError 详见{@link PoiResult}
         */
        void onError(@NonNull PoiResult poiError);
    }
    interface StrictCallback<T> extends Callback2<T> {
        @Override
        void onSuccess(@NonNull T result);
        @Override
        void onError(@NonNull PoiResult poiError);
    }
    interface ResultCallback<T> extends Callback2<T> {
    }
    /**
     * SOURCE retention means these annotations are dropped at compile time and cannot be read at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface From {
    }
    @Retention(RetentionPolicy.SOURCE)
    @interface Strategy {
    }
    @Retention(RetentionPolicy.SOURCE)
    @interface Action {
    }

    /**
     * 定位超时时间
     */
    long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

    /**
     * Callers use start() to begin a request and cancel() to stop it. getStatus() and
     * getErrorCode() report on the request in progress.
     */
    interface LocationRequest {

        /**
         * 转发给请求具体位置请求
         */
        void start(PoiCallback poiCallback);

        /**
         * 取消位置请求
         */
        void cancel();

        /**
         * 获取当前定位执行的阶段
         */
        int getStatus();

        /**
         * 获取定位错误码
         */
        int getErrorCode();
    }
}
