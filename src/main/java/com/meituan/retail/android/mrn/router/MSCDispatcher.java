/*
 * Turns router requests into the uri that should actually be opened. transToMrnPath is the entry
 * point. It looks up a model for the request path and wraps "/page" paths, or models it finds,
 * into an MSC launch uri through buildMrnUri. For "/web" and "/knb" paths it either adds login
 * tokens and a timestamp before wrapping, or appends cached common params to the inner "url"
 * parameter. Most branches finish in routeMap, which on the main host rewrites "/web" uris to a
 * "/knb" uri using the JSON whitelist config interpreted by resolveKnbRoute. Config is read from
 * shared storage on every call, so nothing is cached between requests.
 */
package com.meituan.retail.android.mrn.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.android.singleton.AddressSingleton;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppContext;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.meituan.retail.common.android.utils.UriUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.meituan.address.PTAddressInfo;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MSCDispatcher {

    // keys of the cached H5 common params that are never appended to the target url
    public static final List<String> sensitiveKeys = Arrays.asList("userid", "uuid", "xuuid", "token", "userId");

    /**
     * Returns the input unchanged in three cases: off the main host, when the path is neither
     * "/web" nor under "/web/", or when resolveKnbRoute denies. Otherwise the original query is
     * kept, and the scheme, authority and path are replaced with a fixed scheme and host and the
     * path "/knb". The resolved params are then appended. Appending does not replace, so a key
     * present in both the original query and the params ends up twice.
     */
    public static Uri routeMap(Uri uri) {
        if (!AppInitManager.isMainHost()) {
            return uri;
        }

        // Logged through maskTokens so the mc_source and mc_subset values never reach the log in
        // clear text.
        Logger2.logInfo("MSCDispatcher routeMap()", "source uri: " + maskTokens(uri));

        String path = uri.getPath();

        // filter with path like /web /web/home
        if (!TextUtils.isEmpty(path) && (TextUtils.equals(path, "/web") || path.startsWith("/web/"))) {
            MSCDispatcher.RouteResult result = resolveKnbRoute(uri);
            if (!result.allowMapping) {
                Logger2.logWarn("MSCDispatcher routeMap()", "horn config not allow mapping, keep Titans");
                return uri;
            }

            Uri.Builder builder = uri.buildUpon()
                    .scheme("imeituan")
                    .authority("www.meituan.com")
                    .path("/knb");
            // knb_loading_hide_mode is only passed on when the knb loading switch is enabled
            boolean knbLoadingEnable = isKnbLoadingEnable();
            // params is a HashMap, so the appended parameters come out in no fixed order.
            for (Map.Entry<String, String> entry : result.params.entrySet()) {
                if (!knbLoadingEnable && TextUtils.equals("knb_loading_hide_mode", entry.getKey())) {
                    continue;
                }
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }

            Uri targetUri = builder.build();
            Logger2.logInfo("MSCDispatcher routeMap()", "target uri: " + targetUri.toString());
            return targetUri;
        }

        Logger2.logWarn("MSCDispatcher routeMap()", "source uri path does not start with '/web'");
        return uri;
    }

    /**
     * Only the exact string "true" enables it; a missing value or any other text counts as
     * disabled.
     */
    private static boolean isKnbLoadingEnable() {
        return TextUtils.equals(StorageConfig.getInstance().getSharedValue("com.meituan.retail.h5_knb_loading_enable"), "true");
    }

    /**
     * Expects config shaped like
     * {"type":"fullMode|grayMode","commonQuery":{..},"urls":[{"url":"/path","query":{..}}]}. The
     * route is denied in these cases: no "url" parameter, empty or unparsable config, an empty
     * object, or an unknown type. A whitelist match yields commonQuery overridden by the entry's
     * query. For example, commonQuery {a:1,b:2} with query {b:3} gives {a:1,b:3}.
     */
    @NonNull
    private static MSCDispatcher.RouteResult resolveKnbRoute(@NonNull Uri uri) {
        // step1: parse target url
        String targetUrl = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(targetUrl)) {
            Logger2.logWarn("MSCDispatcher resolveKnbRoute()", "url parameter is empty");
            return MSCDispatcher.RouteResult.denied();
        }

        // step2: parse horn config
        String hornString = StorageConfig.getInstance().getSharedValue("com.meituan.retail.h5_knb_list");
        if (TextUtils.isEmpty(hornString)) {
            Logger2.logWarn("MSCDispatcher parseKnbRouteWhiteList()", "Horn knb config is empty");
            return MSCDispatcher.RouteResult.denied();
        }

        JSONObject hornConfig;
        try {
            hornConfig = new JSONObject(hornString);
            if (hornConfig.length() == 0) {
                Logger2.logWarn("MSCDispatcher resolveKnbRoute()", "Horn knb config is empty");
                return MSCDispatcher.RouteResult.denied();
            }
        } catch (JSONException e) {
            Logger2.logErrorWithCause("MSCDispatcher parseKnbRouteWhiteList()", "Horn knb config parse exception, value: " + hornString, e);
            return MSCDispatcher.RouteResult.denied();
        }

        // step3: get type field for global switch
        String type = hornConfig.optString("type", "");
        // The type comparison is exact and case-sensitive, so "FullMode" falls into the
        // unknown-type denial.
        boolean isFullMode = TextUtils.equals(type, "fullMode");
        boolean isGrayMode = TextUtils.equals(type, "grayMode");

        if (!isFullMode && !isGrayMode) {
            Logger2.logWarn("MSCDispatcher resolveKnbRoute()", "Unknown horn type: " + type);
            return MSCDispatcher.RouteResult.denied();
        }

        // Either key may be absent and yield null; mergeJsonIntoMap treats a null object as
        // nothing to merge, and findMatchedUrlEntry returns no match for a null array.
        JSONObject commonQuery = hornConfig.optJSONObject("commonQuery");
        JSONArray urls = hornConfig.optJSONArray("urls");

        // step4: match target url against whitelist
        JSONObject matched = findMatchedUrlEntry(urls, targetUrl);

        if (matched != null) {
            // url in whitelist, merge commonQuery, then parse query and override
            Map<String, String> params = mergeJsonIntoMap(commonQuery, new HashMap<String, String>());
            params = mergeJsonIntoMap(matched.optJSONObject("query"), params);
            return MSCDispatcher.RouteResult.allowed(params);
        }

        // url not matched against whitelist
        if (isFullMode) {
            // fullMode: url not match also allow, pass commonQuery only
            Logger2.logInfo("MSCDispatcher resolveKnbRoute()", "fullMode, url not matched, use commonQuery only");
            Map<String, String> params = mergeJsonIntoMap(commonQuery, new HashMap<String, String>());
            return MSCDispatcher.RouteResult.allowed(params);
        }

        // grayMode: url not match then deny, keep Titans
        Logger2.logWarn("MSCDispatcher resolveKnbRoute()", "grayMode, url not matched");
        return MSCDispatcher.RouteResult.denied();
    }

    /**
     * Matches on the path of the target url only, ignoring its scheme, host and query, and the
     * first matching entry in array order wins. Pattern "/a/b" matches "/a/b" and "/a/b/c" but not
     * "/a/bc". Pattern "/a/" matches "/a/x" but not "/a" itself. A target with an empty path never
     * matches.
     */
    @Nullable
    public static JSONObject findMatchedUrlEntry(@Nullable JSONArray urls, @NonNull String targetUrl) {
        if (urls == null) {
            return null;
        }

        Uri targetUri = Uri.parse(targetUrl);
        String targetPath = targetUri.getPath();
        if (TextUtils.isEmpty(targetPath)) {
            return null;
        }

        for (int i = 0; i < urls.length(); i++) {
            JSONObject entry = urls.optJSONObject(i);
            // Array items that are not objects, or that have no usable "url" string, are skipped
            // instead of failing the whole lookup.
            if (entry == null) {
                continue;
            }

            String pattern = entry.optString("url", "");
            if (TextUtils.isEmpty(pattern)) {
                continue;
            }

            boolean matched = TextUtils.equals(targetPath, pattern)
                    || targetPath.startsWith(pattern.endsWith("/") ? pattern : pattern + "/");

            if (matched) {
                Logger2.logInfo("MSCDispatcher findMatchedUrlEntry()", "url matched pattern: " + pattern);
                return entry;
            }
        }
        return null;
    }

    /**
     * 将 JSONObject 中的字段合并到 Map 中，后者覆盖前者。
     *
     * @param json JSON 对象
     * @param map  目标 Map（合并后返回引用）
     */
    @NonNull
    public static Map<String, String> mergeJsonIntoMap(@Nullable JSONObject json, Map<String, String> map) {
        // A null map is replaced by a new HashMap so callers can chain merges starting from
        // nothing.
        if (map == null) {
            map = new HashMap<>();
        }
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // put overwrites, which is what lets a later merge override keys from an earlier one.
            // Non-string JSON values are stored as the text optString produces for them.
            map.put(key, json.optString(key, ""));
        }
        return map;
    }

    /**
     * Returns null when the request uri has no path. Otherwise the branch is chosen from several
     * inputs: the model lookup, whether the path is a "/web" or "/knb" path, the activities on
     * top, the degrade flag, and the "xx_msc" and "skip_homepage" parameters. Only some branches
     * pass their result through routeMap; the "/page" branch and the non-whitelisted branch return
     * directly.
     */
    public static Uri transToMrnPath(@NonNull UriRequest request) {
        Context context = request.getContext();
        Uri uri = request.getUri();

        Uri newUri = null;

        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            MSCModel mscModel = MscLaunchRouter.findModel(path);

            Logger2.logInfo("MSCDispatcher transToMrnPath()", "path: " + path + ", model: " + mscModel);

            // contains, not startsWith, so any path with "/page" in it, such as "/pages/x" or
            // "/a/page", takes this branch when no model was found. The whole original uri is
            // encoded into the protocol parameter.
            if (mscModel == null && path.contains("/page")) {
                // resolve /page/* route
                mscModel = new MSCModel("/pages/index/index?protocol=" + Uri.encode(uri.toString()));
                newUri = buildMrnUri(request, context, mscModel);
            } else {
                // Compared by fully qualified class name, so a subclass of any of these activities
                // does not count as a match.
                String topActivityName = getActivityClassName(ActivityTracker.getInstance().getTopActivity());
                Logger2.logInfo("MSCDispatcher transToMrnPath()", "topActivityName: " + topActivityName);
                boolean isWebTitansActivityOpen = TextUtils.equals(topActivityName, "com.meituan.retail.elephant.web.CommonWebActivity");
                boolean isMcMSCActivityOpen = TextUtils.equals(topActivityName, "com.meituan.retail.android.mall.msc.MallMSCActivity");
                boolean isXXKnbActivityOpen = TextUtils.equals(topActivityName, "com.meituan.android.knb.core.StandardKnbActivity");

                boolean isWhiteListUrl = isKnblistUrl(path);
                boolean isXXKnbFromMscActivity = isXXKnbListActivityOpenedByMSCActivity(isXXKnbActivityOpen, isWhiteListUrl);

                // The degrade route is possible only for whitelisted paths. It also needs one of
                // these: the global degrade flag, a matching top activity, or the knb activity
                // opened over the mall MSC activity.
                boolean canUseDegradeScheme = (isWhiteListUrl
                        && (AppInitManager.isDegradeSchemeEnabled() || isWebTitansActivityOpen || isMcMSCActivityOpen || isXXKnbFromMscActivity));
                // "xx_msc=1" forces the else branch even when the degrade route is not allowed.
                if (!canUseDegradeScheme && !TextUtils.equals(uri.getQueryParameter("xx_msc"), "1")) {
                    if (isWhiteListUrl) {
                        // With skip_homepage=1, the common-params rewrite happens only when the
                        // cached params contain "poi". If they do not, or if reading them throws,
                        // control falls through to the token branch below.
                        if (TextUtils.equals(uri.getQueryParameter("skip_homepage"), "1")) {
                            // append the cached H5 common params, except sensitive keys, to the target url
                            try {
                                String url = uri.getQueryParameter("url");

                                String commonParamres = StorageUtil.getSharedValue(context, "xx_msc_h5_common_params");
                                // A missing or malformed cached value throws here; the catch below
                                // only logs it, and the token branch still runs.
                                JSONObject scommonParams = new JSONObject(commonParamres);
                                if (scommonParams.has("poi")) {
                                    Uri.Builder builder = Uri.parse(url).buildUpon();
                                    Iterator<String> it = scommonParams.keys();
                                    while (it.hasNext()) {
                                        String k = it.next();
                                        if (sensitiveKeys.contains(k)) continue;
                                        builder.appendQueryParameter(k, scommonParams.getString(k));
                                    }
                                    Uri uriDest = builder.build();
                                    Iterator<String> inUrlKeys = uri.getQueryParameterNames().iterator();
                                    // The rebuilt uri keeps the scheme, authority and path, and
                                    // writes each query name once with its first value. The "url"
                                    // parameter gets the enriched inner url.
                                    Uri.Builder builderNew = new Uri.Builder();
                                    builderNew.scheme(uri.getScheme());
                                    builderNew.path(uri.getPath());
                                    builderNew.authority(uri.getAuthority());
                                    while (inUrlKeys.hasNext()) {
                                        String name = inUrlKeys.next();
                                        String value = null;
                                        if ("url".equals(name)) {
                                            value = uriDest.toString();
                                        }
                                        // For names other than "url", value is still null here, so
                                        // they take their value from the original uri.
                                        if (TextUtils.isEmpty(value)) {
                                            value = uri.getQueryParameter(name);
                                        }
                                        builderNew.appendQueryParameter(name, value);
                                    }
                                    uri = builderNew.build();
                                    // This returns the enriched outer uri to routeMap directly,
                                    // without the token parameters or MSC wrapping used by the
                                    // fall-through path.
                                    return routeMap(uri);
                                }
                            } catch (Exception e) {
                                Logger2.logInfo("MSCDispatcher web invoice error:", e.toString());
                            }
                        }
                        // The login and passport tokens are written into mc_source and mc_subset,
                        // which maskTokens hides in logs. An empty token leaves its parameter as
                        // it is.
                        String accessToken = AppInitManager.getInstance().getLoginToken();
                        if (!TextUtils.isEmpty(accessToken)) {
                            uri = UriUtils.replaceQueryParameter(uri, "mc_source", accessToken);
                        }

                        String accessTokenPreTgc = AppInitManager.getInstance().getPassportToken();
                        if (!TextUtils.isEmpty(accessTokenPreTgc)) {
                            uri = UriUtils.replaceQueryParameter(uri, "mc_subset", accessTokenPreTgc);
                        }

                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        uri = UriUtils.replaceQueryParameter(uri, "xx_timestamp", timeStamp);

                        // The uri, now carrying tokens and the millisecond timestamp, is encoded
                        // whole into the protocol parameter of the page path.
                        mscModel = new MSCModel("/pages/index/index?protocol=" + Uri.encode(uri.toString()));
                        newUri = buildMrnUri(request, context, mscModel);
                        return routeMap(newUri);
                    } else {
                        // A non-whitelisted path is wrapped only when a model exists; otherwise
                        // the request uri is returned as is.
                        if (mscModel != null) {
                            newUri = buildMrnUri(request, context, mscModel);
                        } else {
                            newUri = uri;
                        }
                    }
                } else {
                    // Unlike the skip_homepage branch, this one appends the common params without
                    // needing "poi". Exceptions here, such as a missing cache or a missing "url"
                    // parameter, fall back to routing the unmodified uri.
                    if (!TextUtils.equals(uri.getQueryParameter("xx_msc"), "1")) {
                        try {
                            String commonParamres = StorageUtil.getSharedValue(context, "xx_msc_h5_common_params");
                            JSONObject commonParams = new JSONObject(commonParamres);
                            Uri innerUri = Uri.parse(uri.getQueryParameter("url"));
                            Uri.Builder builder = innerUri.buildUpon();
                            Iterator<String> it = commonParams.keys();
                            while (it.hasNext()) {
                                String k = it.next();
                                if (sensitiveKeys.contains(k)) continue;
                                builder.appendQueryParameter(k, commonParams.getString(k));
                            }
                            Uri uriDest = builder.build();
                            Iterator<String> inUrlKeys = uri.getQueryParameterNames().iterator();
                            Uri.Builder builderNew = new Uri.Builder();
                            builderNew.scheme(uri.getScheme());
                            builderNew.path(uri.getPath());
                            builderNew.authority(uri.getAuthority());

                            while (inUrlKeys.hasNext()) {
                                String name = inUrlKeys.next();
                                String value = null;
                                if ("url".equals(name)) {
                                    value = uriDest.toString();
                                }
                                if (TextUtils.isEmpty(value)) {
                                    value = uri.getQueryParameter(name);
                                }
                                builderNew.appendQueryParameter(name, value);
                            }
                            return routeMap(builderNew.build());
                        } catch (Exception e) {
                            return routeMap(uri);
                        }
                    }
                    // Reached when "xx_msc" is "1": the uri goes to routeMap without any parameter
                    // rewriting.
                    return routeMap(uri);
                }
            }
        }
        return newUri;
    }

    /**
     * True for "/web", "/knb" and anything under "/web/" or "/knb/"; "/webx" or "/knbx" do not
     * match.
     */
    private static boolean isKnblistUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return TextUtils.equals(path, "/web") || path.startsWith("/web/")
                || TextUtils.equals(path, "/knb") || path.startsWith("/knb/");
    }

    /**
     * The top-activity check in transToMrnPath uses ActivityTracker, while this one asks
     * AppContext for its current activity. True only when the knb activity is on top, on the main
     * host, for a whitelisted path, and that current activity is the mall MSC activity.
     */
    private static boolean isXXKnbListActivityOpenedByMSCActivity(boolean isXXKnbActivityOpen, boolean isWhiteListUrl) {
        if (!isXXKnbActivityOpen || !AppInitManager.isMainHost() || !isWhiteListUrl) {
            return false;
        }
        String maicaiTopActivityName = getActivityClassName(AppContext.getInstance().getCurrentActivity());
        boolean isXXKnbFromMscActivity = TextUtils.equals(maicaiTopActivityName, "com.meituan.retail.android.mall.msc.MallMSCActivity");
        Logger2.logInfo("MSCDispatcher transToMrnPath()",
                "isXXKnbFromMscActivity: " + isXXKnbFromMscActivity + ", maicaiTopActivityName: " + maicaiTopActivityName);
        return isXXKnbFromMscActivity;
    }

    /**
     * appId is always appended, and targetPath only when pagePath is non-empty. Without extras, or
     * with useProtocol set, targetPath is pagePath as given. The address parameters gathered in
     * secondUriBuilder reach the result only through the extras branch.
     */
    public static Uri buildMrnUri(@Nullable UriRequest request, Context context, MSCModel mscModel) {
        Uri mscUri = NavigationUtils.getMscUri();
        Uri.Builder builder = mscUri.buildUpon();
        builder.appendQueryParameter("appId", mscModel.appId);

        // 处理默认情况
        if (!TextUtils.isEmpty(mscModel.pagePath)) {
            Uri originSecondUri = Uri.parse(mscModel.pagePath);
            Uri.Builder secondUriBuilder = originSecondUri.buildUpon();

            if (AppInitManager.isMainHost()) {
                boolean isLogin = AppInitManager.getInstance().isLoggedIn();
                if (!isLogin) {
                    // The launch timer is started only for logged-out users on the main host, the
                    // same condition under which the address parameters are added.
                    MscLaunchRouter.startLaunchTimer();

                    // 加上城市参数
                    PTAddressInfo addressInfo = AddressSingleton.getInstance().getAddressInfo();
                    if (addressInfo != null) {
                        Long cityId = addressInfo.cityId;
                        Integer addressType = addressInfo.addressType;
                        String address = addressInfo.address;
                        if (cityId != null) {
                            secondUriBuilder.appendQueryParameter("mtCityId", String.valueOf(cityId));
                        }
                        if (addressType != null) {
                            secondUriBuilder.appendQueryParameter("mtAddressType",
                                    String.valueOf(addressType));
                        }
                        // addressId is a primitive, so an id of 0 or below is treated as unset and
                        // omitted.
                        if (addressInfo.addressId > 0) {
                            secondUriBuilder.appendQueryParameter("mtAddressId", String.valueOf(addressInfo.addressId));
                        }
                        if (!TextUtils.isEmpty(address)) {
                            secondUriBuilder.appendQueryParameter("mtAddress", address);
                        }
                        // Latitude and longitude are added together or not at all, so a page never
                        // receives only one of them.
                        if (isValidLatAndLng(addressInfo.latitude, addressInfo.longitude)) {
                            secondUriBuilder.appendQueryParameter("mtLatitude", String.valueOf(addressInfo.latitude));
                            secondUriBuilder.appendQueryParameter("mtLongitude", String.valueOf(addressInfo.longitude));
                        }
                    }
                }
            }

            BaseBundle routerExtras = RouterBundleUtils.getRouterExtras(request);
            Set<String> keys = routerExtras.keySet();
            // keys may be null or empty; both cases are handled like useProtocol.
            if (keys == null || keys.isEmpty() || mscModel.useProtocol) {
                //处理普遍情况
                builder.appendQueryParameter("targetPath", mscModel.pagePath);
            } else {
                // append primitive router extras; checkUpdateUrl goes to the outer uri
                for (String key : keys) {
                    Object value = routerExtras.get(key);
                    // Only boxed primitives and strings are forwarded. Null, bundles, arrays,
                    // parcelables, Character and Byte values are dropped, since they have no
                    // reliable query-string form.
                    if (!isPrimitiveType(value)) {
                        continue;
                    }
                    // checkUpdateUrl goes on the outer MSC uri; every other extra goes on the
                    // inner page path.
                    if ("checkUpdateUrl".equals(key)) {
                        builder.appendQueryParameter(key, value.toString());
                    }else {
                        secondUriBuilder.appendQueryParameter(key, value.toString());
                    }
                }
                builder.appendQueryParameter("targetPath", secondUriBuilder.build().toString());
            }
        }

        Uri build = builder.build();
        Logger2.logInfo("MSCDispatcher transToMrnPath() result:", maskTokens(build));
        return build;
    }

    // the login and passport tokens (mc_source, mc_subset) are masked in the log, also where the
    // uri carrying them is encoded into another uri's parameter
    private static String maskTokens(Uri uri) {
        // The regex matches the parameter name followed by "=" or a percent-encoded "=" at any
        // re-encoding depth (%3D, %253D, %25253D). It then lazily takes the value up to the next
        // "&", encoded "&" or the end. For example, "a%3Fmc_source%3Dabc%26b" becomes
        // "a%3Fmc_source%3D***%26b".
        return uri.toString().replaceAll("(mc_source|mc_subset)(=|%(25)*3D).*?(?=&|%(25)*26|$)", "$1$2***");
    }

    /**
     * Returns "" for null, so callers can compare names with TextUtils.equals without a null
     * check.
     */
    public static String getActivityClassName(@Nullable Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }

    /**
     * Both values must be farther than 1e-10 from zero. A coordinate of exactly 0 is treated as
     * missing, so (0, 12.3) adds neither parameter.
     */
    private static boolean isValidLatAndLng(double lat, double lng) {
        return Math.abs(lat) > 0.0000000001 && Math.abs(lng) > 0.0000000001;
    }

    /**
     * Boxed types only; Character and Byte are excluded even though they are primitive wrappers.
     */
    private static boolean isPrimitiveType(Object obj) {
        return obj instanceof Integer || obj instanceof String
                || obj instanceof Short || obj instanceof Long
                || obj instanceof Float || obj instanceof Double
                || obj instanceof Boolean;
    }

    /**
     * The factories never leave params null: denied always carries an empty map, and allowed
     * replaces a null map with an empty one. The fields are public and mutable.
     */
    public static final class RouteResult {
        public boolean allowMapping;
        @NonNull
        public Map<String, String> params;

        public RouteResult(boolean allowMapping, @NonNull Map<String, String> params) {
            this.allowMapping = allowMapping;
            this.params = params;
        }

        /**
         * A null params map becomes an empty map, so routeMap can iterate it without a null check.
         */
        public static RouteResult allowed(Map<String, String> params) {
            if (params == null) {
                return new RouteResult(true, new HashMap<String, String>());
            }
            return new RouteResult(true, params);
        }

        public static RouteResult denied() {
            return new RouteResult(false, new HashMap<String, String>());
        }
    }
}
