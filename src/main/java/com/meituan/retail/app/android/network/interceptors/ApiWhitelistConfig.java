/*
 * Holds three static path whitelists, for home page, location and delivery-address location, and
 * answers whether a URL path is on one of them. initWhitelists runs once; it fills built-in
 * defaults and then overlays the config stored under KEY_ALL_IN_ONE_SERVER. The isXAllowed checks
 * trigger that setup lazily before normalizing the URL and looking the path up. updateConfig
 * accepts a new config string, skips it when its MD5 matches lastConfig, and otherwise parses it
 * on a background scheduler. The parse replaces all three lists at once.
 */
package com.meituan.retail.app.android.network.interceptors;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.Md5Utils;
import com.meituan.retail.common.android.utils.StringUtils;
import com.meituan.retail.common.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiWhitelistConfig {

    /**
     * Storage key of the saved config, read in initWhitelists; it is public, so other code can
     * refer to the same key.
     */
    public static final String KEY_ALL_IN_ONE_SERVER = "location_whitelist_v2";
    private static final String TAG = "api_whitelist_config";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_DELIVERY_ADDR_LOCATION = "deliveryAddrLocation";
    private static final String KEY_HOMEPAGE_LOCATION = "homePageLocation";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Each list is replaced wholesale by applyHornConfig and never edited in place; the defaults
     * come from Arrays.asList, which has a fixed size.
     */
    public static List<String> homePageLocationWhitelist;
    public static List<String> locationWhitelist;
    public static List<String> deliveryAddrLocationWhitelist;
    /**
     * Set only after the defaults are assigned, so the lazy calls in the isXAllowed methods run
     * the setup at most once in the unredirected path.
     */
    public static boolean initialized = false;
    /**
     * Holds the MD5 of the last accepted config string, not the config itself.
     */
    public static String lastConfig;

    /**
     * Returns the trimmed, lower-cased non-blank strings of the array under key. For example, ["
     * /API/C/Foo ", "", "x"] gives ["/api/c/foo", "x"]. It returns null when the key is absent, is
     * not an array, or is empty.
     */
    public static List<String> parseStringList(@NonNull JSONObject jsonObject, String key) {
        if (PatchProxy.isSupport(new Object[] { jsonObject, key }, null,
                changeQuickRedirect, 14995522)) {
            return (List<String>) PatchProxy.accessDispatch(new Object[] { jsonObject, key }, null,
                    changeQuickRedirect, 14995522);
        }
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<String> value = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String li =jsonArray.optString(i);
                if (!StringUtils.isBlank(li)) {
                    // Lower-casing here means config entries must match the normalized path in
                    // lower case, or contains() will never find them.
                    value.add(li.trim().toLowerCase());
                }
            }
            return value;
        }
        // Null rather than an empty list; callers assign it directly, so a missing key empties
        // that whitelist.
        return null;
    }

    public static void initWhitelists() {
        if (PatchProxy.isSupport(new Object[] {}, null, changeQuickRedirect, 7031932)) {
            PatchProxy.accessDispatch(new Object[] {}, null, changeQuickRedirect, 7031932);
            return;
        }
        // Repeated calls return early and do not re-read storage; later changes arrive only
        // through updateConfig.
        if (initialized) {
            return;
        }
        if (PatchProxy.isSupport(new Object[] {}, null, changeQuickRedirect, 5404032)) {
            PatchProxy.accessDispatch(new Object[] {}, null, changeQuickRedirect, 5404032);
        } else {
            // These entries are compared as-is with UriUtils.normalizeUrlPath output, so they must
            // be written in the exact form that method produces, "{num}" segments included.
            homePageLocationWhitelist = Arrays.asList(
                "/api/c/mallorder/{num}/arrivaltimewithdate",
                "/api/c/mallorder/{num}/grouparrivaltime",
                "/api/c/mallorder/grouppreview",
                "/api/c/mallorder/preview",
                "/api/c/poi/{num}/sku/{num}/detail/v5",
                "/api/c/malluser/cart/v2/items");
            locationWhitelist = Arrays.asList(
                "/api/c/location/keyword/lbs/v2",
                "/api/c/poi/address/list/v2",
                "/api/c/poi/{num}/order/recommend/v2",
                "/api/c/poi/{num}/sku/guesslike",
                "/api/c/poi/{num}/sku/guesslike/v3",
                "/api/c/poi/{num}/sku/list/category/{num}/v6",
                "/api/c/poi/{num}/sku/search/v2"
                );
            deliveryAddrLocationWhitelist = Arrays.asList(
                "/api/c/poi/{num}/order/recommend/v2",
                "/api/c/poi/{num}/sku/guesslike",
                "/api/c/poi/{num}/sku/guesslike/v3",
                "/api/c/poi/{num}/sku/list/category/{num}/v6",
                "/api/c/poi/{num}/sku/search/v2"
                );
            // Set before the stored config is applied, so a failure while reading storage does not
            // cause the defaults to be reassigned on the next call.
            initialized = true;
        }
        // 读取已保存的配置并更新白名单
        String localConfig = StorageConfig.getInstance().getSharedValue(KEY_ALL_IN_ONE_SERVER);
        // Recording the hash lets updateConfig skip a later update that carries the same string.
        lastConfig = Md5Utils.calcStringMd5(localConfig);
        // Runs synchronously on the caller's thread, unlike updateConfig.
        applyHornConfig(localConfig);
    }

    /**
     * mathType selects the list: "location" checks locationWhitelist and "deliveryAddrLocation"
     * checks deliveryAddrLocationWhitelist. Any other value, including "homePageLocation", returns
     * false.
     */
    public static boolean isLocationAllowed(String url, String mathType) {
        if (PatchProxy.isSupport(new Object[] { url, mathType }, null, changeQuickRedirect,
                15582187)) {
            return (boolean) PatchProxy.accessDispatch(new Object[] { url, mathType }, null,
                    changeQuickRedirect, 15582187);
        }
        if (!initialized) {
            initWhitelists();
        }
        // Matching is exact equality on the normalized path, with no prefix or pattern matching.
        String path = UriUtils.normalizeUrlPath(url);
        // Each list is checked with CollectionUtils.isNotEmpty before contains, so a list nulled
        // by a config lacking its key does not reach contains().
        return PatchProxy.isSupport(new Object[] { path, mathType }, null,
                changeQuickRedirect, 5811932) ? (boolean) PatchProxy.accessDispatch(
                new Object[] { path, mathType }, null, changeQuickRedirect, 5811932)
                : (TextUtils.equals(mathType, KEY_LOCATION) && CollectionUtils.isNotEmpty(locationWhitelist)
                        && locationWhitelist.contains(path))
                        || (TextUtils.equals(mathType, KEY_DELIVERY_ADDR_LOCATION)
                                && CollectionUtils.isNotEmpty(deliveryAddrLocationWhitelist)
                                && deliveryAddrLocationWhitelist.contains(path));
    }

    /**
     * Same lazy setup and exact path match as isLocationAllowed, but only against
     * homePageLocationWhitelist.
     */
    public static boolean isHomePageAllowed(String url) {
        if (PatchProxy.isSupport(new Object[] { url }, null, changeQuickRedirect,
                10074912)) {
            return (boolean) PatchProxy.accessDispatch(new Object[] { url }, null,
                    changeQuickRedirect, 10074912);
        }
        if (!initialized) {
            initWhitelists();
        }
        String path = UriUtils.normalizeUrlPath(url);
        return PatchProxy.isSupport(new Object[] { path }, null, changeQuickRedirect,
                6411350) ? (boolean) PatchProxy.accessDispatch(new Object[] { path }, null,
                changeQuickRedirect, 6411350)
                : CollectionUtils.isNotEmpty(homePageLocationWhitelist)
                        && homePageLocationWhitelist.contains(path);
    }

    /**
     * The comparison uses the MD5 of the raw string, so a config that differs only in whitespace
     * or key order counts as new.
     */
    public static void updateConfig(final String config) {
        if (PatchProxy.isSupport(new Object[] { config }, null, changeQuickRedirect,
                4281305)) {
            PatchProxy.accessDispatch(new Object[] { config }, null, changeQuickRedirect,
                    4281305);
            return;
        }
        String newMd5 = Md5Utils.calcStringMd5(config);
        if (TextUtils.equals(newMd5, lastConfig)) {
            Logger2.logInfo(TAG, "value same to last modify value");
            return;
        }
        Logger2.logInfo(TAG, "ready for resetConfig");
        // The hash is stored before the background parse runs, so sending the same string again is
        // skipped even if its parse failed.
        lastConfig = newMd5;
        // A zero delay still hands the work to the background scheduler, so the lists change some
        // time after this method returns.
        Schedulers2.getBackgroundScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                applyHornConfig(config);
            }
        }, 0L);
    }

    /**
     * Parses a JSON object whose keys "homePageLocation", "location" and "deliveryAddrLocation"
     * hold string arrays. For example, {"location":["/a"]} sets locationWhitelist to ["/a"] and
     * sets the other two lists to null.
     */
    public static void applyHornConfig(String value) {
        if (PatchProxy.isSupport(new Object[] { value }, null, changeQuickRedirect,
                16659521)) {
            PatchProxy.accessDispatch(new Object[] { value }, null, changeQuickRedirect,
                    16659521);
            return;
        }
        Logger2.logInfo(TAG, "updateWhiteListByHornConfig value: " + value);
        // An empty or null value leaves the current lists unchanged.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            // An object with no keys, such as "{}", also keeps the current lists instead of
            // clearing all three.
            if (!jsonObject.keys().hasNext()) {
                return;
            }
            // All three are parsed before any is assigned, so a JSONException can only come from
            // the JSONObject constructor, which runs before any assignment.
            List<String> newHomePageLocationWhitelist = parseStringList(jsonObject,KEY_HOMEPAGE_LOCATION);
            List<String> newLocationWhitelist = parseStringList(jsonObject, KEY_LOCATION);
            List<String> newDeliveryAddrLocationWhitelist = parseStringList(jsonObject, KEY_DELIVERY_ADDR_LOCATION);
            // Plain static assignments with no locking; readers may see the three lists switch one
            // after another.
            homePageLocationWhitelist = newHomePageLocationWhitelist;
            locationWhitelist = newLocationWhitelist;
            deliveryAddrLocationWhitelist = newDeliveryAddrLocationWhitelist;
        } catch (JSONException e) {
            // Malformed JSON is logged and the previous lists stay in place.
            Logger2.logError(TAG, "getServerListByKey exception, value: " + value);
            e.printStackTrace();
        }
    }
}
