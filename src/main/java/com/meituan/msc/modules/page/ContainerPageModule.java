/*
 * Builds a page's view tree inside its PageManager and answers the page APIs' queries about it.
 * The constructor puts a MultiLayerRefreshLayout on the page, wires touch filtering, native-view
 * layering and pull-down refresh to it, and sets the MSCPageView as its content. Most getters read
 * through to the PageManager, the refresh layout or the page view's renderer, so their answers
 * follow those objects' current state. The settings fields and the transition are only stored here
 * for other code to read. destroy() clears the listeners and the page's child views, and
 * isDestroyed() reports it from then on.
 */
package com.meituan.msc.modules.page;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.msc.modules.metrics.MetricsSource;
import com.meituan.msc.modules.page.custom.PullLoadingIconConfig;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.page.view.MSCPageView;
import com.meituan.msc.modules.page.widget.MultiLayerRefreshLayout;
import com.meituan.msc.modules.reporter.PageReporter;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.PageAware;
import com.meituan.mtwebkit.internal.config.MTWebViewConfigHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The page a container shows in one page view (PageManager): its pull-down refresh layout, which
 * holds the page's view (MSCPageView, on the renderer a preload made for its path, else its own), and
 * the page APIs' settings. Its id is the view id the page's events carry. The content is drawn by
 * the page's renderer (the JS engine's, not rebuilt).
 */
public class ContainerPageModule implements PageView {

    public final PageManager page;
    public final MultiLayerRefreshLayout refreshLayout;
    /** Puts the page's native views on the refresh layout's layers. */
    public final NativeViewManager nativeViewManager;
    /**
     * Copy-on-write, so registering or unregistering a listener while the list is being iterated
     * cannot throw.
     */
    private final List<PageAware> listeners = new CopyOnWriteArrayList<>();
    /**
     * These fields are volatile so that a value set on one thread is seen by reads on another.
     */
    private volatile PageTransitionConfig transition;
    private volatile View view;
    private volatile boolean destroyed;
    public volatile int navigationBarColor;
    public volatile boolean scrollBounceDisabled;

