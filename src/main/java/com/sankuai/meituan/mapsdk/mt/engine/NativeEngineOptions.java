/*
 * Collects the native engine's start-up options. Once the libraries are loaded, the constructor
 * initializes the native side and pushes user URL parameters, render and separate-map switches,
 * screen scale, logo and compass images, log options and remote config. The caller then applies
 * the fluent setters, each of which forwards one value. The public setters and most private pushes
 * skip their native call while nativePtr is 0, which they check through isAvailable. Most setters
 * return this for chaining; deviceLevel, renderFuncSwitch and destroyNative return nothing.
 */
package com.sankuai.meituan.mapsdk.mt.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.mapsdk.core.utils.GLVersionUtils;
import com.sankuai.meituan.mapsdk.core.widgets.LogoImageProvider;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.DensityUtils;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CoordinateType;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.RestrictBoundsFitMode;
import com.sankuai.meituan.mapsdk.mt.MTMapInitializer;
import com.sankuai.meituan.mapsdk.mt.egl.SharedEngineManager;

public class NativeEngineOptions {

    /**
     * Stored as the application context before the library check, so it is set even when the
     * constructor stops early; the compass bitmap is decoded from its resources.
     */
    public final Context appContext; // 上下文
    /**
     * Built from the caller's context rather than the application context, and stays null when the
     * native libraries are not loaded.
     */
    public LogoImageProvider logoImageProvider;
    /**
     * Assigned only after the library check, so it stays null when the constructor stops early;
     * basemapSourceType passes it to MapConfig.
     */
    public String mapKey;
    /**
     * Any nonzero value makes isAvailable true; this class's Java code only reads it.
     */
    public long nativePtr; // 引擎Ptr
    /**
     * Image type passed to setWidgetImage for the compass, alongside the numeric logo indexes.
     */
    public static final int IMAGE_TYPE_COMPASS = 10;

    /**
     * Stops right after storing the context when the native libraries are not loaded, so no option
     * is pushed. Otherwise nativeInitialize runs before every other native call. separateMapFree
     * is read once and given to both enableSeparateMapFree and setHornConfig, so the two stay in
     * step.
     */
    public NativeEngineOptions(Context context, String mapKey, Platform platform, String containerBiz) {
        appContext = context.getApplicationContext();
        if (MTMapInitializer.isLoaded()) {
            nativeInitialize();
        } else {
            LogUtil.error("[NativeEngineOptions] So libraries haven't loaded, can't run `nativeInitialize`.");
            return;
        }

        this.mapKey = mapKey;

        // user identification
        StringBuilder userUrlParameter = new StringBuilder();
        // Builds key=value pairs joined by "&", for example
        // key=K&appid=A&deviceModel=M&osVersion=Android X&esVersion=E. containerPlatform (the
        // platform name in lower case) is added only for a non-null platform, and containerBiz
        // only when it is non-empty. Values are inserted as they are, without URL encoding.
        userUrlParameter.append(String.format("%s=%s", "key", mapKey));
        userUrlParameter.append("&");
        userUrlParameter.append(String.format("%s=%s", "appid", MapsInitializer.getCatAppId()));
        userUrlParameter.append("&");
        userUrlParameter.append(String.format("%s=%s", "deviceModel", Build.MODEL));
        userUrlParameter.append("&");
        userUrlParameter.append(String.format("%s=%s", "osVersion", "Android " + Build.VERSION.RELEASE));
        userUrlParameter.append("&");
        userUrlParameter.append(String.format("%s=%s", "esVersion", GLVersionUtils.getSupportedGlVersion()));
        if (platform != null) {
            userUrlParameter.append("&");
            userUrlParameter.append(String.format("%s=%s", "containerPlatform", platform.toString().toLowerCase()));
        }
        if(!TextUtils.isEmpty(containerBiz)){
            userUrlParameter.append("&");
            userUrlParameter.append(String.format("%s=%s", "containerBiz", containerBiz));
        }
        this.userUrlParameters(userUrlParameter.toString());

        // Passes the key's default render switch to getNewMapSymbolRender and sends whatever value
        // it returns.
        this.renderFuncSwitch(MapConfig.getNewMapSymbolRender(this.mapKey, MapConfig.getDefaultRenderFuncSwitch(mapKey)));

        // Whether separate map free
        boolean separateMapFree = MapConfig.isEnableSeparateMapFree(this.mapKey);
        this.enableSeparateMapFree(separateMapFree);

        // screenScale
        this.setScreenScale(DensityUtils.getDensity());

        // Pushes each listed logo index in turn; setWidgetImage drops any index whose getLogo
        // returns null.
        logoImageProvider = new LogoImageProvider(context);
        this.setLogoImage(1);
        this.setLogoImage(2);
        this.setLogoImage(5);
        this.setLogoImage(3);
        this.setLogoImage(8);
        this.setLogoImage(9);
        this.setLogoImage(12);
        this.setLogoImage(15);
        this.setLogoImage(16);
        this.setLogoImage(17);
        this.setLogoImage(18);
        this.setCompassImage(); // 指南针icon

        this.setLogOptions(mapKey, platform);

        // 下发配置
        this.setHornConfig(mapKey, separateMapFree);
    }

