/*
 * Shows a map under a fixed center pin and reports the coordinates under that pin after the user
 * moves the map. initMap gets the map from the inner MapView, retrying when it is null, and
 * registers this view as the camera listener. Setup that needs the loaded map (style, location
 * marker, center proportion, starting camera) runs in the map-loaded callback. While the camera
 * moves, onCameraChange lifts the pin and enlarges its shadow; onCameraChangeFinish restores them
 * and passes the rounded center to the MapLocateListener. The host must forward its lifecycle
 * through createMap, startMap, resumeMap, pauseMap, stopMap and destroyMap.
 */
package com.sankuai.waimai.addrsdk.style2.block.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.waimai.addrsdk.log.AddrLogger;
import com.sankuai.waimai.addrsdk.utils.CoordinateUtils;
import com.sankuai.waimai.addrsdk.utils.DensityUtils2;

import java.util.List;

/**
 * 准确使用方式：
 * {@link AddressMapSimpleView#initMap(Context, LatLng, int, int, int)}
 * 生命周期调用
 * {@link #createMap(Bundle)}
 * {@link #startMap()}
 * {@link #resumeMap()}
 * {@link #pauseMap()}
 * {@link #stopMap()}
 * {@link #destroyMap()}
 */
public class AddressMapSimpleView extends FrameLayout implements View.OnClickListener, MTMap.OnCameraChangeListener {
    private MapView mapView;
    /**
     * Null until initMap succeeds. setMarkerClickListener, addScaledMarker and setCameraCenter
     * dereference it without a check, so they need a successful initMap first.
     */
    private MTMap map;
    private UiSettings uiSettings;

    /**
     * Stays over the map center and marks the point that gets reported; it is lifted 30 px while
     * the camera moves.
     */
    private ImageView pinImage;

    private ImageView shadowImage;
    private ImageView relocationImage;

    //不可点击的遮罩view，setEnable(false)时显示
    public View unclickableShadow;
    private TextView bubbleView;
    private LinearLayout locationContainer;

    /**
     * In pixels, converted in initView: resting shadow 4x2 dp, expanded shadow 16x8 dp.
     */
    private int shadowWidth;
    private int shadowHeight;
    private int expandedWidth;
    private int expandedHeight;
    /**
     * Makes the shadow resize and pin lift run once per gesture rather than on every camera tick;
     * onCameraChangeFinish clears it.
     */
    private boolean shadowExpanded = false;
    /**
     * When false, onCameraChangeFinish only clears shadowExpanded and reports nothing.
     */
    private boolean finishCallbackEnabled = true;
    //为true时忽略下一次CameraChange事件
    private boolean ignoreCameraChange = true;
    /**
     * Stays false until the first finish event; that first finish only restores the pin and shadow
     * and does not report a point.
     */
    private boolean firstCameraChangeFlag = false;

    /**
     * Target of the relocation button. currentPoint holds the last reported center and is where
     * refreshCenter moves the camera.
     */
    private LatLng initialPoint;
    private LatLng currentPoint;
    private Context context;
    /**
     * Last recorded zoom; logZoomChange compares the new zoom against it before it is overwritten.
     */
    private float zoomLevel;
    private int bottomOffset;
    /**
     * Set to bottom - rectTop in initMap; onMapLoaded passes mapOffsetY - bottomOffset as the Y
     * center proportion. For example, 800 - 200 = 600, then 600 - 100 = 500.
     */
    private int mapOffsetY;
    private int screenWidth;
    private MapLocateListener mapListener;
    private MapLoadListener mapLoadListener;
    private boolean isCabinetScene = false;

    /**
     * Extra attempts initMap makes when getMap returns null. Starting from 3, four calls are made
     * in total before giving up. The counter is never reset, so later initMap calls share what
     * remains.
     */
    private int mapLoadRetries = 3;


    public interface MarkerClickListener {
        void onMarkerClick(Marker marker);
    }


    public interface MapLoadListener {
    }


    public AddressMapSimpleView(Context context) {
        super(context);
        initView(context);
    }

    public AddressMapSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextView getBubbleView() {
        return bubbleView;
    }

