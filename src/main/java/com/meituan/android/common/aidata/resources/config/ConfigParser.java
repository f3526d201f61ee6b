/*
 * Turns JSON config text into lookup maps that group bundle names. parseStringListMap is the
 * shared building block: it reads an object whose values are arrays of strings. The other methods
 * call it on a named source-list field, then either strip a prefix from each listed name or look
 * the name up as a top-level key of the same root to get its URL. Nothing is kept between calls.
 * fillBundleInfos and parseBundleGroups also write into maps the caller passes in.
 */
package com.meituan.android.common.aidata.resources.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigParser {

    /**
     * Returns null for null or empty text. Each value is read back as a string and reparsed as an
     * array, so a key whose value is not an array is dropped. If reading an array fails partway,
     * the entries read before the failure are kept. Empty arrays are dropped too. For example,
     * {"g":["a","b"],"h":[]} gives {g=[a, b]}.
     */
    public static Map<String, List<String>> parseStringListMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Map<String, List<String>> map = new HashMap<>();
        try {
            JSONObject root = new JSONObject(json);
            Iterator<String> it = root.keys();
            if (it != null) {
                while (it.hasNext()) {
                    String next = it.next();
                    String namesJson = root.optString(next);
                    if (!TextUtils.isEmpty(namesJson)) {
                        List<String> names = new ArrayList<>();
                        try {
                            JSONArray namesArray = new JSONArray(namesJson);
                            for (int i = 0; i < namesArray.length(); i++) {
                                names.add(namesArray.getString(i));
                            }
                        } catch (JSONException e) {
                        }
                        if (names.size() > 0) {
                            List<String> list = map.get(next);
                            if (list == null) {
                                map.put(next, names);
                            } else {
                                list.addAll(names);
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure is swallowed, so the caller gets the keys read so far, or an empty map
            // if the root itself did not parse.
            th.printStackTrace();
        }
        return map;
    }

    @Nullable
    public static Set<String> parseSrcKeySet(@Nullable String srcListJsonStr) {
        if (TextUtils.isEmpty(srcListJsonStr)) {
            return null;
        }
        JSONObject root;
        try {
            root = new JSONObject(srcListJsonStr);
        } catch (Exception e) {
            root = null;
            e.toString();
        }
        if (root == null) {
            return null;
        }
        String[] srcListNames = {"feature_src_list", "js_src_list", "ml_src_list", "js_feature_src_list", "custom_js_src_list"};
        Set<String> groupKeys = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            JSONObject srcList = root.optJSONObject(srcListNames[i]);
            Iterator<String> keys = srcList != null ? srcList.keys() : null;
            if (keys != null) {
                while (keys.hasNext()) {
                    String next = keys.next();
                    if (!TextUtils.isEmpty(next)) {
                        groupKeys.add(next);
                    }
                }
            }
        }
        return groupKeys;
    }

    /**
     * The result is keyed first by group and then by source-list name. Only four lists are read
     * here; custom_js_src_list is not one of them. Returns null if the text is empty or the root
     * fails to parse.
     */
    public static Map<String, Map<String, List<String>>> parseStrippedGroups(String json) {
        Map<String, Map<String, List<String>>> groupsMap = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root;
            Map<String, List<String>> map = new HashMap<>();
            root = new JSONObject(json);
            String[] srcListNames = {"feature_src_list", "js_src_list", "ml_src_list", "js_feature_src_list"};
            for (int i = 0; i < 4; i++) {
                String srcListName = srcListNames[i];
                // A missing field reads as an empty string, which makes parseStringListMap return
                // null, so that list is skipped.
                map = parseStringListMap(root.optString(srcListName));
                if (map != null) {
                    // Prefix stripped from the bundle names of this source list
                    final String namespace;
                    switch (srcListName) {
                        case "feature_src_list":
                            namespace = "ddblue_";
                            break;
                        case "js_src_list":
                            namespace = "ddblue_operator_";
                            break;
                        case "js_feature_src_list":
                            namespace = "ddblue_js_feature_";
                            break;
                        case "ml_src_list":
                            namespace = "ddblue_model_";
                            break;
                        default:
                            namespace = "";
                    }
                    for (String key : map.keySet()) {
                        Map<String, List<String>> groups = groupsMap.get(key);
                        if (groups == null) {
                            groups = new HashMap<>();
                            groupsMap.put(key, groups);
                        }
                        List<String> bundleNames = map.get(key);
                        List<String> strippedBundleNames = new ArrayList<>();
                        for (String bundleName : bundleNames) {
                            // Every occurrence of the prefix is removed, not only a leading one.
                            // For example, "ddblue_operator_a" under js_src_list becomes "a", and
                            // feature_src_list {"g":["ddblue_x"]} ends up as
                            // {g={feature_src_list=[x]}}.
                            strippedBundleNames.add(bundleName.replace(namespace, ""));
                        }
                        // Each source list is visited once, so this never overwrites an entry made
                        // by an earlier list for the same group.
                        groups.put(srcListName, strippedBundleNames);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return groupsMap;
    }

    /**
     * root must be non-null. A bundle name with no non-empty URL under root is skipped. bInfoMap
     * is keyed by bundle name, so if a name appears in a later group it replaces the earlier
     * entry. bundleMap lists are appended to, and each parsed group gets an entry even when none
     * of its names resolve.
     */
    public static void fillBundleInfos(
            JSONObject root,
            String groupField,
            @NonNull Map<String, BundleInfo> bInfoMap,
            @NonNull Map<String, List<BundleInfo>> bundleMap) {

        Map<String, List<String>> bundles = ConfigParser.parseStringListMap(root.optString(groupField));
        if (bundles == null) return;

        for (Map.Entry<String, List<String>> entry : bundles.entrySet()) {
            List<BundleInfo> bundleList = new ArrayList<>();
            String group = entry.getKey();
            for (String bName : entry.getValue()) {
                String url = root.optString(bName);
                if (TextUtils.isEmpty(url)) continue;

                BundleInfo bInfo = new BundleInfo();
                bInfo.setName(bName);
                bInfo.setUrl(url);
                bInfo.setBizName(group);
                bundleList.add(bInfo);
                bInfoMap.put(bName, bInfo);
            }
            List<BundleInfo> list = bundleMap.get(group);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.addAll(bundleList);
            bundleMap.put(group, list);
        }
    }

    /**
     * Reads only feature_src_list. Each name is resolved to a URL from the root. If no URL is
     * found but preset holds a non-null value for that name, the marker "PRESET" is used instead.
     * Groups with no names are left out, while groups whose names all fail to resolve still get an
     * empty list. srcUrls receives each CepConfig keyed by its name.
     */
    public static Map parseBundleGroups(JSONObject jsonObject, Map srcUrls, Map preset) {
        jsonObject.optString("cnf_ver");
        Map<String, List<String>> first = parseStringListMap(jsonObject.optString("feature_src_list"));
        Map<String, List<CepConfig>> second = new HashMap<>();
        // A null or empty map from parsing leaves the result empty rather than null.
        if (first != null && first.size() > 0) {
            for (String key : first.keySet()) {
                List<String> value = first.get(key);
                if (value != null && value.size() != 0) {
                    List<CepConfig> cepConfigList = new ArrayList<>();
                    for (String afstKey : value) {
                        String afstUrl = jsonObject.optString(afstKey);
                        if (TextUtils.isEmpty(afstUrl) && preset != null && preset.get(afstKey) != null) {
                            afstUrl = "PRESET";
                        }
                        if (!TextUtils.isEmpty(afstUrl)) {
                            CepConfig configInfo = !TextUtils.isEmpty(afstUrl) ? new CepConfig(afstKey, afstUrl) : null;
                            if (configInfo != null) {
                                configInfo.group = key;
                                cepConfigList.add(configInfo);
                                srcUrls.put(afstKey, configInfo);
                            }
                        }
                    }
                    second.put(key, cepConfigList);
                }
            }
        }
        return second;
    }

}
