/*
 * React Native bridge module that lets JavaScript read and change the app's current POI and
 * delivery address. Reads come from the PoiManager and LocationManager singletons and are turned
 * into React maps through Gson JSON or MrnBridgeUtils. Writes build a PoiEntity, or hand an
 * address or jump link to PoiLocator or PoiManager, which own the resulting state. Update methods
 * run on the main scheduler and report progress through PoiStateReporter. After a successful
 * address change, updateHomeRelativeAddress keeps LocationManager's shipping and home addresses in
 * step with the chosen address.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dianping.titans.utils.StorageUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.utils.JsonConvertUtils;
import com.meituan.android.singleton.ApplicationContextHolder;
import com.meituan.retail.android.common.scheduler.MainThreadScheduler;
import com.meituan.retail.c.android.model.base.BaseModel;
import com.meituan.retail.c.android.mrn.PoiStateReporter;
import com.meituan.retail.app.android.mrn.mrn.MrnBridgeUtils;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.main2.MainHomeConfig;
import com.meituan.retail.c.android.poi.PoiErrorCodes;
import com.meituan.retail.c.android.poi.PoiLocationCallback;
import com.meituan.retail.c.android.poi.PoiLocator;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiError;
import com.meituan.retail.c.android.poi.location.LocationManager;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.JumpLinkAddress;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.utils.AddressUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.NumberUtils;
import com.meituan.retail.c.android.utils.SwitchUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS reaches every method here through the name returned by getName; methods marked
 * isBlockingSynchronousMethod return directly and block the JS thread, while the rest answer
 * through a Promise or not at all.
 */
public class RETPoiServiceModule extends ReactContextBaseJavaModule {
    /**
     * MODULE_NAME is what getName returns; TAG is used only as the log tag in getConstants.
     */
    public static final String MODULE_NAME = "RETPOIService";
    public static final String TAG = "RETPOIService";

    public RETPoiServiceModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Saves the raw map as the local POI response, converts it to a PoiLocation, wraps it in a
     * PoiEntity and pushes it into PoiManager; the promise resolves true only after all steps
     * succeed.
     */
    @ReactMethod
    public void updatePOIResponse(ReadableMap poiMap, Promise promise) {
        if (poiMap == null) {
            LogUtils.log("updatePOIResponse while poiMap is null");
            promise.reject(new Exception("updatePOIResponse failed as poiMap is null"));
            return;
        }
        JSONObject jsonObject = null;
        // A JSONException is swallowed here, which leaves jsonObject null and sends the call into
        // the reject branch below.
        try {
            jsonObject = MrnBridgeUtils.toJSONObject(poiMap);
        } catch (JSONException e) {
            //ignore
        }
        if (jsonObject == null) {
            LogUtils.log("updatePOIResponse while poiMap toJSONObject return null");
            promise.reject(new Exception("updatePOIResponse failed as poiMap toJSONObject return null"));
            return;
        }
        // The raw response is stored before the PoiLocation conversion, so it stays stored even if
        // the conversion below fails and the promise is rejected.
        PoiManager.getInstance().setLocalPoiResponse(jsonObject.toString());
        final PoiLocation poiLocation = MrnBridgeUtils.fromReadableMap(poiMap, PoiLocation.class);
        if (poiLocation == null) {
            LogUtils.log("updatePOIResponse from mrn , poiMap trans to PoiLocation return null. poiMap is :" + poiMap.toString());
            promise.reject(new Exception("updatePOIResponse failed as poiMap trans to PoiLocation return null"));
            return;
        }
        PoiEntity poiEntity = new PoiEntity(3, "FROM_MRN_UPDATE");
        poiEntity.setPoiLocation(poiLocation);
        // The entity takes its strategy from the received response rather than a fixed value.
        poiEntity.setPoiStrategy(poiLocation.poiStrategy);
        // A null suggested address leaves LocationManager's current shipping address unchanged.
        if (poiLocation.suggestedShippingAddress != null) {
            LocationManager.getInstance().setShippingAddress(poiLocation.suggestedShippingAddress);
        }
        LogUtils.log("updatePOIResponse from mrn , get value:" + poiMap.toString() + " and poiEntity :" + poiEntity.toString());
        com.meituan.retail.c.android.poi.PoiManager.getInstance().updatePoi(poiEntity);
        promise.resolve(true);
    }

