/*
 * Native MSIMap component that hosts an MsiMapView inside a FrameLayout. initView remaps incoming
 * property keys, takes a preloaded map or builds a new one, registers it with MsiMapViewManager
 * and applies the properties; updateComponentView re-applies them later. Properties such as
 * markers or polygons are not set directly: they are dispatched on the main thread to MsiMapView
 * methods found by reflection. MapApiBinding calls queued in MapRegistry for this view and page
 * are replayed after a post (non-Google maps) and again when the native map reports ready. Page
 * pause, resume and destroy are forwarded to the map view.
 */
package com.meituan.msi.lib.map.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.bean.PageInfo;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.lib.map.MapApiBinding;
import com.meituan.msi.lib.map.MapParam;
import com.meituan.msi.lib.map.api.open.MsiMapViewManager;
import com.meituan.msi.lib.map.utils.MapParamUtils;
import com.meituan.msi.lib.map.view.map.MsiMapView;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.meituan.msi.lifecycle.PageLifecycleAdapter;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapsdk.maps.model.EngineMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@MsiComponent(name = "MSIMap", invokeParamType = JsonObject.class, property = MapParam.class, type = ComponentType.NATIVE)
public class MscNativeMapDelegate extends FrameLayout implements IMsiComponent<JsonObject>, LifecycleListener {

    private MsiContext msiContext;

    /**
     * Kept as strings and parsed with Integer.valueOf where ints are needed; a non-numeric id
     * throws NumberFormatException.
     */
    private String viewId;

    private String pageId;

    /**
     * Incoming property name to the name the map expects; no target name is also a source name, so
     * the order of renaming never matters.
     */
    private final HashMap<String, String> mapParamRemap;

    /**
     * Property name to the MsiMapView method that applies it; these keys bypass plain property
     * handling.
     */
    private final HashMap<String, Method> apiParams;
    private MsiMapView mapView;

    /**
     * Created on first use in filterMapParamsWhichUsingApi; it targets the main looper whatever
     * thread configures the map.
     */
    private Handler mainHandler;

    /**
     * Runs for the first configuration and for every update. The params object is changed in place
     * by filterMapParamsWhichUsingApi before updateMapParams sees it. The stored post-initial
     * params keep the same object, so they include those changes.
     */
    private void configMsiMapView(String viewId, String pageId, JsonObject params, boolean isUpdateParam) {
        if (mapView == null) {
            return;
        }
        //存放最后一次设置时的地图参数
        mapView.setPostInitialParams(params);
        //需要调用api接口的参数进行单独设置
        filterMapParamsWhichUsingApi(params);
        // Only the first configuration looks at the engine mode. A non-default mode on a reused
        // engine goes through updateMapParamsInEngineReuse. Every other first-time case and every
        // update call updateMapParams, and the boolean tells the view whether this is an update.
        if (!isUpdateParam) {
            if (MapParamUtils.getEngineMode(params) == EngineMode.DEFAULT) {
                mapView.updateMapParams(mapView, mapView.getMsiMapContext(),  params, Integer.valueOf(viewId), false, Integer.valueOf(pageId));
            } else if (mapView.isEngineReused()) {
                mapView.updateMapParamsInEngineReuse(mapView, mapView.getMsiMapContext(),  params, Integer.valueOf(viewId), false, Integer.valueOf(pageId));
            } else {
                mapView.updateMapParams(mapView, mapView.getMsiMapContext(),  params, Integer.valueOf(viewId), false, Integer.valueOf(pageId));
            }
        } else {
            mapView.updateMapParams(mapView, mapView.getMsiMapContext(),  params, Integer.valueOf(viewId), true, Integer.valueOf(pageId));
        }
    }

