/*
 * Shows the package-loading dialog over the top container's activity when run. The dialog is
 * created lazily and kept on the stack manager, so later runs reuse it. Its cancel listener is
 * replaced on each run, and the message is shown with the dip scale factor when the runtime
 * enables dip scaling.
 */
package com.meituan.msc.modules.page;

import android.content.Context;

import com.meituan.msc.common.utils.ScreenScaleUtils;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.page.widget.LoadingDialog2;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;

public final class LoadingDialogTask implements Runnable {
    public final PageStackManager pageManager;

    public LoadingDialogTask(PageStackManager stackManager) {
        this.pageManager = stackManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IContainer container = this.pageManager.getRuntime().getContainerManager().getTopContainer();
        // With no top container there is no activity to host the dialog, so nothing is shown.
        if (container == null) {
            return;
        }
        Context activity = container.getActivity();
        if (this.pageManager.loadingDialog == null) {
            PageStackManager stackManager = this.pageManager;
            stackManager.loadingDialog = new LoadingDialog2(activity);
        }
        PageStackManager stackManager2 = this.pageManager;
        MSCLogger.info(stackManager2.tag, "showLoading loadingDialog", stackManager2.loadingDialog);
        // Set on every run, not only on creation, so a reused dialog gets a new listener each
        // time.
        this.pageManager.loadingDialog.setOnCancelListener(new LoadingCancelListener());
        if (this.pageManager.getRuntime() != null && this.pageManager.getRuntime().enableDipScale) {
            this.pageManager.loadingDialog.showMessageWithScale(activity.getString(R.string.msc_load_package), ScreenScaleUtils.getDipScaleFactor(this.pageManager.getRuntime()));
        } else {
            this.pageManager.loadingDialog.showMessage(activity.getString(R.string.msc_load_package));
        }
    }
}