    /**
     * Resolves null when there is no current location or its address list is empty; otherwise the
     * list goes through Gson, is parsed back as a JSONArray and converted to a React array.
     */
    @ReactMethod
    public void getAddressList(Promise promise) {
        // getCurrentPoi() is dereferenced directly, so this relies on it returning non-null.
        PoiLocation currentPoiLocation = PoiManager.getInstance().getCurrentPoi().getPoiLocation();
        if (currentPoiLocation == null || CollectionUtils.isEmpty(currentPoiLocation.shippingAddressList)) {
            promise.resolve(null);
            return;
        }
        // The explicit generic type makes Gson serialize the list as List<ShippingAddress> rather
        // than by the runtime class.
        Type type = new TypeToken<List<ShippingAddress>>() {
        }.getType();
        String json = GsonUtils.getGson().toJson(currentPoiLocation.shippingAddressList, type);
        try {
            promise.resolve(JsonConvertUtils.toWritableArray(new JSONArray(json)));
        } catch (JSONException e) {
            // A parse failure resolves null instead of rejecting, so JS sees the same result as
            // for an empty list.
            promise.resolve(null);
        }
    }

    /**
     * Rejects with the code from getPoiLocatingErrorCode when no POI is selected; otherwise
     * resolves the POI as a map. A JSON failure rejects with code "0".
     */
    @ReactMethod
    public void getSelectedPOI(Promise promise) {
        final PoiInfo poiInfo = PoiManager.getInstance().getCurrentPoi().getPoiInfo();
        if (poiInfo == null) {
            promise.reject(String.valueOf(getPoiLocatingErrorCode()), "locating poi error");
            return;
        }
        final String json = GsonUtils.getGson().toJson(poiInfo);
        try {
            final JSONObject poiInfoMap = JsonConvertUtils.parseJsonObject(json);
            LogUtils.log("getSelectedPOI:" + poiInfoMap.toString());
            promise.resolve(JsonConvertUtils.toWritableMap(poiInfoMap));
        } catch (JSONException e) {
            promise.reject(String.valueOf(0), e);
        }
    }

    /**
     * Synchronous variant of getSelectedPOI: instead of rejecting, it returns an empty map both
     * when no POI is selected and when parsing fails, so JS always gets an object.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getSelectedPOISync() {
        final PoiInfo poiInfo = PoiManager.getInstance().getCurrentPoi().getPoiInfo();
        if (poiInfo == null) {
            return Arguments.createMap();
        }
        String json = GsonUtils.getGson().toJson(poiInfo);
        try {
            JSONObject poiInfoMap = JsonConvertUtils.parseJsonObject(json);
            LogUtils.log("getSelectedPOI:" + poiInfoMap.toString());
            return JsonConvertUtils.toWritableMap(poiInfoMap);
        } catch (JSONException e) {
            //ignore
        }
        return Arguments.createMap();
    }

    /**
     * Prefers the stored shipping address; when there is none, it falls back to the home address.
     */
    @ReactMethod
    public void getSelectedAddress(final Promise promise) {
        LocationManager locationManager = LocationManager.getInstance();
        Object address = locationManager.getShippingAddress();
        if (address == null) {
            // fall back to a copy of the home address without a shipping address id
            Address selectedAddress = locationManager.getHomeAddress();
            if (selectedAddress != null) {
                // The two edits below change a new Address built from the home address, not the
                // object LocationManager returned.
                Address homeAddressCopy = new Address(selectedAddress);
                homeAddressCopy.address = homeAddressCopy.name;
                homeAddressCopy.id = 0;
                address = homeAddressCopy;
            }
        }
        LogUtils.log("getSelectedAddress:" + address);
        promise.resolve(MrnBridgeUtils.toWritableMap(address));
    }

    /**
     * Returns an empty map in place of null so the synchronous caller always gets an object; the
     * async getPOIResponse resolves the helper's result as it is.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getPOIResponseSync() {
        WritableMap writableMap = getPoiLocationMap();
        return writableMap == null ? Arguments.createMap() : writableMap;
    }

    @ReactMethod
    public void getPOIResponse(final Promise promise) {
        promise.resolve(getPoiLocationMap());
    }

    /**
     * Shared by getPOIResponse and getPOIResponseSync; it converts the current PoiLocation, which
     * may be null.
     */
    private WritableMap getPoiLocationMap() {
        final PoiLocation poiLocation = com.meituan.retail.c.android.poi.PoiManager.getInstance().getCurrentPoi().getPoiLocation();
        LogUtils.log(poiLocation == null ? "getPOIResponse is null." : "getPOIResponse: " + poiLocation.toString());
        return MrnBridgeUtils.toWritableMap(poiLocation);
    }

