/*
 * Places native views into a page's layered refresh layout for the view factory interface.
 * addNativeView hands out a layer container for an id and relays its updates to the caller.
 * insertViewToPage routes a view into the under-cover layer in sink mode, into the default cover
 * layer, or into a per-marker layer keyed from the JSON options. updateViewPosition searches the
 * cover layer, then the under-cover layer, then the layout's general lookup to reposition a view.
 * Marker layers are tracked in the layout's shared map from marker key to inserted view ids.
 */
package com.meituan.msc.modules.page;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.components.coverview.CoverUpdateObserver;
import com.meituan.msc.modules.api.msi.components.coverview.CoverViewHolder;
import com.meituan.msc.modules.api.msi.webview.WebViewContainer;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.view.CoverViewWrapper;
import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.NativeLayerContainer;
import com.meituan.msc.modules.page.widget.MultiLayerRefreshLayout;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.page.ViewChangeListener;
import com.sankuai.android.share.monitor.ErrorChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeViewManager implements ViewFactory {
    public final PageManager page;
    public final MultiLayerRefreshLayout multiLayerPage;

    public NativeViewManager(PageManager pageManager, MultiLayerRefreshLayout layout) {
        this.page = pageManager;
        this.multiLayerPage = layout;
    }

    @Override
    public final View addNativeView(String layerId, ViewChangeListener viewChangeListener) {
        this.page.prepareNativeLayer();
        // The cast expects the layout to return a NativeLayerContainer for this id; a different
        // container type throws ClassCastException. The same container is returned to the caller
        // as the native view.
        final NativeLayerContainer layer = (NativeLayerContainer) this.multiLayerPage.obtainCoverViewContainer(layerId);
        if (MSCHornRollbackConfig.isCoverViewLogEnabled()) {
            MSCLogger.info("NativeViewDefaultImpl", "addLayerUpdateListener");
        }
        // Each layer update is forwarded to the caller's listener with the layer itself as the
        // changed view; with a null listener, updates only log.
        layer.addLayerUpdateListener(new CoverUpdateObserver() {
            @Override // com.meituan.msc.modules.api.msi.components.coverview.CoverUpdateObserver
            public final void onViewChanged() {
                if (MSCHornRollbackConfig.isCoverViewLogEnabled()) {
                    MSCLogger.info("NativeViewDefaultImpl", "onViewChanged");
                }
                ViewChangeListener listener = viewChangeListener;
                if (listener != null) {
                    listener.onViewChanged(layer);
                }
            }
        });
        return layer;
    }

    @Override
    public final void insertViewToPage(final View view, JsonObject jsonObject) {
        String markerId;
        // The id is saved and the view is reset to View.NO_ID (-1); after insertion the saved id
        // is placed on the view's new parent instead.
        final int id = view.getId();
        view.setId(-1);
        if (MSCHornRollbackConfig.isCoverViewLogEnabled()) {
            MSCLogger.info("NativeViewDefaultImpl", "attachApiViewToPage");
        }
        final MultiLayerRefreshLayout layout = this.multiLayerPage;
        // If the layout or either layer is missing, the view is not inserted, but the id step at
        // the end still runs against whatever parent the view already has.
        if (layout == null || layout.getCoverViewContainer() == null || this.multiLayerPage.getUnderCoverViewContainer() == null) {
            if (MSCHornRollbackConfig.isCoverViewLogEnabled()) {
                MSCLogger.error("NativeViewDefaultImpl", "attachApiViewToPage failed, multiLayerPage null or container null");
            }
        } else {
            if (view instanceof WebViewContainer) {
                // A weak reference is kept, so the holder does not keep the web view alive on its
                // own.
                this.page.webViewHolder.webViewRef = new WeakReference<>(view);
            }
            // In sink mode the page flag is set, and both layout and page apply the mode before
            // the view goes into the under-cover layer.
            if (jsonObject.has("mtSinkMode") && jsonObject.get("mtSinkMode").getAsBoolean()) {
                this.page.sinkMode = true;
                this.multiLayerPage.prepareSinkMode();
                this.page.applySinkMode();
                this.multiLayerPage.getUnderCoverViewContainer().insertView(view, jsonObject);
            } else {
                String parentId = jsonObject.has("parentId") ? jsonObject.get("parentId").getAsString() : null;
                // When parentId resolves to a known marker key, the view joins that marker's layer
                // rather than the ordinary cover layer.
                final String parentKey = this.multiLayerPage.findMarkerIdKey(parentId);
                // With no markerId and no resolved parent, the view goes into the ordinary cover
                // layer.
                if (!jsonObject.has("markerId") && parentKey == null) {
                    this.multiLayerPage.getCoverViewContainer().insertView(view, jsonObject);
                } else {
                    String viewId = jsonObject.get("viewId").getAsString();
                    if (jsonObject.has("markerId")) {
                        markerId = jsonObject.get("markerId").getAsString();
                        // A view with its own markerId is keyed by map and marker, so any parentId
                        // is dropped from the options passed on to the container.
                        jsonObject.remove("parentId");
                    } else {
                        markerId = "";
                    }
                    String markerIdKey = parentKey;
                    // A resolved parent key wins; otherwise mapId "m1" with markerId "7" gives the
                    // key "m1_7".
                    if (markerIdKey == null && jsonObject.has("mapId")) {
                        markerIdKey = jsonObject.get("mapId").getAsString() + "_" + markerId;
                    }
                    ConcurrentHashMap<String, List<String>> markerViewIdsMap = this.multiLayerPage.getMarkerViewIdsMap();
                    // An existing list just gets the view id appended. A new list is created only
                    // when markerId is non-empty, so a parent-only child whose key has no list is
                    // not recorded.
                    if (markerIdKey != null) {
                        List<String> list = markerViewIdsMap.get(markerIdKey);
                        if (list != null) {
                            list.add(viewId);
                            markerViewIdsMap.put(markerIdKey, list);
                        } else if (!TextUtils.isEmpty(markerId)) {
                            ArrayList viewIds = new ArrayList();
                            viewIds.add(viewId);
                            markerViewIdsMap.put(markerIdKey, viewIds);
                        }
                    }
                    // Reached only when the view has a markerId but neither a mapId nor a parent
                    // key; the view is then inserted nowhere.
                    if (markerIdKey == null) {
                        if (MSCHornRollbackConfig.isCoverViewLogEnabled()) {
                            MSCLogger.error("NativeViewDefaultImpl", "interceptInsert failed, markerIdKey null");
                        }
                    } else {
                        // Views placed in a marker layer are flagged as custom callout views.
                        if (view instanceof CoverViewHolder) {
                            ((CoverViewHolder) view).setIsCustomCallOutView(true);
                        }
                        this.multiLayerPage.obtainCoverViewContainer(markerIdKey).insertView(view, jsonObject);
                    }
                }
            }
        }
        // The original id moves to the wrapper the view was inserted into.
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setId(id);
        }
    }

    @Override
    public final void releaseView(View view) {
        // If the view sits in a CoverViewWrapper, the whole wrapper is detached; otherwise only
        // the view is.
        View parent = (View) view.getParent();
        if (parent instanceof CoverViewWrapper) {
            ErrorChecker.removeFromParent(parent);
        } else {
            ErrorChecker.removeFromParent(view);
        }
    }

    @Override
    public final void updateViewPosition(final int viewId, final JsonObject jsonObject) {
        // Only updates that carry a position are applied; any other update is ignored.
        if (jsonObject.has("position")) {
            // Locked on the layout, so this lookup and update do not interleave with other code
            // synchronizing on the same layout.
            synchronized (this.multiLayerPage) {
                CoverViewWrapper coverView = com.alipay.sdk.m.l0.c_2.n(this.multiLayerPage.getCoverViewContainer(), viewId);
                if (coverView != null) {
                    this.multiLayerPage.getCoverViewContainer().updateViewPosition(coverView, jsonObject);
                } else {
                    CoverViewWrapper underCoverView = com.alipay.sdk.m.l0.c_2.n(this.multiLayerPage.getUnderCoverViewContainer(), viewId);
                    if (underCoverView != null) {
                        this.multiLayerPage.getUnderCoverViewContainer().updateViewPosition(underCoverView, jsonObject);
                    } else {
                        // Last resort: findCoverView with layer id -1, then an update through the
                        // container findCoverViewContainer reports for the id. If either lookup
                        // fails, nothing moves.
                        CoverViewWrapper nativeView = this.multiLayerPage.findCoverView(viewId, -1);
                        if (nativeView != null) {
                            CoverViewContainer container = this.multiLayerPage.findCoverViewContainer(viewId);
                            if (container != null) {
                                container.updateViewPosition(nativeView, jsonObject);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final View getView(int viewId, int layerId) {
        // Delegates to the page, which resolves the view from both the view id and the layer id.
        return this.page.findNativeView(viewId, layerId);
    }
}
