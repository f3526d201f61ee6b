/*
 * Builds LifecycleRegistry instances and reports service-loading errors. As an rx Func1, call
 * takes an owner and returns a new registry bound to it. As a ServiceLoaderHelper.ErrorListener,
 * onError logs the failure unless PatchProxy takes the call.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import androidx.lifecycle.LifecycleRegistry;

import com.meituan.retail.core.android.app.RetailApplication;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import rx.functions.Func1;

public final class LifecycleRegistryFactory implements Func1, ServiceLoaderHelper.ErrorListener {

    /**
     * FACTORY and SERVICE_FACTORY are separate instances with identical behaviour, and neither
     * holds any state.
     */
    @SuppressWarnings("all")
    public static final LifecycleRegistryFactory FACTORY = new LifecycleRegistryFactory();
    @SuppressWarnings("all")
    public static final LifecycleRegistryFactory SERVICE_FACTORY = new LifecycleRegistryFactory();

    @Override
    public Object call(Object owner) {
        // Throws ClassCastException if owner is not a LifecycleRegistryOwner.
        return new LifecycleRegistry((LifecycleRegistryOwner)owner);
    }

    @Override
    public void onError(Throwable e) {
        // Robust hot-patch dispatch
        Object[] args = {e};
        ChangeQuickRedirect redirect = RetailApplication.changeQuickRedirect;
        // When PatchProxy reports support for this call, the whole body is handed to it and
        // nothing is logged here.
        if (PatchProxy.isSupport(args, null, redirect, 4945273)) {
            PatchProxy.accessDispatch(args, null, redirect, 4945273);
        } else {
            // e.getMessage() may be null, in which case the logged text ends in null.
            LogUtils3.logError("ServiceLoader", "onError " + e.getMessage());
        }
    }
}