    public boolean getFirstCameraChangeFlag() {
        return firstCameraChangeFlag;
    }

    public LinearLayout getLocationContainer() {
        return locationContainer;
    }

    public ImageView getPoiLocationShadow() {
        return shadowImage;
    }


    public View getPoiLocationView() {
        return pinImage;
    }


    /**
     * Replaces the map's marker click listener and forwards clicks to listener. A null listener
     * makes clicks do nothing here.
     */
    public void setMarkerClickListener(final MarkerClickListener listener) {
        map.setOnMarkerClickListener(new MTMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (listener != null) {
                    listener.onMarkerClick(marker);
                }

                return false;
            }
        });
    }

    public void setBottomMargin(int bottomMargin){
        setLocationContainerMarginBottom(bottomMargin);
    }

    /**
     * The parameter means hidden: passing true removes the bubble (GONE).
     */
    public void setBubbleVisible(boolean hidden){
        bubbleView.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * Passing false shows the overlay that blocks touches to the map.
     */
    public void setEnable(boolean enable){
        unclickableShadow.setVisibility(enable ? GONE : VISIBLE);
    }

    public void setIMapListener(MapLocateListener mapListener) {
        this.mapListener = mapListener;
    }

    public void setIsCabinetScene(boolean isCabinetScene) {
        this.isCabinetScene = isCabinetScene;
    }

    public void setOnMapLoadListener(MapLoadListener listener) {
        mapLoadListener = listener;
    }

    /**
     * Inflates the layout into this view, converts the shadow sizes, and configures the MapView.
     * The MapView gets map type 3 here; onMapLoaded later switches it to type 1 after applying the
     * custom style.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.waimai_addrsdk_map_address_simple_layout, this);
        this.context = context;
        shadowWidth = DensityUtils2.dp2px(context, 4.0F);
        shadowHeight = DensityUtils2.dp2px(this.context, 2.0F);
        expandedWidth = DensityUtils2.dp2px(this.context, 16.0F);
        expandedHeight = DensityUtils2.dp2px(this.context, 8.0F);
        mapView = view.findViewById(R.id.waimai_addrsdk_map_mapview);
        MapViewOptions options = new MapViewOptions();
        options.setZoomMode(ZoomMode.TENCENT);
        mapView.setMapViewOptions(options);
        mapView.setMapType(3);
        shadowImage = view.findViewById(R.id.waimai_addrsdk_maplocation_shadow);
        relocationImage = view.findViewById(R.id.waimai_addrsdk_map_relocation_img);
        pinImage = view.findViewById(R.id.waimai_addrsdk_maplocation_img);
        bubbleView = view.findViewById(R.id.waimai_addrsdk_maplocation_poi);
        locationContainer = view.findViewById(R.id.waimai_addrsdk_maplocation_container);
        unclickableShadow = view.findViewById(R.id.unclickable_shadow);
        // The relocation button is the only view routed to onClick.
        relocationImage.setOnClickListener(this);
    }

    public void stopMap() {
        if (mapView != null) {
            mapView.onStop();
        }
    }

    /**
     * Re-arms both guards: the next camera change is skipped and the next finish event only resets
     * the visuals.
     */
    public void resetCameraFlags() {
        ignoreCameraChange = true;
        firstCameraChangeFlag = false;
    }

    /**
     * Updates the stored points without moving the camera; relocation and refreshCenter use them
     * later.
     */
    public void setInitialPoint(LatLng latlng) {
        currentPoint = latlng;
        initialPoint = latlng;
    }

    /**
     * top is passed as the X center proportion. The camera moves to currentPoint at the current
     * zoom. map.clear removes every marker, including those from addScaledMarker, before the
     * location marker is redrawn.
     */
    public void refreshCenter(float top, float mapOffsetY) {
        if (map != null) {
            setCameraCenter(top, mapOffsetY);
            map.moveCamera(CameraUpdateFactory.newLatLng(currentPoint));

            map.clear();
            addLocationMarker(currentPoint);
        }
    }

    /**
     * The bottom margin is applied even when the button is hidden. The layout params must be
     * MarginLayoutParams.
     */
    public void setRelocationButton(boolean isShow, int bottomHeight) {
        if (isShow) {
            relocationImage.setVisibility(VISIBLE);
        } else {
            relocationImage.setVisibility(GONE);
        }
        MarginLayoutParams param = (MarginLayoutParams) relocationImage.getLayoutParams();
        param.bottomMargin = bottomHeight;
        relocationImage.setLayoutParams(param);
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        //首次使用异步获取定位，首次地图加载需忽略
        if (ignoreCameraChange) {
            ignoreCameraChange = false;
            return;
        }
        // In the cabinet scene, camera movement leaves the pin, shadow and bubble untouched.
        if (isCabinetScene) {
            return;
        }
        shadowImage.setVisibility(VISIBLE);
        // Only the first change of a gesture enlarges the shadow, lifts the pin and hides the
        // bubble.
        if (!shadowExpanded) {
            shadowExpanded = true;
            ViewGroup.LayoutParams layoutParams = shadowImage.getLayoutParams();
            layoutParams.height = expandedHeight;
            layoutParams.width = expandedWidth;
            shadowImage.setLayoutParams(layoutParams);
            pinImage.setTranslationY(-30.0f);
            bubbleView.setVisibility(GONE);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Cleared before the finishCallbackEnabled check, so the next gesture can expand the
        // shadow again.
        shadowExpanded = false;
        if (!finishCallbackEnabled) {
            return;
        }
        // The first finish event after the flags are armed, usually from the initial moveCamera,
        // skips reporting and takes the else branch.
        if (firstCameraChangeFlag) {
            // The target coordinates go through CoordinateUtils.round with precision 6, and the
            // results are both stored in currentPoint and reported.
            double latitude = CoordinateUtils.round(cameraPosition.target.latitude, 6);
            double longitude = CoordinateUtils.round(cameraPosition.target.longitude, 6);
            pinImage.setTranslationY(0.0f);
            ViewGroup.LayoutParams layoutParams = shadowImage.getLayoutParams();
            layoutParams.height = shadowHeight;
            layoutParams.width = shadowWidth;
            shadowImage.setLayoutParams(layoutParams);
            currentPoint = new LatLng(latitude, longitude);
            if (mapListener != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("地图回调地址=");
                sb.append(latitude);
                sb.append("；纬度=");
                sb.append(longitude);
                mapListener.onLocate(latitude, longitude);
            }
            // The order matters: zoomLevel must still hold the previous value when logZoomChange
            // compares it.
            logZoomChange(map.getZoomLevel(), true);
            zoomLevel = map.getZoomLevel();
        } else {
            firstCameraChangeFlag = true;
            pinImage.setTranslationY(0.0f);
            ViewGroup.LayoutParams layoutParams = shadowImage.getLayoutParams();
            layoutParams.height = shadowHeight;
            layoutParams.width = shadowWidth;
            shadowImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * For example, old 16.5 and new 17 logs zoom-in; equal values with moved logs a map move; new
     * 16 logs zoom-out.
     */
    private void logZoomChange(float newZoomLevel, boolean moved) {
        float oldZoomLevel = zoomLevel;
        if (newZoomLevel > oldZoomLevel) {
            AddrLogger.logZoomIn();
        } else if (newZoomLevel == oldZoomLevel && moved) {
            AddrLogger.logMapMove();
        } else if (newZoomLevel < oldZoomLevel) {
            AddrLogger.logZoomOut();
        }
    }

    /**
     * Must run after inflation and before map-dependent calls. bottom and rectTop define the
     * vertical offset, and poiNameMarginBottom sets both the bubble container margin and the
     * center offset.
     */
    public void initMap(final Context context, LatLng initialPoint, final int poiNameMarginBottom, int bottom, int rectTop) {
        this.initialPoint = initialPoint;
        currentPoint = initialPoint;
        bottomOffset = poiNameMarginBottom;
        mapOffsetY = bottom - rectTop;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The zoom resets to the default of 16.5 on each call.
        zoomLevel = getDefaultZoomLevel();
        map = mapView.getMap();
        if (map == null) {
            // The retry is an immediate recursive call, not a delayed one. Only the innermost
            // successful call continues past this block.
            if (mapLoadRetries-- > 0) {
                initMap(context, this.initialPoint, poiNameMarginBottom, bottom, rectTop);
            }
            return;
        }
        map.setOnCameraChangeListener(this);
        // Styling, the location marker, the center proportion and the first camera move wait for
        // the map-loaded callback.
        map.setOnMapLoadedListener(new MTMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapView.setCustomMapStylePath(getContext().getString(R.string.wm_order_detail_style));
                map.setMapType(1);
                addLocationMarker(AddressMapSimpleView.this.initialPoint);
                // The X proportion is half the screen width in pixels, for example 1080 / 2.0 =
                // 540.
                setCameraCenter(screenWidth / 2.0f, mapOffsetY - bottomOffset);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(AddressMapSimpleView.this.initialPoint, zoomLevel));
                uiSettings = mapView.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setScaleControlsEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
            }
        });
        // Reached only when a map was obtained; after the retries are exhausted, the margin is
        // left unchanged.
        setLocationContainerMarginBottom(poiNameMarginBottom);
    }

    public void setLocationContainerMarginBottom(int marginBottom) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) locationContainer.getLayoutParams();
        marginLayoutParams.bottomMargin = marginBottom;
        locationContainer.setLayoutParams(marginLayoutParams);
    }

    public void createMap(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void destroyMap() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * The accessibility setting is reapplied on each resume, after the MapView's own onResume.
     */
    public void resumeMap() {
        if (mapView != null) {
            mapView.onResume();
            setAccessibilityIgnore(mapView);
        }
    }

    /**
     * Not part of the documented lifecycle sequence; the host calls it when saving instance state.
     */
    public void saveMapState(Bundle bundle) {
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    public void startMap() {
        if (mapView != null) {
            mapView.onStart();
        }
    }

    /**
     * Thin wrapper; map must be non-null.
     */
    private void setCameraCenter(float proportionX, float proportionY) {
        map.setCameraCenterProportion(proportionX, proportionY);
    }


    @Override
    public void onClick(View v) {
        // Moves back to initialPoint and resets zoom to 16.5.
        if (v.getId() == R.id.waimai_addrsdk_map_relocation_img) {
            if (map != null) {
                zoomLevel = getDefaultZoomLevel();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(initialPoint, zoomLevel));
            }
        }
    }


    /**
     * Decodes pic and scales it by 0.5 for background markers or 0.3 otherwise, so a 200x100 icon
     * becomes 100x50 or 60x30. The marker is centered on latLng. The result is appended to
     * markerList even when addMarker returned null.
     */
    public void addScaledMarker(LatLng latLng, boolean isBackground, int pic, List<Marker> markerList) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), pic);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scale = isBackground ? 0.5f : 0.3f;
        matrix.postScale(scale, scale);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        Marker marker = map.addMarker(
                new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap))
                        .setInfoWindowOffsetY(10)); //偏移量可根据需要进行调整
        if (marker != null) {
            marker.setInfoWindowEnable(false);
        }
        if (markerList != null) {
            markerList.add(marker);
        }
        // Only the unscaled source bitmap is recycled; the scaled copy backs the marker icon.
        bitmap.recycle();
    }

    /**
     * Draws the icon unscaled and keeps no reference to the marker, so only map.clear removes it.
     */
    private void addLocationMarker(LatLng latlng) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.waimai_addrsdk_location_icon);
        Marker marker = map.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latlng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .setInfoWindowOffsetY(10)); //偏移量可根据需要进行调整
        if(marker!=null) {
            marker.setInfoWindowEnable(false);
        }
    }


    /**
     * Shared by initMap and the relocation button.
     */
    private float getDefaultZoomLevel() {
        return 16.5f;
    }

    /**
     * Applies accessibility importance value 4 to the MapView on every resumeMap.
     */
    @SuppressLint("WrongConstant")
    private void setAccessibilityIgnore(View view) {
        view.setImportantForAccessibility(4);
    }
}
