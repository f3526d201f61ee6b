/*
 * Connects one map view to a native map engine and the thread that renders it. The static
 * obtainController either builds a new MTMapController or, for REUSE engines, hands back one
 * already registered in reuseControllerMap and raises its reuseCount. The constructor sets up the
 * engine, the GL thread (its own or one from SharedEngineManager), the observer, the gestures and
 * the location, in that order. Lifecycle calls (start, pause, resume, stop, destroy) go first to
 * the GL thread or shared manager and then to the engine. Overlays go through wrapper objects that
 * add and remove themselves in the element registry. First-frame events return to the main thread
 * through messageHandler.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.dianping.shield.node.UnionPayStatusUtils;
import com.sankuai.meituan.mapfoundation.device.DeviceLevelHelper;
import com.meituan.passport.clickaction.ClickActionManager;
import com.meituan.passport.recommend.RecommendLoginManager;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import dianping.com.nvlinker.AppContextProvider;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapGeometry;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.business.MapElementRegistry;
import com.sankuai.meituan.mapsdk.maps.interfaces.DrawFrameCostListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.IGroundOverlay;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;
import com.sankuai.meituan.mapsdk.maps.interfaces.IMarker;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapGestureListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.Arc;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.Arrow;
import com.sankuai.meituan.mapsdk.maps.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.DynamicMap;
import com.sankuai.meituan.mapsdk.maps.model.EngineMode;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlay;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapLocation;
import com.sankuai.meituan.mapsdk.maps.model.MapUIButtonCollision;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPoint;
import com.sankuai.meituan.mapsdk.maps.model.ScreenLocationPointOptions;
import com.sankuai.meituan.mapsdk.maps.model.StandardLocation;
import com.sankuai.meituan.mapsdk.maps.model.TileCacheType;
import com.sankuai.meituan.mapsdk.maps.model.TrafficStyle;
import com.sankuai.meituan.mapsdk.maps.model.TransitionMode;
import com.sankuai.meituan.mapsdk.maps.model.WeatherEffect;
import com.sankuai.meituan.mapsdk.mt.egl.FrameRenderer;
import com.sankuai.meituan.mapsdk.mt.egl.GLThread;
import com.sankuai.meituan.mapsdk.mt.egl.SharedEngineManager;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngineOptions;
import com.sankuai.meituan.mapsdk.mt.engine.NativeMapObserver;
import com.sankuai.meituan.mapsdk.mt.gesture.GestureBridge;
import com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTArc;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTArrow;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTCircle;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTDynamicMap;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTHeatOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTIndoorOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTMarker;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolygon;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTPolyline;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTScreenLocationPoint;
import com.sankuai.meituan.mapsdk.mt.overlay.IMTWeatherEffect;
import com.sankuai.meituan.mapsdk.mt.overlay.MTArc;
import com.sankuai.meituan.mapsdk.mt.overlay.MTArrow;
import com.sankuai.meituan.mapsdk.mt.overlay.MTCircle;
import com.sankuai.meituan.mapsdk.mt.overlay.MTDynamicMap;
import com.sankuai.meituan.mapsdk.mt.overlay.MTGroundOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTHeatOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTIndoorOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTMarker;
import com.sankuai.meituan.mapsdk.mt.overlay.MTOverlay;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolygon;
import com.sankuai.meituan.mapsdk.mt.overlay.MTPolyline;
import com.sankuai.meituan.mapsdk.mt.overlay.MTScreenLocationPoint;
import com.sankuai.meituan.mapsdk.mt.overlay.MTWeatherEffect;
import com.sankuai.meituan.mapsdk.mt.overlay.MarkerElementSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The elementRegistry and abstractMapView fields used below are inherited from MapControllerBase.
 * This class reads them but declares neither.
 */
