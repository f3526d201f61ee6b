/*
 * Keeps one shared set of allow-lists. Each update method parses a JSON object's "resource_list"
 * and "biz_list" arrays through parseConfig into one pair of sets: new, cached, new-biz or
 * fallback. The is* methods answer membership from those sets. isListed is the broad check,
 * accepting a name found among the new, cached or fallback resources or among the new-biz biz
 * names. removeCepResources walks the new-config resources and asks AIDispatcher to drop each
 * one's CEP config. Three plain boolean switches sit beside the lists, with getters and setters
 * that are neither synchronized nor volatile.
 */
package com.meituan.android.common.aidata.ai;

import android.text.TextUtils;

import com.meituan.android.common.aidata.resources.config.CepConfig;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of name lists from four config sources (new, cached, new-biz, fallback) and
 * of feature switches. Updates are synchronized on the instance, but reads are not; an update adds
 * new names before removing stale ones, so a read never misses a name kept across the update.
 */
public final class AIConfigManager {
    /**
     * The three switches start false and change only through their setters or by direct writes,
     * since the fields are public.
     */
    public boolean bundleEnabled = false;

    public boolean cepEnabled = false;

    public boolean forceEnabled = false;

    /**
     * Pair filled by updateNewConfig; resourceNames backs isResourceListed, isListed and
     * removeCepResources.
     */
    public ConcurrentSkipListSet<String> bizNames = new ConcurrentSkipListSet<>();

    public ConcurrentSkipListSet<String> resourceNames = new ConcurrentSkipListSet<>();

    /**
     * Pair filled by updateCachedConfig; cachedResourceNames is read only by isListed.
     */
    public ConcurrentSkipListSet<String> cachedBizNames = new ConcurrentSkipListSet<>();

    public ConcurrentSkipListSet<String> cachedResourceNames = new ConcurrentSkipListSet<>();

    /**
     * Pair filled by updateFallbackConfig; fallbackResourceNames backs isFallbackResource and
     * isListed.
     */
    public ConcurrentSkipListSet<String> fallbackBizNames = new ConcurrentSkipListSet<>();

    public ConcurrentSkipListSet<String> fallbackResourceNames = new ConcurrentSkipListSet<>();

    /**
     * Pair filled by updateNewBizConfig; newBizNames backs isBizListed and is also matched against
     * resource names in isListed.
     */
    public ConcurrentSkipListSet<String> newBizNames = new ConcurrentSkipListSet<>();

    public ConcurrentSkipListSet<String> newResourceNames = new ConcurrentSkipListSet<>();

    /**
     * Volatile, so the double-checked locking in getInstance cannot hand out a reference to a
     * partly built object.
     */
    public volatile static AIConfigManager instance;

