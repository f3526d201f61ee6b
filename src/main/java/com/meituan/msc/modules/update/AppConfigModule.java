package com.meituan.msc.modules.update;

import android.text.TextUtils;

import com.meituan.msc.modules.api.RouteMappingModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's configuration (its app.json): the pages it has, the window and per-page settings, the
 * entry page, and the route mapping from a launch path to a local or a shared (common) path.
 */
public class AppConfigModule {

    public final String appId;
    /** Page path to that page's own settings; null until a config is set. */
    public volatile JSONObject pageConfigs;
    private volatile JSONObject windowConfig;
    private volatile String entryPath;
    private final Set<String> pages = new HashSet<>();
    private final Map<String, String> localRoutes = new HashMap<>();
    private final Map<String, String> commonRoutes = new HashMap<>();
    private final Set<String> cachedPaths = new HashSet<>();
    private final Map<String, String> appRoutes = new HashMap<>();
    private final Map<String, String> persistedRoutes = new HashMap<>();

    public AppConfigModule(String appId) {
        this.appId = appId;
    }

    public final String getAppId() {
        return appId;
    }

    /**
     * Reads the app config: "pages" (array of paths; the first is the entry unless
     * "entryPagePath" is given), "window", and "page" (path to settings).
     */
    public final synchronized void setConfig(JSONObject config) {
        pages.clear();
        if (config == null) {
            tabPages.clear();
            pageConfigs = null;
            windowConfig = null;
            entryPath = null;
            return;
        }
        JSONArray array = config.optJSONArray("pages");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String page = stripQuery(array.optString(i));
                if (!TextUtils.isEmpty(page)) {
                    pages.add(page);
                }
            }
        }
        entryPath = config.optString("entryPagePath", null);
        if (TextUtils.isEmpty(entryPath) && array != null && array.length() > 0) {
            entryPath = array.optString(0);
        }
        windowConfig = config.optJSONObject("window");
        tabPages.clear();
        JSONObject tabBar = config.optJSONObject("tabBar");
        JSONArray tabs = tabBar == null ? null : tabBar.optJSONArray("list");
        if (tabs != null) {
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                String tabPath = tab == null ? null : stripQuery(tab.optString("pagePath"));
                if (!TextUtils.isEmpty(tabPath)) {
                    tabPages.add(tabPath);
                }
            }
        }
        pageConfigs = config.optJSONObject("page");
    }

    public final JSONObject getWindowConfig() {
        return windowConfig;
    }

    public final JSONObject getPagesConfig() {
        return pageConfigs;
    }

    /**
     * How the page's loading view is hidden: its "loadingViewHideMode" in the page settings, else
     * the window's, else null (hidden by the engine on first render).
     */
    public final String getHideMode(String pagePath) {
        return getPageSetting(pagePath, "loadingViewHideMode");
    }

    /**
     * How the loading view of a page whose hide mode is "manual" is hidden when the page never
     * hides it ("auto": by the engine after all): its "loadingViewHideFallback" setting.
     */
    public final String getHideLoadingFallback(String pagePath) {
        return getPageSetting(pagePath, "loadingViewHideFallback");
    }

    /** A page's text setting: its own value in the page settings, else the window's, else null. */
    public final String getPageSetting(String pagePath, String key) {
        JSONObject pages = pageConfigs;
        JSONObject page = pages == null || pagePath == null ? null : pages.optJSONObject(stripQuery(pagePath));
        if (page != null && page.has(key)) {
            return page.optString(key);
        }
        JSONObject window = windowConfig;
        return window == null ? null : window.optString(key, null);
    }

    /** The colour of a page's navigation bar text and icons ("navigationBarTextStyle": "white", "black"...). */
    public final String getNavigationBarTextColor(String pagePath) {
        return getPageSetting(pagePath, "navigationBarTextStyle");
    }

    /** Whether a page's navigation bar shows the close button ("showCloseButton"). */
    public final boolean needShowCloseButton(String pagePath) {
        return getPageFlag(pagePath, "showCloseButton");
    }

    public final boolean isRollbackNavigateToAppPrefetch() {
        return com.meituan.msc.modules.engine.MSCHornRollbackConfig.isRollbackNavigateToAppPrefetch();
    }

    /** A page's boolean setting: its own value in the page settings, else the window's, else false. */
    public final boolean getPageFlag(String pagePath, String key) {
        JSONObject pages = pageConfigs;
        JSONObject page = pages == null || pagePath == null ? null : pages.optJSONObject(stripQuery(pagePath));
        if (page != null && page.has(key)) {
            return page.optBoolean(key);
        }
        JSONObject window = windowConfig;
        return window != null && window.optBoolean(key);
    }

    private final Set<String> tabPages = new HashSet<>();

    /** Whether the page is one of the tab bar's ("tabBar" "list" "pagePath"). */
    public final synchronized boolean isTabPage(String path) {
        return path != null && tabPages.contains(stripQuery(path));
    }

    /** The launch can go on to its pages once the app's config (its pages) is known. */
    public final synchronized boolean isLaunchFlowReady() {
        return !pages.isEmpty();
    }

    /** The app's first page: its entry path. */
    public final String getRootPath() {
        return getEntryPath();
    }

    /** The app's main page: its entry page. */
    public final boolean hasMainPath() {
        return !TextUtils.isEmpty(getEntryPath());
    }

    public final String getMainPath() {
        return getEntryPath();
    }

    public final String getEntryPath() {
        return entryPath;
    }

    /** Whether path (its query left aside) is one of the app's pages. */
    public final synchronized boolean hasPage(String path) {
        return !TextUtils.isEmpty(path) && pages.contains(stripQuery(path));
    }

    public final boolean containsPage(String path) {
        return hasPage(path);
    }

    /** Maps launch paths to local paths (routeMapping) and to shared paths (commonRouteMapping). */
    public final synchronized void setRouteMapping(Map<String, String> local, Map<String, String> common) {
        localRoutes.clear();
        commonRoutes.clear();
        putRoutes(localRoutes, local);
        putRoutes(commonRoutes, common);
    }

    /** The app's route mapping (RouteMappingModule.setRouteMapping), origin to target. */
    public final synchronized void setRouteMapping(Map<String, RouteMappingModule.RouteEntry> routeMap) {
        putEntries(appRoutes, routeMap);
    }

    /** The route mapping the app persisted for later launches. */
    public final synchronized void setRouteMappingPersist(Map<String, RouteMappingModule.RouteEntry> routeMap) {
        putEntries(persistedRoutes, routeMap);
    }

    private static void putEntries(Map<String, String> routes, Map<String, RouteMappingModule.RouteEntry> routeMap) {
        routes.clear();
        if (routeMap != null) {
            for (Map.Entry<String, RouteMappingModule.RouteEntry> entry : routeMap.entrySet()) {
                if (entry.getValue() != null) {
                    routes.put(stripQuery(entry.getKey()), entry.getValue().getTarget());
                }
            }
        }
    }

    /** Keys are kept as lookups read them: query and leading slash left aside. */
    private static void putRoutes(Map<String, String> routes, Map<String, String> mapping) {
        if (mapping != null) {
            for (Map.Entry<String, String> entry : mapping.entrySet()) {
                routes.put(stripQuery(entry.getKey()), entry.getValue());
            }
        }
    }

    public final synchronized String getLocalLaunchPath(String launchPath) {
        return launchPath == null ? null : localRoutes.get(stripQuery(launchPath));
    }

    /**
     * The shared path of launchPath: the common route mapping's, else the app's route mapping's,
     * else the one it persisted; null when none maps it.
     */
    public final synchronized String getCommonRoutePath(String launchPath) {
        if (launchPath == null) {
            return null;
        }
        String key = stripQuery(launchPath);
        String path = commonRoutes.get(key);
        if (path == null) {
            path = appRoutes.get(key);
        }
        return path != null ? path : persistedRoutes.get(key);
    }

    /** Records that the package holding path is on the device. */
    public final synchronized void markCached(String path) {
        if (path != null) {
            cachedPaths.add(stripQuery(path));
        }
    }

    public final synchronized boolean isLaunchPathCached(String launchPath) {
        return launchPath != null && cachedPaths.contains(stripQuery(launchPath));
    }

    public final synchronized boolean isCommonRouteCached(String launchPath) {
        String common = getCommonRoutePath(launchPath);
        return common != null && cachedPaths.contains(stripQuery(common));
    }

    private static String stripQuery(String path) {
        if (path == null) {
            return null;
        }
        int index = path.indexOf('?');
        String plain = index >= 0 ? path.substring(0, index) : path;
        return plain.startsWith("/") ? plain.substring(1) : plain;
    }

    /** The folder of the app's main package once it is loaded; its app-config.json is the app's config. */
    public volatile String packageRoot;

    /** Reads app-config.json from the main package when there is one; a config set before stays otherwise. */
    public final void loadConfig() throws java.io.IOException, org.json.JSONException {
        String root = packageRoot;
        java.io.File file = root == null ? null : new java.io.File(root, "app-config.json");
        if (file == null || !file.isFile()) {
            return;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file))) {
            in.readFully(bytes);
        }
        setConfig(new JSONObject(new String(bytes, "UTF-8")));
    }

    /** The files of a page read ahead of it: its script and style. */
    public final java.util.HashSet<String> getPreloadFileSet(String pagePath) {
        return pageFiles(pagePath, ".js", ".css");
    }

    /** The files a web-view page reads from the package: its markup and style. */
    public final java.util.HashSet<String> getWebViewCacheFileSet(String pagePath) {
        return pageFiles(pagePath, ".html", ".css");
    }

    /** The files a natively rendered page reads from the package: its script. */
    public final java.util.HashSet<String> getNativeCacheFileSet(String pagePath) {
        return pageFiles(pagePath, ".js");
    }

    private static java.util.HashSet<String> pageFiles(String pagePath, String... suffixes) {
        java.util.HashSet<String> files = new java.util.HashSet<>();
        if (TextUtils.isEmpty(pagePath)) {
            return files;
        }
        String path = stripQuery(pagePath);
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        for (String suffix : suffixes) {
            files.add(path + suffix);
        }
        return files;
    }
}