public class MTMapController extends MapControllerBase {
    // 1000：复用引擎的首帧；1001：首帧
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(@NonNull Message msg) {
            // Both cases first run notifyFirstRender. Only the reused-engine case (1000) then
            // finishes and logs the timing record carried in the message's Bundle.
            switch (msg.what) {
                case 1000: {
                    notifyFirstRender(MTMapController.this, (WeakReference) msg.obj, 1000);
                    MTMapController controller = MTMapController.this;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Without a Bundle or an attached view there is nothing to time, so the
                    // callbacks fire but nothing is logged.
                    if (msg.getData() != null && controller.mtMapView != null) {
                        Bundle data = msg.getData();
                        Parcelable parcelable = data.getParcelable("first_frame_time_record");
                        if (parcelable instanceof FirstFrameTimeRecord) {
                            FirstFrameTimeRecord record = (FirstFrameTimeRecord) parcelable;
                            long switchThreadsStartTime = data.getLong("switch_threads_start_time", 0L);
                            // A start time of 0 means the sender did not record the hop, so the
                            // main-thread delay is left unset. Example: a start time of 5000 and a
                            // now of 5012 give setToMainThreadTime(12).
                            if (switchThreadsStartTime > 0L && currentTimeMillis > 0L) {
                                record.setToMainThreadTime((int) (currentTimeMillis - switchThreadsStartTime));
                            }
                            record.setOnResumeStartTime(controller.mtMapView.getOnResumeTime());
                            record.computeTotalConsumeTime();
                            // The fourth argument is true only when the engine is reused and the
                            // current view is the one that created the controller, which is the
                            // same test isReusedOnSameView makes.
                            record.logRecord(controller.getContext(), controller.mtMapView.getRenderType(),
                                    controller.isReuseEngineMode(),
                                    controller.isReuseEngineMode()
                                            && controller.mapViewHashCode == controller.mtMapView.hashCode(),
                                    controller.getPlatform(), controller.getMapKey(), controller.reuseCount);
                            // Tells the view its first-frame timing has been reported, once the
                            // record is logged.
                            controller.mtMapView.onFirstFrameTimeReported();
                        }
                    }
                    break;
                }
                case 1001:
                    notifyFirstRender(MTMapController.this, (WeakReference) msg.obj, 1001);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The view now bound to this controller. attachMapView replaces it when a REUSE engine moves
     * to another view, so it can differ from the view whose hash is in mapViewHashCode.
     */
    public MTMapView mtMapView;
    /**
     * Read from MapConfig for the map key at construction. When true, the GL thread and the
     * lifecycle calls go through SharedEngineManager instead of a thread this controller owns.
     */
    public final boolean sharedEngine;
    public final EngineMode engineMode;
    // 记录初始 MTMapView 对象的 hashCode()
    public final int mapViewHashCode;
    /**
     * Every view that has attached to this controller, keyed by the view's unique id.
     * notifyFirstRender walks these values to reset views other than the current one.
     */
    public HashMap<Integer, MTMapView> mapViewsById = new HashMap<>();
    /**
     * Counts the views holding this controller. It starts at 1, obtainController adds one for each
     * reuse, and destroy removes one for each holder until the last holder tears everything down.
     */
    public int reuseCount;
    /**
     * The map key with the reuse tag appended. It is the key under which this controller sits in
     * reuseControllerMap, and destroy uses it to remove the controller from there.
     */
    public final String engineKey;
    /**
     * The engine behind the proxy from UIThreadInsurer.createProxy. Every call this class makes
     * goes through that proxy rather than straight to the NativeEngine.
     */
    public final INativeEngine nativeEngine;
    public final GLThread glThread;
    /**
     * Receives the engine's events and holds most of the listeners the setOn...Listener methods
     * install. It is created from the engine's native pointer, so it must be built after
     * nativeEngine.
     */
    public NativeMapObserver mapObserver;
    public GestureBridge gestureBridge;
    public final UiSettings uiSettings;
    public final UiSettingsImpl uiSettingsImpl;
    public final Projection projection;
    public MapGestureListener mapGestureListener;
    public final StandardLocation standardLocation;
    /**
     * Dynamic maps keyed by layer id. A second createDynamicMap with the same id replaces the
     * entry, and destroy removes every map still listed.
     */
    public final HashMap<String, DynamicMap> dynamicMaps = new HashMap<>();
    /**
     * Created on the first getWeatherEffect call. The same instance then backs every effect type
     * that call returns.
     */
    public IMTWeatherEffect weatherEffect;
    public BitmapDescriptor defaultMarkerIcon = BitmapDescriptorFactory.defaultMarker();
    public MTMap.InfoWindowAdapter infoWindowAdapter;
    /**
     * Created on the first indoor call through getIndoorOverlay. destroy removes it only if it was
     * ever created.
     */
    public IMTIndoorOverlay indoorOverlay;
    public MTMap.OnMapTouchListener mapTouchListener;
    /**
     * When true, createMTMarker makes every new marker keep its info window shown.
     */
    public boolean multiInfoWindowEnabled = false;
    public MTMap.OnMapStableMainThreadListener mapStableMainThreadListener;
    public final UserLocationController locationController;
    /**
     * Set only at the end of destroy. After that, isDestroyedAndLog makes the guarded APIs return
     * early with a warning.
     */
    public boolean destroyed = false;
    /**
     * Built lazily by setMapAnchor with one brace-wrapped entry per out-of-range anchor. It is
     * sent as one report by destroy if not empty.
     */
    public StringBuilder anchorLog;
    // 地图加载只上报一次
    public boolean mapLoadReported = false;

    /**
     * Maps each callback to a weak reference to the view it was registered for. The weak reference
     * lets the view be collected while still registered. A concurrent map lets callbacks be added
     * or removed while notifyFirstRender iterates.
     */
    public final ConcurrentHashMap<MTMapView.FirstRenderCallback, WeakReference<Object>> firstRenderCallbacks
            = new ConcurrentHashMap<>();

    public final FrameRenderer frameRenderer;
    /**
     * These three switches come from MapConfig for the map key at construction and do not change
     * afterwards. blackScreenFixOn is passed to the GL thread on resume, and
     * reuseDestroyPreTextureViewFixOn decides whether cached views are reset on a reused first
     * frame.
     */
    public final boolean blackScreenFixOn;
    public final boolean textureViewFlashFixOn;
    public final boolean reuseDestroyPreTextureViewFixOn;
    /**
     * True only when the config switch is 1 and the device level is 1. See the constructor.
     */
    public final boolean fastRenderFrame;
    /**
     * The switch value the engine reports after construction. It may differ from the value
     * computed and passed into the options.
     */
    public final int renderFuncSwitch;
    /**
     * Maps global ids to the marker or polyline created for them. addMarker, addMarkerList and
     * addPolyline use it to return an existing element instead of making a new one.
     */
    public ClickActionManager clickActionManager = new ClickActionManager();

    /**
     * True only when the config asks for a background surface and the options ask for optimized
     * init scheduling. The GL thread then creates a surface before the view has one.
     */
    public boolean initBackgroundSurface = false;
    // The view's surface was destroyed (and not created again since).
    public boolean surfaceReleased = false;
    // The OpenGL ES version the GL thread's context was made with.
    public String glVersion;
    /**
     * A static registry shared by all controllers, keyed by engineKey. Non-REUSE controllers are
     * added too, so setMapAuthToken can find every live engine for a map key.
     */
    public static final HashMap<String, List<MTMapController>> reuseControllerMap = new HashMap<>();

    public MTMapController(MTMapView mtMapView, MapViewOptions mapViewOptions,
                           String mapKey, String engineKey, Platform platform, String serverUri,
                           int tileBackgroundColor, long mapViewInitStartTs) {
        // mapViewHashCode is captured here, before any reuse can rebind mtMapView. Later
        // comparisons with it can therefore tell whether the engine is back on its original view.
        this.mtMapView = mtMapView;
        mapViewHashCode = mtMapView.hashCode();
        // The registry is always a MarkerElementSet. The static putElement casts to that type and
        // relies on this.
        this.elementRegistry = new MarkerElementSet();
        this.reuseCount = 1;
        this.engineMode = mapViewOptions.getEngineMode();

        this.engineKey = engineKey;
        // Whether the engine is shared is fixed here per map key and cannot change later. The GL
        // thread setup below branches on it.
        this.sharedEngine = MapConfig.isSharedMapEnabled(mapKey);
        NativeEngineOptions nativeEngineOptions = new NativeEngineOptions(this.mtMapView.getContext(),
                mapKey, platform, serverUri)
                .initCamera(
                        mapViewOptions.getCameraPosition(),
                        mapViewOptions.getCameraPaddingLeft(),
                        mapViewOptions.getCameraPaddingTop(),
                        mapViewOptions.getCameraPaddingRight(),
                        mapViewOptions.getCameraPaddingBottom())
                .mapStyle(mapViewOptions.getCustomMapStylePath())
                .mapStyleColor(mapViewOptions.getMapStyleColor())
                .localMapStyle(mapViewOptions.getLocalMapStyleRes())
                .useOverseasMap(mapViewOptions.isOverseasMapEnabled())
                .zoomMode(mapViewOptions.getZoomMode())
                .tileBackgroundColor(tileBackgroundColor)
                .basemapSourceType(mapViewOptions.getBasemapSourceType())
                .coordinateType(mapViewOptions.getCoordinateType())
                .boundsForCameraTarget(mapViewOptions.getBoundsForCameraTarget(),
                        mapViewOptions.getRestrictBoundsFitMode())
                .mapSize(mapViewOptions.getMapWidth(), mapViewOptions.getMapHeight())
                .latLngBounds(mapViewOptions.getLatLngBounds())
                .renderInterruptable(mapViewOptions.getEngineMode() != EngineMode.REUSE)
                .enableShareEnginePattern(this.sharedEngine)
                .enableMapAnimation(mapViewOptions.isMapAnimationEnabled())
                .logInfo(mapViewInitStartTs, mapViewOptions.getBusinessTag());

        // The switch value comes from tenant config and falls back to the key's default. The
        // first-render-block option is kept on only if the options ask for optimized init
        // scheduling and the tenant value already has that option.
        boolean optimizeInitSchedule = mapViewOptions.getOptimizeInitScheduling();
        int defaultRenderFuncSwitch = MapConfig.getDefaultRenderFuncSwitch(mapKey);
        int tenantRenderFuncSwitch = MapConfig.getNewMapSymbolRender(mapKey, defaultRenderFuncSwitch);
        boolean isFirstRenderOpt = optimizeInitSchedule && MapConfig.getIsFirstRenderBlockOpt(tenantRenderFuncSwitch);
        tenantRenderFuncSwitch = MapConfig.updateFirstRenderBlockOpt(tenantRenderFuncSwitch, isFirstRenderOpt);
        nativeEngineOptions.renderFuncSwitch(tenantRenderFuncSwitch);

        // 获取设备性能等级
        int deviceLevel = DeviceLevelHelper.getDeviceLevel(getContext());
        // The device level is passed to the engine and also used below to gate fastRenderFrame.
        nativeEngineOptions.deviceLevel(deviceLevel);

        // The two timestamps bracket engine construction, so the view can record how long it took.
        this.mtMapView.recordTime("MTMAP_MapSDK_NativeEngine_constructorStartTime", System.currentTimeMillis());
        this.nativeEngine = UIThreadInsurer.createProxy(new NativeEngine(nativeEngineOptions), INativeEngine.class);
        this.mtMapView.recordTime("MTMAP_MapSDK_NativeEngine_constructorEndTime", System.currentTimeMillis());
        this.frameRenderer = new FrameRenderer(this);
        // Read back from the engine so later checks use the value the engine actually applied.
        this.renderFuncSwitch = this.nativeEngine.getRenderFuncSwitch();
        this.initBackgroundSurface = MapConfig.getInitBackgroundSurface(mapKey) == 1 && optimizeInitSchedule;

        fastRenderFrame = MapConfig.getFastRenderFrameSwitch(mapKey) == 1 && deviceLevel == 1;

        // The observer needs the engine's native pointer, and its event listener needs this
        // controller, so both come after the engine exists.
        this.mapObserver = new NativeMapObserver(getNativeEngine().getNativePtr());
        this.mapObserver.setMapEventListener(new ControllerEventListener(this));
        this.gestureBridge = new GestureBridge(this.mtMapView.getContext(), this.nativeEngine);
        // A controller that does not share the engine owns a GLThread. The thread is started here
        // and stops only through destroy's requestExitAndWait.
        if (!this.sharedEngine) {
            this.glThread = new GLThread(this, frameRenderer);
            this.glThread.resetRenderMode();
            this.glThread.start();
            // Infinity rendering is turned on when the first-render-block option is in the
            // engine's switch or when a background surface is wanted, so frames are produced
            // before normal rendering starts.
            if (MapConfig.getIsFirstRenderBlockOpt(this.renderFuncSwitch) || this.initBackgroundSurface) {
                this.glThread.setInfinityRender(true);
            }
            // The background surface is created after start(), once the thread is running.
            if (this.initBackgroundSurface) {
                this.glThread.createBackgroundSurface();
            }
        } else {
            // With a shared engine the manager supplies the GL thread and takes the same two
            // options, so this controller never starts or stops that thread itself.
            this.glThread = SharedEngineManager.getInstance().acquireGlThread(this,
                    MapConfig.getIsFirstRenderBlockOpt(this.renderFuncSwitch), this.initBackgroundSurface);
        }
        // Projection and UiSettings are wrappers around implementations bound to this controller
        // and engine. They are final, so they live as long as the controller.
        MapProjection mapProjection = new MapProjection(this);
        this.projection = new Projection(mapProjection);
        this.uiSettingsImpl = new UiSettingsImpl(this.nativeEngine, getContext(), mapKey);
        this.uiSettings = new UiSettings(this.uiSettingsImpl);
        this.locationController = new UserLocationController(this.mtMapView.getContext(), this.nativeEngine, mapKey);

        // The standard location object gets at the engine only through this manager object.
        RecommendLoginManager loginManager = new RecommendLoginManager(this.nativeEngine);
        this.standardLocation = new StandardLocation(loginManager);

        // 修复开关相关
        this.blackScreenFixOn = MapConfig.isBlackScreenFixOn(mapKey);
        this.textureViewFlashFixOn = MapConfig.isTextureViewFlashFixOn(mapKey);
        this.reuseDestroyPreTextureViewFixOn = MapConfig.isReuseDestroyPreTextureViewFixOn(mapKey);
        // Logs the switches once per constructed controller. Reused controllers skip this.
        LogUtil.logInfo("isBlackScreenFixOn=" + blackScreenFixOn
                + ", isTextureViewFlashFixOn=" + textureViewFlashFixOn
                + ", networkConfig=" + MapConfig.getNetworkConfig()
                + ", isFastRenderFrame=" + fastRenderFrame);
    }

    /**
     * Reuse happens only when the map key is not empty and the options ask for EngineMode.REUSE.
     * Any other call builds a new controller.
     */
    public static MTMapController obtainController(MTMapView view, MapViewOptions options,
                                                   String mapKey, Platform platform, String serverUri,
                                                   int tileBackgroundColor, long initStartTs) {
        // Example: map key "k" with reuse tag "t" gives "kt". All controllers with that combined
        // key share one list in reuseControllerMap.
        String globalEngineKey = mapKey + options.getReuseEngineTag();
        if (!TextUtils.isEmpty(mapKey) && options.getEngineMode() == EngineMode.REUSE) {
            List<MTMapController> controllerList = reuseControllerMap.get(globalEngineKey);
            if (controllerList != null && !controllerList.isEmpty()) {
                // Returns the first REUSE controller in the list. Non-REUSE controllers under the
                // same key are skipped, so they are never handed to another view.
                for (MTMapController reuseController : controllerList) {
                    if (reuseController != null && reuseController.engineMode == EngineMode.REUSE) {
                        // Each reuse adds one holder. destroy must then be called once per holder
                        // before the engine is really released.
                        reuseController.reuseCount++; // 增加引擎复用的次数
                        LogUtil.logInfo("Reuse MTMapController.");
                        return reuseController;
                    }
                }
            }
        }

        MTMapController controller = new MTMapController(view, options, mapKey, globalEngineKey,
                platform, serverUri, tileBackgroundColor, initStartTs);
        // Registers the new controller whether or not it is REUSE. destroy removes it, and removes
        // the list once the list is empty.
        if (reuseControllerMap.get(globalEngineKey) == null) {
            reuseControllerMap.put(globalEngineKey, new ArrayList<>());
        }
        reuseControllerMap.get(globalEngineKey).add(controller);
        LogUtil.logInfo("Construct MTMapController.");
        return controller;
    }

    /**
     * Attaches zoom widgets only while a single view holds the controller. When reuseCount is
     * above 1, resume attaches them instead.
     */
    public final void showZoomControls() {
        if (reuseCount == 1) {
            this.uiSettingsImpl.attachZoomWidgets(this.mtMapView.getZoomControlContainer(), this.mtMapView.getZoomControlView());
        }
    }

    /**
     * Logs a warning naming the API when the controller is already destroyed. Callers return early
     * on true.
     */
    public final boolean isDestroyedAndLog(String api) {
        if (destroyed) {
            LogUtil.warn("地图已销毁！" + api + " 调用无效。");
        }
        return destroyed;
    }

    /** A REUSE engine is built with render interruption off (see the constructor), any other with it on. */
    public final boolean isInterruptRenderingEnabled() {
        return !isReuseEngineMode();
    }

    public final void setGlVersion(String glVersion) {
        this.glVersion = glVersion;
    }

    public final boolean isBlackScreenFixOn() {
        return blackScreenFixOn;
    }

    public final boolean isTextureViewFlashFixOn() {
        return textureViewFlashFixOn;
    }

    public final boolean isReuseDestroyPreTextureViewFixOn() {
        return reuseDestroyPreTextureViewFixOn;
    }

    public final boolean isReuseEngineMode() {
        return engineMode == EngineMode.REUSE;
    }

    public final boolean isReusedOnSameView() {
        // Compares hash codes rather than references. A different view with an equal hash would
        // count as the same view.
        return isReuseEngineMode() && mapViewHashCode == mtMapView.hashCode();
    }

    @Override
    public final boolean getIsInitBackgroundSurface() {
        return initBackgroundSurface;
    }

    /**
     * The window size goes to the GL thread first. Then the engine's map size is updated, only if
     * it differs from what the engine reports.
     */
    public final void resizeWindow(Object win, int width, int height) {
        glThread.onWindowResize(win, width, height);
        setMapSizeIfChanged(width, height,
                nativeEngine.getMapWidth(), nativeEngine.getMapHeight());
    }

    /**
     * The order is the GL thread (or shared manager), then location tracking, then the engine's
     * own onStart.
     */
    public final void start() {
        if (!sharedEngine) {
            glThread.onStart();
        } else {
            SharedEngineManager.getInstance().onStart(this);
        }
        locationController.resumeTracking();

        nativeEngine.onStart();
    }

    /**
     * With an owned thread, rendering is stopped before the GL thread pauses. In both modes the
     * engine's onPause comes last.
     */
    public final void pause() {
        if (!sharedEngine) {
            nativeEngine.stopRender();
            glThread.onPause();
        } else {
            SharedEngineManager.getInstance().onPause(this);
        }
        nativeEngine.onPause();
    }

    /**
     * With an owned thread the engine is updated before the GL thread resumes, and rendering
     * starts only after the thread is running again. The zoom widgets are attached again on every
     * resume, whatever reuseCount is.
     */
    public final void resume(int partSetting) {
        if (!sharedEngine) {
            nativeEngine.update();
            glThread.onResume(partSetting, blackScreenFixOn);
            nativeEngine.startRender();
        } else {
            SharedEngineManager.getInstance().onResume(this);
        }
        nativeEngine.onResume();
        this.uiSettingsImpl.attachZoomWidgets(
                this.mtMapView.getZoomControlContainer(), this.mtMapView.getZoomControlView());
    }

    /**
     * Mirrors start in reverse: the thread or manager is stopped first, then tracking pauses, then
     * the engine stops.
     */
    public final void stop() {
        if (!sharedEngine) {
            glThread.onStop();
        } else {
            SharedEngineManager.getInstance().onStop(this);
        }
        locationController.pauseTracking();
        nativeEngine.onStop();
    }

    /**
     * Repeated calls after teardown return at once. While more than one view holds a reused
     * controller, a call only removes one holder. Example: reuseCount 3 needs three destroy calls,
     * and only the third runs the teardown below.
     */
    public final void destroy() {
        if (destroyed) {
            return;
        } else if (reuseCount > 1) {
            reuseCount--;
            return;
        }
        // Dynamic maps, overlays, indoor and weather objects are removed before
        // nativeEngine.destroy, while the engine they live in still exists.
        for (DynamicMap dynamicMap : dynamicMaps.values()) {
            dynamicMap.removeDynamicMap();
        }
        clear();
        if (indoorOverlay != null) {
            indoorOverlay.remove();
        }
        if (weatherEffect != null) {
            weatherEffect.remove();
        }
        // Removing the controller from the shared registry keeps obtainController from handing out
        // a destroyed engine. The key is dropped when its list empties.
        List<MTMapController> reuseControllerList = reuseControllerMap.get(engineKey);
        if (reuseControllerList != null) {
            reuseControllerList.remove(this);
            if (reuseControllerList.isEmpty()) {
                reuseControllerMap.remove(engineKey);
            }
        }
        mapViewsById.clear();
        nativeEngine.destroy();
        if (mapObserver != null) {
            mapObserver.destroy();
        }
        // An owned GL thread is asked to exit through requestExitAndWait. A shared one is released
        // through the manager instead.
        if (!sharedEngine) {
            glThread.requestExitAndWait();
        } else {
            SharedEngineManager.getInstance().onDestroy(this);
        }
        firstRenderCallbacks.clear();
        // The flag is set only here, after teardown. Guarded APIs called during teardown still see
        // it as false.
        destroyed = true;
        locationController.release();
        // The anchor report needs getContext and getMapKey, so it depends on mtMapView still being
        // set.
        if (anchorLog != null && anchorLog.length() > 0) {
            ReportManager.reportMapAnchor(getContext(), getMapKey(), anchorLog.toString());
        }
    }

    @Override
    public final void fitAllElement(boolean includeUserPosition, boolean noLimitMaxZoom, boolean horizontalCenterInForce, int padding) {
        // One padding value is used for all four sides.
        this.fitAllElement(includeUserPosition, noLimitMaxZoom, horizontalCenterInForce, padding, padding, padding, padding);
    }

    @Override
    public final void fitAllElement(boolean includeUserPosition, boolean noLimitMaxZoom, boolean horizontalCenterInForce, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        nativeEngine.fitAllElement(includeUserPosition, noLimitMaxZoom, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public final void fitElement(List<IMapElement> points, boolean includeUserPosition, boolean noLimitMaxZoom, boolean horizontalCenterInForce, int padding) {
        this.fitElement(points, includeUserPosition, noLimitMaxZoom, horizontalCenterInForce, padding, padding, padding, padding);
    }

    @Override
    public final void fitElement(List<IMapElement> points, boolean includeUserPosition, boolean noLimitMaxZoom, boolean horizontalCenterInForce, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // A null list does nothing. Null entries are skipped. Marker ids and all other element ids
        // go to the engine in separate lists.
        if (points == null) {
            return;
        }
        ArrayList<String> markerIds = new ArrayList<>();
        ArrayList<String> elementIds = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            IMapElement mapElement = points.get(i);
            if (mapElement == null) {
                continue;
            }
            if (mapElement instanceof IMarker) {
                markerIds.add(mapElement.getId());
            } else {
                elementIds.add(mapElement.getId());
            }
        }
        nativeEngine.fitElement(markerIds, elementIds, includeUserPosition, noLimitMaxZoom,
                horizontalCenterInForce, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Skips the engine call when the new size equals the engine's current size. Example:
     * (1080,1920) against (1080,1920) does nothing, and (1080,1800) calls setMapSize.
     */
    public final void setMapSizeIfChanged(int w, int h, int mapW, int mapH) {
        if (w == mapW && h == mapH) {
            return;
        }
        nativeEngine.setMapSize(w, h);
    }

    public final MTMapView getMTMapView() {
        return mtMapView;
    }

    public final String getMapKey() {
        // Returns an empty string instead of null when no view is bound. setMapAuthToken can then
        // call equals on the result.
        return mtMapView == null ? "" : mtMapView.getMapKey();
    }

    public final void onSurfaceResize(Object win, int width, int height) {
        resizeWindow(win, width, height);
    }

    public final void onSurfaceCreated(Object win) {
        // The flag is cleared before the GL thread gets the new surface. The REUSE flag tells the
        // thread whether the engine is being reused.
        surfaceReleased = false;
        glThread.surfaceCreated(win, isReuseEngineMode());
    }

    public final void onSurfaceDestroyed(Object win) {
        glThread.surfaceDestroyed(win);
        // The flag is set only after the GL thread has been told the surface is gone.
        surfaceReleased = true;
    }

    // 绑定当前的 MTMapView
    public final void attachMapView(MTMapView mapView) {
        // Rebinds the controller to the view and points the view back at it, so later calls that
        // read mtMapView use the new view. The view is also registered by unique id.
        this.mtMapView = mapView;
        mapView.controller = this;
        mapViewsById.put(mapView.getUniqueId(), mapView);
    }

    public final void detachMapView(MTMapView mapView) {
        // Only removes the view from the id map. mtMapView keeps pointing at the last attached
        // view.
        mapViewsById.remove(Integer.valueOf(mapView.getUniqueId()));
    }

    public final void putFirstRenderCallback(MTMapView.FirstRenderCallback firstRenderCallback, Object mapView) {
        // A null callback or null view is ignored. The view is held only weakly.
        if (firstRenderCallback != null && mapView != null) {
            firstRenderCallbacks.put(firstRenderCallback, new WeakReference<>(mapView));
        }
    }

    public final void removeFirstRenderCallback(MTMapView.FirstRenderCallback firstRenderCallback) {
        if (firstRenderCallback != null) {
            firstRenderCallbacks.remove(firstRenderCallback);
        }
    }

    public final Handler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Fires only callbacks registered for the view in the message. The message's weak reference is
     * cleared once that view has been collected, and then nothing fires.
     */
    public static void notifyFirstRender(MTMapController controller, WeakReference<Object> mapViewWeakReference, int what) {
        Object mapView = mapViewWeakReference.get();
        if (mapView == null) {
            return;
        }
        // Iterating the keys of the concurrent map allows callbacks to be added or removed during
        // the walk. The get checks skip any entry removed in between.
        for (MTMapView.FirstRenderCallback firstRenderCallback : controller.firstRenderCallbacks.keySet()) {
            if (firstRenderCallback == null || controller.firstRenderCallbacks.get(firstRenderCallback) == null) {
                continue;
            }
            WeakReference<Object> callbackWeakReference = controller.firstRenderCallbacks.get(firstRenderCallback);
            Object callbackObj = callbackWeakReference.get();
            // The match is by reference identity with the view carried in the message. The break
            // after it means at most one callback fires per message.
            if (callbackObj != null && mapView == callbackObj) {
                if (what == 1001) {
                    firstRenderCallback.onFirstFrame();
                } else if (what == 1000) {
                    // On a reused-engine first frame, every cached view other than the current one
                    // is reset before the callback runs. This happens only when the config switch
                    // is on.
                    if (controller.reuseDestroyPreTextureViewFixOn) {
                        for (MTMapView viewInCache : controller.mapViewsById.values()) {
                            if (controller.mtMapView != viewInCache) {
                                viewInCache.resetAfterReuse();
                            }
                        }
                    }
                    firstRenderCallback.onReusedMapFirstRenderFinish();
                }
                break;
            }
        }
    }

    public final Context getContext() {
        // Returns null when no view is bound. DeviceLevelHelper and UiSettingsImpl get this value
        // in the constructor, after mtMapView is set.
        View mapView = mtMapView;
        return mapView == null ? null : mapView.getContext();
    }

    public final int getReuseCount() {
        return reuseCount;
    }

    public final GLThread getGlThread() {
        return glThread;
    }

    public final FrameRenderer getFrameRenderer() {
        return frameRenderer;
    }

    public final boolean isFastRenderFrame() {
        return fastRenderFrame;
    }

    /**
     * Static cache calls can run before any map exists. So each one first initializes the SDK,
     * loads the engine under a placeholder key if needed, and registers general config, and only
     * then calls the native method.
     */
    public static long clearOfflineCache(Context context) {
        // 初始化 mapsdk
        initMapSDKIfNeeded(context);
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        MapConfig.registerMapGeneralConfigIfNeeded(context);
        return NativeEngine.clearOfflineFile();
    }

    @Override
    public final void clearMapCache() {
        // Unlike the static clearOfflineCache, this skips SDK initialization and drops the
        // engine's result.
        NativeEngine.clearOfflineFile();
    }

    public static boolean clearOfflineCacheDaysAgo(Context context, long startDays, long endDays) {
        // 初始化 mapsdk
        initMapSDKIfNeeded(context);
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        MapConfig.registerMapGeneralConfigIfNeeded(context);
        return NativeEngine.clearOfflineDataDaysAgo(startDays, endDays);
    }

    public static boolean setOfflineMaxCacheSize(Context context, long maxSize) {
        // 初始化 mapsdk
        initMapSDKIfNeeded(context);
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        MapConfig.registerMapGeneralConfigIfNeeded(context);
        return NativeEngine.setOfflineMaxCacheSize(maxSize);
    }

    /**
     * Only loads the engine if needed. It does not initialize the SDK or register config first.
     */
    public static void enableSetMaxCacheSize(boolean enable) {
        // 初始化 mapsdk
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        NativeEngine.enableSetMaxCacheSize(enable);
    }

    /**
     * Builds a query-style string of key=value pairs joined by '&': app version, app id, SDK
     * version, render version and the Android release.
     */
    public static String getMapInfo() {
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        String appVersion = UnionPayStatusUtils.getVersionName();
        String appId = String.valueOf(MapsInitializer.getCatAppId());
        String renderVersion = NativeEngine.getRenderVersion();
        String osVersion = Build.VERSION.RELEASE;
        return "app_ver=" + appVersion + "&appid=" + appId + "&mapsdk_ver=5.1261.201" +
                "&render_ver=" + renderVersion + "&osVersion=Android " + osVersion;
    }

    /**
     * Loads the engine under the placeholder key if needed, then lets the engine build the header
     * map for the given key.
     */
    public static Map buildAuthHeader(String mapKey) {
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        return NativeEngine.buildAuthHeader(mapKey);
    }

    public static void setMapAuthToken(Context context, String mapKey, String authToken, String header) {
        if (!MTMapInitializer.isLoaded()) {
            MTMapInitializer.initMapSDK("no_key");
        }
        // Collects the native pointers of every live engine whose bound view uses this exact map
        // key, so the token reaches all of them in one call.
        ArrayList<Long> engineList = new ArrayList<>();
        for (Map.Entry<String, List<MTMapController>> entry : reuseControllerMap.entrySet()) {
            String globalEngineKey = entry.getKey();
            // contains is a substring test, so broader keys pass here. Example: map key "k1"
            // matches both "k1tagA" and "k12". The exact getMapKey check below then filters out
            // controllers whose view key is "k12".
            if (globalEngineKey.contains(mapKey) && entry.getValue() != null) {
                List<MTMapController> controllerList = entry.getValue();
                for (MTMapController controller : controllerList) {
                    if (controller != null && !controller.isMapDestroyed() && controller.getMapKey().equals(mapKey)) {
                        engineList.add(controller.getNativeEngine().getNativePtr());
                    }
                }
            }
        }
        NativeEngine.setMapAuthToken(mapKey, authToken, header, engineList);
    }

    @Override
    public final void runOnDrawFrame() {
        // 暂不支持
    }

    @Override
    public final void moveCamera(CameraUpdate cameraUpdate) {
        // An update with no message is dropped without reaching the engine.
        if (cameraUpdate == null || cameraUpdate.getCameraUpdateMessage() == null) {
            return;
        }
        nativeEngine.moveCamera(cameraUpdate);
    }

    @Override
    public final void animateCamera(CameraUpdate cameraUpdate) {
        // The defaults are 500 ms, no callback and TransitionMode.DEFAULT.
        this.animateCamera(cameraUpdate, 500L, null, TransitionMode.DEFAULT);
    }

    @Override
    public final void animateCamera(CameraUpdate cameraUpdate, long duration,
                                    MTMap.CancelableCallback cancelableCallback) {
        this.animateCamera(cameraUpdate, duration, cancelableCallback, TransitionMode.DEFAULT);
    }

    @Override
    public final void animateCamera(CameraUpdate cameraUpdate, MTMap.CancelableCallback callback) {
        this.animateCamera(cameraUpdate, 500L, callback, TransitionMode.DEFAULT);
    }

    @Override
    public final void animateCamera(CameraUpdate update, long duration, MTMap.CancelableCallback cancelableCallback,
                                    TransitionMode animationType) {
        // A null update, message or transition mode drops the whole call, including any callback.
        if (update == null || update.getCameraUpdateMessage() == null || animationType == null) {
            return;
        }
        // The engine never gets the callback directly. It is either run at once or kept on the
        // observer.
        nativeEngine.animateCamera(update, duration, null, animationType);
        // A zero-duration move has no animation to finish, so the callback is posted to the main
        // thread at once through CancelableCallbackRunnable. Any other duration leaves it with the
        // observer.
        if (duration == 0L && cancelableCallback != null) {
            CancelableCallbackRunnable cancelableCallbackDelegate = new CancelableCallbackRunnable(cancelableCallback);
            androidx.core.math.CommonUtils.runOnMainThread(cancelableCallbackDelegate);
        } else {
            mapObserver.setCameraCancelCallback(cancelableCallback);
        }
    }

    @Override
    public final void stopAnimation() {
        nativeEngine.stopAnimation();
    }

    @Override
    public final float getMaxZoomLevel() {
        return nativeEngine.getMaxZoomLevel();
    }

    @Override
    public final float getMinZoomLevel() {
        return nativeEngine.getMinZoomLevel();
    }

    @Override
    public final void setMaxZoomLevel(float zoomLevel) {
        nativeEngine.setMaxZoomLevel(zoomLevel);
    }

    @Override
    public final void setMinZoomLevel(float zoomLevel) {
        nativeEngine.setMinZoomLevel(zoomLevel);
    }

    @Override
    public final float getZoomLevel() {
        return nativeEngine.getZoomLevel();
    }

    @Override
    public final LatLng getMapCenter() {
        return nativeEngine.getMapCenter();
    }

    @Override
    public final void setRestrictBounds(LatLngBounds restrictBounds, RestrictBoundsFitMode fitMode) {
        // Animated by default.
        setRestrictBounds(restrictBounds, fitMode, true);
    }

    @Override
    public final void setRestrictBounds(LatLngBounds restrictBounds, RestrictBoundsFitMode fitMode,
                                        boolean animated) {
        nativeEngine.setRestrictBounds(restrictBounds, fitMode, animated);
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        nativeEngine.setPadding(left, top, right, bottom);
    }

    @Override
    public final void setCustomMapStylePath(String customStylePath) {
        // Switches style without animation.
        this.setCustomMapStylePath(customStylePath, false);
    }

    @Override
    public final void setCustomMapStylePath(String customStylePath, boolean animation) {
        // An empty or null path is ignored, so the current style stays.
        if (TextUtils.isEmpty(customStylePath)) {
            return;
        }
        nativeEngine.setMapStyle(customStylePath, animation);
    }

    @Override
    public final void setSafeMap(boolean useSimpleLayer) {
    }

    @Override
    public final void setSymbolScene(String scene) {
        nativeEngine.setSymbolScene(scene);
    }

    @Override
    public final void setPreloadParentTileLevel(int preloadlevel) {
        nativeEngine.setPreloadParentTileLevel(preloadlevel);
    }

    @Override
    public final String getCustomMapStylePath() {
        return nativeEngine.getMapStyle();
    }

    @Override
    public final void setMapStyleColor(String mapStyleColor) {
        // Changes color without smooth transition.
        this.setMapStyleColor(mapStyleColor, false);
    }

    @Override
    public final void setMapStyleColor(String mapStyleColor, boolean smoothChanged) {
        // Empty or null colors are ignored.
        if (TextUtils.isEmpty(mapStyleColor)) {
            return;
        }
        nativeEngine.setMapStyleColor(mapStyleColor, smoothChanged);
    }

    @Override
    public final boolean is3dBuildingShowing() {
        return nativeEngine.is3dBuildingShowing();
    }

    @Override
    public final void setMapType(int type) {
        nativeEngine.setMapType(type);
    }

    @Override
    public final int getMapType() {
        return nativeEngine.getMapType();
    }

    @Override
    public final boolean isBlockedRoadShowing() {
        return nativeEngine.isBlockedRoadShowing();
    }

    @Override
    public final boolean isTrafficLightShowing() {
        return nativeEngine.isTrafficLightShowing();
    }

    @Override
    public final void showBlockedRoad(boolean isShow) {
        nativeEngine.showBlockedRoad(isShow);
    }

    @Override
    public final void showTrafficLight(boolean isShow) {
        nativeEngine.showTrafficLight(isShow);
    }

    @Override
    public final void setRoadCrossingID(String id) {
        // Empty ids are ignored, so the engine never gets an empty crossing id.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        nativeEngine.setRoadCrossingID(id);
    }

    @Override
    public final float[] getMapAnchor() {
        return nativeEngine.getMapAnchor();
    }

    @Override
    public final void setMapAnchor(float x, float y, boolean anim) {
        // The anchor is always sent to the engine. Only the logging below depends on its value.
        nativeEngine.setMapAnchor(x, y, anim);
        // 锚点不在 (0, 1) 范围内时记录下来，销毁时上报
        if (!(0.0f < x && x < 1.0f && 0.0f < y && y < 1.0f)) {
            if (anchorLog == null) {
                anchorLog = new StringBuilder();
            }
            // Appends only while the log is at most 9800 characters long. The last entry can push
            // it somewhat past that, but no entries are added after it.
            if (anchorLog.length() <= 9800) {
                // The map size is logged with each entry, so the ratios can later be read as
                // pixels.
                int widthInPixel = nativeEngine.getMapWidth();
                int heightInPixel = nativeEngine.getMapHeight();
                anchorLog.append("{");
                anchorLog.append("time:").append(MapGeometry.getTimestamp()).append(", ");
                anchorLog.append("ratioX:").append(x).append(", ");
                anchorLog.append("ratioY:").append(y).append(", ");
                anchorLog.append("mapW:").append(widthInPixel).append(", ");
                anchorLog.append("mapH:").append(heightInPixel);
                anchorLog.append("}");
            }
        }
    }

    @Override
    @Deprecated
    public final void setCameraCenterProportion(float x, float y) {
        // Animated by default.
        nativeEngine.setCameraCenterProportion(x, y, true);
    }

    @Override
    @Deprecated
    public final void setCameraCenterProportion(float x, float y, boolean anim) {
        nativeEngine.setCameraCenterProportion(x, y, anim);
    }

    @Override
    public final void setZoomMode(ZoomMode mode) {
        if (mode == null) {
            return;
        }
        // The engine takes the enum's int value. getZoomMode turns it back into an enum.
        int modeValue = mode.getValue();
        nativeEngine.setZoomMode(modeValue);
    }

    @Override
    public final ZoomMode getZoomMode() {
        // Checks the engine's value against MEITUAN, then TENCENT, then AMAP. It returns null if
        // none match.
        int modeValue = nativeEngine.getZoomMode();
        ZoomMode mode = ZoomMode.MEITUAN;
        if (modeValue != mode.getValue()) {
            mode = ZoomMode.TENCENT;
            if (modeValue != mode.getValue()) {
                mode = ZoomMode.AMAP;
                if (modeValue != mode.getValue()) {
                    mode = null;
                }
            }
        }
        return mode;
    }

    @Override
    public final boolean isTrafficEnabled() {
        return nativeEngine.isTrafficEnabled();
    }

    @Override
    public final void setTrafficEnabled(boolean enable) {
        nativeEngine.setTrafficEnabled(enable);
    }

    @Override
    public final TrafficStyle getTrafficStyle() {
        return nativeEngine.getTrafficStyle();
    }

    @Override
    public final void setTrafficStyle(TrafficStyle style) {
        // A null style is ignored, so the current traffic style stays.
        if (style == null) {
            return;
        }
        nativeEngine.setTrafficStyle(style);
    }

    @Override
    public final void setMapWatermark(boolean showWmr, String watermark) {
        nativeEngine.setMapWatermark(showWmr, watermark);
    }

    @Override
    public final void setSafeMapLayerOrder(String bucketName, float level, int interaction) {
    }

    @Override
    public final DynamicMap createDynamicMap(String layerId) {
        if (isDestroyedAndLog("createDynamicMap")) {
            return null;
        }

        // Each dynamic map wraps a proxied MTDynamicMap bound to the engine's native pointer. It
        // is recorded under layerId and replaces any map already stored for that id.
        IMTDynamicMap mtDynamicMap = UIThreadInsurer.createProxy(new MTDynamicMap(layerId), IMTDynamicMap.class);
        mtDynamicMap.initJNIInstance(getNativeEngine().getNativePtr());
        DynamicMap dynamicMap = new DynamicMap(mtDynamicMap);
        if (dynamicMaps != null) {
            dynamicMaps.put(layerId, dynamicMap);
        }
        return dynamicMap;
    }

    @Override
    public final DynamicMap createAndInitDynamicMap(String layerId, String filePath) {
        if (isDestroyedAndLog("createAndInitDynamicMap")) {
            return null;
        }

        DynamicMap dynamicMap;
        // An existing map for the layer is reused. A new one is created only when the id is
        // unseen. Null comes back if the controller is destroyed.
        if (dynamicMaps.containsKey(layerId)) {
            dynamicMap = dynamicMaps.get(layerId);
        } else {
            dynamicMap = createDynamicMap(layerId);
        }
        if (dynamicMap == null) {
            return null;
        }
        dynamicMap.initDynamicMap(filePath);
        return dynamicMap;
    }

    @Override
    public final void clear() {
        // Element registry entries, global-id entries and native overlays are all removed. destroy
        // calls this too.
        elementRegistry.removeAll(true);
        clickActionManager.clear();
        nativeEngine.clearAllOverlay();
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Touches after destroy, or without a gesture bridge, are reported as not handled.
        if (gestureBridge == null || isDestroyedAndLog("onTouchEvent")) {
            return false;
        }
        // The gesture bridge's result alone decides the return value. The touch listener is told
        // about every event but cannot consume it.
        boolean handled = gestureBridge.handleTouchEvent(event);
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        return handled;
    }

    /** A marker's controller: its info window reads the map view, adapter and click listener here. */
    public abstract class MarkerControllerImpl implements MTMarker.MarkerListener {
        /**
         * Returns the view currently bound to the controller, read at call time rather than
         * stored, so it follows any rebinding.
         */
        public final MTMapView getMapView() {
            return getMTMapView();
        }
    }

    public final IMTMarker wrapMarker(MTMarker mtMarker) {
        // The listener is set on the raw MTMarker, but its callbacks register and remove the
        // proxy. So the registry and clickActionManager always hold the proxied object.
        IMTMarker marker = UIThreadInsurer.createProxy(mtMarker, IMTMarker.class);
        mtMarker.setListener(new MarkerControllerImpl() {
            public MTMapView getMTMapView() {
                return MTMapController.this.mtMapView;
            }

            public MTMap.InfoWindowAdapter getInfoWindowAdapter() {
                return MTMapController.this.getInfoWindowAdapter();
            }

            public MTMap.OnInfoWindowClickListener getInfoWindowClickListener() {
                return MTMapController.this.mapObserver.getInfoWindowClickListener();
            }

            @Override
            public void onElementIdReady(String elementId) {
                // Called once the engine has given the marker an id. The proxy is then stored in
                // the registry under that id.
                putElement(MTMapController.this, elementId, marker);
            }

            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, marker);
                // The global id is read from the marker's options, so a later addMarker with that
                // id creates a new marker.
                clickActionManager.remove(marker.getOptions(null).getGlobalId());
            }

            public IMTMarker getMarker() {
                return marker;
            }
        });
        // The native instance is created last, after the listener is in place, so the id callback
        // has a receiver when it arrives.
        marker.initJNIInstance(getNativeEngine().getNativePtr());
        return marker;
    }

    @Override
    public final Projection getProjection() {
        return projection;
    }

    @Override
    public final float getScalePerPixel() {
        return nativeEngine.getMetersPerPixel();
    }

    @Override
    public final CameraPosition getCameraPosition() {
        return nativeEngine.getCameraPosition();
    }

    @Override
    public final CameraUpdate getCameraForCameraUpdate(CameraUpdate cameraUpdate,
                                                       CameraPosition cameraPosition) {
        return nativeEngine.getCameraForCameraUpdate(cameraUpdate, cameraPosition);
    }

    @Override
    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public final boolean isMapDestroyed() {
        return destroyed;
    }

    @Override
    public final String getMapContentApprovalNumber() {
        return NativeEngine.getMapApprovalNumber();
    }

    @Override
    public final void getMapScreenShot(MTMap.OnMapScreenShotListener listener) {
        nativeEngine.takeSnapshot(listener);
    }

    @Override
    public final void getPartialScreenShot(MTMap.OnMapScreenShotListener listener, int left, int top, int right, int bottom) {
        nativeEngine.takeSnapshot(listener, left, top, right, bottom);
    }

    @Override
    public final void queryScreenPOIs(List<PointD> list) {
        if (list == null) {
            return;
        }
        nativeEngine.queryScreenPOIs(list);
    }

    @Override
    public final void clickToDeselectMarker(boolean enable) {
        nativeEngine.clickToDeselectMarker(enable);
    }

    @Override
    @Deprecated
    public final Location getCurrentLocation() {
        return locationController.getLocation();
    }

    @Override
    public final MapLocation getCurrentMapLocation() {
        return locationController.getMapLocation();
    }

    @Override
    public final MyLocationStyle getMyLocationStyle() {
        return locationController.getLocationStyle();
    }

    @Override
    public final void setMyLocationEnabled(boolean flag) {
        locationController.setTrackingEnabled(flag);
    }

    @Override
    public final void setMyLocationStyle(MyLocationStyle style) {
        locationController.applyLocationStyle(style);
    }

    @Override
    public final void setLocationSource(LocationSource locationSource) {
        mapObserver.setLocationSource(locationSource, locationController);
    }

    @Override
    public final void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        locationController.setLocationListener(listener);
    }

    @Override
    public final void setOnMapClickListener(MTMap.OnMapClickListener listener) {
        mapObserver.setOnMapClickListener(listener);
    }

    @Override
    public final void setOnMapLongClickListener(MTMap.OnMapLongClickListener listener) {
        mapObserver.setOnMapLongClickListener(listener);
    }

    @Override
    @Deprecated
    public final void setOnMapLoadedListener(MTMap.OnMapLoadedListener listener) {
        mapObserver.setOnMapLoadedListener(listener);
    }

    @Override
    public final void setOnMarkerClickListener(MTMap.OnMarkerClickListener listener) {
        mapObserver.setOnMarkerClickListener(listener);
    }

    @Override
    public final void setOnInfoWindowClickListener(MTMap.OnInfoWindowClickListener listener) {
        mapObserver.setOnInfoWindowClickListener(listener);
        // Marker info-window hit queries are enabled only while a listener is set. Passing null
        // turns them off again.
        nativeEngine.setInfoWindowQueryEnabled(listener != null);
    }

    @Override
    public final void setOnLocationIconClickListener(MTMap.OnLocationIconClickListener listener) {
        // The query flag and the icon's clickability both follow whether a listener is set.
        nativeEngine.setUserLocationIconQueryEnabled(listener != null);
        nativeEngine.setLocationIconClickable(listener != null);
        mapObserver.setOnLocationIconClickListener(listener);
    }

    @Override
    public final void setOnMarkerSelectChangeListener(MTMap.OnMarkerSelectChangeListener listener) {
        mapObserver.setOnMarkerSelectChangeListener(listener);
    }

    @Override
    public final void setOnMarkerDragListener(MTMap.OnMarkerDragListener listener) {
        mapObserver.setOnMarkerDragListener(listener);
    }

    @Override
    @Deprecated
    public final void setOnMapTouchListener(MTMap.OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    @Override
    @Deprecated
    public final void setOnMapRenderCallback(MTMap.OnMapRenderCallback listener) {
    }

    @Override
    public final void setOnMapStableMainThreadListener(MTMap.OnMapStableMainThreadListener listener) {
        this.mapStableMainThreadListener = listener;
    }

    @Override
    public final void setOnPOIsStableListener(MTMap.OnPOIsStableListener listener) {
        mapObserver.setOnPOIsStableListener(listener);
    }

    @Override
    public final void setOnIndoorChangeListener(MTMap.OnIndoorChangeListener listener) {
        mapObserver.setOnIndoorStateChangeListener(listener);
    }

    @Override
    public final void setOnMapPoiClickListener(MTMap.OnMapPoiClickListener listener) {
        mapObserver.setOnMapPoiClickListener(listener);
        // As with the other click listeners below, the engine runs hit queries for this type only
        // while a listener is set.
        nativeEngine.setPOIQueryEnabled(listener != null);
    }

    @Override
    public final void setOnMapAoiClickListener(MTMap.OnMapAoiClickListener listener) {
        mapObserver.setOnMapAoiClickListener(listener);
        nativeEngine.setAOIQueryEnabled(listener != null);
    }

    @Override
    public final void setOnPolylineClickListener(MTMap.OnPolylineClickListener listener) {
        mapObserver.setOnPolylineClickListener(listener);
        nativeEngine.setPolylineQueryEnabled(listener != null);
    }

    @Override
    public final void setOnPolygonClickListener(MTMap.OnPolygonClickListener listener) {
        mapObserver.setOnPolygonClickListener(listener);
        nativeEngine.setPolygonQueryEnabled(listener != null);
    }

    @Override
    public final void setOnScreenLocationPointClickListener(MTMap.OnScreenLocationPointClickListener listener) {
        mapObserver.setOnScreenLocationPointClickListener(listener);
    }

    @Override
    public final void setOnCameraChangeListener(MTMap.OnCameraChangeListener listener) {
        mapObserver.setOnCameraChangeListener(listener);
    }

    @Override
    public final void addOnCameraChangeListener(MTMap.OnCameraChangeListener listener) {
        mapObserver.addOnCameraChangeListener(listener);
    }

    @Override
    public final void removeOnCameraChangeListener(MTMap.OnCameraChangeListener listener) {
        mapObserver.removeOnCameraChangeListener(listener);
    }

    @Override
    public final void addOnMapLoadedListener(MTMap.OnMapLoadedListener listener) {
        mapObserver.addOnMapLoadedListener(listener);
    }

    @Override
    public final void addOnRenderThreadMapLoadedListener(MTMap.OnRenderThreadMapLoadedListener listener) {
        // Ignored after destroy, with a warning.
        if(isDestroyedAndLog("addOnRenderThreadMapLoadedListener")) {
            return;
        }
        mapObserver.addOnRenderThreadMapLoadedListener(listener);
    }

    @Override
    public final void setOnMapMaskClickListener(MTMap.OnMapMaskClickListener listener) {
        mapObserver.setOnModalLayerClickListener(listener);
    }

    @Override
    @Deprecated
    public final void setMapGestureListener(MapGestureListener listener) {
        // The old listener is removed before the new one is added, so only one listener set
        // through this method is active at a time. Listeners added through addMapGestureListener
        // stay.
        removeMapGestureListener(mapGestureListener);
        addMapGestureListener(listener);
        mapGestureListener = listener;
    }

    @Override
    public final void addMapGestureListener(MapGestureListener listener) {
        gestureBridge.addListener(listener);
    }

    @Override
    public final void removeMapGestureListener(MapGestureListener listener) {
        gestureBridge.removeListener(listener);
    }

    @Override
    public final void setInfoWindowAdapter(MTMap.InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    @Override
    public final MTMap.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    @Override
    public final void setHandDrawMapEnable(boolean handDrawMapEnable) {
        nativeEngine.setHandDrawnEnable(handDrawMapEnable);
    }

    @Override
    public final boolean isHandDrawMapEnable() {
        return nativeEngine.isHandDrawnEnable();
    }

    @Override
    public final ArrayList<String> getColorStyles() {
        // The engine fills a list that this method provides and returns.
        ArrayList<String> colorStyles = new ArrayList<String>();
        nativeEngine.getColorStyles(colorStyles);
        return colorStyles;
    }

    @Override
    public final Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        // A non-empty global id that already maps to a marker returns a new Marker wrapper around
        // that marker, and no new marker is created.
        String globalId = options.getGlobalId();
        if (!TextUtils.isEmpty(globalId)) {
            IMapElement mapElement = clickActionManager.get(globalId);
            if (mapElement instanceof IMTMarker) {
                return new Marker((IMTMarker) mapElement);
            } else if (mapElement != null) {
                globalId = null;
            }
        }
        MTMarker marker = createMTMarker(options);
        if (marker == null) {
            return null;
        }
        IMTMarker wrappedMarker = wrapMarker(marker);
        // Added to the map before it is registered by global id, so the entry always points at a
        // marker already on the map.
        wrappedMarker.addToMap();
        if (!TextUtils.isEmpty(globalId)) {
            clickActionManager.put(globalId, wrappedMarker);
        }
        return new Marker(wrappedMarker);
    }

    @Override
    public final List<Marker> addMarkerList(List<MarkerOptions> options) {
        // A null list gives an empty list, not null.
        if (options == null) {
            return new ArrayList<Marker>();
        }
        // The result lists stay aligned with the input. A null option keeps a null slot at the
        // same index. Example: inputs [a, null, b] give [Marker, null, Marker].
        int size = options.size();
        List<Marker> markers = new ArrayList<>(size);
        List<IMTMarker> IMarkers = new ArrayList<>(size);
        List<Long> objects = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            MarkerOptions markerOptions = options.get(i);
            if (markerOptions == null) {
                IMarkers.add(i, null);
                continue;
            }
            MTMarker marker = null;
            IMapElement mapElement = null;
            IMTMarker mtWrapper = null;
            String globalId = markerOptions.getGlobalId();
            if (!TextUtils.isEmpty(globalId)) {
                mapElement = clickActionManager.get(globalId);
                if (mapElement instanceof IMTMarker) {
                    mtWrapper = (IMTMarker) mapElement;
                } else if (mapElement != null) {
                    globalId = null;
                }
            }
            // Existing markers found by global id are reused. Only new markers are built, wrapped
            // and, when an id is kept, registered.
            if (mtWrapper == null) {
                marker = createMTMarker(options.get(i));
                mtWrapper = wrapMarker(marker);
                // Only new markers that pass this check on their native pointer join the batch
                // passed to nativeEngine.addMarkerList.
                if (com.alipay.sdk.m.j.b_2.F(marker.getNativePtr()))
                    objects.add(marker.getNativePtr());
                if (!TextUtils.isEmpty(globalId)) {
                    clickActionManager.put(globalId, mtWrapper);
                }
            }
            IMarkers.add(i, mtWrapper);
        }
        // Every new native marker goes to the engine in one call before any addToMap below.
        nativeEngine.addMarkerList(objects);

        for (int i = 0; i < IMarkers.size(); i++) {
            IMTMarker mark = IMarkers.get(i);
            if (mark == null) {
                markers.add(i, null);
                continue;
            }
            // addToMap runs for every non-null slot, reused markers included, and each slot gets a
            // new Marker wrapper.
            mark.addToMap();
            markers.add(i, new Marker(mark));
        }
        return markers;
    }

    @Override
    public final List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<>();
        if (isDestroyedAndLog("getMapScreenMarkers")) {
            return markers;
        }
        // Returns an empty list after destroy or when the engine gives null. Each engine marker is
        // wrapped in a new proxy with no listener attached.
        List<MTMarker> mapScreenMarkerList = getNativeEngine().getMapScreenMarkers();
        if (mapScreenMarkerList == null) {
            return markers;
        }
        for (MTMarker mtMarker : mapScreenMarkerList) {
            final IMTMarker marker = UIThreadInsurer.createProxy(mtMarker, IMTMarker.class);
            markers.add(new Marker(marker));
        }
        return markers;
    }

    /**
     * Changes the given options in place before building the marker, so the caller's MarkerOptions
     * object keeps these changes.
     */
    public final MTMarker createMTMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        // A marker with neither an icon nor rich text gets the default marker icon.
        if (options.getIcon() == null && TextUtils.isEmpty(options.getIconRichText())) {
            options.icon(defaultMarkerIcon);
        }

        // With multiple info windows on, every new marker keeps its info window shown. Otherwise
        // the marker's own setting is kept.
        if (this.multiInfoWindowEnabled) {
            options.infoWindowAlwaysShow(true);
        } else if (options.isInfoWindowAlwaysShow()) {
            options.infoWindowAlwaysShow(true);
        }

        if (mtMapView.getRenderType() == 2) {
            // 软件渲染，强制屏蔽 ViewInfoWindow
            options.viewInfoWindow(false);
        } else {
            options.viewInfoWindow(options.isViewInfoWindow());
        }

        return new MTMarker(options);
    }

