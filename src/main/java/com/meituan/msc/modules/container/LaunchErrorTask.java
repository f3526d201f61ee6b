/*
 * Moves a container into its failed-launch state: it hides the loading view, resets loading state
 * and releases the page runtime. It then either shows a retry toast with the error code when the
 * controller is already retrying, or shows the error view for the target path and an error page at
 * the controller's fallback path.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.modules.page.widget.BaseLoadingAndErrorView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.passport.interceptor.TrafficPrivacyHelper;

/**
 * container 加载出错时调用，用于设置容器的状态
 */
public final class LaunchErrorTask implements Runnable {
    public final ContainerController controller;
    public final String targetPath;
    public final int errorCode;
    public final Throwable error;

    public LaunchErrorTask(ContainerController controller, String targetPath, int errorCode,
                           Throwable error) {
        this.controller = controller;
        this.targetPath = targetPath;
        this.errorCode = errorCode;
        this.error = error;
    }

    @Override
    public void run() {
        ContainerController controller = this.controller;
        String targetPath = this.targetPath;
        int errorCode = this.errorCode;
        MSCLogger.logInfo("onLaunchError", "hideLoading");
        if (controller.loadingView != null) {
            controller.loadingView.hideLoadingWithBackground();
        }
        controller.resetLoadingState();
        controller.pageRuntime.release();

        // A failure while retrying only toasts, for example error code 3 gives "加载模块失败, 请重试:3",
        // and neither the error view nor the fallback error page is shown.
        if (controller.isRetrying) {
            TrafficPrivacyHelper.showToast("加载模块失败, 请重试:" + errorCode);
        } else {
            BaseLoadingAndErrorView idLoadingView = controller.loadingView;
            if (idLoadingView != null) {
                idLoadingView.showErrorView(targetPath, errorCode);
            }
            controller.showErrorPage(controller.getFallbackPath());
        }
    }
}
