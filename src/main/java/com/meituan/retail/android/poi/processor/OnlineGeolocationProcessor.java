/*
 * Gets one device location and turns it into an address. load() starts an MtLocation loader and
 * posts a timeout message. onLoadComplete waits until a fix is valid, then stops the loader and
 * asks IPoiService for the location detail, which GeoDetailCallback handles. A status-20 result,
 * whether from the SDK or from the timeout, stops the loader and reports an error instead. The
 * loader, the pending geocoding subscription and the callback are shared fields that stopLoader
 * and stop() clear. load() must run before any result can reach a callback.
 */
package com.meituan.retail.android.poi.processor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.core.android.poi.base.PoiResult;
import com.meituan.retail.core.android.poi.location.LocationCache;
import com.meituan.retail.core.android.poi.location.LocationHelper;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.core.android.poi.network.IPoiService;
import com.meituan.retail.core.android.poi.network.PoiLocator;
import com.meituan.retail.core.android.poi.network.PoiNetworkCallbacks;
import com.meituan.retail.common.android.utils.LocationUtils2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@LogComponent(clazz = "OnlineGeolocationProcessor", module = "scn_poi_store")
public final class OnlineGeolocationProcessor extends BaseGeoProcessor<RetailLocation> implements Loader.OnLoadCompleteListener<MtLocation> {
  public static ChangeQuickRedirect changeQuickRedirect;

  public Logger2 logger;

  /**
   * Created lazily by load(), and set back to null by stopLoader once a started loader is stopped.
   */
  public Loader<MtLocation> locationLoader;

  public PoiLocator poiLocator;

  /**
   * Kept so that stop() can cancel a geocoding request still in flight.
   */
  public Subscription geoSubscription;

  public PoiLoader.Callback2<RetailLocation> callback;

  public Handler handler;