    public final void reportMapLoaded(String source) {
        // Reports at most once per controller, and only after the observer says the map has
        // loaded.
        if (mapObserver.isMapLoaded() && !mapLoadReported) {
            AbstractMapView mapView = abstractMapView;
            // The init start time is the first of the view's timestamps, or 0 when no abstract
            // view is set.
            long initStartTime = mapView != null ? mapView.getTimestamps()[0] : 0L;
            long currentTimeMillis = System.currentTimeMillis();
            String businessTag = null;
            MTMapView view = mtMapView;
            if (view != null) {
                MapViewOptions mapViewOptions = view.getMapViewOptions();
                if (mapViewOptions != null) {
                    businessTag = mapViewOptions.getBusinessTag();
                }
            }
            MapReporter.reportMapLoad(getPlatform(), getMapKey(), initStartTime, currentTimeMillis, businessTag, source);
            mapLoadReported = true;
        }
    }

    @Override
    public final void setGlobalRenderFps(int loadAnimRenderFps) {
        nativeEngine.setGlobalRenderFps(loadAnimRenderFps);
    }

    @Override
    public final StandardLocation getStandardLocation() {
        if (isDestroyedAndLog("getStandardLocation")) {
            return null;
        }
        return standardLocation;
    }

    @Override
    public final <T extends WeatherEffect> T getWeatherEffect(Class<T> weatherEffectClass) {
        // The effect object is created and bound to the engine once. Each call then returns a new
        // typed wrapper around that same object.
        if (weatherEffect == null) {
            weatherEffect = UIThreadInsurer.createProxy(new MTWeatherEffect(), IMTWeatherEffect.class);
            weatherEffect.initJNIInstance(getNativeEngine().getNativePtr());
        }
        if (weatherEffectClass == WeatherEffect.HotEffect.class) {
            return (T) new WeatherEffect.HotEffect(weatherEffect);
        }
        if (weatherEffectClass == WeatherEffect.RainEffect.class) {
            return (T) new WeatherEffect.RainEffect(weatherEffect);
        }
        if (weatherEffectClass == WeatherEffect.SnowEffect.class) {
            return (T) new WeatherEffect.SnowEffect(weatherEffect);
        }
        if (weatherEffectClass == WeatherEffect.DustEffect.class) {
            return (T) new WeatherEffect.DustEffect(weatherEffect);
        }
        if (weatherEffectClass == WeatherEffect.SpringBloomEffect.class) {
            return (T) new WeatherEffect.SpringBloomEffect(weatherEffect);
        }
        // Null for any class other than the five handled effect types.
        return null;
    }

