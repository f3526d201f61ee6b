/*
 * Launch task that registers the shared PoiLocationListener instance during app start. getTaskName
 * and init each check PatchProxy first and, when a redirect is supported, return the dispatched
 * result or skip their own body.
 */
package com.meituan.retail.elephant.launchtask.main.io;

import android.app.Application;

import com.meituan.retail.android.poi.PoiLocationListener;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AddressListenerInitTask extends AsyncRetailTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String getTaskName() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = AddressListenerInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 13573564)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 13573564);
        }
        return "retail_v_address_listener_manager";
    }

    @Override
    public final void init(Application app) {
        Object[] args = {app};
        ChangeQuickRedirect changeQuickRedirect = AddressListenerInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 7437044)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 7437044);
            return;
        }
        // register() is called on the singleton each time init runs. The application argument
        // reaches only the redirect check.
        PoiLocationListener.getInstance().register();
    }
}
