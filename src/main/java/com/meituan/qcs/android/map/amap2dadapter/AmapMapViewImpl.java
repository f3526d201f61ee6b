/*
 * Adapts a 2D map SDK MapView to QcsMapView by forwarding lifecycle calls to it and lazily
 * creating one AmapMapImpl over its map. The MapPaddingHolder built in the constructor is handed
 * to that AmapMapImpl. onDestroy also destroys the AmapMapImpl, but only if getMap created one.
 * onRestart, onStart and onStop do nothing.
 */
package com.meituan.qcs.android.map.amap2dadapter;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.amap.api.maps2d.MapView;
import com.meituan.qcs.android.map.business.MapPaddingHolder;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.meituan.qcs.android.map.interfaces.QcsMapView;

@Keep
public class AmapMapViewImpl implements QcsMapView {
    protected MapView mAmapMapView;
    protected AmapMapImpl mAMapImpl;
    protected MapPaddingHolder mPaddingHolder;

    static {
        com.meituan.android.paladin.PaladinEntry.record("6bbc271ee042e4682d6f5d50c214b1f0");
    }

    /**
     * Casts the argument to MapView, so a non-null object of any other type throws
     * ClassCastException, while null passes through.
     */
    protected AmapMapViewImpl(Object originView) {
        this((MapView) originView);
    }


    protected AmapMapViewImpl(MapView mapView) {
        mAmapMapView = mapView;
        // A null view leaves mPaddingHolder null, which is then what getMap hands to AmapMapImpl.
        if (mAmapMapView != null) {
            mPaddingHolder = new MapPaddingHolder(mAmapMapView);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        mAmapMapView.onCreate(bundle);
    }

    @Override
    public void onResume() {
        mAmapMapView.onResume();
    }

    @Override
    public void onPause() {
        mAmapMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mAmapMapView.onDestroy();
        if (mAMapImpl != null) {
            mAMapImpl.destroy();
        }
    }

    public void onLowMemory() {
        mAmapMapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle bundle) {
        mAmapMapView.onSaveInstanceState(bundle);
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public QcsMap getMap() {
        // Created on the first call and reused afterwards, so every caller shares one AmapMapImpl.
        if (mAMapImpl == null) {
            mAMapImpl = new AmapMapImpl(mAmapMapView.getMap(), mPaddingHolder, mAmapMapView.getContext());
        }
        return mAMapImpl;
    }
}