    public final IMTIndoorOverlay getIndoorOverlay() {
        // The indoor overlay is created and bound to the engine on first use. Every indoor method
        // below goes through this getter, so any of them can create it.
        if (indoorOverlay == null) {
            indoorOverlay = UIThreadInsurer.createProxy(new MTIndoorOverlay(), IMTIndoorOverlay.class);
            indoorOverlay.initJNIInstance(getNativeEngine().getNativePtr());
        }
        return indoorOverlay;
    }

    @Override
    public final void setIndoorEnabled(boolean enabled) {
        getIndoorOverlay().setIndoorEnabled(enabled);
    }

    @Override
    public final void setIndoorEnabled(boolean enabled, boolean animated) {
        getIndoorOverlay().setIndoorEnabled(enabled, animated);
    }

    @Override
    public final void setMultiInfoWindowEnabled(boolean enabled) {
        this.multiInfoWindowEnabled = enabled;
    }

    @Override
    public final boolean isMultiInfoWindowEnabled() {
        return multiInfoWindowEnabled;
    }

    @Override
    public final void queryIndoorState() {
        getIndoorOverlay().queryIndoorState();
    }

    @Override
    public final void setIndoorQueryBox(float left, float top, float right, float bottom) {
        getIndoorOverlay().setIndoorQueryBox(left, top, right, bottom);
    }