    /**
     * The outer null check skips the lock once the instance exists; the inner check, under the
     * class lock, stops two threads that both saw null from creating two instances.
     */
    public static AIConfigManager getInstance() {
        if (instance == null) {
            synchronized (AIConfigManager.class) {
                if (instance == null) {
                    instance = new AIConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each element is added as its string form, so ["a", 1, true] adds "a", "1" and "true". An
     * element whose get throws is skipped and the rest still parse. The array itself must not be
     * null.
     */
    public final void parseStringSet(JSONArray jsonArray, Set<String> stringSet) {
        for (int i=0; i<jsonArray.length();i++) {
            try {
                stringSet.add(jsonArray.get(i) + "");
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Null or empty names are never listed; only the new-config resources are consulted.
     */
    public boolean isResourceListed(String resourceName) {
        return resourceNames != null && !TextUtils.isEmpty(resourceName) && resourceNames.contains(resourceName);
    }

    /**
     * Consults newBizNames, filled by updateNewBizConfig, not bizNames from updateNewConfig.
     */
    public boolean isBizListed(String bizName) {
        return newBizNames != null && !TextUtils.isEmpty(bizName) && newBizNames.contains(bizName);
    }

    public boolean isFallbackResource(String resourceName) {
        return fallbackResourceNames != null && !TextUtils.isEmpty(resourceName) && fallbackResourceNames.contains(resourceName);
    }

    /**
     * Checks in order the new, cached and fallback resources, then the new-biz biz names, stopping
     * at the first hit; a name present only in cachedResourceNames returns true from the second
     * test.
     */
    public boolean isListed(String resourceName) {
        if (TextUtils.isEmpty(resourceName)) return false;
        return isResourceListed(resourceName)
                || (cachedResourceNames != null && !TextUtils.isEmpty(resourceName) && cachedResourceNames.contains(resourceName))
                || (fallbackResourceNames != null && !TextUtils.isEmpty(resourceName) && fallbackResourceNames.contains(resourceName))
                || (newBizNames != null && !TextUtils.isEmpty(resourceName) && newBizNames.contains(resourceName))
                ;
    }

    /**
     * Both sets are set to the parsed contents, so a missing key empties that list, while a null
     * object leaves both unchanged. Example: {"resource_list":["a",1]} gives resources {"a","1"}
     * and an empty biz set.
     */
    public final void parseConfig(JSONObject jsonObject, Set<String> newResourceNames, Set<String> newBizNames) {
        if (jsonObject == null) return;
        // Parsing into fresh sets first lets the targets be updated by add-then-retain instead of
        // clear-then-fill.
        Set<String> parsedResources = new ConcurrentSkipListSet<>();
        Set<String> parsedBiz = new ConcurrentSkipListSet<>();
        JSONArray resourceArray = jsonObject.optJSONArray("resource_list");
        JSONArray bizArray = jsonObject.optJSONArray("biz_list");
        if (resourceArray != null) {
            parseStringSet(resourceArray, parsedResources);
        }
        if (bizArray != null) {
            parseStringSet(bizArray, parsedBiz);
        }
        // Example: old {a,b} and parsed {b,c}; addAll gives {a,b,c}, retainAll leaves {b,c}, and b
        // stays present throughout.
        newResourceNames.addAll(parsedResources);
        newResourceNames.retainAll(parsedResources);
        newBizNames.addAll(parsedBiz);
        newBizNames.retainAll(parsedBiz);
    }

    /**
     * The null checks rebuild a set if the public field was cleared, so parseConfig always gets a
     * target; being synchronized, updates to any pair run one at a time.
     */
    public synchronized void updateNewConfig(JSONObject jsonObject) {
        if (bizNames == null) {
            bizNames = new ConcurrentSkipListSet<>();
        }
        if (resourceNames == null) {
            resourceNames = new ConcurrentSkipListSet<>();
        }
        parseConfig(jsonObject, resourceNames, bizNames);
    }

    public synchronized void updateCachedConfig(JSONObject jsonObject) {
        if (cachedBizNames == null) {
            cachedBizNames = new ConcurrentSkipListSet<>();
        }
        if (cachedResourceNames == null) {
            cachedResourceNames = new ConcurrentSkipListSet<>();
        }
        parseConfig(jsonObject, cachedResourceNames, cachedBizNames);
    }

    public synchronized void updateNewBizConfig(JSONObject jsonObject) {
        if (newBizNames == null) {
            newBizNames = new ConcurrentSkipListSet<>();
        }
        if (newResourceNames == null) {
            newResourceNames = new ConcurrentSkipListSet<>();
        }
        parseConfig(jsonObject, newResourceNames, newBizNames);
    }

    public synchronized void updateFallbackConfig(JSONObject jsonObject) {
        if (fallbackBizNames == null) {
            fallbackBizNames = new ConcurrentSkipListSet<>();
        }
        if (fallbackResourceNames == null) {
            fallbackResourceNames = new ConcurrentSkipListSet<>();
        }
        parseConfig(jsonObject, fallbackResourceNames, fallbackBizNames);
    }

    /**
     * Holding the instance lock keeps updateNewConfig from changing resourceNames during the walk.
     * Each name is looked up in AIDispatcher and its CEP config is removed when one is found;
     * names without one are skipped.
     */
    public synchronized void removeCepResources() {
        if (resourceNames != null) {
            for (String resourceName: resourceNames) {
                CepConfig cepConfig = AIDispatcher.getInstance().getDDResorceRequestByName(resourceName);
                if (cepConfig != null) {
                    AIDispatcher.getInstance().removeCEP(cepConfig);
                }
            }
        }
    }


    public boolean isBundleEnabled() {
        return bundleEnabled;
    }

    public boolean isCepEnabled() {
        return cepEnabled;
    }

    public boolean isForceEnabled() {
        return forceEnabled;
    }

    public void setBundleEnabled(boolean bundleEnabled) {
        this.bundleEnabled = bundleEnabled;
    }

    public void setCepEnabled(boolean cepEnabled) {
        this.cepEnabled = cepEnabled;
    }

    public void setForceEnabled(boolean forceEnabled) {
        this.forceEnabled = forceEnabled;
    }
}
