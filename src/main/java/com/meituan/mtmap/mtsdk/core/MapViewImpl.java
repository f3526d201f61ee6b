/*
 * Hosts a natively rendered map inside a FrameLayout. It loads native libraries and builds a
 * NativeMap with an on-disk cache, a MapController, and a TextureView or SurfaceView renderer. The
 * host drives the lifecycle: onCreate builds the map and its drawing surface, onResume and onPause
 * toggle both the renderer and the native pause flag, and onDestroy or window detachment tears
 * everything down once. As the MapObserver, the native map calls back here: onUpdate requests a
 * frame, and onMapChange passes the change code and current camera to registered listeners. The
 * class also converts zoom levels between caller scales and render zoom, routes work to the main
 * and GL threads, and reports timings measured from construction.
 */
package com.meituan.mtmap.mtsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.sniffer.SnifferReporter;
import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.MapInitializer;
import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.api.MapViewOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.module.loader.LibraryLoader;
import com.meituan.mtmap.mtsdk.core.egl.MapRenderer;
import com.meituan.mtmap.mtsdk.core.egl.RenderSurfaceView;
import com.meituan.mtmap.mtsdk.core.egl.SurfaceMapRenderer;
import com.meituan.mtmap.mtsdk.core.egl.TextureMapRenderer;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.interfaces.OnMapChangedListener;
import com.meituan.mtmap.mtsdk.core.utils.Analytics;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;
import com.meituan.mtmap.rendersdk.IZoomUtil;
import com.meituan.mtmap.rendersdk.MapObserver;
import com.meituan.mtmap.rendersdk.NativeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

class MapViewImpl extends FrameLayout implements IMapView, MapObserver {

    private static final String MAP_FPS = "map_fps";
    private static final String RECORD_INIT_MAP_BEGIN = "record_init_map_begin";
    private static final String RECORD_INIT_MAP_END = "record_init_map_end";
    private static final String RECODE_RENDER_MAP_END = "recode_render_map_end";
    private static final String KEY_DETACHED_FROM_WINDOW = "DETACHED_FROM_WINDOW";

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while onMapChange is
     * iterating, without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<OnMapChangedListener> onMapChangedListeners = new CopyOnWriteArrayList<>();

    private Context context;

    private long postStartTime = 0;

    private MapViewOptions mapViewOptions;
    private long mtmapsdkInit;
    private long mtmapsdkLoaded;
    private boolean isLoaded = false;

    private NativeMap nativeMap;
    /**
     * Parcelable state carried across recreation; onSaveInstanceState fills it and onCreate reads
     * it back under the same bundle key.
     */
    private MapMemo mapMemo;
    private MapController map;
    private MapRenderer mapRender;
    private View placeHolderView;
    private BlockingQueue<String> blockingQueue;

    /**
     * Volatile because other threads poll isMapViewSizeReady and isDestroyed.
     */
    private volatile boolean mapViewSizeReady = false;
    private volatile boolean destroyed = false;
    /**
     * Defaults to true, so detaching from the window destroys the map unless
     * setDidOnDetachedFromWindow(false) was called or the restored bundle says otherwise.
     */
    private boolean didOnDetachedFromWindow = true;

    static {
        // Runs once per class load, before any instance exists, so the native code NativeMap
        // depends on is available when initView constructs it.
        LibraryLoader.load();
    }

