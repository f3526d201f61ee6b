/*
 * Handles the close button on the load-error view. With loading fallback on, a first page, a tab
 * page or a page whose action is not "navigateTo" destroys the whole runtime; any other page
 * closes only itself and hides the error view. In either case it then reports the error and resets
 * the shared retry count. With fallback off it destroys the runtime without reporting.
 */
package com.meituan.msc.modules.page.widget;

import android.view.View;

import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.fusion.FusionRuntimeHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeDestroyReason;

public final class CloseErrorClickListener implements View.OnClickListener {
    private final BaseLoadingAndErrorView owner;
    private final String action;
    private final int errorCode;

    public CloseErrorClickListener(BaseLoadingAndErrorView owner, String action, int errorCode) {
        this.owner = owner;
        this.action = action;
        this.errorCode = errorCode;
    }

    @Override
    public void onClick(View v) {
        final RuntimeDestroyReason destroyReason = RuntimeDestroyReason.CLOSE_WHEN_LOAD_ERROR;
        final MSCEngine runtime = owner.runtime;
        if (runtime.enableLoadingFallback) {
            if (owner.isFirstPage || owner.isTabPage || !"navigateTo".equals(action)) {
                owner.runtime.destroy(false, RuntimeDestroyReason.toReasonString(destroyReason));
                FusionRuntimeHelper.onRuntimeDestroyed(owner.container.getDelegate().getAppId(), owner.container.getIntent());
            } else {
                long destroyDelay = System.currentTimeMillis();
                ((ContainerController) owner.container).closeCurrentPage(destroyDelay);
                owner.errorView.setVisibility(View.GONE);
            }
            // The report is sent before the reset, so its retry tag carries the count from before
            // the reset.
            BaseLoadingAndErrorView.reportErrorView(owner, BaseLoadingAndErrorView.retryCount.get(),
                    errorCode == BaseLoadingAndErrorView.STATUS_TIMEOUT, errorCode);
            BaseLoadingAndErrorView.retryCount.set(0);
        } else {
            runtime.destroy(false, RuntimeDestroyReason.toReasonString(destroyReason));
            FusionRuntimeHelper.onRuntimeDestroyed(owner.container.getDelegate().getAppId(), owner.container.getIntent());
        }
    }
}