    /**
     * For each API-backed key present in params, it first patches the shared object: markers gets
     * clear set to true, and includePoints is moved to points. It then posts a task that calls the
     * mapped MsiMapView method. The tasks run after configMsiMapView returns and read params by
     * reference, so they see every change made here. Reflection failures are only printed.
     */
    private void filterMapParamsWhichUsingApi(JsonObject params) {
        for (Map.Entry<String, Method> entry : apiParams.entrySet()) {
            final String key = entry.getKey();
            if (params.has(key)) {
                if (key.equals("markers")) {
                    params.addProperty("clear", true);//平台侧处理，同时设置clear属性为true
                }
                if (key.equals("includePoints")) {
                    //通过Api设置的参数，聚合属性名称为“points”，来自组件属性的参数，聚合属性名称为“includePoints”，统一使用“points”属性
                    try {
                        params.add("points", params.get("includePoints"));
                        params.remove("includePoints");
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                }
                final Method method = entry.getValue();
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // addMapScreenLocationPoints takes the context before the JSON, so its
                            // arguments are ordered differently from the other methods.
                            if (key.equals("screenLocationPoints")) {
                                method.invoke(mapView, mapView, mapView.getMsiMapContext(), params);
                            } else {
                                method.invoke(mapView, mapView, params, mapView.getMsiMapContext());
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns a preloaded view when MapPreloadManager has one for this mapKey and biz, giving it a
     * fresh context and the MSC-native flag; the center check is skipped in that case. Otherwise
     * it validates the center and builds and creates a new view. An invalid center reports error
     * 1201 and returns null, and initView then returns null too.
     */
    private MsiMapView getMsiMapView(JsonObject params) {
        // 命中预初始化的map
        String mapKey = MapParamUtils.getMapKey(params);
        String biz = MapParamUtils.getBiz(params);
        MsiMapView cachedMap = MapPreloadManager.getInstance().takeMapView(mapKey, biz);
        if (cachedMap != null) {
            cachedMap.setMsiMapContext(new MsiMapContext(msiContext));
            cachedMap.setIsMscNative(true);
            return cachedMap;
        }

        if (!MapParamUtils.isValidCenter(MapParamUtils.getCenterLatitude(params), MapParamUtils.getCenterLongitude(params))) {
            msiContext.onError(1201, "centerLatitude or centerLongitude value is error!");
            return null;
        }

        MsiMapContext msiMapContext = new MsiMapContext(msiContext);
        Integer.valueOf(viewId);
        MsiMapView msiMapView = new MsiMapView(msiMapContext);
        msiMapView.setIsMscNative(true);
        msiMapView.setInitialRelatedParams(params);
        // false is the same value the embed fallback passes, creating the map as an ordinary view.
        msiMapView.onCreateView(false);

        return msiMapView;
    }

    /**
     * Both lookup tables are built per component before any property is processed.
     */
    public MscNativeMapDelegate(Context context) {
        super(context);
        mapParamRemap = new HashMap<>();
        apiParams = new HashMap<>();
        initRemapParams();
        initApiParams();
    }

    /**
     * getMethod finds only public methods with exactly these parameter types. Because all lookups
     * share one try block, a missing method stops the registrations after it.
     */
    private void initApiParams() {
        try {
            apiParams.put("markers", MsiMapView.class.getMethod("addMarkers", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("lines", MsiMapView.class.getMethod("addMapPolyline", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("circles", MsiMapView.class.getMethod("addMapCircles", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("heatOverlay", MsiMapView.class.getMethod("addMapHeatOverlays", MsiMapView.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("polygons", MsiMapView.class.getMethod("addMapPolygons", FrameLayout.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("includePoints", MsiMapView.class.getMethod("includeMapPoints", MsiMapView.class, JsonObject.class, MsiMapContext.class));
            apiParams.put("screenLocationPoints", MsiMapView.class.getMethod("addMapScreenLocationPoints", MsiMapView.class, MsiMapContext.class, JsonObject.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps _mt-prefixed keys to their plain names, and also renames latitude and longitude to the
     * center keys and polyline to lines.
     */
    private void initRemapParams() {
        mapParamRemap.put("_mtScaleOffsetX", "scaleOffsetX");
        mapParamRemap.put("_mtScaleOffsetY", "scaleOffsetY");
        mapParamRemap.put("_mtIndoorFloor", "indoorFloor");
        mapParamRemap.put("_mtMapKey", "mapKey");
        mapParamRemap.put("_mtBiz", "biz");
        mapParamRemap.put("_mtMapStyle", "mapStyle");
        mapParamRemap.put("_mtLogoPosition", "logoPosition");
        mapParamRemap.put("_mtZoomMode", "zoomMode");
        mapParamRemap.put("_mtEnableScaleByMapCenter", "enableScaleByMapCenter");
        mapParamRemap.put("_mtEnableIndoor", "enableIndoor");
        mapParamRemap.put("_mtEnableIndoorLevelPick", "enableIndoorLevelPick");
        mapParamRemap.put("_mtIndoorZoomLevel", "indoorZoomLevel");
        mapParamRemap.put("_mtShowAccuracy", "showAccuracy");
        mapParamRemap.put("_mtShowBlockedRoad", "showBlockedRoad");
        mapParamRemap.put("_mtTrafficStyle", "trafficStyle");
        mapParamRemap.put("_mtIndoorQueryBox", "indoorQueryBox");
        mapParamRemap.put("_mtEngineMode", "engineMode");
        mapParamRemap.put("longitude", "centerLongitude");
        mapParamRemap.put("latitude", "centerLatitude");
        mapParamRemap.put("polyline", "lines");

        mapParamRemap.put("_mtHeatOverlay", "heatOverlay");
        mapParamRemap.put("_mtLocationStyle", "locationStyle");
        mapParamRemap.put("_mtScreenLocationPoints", "screenLocationPoints");
        mapParamRemap.put("_mtEnableHandDraw", "enableHandDraw");
        mapParamRemap.put("_mtAllowIntercept", "allowIntercept");
    }

    /**
     * MSC native地图：执行已缓存的、与当前viewId和pageId对应的地图api调用
     */
    private void processApiPatternsForView(String viewId, String pageId) {
        // A new handler is created on every call and replaces any earlier one under the same key.
        // For example, container "c", pageId "3" and viewId "12" store it under
        // "c_isMscNative_3_1569", since "12".hashCode() is 1569.
        MapApiImpl instance = new MapApiImpl();
        //将生成的对象与当前组件关联起来
        String containerId = msiContext.getContainerInfo().containerId;
        MapRegistry.getInstance().apiHandlers
                .put(MapRegistry.buildKey(containerId, true, Integer.valueOf(pageId), hashViewId(viewId)), instance);
        ArrayList<MapApiBinding> apiBindings = MapRegistry.getInstance().apiBindings;
        // The list is shared by all views, so only entries whose context matches both this view
        // and page are run.
        for (int i = 0; i < apiBindings.size(); i++) {
            MapApiBinding entry = apiBindings.get(i);
            //将ViewId和PageId对应的api方法调用进行调用，调用后将该项置空
            if (entry != null && entry.context.getViewId() == Integer.valueOf(viewId)
                    && entry.context.getPageId() == Integer.valueOf(pageId)) {
                try {
                    entry.method.invoke(instance, entry.context);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                // The entry is nulled, not removed, so indexes stay stable and a second call
                // (post, then native ready) does not run it again; calls queued in between still
                // run on that second pass.
                apiBindings.set(i, null);
            }
        }
    }

    /**
     * Works on a deep copy so the caller's JsonObject is left unchanged. Each source key is moved
     * to its new name, e.g. {"latitude":30} becomes {"centerLatitude":30}. When both names are
     * present, the value from the source key replaces the existing one.
     */
    private JsonObject remapParam(JsonObject params) {
        JsonObject ret = params.deepCopy();
        for (Map.Entry<String, String> entry : mapParamRemap.entrySet()) {
            String key = entry.getKey();
            if (ret.has(key)) {
                JsonElement value = ret.get(key);
                ret.remove(key);
                ret.add(entry.getValue(), value);
            }
        }
        return ret;
    }

    private PageLifecycleAdapter pageLifeCycleCallback;

    @Override
    public PageLifecycleAdapter getPageLifecycleCallback() {
        if (pageLifeCycleCallback == null) {
            pageLifeCycleCallback = new PageLifecycleAdapter() {
                @Override
                public void onPageCreate(int instanceId, PageInfo pageInfo) {
                    super.onPageCreate(instanceId, pageInfo);
                }

                @Override
                public void onPageDestroy(int instanceId, PageInfo pageInfo) {
                    super.onPageDestroy(instanceId, pageInfo);
                    if (mapView != null) {
                        mapView.getPageLifecycleCallback().onPageDestroy(instanceId, pageInfo);
                    }
                }

                @Override
                public void onPageStart(int instanceId, PageInfo pageInfo) {
                    super.onPageStart(instanceId, pageInfo);
                }

                @Override
                public void onPageStop(int instanceId, PageInfo pageInfo) {
                    super.onPageStop(instanceId, pageInfo);
                }

                @Override
                public void onPagePaused(int instanceId, PageInfo pageInfo) {
                    super.onPagePaused(instanceId, pageInfo);
                    if (mapView != null) {
                        mapView.getPageLifecycleCallback().onPagePaused(instanceId, pageInfo);
                    }
                }

                @Override
                public void onPageResume(int instanceId, PageInfo pageInfo) {
                    super.onPageResume(instanceId, pageInfo);
                    if (mapView != null) {
                        mapView.getPageLifecycleCallback().onPageResume(instanceId, pageInfo);
                    }
                }

                @Override
                public boolean onBackPressed(int instanceId, PageInfo pageInfo) {
                    return super.onBackPressed(instanceId, pageInfo);
                }
            };
        }

        return pageLifeCycleCallback;
    }

    @Override
    public View initView(final String viewId, final String pageId, JsonObject jsonObject, final MsiContext context) {
        if (context == null || context.getActivity() == null) {
            return null;
        }

        // The component's Android view id is the numeric viewId.
        setId(Integer.valueOf(viewId));
        this.msiContext = context;
        this.viewId = viewId;
        this.pageId = pageId;

        long start = System.currentTimeMillis();
        long raptorTime = PassportUtils.getTimeStamp(context.getUIArgs());
        JsonObject params = remapParam(jsonObject);
        MsiMapView msiMapView = getMsiMapView(params);
        if (msiMapView == null) {
            return null;
        }

        //记录mapView创建完成后的时间戳
        long afterCreateView = System.currentTimeMillis();
        //record 时间相关埋点
        msiMapView.setRaptorTime(raptorTime, 0);
        msiMapView.setRaptorTime(start, 1);
        msiMapView.setRaptorTime(afterCreateView, 4);
        msiMapView.setPageId(Integer.valueOf(pageId));
        mapView = msiMapView;

        // Registered under generateKey(pageId, viewId) so other code can look the view up by page
        // and view.
        MsiMapViewManager.setMapViews(MsiMapViewManager.generateKey(pageId, viewId), msiMapView);
        msiMapView.setListener(new BaseMapApi.MapListener(context));

        // Posted so the ready event is sent after the current work in the view's queue, and only
        // if mapView is still set.
        post(new Runnable() {
            @Override
            public void run() {
                if (mapView != null) {
                    mapView.sendMapuiinforeadyEvent(viewId);
                }
            }
        });

        // Non-Google maps replay queued calls right after the post. Every map replays them again
        // once the native map is ready, which picks up calls queued in the meantime.
        if (!msiMapView.isGoogleMap()) {
            post(new Runnable() {
                @Override
                public void run() {
                    processApiPatternsForView(viewId, pageId);
                }
            });
        }
        mapView.setNativeMapReadyListener(new MsiMapView.NativeMapReadyListener() {
            @Override
            public void onNativeMapReady() {
                processApiPatternsForView(viewId, pageId);
            }
        });
        // Properties are applied before the view is added and before success is reported.
        configMsiMapView(viewId, pageId, params, false);

        addView(mapView, new LayoutParams(-1, -1));
        context.onSuccess(null);

        return this;
    }

    @Override
    public boolean updateComponentView(String viewId, String pageId, JsonObject jsonObject) {
        if (mapView == null) {
            return false;
        }
        JsonObject params = remapParam(jsonObject);
        configMsiMapView(viewId, pageId, params, true);
        msiContext.onSuccess(null);
        return true;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    /**
     * An empty or null id gives -1; otherwise String.hashCode, e.g. "12" gives 1569.
     */
    private int hashViewId(String viewId) {
        return TextUtils.isEmpty(viewId) ? -1 : viewId.hashCode();
    }

    /**
     * Null until initView has created a map.
     */
    public MsiMapView getMapView() {
        return mapView;
    }
}
