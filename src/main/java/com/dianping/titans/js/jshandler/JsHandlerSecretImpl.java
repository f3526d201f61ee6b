package com.dianping.titans.js.jshandler;

import android.text.TextUtils;

import com.dianping.titans.js.bridgeConfig.BridgeConfigGetter;
import com.dianping.titans.utils.KNBLifecycleManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsHandlerSecretImpl implements JsHandlerSecretStrategy {

    private static final int ERROR_CODE_SECRET_BACKGROUND = 701;
    private static final int ERROR_CODE_SECRET_FRONT = 700;
    private static final String HTTP_START = "http://";
    private static final String HTTPS_START = "https://";
    private static final String LOCATION_METHOD = "getLocation";
    private static final String SECRET_BIZ_KEY = "__biz_id";

    @Override
    public boolean intercept(BaseJsHandler baseJsHandler) {
        if (!BridgeConfigGetter.getInstance().enableSecret()) {
            return false;
        }
        final String method = baseJsHandler.mJsBean.method;
        if (LOCATION_METHOD.equals(method)) {
            return false;
        }

        if (!needHandleMethod(method)) {
            return false;
        }

        // In the background the background list is checked first, with error 701. A call that
        // passes it still has to pass the foreground list below, so a background call needs both.
        if (isAppBackground()) {
            if (backHandle(baseJsHandler)) {
                return true;
            }
        }

        if (frontHandle(baseJsHandler)) {
            return true;
        }
        return false;
    }


    private boolean needHandleMethod(String method) {
        return BridgeConfigGetter.getInstance().getBridges().contains(method);
    }

    private boolean frontHandle(BaseJsHandler baseJsHandler) {
        JsHandler.Source source = baseJsHandler.jsBean().source;
        String strSource = source.name();
        String currentUrl;
        String targetUrl = null;
        String method = baseJsHandler.jsBean().method;
        if (JsHandler.Source.TITANS == source) {
            currentUrl = baseJsHandler.jsHost().getUrl();
            targetUrl = currentUrl;
            if (currentUrl.startsWith(HTTP_START)) {
                targetUrl = currentUrl.substring(HTTP_START.length());
            } else if (currentUrl.startsWith(HTTPS_START)) {
                targetUrl = currentUrl.substring(HTTPS_START.length());
            }
        } else {
            // optString yields an empty string when "__biz_id" is absent, and the whitelist check
            // rejects an empty identifier.
            targetUrl = baseJsHandler.jsBean().argsJson.optString(SECRET_BIZ_KEY);
        }
        if (!urlInFrontWhiteList(strSource, targetUrl, method)) {
            baseJsHandler.jsCallbackError(ERROR_CODE_SECRET_FRONT, method + " bridge forbidden call! biz is not in white list --biz is " + targetUrl);
            return true;
        }
        return false;
    }

    /**
     * Same as frontHandle, except that it uses the background config and error 701.
     */
    private boolean backHandle(BaseJsHandler baseJsHandler) {
        JsHandler.Source source = baseJsHandler.jsBean().source;
        String strSource = source.name();
        String currentUrl;
        String targetUrl = null;
        String method = baseJsHandler.jsBean().method;
        if (JsHandler.Source.TITANS == source) {
            currentUrl = baseJsHandler.jsHost().getUrl();
            targetUrl = currentUrl;
            if (currentUrl.startsWith(HTTP_START)) {
                targetUrl = currentUrl.substring(HTTP_START.length());
            } else if (currentUrl.startsWith(HTTPS_START)) {
                targetUrl = currentUrl.substring(HTTPS_START.length());
            }
        } else {
            targetUrl = baseJsHandler.jsBean().argsJson.optString(SECRET_BIZ_KEY);
        }
        if (!urlInBackWhiteList(strSource, targetUrl, method)) {
            baseJsHandler.jsCallbackError(ERROR_CODE_SECRET_BACKGROUND, method + " bridge forbidden call! biz is not in white list --biz is " + targetUrl);
            return true;
        }
        return false;
    }

    private boolean urlInBackWhiteList(String resourceType, String currentUrl, String method) {
        // An empty identifier or a missing config makes the call count as not whitelisted, so it
        // is blocked.
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }
        Map<String, Map<String, List<String>>> whiteBackList = BridgeConfigGetter.getInstance().getBackConfig();
        if (whiteBackList == null) {
            return false;
        }

        return inWhiteList(resourceType, currentUrl, method, whiteBackList);
    }

    private boolean urlInFrontWhiteList(String resourceType, String currentUrl, String method) {
        if (TextUtils.isEmpty(currentUrl)) {
            return false;
        }

        Map<String, Map<String, List<String>>> whiteFrontList = BridgeConfigGetter.getInstance().getFrontConfig();
        if (whiteFrontList == null) {
            return false;
        }

        return inWhiteList(resourceType, currentUrl, method, whiteFrontList);
    }

    /**
     * Looks up the source name's map, finds a key that prefix-matches the identifier, and then
     * requires the method in that key's list. When several keys match, the last one in map
     * iteration order is used.
     */
    private Boolean inWhiteList(String resourceType, String currentUrl, String method, Map<String, Map<String, List<String>>> whiteFrontList) {
        Map<String, List<String>> whiteFrontMap = whiteFrontList.get(resourceType);
        if (whiteFrontMap == null || whiteFrontMap.isEmpty()) {
            return false;
        }
        Set<String> keys = whiteFrontMap.keySet();
        String target = null;
        for (String key : keys) {
            if (prefixMatches(resourceType, currentUrl, key)) {
                target = key;
            }
        }
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        List<String> methodValues = whiteFrontMap.get(target);
        return methodValues != null && methodValues.contains(method);
    }

    private boolean isAppBackground() {
        return !KNBLifecycleManager.isForeground();
    }

    // A page key without a path must end at the host boundary, optionally followed by a port.
    private static boolean prefixMatches(String resourceType, String currentUrl, String key) {
        if (!currentUrl.startsWith(key)) {
            return false;
        }
        // Only TITANS keys without a '/' get the host-boundary check below; any other key is a
        // plain prefix match.
        if (!JsHandler.Source.TITANS.name().equals(resourceType) || key.indexOf('/') >= 0) {
            return true;
        }
        // Example: key "host" against "host:8080/x" skips ":8080", finds '/', and matches.
        int i = key.length();
        if (i < currentUrl.length() && currentUrl.charAt(i) == ':') {
            i++;
            while (i < currentUrl.length() && Character.isDigit(currentUrl.charAt(i))) {
                i++;
            }
        }
        if (i == currentUrl.length()) {
            return true;
        }
        char next = currentUrl.charAt(i);
        // Against "hostile/x" the character after "host" is 'i', so the key does not match.
        return next == '/' || next == '?' || next == '#';
    }

}
