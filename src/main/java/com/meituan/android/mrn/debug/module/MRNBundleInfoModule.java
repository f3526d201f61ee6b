/*
 * Formats the bundle records gathered by BundleInfoMonitor into a map from bundle name to display
 * text for JavaScript. Both methods initialise the monitor, walk its JSON array and key each
 * element by its first key. Elements that share a bundle name are joined into one string with a
 * separator. The second method also lists every other field of the element below the main value.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.monitor.BundleInfoMonitor;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRNBundleInfoModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNBundleInfoModule";

    public MRNBundleInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getMoreBundleInfo(Promise promise) {
        try {
            // init runs on every call, before the array is read.
            BundleInfoMonitor.init();
            JSONArray bundleInfoMap = BundleInfoMonitor.getBundleInfoArray();
            WritableMap resultMap = Arguments.createMap();
            for (int i = 0; i < bundleInfoMap.length(); i++) {
                JSONObject jsonObject = bundleInfoMap.getJSONObject(i);
                // The first key that keys() yields is taken as the bundle name. An element with no
                // keys makes next() throw NoSuchElementException, which rejects the promise.
                String bundleName = jsonObject.keys().next();
                // 如果已经包含了此分包名作为key
                if (resultMap.hasKey(bundleName)) {
                    // Repeated names accumulate: the elements {"a":1} and {"a":2} give a ->
                    // "1\n---\n2".
                    resultMap.putString(bundleName, resultMap.getString(bundleName) + "\n---\n" + jsonObject.get(bundleName).toString());
                } else {
                    resultMap.putString(bundleName, jsonObject.get(bundleName).toString());
                }
            }
            promise.resolve(resultMap);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getMoreBundleInfoWithParam(Promise promise) {
        try {
            BundleInfoMonitor.init();
            JSONArray bundleInfoMap = BundleInfoMonitor.getBundleInfoArray();
            WritableMap resultMap = Arguments.createMap();
            for (int i = 0; i < bundleInfoMap.length(); i++) {
                StringBuilder valueBuilder = new StringBuilder();

                JSONObject jsonObject = bundleInfoMap.getJSONObject(i);
                Iterator<String> keyIterator = jsonObject.keys();

                String bundleName = keyIterator.next();

                // If keys() yields a and then t for {"a":1,"t":5}, this builds "指标值: 1\nt: 5": the
                // first key's value under a fixed label, then each remaining key and value on its
                // own line.
                valueBuilder.append("指标值: " + jsonObject.get(bundleName));
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    valueBuilder.append("\n" + key + ": " + jsonObject.get(key));
                }

                // 如果已经包含了此分包名作为key
                if (resultMap.hasKey(bundleName)) {
                    // Repeated bundle names are joined with a longer dashed separator than in
                    // getMoreBundleInfo, so each element's multi-line block stays visually apart.
                    resultMap.putString(bundleName, resultMap.getString(bundleName) + "\n-----------\n" + valueBuilder.toString());
                } else {
                    resultMap.putString(bundleName, valueBuilder.toString());
                }
            }
            promise.resolve(resultMap);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