    public ContainerPageModule(PageManager page) {
        this.page = page;
        refreshLayout = new MultiLayerRefreshLayout(page.getContext());
        // Touches are filtered before the refresh layout handles them, and a pull gesture calls
        // back into the page.
        refreshLayout.setTouchFilter(new TouchInterceptor(page));
        nativeViewManager = new NativeViewManager(page, refreshLayout);
        refreshLayout.setOnRefreshListener(new PullDownRefreshListener(page));
        // A page view is built only once per PageManager, and only when a runtime exists. With no
        // runtime there is no content view, and the getters that go through webViewHolder return
        // null or false.
        if (page.webViewHolder == null && page.runtime != null) {
            String path = page.getRoutePath();
            // A renderer made earlier by a preload for this exact path is reused. For a path that
            // no preload covered, the result is null.
            PageRenderer renderer = page.runtime.getRendererManager().getRenderer(path);
            // Only web-view pages get a fresh renderer here; for other renderer types the page
            // view is built with whatever the lookup returned.
            if (renderer == null && page.runtime.getAppInfo().getRendererType(path) == RendererType.WEBVIEW) {
                // No preload made one for the path: the page gets its own, as a preload would.
                renderer = (PageRenderer) PageRenderUtils.createRenderer(RendererType.WEBVIEW, page.getContext(), page.runtime);
            }
            page.webViewHolder = new MSCPageView(page.getContext(), page.runtime, renderer, new MSCPageView.ParentPage(), path);
        }
        if (page.webViewHolder != null) {
            refreshLayout.setContentView(page.webViewHolder);
        }
        // -1 is MATCH_PARENT in both dimensions, so the refresh layout fills the whole page.
        page.addView(refreshLayout, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        page.setBackgroundColor(backgroundColor);
    }

    @Override
    public void setBackgroundTextStyle(boolean isLightText) {
        refreshLayout.setBackgroundTextStyle(isLightText);
    }

    @Override
    public void disableScrollBounce(boolean disabled) {
        scrollBounceDisabled = disabled;
    }

    @Override
    public void startPullDownRefresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void stopPullDownRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public String getPagePath() {
        return page.getRoutePath();
    }

    @Override
    public View getPageView() {
        return page.webViewHolder;
    }

    @Override
    public void scrollTo(int l, int t, boolean isAnimation) {
        // The scroll is applied at once through the View's own scrollTo.
        refreshLayout.scrollTo(l, t);
    }

    @Override
    public void destroy() {
        destroyed = true;
        // Listeners are dropped before the views go, so none is called on a page whose views are
        // removed.
        listeners.clear();
        // This removes the refresh layout along with the page view inside it, and any children
        // added through addChildView.
        page.removeAllViews();
    }

    @Override
    public void setVisible(boolean visible) {
        page.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isVisibleToUser() {
        return page.isShown();
    }

    @Override
    public PageContext getPageConfig() {
        return this;
    }

    @Override
    public int getHeight() {
        return page.getHeight();
    }

    @Override
    public boolean hasCustomNavigation() {
        return false;
    }

    @Override
    public PageExtras getPageExtras() {
        return null;
    }

    @Override
    public void addChildView(View child, String type, int top, int left, int zIndex) {
        // -2 is WRAP_CONTENT; the child is placed by its top and left margins, and its stacking
        // among the page's children is set through setZ.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.topMargin = top;
        params.leftMargin = left;
        child.setZ(zIndex);
        page.addView(child, params);
    }

    @Override
    public void readSize(int[] size) {
        // The caller must pass an array of at least two slots; width goes in slot 0 and height in
        // slot 1.
        size[0] = page.getWidth();
        size[1] = page.getHeight();
    }

    @Override
    public int getContentWidth() {
        return refreshLayout.getWidth();
    }

    @Override
    public int getContentHeight() {
        return refreshLayout.getHeight();
    }

    @Override
    public int getId() {
        return page.getViewId();
    }

    @Override
    public int[] getPadding() {
        return new int[]{page.getPaddingLeft(), page.getPaddingTop(), page.getPaddingRight(), page.getPaddingBottom()};
    }

    @Override
    public void setTransition(PageTransitionConfig transition) {
        this.transition = transition;
    }

    @Override
    public void setNavigationBarColor(int navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
    }

    @Override
    public void release() {
        // Puts the page back at its resting vertical position, undoing any translation a slide has
        // left on it.
        page.setTranslationY(0);
    }

    @Override
    public PageReporter getNativeRenderer() {
        return page.getPageReporter();
    }

    @Override
    public int getStackDepth() {
        return page.getStackDepth();
    }

    @Override
    public MTWebViewConfigHolder getWebViewConfig() {
        return MTWebViewConfigHolder.getInstance();
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    /** Nothing in the tree sends a page MSI events; the page keeps none. */
    @Override
    public void dispatchMsiEvent(int desc, int msiId, MsiContext msiContext) {
    }

    @Override
    public void registerPageListener(PageAware listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterPageListener(PageAware listener) {
        listeners.remove(listener);
    }

    @Override
    public Map<String, String> getQueryParams() {
        Map<String, String> query = new HashMap<>();
        String path = getPagePath();
        if (path != null) {
            // Only the route's query is read. For example, path "pages/a?x=1&y=2" gives {x=1,
            // y=2}. A repeated name keeps the first value that getQueryParameter returns, and a
            // null path gives an empty map.
            Uri uri = Uri.parse("page:///" + path);
            for (String name : uri.getQueryParameterNames()) {
                query.put(name, uri.getQueryParameter(name));
            }
        }
        return query;
    }

    @Override
    public PullLoadingIconConfig getCustomConfig() {
        return refreshLayout.spec;
    }

    @Override
    public RendererType getRendererType() {
        return page.runtime != null ? page.runtime.getAppInfo().getRendererType(getPagePath()) : null;
    }

    @Override
    public PageRenderer getRenderer() {
        return page.webViewHolder != null ? page.webViewHolder.getRenderer() : null;
    }

    @Override
    public MetricsSource getMetricsSource() {
        // The page's renderer is what its metrics are collected from, so the source is null
        // whenever getRenderer() is.
        return getRenderer();
    }

    @Override
    public boolean isRendered() {
        PageRenderer renderer = getRenderer();
        // Rendered means the renderer reports it has drawn; loaded (below) means the page view's
        // parent page has finished loading; launched means the PageManager is active.
        return renderer != null && renderer.hasRendered();
    }

    @Override
    public boolean isLoaded() {
        return page.webViewHolder != null && page.webViewHolder.getParentPage().hasLoaded();
    }

    @Override
    public boolean isLaunched() {
        return page.isActive();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /** The page's native views go on its refresh layout's layers. */
    @Override
    public ViewFactory getPageLifecycle() {
        return nativeViewManager;
    }

    @Override
    public PageTransitionConfig getTransition() {
        return transition;
    }

    @Override
    public void attachView(View view, IPage.PageState pageState) {
        this.view = view;
        // The attached view replaces the refresh layout's content, and it is also kept here for
        // detachView.
        refreshLayout.setContentView(view);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void detachView() {
        if (view != null) {
            // The view is taken out of whatever parent holds it, and the reference is cleared so
            // getView() returns null afterwards.
            com.sankuai.android.share.monitor.ErrorChecker.removeFromParent(view);
        }
        view = null;
    }
}
