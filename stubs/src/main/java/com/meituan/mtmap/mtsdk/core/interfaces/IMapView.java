package com.meituan.mtmap.mtsdk.core.interfaces;

import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;

import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.core.egl.MapRenderer;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;
import com.meituan.mtmap.rendersdk.NativeMap;

import java.util.concurrent.BlockingQueue;

/** Map renderer stand-in (not rebuilt): the renderer's view, which a map view hands its lifecycle to. */
public interface IMapView {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    IMap getMap();

    void setZoomMode(MapView.ZoomMode zoomMode);

    void setDidOnDetachedFromWindow(boolean didOnDetachedFromWindow);

    MapRenderer getMapRender();

    BlockingQueue<String> getBlockingQueue();

    void putToBlockingQueue(String value);

    boolean isMapViewSizeReady();

    boolean isDestroyed();

    NativeMap getNativeMap();

    void sendMessage(Message message);

    /** Runs the runnable on the main thread; off it, waits on the queue for the main thread's answer. */
    boolean postToMainThread(CustomLinkedBlockingQueue<String> queue, Runnable runnable);

    void postGLThread(Runnable runnable);

    void postMyGLThread(Runnable runnable);

    ViewGroup getViewGroup();
}
