/*
 * Property bean for the MSIMap component: MscNativeMapDelegate names it as its property type but
 * works on the raw JsonObject, so these fields list the JSON keys it accepts. Keys prefixed with
 * _mt carry the same settings as their plain counterparts. The delegate's remap table renames them
 * to the plain names where it has an entry; the rest keep their prefix.
 */
package com.meituan.msi.lib.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class MapParam {

    public String mapKey;

    public String biz;

    public String engineMode;

    public String subkey;

    public String vendor;

    public String mapStyle;

    public double centerLatitude;

    public double centerLongitude;

    /**
     * Renamed to centerLatitude before the map is built. A newly built map then has its center
     * checked with MapParamUtils.isValidCenter; a preloaded map skips the check.
     */
    public double latitude;

    /**
     * Renamed to centerLongitude in the same way as latitude.
     */
    public double longitude;

    public String zoomMode;

    public float scale;

    public float minScale;

    public float maxScale;

    public float rotate;

    public float skew;

    public boolean showScale;

    public boolean showLocation;

    public String logoScaleDisplayMode;

    public boolean showCompass;

    public boolean showAccuracy;

    public boolean showBlockedRoad;

    public int logoPosition;

    public int coordinateType;

    public JsonObject offset;

    public JsonObject scaleOffset;

    public int scaleOffsetX;

    public int scaleOffsetY;

    // 地图拖动手势
    public boolean enableScroll;

    // 地图旋转手势
    public boolean enableRotate;

    // 地图俯视手势
    public boolean enableOverlooking;

    // 地图缩放手势
    public boolean enableZoom;

    // 开放是否开启3d地图
    public boolean enable3D;

    // 是否响应地图的点击事件
    public boolean enableMapTouch;

    // 地图信息上报手势
    public boolean enableReportLocation;
    
    // 点覆盖物是否展示点击折叠态
    public boolean enableLocationPress;

    public boolean enableTraffic;

    public boolean enableScaleByMapCenter;

    public boolean enableIndoor;

    public boolean enableIndoorLevelPick;

    public int indoorFloor;

    public double indoorZoomLevel;

    public JsonObject indoorQueryBox;

    public boolean enableHandDraw;

    public JsonObject trafficStyle;

    public JsonObject locationStyle;

    public JsonObject screenLocationPoints;

    public JsonArray polygons;

    public JsonArray circles;

    /**
     * Renamed to lines, which the delegate applies through MsiMapView.addMapPolyline rather than
     * as a plain property.
     */
    public JsonArray polyline;

    /**
     * Applied through MsiMapView.addMarkers, after clear is set to true on the same object.
     */
    public JsonArray markers;

    public JsonArray controls;

    public JsonArray heatOverlay;

    public int layerStyle;

    public int[] padding;

    /**
     * Moved to the key points before MsiMapView.includeMapPoints receives the object.
     */
    public JsonArray includePoints;

    /*同层才现: 基本参数*/
    public JsonObject _mt;
    public String _mtBiz;
    public String _mtMapKey;
    /**
     * _mtCoordinateType, _mtOffset, _mtScaleOffset, _mtLayerStyle, _mtMinScale and _mtMaxScale
     * have no remap entry, so they reach the map under their prefixed names.
     */
    public int _mtCoordinateType;
    public JsonObject _mtOffset;
    public int _mtLogoPosition;
    public JsonObject _mtScaleOffset;
    public int _mtScaleOffsetX;
    public int _mtScaleOffsetY;
    public String _mtEngineMode;
    /*同层才现: 地图底图*/
    public int _mtLayerStyle;
    public String _mtMapStyle;
    public JsonObject _mtTrafficStyle;
    /*同层才现: 地图视野*/
    public String _mtZoomMode;
    public float _mtMinScale;
    public float _mtMaxScale;
    public boolean _mtEnableScaleByMapCenter;
    /*同层才现: 地图室内地图*/
    public boolean _mtEnableIndoor;
    public boolean _mtEnableIndoorLevelPick;
    public int _mtIndoorFloor;
    public double _mtIndoorZoomLevel;
    public JsonObject _mtIndoorQueryBox;
    /*同层才现: 地图工具*/
    public boolean _mtShowScale;
    public boolean _mtShowAccuracy;
    public boolean _mtShowBlockedRoad;
    /*同层才现: 配置项*/
    public boolean _mtEnableReportLocation;
    public boolean _mtEnableLocationPress;
    /*同层才现: 覆盖物*/
    public JsonArray _mtHeatOverlay;
    public JsonObject _mtLocationStyle;
    /*同层才现: 自由绘制*/
    public boolean _mtEnableHandDraw;
    /*同层才现: 坐标相关*/
    public JsonObject _mtScreenLocationPoints;

    /** 是否拦截后续地图的手势事件 */
    public boolean _mtAllowIntercept;
    /**
     * Target of _mtAllowIntercept in the remap table. When both keys are sent, the renamed
     * _mtAllowIntercept value replaces this one.
     */
    public boolean allowIntercept;

    public boolean mtEnableSameLayerAndroid;
    public boolean mtEnableSameLayer;

}