    @Override
    public final void setIndoorFloor(int floor) {
        getIndoorOverlay().setIndoorFloor(floor);
    }

    @Override
    public final void setIndoorFloor(String buildingId, String floorName, int floorNum) {
        getIndoorOverlay().setIndoorFloor(buildingId, floorName, floorNum);
    }

    @Override
    public final void setIndoorFloorWithID(String buildingId, String floorId) {
        getIndoorOverlay().setIndoorFloorWithID(buildingId, floorId);
    }

    @Override
    public final void setIndoorHighlightPreference(List<String> preferenceList) {
        getIndoorOverlay().setIndoorHighlightPreference(preferenceList);
    }

    @Override
    public final void setIndoorHighlightEnabled(boolean enabled) {
        getIndoorOverlay().setIndoorHighlightEnabled(enabled);
    }

    @Override
    public final void setVisibleIndoorPoiProperties(String buildingId, String properties) {
        getIndoorOverlay().setVisibleIndoorPoiList(buildingId, properties);
    }

    @Override
    public final void show3dBuilding(boolean show) {
        nativeEngine.show3dBuilding(show);
    }

    @Override
    public final void setCustomSatelliteUri(String uri) {
        // An empty or null uri is ignored.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        nativeEngine.setCustomSatelliteUri(uri);
    }

