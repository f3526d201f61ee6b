/*
 * Carries a RetailApplication and two flags into a Runnable whose run writes one info log line
 * under the RetailApp tag, giving the current process name, the pid, whether the privacy dialog
 * has been shown and whether creators are initialised.
 */
package com.meituan.retail.core.android.app;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Objects;

public final class ApplicationInitTask implements Runnable {
    public final boolean creatorsInitialized;
    public final boolean privacyDialogShown;
    public final RetailApplication application;

    /**
     * The three values are stored as given and read only when run is called, so the log shows the
     * flags as they were at construction.
     */
    public ApplicationInitTask(RetailApplication application, boolean privacyDialogShown, boolean creatorsInitialized) {
        this.application = application;
        this.privacyDialogShown = privacyDialogShown;
        this.creatorsInitialized = creatorsInitialized;
    }

    // Logs the process the application is initialised in.
    @Override
    public final void run() {
        RetailApplication retailApplication = this.application;
        boolean privacyDialogShown = this.privacyDialogShown;
        boolean creatorsInitialized = this.creatorsInitialized;
        ChangeQuickRedirect changeQuickRedirect = RetailApplication.changeQuickRedirect;
        // A task built with a null application throws NullPointerException here, before PatchProxy
        // is consulted.
        Objects.requireNonNull(retailApplication);
        // The flags are boxed as Byte 1 or 0 for PatchProxy, and the call is offered to
        // RetailApplication's redirect with the application as target, not to a redirect of this
        // class.
        Object[] args = {new Byte(privacyDialogShown ? (byte) 1 : (byte) 0), new Byte(creatorsInitialized ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect redirect = RetailApplication.changeQuickRedirect;
        if (PatchProxy.isSupport(args, retailApplication, redirect, 5764730)) {
            PatchProxy.accessDispatch(args, retailApplication, redirect, 5764730);
        } else {
            Logger2.logInfo("RetailApp", "RetailApplication init in process " + StringUtils.nullToEmpty(ProcessUtils.getCurrentProcessName(retailApplication)) + ": pid:" + android.os.Process.myPid() + ", privacyDialogHasShown:" + privacyDialogShown + ", creators is initialized:" + creatorsInitialized);
        }
    }
}
