/*
 * Exposes FilterView to React Native as the native component "RETFilterView", building a new
 * FilterView with the themed context for each JS instance and defining no props. Both methods
 * first let PatchProxy take over the call when it reports support.
 */
package com.meituan.retail.common.mrn.bridge;

import android.support.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RETFilterViewManager extends ViewGroupManager<FilterView> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @NonNull
    @Override
    public FilterView createViewInstance(@NonNull ThemedReactContext reactContext) {
        if (PatchProxy.isSupport(new Object[]{reactContext}, this, changeQuickRedirect, 12123554)){
            return (FilterView) PatchProxy.accessDispatch(new Object[]{reactContext}, this, changeQuickRedirect, 12123554);
        }
        return new FilterView(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10279389)){
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10279389);
        }
        // JS code must request the component by exactly this name for React Native to route it to
        // this manager.
        return "RETFilterView";
    }
}
