/*
 * Static factory that builds online POI request processors from a PoiLocator and a
 * NetworkCallback. newRequest returns an OnlineGeolocationProcessor, and newRetryRequest returns
 * an OnlineLocationProcessor that also takes an int strategy. The class holds no state, and each
 * unpatched call constructs a new processor.
 */
package com.meituan.retail.android.poi.processor;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.retail.core.android.poi.network.PoiLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PoiRequestFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    public PoiRequestFactory() {
    }

    /**
     * @param poiLocator 定位条件
     */
    public static OnlineGeolocationProcessor newRequest(@NonNull PoiLocator poiLocator,
                                                        NetworkCallback callback) {
        // Static methods pass null as the target object to PatchProxy; when a patch is registered,
        // its return value is used instead of a new processor.
        if (PatchProxy.isSupport(new Object[]{poiLocator, callback}, null, changeQuickRedirect,
                7312811)) {
            return (OnlineGeolocationProcessor) PatchProxy.accessDispatch(
                    new Object[]{poiLocator, callback}, null, changeQuickRedirect, 7312811);
        }

        return new OnlineGeolocationProcessor(poiLocator, callback);
    }

    /**
     * @param poiLocator 定位条件
     * @param strategy 定位策略
     */
    public static OnlineLocationProcessor newRetryRequest(@NonNull PoiLocator poiLocator, int strategy,
                                                          NetworkCallback callback) {
        // The patch argument array has a null in its second slot, so a patch receives four
        // arguments with strategy third, not the three parameters in declaration order.
        if (PatchProxy.isSupport(new Object[]{poiLocator, null, strategy, callback}, null,
                changeQuickRedirect, 5846080)) {
            return (OnlineLocationProcessor) PatchProxy.accessDispatch(
                    new Object[]{poiLocator, null, strategy, callback,}, null,
                    changeQuickRedirect, 5846080);
        }

        return new OnlineLocationProcessor(poiLocator, strategy, callback);
    }

}