    /**
     * 是否开启分开底图垫底功能。
     *
     * @param enabled 是否开启
     */
    private void enableSeparateMapFree(boolean enabled) {
        if (!isAvailable()) {
            return;
        }
        this.nativeSetSeparateMapFreeEnabled(enabled);
    }


    /**
     * Decodes the compass drawable at each construction; setWidgetImage drops a null decode
     * result.
     */
    private void setCompassImage() {
        setWidgetImage(NativeEngineOptions.IMAGE_TYPE_COMPASS, BitmapFactory.decodeResource(this.appContext.getResources(), R.drawable.mtmapsdk_compass_icon));
    }

    /**
     * 设置下发配置信息
     *
     * @param mapKey               地图 key
     * @param separateMapFree      开启分开底图垫底功能
     */
    private void setHornConfig(String mapKey, boolean separateMapFree) {
        Integer debugSwitcher = null;
        debugSwitcher = MapConfig.getOverseasMapInnerSwitcher(mapKey);
        // A missing overseas switcher is sent as NaN because the native parameter is a float,
        // while a configured value is widened from its int. The arguments follow the native
        // parameter order: the pick-up padding goes into the weight slot, and the key's driver
        // render switch into funcSwitchValue.
        this.nativeSetHornConfig(
                debugSwitcher != null ? debugSwitcher.intValue() : Float.NaN,
                MapConfig.isMapboxOverseasMapEnabled(mapKey),
                MapConfig.isSetMapMaxCacheSize(),
                separateMapFree,
                MapConfig.getPickUpPadding(mapKey),
                MapConfig.getCameraChangeThreshold(mapKey),
                MapConfig.isReportRaptorTrack(mapKey, 6000L, true),
                MapConfig.isMergeCameraChangeEnabled(mapKey),
                MapConfig.getRenderDriverFuncSwitch(mapKey),
                MapReporter.shouldReport(mapKey, 2004L));
    }

    /**
     * A null platform is sent as Platform.NATIVE's value. The app id from getCatAppId and the
     * report manager's version are sent along with the key.
     */
    private void setLogOptions(String mapKey, Platform platform) {
        if (!isAvailable()) {
            return;
        }
        if (platform == null) {
            platform = Platform.NATIVE;
        }
        this.nativeSetLogOptions(mapKey, platform.getValue(), MapsInitializer.getCatAppId(), 414, ReportManager.getInstance().getVersion());
    }

    private void setLogoImage(int index) {
        Bitmap logo = logoImageProvider.getLogo(index);
        setWidgetImage(index, logo);
    }

    private void setScreenScale(float screenScale) {
        if (!isAvailable()) {
            return;
        }
        this.nativeSetScreenScale(screenScale);
    }

    /**
     * The single gate for images: it skips a null bitmap as well as an unavailable engine, so a
     * missing logo or a failed decode never reaches native code.
     */
    private void setWidgetImage(int type, Bitmap widgetImage) {

        if (!isAvailable() || widgetImage == null) {
            return;
        }
        this.nativeSetWidgetImage(type, widgetImage);
    }

    private void userUrlParameters(String urlParameters) {

        if (!isAvailable()) {
            return;
        }
        this.nativeSetUserUrlParameters(urlParameters);
    }

