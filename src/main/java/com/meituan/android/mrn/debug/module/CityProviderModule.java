/*
 * Lets JavaScript query city data from CityManager through promises. Each call fetches the manager
 * for the application context, reads one value or City, and converts it for the bridge. Any
 * Throwable rejects the promise and prints its stack trace.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.CityManager;
import com.meituan.hotel.android.compat.bean.City;

public class CityProviderModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNCityProviderModule";

    public CityProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * The id is resolved as a string; getSelectedCityID follows the same pattern.
     */
    @ReactMethod
    public void getLocationCityID(Promise promise) {
        try {
            CityManager cityManager = CityManager.getInstance(getReactApplicationContext());
            promise.resolve(String.valueOf(cityManager.getLocationCityId()));
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getSelectedCityID(Promise promise) {
        try {
            CityManager cityManager = CityManager.getInstance(getReactApplicationContext());
            promise.resolve(String.valueOf(cityManager.getSelectedCityId()));
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    /**
     * Long.parseLong throws on a null or non-numeric id, and reading city.id throws if getCity
     * returns null; both reject the promise. The id goes back to JavaScript as a string, while lat
     * and lng are numbers.
     */
    @ReactMethod
    public void getCity(String id, Promise promise) {
        try {
            CityManager cityManager = CityManager.getInstance(getReactApplicationContext());
            City city = cityManager.getCity(Long.parseLong(id));

            WritableMap map = Arguments.createMap();
            map.putString("id", String.valueOf(city.id));
            map.putString("name", city.name);
            map.putDouble("lat", city.lat);
            map.putDouble("lng", city.lng);
            map.putString("pinyin", city.pinyin);
            map.putBoolean("isForeign", city.isForeign);
            promise.resolve(map);
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }
}