    /**
     * Runs on the main thread with zero delay. The locating state is reset to 0 first, and the
     * promise resolves as soon as locating starts, not when it ends; the outcome goes to the
     * callback from MainHomeConfig.
     */
    @ReactMethod
    public void startPOILocation(final Promise promise) {
        MainThreadScheduler.main().schedule(() -> {
            PoiStateReporter.setState(0);
            LogUtils.log("startPOILocation");
            PoiLocator.getInstance().startLocation(getCurrentActivity(), 0, "FROM_HOME_RETRY", MainHomeConfig.getLocationCallback());
            promise.resolve(true);
        }, 0);
    }

    /**
     * Fire-and-forget: there is no promise, so JS learns nothing back, and an unparsable map is
     * only logged.
     */
    @ReactMethod
    public void updatePOIWithAddress(final ReadableMap map) {
        MainThreadScheduler.main().schedule(() -> {
            final ShippingAddress shippingAddress = MrnBridgeUtils.fromReadableMap(map, ShippingAddress.class);
            if (shippingAddress == null) {
                LogUtils.log("updatePOIWithAddress failed as address is invalid.");
                return;
            }
            final Address homeAddress = shippingAddress.toAddress();
            PoiStateReporter.setState(0);
            // State moves to 1 while locating and to 2 on either outcome; on success the home and
            // shipping addresses are synced before state 2 is written.
            PoiLocationCallback callback = new PoiLocationCallback() {
                @Override
                public void onFailure(@NonNull NetworkResponse<BaseModel> errorResponse) {
                    PoiStateReporter.notifyFailure();
                    PoiStateReporter.setState(2);
                }

                @Override
                public void onSuccess(@NonNull PoiEntity poiEntity) {
                    updateHomeRelativeAddress(shippingAddress);
                    PoiStateReporter.setState(2);
                }

                @Override
                public void onLocating() {
                    PoiStateReporter.setState(1);
                }
            };
            LogUtils.log("updatePOIWithAddress: " + GsonUtils.getGson().toJson(shippingAddress));
            PoiLocator.getInstance().updatePoiWithAddress(homeAddress, homeAddress.name, 1, "FROM_CHOOSE_SHOPPING_ADDRESS_PAGE_BY_SHIPPING_ADDRESS", true, callback);
        }, 0);
    }

    /**
     * Needs both the jump link object and its shipping address. The jump link data drives the POI
     * update, while the shipping address is used on success to sync LocationManager.
     */
    @ReactMethod
    public void updatePOIWithJumpLinkAddress(final ReadableMap map) {
        MainThreadScheduler.main().schedule(() -> {
            final JumpLinkAddress jumpLinkAddress = MrnBridgeUtils.fromReadableMap(map, JumpLinkAddress.class);
            if (jumpLinkAddress != null && jumpLinkAddress.getShippingAddress() != null) {
                final ShippingAddress shippingAddress = jumpLinkAddress.getShippingAddress();
                // Only state 0 is written here; neither callback below writes a final state.
                PoiStateReporter.setState(0);
                PoiManager.Callback callback = new PoiManager.Callback() {
                    @Override
                    public void onFailure(@NonNull PoiError error) {
                        PoiStateReporter.notifyFailure();
                    }

                    @Override
                    public void onSuccess(@NonNull PoiEntity poiEntity) {
                        updateHomeRelativeAddress(shippingAddress);
                    }
                };
                PoiManager.getInstance().updatePoiWithJumpLink(jumpLinkAddress.getJumpLinkData(), "FROM_CHOOSE_SHOPPING_ADDRESS_BY_HOME_DIALOG", callback);
            } else {
                LogUtils.log("updatePOIWithJumpLinkAddress failed as address is invalid.");
            }
        }, 0);
    }

    @ReactMethod
    public void getPOILocatingState(final Promise promise) {
        // The stored state string is read on the background scheduler and parsed with 0 passed as
        // the fallback, then resolved to JS.
        MainThreadScheduler.background().schedule(() -> promise.resolve(NumberUtils.parseInt(StorageUtil.getSharedValue(getReactApplicationContext(), "com.meituan.maicai.poi.update.state"), 0)), 0);
    }

