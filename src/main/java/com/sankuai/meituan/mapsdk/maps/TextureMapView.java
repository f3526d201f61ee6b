/*
 * Map view whose constructors all pass their arguments unchanged to the matching AbstractMapView
 * constructors. On top of that it adds only a fixed render type code and a deprecated
 * touch-listener setter that takes its own nested interface.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.maps.interfaces.TouchListener;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

/**
 * 在 TextureView 上实现的 MapView 容器
 */
public class TextureMapView extends AbstractMapView {

    @Deprecated
    public TextureMapView(@NonNull Context context) {
        super(context);
    }

    public TextureMapView(@NonNull Context context, int screenOrientation) {
        super(context, screenOrientation);
    }

    public TextureMapView(@NonNull Context context, int screenOrientation, Platform platform) {
        super(context, screenOrientation, platform);
    }

    public TextureMapView(@NonNull Context context, int screenOrientation, Platform platform, String appInstallKey) {
        super(context, screenOrientation, platform, appInstallKey);
    }

    public TextureMapView(@NonNull Context context, int screenOrientation, Platform platform, String appInstallKey, String sdkVersion) {
        super(context, screenOrientation, platform, appInstallKey, sdkVersion);
    }

    /**
     * This is the constructor Android uses when inflating from layout XML; attrs carry the XML
     * attributes to the base view.
     */
    public TextureMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the constant 1 regardless of which constructor built the view.
     */
    @Override
    public int getMapRenderType() {
        return 1;
    }

    /**
     * Only narrows the accepted type to the nested interface; all listener handling is in the base
     * setter.
     */
    @Deprecated
    public void setOnMapTouchListener(final OnMapTouchListener listener) {
        super.setOnMapTouchListener(listener);
    }

    @Deprecated
    public interface OnMapTouchListener extends TouchListener {
        /**
         * Redeclares onTouch unchanged from TouchListener, so implementing the nested type means
         * implementing exactly this method.
         */
        @Override
        void onTouch(MotionEvent event);
    }
}
