/*
 * Turns a JSON description of each page's resource dependencies into a map from page name to
 * resource type (styles, view, logic) to paths, and answers lookups against that map.
 * parseDependencies fills the map, normalising each path by stripping a leading /main_app or
 * package-name prefix. The getters then read one type or merge several into a set, which drops
 * duplicate paths. Lookups never return null: a null map, an empty argument, or a missing page or
 * type gives an empty list.
 */
package com.meituan.msc.modules.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageResourceDependencyUtil {
    @NonNull
    public static List<String> getPageResources(Map<String, Map<String, List<String>>> map, String pageName, String resourceType) {
        if (map != null && !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(resourceType)) {
            // The map is looked up by the name AppUtils.getFileNameWithoutExtension returns for
            // the page, not by the page name as given.
            Map<String, List<String>> pageResources = map.get(AppUtils.getFileNameWithoutExtension(pageName));
            if (pageResources == null) {
                return new ArrayList<>();
            }
            List<String> list = pageResources.get(resourceType);
            // When present, the stored list itself is returned rather than a copy, so a caller
            // that changes it changes the map.
            return list == null ? new ArrayList<>() : list;
        }
        return new ArrayList<>();
    }

    @NonNull
    public static HashSet<String> getViewAndStyleDependencies(Map<String, Map<String, List<String>>> map, String pageName) {
        HashSet<String> set = new HashSet<>();
        set.addAll(getViewDependencies(map, pageName));
        set.addAll(getPageResources(map, pageName, "styles"));
        return set;
    }

    @NonNull
    public static HashSet<String> getViewAndLogicDependencies(Map<String, Map<String, List<String>>> map, String pageName) {
        HashSet<String> set = new HashSet<>();
        set.addAll(getViewDependencies(map, pageName));
        set.addAll(getPageResources(map, pageName, "logic"));
        return set;
    }

    @NonNull
    public static HashSet<String> getAllDependencies(Map<String, Map<String, List<String>>> map, String pageName) {
        HashSet<String> set = new HashSet<>();
        set.addAll(getViewDependencies(map, pageName));
        set.addAll(getPageResources(map, pageName, "logic"));
        set.addAll(getPageResources(map, pageName, "styles"));
        return set;
    }

    @NonNull
    public static Map<String, Map<String, List<String>>> parseDependencies(JSONObject object, @NonNull List<String> packageNames) {
        // Any exception, such as one from a null object, is logged and yields an empty map rather
        // than a partly filled one.
        try {
            HashMap map = new HashMap<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String pageName = iterator.next();
                JSONObject pageObject = object.optJSONObject(pageName);
                // Page entries that are not JSON objects are skipped.
                if (pageObject == null) {
                    continue;
                }
                HashMap<String, List<String>> resourceMap = new HashMap<>();
                // A type appears in a page's map only when its key holds an array in the JSON.
                parseResourceList(pageObject, "styles", resourceMap, packageNames);
                parseResourceList(pageObject, "view", resourceMap, packageNames);
                parseResourceList(pageObject, "logic", resourceMap, packageNames);
                map.put(pageName, resourceMap);
            }
            return map;
        } catch (Exception e) {
            MSCLogger.error("PageResourceDependencyUtil",
                    "parseFromJson error: " + e.getMessage());
            return new HashMap<>();
        }
    }

    public static void parseResourceList(JSONObject object, String key, Map<String, List<String>> map, List<String> packageNames) {
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            ArrayList<String> resourceList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String path = array.optString(i);
                if (!TextUtils.isEmpty(path)) {
                    // Paths under /main_app/ lose that prefix, so "/main_app/pages/a" becomes
                    // "/pages/a". Any other path loses the first "/<name>" prefix that matches one
                    // of packageNames: with [sub], "/sub/pages/b" becomes "/pages/b", while a path
                    // that matches no name is kept unchanged.
                    if (path.startsWith("/main_app/")) {
                        resourceList.add(path.substring("/main_app".length()));
                    } else {
                        // Strip the first matching "/<package>" prefix from the path
                        stripPackage:
                        {
                            if (!CollectionUtils.isEmpty(packageNames)) {
                                Iterator<String> iterator = packageNames.iterator();
                                String packageName;
                                // The loop stops at the first name whose "/<name>/" prefix
                                // matches; running out of names leaves the labelled block with the
                                // path unchanged.
                                do {
                                    if (!iterator.hasNext()) {
                                        break stripPackage;
                                    }
                                    packageName = iterator.next();
                                } while (!path.startsWith("/" + packageName + "/"));
                                path = path.substring(("/" + packageName).length());
                            }
                        }
                        if (!TextUtils.isEmpty(path)) {
                            resourceList.add(path);
                        }
                    }
                }
            }
            // An array that is present but empty still stores an empty list under its key.
            map.put(key, resourceList);
        }
    }

    @NonNull
    public static List<String> getViewDependencies(Map<String, Map<String, List<String>>> map, String pageName) {
        return getPageResources(map, pageName, "view");
    }
}
