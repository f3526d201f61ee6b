/*
 * Shows the walking and driving routes from the user's current position to a target point taken
 * from the launching intent, and lets the user hand navigation off to an installed external map
 * app. Startup shows a loading state, then requestLocation asks for location permission if neither
 * fine nor coarse is granted, and otherwise locates through PoiManager. The located position feeds
 * planRoute, which runs a walking search and, only if that succeeds, a driving search on the same
 * RouteSearch. Both results and their first paths are cached in fields, so the route selector can
 * redraw either route without searching again. Any failure along this chain switches the status
 * layout to its error view.
 */
package com.meituan.retail.c.android.trade.order.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioGroup;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.c.android.permissions.PermissionRequest;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiError;
import com.meituan.retail.c.android.poi.model.CityLocation;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.retail.client.android.utils.LocationSettingsUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;

import java.net.URISyntaxException;

/**
 * Keeps the target coordinates and cached route results as shared state between the location
 * callback, the route-search listener, the route selector and the external navigation handlers.
 */
public class MapNegativeActivity extends BaseActivity {

  public static ChangeQuickRedirect changeQuickRedirect;
  private StatusFrameLayout statusFrameLayout;
  private MapNegativeView mapNegativeView;
  private View chooseDialog;

  /**
   * Filled once in initTargetFromIntent; when the extras are absent they stay at 0.0 and routes
   * are planned to that point.
   */
  private double targetLatitude;
  private double targetLongitude;
  private String targetAddress = null;

