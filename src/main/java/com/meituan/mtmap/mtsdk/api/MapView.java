/*
 * A FrameLayout that builds the real map view by reflection and forwards calls to it. Every
 * constructor runs initMapView. It loads MapViewImpl by class name and constructs it with the
 * context, options, attributes and style attribute. It then adds the result as a child and reports
 * success or failure through SnifferReporter. The lifecycle, zoom-mode, save-state and detach
 * methods pass straight through to that instance. getMap wraps the instance's IMap in a Map once
 * and caches it. A failed reflection makes the constructor throw, so the other methods use
 * mapViewImpl without null checks.
 */
package com.meituan.mtmap.mtsdk.api;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.common.sniffer.SnifferReporter;
import com.meituan.mtmap.mtsdk.core.CoreHelper;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 地图View, 负责实例化地图,和处理生命周期
 */
public class MapView extends FrameLayout {
    /**
     * Set once by initMapView and never cleared; the null check there means a second call cannot
     * replace it.
     */
    @Nullable
    private com.meituan.mtmap.mtsdk.core.interfaces.IMapView mapViewImpl;
    // 缓存map
    private Map map;

    public void setZoomMode(ZoomMode Zoom_mode) {
        mapViewImpl.setZoomMode(Zoom_mode);
    }

    public enum ZoomMode {
        MEITUAN,

        TENCENT,

        AMAP
    }

    public MapView(@NonNull Context context) {
        super(context);
        initMapView(context, null, null, 0);
    }

    public MapView(@NonNull Context context, @Nullable MapViewOptions mapViewOptions) {
        super(context);
        initMapView(context, mapViewOptions, null, 0);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMapView(context, null, attrs, 0);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapView(context, null, attrs, defStyleAttr);
    }

    private void initMapView(@NonNull Context context,
                             @Nullable MapViewOptions options,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        if (mapViewImpl == null) {
            try {
                Class clz = Class.forName("com.meituan.mtmap.mtsdk.core.MapViewImpl");
                // The implementation must declare exactly a (Context, MapViewOptions,
                // AttributeSet, int) constructor; any other signature ends in
                // NoSuchMethodException.
                Constructor constructor = clz.getDeclaredConstructor(Context.class, MapViewOptions.class, AttributeSet.class, int.class);
                // Allows the constructor to be called even if it is not public.
                constructor.setAccessible(true);
                mapViewImpl =
                        (IMapView) constructor.newInstance(context, options, attrs, defStyleAttr);
            } catch (InstantiationException | InvocationTargetException | NoSuchMethodException
                    | IllegalAccessException | ClassNotFoundException e) {
                e.printStackTrace();
                // 反射调用构造方法抛出的异常, 取其真实原因
                Throwable cause = null;
                // An InvocationTargetException wraps whatever the MapViewImpl constructor itself
                // threw, so that inner exception is reported and rethrown. Every other reflection
                // failure is used as is.
                if (e instanceof InvocationTargetException) {
                    cause = ((InvocationTargetException) e).getTargetException();
                }
                SnifferReporter.reportError("MD_map", "mt_sdk",
                        CoreHelper.logKeys.errorKey, "MapViewImpl反射初始化失败",
                        CoreHelper.sanitize(cause == null ? e.getLocalizedMessage() : cause.getLocalizedMessage()));
                // Rethrowing unchecked makes the MapView constructor fail, rather than leave a
                // view whose delegate is null.
                throw new RuntimeException(cause != null ? cause : e);
            }
            View mapView = (View) mapViewImpl;
            // With XML attributes, the child takes layout params parsed from them; otherwise it
            // fills this view in both directions.
            if (attrs != null) {
                addView(mapView, generateLayoutParams(attrs));
            } else {
                addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Success is reported only after the child view has been added.
            SnifferReporter.reportEvent("MD_map", "mt_sdk", CoreHelper.logKeys.successKey);
        }
    }

    /**
     * 以下是地图对应的生命周期事件
     */
    public void onCreate(Bundle savedInstanceState) {
        mapViewImpl.onCreate(savedInstanceState);
    }

    public void onStart() {
        mapViewImpl.onStart();
    }

    public void onStop() {
        mapViewImpl.onStop();
    }

    public void onResume() {
        mapViewImpl.onResume();
    }

    public void onPause() {
        mapViewImpl.onPause();
    }

    public void onDestroy() {
        // onStop is always forwarded before onDestroy, so the delegate receives a stop even if the
        // host skipped onStop.
        mapViewImpl.onStop();
        mapViewImpl.onDestroy();
    }

    public void onLowMemory() {
        mapViewImpl.onLowMemory();
    }

    /**
     * 保存地图状态
     *
     * @param outState outState
     */
    public void onSaveInstanceState(Bundle outState) {
        mapViewImpl.onSaveInstanceState(outState);
    }

    /**
     * 获取地图实例, 拿到IMapView的map, 把其缓存到MapView的对象中
     *
     * @return Map 地图
     */
    @Nullable
    public Map getMap() {
        // Once created, the wrapper is reused, so repeated calls return the same Map object.
        if (map != null) {
            return map;
        }
        IMap _iMap = mapViewImpl.getMap();
        // If the delegate has no map yet, null is returned and nothing is cached, so a later call
        // tries again.
        if (_iMap != null) {
            map = new Map(_iMap);
        }
        return map;
    }

    public void setDidOnDetachedFromWindow(boolean wmsAddrSet) {
        mapViewImpl.setDidOnDetachedFromWindow(wmsAddrSet);
    }

    /**
     * 布局请求后, 按当前尺寸重新测量并布局
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        // After the normal request, a posted task re-measures this view at its current width and
        // height as exact specs. It then lays the view out at its current bounds, so children are
        // measured and placed again without changing this view's size.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
