/*
 * Turns the preload switch and whitelist strings that the Horn callbacks saved in PreferenceStore
 * into a PreloadStrategy plus a list of PreloadConfig objects. It then preloads each enabled
 * config on the main-thread handler three seconds later. Pages query findConfig, isPageAllowed,
 * isUrlPreloadable and isPreloaded; obtainPreloaded hands out a prepared instance and posts a
 * RecreateInstanceTask five seconds later. loadConfig must run before any lookup can match, and
 * release drops strategy, configs and whitelist until the next loadConfig. PreloadHandler and
 * RecreateInstanceTask read strategy and configs directly.
 */
package com.meituan.retail.elephant.web.preload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.retail.core.android.app.HornConfigUtils;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.elephant.web.preload.config.BlockPreloadConfig;
import com.meituan.retail.elephant.web.preload.config.CheckinPreloadConfig;
import com.meituan.retail.elephant.web.preload.config.PreloadConfig;
import com.meituan.retail.elephant.web.preload.config.PreloadPageConfig;
import com.meituan.retail.elephant.web.preload.strategy.CachedWebViewPreloadStrategy;
import com.meituan.retail.elephant.web.preload.strategy.FirstWebViewPreloadStrategy;
import com.meituan.retail.elephant.web.preload.strategy.SimpleWebViewPreloadStrategy;
import com.meituan.retail.elephant.web.preload.strategy.PreloadStrategy;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewPreloader {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Chosen from the switch string's isOnV2 value in loadPreloadResourceLists; it is null before
     * the first successful load and after release().
     */
    public PreloadStrategy strategy;

    /**
     * Bound to the main looper, so PreloadHandler messages and the delayed preload and recreate
     * tasks all run on the main thread; release() does not touch it.
     */
    public PreloadHandler handler;
    /**
     * Refilled by each loadPreloadResourceLists call in the order checkin, page, block; findConfig
     * returns the first match, so this order decides which config owns a URL that several accept.
     */
    public ArrayList<PreloadConfig> configs;
    /**
     * Null until a whitelist string parses; a failed parse keeps the previous list.
     */
    public List<String> preloadWhitelist;

    public WebViewPreloader() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6130812)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6130812);
            return;
        }
        handler = new PreloadHandler(this, Looper.getMainLooper());
    }

    public static WebViewPreloader getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * INSTANCE is created when getInstance first touches this holder class, so the constructor
     * runs once, on first access, under the JVM's class-initialisation lock.
     */
    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final WebViewPreloader INSTANCE = new WebViewPreloader();
    }

    // Registers the Horn callbacks for the preload switch and whitelist configs
    public static void registerHornConfigs() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 2816278)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 2816278);
            return;
        }
        // When the app matches neither flag, appendSuffix returns null and registration is
        // skipped, so the stored strings are not refreshed through Horn and loadConfig reads
        // whatever was saved earlier.
        String switchKey = UrlSuffixHelper.appendSuffix("mc_web_preload_switch");
        if (!TextUtils.isEmpty(switchKey)) {
            HornConfigUtils.register(switchKey, PreloadSwitchCallback.INSTANCE);
        }
        String whitelistKey = UrlSuffixHelper.appendSuffix("mc_web_preload_whitelist");
        if (!TextUtils.isEmpty(whitelistKey)) {
            HornConfigUtils.register(whitelistKey, PreloadWhitelistCallback.INSTANCE);
        }
    }

    /**
     * Can be called again after Horn updates or after release(). If the stored switch string is
     * empty, the previous strategy and configs stay as they were.
     */
    public void loadConfig() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13916612)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13916612);
            return;
        }

        loadPreloadResourceLists();
        loadPreloadWhiteList();
    }

    //加载可预加载的页面列表
    private void loadPreloadResourceLists() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9579359)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9579359);
            return;
        }
        String config = PreferenceStore.getDefault()
                .getString("com.meituan.retail.v.android.webview_prolad_switch", (String) null);
        WebViewUrlUtils.logLoad("preload enable:" + config);

        if (TextUtils.isEmpty(config)) {
            return;
        }
        // These defaults apply when the JSON fails to parse or a field is absent. With isOnV2 0
        // the simple strategy is still picked and no configs are added, so the delayed pass
        // preloads nothing.
        boolean isCubeOn = false;
        int isOnV2 = 0;
        boolean isHomeBlockOn = false;
        try {
            JSONObject json = new JSONObject(config);
            isCubeOn = json.optBoolean("isCubeOn", false);
            isOnV2 = json.optInt("isOnV2", 0);
            isHomeBlockOn = json.optBoolean("isCheckinPreloadOn", false);
        } catch (JSONException e) {
            WebViewUrlUtils.logLoad("parse config error:" + e.getMessage());
        }

        Object[] objArr2 = new Object[1];
        objArr2[0] = Integer.valueOf(isOnV2);
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 10379922)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 10379922);
        } else {
            // Example: {"isOnV2":1,"isCubeOn":true} gives CachedWebViewPreloadStrategy, which
            // receives the handler, and configs [PreloadPageConfig, BlockPreloadConfig]. Any
            // isOnV2 other than 1 or 2, including negative values, selects the simple strategy.
            switch (isOnV2) {
                case 1: {
                    strategy = new CachedWebViewPreloadStrategy(this.handler);
                    break;
                }
                case 2: {
                    strategy = new FirstWebViewPreloadStrategy();
                    break;
                }
                default: {
                    strategy = new SimpleWebViewPreloadStrategy();
                }
            }
            WebViewUrlUtils.logLoad("preload strategy:" + strategy.getClass().getSimpleName());
        }

        // When a list already exists, it is cleared and reused rather than replaced, so any holder
        // of the old reference sees the new contents.
        if (configs == null) {
            configs = new ArrayList<>();
        } else {
            configs.clear();
        }

        if (isHomeBlockOn) {
            configs.add(new CheckinPreloadConfig());
        }

        // Any non-zero isOnV2 adds the page config, including values such as 3 that fell through
        // to the simple strategy.
        if (isOnV2 != 0) {
            configs.add(new PreloadPageConfig());
        }

        if (isCubeOn) {
            configs.add(new BlockPreloadConfig());
        }

        Object[] objArr3 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 15955224)) {
            PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 15955224);
        } else {
            // The lambda reads configs and strategy only when it fires, three seconds later. A
            // release() in between leaves configs empty or null, so the pass preloads nothing.
            handler.postDelayed(() -> preloadAllConfigs(this), 3000L);
        }
    }

    private void loadPreloadWhiteList() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6757710)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6757710);
            return;
        }

        String whitelistConfig = PreferenceStore.getDefault()
                .getString("com.meituan.retail.v.android.webview_prolad_white_list", (String) null);

        WebViewUrlUtils.logLoad("preload white list:" + whitelistConfig);

        // A missing or empty string leaves preloadWhitelist unchanged, so a whitelist removed in
        // Horn stays in memory until release().
        if (!TextUtils.isEmpty(whitelistConfig)) {
            JSONObject object;
            try {
                object = new JSONObject(whitelistConfig);
                preloadWhitelist = parseWhitelist(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Preloads each config whose isEnabled() is true, in list order. The try wraps the whole loop,
     * so an exception from one config stops the remaining ones and is only logged.
     */
    public static void preloadAllConfigs(WebViewPreloader preloader) {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, preloader, changeQuickRedirect2, 6829979)) {
            PatchProxy.accessDispatch(objArr, preloader, changeQuickRedirect2, 6829979);
        } else if (preloader.configs != null) {
            WebViewUrlUtils.logLoad("webview instance preload, begin");
            try {
                for (int i = 0; i < preloader.configs.size(); ++i) {
                    PreloadConfig config = preloader.configs.get(i);
                    if (config != null && config.isEnabled()) {
                        preloader.strategy.preload(config.getKey(), config.getUrl());
                    }
                }
                WebViewUrlUtils.logLoad("webview instance preload, finished");
            } catch (Exception e) {
                WebViewUrlUtils.logLoad("webview preload:" + e.getMessage());
            }
        }
    }

    /**
     * Returns strategy.take's result for the first config matching url, or null when no config
     * matches. Whenever a config matches, on a hit or a miss, a RecreateInstanceTask for that key
     * is posted five seconds later. Several calls within those five seconds therefore queue
     * several recreations.
     */
    public Object obtainPreloaded(Context context, String url) {
        final Object[] objArr = {context, url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16193139)) {
            return PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16193139);
        }
        PreloadConfig config = findConfig(url);
        if (config == null) {

            WebViewUrlUtils.logLoad("webview instance preload: not hit " + url);
            return null;
        }

        int key = config.getKey();
        Object result = strategy.take(key, context);
        if (result == null) {
            WebViewUrlUtils.logLoad("webview instance preload: not hit " + url);
        } else {
            WebViewUrlUtils.logLoad("webview instance preload: hit " + url);
        }

        Object[] objArr2 = new Object[1];
        objArr2[0] = Integer.valueOf(key);
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 7209382)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 7209382);
        } else {
            handler.postDelayed(new RecreateInstanceTask(this, key), 5000);
        }
        return result;
    }

    @Nullable
    public PreloadConfig findConfig(@Nullable String url) {
        Object[] objArr = new Object[1];
        objArr[0] = url;
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8801064)) {
            return (PreloadConfig) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8801064);
        } else if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            if (configs == null
                    || configs.size() == 0) {
                return null;
            }
            for (int i = 0; i < this.configs.size(); ++i) {
                PreloadConfig config = this.configs.get(i);
                if (config != null) {
                    if (config.matchesUrl(url))
                        return config;
                }
            }

            return null;
        }
    }

    /**
     * Clears and drops the whitelist, strategy and configs, but the handler and any preload or
     * recreate tasks already posted remain, and those tasks then find configs empty or null and
     * preload nothing. Lists that are already empty are left in place rather than set to null.
     */
    public void release() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4358514)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4358514);
            return;
        }

        if (!CollectionUtils.isEmpty(this.preloadWhitelist)) {
            this.preloadWhitelist.clear();
            this.preloadWhitelist = null;
        }

        if (strategy != null) {
            strategy.release();
            strategy = null;
        }

        if (!CollectionUtils.isEmpty(this.configs)) {
            configs.clear();
            configs = null;
        }

    }

    /**
     * True only when both URLs are non-empty, the page passes isPageAllowed, and the page's config
     * reports the preload URL, after WebViewUrlUtils.stripQuery, as a preload resource.
     */
    public boolean isUrlPreloadable(String pageUrl, String preloadUrl) {
        final Object[] objArr = {pageUrl, preloadUrl};
        final ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7300232)) {
            return (boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7300232);
        }
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(preloadUrl)) {
            return false;
        }

        if (!isPageAllowed(pageUrl)) {
            return false;
        }

        PreloadConfig config = findConfig(pageUrl);

        return config != null && config.isPreloadResource(WebViewUrlUtils.stripQuery(preloadUrl));
    }

    /**
     * Needs both a matching config and that config's isSupportedUrl check, so a URL with no config
     * is never allowed.
     */
    public boolean isPageAllowed(String pageUrl) {
        final Object[] objArr = {pageUrl};
        final ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2336418)) {
            return (boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2336418);
        }

        PreloadConfig config = findConfig(pageUrl);
        return config != null && config.isSupportedUrl(pageUrl);
    }

    /**
     * Uses strategy.peek rather than take, and, unlike obtainPreloaded, posts no recreate task.
     */
    public boolean isPreloaded(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4797732)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4797732);
        }

        PreloadConfig config = findConfig(url);
        if (config == null) {
            return false;
        }

        Object instance = strategy.peek(config.getKey());
        return instance != null;
    }

    /**
     * A missing or non-array preload_whitelist key is caught and logged, giving an empty list
     * rather than null. Entries that optString turns into null are skipped. Example:
     * {"preload_whitelist":["a","b"]} gives [a, b].
     */
    public List<String> parseWhitelist(JSONObject json) {
        Object[] objArr = {json, "preload_whitelist"};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13626147)) {
            return (List) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13626147);
        } else if (TextUtils.isEmpty("preload_whitelist")) {
            return null;
        } else {
            List<String> list = new ArrayList<>();
            try {
                JSONArray rs = json.getJSONArray("preload_whitelist");

                for (int i = 0; i < rs.length(); ++i) {
                    String url = rs.optString(i, (String) null);
                    if (url != null) {
                        list.add(url);
                    }
                }
            } catch (Exception e) {
                WebViewUrlUtils.logLoad("fillResourceList: preload_whitelist :" + e.getMessage());
            }

            return list;
        }
    }

    /**
     * Returns the live list, not a copy. It is null before a whitelist loads, and release() clears
     * this same list before dropping it, so a caller still holding it sees it empty.
     */
    @Nullable
    public List<String> getWhitelist() {
        return preloadWhitelist;
    }
}