  /**
   * First path of each search result; walkPath is always set before the drive search starts, which
   * onDriveRouteSearched relies on.
   */
  private DrivePath drivePath;
  private WalkPath walkPath;
  /**
   * Stay null until the matching search succeeds, and showWalkRoute and showDriveRoute draw
   * nothing while they are null.
   */
  private DriveRouteResult driveRouteResult = null;
  private WalkRouteResult walkRouteResult = null;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.trade_activity_map_negative);
    // The target must be read before location starts, because planRoute builds the destination
    // point from these fields.
    initTargetFromIntent();
    initViews(savedInstanceState);
    statusFrameLayout.showLoadingOnly();
    requestLocation();
  }

  private void initTargetFromIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      targetLatitude = IntentExtras.getExtra(intent, "target_latitude", 0D);
      targetLongitude = IntentExtras.getExtra(intent, "target_longitude", 0D);
      targetAddress = IntentExtras.getStringExtra(intent, "target_address");
    }
  }

  private void initViews(Bundle savedInstanceState) {
    statusFrameLayout = (StatusFrameLayout) findViewById(R.id.map_sfl_content);
    StatusLayoutConfig layoutConfig = StatusLayoutConfig.create(this)
        .setContentLayout(R.layout.trade_view_map_negative)
        .setLoadingLayout(R.layout.view_loading)
        .setEmptyLayout(R.layout.trade_view_status_empty)
        .setNetErrorLayout(R.layout.include_net_request_failed)
        .setRetryButtonId(R.id.btn_net_request_retry)
        .setRetryListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onRetryClicked(v);
          }
        })
        .build();
    statusFrameLayout.setStatusLayoutConfig(layoutConfig);

    mapNegativeView = (MapNegativeView) findViewById(R.id.map_negative_view);
    // Passes the saved bundle to the map view so it can restore its own state after the activity
    // is recreated.
    mapNegativeView.restoreState(savedInstanceState);
    mapNegativeView.setSelectorCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        onSelectorChanged(radioGroup, i);
      }
    });
    findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackClicked(v);
      }
    });
    mapNegativeView.setOnNegativeClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onNavigateClicked(v);
      }
    });
    mapNegativeView.setOnRefreshListener(v -> onRefreshClicked(v));
  }

  private void onRetryClicked(View v) {
    statusFrameLayout.showLoadingOnly();
    requestLocation();
  }

  /**
   * Old routes are cleared first so only one route is on the map; an id other than walk or car
   * leaves the map empty.
   */
  private void onSelectorChanged(RadioGroup radioGroup, int id) {
    mapNegativeView.clearRoutes();
    if (id == R.id.map_selector_walk) {
      showWalkRoute();
    } else if (id == R.id.map_selector_car) {
      showDriveRoute();
    }
  }

  private void onBackClicked(View v) {
    finish();
  }

  private void onNavigateClicked(View v) {
    showMapChooser();
  }

  private void onRefreshClicked(View v) {
    statusFrameLayout.showLoading();
    requestLocation();
  }

  /**
   * Without permission, the location lookup is deferred to the permission callback; with
   * permission, locating starts at once.
   */
  private void requestLocation() {
    if (!hasLocationPermission(this)) {
      // 没有权限，去获取
      new PermissionRequest(this)
          .permissions(Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION)
          .callback(hasPermission -> onLocationResult(hasPermission));
      // Returning here avoids a second locate call, since onLocationResult starts locating once
      // permission is granted.
      return;
    }
    PoiManager.getInstance().locate().addListener(poiCallback);
  }

  /**
   * If the user grants permission the loading state is shown again and locating starts; if the
   * user refuses, the error view stays up and a toast explains why.
   */
  private void onLocationResult(Boolean hasPermission) {
    if (hasPermission) {
      // 获取权限，开始定位
      statusFrameLayout.showLoadingOnly();
      PoiManager.getInstance().locate().addListener(poiCallback);
    } else {
      // 没有取得权限
      statusFrameLayout.showResponseError(null);
      ToastUtils2.show(getString(R.string.trade_map_negative_error));
    }
  }

  /**
   * A single listener instance is attached to every locate call, so retry, refresh and permission
   * grants all end in planRoute or the error view.
   */
  private Poi.PoiListener poiCallback = new Poi.PoiListener() {
    @Override
    public void onSuccess(@NonNull Object o) {
      // The success payload is cast to CityLocation, so any other payload type would throw here.
      onLocated((CityLocation) o);
    }

    @Override
    public void onError(@NonNull PoiError error) {
      ToastUtils2.show(error.message);
      statusFrameLayout.showResponseError(error);
    }

    public void onLocated(@NonNull CityLocation location) {
      // 定位成功
      planRoute(location.getLatitude(), location.getLongitude());
    }
  };

  /**
   * The searches run one after another: the walk query below starts first, and its success
   * callback issues the drive query, so both durations are known when the route info is shown.
   */
  private void planRoute(double latitude, double longitude) {
    // 用户位置
    LatLonPoint fromLatLonPoint = new LatLonPoint(latitude, longitude);
    // 目标位置
    LatLonPoint toLatLonPoint = new LatLonPoint(targetLatitude, targetLongitude);

    // 启动路线规划
    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromLatLonPoint, toLatLonPoint);
    // The same RouteSearch instance and listener handle both queries, so the drive result comes
    // back to the listener below.
    final RouteSearch search = new RouteSearch(this);
    search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
      @Override
      public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        // 不用实现
      }

      @Override
      public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS && driveRouteResult != null
            && !CollectionUtils.isEmpty(driveRouteResult.getPaths())) {
          drivePath = driveRouteResult.getPaths().get(0);
          MapNegativeActivity.this.driveRouteResult = driveRouteResult;
          // Durations are divided by 60 with integer division before display, for example a
          // duration of 125 becomes 2.
          mapNegativeView.showRouteInfo(walkPath.getDuration() / 60, drivePath.getDuration() / 60,
              targetAddress);
          // The near tip uses the truncated walking value: 659 / 60 = 10 counts as near, while 660
          // / 60 = 11 does not.
          boolean near = (walkPath.getDuration() / 60) <= 10;
          mapNegativeView.showNearTip(near);
          // The content view is shown only after both searches succeed; a walk failure never
          // reaches this point.
          statusFrameLayout.showContent();
        } else {
          statusFrameLayout.showResponseError(null);
        }
      }

      @Override
      public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        if (i == AMapException.CODE_AMAP_SUCCESS && walkRouteResult != null
            && !CollectionUtils.isEmpty(walkRouteResult.getPaths())) {
          // Only the first path of the result is kept and drawn.
          walkPath = walkRouteResult.getPaths().get(0);
          MapNegativeActivity.this.walkRouteResult = walkRouteResult;
          // 继续规划驾车路线
          RouteSearch.DriveRouteQuery driveQuery =
              new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null,
                  "");
          // The drive search reuses the same fromAndTo pair, so both routes share the start and
          // end points.
          search.calculateDriveRouteAsyn(driveQuery);
        } else {
          statusFrameLayout.showResponseError(null);
        }
      }

      @Override
      public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        // 不用实现
      }
    });
    RouteSearch.WalkRouteQuery walkQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
    // Starts the chain; the listener set above receives the result asynchronously.
    search.calculateWalkRouteAsyn(walkQuery);
  }

  /**
   * Does nothing until the walk search has succeeded, so choosing a route before the results
   * arrive leaves the map cleared.
   */
  private void showWalkRoute() {
    if (walkRouteResult == null) {
      return;
    }
    mapNegativeView.drawRoute(walkRouteResult.getStartPos(), walkRouteResult.getTargetPos(),
        walkPath);
  }

  private void showDriveRoute() {
    if (driveRouteResult == null) {
      return;
    }
    mapNegativeView.drawRoute(driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(),
        drivePath);
  }

  /**
   * Needs location permission and at least one of the two checked map apps installed; otherwise a
   * toast is shown and no chooser appears.
   */
  private void showMapChooser() {
    if (!hasLocationPermission(this)) {
      ToastUtils2.show(getString(R.string.trade_map_negative_error));
      return;
    }

    if (!AppInfoUtils.isAppInstalled(this, "com.baidu.BaiduMap")
        && !AppInfoUtils.isAppInstalled(this, "com.autonavi.minimap")) {
      ToastUtils2.show(R.string.trade_map_negative_no_app);
      return;
    }

    // findViewById finds the stub only before its first inflate, because inflating replaces the
    // stub in the layout; later calls fall through and reuse the inflated chooseDialog.
    ViewStub chooseViewStub = (ViewStub) findViewById(R.id.map_negative_choose_dialog_stub);
    if (chooseViewStub != null) {
      chooseDialog = chooseViewStub.inflate();
      // Each entry is visible and clickable only when its app is installed, so the chooser never
      // offers an app that is missing.
      if (AppInfoUtils.isAppInstalled(this, "com.baidu.BaiduMap")) {
        chooseDialog.findViewById(R.id.baidu_map_entrance).setVisibility(View.VISIBLE);
        chooseDialog.findViewById(R.id.baidu_map_entrance)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                onBaiduNavClicked(v);
              }
            });
      } else {
        chooseDialog.findViewById(R.id.baidu_map_entrance).setVisibility(View.GONE);
      }

      if (AppInfoUtils.isAppInstalled(this, "com.autonavi.minimap")) {
        chooseDialog.findViewById(R.id.gaode_map_entrance).setVisibility(View.VISIBLE);
        chooseDialog.findViewById(R.id.gaode_map_entrance)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                onGaodeNavClicked(v);
              }
            });
      } else {
        chooseDialog.findViewById(R.id.gaode_map_entrance).setVisibility(View.GONE);
      }

      // Tapping the chooser's root view hides it; entry clicks start navigation without hiding it.
      chooseDialog.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideMapChooser(v);
        }
      });
    } else if (chooseDialog != null) {
      // Reshows the chooser inflated earlier, keeping the entry visibility set on first inflate.
      chooseDialog.setVisibility(View.VISIBLE);
    }
  }

  private void onBaiduNavClicked(View v) {
    navigateByBaidu(targetLatitude, targetLongitude);
  }

  private void onGaodeNavClicked(View v) {
    navigateByGaode(targetLatitude, targetLongitude);
  }

  private void hideMapChooser(View v) {
    // chooseDialog is non-null here, because this listener is attached only right after the stub
    // is inflated.
    chooseDialog.setVisibility(View.GONE);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Lifecycle calls are forwarded to the map view, with a null guard in case the view was never
    // found.
    if (mapNegativeView != null) {
      mapNegativeView.onResume();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mapNegativeView != null) {
      mapNegativeView.onDestroy();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mapNegativeView != null) {
      mapNegativeView.onSaveState(outState);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mapNegativeView != null) {
      mapNegativeView.onPause();
    }
  }

  /**
   * Either permission alone is enough, so coarse-only access still allows locating and the
   * chooser.
   */
  public static boolean hasLocationPermission(Context context) {
    boolean hasFineLocation =
        LocationSettingsUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    boolean hasCoarseLocation =
        LocationSettingsUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    return hasFineLocation || hasCoarseLocation;
  }

  public void navigateByGaode(double latitude, double longitude) {
    try {
      // Builds the navigation URI by string concatenation, with the coordinates in default double
      // formatting and the app name as the source; no coordinates of the user are passed.
      startActivity(Intent.getIntent("androidamap://navi?"
          + "sourceApplication="
          + getResources().getString(R.string.app_name)
          + "&poiname=我的目的地&lat="
          + latitude
          + "&lon="
          + longitude
          + "&dev=0"));
    } catch (URISyntaxException e) {
      // A malformed URI is only logged, so the tap does nothing visible.
      e.printStackTrace();
    }
  }

  public void navigateByBaidu(double latitude, double longitude) {
    try {
      // Builds an intent URI for driving directions to the target, with the package named inside
      // the URI so that app handles it; the region parameter is left empty.
      startActivity(Intent.getIntent("intent://map/direction?"
          + "destination=latlng:"
          + latitude
          + ","
          + longitude
          + "|name:我的目的地"
          + "&mode=driving"
          + "&region="
          + "&src="
          + getResources().getString(R.string.app_name)
          + "#Intent;"
          + "scheme=bdapp;package=com.baidu.BaiduMap;end"));
    } catch (URISyntaxException e) {
      // A malformed URI is only logged, so the tap does nothing visible.
      e.printStackTrace();
    }
  }
}
