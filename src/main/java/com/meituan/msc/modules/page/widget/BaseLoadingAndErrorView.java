/*
 * Shows a page's loading indicator and its load-failure screen, and handles retry and close from
 * that screen. A caller runs setup first, because every later step reads the engine and container
 * it stores. Next, scheduleShowLoading or showPageLoading posts a delayed task on a shared
 * main-thread handler. That task inflates the loading layout, records when loading started, and
 * queues the slow-load, network and timeout tasks. hideLoading and its variants report how long
 * loading was shown and cancel those tasks. If the timeout task runs instead, it may build the
 * error view once through ensureErrorView and show it, with retry and close decided by a static
 * retry counter shared by all pages.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FBFilterViewType;
import com.meituan.android.errorview.ErrorView;
import com.meituan.android.errorview.ErrorViewConfig;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.report.ReportBuilder;
import com.meituan.msc.common.utils.GraphicsUtils;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.common.utils.ScreenAdaptationNotifier;
import com.meituan.msc.common.utils.ScreenScaleUtils;
import com.meituan.msc.lib.interfaces.IMSCLoadErrorCustom;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.container.StorageScope;
import com.meituan.msc.modules.container.fusion.FusionRuntimeHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.RuntimeDestroyReason;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.passport.interceptor.TrafficPrivacyHelper;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses report whether the first render happened, and supply the current page, reporter, path
 * and open type, and whether drawing is clipped to rounded top corners.
 */
public abstract class BaseLoadingAndErrorView extends FrameLayout {
    /**
     * 加载失败后的重试次数，所有页面共用
     */
    static final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * 超过该重试次数后切换为关闭并重新进入
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Passed by the timeout task. reportErrorView's caller tags the source as timeout only for
     * this status. Without a custom error callback, the computed fallback title replaces the
     * default text only for this status.
     */
    static final int STATUS_TIMEOUT = -2;
    /**
     * For this status, showErrorView still builds the error view but hands display to the
     * container's retry view, so errorView stays hidden.
     */
    private static final int STATUS_RETRY_VIEW = 112002;
    /**
     * The identity hash tells apart the log lines of separate instances.
     */
    protected final String tag = "BaseLoadingAndErrorView@" + Integer.toHexString(hashCode());

    protected boolean isFirstPage;

    protected MSCEngine runtime;
    protected IContainer container;

    /**
     * Read once in setup from rollback config. It decides whether the error view is a library
     * ErrorView built in code or is inflated from the layout's ViewStub.
     */
    private boolean useNewErrorView;
    /**
     * Stays 1.0 unless runtime.useDesignSpecSize, in which case setup replaces it. showLoadingView
     * uses it to scale the text size, the margin and the icon size.
     */
    private float scale = 1.0f;
    /**
     * Holds the timeout task created by the latest showLoadingView, so removePendingCallbacks can
     * cancel it.
     */
    private TimeoutErrorTipsRunnable timeoutRunnable;
    protected boolean isTabPage;
    /**
     * Read from rollback config in setup. For tab pages it enables the network and timeout tasks.
     * It also affects which error title is used and when the close button appears.
     */
    private boolean timeoutTipsEnabled;

    public BaseLoadingAndErrorView(Context context) {
        this(context, null);
    }

    protected abstract boolean hasFirstRender();

