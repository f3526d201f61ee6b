/*
 * Parses per-name network rules for packages from JSON and decides whether the current network
 * permits a given rule. parseConfigs builds the map, and isNetworkAllowed is checked against one
 * entry of it.
 */
package com.meituan.msc.modules.update;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PackageNetworkConfig {
    public ArrayList<String> packages;
    /**
     * Defaults to "wifi"; only the value "all" lifts the Wi-Fi requirement in isNetworkAllowed.
     */
    public String network = "wifi";

    /**
     * Keys whose value is not a JSON object are skipped, and a null object gives an empty map.
     */
    public static HashMap<String, PackageNetworkConfig> parseConfigs(JSONObject object) {
        HashMap<String, PackageNetworkConfig> map = new HashMap<>();
        if (object != null) {
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String packageName = iterator.next();
                JSONObject packageObject = object.optJSONObject(packageName);
                if (packageObject != null) {
                    PackageNetworkConfig config = new PackageNetworkConfig();
                    config.network = packageObject.optString("network", "wifi");
                    JSONArray packageArray = packageObject.optJSONArray("packages");
                    // packages stays null when the array is missing or empty; empty strings inside
                    // it are dropped, so {"packages":["a",""]} gives [a].
                    if (packageArray != null && packageArray.length() > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        int length = packageArray.length();
                        for (int i = 0; i < length; i++) {
                            String item = packageArray.optString(i);
                            if (!TextUtils.isEmpty(item)) {
                                list.add(item);
                            }
                        }
                        config.packages = list;
                    }
                    map.put(packageName, config);
                }
            }
        }
        return map;
    }

    /**
     * A null context always gives false; any network value other than "all", "wifi" included,
     * needs a Wi-Fi connection.
     */
    public static boolean isNetworkAllowed(Context context, PackageNetworkConfig config) {
        if (context != null) {
            if (TextUtils.equals("all", config.network)) {
                return true;
            }
            return NetworkUtils.isWifiConnected(context);
        }
        return false;
    }
}
