/*
 * Declares the full contract of a page. It combines the UI operations, module management, view
 * providing and page context, and adds queries for path, size, padding, stack depth, renderer,
 * load state and transition, plus page listener registration. The five UI operations are declared
 * again with @MSCMethod, and the remaining members are plain interface methods.
 */
package com.meituan.msc.modules.page;

import android.view.View;

import androidx.annotation.Size;

import com.meituan.msc.modules.manager.MSCMethod;
import com.meituan.msc.modules.manager.ModuleManager2;
import com.meituan.msc.modules.metrics.MetricsSource;
import com.meituan.msc.modules.page.custom.PullLoadingIconConfig;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.RenderHost;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.page.PageAware;
import com.meituan.mtwebkit.internal.config.MTWebViewConfigHolder;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * 页面视图抽象, 包含了getPageView接口
 */
public interface PageView extends PageUiMethods, ModuleManager2, PageViewProvider, PageContext {

    @Override
    @MSCMethod
    void setBackgroundColor(int backgroundColor);

    @Override
    @MSCMethod
    void setBackgroundTextStyle(boolean isLightText);

    @Override
    @MSCMethod
    void disableScrollBounce(boolean disabled);

    @Override
    @MSCMethod
    void startPullDownRefresh();

    @Override
    @MSCMethod
    void stopPullDownRefresh();

    String getPagePath();

    View getPageView();

    void scrollTo(int l, int t, boolean isAnimation);

    void destroy();

    void setVisible(boolean visible);

    boolean isVisibleToUser();

    PageContext getPageConfig();

    int getHeight();

    boolean hasCustomNavigation();

    /**
     * May return null, so callers must handle a page without extras.
     */
    @Nullable
    PageExtras getPageExtras();

    void addChildView(View view, String type, final int top, final int left, int zIndex);

    void readSize(@Size(2L) int[] size);

    int getContentWidth();

    int getContentHeight();

    int getId();

    /**
     * May return null instead of a padding array, so callers must check before indexing.
     */
    @Nullable
    int[] getPadding();

    void setTransition(PageTransitionConfig transition);

    void setNavigationBarColor(int navigationBarColor);

    /** Lets go of the shift the page took for the keyboard, once the content has grown past it. */
    void release();

    /** The reporter of the page's native render. */
    com.meituan.msc.modules.reporter.PageReporter getNativeRenderer();

    int getStackDepth();

    MTWebViewConfigHolder getWebViewConfig();

    boolean isBackEnabled();

    /**
     * Takes an int event descriptor, an msi id and the MsiContext for the event.
     */
    void dispatchMsiEvent(int desc, int msiId, MsiContext msiContext);

    /**
     * 注册页面监听
     */
    void registerPageListener(PageAware listener);

    /**
     * 取消注册页面监听
     */
    void unregisterPageListener(PageAware listener);

    /**
     * Returns the page's query parameters as string keys and values.
     */
    Map<String, String> getQueryParams();

    PullLoadingIconConfig getCustomConfig();

    RendererType getRendererType();

    PageRenderer getRenderer();

    /** Where this page's performance events are collected. */
    MetricsSource getMetricsSource();

    /**
     * Rendered, loaded, launched and destroyed are four separate state queries that callers check
     * independently.
     */
    boolean isRendered();

    boolean isLoaded();

    boolean isLaunched();

    /**
     * Page 是否已经被销毁
     */
    boolean isDestroyed();

    /**
     * Returns a ViewFactory, despite the lifecycle name of the method.
     */
    ViewFactory getPageLifecycle();

    /**
     * 获得转场配置
     */
    PageTransitionConfig getTransition();
}
