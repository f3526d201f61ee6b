/*
 * Forwards MapAdapter calls to a delegate adapter for one map provider, which is built on demand.
 * Each getInnerMapView variant stores the context, then calls the subclass's resolveMapType, which
 * in DynamicMapAdapter and SpecialMapAdapter settles mapType and calls createAdapter. Only then is
 * the delegate asked for the view. getMapView and getMap need a delegate, so they must follow a
 * getInnerMapView call; getMapType falls back to the stored type until then.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.mapsdk.mapcore.utils.ReflectionUtils;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapAdapter;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapView;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

public abstract class BaseMapAdapter implements MapAdapter {
    /**
     * The signature of the single-boolean constructor each provider adapter is built with;
     * loadSync is passed as its argument.
     */
    private static final Class[] constructorParamTypes = {Boolean.TYPE};
    protected MapAdapter delegate;
    protected Context context;
    protected int mapType;
    /**
     * Held until createAdapter hands it to the new delegate, so options set after getInnerMapView
     * do not reach the current delegate.
     */
    private MapViewOptions mapViewOptions;
    protected boolean loadSync = false;

    protected abstract void resolveMapType();

    BaseMapAdapter() {
    }

    @Override
    public View getInnerMapView(Context context) {
        this.context = context;
        // Runs on every call, and in both subclasses it builds a fresh delegate, so each
        // getInnerMapView call replaces the previous delegate.
        resolveMapType();
        return this.delegate.getInnerMapView(context);
    }

    @Override
    public View getInnerMapView(Context context, AttributeSet attributeSet) {
        this.context = context;
        resolveMapType();
        return this.delegate.getInnerMapView(context, attributeSet);
    }

    @Override
    public View getInnerMapView(Context context, AttributeSet attributeSet, int defStyle) {
        this.context = context;
        resolveMapType();
        return this.delegate.getInnerMapView(context, attributeSet, defStyle);
    }

    @Override
    public MapView getMapView() {
        return this.delegate.getMapView();
    }

    @Override
    public MTMap getMap() {
        return this.delegate.getMap();
    }

    @Override
    public int getMapType() {
        MapAdapter mapAdapter = this.delegate;
        return mapAdapter != null ? mapAdapter.getMapType() : this.mapType;
    }

    @Override
    public void setMapViewOptions(MapViewOptions mapViewOptions) {
        this.mapViewOptions = mapViewOptions;
    }

    // Instantiates the platform adapter for the current map type via reflection.
    protected void createAdapter() {
        // Each of the values 0 to 3 selects one adapter class by its name. Any other value is
        // logged and rejected with IllegalStateException.
        if (this.mapType == 1) {
            this.delegate = (MapAdapter) ReflectionUtils.newInstance("com.sankuai.meituan.mapsdk.tencentadapter.TencentMapAdapter", constructorParamTypes, this.loadSync);
        } else if (this.mapType == 2) {
            this.delegate = (MapAdapter) ReflectionUtils.newInstance("com.sankuai.meituan.mapsdk.baiduadapter.BaiduMapAdapter", constructorParamTypes, this.loadSync);
        } else if (this.mapType == 0) {
            this.delegate = (MapAdapter) ReflectionUtils.newInstance("com.sankuai.meituan.mapsdk.gaodeadapter.GaodeMapAdapter", constructorParamTypes, this.loadSync);
        } else if (this.mapType == 3) {
            this.delegate = (MapAdapter) ReflectionUtils.newInstance("com.sankuai.meituan.mapsdk.mtmapadapter.NativeMapAdapter", constructorParamTypes, this.loadSync);
        } else {
            MapLog.e("mtmap_adapter_create_fail:" + this.mapType);
            throw new IllegalStateException("地图类型错误，请检查config地图类型，或地图SDK是否正确初始化。 mapType=" + this.mapType);
        }
        // If newInstance returned null, the code logs and throws IllegalArgumentException rather
        // than leaving the delegate null.
        if (this.delegate != null) {
            this.delegate.setMapViewOptions(this.mapViewOptions);
            return;
        }
        MapLog.e("mtmap_adapter_create_fail:" + this.mapType);
        throw new IllegalArgumentException("please check target module exist");
    }
}
