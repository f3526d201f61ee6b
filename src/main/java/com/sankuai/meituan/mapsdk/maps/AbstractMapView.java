package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

/**
 * The app's map view: the frame a map is shown in, with the platform it serves, the map key and
 * the start of its initialization (timestamps[0]). Its map is the one a map adapter attaches;
 * until then getMap() is null.
 */
public abstract class AbstractMapView extends FrameLayout {

    public final long[] timestamps = new long[3];
    public Platform platform = Platform.NATIVE;
    public int screenOrientation;
    public String mapKey;
    public String sdkVersion;
    public int mapType;
    public MTMap map;
    /** The engine side of the view, attached with the map; the lifecycle and style calls go to it. */
    public com.sankuai.meituan.mapsdk.maps.interfaces.MapViewController controller;
    public MapViewOptions mapViewOptions;
    private com.sankuai.meituan.mapsdk.maps.interfaces.TouchListener touchListener;

    public AbstractMapView(Context context) {
        this(context, 0);
    }

    public AbstractMapView(Context context, int screenOrientation) {
        this(context, screenOrientation, Platform.NATIVE);
    }

    public AbstractMapView(Context context, int screenOrientation, Platform platform) {
        this(context, screenOrientation, platform, null);
    }

    public AbstractMapView(Context context, int screenOrientation, Platform platform, String appInstallKey) {
        this(context, screenOrientation, platform, appInstallKey, null);
    }

    public AbstractMapView(Context context, int screenOrientation, Platform platform, String appInstallKey, String sdkVersion) {
        super(context);
        this.screenOrientation = screenOrientation;
        this.platform = platform == null ? Platform.NATIVE : platform;
        this.mapKey = appInstallKey;
        this.sdkVersion = sdkVersion;
        timestamps[0] = System.currentTimeMillis();
    }

    public AbstractMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timestamps[0] = System.currentTimeMillis();
    }

    /** 1 for a texture-view map, as TextureMapView answers. */
    public abstract int getMapRenderType();

    public MTMap getMap() {
        return map;
    }

    public Platform getPlatform() {
        return platform;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public String getMapKey() {
        return mapKey;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /** Read when the map is made; a style path set here is the first style it draws. */
    public void setMapViewOptions(MapViewOptions mapViewOptions) {
        this.mapViewOptions = mapViewOptions;
    }

    public void setCustomMapStylePath(String path) {
        if (mapViewOptions == null) {
            mapViewOptions = new MapViewOptions();
        }
        mapViewOptions.setCustomMapStylePath(path);
        if (controller != null) {
            controller.setCustomMapStylePath(path);
        }
    }

    /** The switches of the attached map; null until a map is attached. */
    public UiSettings getUiSettings() {
        return map == null ? null : map.getUiSettings();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (controller != null) {
            controller.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        if (controller != null) {
            controller.onStart();
        }
    }

    public void onResume() {
        if (controller != null) {
            controller.onResume();
        }
    }

    public void onPause() {
        if (controller != null) {
            controller.onPause();
        }
    }

    public void onStop() {
        if (controller != null) {
            controller.onStop();
        }
    }

    public void onDestroy() {
        if (controller != null) {
            controller.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (controller != null) {
            controller.onSaveInstanceState(outState);
        }
    }

    /** Hears every touch the map view gets, before the map handles it. */
    public void setOnMapTouchListener(com.sankuai.meituan.mapsdk.maps.interfaces.TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /** What the cache report says of one of the map's cache files: its size in bytes and when it last changed. */
    public String getCacheFileInfo(java.io.File file) {
        if (file == null || !file.exists()) {
            return "none";
        }
        return "size=" + file.length() + ", lastModified=" + file.lastModified();
    }
}