    public java.lang.String getMapKey() {
        return mapKey;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /**
     * A null type falls back to VECTOR. The value then passes through
     * MapConfig.getBaseMapSourceType with the map key, and native code receives its result.
     */
    public NativeEngineOptions basemapSourceType(MapViewOptions.BasemapSourceType type) {
        if (isAvailable()) {
            int typeValue = type != null ? type.getValue() : MapViewOptions.BasemapSourceType.VECTOR.getValue();
            typeValue = MapConfig.getBaseMapSourceType(mapKey, typeValue);
            this.nativeSetBasemapSourceType(typeValue);
        }
        return this;
    }

    /**
     * Both the bounds and the fit mode are required; if either is null, nothing is sent.
     */
    public NativeEngineOptions boundsForCameraTarget(LatLngBounds bounds, RestrictBoundsFitMode viewPortMode) {
        if (isAvailable() && bounds != null && viewPortMode != null) {
            this.nativeSetBoundsForCameraTarget(bounds, viewPortMode.getValue());
        }
        return this;
    }

    public NativeEngineOptions coordinateType(CoordinateType coordinateType) {
        if (isAvailable() && coordinateType != null) {
            this.nativeSetCoordinateType(coordinateType.value);
        }
        return this;
    }

    /**
     * Returns nothing, so unlike most setters it cannot be chained.
     */
    public void deviceLevel(int deviceLevel) {
        if (isAvailable()) {
            this.nativeSetDeviceLevel(deviceLevel);
        }
    }

    public NativeEngineOptions enableMapAnimation(boolean enable) {
        if (isAvailable()) {
            this.nativeSetMapAnimationEnabled(enable);
        }
        return this;
    }

    /**
     * When enabled, it borrows the native pointer of the first live controller in
     * SharedEngineManager; when none is live, the pointer is 0 and no shared pointer is sent. When
     * disabled, the manager is not consulted at all.
     */
    public NativeEngineOptions enableShareEnginePattern(boolean enableShareEnginePatten) {
        if (!enableShareEnginePatten) {
            return this;
        }
        long sharedNativePtr = SharedEngineManager.getInstance().getSharedNativePtr();
        if (isAvailable() && sharedNativePtr != 0) {
            this.nativeSetSharedNativeEnginePtr(sharedNativePtr);
        }
        return this;
    }

    /**
     * Only a null camera position blocks the call; angle, axis and size are sent unchecked.
     */
    public NativeEngineOptions initCamera(CameraPosition cameraPosition, int angle, int axisX, int width, int height) {
        if (isAvailable() && cameraPosition != null) {
            this.nativeSetInitCamera(cameraPosition, angle, axisX, width, height);
        }
        return this;
    }

    public NativeEngineOptions latLngBounds(LatLngBounds bounds) {
        if (isAvailable() && bounds != null) {
            this.nativeSetLatLngBounds(bounds);
        }
        return this;
    }

    /**
     * A null or empty path is ignored rather than sent.
     */
    public NativeEngineOptions localDataPath(String localDataPath) {
        if (isAvailable() && !TextUtils.isEmpty(localDataPath)) {
            this.nativeSetLocalDataPath(localDataPath);
        }
        return this;
    }

    /**
     * Uses the same empty check as localDataPath.
     */
    public NativeEngineOptions localMapStyle(String localMapStyle) {
        if (isAvailable() && !TextUtils.isEmpty(localMapStyle)) {
            this.nativeSetLocalMapStyle(localMapStyle);
        }
        return this;
    }
    public NativeEngineOptions logInfo(long startTime, String tag) {
        if (isAvailable()) {
            this.nativeSetLogInfo(startTime,tag);
        }
        return this;
    }


    /**
     * Width and height are boxed, so either can be null, in which case nothing is sent; otherwise
     * both are unboxed for the native call.
     */
    public NativeEngineOptions mapSize(Integer width, Integer height) {
        if (isAvailable() && width != null && height != null) {
            this.nativeSetMapSize(width, height);
        }
        return this;
    }
    /**
     * Null or empty style strings are ignored.
     */
    public NativeEngineOptions mapStyle(String mapStyle) {
        if (isAvailable() && !TextUtils.isEmpty(mapStyle)) {
            this.nativeSetMapStyle(mapStyle);
        }
        return this;
    }


    /**
     * Null or empty color strings are ignored.
     */
    public NativeEngineOptions mapStyleColor(String mapStyleColor) {
        if (isAvailable() && !TextUtils.isEmpty(mapStyleColor)) {
            this.nativeSetMapStyleColor(mapStyleColor);
        }
        return this;
    }
    public NativeEngineOptions preload(boolean preload) {
        if (isAvailable()) {
            this.nativeSetPreload(preload);
        }
        return this;
    }

    /**
     * The constructor also calls it with the value from MapConfig; it returns nothing, so it
     * cannot be chained.
     */
    public void renderFuncSwitch(int fucSwitchValue) {
        if (isAvailable()) {
            nativeSetRenderFuncSwitch(fucSwitchValue);
        }
    }

    public NativeEngineOptions renderInterruptable(boolean renderInterruptable) {
        if (isAvailable()) {
            nativeSetRenderInterruptable(renderInterruptable);
        }
        return this;
    }

    public NativeEngineOptions setEnvConfig(String configKey, float lowDefault, float highDefault) {
        if (isAvailable()) {
            this.nativeSetEnvConfig(configKey, lowDefault, highDefault);
        }
        return this;
    }

    public NativeEngineOptions tileBackgroundColor(int tileBackgroundColor) {
        if (isAvailable()) {
            this.nativeSetTileBackgroundColor(tileBackgroundColor);
        }
        return this;
    }

    public NativeEngineOptions useOverseasMap(boolean useOverseasMap) {
        if (isAvailable()) {
            this.nativeSetUseOverseasMap(useOverseasMap);
        }
        return this;
    }


    public NativeEngineOptions zoomMode(ZoomMode zoomMode) {
        if (isAvailable() && zoomMode != null) {
            this.nativeSetZoomMode(zoomMode.getValue());
        }
        return this;
    }

    /**
     * Does nothing while nativePtr is 0.
     */
    public void destroyNative() {
        if (isAvailable()) {
            this.nativeDestroy();
        }
    }

    private boolean isAvailable() {
        return this.nativePtr != 0;
    }

    /**
     * Called only from the constructor, and only after MTMapInitializer reports the libraries as
     * loaded.
     */
    private native void nativeInitialize();

    private native void nativeDestroy();

    private native void nativeSetBasemapSourceType(int basemapSourceType);

    private native void nativeSetBoundsForCameraTarget(LatLngBounds bounds, int modeValue);

    private native void nativeSetCoordinateType(int coordinateTypeValue);

    private native void nativeSetDeviceLevel(int level);

    private native void nativeSetEnvConfig(String configKey, float lowDefault, float highDefault);

    /**
     * debugSwitcher receives NaN when no overseas switcher is configured.
     */
    private native void nativeSetHornConfig(float debugSwitcher, boolean mapboxDynamic, boolean isNeedInitCacheSize, boolean separateMapFree, double weight, double cameraChangeThreshold, boolean reportRaptorTrack,boolean isMergeDeviceCameraEnable,int funcSwitchValue,boolean reportFlag);

    private native void nativeSetInitCamera(CameraPosition cameraPosition, int angle, int axisX, int width, int height);

    private native void nativeSetLatLngBounds(LatLngBounds latLngBounds);

    private native void nativeSetLocalDataPath(String path);

    private native void nativeSetLocalMapStyle(String style);

    private native void nativeSetLogInfo(long startTime, String tag);

    /**
     * engineVersion gets the constant passed by setLogOptions, and mvmVersion gets the report
     * manager's version.
     */
    private native void nativeSetLogOptions(String mapKey, int platform, int appId, int engineVersion, String mvmVersion);

    private native void nativeSetMapAnimationEnabled(boolean enable);

    private native void nativeSetMapSize(int width, int height);


    private native void nativeSetMapStyle(String style);

    private native void nativeSetMapStyleColor(String color);
    private native void nativeSetPreload(boolean preload);

    private native void nativeSetRenderFuncSwitch(int fucSwitchValue);

    private native void nativeSetRenderInterruptable(boolean renderInterruptable);

    private native void nativeSetScreenScale(float screenScale);

    private native void nativeSetSeparateMapFreeEnabled(boolean enabled);

    /**
     * Only ever receives a nonzero pointer, taken from SharedEngineManager.getSharedNativePtr.
     */
    private native void nativeSetSharedNativeEnginePtr(long sharedNativePtr);

    private native void nativeSetTileBackgroundColor(int tileBackgroundColor);

    private native void nativeSetUseOverseasMap(boolean useOverseasMap);

    private native void nativeSetUserUrlParameters(String nativeUum);

    private native void nativeSetWidgetImage(int type, Bitmap bitmap);

    private native void nativeSetZoomMode(int modeValue);
}