    /**
     * Builds a PoiLocation locally from one POI and one address instead of asking the server,
     * stores it in MrnPoiManager, pushes it through PoiManager and then syncs the addresses. Both
     * maps are validated first, and either failure rejects.
     */
    @ReactMethod
    public void updatePOIWithPOIAndAddress(final ReadableMap poiInfoMap, final ReadableMap addressMap, final Promise promise) {
        MainThreadScheduler.main().schedule(() -> {
            try {
                final PoiInfo poiInfo = MrnBridgeUtils.fromReadableMap(poiInfoMap, PoiInfo.class);
                if (poiInfo == null) {
                    LogUtils.log("updatePOIWithPOI failed as poiInfo is invalid.");
                    promise.reject(new Exception("updatePOIWithPOI failed as poiInfo is invalid"));
                    return;
                }
                final ShippingAddress shippingAddress = MrnBridgeUtils.fromReadableMap(addressMap, ShippingAddress.class);
                if (shippingAddress == null) {
                    LogUtils.log("updatePOIWithAddress failed as address is invalid.");
                    promise.reject(new Exception("updatePOIWithAddress failed as address is invalid"));
                    return;
                }
                PoiEntity poiEntity = new PoiEntity(4, "FROM_ORDER_ADDITION_GOODS");
                PoiLocation poiLocation = new PoiLocation();
                poiLocation.poiStrategy = 1;
                // Capacity 1 because exactly one POI is added.
                poiLocation.poiInfoList = new ArrayList<>(1);
                poiLocation.poiInfoList.add(poiInfo);
                poiLocation.suggestedShippingAddress = shippingAddress;
                poiEntity.setPoiLocation(poiLocation);
                // MrnPoiManager and the PoiEntity hold the same PoiLocation object.
                MrnPoiManager.getInstance().setPoiLocation(poiLocation);
                poiEntity.setPoiStrategy(1);
                PoiManager.getInstance().updatePoi(poiEntity);
                updateHomeRelativeAddress(shippingAddress);
                PoiStateReporter.setState(2);
                promise.resolve(true);
            } catch (Exception e) {
                PoiStateReporter.setState(2);
                promise.reject(e);
            }
        }, 0);
    }

    /**
     * Makes LocationManager match the chosen address. An id above 0 (for example 42) stores it as
     * the shipping address with deliveryType 0, which changes the caller's object; an id of 0 or
     * below clears the stored shipping address. In both cases the home address is replaced with
     * one derived from it.
     */
    @NonNull
    private com.meituan.retail.c.android.poi.model.Address updateHomeRelativeAddress(@NonNull ShippingAddress shippingAddress) {
        LocationManager locMgr = LocationManager.getInstance();
        boolean isValidAddressId = shippingAddress.id > 0;
        if (isValidAddressId) {
            shippingAddress.deliveryType = 0;
            locMgr.setShippingAddress(shippingAddress);
        } else {
            locMgr.clearShippingAddress();
        }

        Address homeAddress = shippingAddress.toAddress();
        // The tip is derived from the address name, and status is reset to 0 on every update.
        homeAddress.shippingAddressTip = AddressUtils.buildAddressTip(homeAddress.name);
        homeAddress.status = 0;
        // A copy is stored, so the returned homeAddress is a different instance from the one
        // LocationManager keeps.
        locMgr.setHomeAddress(new Address(homeAddress));

        return homeAddress;
    }

    private int getPoiLocatingErrorCode() {
        // The switch decides between the code from PoiErrorCodes and the fixed code 2 for the
        // rejection in getSelectedPOI.
        return SwitchUtils.isEnabled(getReactApplicationContext(), "mc-14ddf04277ec8b9c") ? PoiErrorCodes.getLocatingErrorCode() : 2;
    }

    /**
     * React Native reads these constants when it sets up the module. poiStartTime is added, as a
     * string, only when positive; both cached responses are added even when null.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("usePoiMRN", MrnPoiManager.getInstance().isUsePoiMrn());
        long poiStartTime = MrnPoiManager.getInstance().getPoiStartTime();
        if (poiStartTime > 0) {
            constants.put("poiStartTime", String.valueOf(poiStartTime));
        }
        String poiResponseSpCache = StorageUtil.getSharedValue(ApplicationContextHolder.getContext(), "com.maicai.poiresponse.cache");
        String fullReloadPoiResponse = PoiManager.getInstance().getLocalPoiResponse();
        constants.put("poiResponseCache", poiResponseSpCache);
        constants.put("poiResponseLocal", fullReloadPoiResponse);
        LogUtils2.log(TAG, "MRNPoiManager get Constants value: " + constants.toString());
        return constants;
    }
}
