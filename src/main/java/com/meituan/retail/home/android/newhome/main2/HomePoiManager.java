/*
 * Ties the home Activity's lifecycle to POI lookup. onCreate keeps a weak reference to the first
 * Activity and starts a lookup: results go straight to the shared HomeLocationManager, or through
 * PoiSwitchListener when the launch mode is 4. It then re-arms the one-time report and registers
 * for store changes. onDestroy resets PoiManager, clears the report flag and unregisters.
 * onNewIntent starts a fresh lookup for a relaunch that carries the transfer bundle, and
 * onStoreChanged routes each store change by its from value to HomeLocationManager or straight
 * into LocationStore.
 */
package com.meituan.retail.home.android.newhome.main2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.android.mrn.poi.PoiPageOpener;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiCallback;
import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.core.android.poi.location.LocationStore;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public final class HomePoiManager implements Poi.StoreChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sources whose store change is written into LocationStore directly from PoiInfo. It is a
     * fixed-size list built in the constructor; contains(null) returns false, so a null source
     * matches no branch.
     */
    public List<String> fromSources;
    /**
     * Weak, so this manager does not keep a destroyed Activity alive. It is assigned only while
     * null, so the first Activity seen is kept until it is collected.
     */
    public WeakReference<Activity> activityRef;

    public HomePoiManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14287648)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14287648);
            return;
        }
        fromSources = Arrays.asList("FROM_H5_REFRESH_POI", "FROM_H5_SET_POI", "FROM_HOME_CHOOSE_POI");
    }

    public void onCreate(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 9830693)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 9830693);
            return;
        }

        // A null activity returns before the lookup, the report reset and the listener
        // registration; the null-intent return below skips the same steps.
        if (activity == null) {
            Logger2.logInfo("HomePoiManager", " onCreate activity is null");
            return;
        }
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            Logger2.logInfo("HomePoiManager", " onCreate activity.getIntent is null");
            return;
        }
        // The mode is -1 when the extra is absent; only 4 takes the switch path.
        int mode = intent.getIntExtra("open_main_activity_mode", -1);
        Logger2.logInfo("HomePoiManager", " onCreate mode=" + mode);
        if (mode == 4) {
            startTargetAfterSwitch(activity);
        } else {
            Bundle bundle = intent.getBundleExtra("transfer_iretail");
            // A missing bundle still starts a lookup, just with a null inner intent.
            Intent iretailIntent = bundle == null ? null : (Intent) bundle.getParcelable("KEY_TRANSFER_IRETAIL_INTENT");

            // 通过intent请求poi
            PoiManager.getInstance().requestPoiWithIntent(activity, HomeLocationManager.getInstance(), iretailIntent);
        }
        // Done only on the paths that got past the early returns, so the one-time report can fire
        // again for this page.
        HomeLocationManager.getInstance().resetReported();
        PoiManager2.getInstance().addListener(this);
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11542259)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11542259);
            return;
        }
        // Undoes what onCreate set up: PoiManager is reset, the report flag is cleared and this
        // listener is removed.
        PoiManager.getInstance().reset();
        HomeLocationManager.getInstance().clearReported();
        PoiManager2.getInstance().removeListener(this);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{activity, intent}, this, changeQuickRedirect, 458240)) {
            PatchProxy.accessDispatch(new Object[]{activity, intent}, this, changeQuickRedirect, 458240);
            return;
        }
        if (activity == null) {
            Logger2.logInfo("HomePoiManager", " onNewIntent activity is null");
            return;
        }
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
        Bundle bundle = intent != null ? intent.getBundleExtra("transfer_iretail") : null;
        // Unlike onCreate, a relaunch without the transfer bundle starts no lookup. This method
        // never resets the report flag or registers the listener.
        if (bundle == null) {
            Logger2.logInfo("HomePoiManager", " onNewIntent bundle = null");
            return;
        }
        // The intent is non-null here, because a null intent gives a null bundle and returns
        // above.
        int mode = intent.getIntExtra("open_main_activity_mode", -1);
        Logger2.logInfo("HomePoiManager", " onNewIntent mode=" + mode);
        Logger2.logInfo("HomePoiManager", " onNewIntent mode=" + mode);
        if (mode == 4) {
            startTargetAfterSwitch(activity);
        } else {
            Intent iretailIntent = bundle.getParcelable("KEY_TRANSFER_IRETAIL_INTENT");
            // 通过intent请求poi
            PoiManager.getInstance().requestPoiWithIntent(activity, HomeLocationManager.getInstance(), iretailIntent);
        }
    }

    @Override
    public void onStoreChanged(@NonNull PoiEntity poiEntity) {
        if (PatchProxy.isSupport(new Object[]{poiEntity}, this, changeQuickRedirect, 2199730)) {
            PatchProxy.accessDispatch(new Object[]{poiEntity}, this, changeQuickRedirect, 2199730);
            return;
        }
        boolean hasPoiInfo = poiEntity.hasPoiInfoList();
        Activity activity = activityRef();
        // If no Activity was recorded or it has been collected, the change is dropped entirely.
        if (activity == null) {
            return;
        }
        // Any change carrying POI info opens the POI page, whatever its source, before the
        // per-source handling below.
        if (hasPoiInfo) {
            PoiPageOpener.openPoiPage(activity);
        }
        String from = poiEntity.getFrom();

        // Address-page choices only notify the bridge; the shipping address and the report are
        // left alone. Missing POI info goes to onError, which clears the stored Address.
        if ("FROM_CHOOSE_SHOPPING_ADDRESS_PAGE_BY_SHIPPING_ADDRESS".equals(from) || "FROM_CHOOSE_SHOPPING_ADDRESS_BY_HOME_DIALOG".equals(from)) {
            if (hasPoiInfo) {
                HomeLocationManager.getInstance().forwardStoreChanged(poiEntity);
            } else {
                HomeLocationManager.getInstance().onError(new ApiError<>());
            }
        } else if ("FROM_HOME_RETRY".equals(from) || "from_external_jump_link".equals(from) || "FROM_HOME_ON_PERM_GRANT".equals(from)) {
            if (hasPoiInfo) {
                HomeLocationManager.getInstance().onSuccess(poiEntity);
            } else {
                HomeLocationManager.getInstance().onError(new ApiError<>());
            }
        } else if (fromSources.contains(from)) {
            if (hasPoiInfo) {
                PoiInfo poiInfo = poiEntity.getPoiInfo();
                Address address = new Address();
                address.latitude = poiInfo.latitude;
                address.longitude = poiInfo.longitude;
                String name = address.name = poiInfo.address;
                address.status = 0;
                // TextUtils.isEmpty turns a null or empty name into an empty tip, so the tip is
                // never null.
                address.shippingAddressTip = TextUtils.isEmpty(name) ? "" : address.name;
                LocationStore.getInstance().setAddress(new Address(address));
            } else {
                HomeLocationManager.getInstance().onError(new ApiError<>());
            }
        }
        // 其余情况无需特殊处理
    }

    private Activity activityRef() {
        // Null when no Activity was recorded or it has been collected.
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 12791772)
                ? (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 12791772)
                : activityRef != null ? activityRef.get() : null;
    }

    /**
     * 切换poi后重新请求定位
     */
    public void startTargetAfterSwitch(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 1946205)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 1946205);
            return;
        }
        Logger2.logInfo("dialog_switch_poi#HomePoiManager", "start target after switch poi");
        // Uses the init-app request instead of the intent request; PoiSwitchListener relays its
        // results to HomeLocationManager.
        PoiManager.getInstance().requestPoiFromInitApp(activity, new PoiSwitchListener());
    }

    /**
     * Stateless relay of each callback to the shared HomeLocationManager. A lookup started after a
     * switch therefore gets the same store updates, reporting and bridge notifications as an
     * intent lookup.
     */
    public static final class PoiSwitchListener implements PoiCallback {

        @Override
        public void onStart() {
            HomeLocationManager.getInstance().onStart();
        }

        @Override
        public void onSuccess(@NonNull PoiEntity poiEntity) {
            HomeLocationManager.getInstance().onSuccess(poiEntity);
        }

        @Override
        public void onError(@NonNull ApiError<ResponseError> error) {
            HomeLocationManager.getInstance().onError(error);
        }
    }

}