    MapViewImpl(@NonNull Context context, @Nullable MapViewOptions mapViewOptions, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, mapViewOptions, attrs);
    }

    private void initView(@NonNull final Context context, @Nullable final MapViewOptions mapViewOptions, @Nullable final AttributeSet attrs) {
        this.context = context;
        this.setClipChildren(false);
        setBackgroundColor(Color.parseColor("#faf9f8"));

        MapInitializer.initMapSDK(context);

        // The native map keeps its database at this path; the parent directory is created first so
        // the file can be created inside it.
        File cacheDir = CIPStorageCenter.requestFilePath(context, "MDMap", "md_map.db", StorageScope.STORAGE);

        if (!cacheDir.exists()) {
            cacheDir.getParentFile().mkdirs();
        }

        // Field initializers run before this constructor body, so iZoomUtil is already set when
        // passed here; this view registers as the observer that receives onUpdate and onMapChange.
        nativeMap = new NativeMap(getResources().getDisplayMetrics().density, getContext(),
                cacheDir.getAbsolutePath(),
                this, iZoomUtil);

        // Options passed in code take precedence over layout XML attributes.
        if (mapViewOptions != null) {
            this.mapViewOptions = mapViewOptions;
        } else {
            this.mapViewOptions = MapViewOptions.createFromAttributes(context, attrs);
        }
        map = new MapController(MapViewImpl.this);

        // Start time used later for both the loading duration in onMapChange and the lifecycle
        // duration in realDestroyMap.
        mtmapsdkInit = System.currentTimeMillis();
        Analytics.reportEvent("mtmapsdk_init", null);
    }

    @Override
    public void setZoomMode(MapView.ZoomMode zoomMode) {
        this.zoomMode = zoomMode;
        float minZoom = 2.0F;
        float maxZoom = 19.0F;
        switch (zoomMode) {
            case TENCENT:
            case AMAP:
                maxZoom = 20.0F;
                minZoom = 3.0F;
                break;
            case MEITUAN:
            default:
                maxZoom = 19.0F;
                minZoom = 2.0F;
                break;
        }
        map.setMaxZoomLevel(maxZoom);
        map.setMinZoomLevel(minZoom);
    }

    private MapView.ZoomMode zoomMode = MapView.ZoomMode.MEITUAN;

    // zoom offsets between the render zoom and the Tencent / AMap zoom scales
    private static final double TENCENT_RATIO = 0.9999325295624536;
    private static final double AMAP_RATIO = 1.5849625007211563;

    /**
     * Converts between caller zoom and native render zoom by a fixed additive offset per mode,
     * using the zoomMode current at call time; for example, with offset 1.5849625,
     * toRenderZoom(15) gives about 13.415 and fromRenderZoom(13.415) gives 15 back.
     */
    private IZoomUtil iZoomUtil = new IZoomUtil() {
        @Override
        public double fromRenderZoom(double i) {
            switch (zoomMode) {
                case TENCENT:
                    return i + TENCENT_RATIO;
                case AMAP:
                    return i + AMAP_RATIO;
                case MEITUAN:
                default:
                    return i;
            }
        }

        @Override
        public double toRenderZoom(double i) {
            switch (zoomMode) {
                case TENCENT:
                    return i - TENCENT_RATIO;
                case AMAP:
                    return i - AMAP_RATIO;
                case MEITUAN:
                default:
                    return i;
            }
        }
    };

    public IZoomUtil getZoomUtil() {
        return iZoomUtil;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflates the internal layout into this view before the renderer's surface is inserted at
        // index 0, which puts that surface beneath the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.mtmapsdk_mapview_internal, this);
        if (savedInstanceState != null) {
            mapMemo = savedInstanceState.getParcelable("mtmapsdk_map_memo");
            didOnDetachedFromWindow = savedInstanceState.getBoolean(MapViewImpl.KEY_DETACHED_FROM_WINDOW, true);
        }

        // The controller is initialized before the surface is created, and a restored memo is
        // applied only after map.initialize.
        initialiseMap();
        initialiseDrawingSurface();
        setWillNotDraw(false);

        SnifferReporter.reportEvent("MD_map", "mt_sdk", SnifferHelper.Type.MAP_CREATE);
    }

    private void initialiseMap() {


        setClickable(true);
        setLongClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestDisallowInterceptTouchEvent(true);

        initialize(mapViewOptions);

        if (mapMemo != null) {
            restoreInstanceState(mapMemo);
        }

    }

    public void initialize(MapViewOptions mapViewOptions) {
        map.initialize(mapViewOptions);
    }

    /**
     * Picks TextureView or SurfaceView from the options; the surface is attached only when the
     * renderer reports it is ready, otherwise a blank placeholder takes its slot at index 0.
     */
    private void initialiseDrawingSurface() {
        if (mapViewOptions.isTextureView()) {
            TextureView textureView = new TextureView(getContext());
            mapRender = new TextureMapRenderer(this, getContext(), textureView);
            if (mapRender.isRenderReady()) {
                addView(textureView, 0);
            }
        } else {
            RenderSurfaceView surfaceView = new RenderSurfaceView(getContext());
            mapRender = new SurfaceMapRenderer(this, surfaceView);
            if (mapRender.isRenderReady()) {
                addView(surfaceView, 0);
            }
        }
        if (mapRender != null && !mapRender.isRenderReady()) {
            placeHolderView = new View(getContext());
            addView(placeHolderView, 0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
    }


    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        // Zero-sized layouts are ignored, so the native map is never resized to an empty viewport
        // and the size-ready flag stays false until a real size arrives.
        if (w > 0 && h > 0) {
            mapViewSizeReady = true;
            if (nativeMap != null) {
                nativeMap.resizeView(w, h);
            }

            if (map != null) {
                this.map.onSizeChanged();
            }

            // The placeholder is resized by hand to match the view while the renderer is not
            // ready.
            if (mapRender != null && !mapRender.isRenderReady() && placeHolderView != null) {
                FrameLayout.LayoutParams lp = (LayoutParams) placeHolderView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                placeHolderView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onStart() {
        if (map != null) {
            this.map.onStart();
        }
    }

    @Override
    public void onResume() {
        // The renderer and the native pause flag are always switched together here and in onPause.
        if (mapRender != null) {
            mapRender.onResume();
        }
        if (nativeMap != null) {
            nativeMap.setPause(false);
        }

    }

    @Override
    public void onPause() {
        if (mapRender != null) {
            mapRender.onPause();
        }
        if (nativeMap != null) {
            nativeMap.setPause(true);
        }
    }

    @Override
    public void onStop() {
        if (map != null) {
            this.map.onStop();
        }
    }

    @Override
    public void setDidOnDetachedFromWindow(boolean didDetach) {
        this.didOnDetachedFromWindow = didDetach;
    }

    @Override
    public void onDestroy() {
        realDestroyMap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (didOnDetachedFromWindow) {
            realDestroyMap();
        }
    }

    /**
     * Both onDestroy and onDetachedFromWindow can reach this method; the destroyed flag makes the
     * second call a no-op. The renderer is torn down first, then the controller, then the native
     * map, and the controller is only destroyed while the native map still exists.
     */
    private void realDestroyMap() {
        if (destroyed)
            return;
        destroyed = true;

        if (mapRender != null) {
            mapRender.onDestroy();
        }

        if (nativeMap != null) {
            if (this.map != null) {
                this.map.onDestroy();
                this.map = null;
            }
            nativeMap.destroy();
            nativeMap = null;
        }

        long mtsdkdestroied = System.currentTimeMillis();

        Map<String, Object> values = new HashMap<>();

        values.put("duration", mtsdkdestroied - mtmapsdkInit);
        Analytics.reportEvent("mtmapsdk_lifecycle_duration", values);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If no memo exists yet, a new one is created and filled by the controller; any exception
        // from the controller is swallowed and leaves the memo partly filled or empty.
        saveInstanceState(mapMemo);
        outState.putParcelable("mtmapsdk_map_memo", mapMemo);
    }

    public void saveInstanceState(MapMemo instanceStateMemo) {
        try {
            if (instanceStateMemo == null) {
                mapMemo = new MapMemo();
            }
            this.map.saveInstanceState(mapMemo);
        } catch (Exception exception) {
        }
    }

    public void restoreInstanceState(MapMemo instanceStateMemo) {
        try {
            this.map.restoreInstanceState(instanceStateMemo);
        } catch (Exception exception) {
        }
    }


    public MapController getMapImpl() {
        return map;
    }

    @Override
    public IMap getMap() {
        return map;
    }

    @Override
    public MapRenderer getMapRender() {
        return mapRender;
    }

    //添加截图功能
    public void getScreenShot() {
        if (mapRender == null)
            return;
        mapRender.takeScreenShot();
        onInvalidate();
    }

    @Override
    public synchronized BlockingQueue<String> getBlockingQueue() {
        if (blockingQueue == null) {
            blockingQueue = new LinkedBlockingQueue<>();
        }
        return blockingQueue;
    }

    @Override
    public void putToBlockingQueue(String string) {
        try {
            // LinkedBlockingQueue rejects null elements, so null and empty strings are replaced by
            // a marker value; the queue is unbounded, so put only fails when the thread is
            // interrupted.
            if (string == null || string.isEmpty()) {
                string = "empty_value";
            }
            getBlockingQueue().put(string);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
            SnifferReporter.reportError("MD_map", "mt_sdk", SnifferHelper.Type.INTERRUPTED, "MapViewImpl.putToBlockingQueue() InterruptedException", SnifferHelper.formatMessage(exception.getLocalizedMessage()));
        }
    }

    @Override
    public boolean isMapViewSizeReady() {
        return mapViewSizeReady;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onLowMemory() {

    }

    private long mLastRequest = 0L;

    /**
     * mLastRequest starts at 0, so the first logged interval equals the current epoch
     * milliseconds; later intervals are the real gaps between render requests.
     */
    protected void onInvalidate() {
        if (destroyed) {
            return;
        }

        long mCurrentRequest = System.currentTimeMillis();

        Analytics.log("request render interval: " + (mCurrentRequest - mLastRequest));

        mLastRequest = mCurrentRequest;

        if (mapRender != null) {
            mapRender.requestRender();
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The short-circuit skips the gesture detector once destroyed, when map may already be
            // null; an IllegalArgumentException from gesture handling is treated as an unconsumed
            // event.
            return !destroyed && map.getGestureDetector().onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }


    @Override
    public void onUpdate() {
        if (destroyed) {
            return;
        }

        long mCurrentRequest = System.currentTimeMillis();

        Analytics.log("request render interval: " + (mCurrentRequest - mLastRequest));

        mLastRequest = mCurrentRequest;

        if (mapRender != null) {
            mapRender.requestRender();
        }
    }

    //添加地图change回调
    @Override
    public void onMapChange(int rep) {
        // change code 7 marks the first completed map load
        if (rep == 7 && !isLoaded) {

            mtmapsdkLoaded = System.currentTimeMillis();

            Map<String, Object> values = new HashMap<>();

            values.put("duration", mtmapsdkLoaded - mtmapsdkInit);

            Analytics.reportEvent("mtmapsdk_loading_duration", values);

            isLoaded = true;
        }
        // Listeners are skipped when the native camera cannot be converted.
        CameraPosition cameraPosition = CameraPosition.getFromRender(nativeMap.getCameraPosition());
        if (cameraPosition == null) {
            return;
        }
        for (OnMapChangedListener geomChangedListener : onMapChangedListeners) {
            geomChangedListener.onMapChanged(rep, cameraPosition);
        }
    }

    @Override
    public void onMapSyncGeojsonSource() {
        this.map.getAnnotationManager().syncGeojsonSource();
    }


    /**
     * Duplicates are not filtered, so a listener added twice is notified twice per change.
     */
    void addOnMapChange(OnMapChangedListener onMapChangedListener) {
        onMapChangedListeners.add(onMapChangedListener);
    }

    void removeOnMapChange(@Nullable OnMapChangedListener onMapChangedListener) {
        if (onMapChangedListener == null) {
            return;
        }
        onMapChangedListeners.remove(onMapChangedListener);
    }

    @Override
    public NativeMap getNativeMap() {
        return nativeMap;
    }

    @Override
    public void sendMessage(Message message) {
        // Delivered through the controller's handler, so the message is processed on that
        // handler's thread.
        this.map.getHandler().sendMessage(message);
    }

    @Override
    public boolean postToMainThread(CustomLinkedBlockingQueue<String> customLinkedBlockingQueue, Runnable runnable) {
        boolean res = false;
        // Off the main thread, the runnable is posted and the caller then blocks until an element
        // can be taken from the given queue; on the main thread it runs inline and reports true.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            res = super.post(runnable);
            // Thread.interrupted() clears the interrupt flag, so an already interrupted caller
            // skips waiting and loses that interrupt status.
            if (customLinkedBlockingQueue != null && !Thread.interrupted()) {
                try {
                    customLinkedBlockingQueue.take();
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                    SnifferReporter.reportError("MD_map", "mt_sdk", SnifferHelper.Type.INTERRUPTED, "MapViewImpl.postToMainThread() InterruptedException", SnifferHelper.formatMessage(exception.getLocalizedMessage()));
                }
            }
        } else {
            runnable.run();
            res = true;
        }
        return res;
    }

    @Override
    public void postGLThread(Runnable runnable) {
        // Both GL post methods forward to the renderer's separate event queues and require that a
        // renderer was created in onCreate.
        getMapRender().queueEvent(runnable);
    }

    @Override
    public void postMyGLThread(Runnable runnable) {
        getMapRender().queueMyEvent(runnable);
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }
}
