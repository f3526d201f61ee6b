package com.meituan.msc.modules.page.view.coverview;

import android.content.Context;

import com.meituan.msc.modules.api.msi.components.coverview.CoverUpdateObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A native layer of a page, kept under a key (a component's layer id, or a map marker's
 * "mapId_markerId"): its listeners hear each change of the views on it.
 */
public class NativeLayerContainer extends CoverViewContainer {
    private final List<CoverUpdateObserver> layerUpdateListeners = new CopyOnWriteArrayList<>();

    public NativeLayerContainer(Context context) {
        super(context);
    }

    public void addLayerUpdateListener(CoverUpdateObserver observer) {
        layerUpdateListeners.add(observer);
    }

    @Override
    protected void onLayerChanged() {
        for (CoverUpdateObserver observer : layerUpdateListeners) {
            observer.onViewChanged();
        }
    }
}