    @Override
    public final boolean isIndoorEnabled() {
        return getIndoorOverlay().isIndoorEnabled();
    }

    @Override
    public final boolean showIndoorOverview(String buildingId) {
        return getIndoorOverlay().showIndoorOverview(buildingId);
    }

    @Override
    public final void showFallbackFloor(String cityAdcode) {
        getIndoorOverlay().showFallbackFloor(cityAdcode);
    }

    @Override
    public final void setIndoorMaskColor(int color) {
        getIndoorOverlay().setIndoorMaskColor(color);
    }

    @Override
    public final void setIndoorEntranceZoomLevel(double level) {
        getIndoorOverlay().setIndoorEntranceZoomLevel(level);
    }

    @Override
    public final double getIndoorEntranceZoomLevel() {
        return getIndoorOverlay().getIndoorEntranceZoomLevel();
    }

    @Override
    public final void resetRenderFps() {
        nativeEngine.resetRenderFps();
    }

    @Override
    public final int getRenderFunSwitch() {
        return renderFuncSwitch;
    }

    @Override
    public final void addUIButtonCollisions(List<MapUIButtonCollision> polygonList) {
        if (polygonList == null) {
            return;
        }
        nativeEngine.addUIButtonCollisions(polygonList);
    }

    @Override
    public final void setTileCacheType(String tileId, TileCacheType cacheType) {
        // A call without a tile id or cache type is ignored.
        if (TextUtils.isEmpty(tileId) || cacheType == null) {
            return;
        }
        nativeEngine.setTileCacheType(tileId, cacheType);
    }

