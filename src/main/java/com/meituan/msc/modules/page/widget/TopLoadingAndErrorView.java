/*
 * Drives the loading overlay for the container's top-level page. It reports the current route,
 * open type, reporter and page module, and decides whether a loading indicator may appear.
 * showTopLoading then places the loading background, an optional back button, an immediate or
 * delayed spinner, and a background color. Tab pages take a separate path that shows a stored
 * snapshot instead of the spinner when one exists. Most lookups cast the shared container field to
 * ContainerController, so the container must be of that type.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.modules.container.ContainerController;
import com.meituan.msc.modules.container.HalfPageUtils;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.container.TabContainer;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.monitor.ErrorChecker;

public class TopLoadingAndErrorView extends BaseLoadingAndErrorView {

    public TopLoadingAndErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getCurrOpenType() {
        // Casts the current page to PageView2 to reach its current page module; an empty string is
        // returned when there is no module or no renderer.
        PageView pageView = ((PageView2) container.getCurrentPage()).getCurrentPageModule();
        if (pageView != null && pageView.getRenderer() != null) {
            return pageView.getRenderer().routeParams.openType;
        }
        return "";
    }

    @Override
    public String getCurrPath() {
        // Prefers the host's page path; an empty or null path falls back to the host URL.
        String currPageRoute = container.getContainerHost().getPagePath();
        if (TextUtils.isEmpty(currPageRoute)) {
            currPageRoute = container.getContainerHost().getUrl();
        }
        return currPageRoute;
    }

    @Override
    public final boolean hasFirstRender() {
        // First render counts as done whenever the container is full screen, regardless of what
        // the page has drawn.
        return container.isFullScreen();
    }

    @Override
    public PageReporter getReporter() {
        // Reports through the page module's native renderer when a module exists, otherwise
        // through the container's own reporter.
        PageView pageView = ((ContainerController) container).getCurrentPageModule();
        return pageView != null ? pageView.getNativeRenderer() : ((ContainerController) container).getReporter();
    }

    @Override
    public PageView getCurPageModule() {
        return ((ContainerController) container).getCurrentPageModule();
    }


    /**
     * Checks run in order and the first match returns false: an mscHideLoadingView intent flag set
     * to true, the app id bike_mmp, or an app listed by the rollback config for hidden loading;
     * otherwise loading is allowed.
     */
    public final boolean shouldShowLoading() {
        if (IntentParamUtils.getBooleanParam(container.getIntent(), "mscHideLoadingView", false)) {
            return false;
        }

        if (TextUtils.equals(((ContainerController) container).getAppId(), "bike_mmp")) {
            return false;
        }

        if (MSCHornRollbackConfig.isHideLoadingIconAndAnimationApp(((ContainerController) container).getAppId())) {
            return false;
        }

        container.getContainerHost().isPreviewMode();

        return true;
    }

    /**
     * 显示顶部loading
     */
    @MainThread
    public final void showTopLoading() {
        MSCLogger.info(tag, "showTopLoading path:", getCurrPath(), runtime.appId);
        // Both views are looked up on every call, so the inflated layout must already contain
        // these ids.
        loadingBgView = findViewById(R.id.msc_loading_bg);
        placeholderView = findViewById(R.id.msc_loading_back);

        // Unless the half-dialog rollback is on, the loading background is pushed down by the
        // container's top margin.
        if (!MSCHornRollbackConfig.getConfig().rollbackHalfDialog) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingBgView.getLayoutParams();
            layoutParams.topMargin = ((ContainerController) container).getLoadingTopMargin();
        }

        // Tab pages return early: a snapshot, when present, is shown over a transparent background
        // with the spinner hidden, else loading follows shouldShowLoading; the back button, color
        // and text steps below are skipped for them.
        if (isTabPage) {
            TabContainer tabContainer = (TabContainer) container.getContainerHost();
            View screenshot = tabContainer.getSnapshotView();
            if (screenshot != null) {
                showLoadingBackground();
                loadingBgView.setBackgroundColor(Color.TRANSPARENT);
                loadingBgView.addView(ErrorChecker.wrapSnapshot(screenshot));
                hideLoading();
            } else if (shouldShowLoading()) {
                showLoadingView();
            } else {
                hideLoading();
            }
            return;
        }
        // 需要显示loading
        if (shouldShowLoading()) {
            // The back placeholder becomes visible only when the runtime asks for a back button;
            // tapping it forwards to the activity's back handling.
            if (runtime.needBackButton) {
                // 设置loading页面默认返回按钮
                placeholderView.setVisibility(View.VISIBLE);
                placeholderView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.getActivity().onBackPressed();
                    }
                });
            }
            // When loading should not appear immediately, it is hidden now and scheduled to appear
            // later.
            if (((ContainerController) container).shouldShowLoadingImmediately()) {
                showLoadingBackground();
                showLoadingView();
            } else {
                hideLoading();
                scheduleShowLoading();
            }
            // The same color is also set on the decor view, but only for MSCActivity hosts that
            // have a window, so the area behind the overlay matches it.
            if (!isTabPage && !MSCHornRollbackConfig.isRollbackBackgroundColor()) {
                int loadingBgColor = getLoadingBgColor();
                loadingBgView.setBackgroundColor(loadingBgColor);
                boolean bg = container.getActivity() != null && container.getActivity().getWindow() != null;
                if (bg && container.getActivity() instanceof MSCActivity) {
                    container.getActivity().getWindow().getDecorView().setBackgroundColor(loadingBgColor);
                }
            }
        }
        // Runs both when loading is shown and when it is suppressed, but never for tab pages.
        updateLoadingText();
    }

    @ColorInt
    private int getLoadingBgColor() {
        int loadingBgColor;
        // The loadingColor parameter is read first from the intent's data string and, if that is
        // empty, from the host URL; the result and white are then passed to the call below.
        String bgColor = AppUtils.getQueryParam(container.getIntent().getDataString(), "loadingColor");
        if (TextUtils.isEmpty(bgColor)) {
            bgColor = AppUtils.getQueryParam(container.getContainerHost().getUrl(), "loadingColor");
        }
        loadingBgColor = com.alipay.sdk.m.h0.a_2.L(bgColor, Color.WHITE);
        return loadingBgColor;
    }

    @Override
    public final boolean shouldClipCanvas() {
        // Without a container or intent, clipping is off; otherwise the canvas is clipped only for
        // push-style half pages whose corner radius is not disabled.
        if (container == null || container.getIntent() == null) {
            return false;
        }
        boolean isPushStyle = HalfPageUtils.usesPushStyle(container.getIntent());
        return isPushStyle && !HalfPageUtils.isCornerRadiusDisabled(container.getIntent());
    }
}
