/*
 * Keeps a DSL switch configuration as text in the PreferenceStore ret_home_dsl under the key
 * config, and turns its enableDSL array into a map from bundle_component to true. The single
 * instance reads and parses the saved text once, when it is built. saveConfig parses new JSON and
 * overwrites the saved text, so the next process start sees it.
 */
package com.meituan.retail.common.android.app.config;

import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DslConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static DslConfig INSTANCE = new DslConfig();
    }

    public static synchronized DslConfig getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 16653282)) {
            return (DslConfig) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 16653282);
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs once per process, because the instance is held in InstanceHolder.
     */
    public DslConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 9813080)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 9813080);
            return;
        }
        // With nothing saved the default is the empty string, which JSONObject rejects; the
        // JSONException is printed and the instance is still created.
        String config = PreferenceStore.getInstance("ret_home_dsl").getString("config", "");
        try {
            JSONObject jsonObject = new JSONObject(config);
            parseEnableDsl(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when enableDSL is absent or not an array. Elements that are not objects, or
     * lack bundle or component, are skipped: [{"bundle":"b","component":"c"},{"bundle":"x"}] gives
     * {b_c=true}. An exception while reading keeps the entries added so far, and that map is
     * returned.
     */
    public final Map<String, Boolean> parseEnableDsl(JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, 11487066)) {
            return (Map<String, Boolean>) PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, 11487066);
        }
        Map<String, Boolean> enableDsl = new HashMap<>();
        try {
            JSONArray objects = jsonObject.optJSONArray("enableDSL");
            if (objects != null) {
                for (int i = 0; i < objects.length(); i++) {
                    JSONObject fileObj = objects.optJSONObject(i);
                    if (fileObj != null && fileObj.has("bundle") && fileObj.has("component")) {
                        enableDsl.put(fileObj.getString("bundle") + "_" + fileObj.getString("component"), true);
                    }
                }
            } else {
                return null;
            }
        } catch (Exception ignore) {
        }
        return enableDsl;
    }

    /**
     * 保存配置，不需要再复写一遍
     */
    public final void saveConfig(JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, 15470632)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, 15470632);
            return;
        }
        parseEnableDsl(jsonObject);
        // The whole object is stored, not only enableDSL, so the constructor can parse it again on
        // the next start.
        PreferenceStore sp = PreferenceStore.getInstance("ret_home_dsl");
        sp.putString("config", jsonObject.toString());
    }
}
