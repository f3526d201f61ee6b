package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.msc.modules.page.view.CoverViewWrapper;
import com.meituan.msc.modules.page.view.coverview.CoverViewContainer;
import com.meituan.msc.modules.page.view.coverview.NativeLayerContainer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's pull-down refresh layout with its native view layers stacked on the content: from
 * the bottom, the under-cover (sink) layer, the page's content, the native layers by key, and the
 * cover layer on top.
 */
public class MultiLayerRefreshLayout extends PageRefreshLayout {
    private final FrameLayout layerFrame;
    private final CoverViewContainer underCoverViewContainer;
    private final CoverViewContainer coverViewContainer;
    private final Map<String, NativeLayerContainer> nativeLayers = new ConcurrentHashMap<>();
    /** The view ids shown in each marker's layer, by the layer's key. */
    private final ConcurrentHashMap<String, List<String>> markerViewIdsMap = new ConcurrentHashMap<>();

    public MultiLayerRefreshLayout(Context context) {
        super(context);
        layerFrame = new FrameLayout(context);
        underCoverViewContainer = new CoverViewContainer(context);
        underCoverViewContainer.setVisibility(View.GONE);
        coverViewContainer = new CoverViewContainer(context);
        layerFrame.addView(underCoverViewContainer, new FrameLayout.LayoutParams(-1, -1));
        layerFrame.addView(coverViewContainer, new FrameLayout.LayoutParams(-1, -1));
        addView(layerFrame, new LinearLayout.LayoutParams(-1, -1));
    }

    /** The page's content goes right above the under-cover layer, below every native layer. */
    @Override
    public void setContentView(View contentView) {
        layerFrame.addView(contentView, 1, new FrameLayout.LayoutParams(-1, -1));
    }

    public CoverViewContainer getCoverViewContainer() {
        return coverViewContainer;
    }

    public CoverViewContainer getUnderCoverViewContainer() {
        return underCoverViewContainer;
    }

    /** The native layer kept under key, made (below the cover layer) the first time it is asked for. */
    public synchronized CoverViewContainer obtainCoverViewContainer(String key) {
        NativeLayerContainer layer = nativeLayers.get(key);
        if (layer == null) {
            layer = new NativeLayerContainer(getContext());
            layerFrame.addView(layer, layerFrame.indexOfChild(coverViewContainer), new FrameLayout.LayoutParams(-1, -1));
            nativeLayers.put(key, layer);
        }
        return layer;
    }

    /** Sink mode: the under-cover layer shows, through the content's transparent background. */
    public void prepareSinkMode() {
        underCoverViewContainer.setVisibility(View.VISIBLE);
        layerFrame.setBackgroundColor(Color.TRANSPARENT);
    }

    public ConcurrentHashMap<String, List<String>> getMarkerViewIdsMap() {
        return markerViewIdsMap;
    }

    /** The key of the marker layer that shows the view parentId; null for none. */
    public String findMarkerIdKey(String parentId) {
        if (parentId == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : markerViewIdsMap.entrySet()) {
            if (entry.getValue().contains(parentId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The wrapper of the view viewId on a native layer: on the layer with id layerId, or any for -1. */
    public CoverViewWrapper findCoverView(int viewId, int layerId) {
        for (NativeLayerContainer layer : nativeLayers.values()) {
            if (layerId != -1 && layer.getId() != layerId) {
                continue;
            }
            CoverViewWrapper found = com.alipay.sdk.m.l0.c_2.n(layer, viewId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The native layer that shows the view viewId; null for none. */
    public CoverViewContainer findCoverViewContainer(int viewId) {
        CoverViewWrapper wrapper = findCoverView(viewId, -1);
        return wrapper != null ? (CoverViewContainer) wrapper.getParent() : null;
    }
}