    @Override
    public final void setTileCacheRatio(String tileId, float cacheRatio) {
        if (TextUtils.isEmpty(tileId)) {
            return;
        }
        nativeEngine.setTileCacheRatio(tileId, cacheRatio);
    }

    @Override
    public final void clearTileMemoryCache() {
        nativeEngine.clearTileMemoryCache();
    }

    @Override
    public final void createRoadCrossing(String crossingId) {
        if (TextUtils.isEmpty(crossingId)) {
            return;
        }
        nativeEngine.createRoadCrossing(crossingId);
    }

    @Override
    public final void destroyRoadCrossing() {
        nativeEngine.destroyRoadCrossing();
    }

    @Override
    public final void setCameraEyeParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        nativeEngine.setCameraEyeParams(params);
    }

    @Override
    public final void setMapMaskEnabled(boolean enabled) {
        // Gesture listeners are switched with the mask flag before the engine's modal layer is
        // set.
        gestureBridge.setListenersEnabled(enabled);
        nativeEngine.setModalLayerEnabled(enabled);
    }

    @Override
    public final boolean isMapMaskEnabled() {
        return nativeEngine.isModalLayerEnabled();
    }

    @Override
    public final void setMapMaskColor(int color) {
        nativeEngine.setModalLayerColor(color);
    }

    @Override
    public final void setMapAnimationEnabled(boolean enabled) {
        nativeEngine.setMapAnimationEnabled(enabled);
    }

    @Override
    public final boolean isReusingEngine() {
        // True once a second view has obtained this controller. Example: reuseCount 2 gives true.
        return this.reuseCount > 1;
    }

    @Override
    public final boolean isSharingEngine() {
        return sharedEngine;
    }

    @Override
    public final void addImageSource(String imageId, Bitmap bitmap) {
        // Ignored after destroy. Otherwise the bitmap becomes a descriptor under the given image
        // id.
        if (isDestroyedAndLog("addImageSource")) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(imageId, bitmap);
        nativeEngine.addImageSource(bitmapDescriptor);
    }

    @Override
    public final void refreshContinuously(boolean refresh) {
        nativeEngine.refreshContinuously(refresh);
    }

    @Override
    public final void createScreenEffect(String effectId, String vs_fs) {
        nativeEngine.createScreenEffect(effectId, vs_fs);
    }

    @Override
    public final void destroyScreenEffect(String effectId) {
        nativeEngine.destroyScreenEffect(effectId);
    }

    @Override
    public final double[] getRichTextDimensions(String richText, List<BitmapDescriptor> descriptors) {
        // Returns null after destroy instead of asking the engine.
        if (isDestroyedAndLog("getRichTextDimensions")) {
            return null;
        }
        return nativeEngine.getRichTextDimensions(richText, descriptors);
    }

    public final void setDrawFrameCostListener(DrawFrameCostListener listener) {
        frameRenderer.setRenderListener(listener);
    }

    public final void queueEvent(Runnable runnable) {
        // Runs the runnable through the GL thread's event queue.
        glThread.queueEvent(runnable);
    }

    @Override
    @Deprecated
    public final void setPointToCenter(int x, int y) {
        // The ints go to setCameraCenterProportion as floats, with animation on.
        nativeEngine.setCameraCenterProportion(x, y, true);
    }

    @Override
    @Deprecated
    public final void setRenderFps(int i) {
        nativeEngine.setRenderFps(i);
    }

    @Override
    public final Arc addArcEnhance(ArcOptions options) {
        // The arc, arrow, circle, heat, polygon and screen-point adders share one pattern: null
        // options give null, the overlay is proxied, its listener registers or removes the proxy,
        // and the native instance is created last.
        if (options == null) {
            return null;
        }

        MTOverlay overlay = new MTArc(options);
        final IMTArc wrapArc = UIThreadInsurer.createProxy(overlay, IMTArc.class);
        // The listener is set on the raw overlay but refers to the proxy, so the registry holds
        // only proxied objects.
        overlay.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onElementIdReady(String elementId) {
                putElement(MTMapController.this, elementId, wrapArc);
            }

            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, wrapArc);
            }
        });
        // Created after the listener is set, so the element-id callback has somewhere to go.
        wrapArc.initJNIInstance(getNativeEngine().getNativePtr());
        return new Arc(wrapArc);
    }

    @Override
    @Deprecated
    public final void addArc(ArcOptions options) {
        // The created Arc is discarded.
        addArcEnhance(options);
    }

    @Override
    public final Arrow addArrow(ArrowOptions options) {
        if (options == null) {
            return null;
        }

        MTOverlay overlay = new MTArrow(options);
        final IMTArrow wrapArrow = UIThreadInsurer.createProxy(overlay, IMTArrow.class);
        overlay.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onElementIdReady(String elementId) {
                putElement(MTMapController.this, elementId, wrapArrow);
            }

            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, wrapArrow);
            }
        });
        wrapArrow.initJNIInstance(getNativeEngine().getNativePtr());
        return new Arrow(wrapArrow);
    }

    @Override
    public final Circle addCircle(CircleOptions options) {
        if (options == null) {
            return null;
        }

        MTOverlay overlay = new MTCircle(options);
        final IMTCircle wrapCircle = UIThreadInsurer.createProxy(overlay, IMTCircle.class);
        overlay.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onElementIdReady(String elementId) {
                putElement(MTMapController.this, elementId, wrapCircle);
            }

            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, wrapCircle);
            }
        });
        wrapCircle.initJNIInstance(getNativeEngine().getNativePtr());
        return new Circle(wrapCircle);
    }

    @Override
    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        if (options == null) {
            return null;
        }
        // Unlike the other adders, the engine builds the ground overlay itself and receives the
        // element registry directly. No listener is set here, and a null result gives null.
        MTGroundOverlay mtGroundOverlay = nativeEngine.addGroundOverlay(options, elementRegistry);
        if (mtGroundOverlay == null) {
            return null;
        }
        IGroundOverlay wrapGroundOverlay = UIThreadInsurer.createProxy(mtGroundOverlay, IGroundOverlay.class);
        return new GroundOverlay(wrapGroundOverlay);
    }

    @Override
    public final HeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        if (options == null) {
            return null;
        }

        MTOverlay overlay = new MTHeatOverlay(options);
        final IMTHeatOverlay wrapHeatOverlay = UIThreadInsurer.createProxy(overlay, IMTHeatOverlay.class);
        overlay.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onElementIdReady(String elementId) {
                putElement(MTMapController.this, elementId, wrapHeatOverlay);
            }

            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, wrapHeatOverlay);
            }
        });
        wrapHeatOverlay.initJNIInstance(getNativeEngine().getNativePtr());
        return new HeatOverlay(wrapHeatOverlay);
    }

    @Override
    public final Polygon addPolygon(PolygonOptions options) {
        if (options == null) {
            return null;
        }

        MTOverlay overlay = new MTPolygon(options);
        final IMTPolygon wrapPolygon = UIThreadInsurer.createProxy(overlay, IMTPolygon.class);
        overlay.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onElementIdReady(String elementId) {
                putElement(MTMapController.this, elementId, wrapPolygon);
            }

            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, wrapPolygon);
            }
        });
        wrapPolygon.initJNIInstance(getNativeEngine().getNativePtr());
        return new Polygon(wrapPolygon);
    }

    @Override
    public final Polyline addPolyline(PolylineOptions options) {
        // registerId stays null unless the global id is non-empty and unused. Example: an id
        // already held by a polyline returns that polyline, an id held by a marker creates an
        // unregistered polyline, and an unused id registers the new one.
        String registerId = null;
        if (options == null) {
            return null;
        }
        String globalId = options.getGlobalId();
        if (!TextUtils.isEmpty(globalId)) {
            IMapElement mapElement = clickActionManager.get(globalId);
            if (mapElement instanceof IMTPolyline) {
                return new Polyline((IMTPolyline) mapElement);
            }
            if (mapElement == null) {
                registerId = globalId;
            }
        } else {
            registerId = globalId;
        }

        MTOverlay overlay = new MTPolyline(options);
        final IMTPolyline wrapPolyline = UIThreadInsurer.createProxy(overlay, IMTPolyline.class);
        overlay.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, wrapPolyline);
                // The global id is dropped from clickActionManager when the polyline is removed,
                // so the id can be used again.
                clickActionManager.remove(wrapPolyline.getOptions(null).getGlobalId());
            }

            @Override
            public void onElementIdReady(String elementId) {
                putElement(MTMapController.this, elementId, wrapPolyline);
            }
        });
        wrapPolyline.initJNIInstance(getNativeEngine().getNativePtr());
        // Registered after the native instance exists, so the entry points to a polyline the
        // engine knows.
        if (!TextUtils.isEmpty(registerId)) {
            clickActionManager.put(registerId, wrapPolyline);
        }
        return new Polyline(wrapPolyline);
    }

    @Override
    public final ScreenLocationPoint addScreenLocationPoint(ScreenLocationPointOptions options) {
        if (options == null) {
            return null;
        }

        MTOverlay overlay = new MTScreenLocationPoint(options);
        final IMTScreenLocationPoint wrapPoint = UIThreadInsurer.createProxy(overlay, IMTScreenLocationPoint.class);
        overlay.setListener(new MTOverlay.OverlayListener() {
            @Override
            public void onElementIdReady(String elementId) {
                putElement(MTMapController.this, elementId, wrapPoint);
            }

            @Override
            public void onElementRemoved() {
                removeElement(MTMapController.this, wrapPoint);
            }
        });
        wrapPoint.initJNIInstance(getNativeEngine().getNativePtr());
        return new ScreenLocationPoint(wrapPoint);
    }

    @Override
    @Deprecated
    public final void addDynamicMap(String dynamicMapPathName) {
    }

    @Override
    @Deprecated
    public final void addDynamicMapGeoJSON(String filepath, String datasetname, String mapname) {
    }

    @Override
    @Deprecated
    public final void removeDynamicMapGeoJSON(String filepath) {
    }

    @Override
    @Deprecated
    public final void removeDynamicMapGeoJSON(String filepath, String mapname) {
    }

    @Override
    @Deprecated
    public final void setIndoorPosition(LatLng position, String buildingId, String floorId, int precision) {
    }

    @Override
    @Deprecated
    public final void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    @Override
    @Deprecated
    public final void setDynamicMapGeoJSON(String filepath, String datasetname) {
    }

    @Override
    @Deprecated
    public final void setDynamicMapFeature(String filter, String textJsonPath, String featureId, String key) {
    }

    @Override
    @Deprecated
    public final void removeDynamicMap(String dynamicMapId) {
    }

    @Override
    @Deprecated
    public final void resetDynamicMapFeatures(String filter) {
    }

    @Override
    @Deprecated
    public final void resetDynamicMapFeature(String filter, String text) {
    }

    @Override
    @Deprecated
    public final void setViewInfoWindowEnabled(boolean enabled) {
    }

    @Override
    public final boolean globalIdOverlayExisted(String globalId, Class<?> cls) {
        // Only Marker and Polyline are recognized. Any other class, or an unknown id, gives false.
        IMapElement overlay = clickActionManager.get(globalId);
        if (cls.equals(Marker.class) && overlay instanceof IMTMarker) {
            return true;
        } else if (cls.equals(Polyline.class) && overlay instanceof IMTPolyline) {
            return true;
        }
        return false;
    }

    @Override
    @Deprecated
    public final void enableMultipleInfowindow(boolean enabled) {
        // Same as setMultiInfoWindowEnabled.
        setMultiInfoWindowEnabled(enabled);
    }

    @Override
    @Deprecated
    public final void setDrawPillarWith2DStyle(boolean enabled) {
        // Passes the flag straight to show3dBuilding.
        show3dBuilding(enabled);
    }

    public INativeEngine getNativeEngine() {
        return nativeEngine;
    }

    /**
     * A null context does nothing. The application context is preferred, and the given context is
     * used only when getApplicationContext returns null.
     */
    public static void initMapSDKIfNeeded(Context context) {
        if (context == null) return;
        Context ac = context.getApplicationContext();
        MapsInitializer.initMapSDK(ac != null ? ac : context, 3,
                AppContextProvider.getAppId(), "", "");
    }

    /**
     * Static so the anonymous overlay listeners can pass in the controller. The cast relies on the
     * constructor having installed a MarkerElementSet.
     */
    public static void putElement(MTMapController controller, String elementId, IMapElement object) {
        MapElementRegistry elementRegistry = controller.elementRegistry;
        if (elementRegistry != null) {
            ((MarkerElementSet) elementRegistry).putElement(elementId, object);
        }
    }

    /**
     * A missing registry turns removal into a no-op instead of an error.
     */
    public static void removeElement(MTMapController controller, IMapElement object) {
        MapElementRegistry elementRegistry = controller.elementRegistry;
        if (elementRegistry != null) {
            elementRegistry.remove(object);
        }
    }
}