  public OnlineGeolocationProcessor(@NonNull PoiLocator poiLocator, NetworkCallback networkCallback) {
    super(networkCallback);
    Object[] objArr = {poiLocator, networkCallback};
    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5985968)) {
      PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5985968);
      return;
    }
    // Bound to the main looper, so the timeout runs on the main thread.
    this.handler = new Handler(Looper.getMainLooper()) {
      // Timeout: report a failed location (status 20) when the SDK has not answered in time.
      @Override
      public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message != null && message.what == 1) {
          // Status 20 is the case onLoadComplete treats as a final failure, so a timeout goes down
          // the error path.
          MtLocation mtLocation = new MtLocation("MT");
          mtLocation.setStatusCode(20);
          OnlineGeolocationProcessor.this.onLoadComplete(OnlineGeolocationProcessor.this.locationLoader, mtLocation);
        }
      }
    };
    this.logger = Logger2.LoggerFactory.getLogger(OnlineGeolocationProcessor.class);
    this.poiLocator = poiLocator;
    this.geoSubscription = null;
    this.callback = null;
  }

  @Override
  public final void load(@NonNull PoiLoader.Callback2<RetailLocation> callback) {
    Object[] objArr = {callback};
    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15287971)) {
      PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15287971);
      return;
    }
    this.logger.info("#start");
    long startTime = Poi.TIMEOUT_MILLIS;
    EasyMonitor.startTiming("command_locate", startTime);
    EasyMonitor.startTiming("command_locate_sdk", startTime);
    this.callback = callback;
    // The default timeout is 10000 ms, the same value passed when the loader is created.
    long delay = 10000;
    if (this.locationLoader == null) {
      // The loader is reused on later loads unless stopLoader has dropped it.
      this.locationLoader = this.poiLocator.createLocationLoader(10000);
    }
    if (!LocationUtils2.checkLocationServiceStatus(AppInitManager.getAppContext())) {
      // With location services off, the timeout is shortened: 0 ms from API 27 on, so the failure
      // is reported at once, and 2000 ms on older versions.
      delay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ? 0 : 2000;
      this.logger.info("Location Service has not start");
    }
    // If no loader could be created, the timeout message is posted with no delay, so the failure
    // arrives through onLoadComplete with a null loader.
    if (this.locationLoader == null) {
      this.handler.sendMessageDelayed(Message.obtain(this.handler, 1), 0);
      return;
    }
    // toMillis on a millisecond value returns it unchanged, so 10000 stays 10000.
    this.handler.sendMessageDelayed(Message.obtain(this.handler, 1), TimeUnit.MILLISECONDS.toMillis(delay));
    this.locationLoader.registerListener(0, this);
    this.locationLoader.startLoading();
  }

  @Override
  public final void onLoadComplete(Loader<MtLocation> loader, MtLocation mtLocation) {
    Object[] objArr = {loader, mtLocation};
    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16060477)) {
      PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16060477);
      return;
    }
    this.logger.info("#onLoadComplete, Location_SDK call back.");
    // A null result is ignored: the loader keeps running, and the timeout still ends the attempt.
    if (mtLocation == null) {
      this.logger.info("#continue, location is null");
      return;
    }
    if (AppInitManager.getInstance().isLoggedIn() && AppInitManager.isRetail()) {
      // For a logged-in retail user, the location may be replaced by LocationHelper's mock
      // location.
      mtLocation = LocationHelper.applyMockLocation(mtLocation);
    }
    if (LocationHelper.isLocationValid(mtLocation)) {
      // Stopping first removes the pending timeout, so it cannot report an error after a valid
      // fix.
      stopLoader();
      RetailLocation retailLocation = new RetailLocation(mtLocation);
      Object[] objArr2 = {retailLocation};
      ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
      // Each PatchProxy check here can end the method after the loader has already been stopped.
      if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 9440732)) {
        PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 9440732);
        return;
      }
      EasyMonitor.finishTiming("command_locate_sdk", 0, "");
      Logger2 logger2 = this.logger;
      logger2.info("#onLocationSuccess, location=[" + retailLocation.getLatitude() + "," + retailLocation.getLongitude() + "]");
      Object[] objArr3 = {retailLocation};
      ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
      if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 7851172)) {
        PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 7851172);
        return;
      }
      this.logger.info("#getGeoDetail");
      // The reply is observed on the main thread, and the subscription is stored so that stop()
      // can cancel it.
      this.geoSubscription = ((IPoiService) this.client.createService()).getLocationDetail(retailLocation.getLatitude(), retailLocation.getLongitude()).observeOn(AndroidSchedulers.mainThread()).subscribe(new GeoDetailCallback(this, retailLocation));
    } else if (mtLocation.getStatusCode() == 20) {
      stopLoader();
      onLocationError(mtLocation);
    } else {
      // Any other status leaves the loader running to wait for the next result.
      Logger2 logger22 = this.logger;
      logger22.info("#continue, location status is " + mtLocation.getStatusCode());
    }
  }

  /**
   * Detaches, stops and nulls the loader only when it has started. Pending handler messages, the
   * timeout among them, are removed in every case.
   */
  public final void stopLoader() {
    Object[] objArr = new Object[0];
    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8320461)) {
      PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8320461);
      return;
    }
    Loader<MtLocation> loader = this.locationLoader;
    if (loader != null && loader.isStarted()) {
      this.locationLoader.unregisterListener(this);
      this.locationLoader.stopLoading();
      this.locationLoader = null;
    }
    this.handler.removeCallbacksAndMessages(null);
  }

  private void onLocationError(MtLocation mtLocation) {
    Object[] objArr = {mtLocation};
    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12087035)) {
      PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12087035);
      return;
    }
    EasyMonitor.finishTiming("command_locate", -5000, "定位失败");
    int statusCode = mtLocation.getStatusCode();
    String message = "定位失败(" + statusCode + ")";
    // For status 20 the message reads 定位失败(20), and the SDK timing below ends with code 20 - 5000
    // = -4980.
    PoiResult poiResult = new PoiResult(-5, message);
    Logger2 logger2 = this.logger;
    logger2.info("#onError is location statusCode=" + statusCode);
    EasyMonitor.finishTiming("command_locate_sdk", statusCode - 5000, "定位失败");
    // The cached location is cleared, so no stale location outlives a failed attempt.
    LocationCache.getInstance().setLocation(null);
    PoiLoader.Callback2<RetailLocation> currentCallback = this.callback;
    // The callback is null after stop(), and in that case the error is not delivered.
    if (currentCallback != null) {
      ((PoiNetworkCallbacks.ProcessorCallback) currentCallback).onError(this, poiResult);
    }
  }

  @Override
  public final void stop() {
    Object[] objArr = new Object[0];
    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8097851)) {
      PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8097851);
      return;
    }
    this.logger.info("#stop");
    // stopLoader also removes a timeout that has not fired yet.
    stopLoader();
    if (this.geoSubscription != null) {
      this.geoSubscription.unsubscribe();
      this.geoSubscription = null;
    }
    // With the callback cleared, geocoding and SDK errors that arrive after this point notify no
    // one.
    this.callback = null;
    // sendCommand is called for both timing names started in load().
    EasyMonitor.sendCommand("command_locate");
    EasyMonitor.sendCommand("command_locate_sdk");
  }
}