    public BaseLoadingAndErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflates the layout into this view itself. Only the loading background is looked up now;
        // the loading layout and the error view come from ViewStubs later.
        inflate(context, R.layout.msc_page_loading_and_error, this);
        loadingBgView = findViewById(R.id.msc_loading_bg);
    }

    protected abstract boolean shouldClipCanvas();

    protected View placeholderView;

    /**
     * 加载默认页
     */
    protected FrameLayout loadingBgView;

    /**
     * 加载动画（正在加载中，请等待）
     */
    protected LinearLayout loadingLayout;

    /**
     * 加载动画（正在加载中，请等待）的文字标签
     */
    protected TextView loadingTitle;

    /**
     * 加载动画容器
     */
    private FrameLayout iconContainer;

    /**
     * 加载异常
     */
    protected View errorView;

    /**
     * Set to true only by hideAllLoadingAndError. With loading fallback on, it stops a later
     * delayed show from showing loading again.
     */
    private volatile boolean loadingHidden;

    public final boolean isErrorViewVisible() {
        return errorView != null && errorView.getVisibility() == VISIBLE;
    }

    public final boolean isLoadingVisible() {
        return loadingLayout != null && loadingLayout.getVisibility() == VISIBLE;
    }

    /**
     * Set when showLoadingView runs. Zero means no loading interval is being timed. hideLoading
     * reports a duration only when this is positive, then resets it, so each showing is reported
     * once.
     */
    private long loadingStartTime;

    protected abstract PageView getCurPageModule();

    /**
     * Static, so all instances share it. Tasks are removed by their runnable object, so each
     * instance cancels only its own tasks.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract PageReporter getReporter();

    protected abstract String getCurrPath();

    protected abstract String getCurrOpenType();

    /**
     * 延迟展示加载背景和加载动画
     */
    private final Runnable delayedShowLoadingRunnable = () -> showLoadingIfNeeded();

    /**
     * Posted by showLoadingView after the slow-load tip delay. It swaps the loading text for a
     * slow-loading message unless the activity is already destroyed.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (container.getActivity().isDestroyed()) {
                return;
            }
            loadingTitle.setText("正在努力加载，请稍等");
        }
    };

    /**
     * Posted only with loading fallback on. It only writes a debug log, and only when the monitor
     * reports a status that is neither GOOD nor MODERATE. A null status is ignored.
     */
    private final Runnable netTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (container.getActivity().isDestroyed()) {
                return;
            }
            final NetMonitorStatus netStatus = NetStatusMonitor
                    .getInstance()
                    .getNetStatus();
            if (netStatus != null
                    && !NetMonitorStatus.GOOD.equals(netStatus) &&
                    !NetMonitorStatus.MODERATE.equals(netStatus)) {
                TrafficPrivacyHelper.logDebug("当前网络较差，请尝试切换网络");
            }
        }
    };

    /**
     * Captures the path and page when loading starts, so the timeout check applies to the page
     * that began loading. Tab pages with tips enabled re-read the current page and path when the
     * task runs.
     */
    public class TimeoutErrorTipsRunnable implements Runnable {
        private String timeoutPath;
        private PageView timeoutPage;

        public TimeoutErrorTipsRunnable(String timeoutPath, PageView curPageModule) {
            this.timeoutPath = timeoutPath;
            this.timeoutPage = curPageModule;
        }

        @Override
        public void run() {
            if (container.getActivity().isDestroyed()) {
                return;
            }
            if (!runtime.enableLoadingFallback) {
                //未配置兜底配置，则忽略超时埋点
                return;
            }
            if (isTabPage && !timeoutTipsEnabled) {
                //tab页面主动配置关闭兜底，忽略超时埋点
                return;
            }
            // Loading and background are hidden before any decision, so they are gone even if the
            // task returns after finding a first render.
            hideLoadingWithBackground();
            if (isTabPage && timeoutTipsEnabled) {
                timeoutPage = getCurPageModule();
                timeoutPath = getCurrPath();
            }
            final String hideMode = runtime.getAppConfig().getHideMode(timeoutPath);
            final String hideFallback = runtime.getAppConfig().getHideLoadingFallback(timeoutPath);
            // False when the page or its renderer is missing.
            final boolean hasFirstRender = (timeoutPage != null && timeoutPage.getRenderer() != null)
                    && timeoutPage.getRenderer().renderState.hasFirstRender;
            MSCLogger.info(tag, "[msc_loading]TimeoutErrorTipsRunnable hasFirstRender:",
                    hasFirstRender, ", timeOutPath:", timeoutPath, ", hideMode:", hideMode, ", hideFallback:", hideFallback, runtime.engineId);
            // Example: the page has rendered, hideMode is "manual" and hideFallback is "auto". The
            // task sends the timeout count if that is enabled, then returns without an error view.
            // With hideMode "manual" and any other fallback, the timeout error view is shown.
            if (hasFirstRender) {
                if (MSCHornRollbackConfig.isLoadingTimeoutReportEnabled()) {
                    final BaseReporter reporter = getReporter();
                    if (reporter != null) {
                        ReportBuilder reportBuilder = reporter.record("msc.page.loading.view.timeout.count");
                        reportBuilder.tag("hideMode", hideMode);
                        reportBuilder.tag("hideFallback", hideFallback);
                        reportBuilder.tag("currPagePath", getCurrPath());
                        reportBuilder.value(0.0);
                        reportBuilder.send();
                    }
                }
                if ("auto".equals(hideMode) || ("manual".equals(hideMode) && "auto".equals(hideFallback))) {
                    //如果hideMode为auto或者hideMode为manual并且hideFallback为auto，当前兜底逻辑和业务逻辑一致，无需在显示兜底提示
                    return;
                }
            }
            // Reached when nothing has rendered, or when the hide mode leaves no other fallback.
            showErrorView("加载失败，请重试", STATUS_TIMEOUT);
        }
    }

    /**
     * With fallback off, loading is always shown. With fallback on, it is shown only if
     * hideAllLoadingAndError has not run. Tab pages get the indicator without the background.
     */
    private void showLoadingIfNeeded() {
        if (container.getActivity().isDestroyed()) {
            return;
        }
        MSCLogger.info(tag, "[msc_loading]mShowLoadingViewRunnable markAlreadyHideLoadingView:", loadingHidden,
                ", getCurrPath:", getCurrPath(), ", getCurrOpenType:", getCurrOpenType(), runtime.engineId);
        if (!runtime.enableLoadingFallback || !loadingHidden) {
            if (!isTabPage) {
                showLoadingBackground();
            }
            showLoadingView();
        }
    }

    /**
     * Static and takes the view as a parameter, so the close listener can call it. It sends one
     * count event with value 0, tagged with source, retry count, code, path and launchRefer when
     * that is present.
     */
    static void reportErrorView(BaseLoadingAndErrorView view, int retryTimes, boolean isTimeout, int errorCode) {
        final BaseReporter reporter = view.getReporter();
        if (reporter != null) {
            ReportBuilder reportBuilder = reporter.record("msc.page.error.view.count");
            reportBuilder.tag("source", isTimeout ? "timeout" : "other");
            reportBuilder.tag("retryCount", retryTimes);
            reportBuilder.tag("errorCode", errorCode);
            final String launchRefer = IntentParamUtils.getStringParam(view.container.getIntent(), "launchRefer");
            if (!TextUtils.isEmpty(launchRefer)) {
                reportBuilder.tag("launchRefer", launchRefer);
            }
            reportBuilder.tag("currPagePath", view.getCurrPath());
            reportBuilder.value(0.0);
            reportBuilder.send();
        }
    }

    /**
     * Because of the 500 ms delay, a load that hides earlier never shows the indicator, since
     * hideLoading removes this task.
     */
    public final void scheduleShowLoading() {
        mainHandler.postDelayed(delayedShowLoadingRunnable, 500);
    }

    public final void cancelPendingCallbacks() {
        removePendingCallbacks();
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        if (shouldClipCanvas()) {
            // Saving before clipping and restoring afterwards keeps the clip limited to the
            // children drawn here.
            canvas.save();
            GraphicsUtils.clipRoundTopCorners(canvas, getWidth(), getHeight());
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public final boolean handleBackPressed() {
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            MSCLogger.d(tag, "加载异常，onBackPressed 系统默认实现");
            // Resets the shared counter so the next entry starts with zero retries.
            retryCount.set(0);
            // true 表示事件需要被拦截，所以此时点击返回需返回 false，即不需要拦截，交由各个页面处理
            return false;
        }
        // No error view is showing, so the event is intercepted.
        return true;
    }

    /**
     * 隐藏loading框，在首屏绘制完成以后执行
     *
     * @param path         path
     * @param viewId       id
     * @param isSecondPage 是否第二页
     */
    public void hideLoadingAfterFirstPaint(String path, int viewId, boolean isSecondPage) {
        // Work is posted to the UI thread.
        MSCLogger.info(tag, "[msc_loading]hideLoadingAfterFP path:", path, ", viewId:", viewId,
                ", isSecondPage:", isSecondPage, runtime.engineId);
        MSCExecutors.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With fallback on, "manual" means the page hides loading itself. A second page
                // hides its own parent page's loading, found by viewId. Otherwise loading,
                // background and any visible error view are hidden.
                if (runtime.enableLoadingFallback) {
                    String hideMode = runtime.getAppConfig().getHideMode(path);
                    if ("manual".equals(hideMode)) {
                        return;
                    }
                    if (isSecondPage) {
                        PageView pageView = runtime.getPageManager().getPageByViewId(viewId);
                        if (pageView != null) {
                            ((MSCPageView) pageView.getPageView()).getParentPage().hide();
                        }
                    } else {
                        hideLoading();
                        if (loadingBgView != null) {
                            loadingBgView.setVisibility(GONE);
                        }
                        if (errorView != null && errorView.getVisibility() == VISIBLE) {
                            errorView.setVisibility(GONE);
                        }
                    }
                } else {
                    // With fallback off, loading and background are hidden but a visible error
                    // view stays.
                    hideLoading();
                    if (loadingBgView != null) {
                        loadingBgView.setVisibility(GONE);
                    }
                }
            }
        });
    }

    public final void hideLoading() {
        // Example: shown at 1000 ms and hidden at 3500 ms reports 2500 ms, with a 0.01 "$sr" tag.
        if (loadingStartTime > 0) {
            final long duration = System.currentTimeMillis() - loadingStartTime;
            final BaseReporter reporter = getReporter();
            if (reporter != null) {
                ReportBuilder reportBuilder = reporter.record("msc.page.loading.view.duration");
                reportBuilder.tag("duration", duration);
                reportBuilder.tag("currPagePath", getCurrPath());
                reportBuilder.tag("$sr", 0.01);
                reportBuilder.value(duration);
                reportBuilder.send();
            }
            loadingStartTime = 0L;
        }
        // Cancels the pending show, slow-load, network and timeout tasks, so a hidden page never
        // later shows the timeout error.
        removePendingCallbacks();
        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }
    }

    public final void hideLoadingWithBackground() {
        hideLoading();
        if (loadingBgView != null) {
            loadingBgView.setVisibility(GONE);
        }
    }

    public final void hideAllLoadingAndError() {
        hideLoading();
        if (loadingBgView != null) {
            loadingBgView.setVisibility(GONE);
        }
        // Blocks delayed shows that are posted later while loading fallback is on.
        loadingHidden = true;
        if (errorView != null && errorView.getVisibility() == VISIBLE) {
            errorView.setVisibility(GONE);
        }
    }

    protected final void removePendingCallbacks() {
        mainHandler.removeCallbacks(delayedShowLoadingRunnable);
        mainHandler.removeCallbacks(showLoadingRunnable);
        mainHandler.removeCallbacks(netTipRunnable);
        // Null until showLoadingView has created a timeout task.
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Every click counts a retry. Tab pages do nothing more. Other pages disable reuse, destroy
     * the runtime, notify the fusion helper and relaunch with the same intent.
     */
    private View.OnClickListener getRetryBtnListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCount.incrementAndGet();
                if (!isTabPage) {
                    final Intent intent = container.getIntent();
                    intent.putExtra("disableReuseAny", true);
                    if (runtime.enableLoadingFallback) {
                        // Example: the counter is 2, so this click makes it 3, which reaches
                        // MAX_RETRY_COUNT and sets relaunchOnError.
                        if (retryCount.get() >= MAX_RETRY_COUNT) {
                            //配置兜底配置，则超出默认重试次数时，直接切换为关闭并重新进入小程序操作
                            intent.putExtra("relaunchOnError", true);
                        }
                    } else {
                        //未配置兜底配置，则直接切换为关闭并重新进入小程序操作
                        intent.putExtra("relaunchOnError", true);
                    }
                    runtime.destroy(false, RuntimeDestroyReason.toReasonString(RuntimeDestroyReason.RETRY_WHEN_LOAD_ERROR));
                    FusionRuntimeHelper.onRuntimeDestroyed(container.getDelegate().getAppId(), container.getIntent());
                    ((ContainerController) container).relaunch(intent);
                }
            }
        };
    }

    /**
     * Must run before the other methods, since they dereference runtime and container. It returns
     * this for chaining.
     */
    protected BaseLoadingAndErrorView setup(MSCEngine runtime, IContainer container, boolean isFirstPage) {
        this.runtime = runtime;
        this.container = container;
        this.isFirstPage = isFirstPage;
        // isTabPage is taken from container.isResumed() when setup runs.
        this.isTabPage = container.isResumed();

        this.useNewErrorView = MSCHornRollbackConfig.useNewErrorView();
        if (this.runtime.useDesignSpecSize) {
            final Float scale = ScreenScaleUtils.computeDipScaleFactor(this.runtime);
            // The factor is cached globally through the notifier as well as kept in this instance.
            ScreenAdaptationNotifier.setCachedDipScaleFactor(scale);
            this.scale = scale;
        }
        this.timeoutTipsEnabled = MSCHornRollbackConfig.enableTabTimeoutTips();

        return this;
    }

    public final void showErrorView(String defaultTitle, final int status) {
        // The view is built only once. Later calls reuse it, so its titles and buttons keep the
        // state from the first call.
        ensureErrorView(defaultTitle, status);
        if (errorView == null) {
            return;
        }
        if (status == STATUS_RETRY_VIEW) {
            final ContainerController controller = (ContainerController) container;
            controller.showRetryView();
            return;
        }

        errorView.setVisibility(VISIBLE);
    }

    /**
     * 可能要自定义errorView
     */
    private void ensureErrorView(String defaultTitle, final int status) {
        if (errorView == null) {
            // The intent extra may already request close-and-relaunch.
            boolean closeAndRelaunch = container.getIntent().getBooleanExtra("closeAndRelaunch", false);
            String title = "加载失败, 请关闭后重新进入";
            String fallbackTitle;
            String subTitle;
            boolean showRetryButton;
            if (runtime.enableLoadingFallback) {
                // With fallback on, pages other than the first page are always forced to
                // close-and-relaunch.
                if (closeAndRelaunch || !isFirstPage) {
                    closeAndRelaunch = true;
                }
                // The open type becomes the close listener's action.
                subTitle = getCurrOpenType();
                // Example: first page with retryCount 1 gets the retry title, while retryCount 3
                // gets the close-and-reenter title.
                if (retryCount.get() < MAX_RETRY_COUNT && isFirstPage) {
                    fallbackTitle = "加载失败，请重试";
                } else {
                    //配置兜底配置，则超出默认重试次数时，直接切换为关闭并重新进入小程序操作
                    fallbackTitle = "加载失败, 请关闭后重新进入";
                }
            } else {
                fallbackTitle = defaultTitle;
                subTitle = "";
            }

            // Tab pages hide retry when the delegate is a StorageScope or close-and-relaunch is
            // set. Other pages hide it only for close-and-relaunch.
            if (isTabPage) {
                boolean hideButton = false;
                if (container.getDelegate() instanceof StorageScope) {
                    hideButton = true;
                } else if (closeAndRelaunch) {
                    hideButton = true;
                }
                showRetryButton = !hideButton;
            } else {
                showRetryButton = !closeAndRelaunch;
            }

            // The close-and-reenter default is kept only for a tab page with tips enabled and no
            // retry button.
            if (!timeoutTipsEnabled || !isTabPage || showRetryButton) {
                title = fallbackTitle;
            }

            // Example: a first page with tips enabled and retryCount 3 shows close even though
            // closeAndRelaunch is false. With tips disabled, close appears only for
            // closeAndRelaunch.
            final boolean showCloseButton = closeAndRelaunch || (timeoutTipsEnabled && (retryCount.get() >= MAX_RETRY_COUNT));
            if (useNewErrorView) {
                final View refView = container.getDelegate().getContentView();
                final int top = ErrorChecker.getErrorViewTopOffset(isTabPage, refView.getParent(), container.getActivity(), runtime.getAppId());
                final HashMap<String, String> moduleInfo = new HashMap<>();
                moduleInfo.put("container", "msc");
                final ErrorViewConfig.Builder builder = new ErrorViewConfig.Builder();
                builder.setType(0);
                // Default network text with the status appended. A custom callback or the timeout
                // title below may replace it.
                builder.setTitle("无法连接到网络: " + status);
                builder.setMessage("请检查网络设置或稍后重试");
                builder.setExtras(moduleInfo);
                builder.setAppId(AppUtils.toSafeString(runtime.getAppId()));
                builder.setPath(AppUtils.toSafeString(getCurrPath()));
                builder.setErrorCode(String.valueOf(status));
                if (showRetryButton) {
                    builder.useRetryButton();
                    builder.setButtonListener(getRetryBtnListener());
                }
                if (showCloseButton) {
                    builder.useCloseSubButton();
                    builder.setSubButtonListener(new CloseErrorClickListener(this, subTitle, status));
                }
                this.errorView = new ErrorView(container.getActivity(), top, builder.build());
                addView(errorView);
            } else {
                ViewStub viewStub = findViewById(R.id.msc_error_release);
                // Logging and returning leaves errorView null, so showErrorView shows nothing.
                if (viewStub == null) {
                    MSCLogger.error(tag, "ensureErrorView viewStub is null");
                    return;
                }
                errorView = viewStub.inflate();
            }
            if (errorView != null) {
                // The first IMSCLoadErrorCustom registered for the app id customizes the error
                // text. Example: custom title "X" with status -2 becomes "X:-2".
                final List<IMSCLoadErrorCustom> moduleApiCache =
                        ServiceLoaderHelper.loadServices(IMSCLoadErrorCustom.class, container.getDelegate().getAppId());
                final IMSCLoadErrorCustom callback =
                        moduleApiCache == null || moduleApiCache.isEmpty() ? null : moduleApiCache.get(0);
                if (useNewErrorView) {
                    if (errorView instanceof ErrorView) {
                        final ErrorView titleTextView = (ErrorView) errorView;
                        if (callback == null) {
                            MSCLogger.info(tag, "IMSCLoadErrorCustom callback is null");
                            // Without a callback, only a timeout with fallback on gets the
                            // computed title and loses the message.
                            if (runtime.enableLoadingFallback && !TextUtils.isEmpty(title) && (status == STATUS_TIMEOUT)) {
                                titleTextView.setTitle(title);
                                titleTextView.setMessage("");
                            }
                        } else {
                            final String customTitle = callback.getTitle();
                            if (!TextUtils.isEmpty(customTitle)) {
                                titleTextView.setTitle(String.format("%s:%s", customTitle, status));
                            }
                            final String customTip = callback.getMessage();
                            if (!TextUtils.isEmpty(customTip)) {
                                titleTextView.setMessage(customTip);
                            }
                        }
                    }
                } else {
                    // The old layout's title is the resource string followed by ":" and the
                    // status.
                    final TextView titleTextView = errorView.findViewById(R.id.msc_load_failed_title);
                    titleTextView.setText(String.format("%s:%s",
                            container.getActivity().getText(R.string.msc_load_failed_title), status));
                    final TextView subtitleTextView = errorView.findViewById(R.id.msc_load_failed_subtitle);
                    if (callback == null) {
                        MSCLogger.info(tag, "IMSCLoadErrorCustom callback is null");
                        if (runtime.enableLoadingFallback && !TextUtils.isEmpty(title) && (status == STATUS_TIMEOUT)) {
                            titleTextView.setText(title);
                            subtitleTextView.setVisibility(GONE);
                        }
                    } else {
                        final String customTitle = callback.getTitle();
                        if (!TextUtils.isEmpty(customTitle)) {
                            titleTextView.setText(String.format("%s:%s", customTitle, status));
                        }
                        final String customTip = callback.getMessage();
                        if (!TextUtils.isEmpty(customTip)) {
                            subtitleTextView.setText(customTip);
                        }
                    }
                }
                // The back button is wired only when loading fallback is on.
                if (runtime.enableLoadingFallback) {
                    if (useNewErrorView) {
                        if (errorView instanceof ErrorView) {
                            ((ErrorView) errorView).setBackBtnOnClickListener(new BackPressClickListener(this, status));
                        }
                    } else {
                        final View backView = errorView.findViewById(R.id.msc_error_back);
                        if (backView != null) {
                            backView.setVisibility(VISIBLE);
                            backView.setOnClickListener(new BackPressClickListener(this, status));
                        }
                    }
                }
                // Opaque white so nothing beneath this FrameLayout shows through the error view.
                errorView.setBackgroundColor(Color.WHITE);
                if (MSCHornRollbackConfig.enableFeedbackFilter()) {
                    Weaver.getInstance().addFilterView(errorView, FBFilterViewType.DEFAULT_IMAGE);
                }

                if (!useNewErrorView) {
                    // The old layout's buttons use the same retry and close listeners and
                    // visibility flags as the new view.
                    Button btnRetry = errorView.findViewById(R.id.load_fail_retry_button);
                    if (btnRetry != null) {
                        btnRetry.setText("重试");
                        btnRetry.setOnClickListener(getRetryBtnListener());
                        btnRetry.setVisibility(showRetryButton ? VISIBLE : GONE);
                    }
                    Button btnClose = errorView.findViewById(R.id.load_fail_close_button);
                    if (btnClose != null) {
                        btnClose.setText("关闭");
                        btnClose.setOnClickListener(new CloseErrorClickListener(this, subTitle, status));
                        btnClose.setVisibility(showCloseButton ? VISIBLE : GONE);
                    }
                }
                // The delegate adjusts the layout last, after all the configuration above.
                container.getDelegate().customErrorViewLayout(errorView);
            }
        }
    }

    protected final void showLoadingBackground() {
        if (loadingBgView != null) {
            loadingBgView.setVisibility(VISIBLE);
        }
    }

    protected final void showLoadingView() {
        // The start time is recorded even when the stub is missing, so hideLoading still reports a
        // duration.
        loadingStartTime = System.currentTimeMillis();
        if (loadingLayout == null) {
            ViewStub loadingStub = findViewById(R.id.msc_page_loading);
            if (loadingStub == null) {
                MSCLogger.error(tag, "ensureLoadingView viewStub is null");
            } else {
                // The margin must be set before inflate, because ViewStub.inflate gives its layout
                // params to the inflated view.
                if (!MSCHornRollbackConfig.getConfig().rollbackHalfDialog) {
                    // 通过 topMargin 调整加载动画的位置
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingStub.getLayoutParams();
                    final ContainerController controller = (ContainerController) container;
                    layoutParams.topMargin = controller.getLoadingTopMargin();
                }
                loadingLayout = (LinearLayout) loadingStub.inflate();
                if (loadingLayout != null) {
                    if (MSCHornRollbackConfig.enableFeedbackFilter()) {
                        Weaver.getInstance().addFilterView(this, FBFilterViewType.LOADING_IMAGE);
                    }

                    loadingTitle = loadingLayout.findViewById(R.id.msc_title);
                    iconContainer = loadingLayout.findViewById(R.id.msc_icon_container);

                    // With scale 1.0 the default size is kept. Otherwise the text, its 8 dp top
                    // margin (converted to px) and the icon size are all scaled.
                    int iconSize = FlowerLoadingView.defaultSize;
                    if (runtime.useDesignSpecSize) {
                        // 为 TextView 的 textSize 进行适配
                        final float textSize = loadingTitle.getTextSize();
                        loadingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                ScreenScaleUtils.scaleToInt(textSize, scale));
                        // 同时对 margin 进行适配
                        final LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) loadingTitle.getLayoutParams();
                        textLayoutParams.topMargin = ScreenScaleUtils.scaleIntToInt((int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, loadingTitle.getResources()
                                        .getDisplayMetrics()), scale);
                        loadingTitle.setLayoutParams(textLayoutParams);

                        iconSize = ScreenScaleUtils.scaleIntToInt(iconSize, scale); // FlowerLoadingView 的默认宽高
                    }
                    final FlowerLoadingView flowerLoadingView = new FlowerLoadingView(loadingLayout.getContext(), false);
                    iconContainer.addView(flowerLoadingView, new FrameLayout.LayoutParams(iconSize, iconSize));
                }
            }
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(VISIBLE);
        }

        updateLoadingText();

        // Posted on every call. The network and timeout tasks are added only with fallback on, and
        // for tab pages only with tips enabled.
        mainHandler.postDelayed(showLoadingRunnable, MSCConfig.getSlowLoadingTipDelay());
        if (runtime.enableLoadingFallback && (!isTabPage || timeoutTipsEnabled)) {
            //未配置兜底配置、tab主动关闭兜底兜底，则忽略超时埋点
            mainHandler.postDelayed(netTipRunnable, MSCConfig.getNetTipDelay());
            timeoutRunnable = new TimeoutErrorTipsRunnable(getCurrPath(), getCurPageModule());
            mainHandler.postDelayed(timeoutRunnable, MSCConfig.getLoadingTimeout());
        }
    }

    /**
     * Does nothing for tab pages or after a first render. Otherwise it resets current loading,
     * which reports and cancels its tasks, and shows it again after 500 ms.
     */
    protected final void showPageLoading() {
        if (!isTabPage) {
            container.getDelegate().updateLoadingConfig();
            final boolean hasFirstRender = hasFirstRender();
            MSCLogger.info(tag, "[msc_loading]showPageLoading path:", getCurrPath(), ", hasFirstRender:", hasFirstRender, runtime.engineId);
            if (hasFirstRender) {
                return;
            }
            if (!container.isEmbedded()) {
                // Outside embedded containers, this back button forwards to the activity's back
                // handling.
                final View backView = findViewById(R.id.msc_loading_back);
                backView.setVisibility(VISIBLE);
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.getActivity().onBackPressed();
                    }
                });
            }
            hideLoading();
            mainHandler.postDelayed(delayedShowLoadingRunnable, 500);
        }
    }

    protected final void updateLoadingText() {
        container.getDelegate().updateLoadingConfig();
        // Changes nothing when the layout is not inflated or the delegate hides loading text.
        if (this.loadingLayout != null && container.getDelegate().shouldShowLoadingText()) {
            loadingTitle.setText(R.string.msc_loading_text);
            loadingTitle.setVisibility(View.VISIBLE);
            iconContainer.setVisibility(VISIBLE);
        }
    }

}
