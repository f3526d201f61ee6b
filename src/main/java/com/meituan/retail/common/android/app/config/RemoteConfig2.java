/*
 * Holds the latest remote switch configuration and copies the entries it recognizes into the
 * PreferenceStore retail_horn, which every getter reads, directly or through the cache. setConfig
 * replaces the JSON and listener and calls applyConfig. applyConfig writes each key in the bool,
 * string and int lists, plus any skip-splash keys the listener gives, with the type its list
 * implies; other keys are not stored. String values holding JSON arrays are parsed on demand by
 * getOfflineBlacklist and kept in ConfigCache until that key is written again. setConfig,
 * getBoolean and the cache and store steps of getOfflineBlacklist share the instance lock.
 */
package com.meituan.retail.common.android.app.config;

import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.StringParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于将 horn 远程配置整合的配置服务
 */
public final class RemoteConfig2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ConfigCache cache;

    /**
     * Parsed lists keyed by config key; only the offline blacklist uses it. Its get, put and
     * remove steps are written inline in RemoteConfig2, each behind its own ConfigCache patch
     * hook.
     */
    public static final class ConfigCache {
        public static ChangeQuickRedirect changeQuickRedirect;

        public HashMap<String, List<String>> values;

        public ConfigCache() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5686477)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5686477);
            } else {
                values = new HashMap<>(1);
            }
        }
    }

    /**
     * Set together with config by setConfig; when null, no skip-splash keys are applied.
     */
    public ConfigListener listener;

    public interface ConfigListener {
        List<String> getSkipSplashKeys();
    }

    /**
     * The last JSON given to setConfig; null until then, which makes applyConfig return at once.
     */
    public JSONObject config;
    public PreferenceStore hornConfig;
    public List<String> boolKeys;
    public List<String> stringKeys;
    public List<String> intKeys;

    public RemoteConfig2() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 836382)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 836382);
            return;
        }
        cache = new ConfigCache();
        // Each list fixes how its keys are stored: booleans via optBoolean, strings via their text
        // form, ints via optInt. intKeys is empty, so no key is stored as an int.
        boolKeys = Arrays.asList(
                "prefetch_enable",
                "blankscreen_monitor_enable",
                "prenetwork_multi_thread",
                "network_diagnose",
                "ic_festival_atmosphere_tab",
                "is_switch_auto_webview_data_lock_open",
                "speed_compile",
                "recycle_view_enable");
        stringKeys = Arrays.asList(
                "prefetch_off_component_list",
                "force_refresh_page_time_threshold",
                "android_offline_blacklist");
        intKeys = Arrays.asList();
    }

    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static RemoteConfig2 INSTANCE = new RemoteConfig2();
    }

    public static RemoteConfig2 getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 15963538)) {
            return (RemoteConfig2) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 15963538);
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Config and listener are replaced and applied under the same lock that getBoolean takes. The
     * listener, when set, gives the skip-splash keys.
     */
    public final synchronized void setConfig(JSONObject jsonObject, ConfigListener listener) {
        if (PatchProxy.isSupport(new Object[]{jsonObject, listener}, this, changeQuickRedirect, 9804620)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject, listener}, this, changeQuickRedirect, 9804620);
            return;
        }
        // A null jsonObject is accepted and leaves the store unchanged, since applyConfig then
        // returns at once.
        config = jsonObject;
        this.listener = listener;
        applyConfig();
    }

    /**
     * Takes no lock itself; it runs under the instance lock only when reached through setConfig.
     */
    public final void applyConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7566209)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7566209);
            return;
        }
        if (config == null) return;

        // Keys absent from config are skipped by the apply methods, so a value stored from an
        // earlier config stays until a new config contains that key.
        for (String key: boolKeys) {
            applyBoolean(key);
        }
        for (String key: stringKeys) {
            applyString(key);
        }
        for (String key: intKeys) {
            applyInt(key);
        }

        // 由业务层 (或使用方) 控制的变量
        if (listener != null) {

            // 设置是否跳过闪屏
            if (!CollectionUtils.isEmpty(listener.getSkipSplashKeys())) {
                // getSkipSplashKeys is called twice, once for the emptiness check and once here,
                // so it should give the same keys both times.
                for (String key : listener.getSkipSplashKeys()) {
                    applyBoolean(key);
                }
            }

            // 空列表判断, 列表非空时抛出空指针异常
            if (!CollectionUtils.isEmpty(null)) {
                throw null;
            }
            if (!CollectionUtils.isEmpty(null)) {
                throw null;
            }
        }
    }

    public final void applyBoolean(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, 14242978)) {
            PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, 14242978);
            return;
        }
        if (config.has(key)) {
            // optBoolean maps true/false and the text "true"/"false"; any other value is stored as
            // false.
            getHornConfig().putBoolean(key, config.optBoolean(key));
        }
    }

    public final void applyInt(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, 3370942)) {
            PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, 3370942);
            return;
        }
        if (config.has(key)) {
            // optInt truncates numbers and parses numeric text; anything else is stored as 0. For
            // example, 2.7 is stored as 2.
            getHornConfig().putInt(key, config.optInt(key));
        }
    }
    public final void applyString(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, 7578155)) {
            PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, 7578155);
            return;
        }
        if (config.has(key)) {
            // Arrays and objects are stored as their JSON text; ["a","b"] becomes that string,
            // which getOfflineBlacklist later parses.
            getHornConfig().putString(key, config.opt(key).toString());

            // remove cache
            if (PatchProxy.isSupport(new Object[]{key}, cache, ConfigCache.changeQuickRedirect, 7293064)) {
                PatchProxy.accessDispatch(new Object[]{key}, cache, ConfigCache.changeQuickRedirect, 7293064);
            } else {
                // Dropping the parsed list makes the next getOfflineBlacklist call parse the new
                // text instead of returning the old list.
                cache.values.remove(key);
            }
        }
    }

    /** 业务层主动取配置 */
    public final synchronized boolean getBoolean(String key) {
        if (PatchProxy.isSupport(new Object[]{key, (byte) 0}, this, changeQuickRedirect, 15893549)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{key, (byte) 0}, this, changeQuickRedirect, 15893549);
        }
        // A key that was never applied reads as false.
        return getHornConfig().getBoolean(key, false);
    }

    public final PreferenceStore getHornConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10472376)) {
            return (PreferenceStore) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10472376);
        }

        // Opened on first use; every store read and write in this class goes through here.
        if (hornConfig == null) {
            hornConfig = PreferenceStore.getInstance("retail_horn");
        }
        return hornConfig;
    }

    /** 网络诊断是否开启 */
    public final boolean isNetworkDiagnoseEnabled() {
        if (PatchProxy.isSupport(new Object[]{(byte) 0}, this, changeQuickRedirect, 13431777)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{(byte) 0}, this, changeQuickRedirect, 13431777);
        }
        return getBoolean("network_diagnose");
    }

    /** 黑屏监控是否开启 */
    public final boolean isBlankscreenMonitorEnabled() {
        if (PatchProxy.isSupport(new Object[]{(byte) 0}, this, changeQuickRedirect, 15994867)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{(byte) 0}, this, changeQuickRedirect, 15994867);
        }
        return getBoolean("blankscreen_monitor_enable");
    }

    /** 获取当前强刷的阈值 */
    public final int getForceRefreshThreshold() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2709843)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2709843);
        }
        // The key is in stringKeys, so a config value 300 is stored as the text "300" and handed
        // to StringParser.parseInt. A missing key reads as "0".
        return StringParser.parseInt(getHornConfig().getString("force_refresh_page_time_threshold", "0"));
    }

    public final boolean isAutoWebviewDataLockOpen(){
        if (PatchProxy.isSupport(new Object[]{(byte) 0}, this, changeQuickRedirect, 13312689)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{(byte) 0}, this, changeQuickRedirect, 13312689);
        }
        return getBoolean("is_switch_auto_webview_data_lock_open");
    }

    /**
     * Is speed compile enabled
     *
     * @return boolean
     */
    public final boolean isSpeedCompileEnabled() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 622010)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 622010);
        }
        return getBoolean("speed_compile");
    }

    /**
     * Gets offline blacklist.
     *
     * @return the offline blacklist
     */
    public final List<String> getOfflineBlacklist() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10518592)) {
            return (List<String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10518592);
        }
        String key = "android_offline_blacklist";
        List<String> ret;
        if (PatchProxy.isSupport(new Object[]{key}, cache, ConfigCache.changeQuickRedirect, 5324980)) {
            ret = (List<String>) PatchProxy.accessDispatch(new Object[]{key}, cache, ConfigCache.changeQuickRedirect, 5324980);
        } else {
            // The cache lookup holds the object lock, as the store read below does.
            synchronized (this) {
                ret = cache.values.get(key);
            }
        }
        // A cache hit returns the same list object stored earlier, so changes a caller makes to it
        // show in later results.
        if (ret != null) {
            return ret;
        }
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, 1284778)) {
            return (List<String>) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, 1284778);
        }
        String data;
        synchronized (this) {
            if (PatchProxy.isSupport(new Object[]{key, null}, this, changeQuickRedirect, 3017207)) {
                data = (String) PatchProxy.accessDispatch(new Object[]{key, null}, this, changeQuickRedirect, 3017207);
            } else {
                // A missing key gives null, so the method returns null without caching anything.
                data = getHornConfig().getString(key, null);
            }
        }
        if (data != null) {
            try {
                JSONArray array = new JSONArray(data);
                // Elements become strings through optString; a number 5 becomes "5".
                List<String> t1 = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    t1.add(array.optString(i, null));
                }
                if (PatchProxy.isSupport(new Object[]{key, t1}, cache, ConfigCache.changeQuickRedirect, 12773769)) {
                    PatchProxy.accessDispatch(new Object[]{key, t1}, cache, ConfigCache.changeQuickRedirect, 12773769);
                } else {
                    synchronized (this) {
                        // Caches only if the store still holds the text just parsed. If
                        // applyString wrote a new value and cleared the cache after the read
                        // above, storing this list would leave a stale entry that the new text
                        // would never replace.
                        if (data.equals(getHornConfig().getString(key, null))) {
                            cache.values.put(key, t1);
                        }
                    }
                }
                // Returned even when it was not cached.
                return t1;
            } catch (JSONException e) {
                // Text that is not a JSON array is printed and gives null. It is never cached, so
                // each call parses it again.
                e.printStackTrace();
            }
        }
        return null;
    }

}
