/*
 * Startup task that wires up the customer-service component. It registers the foreground-activity
 * tracker, installs CustomServiceConfigImpl as the component's config, initializes the floating
 * entries, and then calls the provider singleton. A redirect that claims init skips all four
 * steps.
 */
package com.meituan.retail.core.android.launchtask.homeready.ui.customservice;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.customerservice.CustomerService;
import com.meituan.android.customerservice.floating.FloatingEntries;
import com.meituan.android.customerservice.kit.utils.ForegroundActivityTracker;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.android.spi.customservice.CustomServiceProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CustomServiceLaunchTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5794271) ? (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5794271) : "retail_v_customer_service";
    }

    @Override
    public void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3482381)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3482381);
            return;
        }
        // The tracker is registered on the Application, so it receives lifecycle callbacks for
        // activities created after this point.
        application.registerActivityLifecycleCallbacks(ForegroundActivityTracker.getInstance());
        // The config keeps the Application and answers the component's later queries for version,
        // user and layout values.
        CustomerService.setConfig(new CustomServiceConfigImpl(application));
        FloatingEntries.init(application.getApplicationContext());
        // The getClass result is discarded, so the effect of this line is the getInstance call.
        CustomServiceProvider.getInstance().getClass();
    }
}
