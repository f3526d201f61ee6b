/*
 * Exposes bundle debugging operations to JavaScript as promise-based React Native methods. Each
 * method calls the shared MRNBundleManager, BundleStorage, CodeCacheManager or
 * BundleServerHostStore singleton and turns the result into WritableMap or WritableArray values.
 * convertBundleToWritableMap is the common serializer for bundle records. Errors are reported by
 * rejecting the promise, usually with the caught exception, so nothing is thrown back across the
 * bridge. installBundle first passes requests through convertToResponseBundle unless they are
 * already in download format. installDioBundle then settles the promise later, from the download
 * callback.
 */
package com.meituan.android.mrn.debug.module;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.codecache.CodeCacheInfo;
import com.meituan.android.mrn.codecache.CodeCacheManager;
import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.debug.DebugBundleDownloadHelper;
import com.meituan.android.mrn.debug.serverhost.BundleServerHostInfo;
import com.meituan.android.mrn.debug.serverhost.BundleServerHostStore;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.BundleStorage;
import com.meituan.android.mrn.update.BundleDownloadCallback;
import com.meituan.android.mrn.update.BundleDownloader;
import com.meituan.android.mrn.update.ResponseBundle;
import com.meituan.android.mrn.utils.IoUtils;
import com.meituan.android.mrn.utils.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MRNBundleManagerModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNBundleManagerModule";

    /**
     * Captures the first argument of AppRegistry.registerComponent when it is a string literal.
     * Group 1 is the opening quote, and the backreference \1 requires the same closing quote, so
     * group 2 is the lazily matched name. For example, registerComponent('home', ...) gives group
     * 2 = "home", while a variable argument gives no match.
     */
    private static final Pattern componentPattern = Pattern.compile("AppRegistry\\.registerComponent\\((['\"`])(.*?)\\1");

    public MRNBundleManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Maps the numeric bundle type to a label: 1 gives "entry", 0 gives "lib", and any other value
     * gives an empty string, so the result is never null.
     */
    private static String getBundleTypeString(int bundleType) {
        switch (bundleType) {
            case 1:
                return "entry";
            case 0:
                return "lib";
        }

        return "";
    }

    /**
     * Builds the bundle map that JS callers read. A null bundle returns null, and callers resolve
     * that null as it is.
     */
    static WritableMap convertBundleToWritableMap(MRNBundle bundle) {
        if (bundle == null) {
            return null;
        }

        WritableMap ret = Arguments.createMap();

        ret.putString("name", bundle.name);
        ret.putString("entry", bundle.entry);
        ret.putString("biz", bundle.biz);
        ret.putString("version", bundle.version);
        ret.putBoolean("manualStopLoading", bundle.manualStopLoading);
        ret.putString("bundleType", getBundleTypeString(bundle.bundleType));
        ret.putBoolean("isLocked", bundle.isLocked());
        ret.putString("timestamp", String.valueOf(bundle.timestamp));
        ret.putString("bundleFile", String.valueOf(bundle.getBundleFile()));
        // The format is reported as the fixed string "dio" whatever the bundle holds.
        ret.putString("bundleFormatType", "dio");

        // Code cache state is reported twice: as a boolean from hasCodeCache, and as the detail
        // map from getCodeCacheInfo, which is null when there is no stored info or its path is
        // empty.
        boolean isCodeCacheExist = CodeCacheManager.getInstance().hasCodeCache(bundle);
        ret.putBoolean("存在CodeCache文件", isCodeCacheExist);
        ret.putMap("codeCache", getCodeCacheInfo(bundle));

        WritableArray dependencies = Arguments.createArray();
        // Each dependency becomes a {name, version} map, pushed in the order the bundle lists
        // them.
        for (MRNBundle.MRNBundleDependency item : bundle.dependencies) {
            WritableMap entry = Arguments.createMap();
            entry.putString("name", item.name);
            entry.putString("version", item.version);
            dependencies.pushMap(entry);
        }
        ret.putArray("dependencies", dependencies);

        return ret;
    }

    /**
     * Looks up code cache metadata by the bundle's unique key. It returns null when no info is
     * recorded or the stored path is empty, so the caller then puts null under "codeCache".
     */
    static WritableMap getCodeCacheInfo(MRNBundle mrnBundle) {
        WritableMap ret = Arguments.createMap();
        CodeCacheInfo info = CodeCacheManager.getInstance().getInfoStore().getInfo(mrnBundle.getUniqueKey());
        if (info == null || TextUtils.isEmpty(info.getPath())) {
            return null;
        }
        // The stored size is narrowed to int with a cast before it goes into the map.
        ret.putInt("storageSize", (int) info.getStorageSize());
        // filePath comes from getCodeCacheFile for the same key, not from the stored info path,
        // which is only used for the emptiness check above.
        File codeCacheFile = CodeCacheManager.getInstance().getCodeCacheFile(mrnBundle.getUniqueKey());
        ret.putString("filePath", codeCacheFile.toString());
        return ret;
    }

    @ReactMethod
    public void lockSpecifiedBundle(final String name, final String version, final boolean isLocked, final Promise promise) {
        try {
            // The lock runs only once the manager's base initialization allows it, so the promise
            // may settle later. The inner catch handles failures of the lock itself, and the outer
            // catch handles failures while scheduling it.
            MRNBundleManager.sharedInstance().executeWhenBaseInitialized(new Runnable() {
                @Override
                public void run() {
                    try {
                        MRNBundleManager.sharedInstance().lockSpecifiedBundle(name, version, isLocked);
                        promise.resolve(true);
                    } catch (Exception e) {
                        promise.reject(e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void deleteBundle(String name, String version, Promise promise) {
        // Both values are required because deletion targets one exact version, never the latest by
        // name.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            promise.reject("WRONG_ARGUMENT", "name 或者 version 参数为空");
            return;
        }

        try {
            MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
            // Deletion only goes ahead after the exact name and version pair is found; otherwise
            // the promise rejects with NOT_FOUND.
            if (bundle == null) {
                promise.reject("NOT_FOUND", "未找到指定包");
                return;
            }

            MRNBundleManager.sharedInstance().deleteBundleForDebug(bundle, true);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getAllLocalBundles(Promise promise) {
        try {
            List<MRNBundle> all = MRNBundleManager.sharedInstance().getAllBundles();
            WritableArray ret = Arguments.createArray();
            for (MRNBundle item : all) {
                // Null entries are skipped, so every map pushed to the result is non-null.
                if (item == null) {
                    continue;
                }
                WritableMap data = convertBundleToWritableMap(item);
                ret.pushMap(data);
            }
            promise.resolve(ret);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void clearAllBundles(Promise promise) {
        try {
            BundleStorage bundleStorage = BundleStorage.getInstance();
            bundleStorage.clearAll();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getRegisteredComponents(String name, String version, Promise promise) {
        // An empty version looks the bundle up by name alone. A missing bundle resolves null
        // instead of rejecting.
        MRNBundle bundle = TextUtils.isEmpty(version) ? MRNBundleManager.sharedInstance().getBundle(name) : MRNBundleManager.sharedInstance().getBundle(name, version);
        if (bundle == null) {
            promise.resolve(null);
            return;
        }

        WritableArray ret = Arguments.createArray();

        BufferedReader bufferedReader = null;

        try {
            // Scans the bundle's JS as UTF-8, one line at a time, so a registerComponent call
            // split across lines is not matched. Every match on a line is pushed in order,
            // duplicates included; for example, a line with two calls pushes both names.
            InputStreamReader inputStreamReader = new InputStreamReader(bundle.getJsInputStream(), "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            String lineTxt = null;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                Matcher matcher = componentPattern.matcher(lineTxt);
                while (matcher.find()) {
                    ret.pushString(matcher.group(2));
                }
            }

            promise.resolve(ret);
        } catch (IOException e) {
            promise.reject(e);
            e.printStackTrace();
        } finally {
            // The reader is closed in finally, on both the success path and the IOException path.
            IoUtils.close(bufferedReader);
        }
    }

    @ReactMethod
    public void getBundle(String name, String version, Promise promise) {
        try {
            // Uses the same lookup rule as getRegisteredComponents: an empty version means a
            // lookup by name only.
            MRNBundle bundle = TextUtils.isEmpty(version) ? MRNBundleManager.sharedInstance().getBundle(name) : MRNBundleManager.sharedInstance().getBundle(name, version);
            if (bundle == null) {
                promise.resolve(null);
                return;
            }
            promise.resolve(convertBundleToWritableMap(bundle));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPresetBundleInfo(Promise promise) {
        try {
            List<String> ret = MRNBundleManager.sharedInstance().getPresetBundleInfo();
            WritableArray array = Arguments.createArray();
            for (String d : ret) {
                array.pushString(d);
            }
            promise.resolve(array);
        } catch (IOException e) {
            // An IOException from reading the preset info is reported with the fixed NOT_FOUND
            // code instead of the exception.
            e.printStackTrace();
            promise.reject("NOT_FOUND", "mrnbundle is missing");
        }
    }

    @ReactMethod
    public void installBundleFromSdCard(String uriString, Promise promise) {
        if (TextUtils.isEmpty(uriString)) {
            promise.reject("FAIL", "URI为空");
            return;
        }

        try {
            // The string is parsed as a Uri and installed from the zip it points to. A null result
            // rejects with FAIL, and any Throwable during parsing or installation also rejects.
            Uri uri = Uri.parse(uriString);

            MRNBundle bundle = MRNBundleManager.sharedInstance().installBundleFromZipFile(uri);
            if (bundle != null) {
                promise.resolve(convertBundleToWritableMap(bundle));
            } else {
                promise.reject("FAIL", "安装失败");
            }
        } catch (Throwable throwable) {
            promise.reject(throwable);
            throwable.printStackTrace();
        }
    }

    @ReactMethod
    public void getBundleServerHostInfo(String bundleName, Promise promise) {
        if (TextUtils.isEmpty(bundleName)) {
            promise.reject("FAIL", "bundleName is null");
            return;
        }
        try {
            BundleServerHostInfo bundleServerHostInfo = BundleServerHostStore.get(bundleName);
            WritableMap map = Arguments.createMap();
            // The stored host entry is returned as {enabled, serverHost}.
            map.putBoolean("enabled", bundleServerHostInfo.enabled);
            map.putString("serverHost", bundleServerHostInfo.serverHost);
            promise.resolve(map);
        } catch (Throwable throwable) {
            promise.reject(throwable);
            throwable.printStackTrace();
        }
    }

    @ReactMethod
    public void setBundleServerHostInfo(String bundleName, ReadableMap bundleServerHostMap, Promise promise) {
        if (TextUtils.isEmpty(bundleName)) {
            promise.reject("FAIL", "bundleName is null");
            return;
        }
        if (bundleServerHostMap == null) {
            promise.reject("FAIL", "bundleServerHostInfo is null");
            return;
        }
        try {
            BundleServerHostInfo bundleServerHostInfo = new BundleServerHostInfo();
            // Absent keys default to enabled=false and serverHost=null; a fresh info object is
            // built on every call.
            bundleServerHostInfo.enabled = bundleServerHostMap.hasKey("enabled") && bundleServerHostMap.getBoolean("enabled");
            bundleServerHostInfo.serverHost = bundleServerHostMap.hasKey("serverHost") ? bundleServerHostMap.getString("serverHost") : null;
            BundleServerHostStore.put(bundleName, bundleServerHostInfo);
            promise.resolve(true);
        } catch (Throwable throwable) {
            promise.reject(throwable);
            throwable.printStackTrace();
        }
    }

    @ReactMethod
    public void getAllBundleServerHostInfo(Promise promise) {
        try {
            WritableMap ret = Arguments.createMap();
            Map<String, BundleServerHostInfo> all = BundleServerHostStore.getAll();
            // A null result from getAll resolves an empty map. Otherwise the result is keyed by
            // bundle name.
            if (all != null) {
                for (Map.Entry<String, BundleServerHostInfo> entry : all.entrySet()) {
                    BundleServerHostInfo value = entry.getValue();
                    WritableMap bundleMap = Arguments.createMap();
                    bundleMap.putBoolean("enabled", value.enabled);
                    bundleMap.putString("serverHost", value.serverHost);
                    ret.putMap(entry.getKey(), bundleMap);
                }
            }
            promise.resolve(ret);
        } catch (Throwable throwable) {
            promise.reject(throwable);
            throwable.printStackTrace();
        }
    }

    /**
     * Renames debug server fields into download format: bundleName to name, dioUrl to url, dioMD5
     * to md5, dioZipMD5 to zipMd5, with version kept as it is. All five keys must be present;
     * otherwise an empty map is returned, which has no name for installDioBundle to accept.
     */
    private static WritableMap convertToResponseBundle(ReadableMap r) {
        WritableMap dio = Arguments.createMap();
        if (r != null
                && r.hasKey("bundleName")
                && r.hasKey("version")
                && r.hasKey("dioUrl")
                && r.hasKey("dioMD5")
                && r.hasKey("dioZipMD5")) {
            dio.putString("name", r.getString("bundleName"));
            dio.putString("version", r.getString("version"));
            dio.putString("url", r.getString("dioUrl"));
            dio.putString("md5", r.getString("dioMD5"));
            dio.putString("zipMd5", r.getString("dioZipMD5"));

            // Meta entries are converted recursively under the same rules, so a meta element
            // missing any key becomes an empty map.
            if (r.hasKey("meta")) {
                WritableArray meta = Arguments.createArray();
                ReadableArray sub = r.getArray("meta");
                for (int i = 0; i < sub.size(); i++) {
                    meta.pushMap(convertToResponseBundle(sub.getMap(i)));
                }
                dio.putArray("meta", meta);
            }
        }
        return dio;
    }

    @ReactMethod
    public void installBundle(ReadableMap bundle, Promise promise) {
        // 已是 ResponseBundle 格式则直接安装，否则先转换
        if (bundle.hasKey("zipMd5")) {
            installDioBundle(bundle, promise);
        } else {
            installDioBundle(convertToResponseBundle(bundle), promise);
        }
    }

    /**
     * Round-trips the map through a JSONObject into ResponseBundle. It rejects with FAIL when
     * parsing yields null or the name or version is absent. Otherwise it starts a download with
     * DebugBundleDownloadHelper; progress events are ignored.
     */
    public void installDioBundle(ReadableMap bundle, Promise promise) {
        JSONObject obj = new JSONObject(JsonUtils.toMap(bundle));
        final ResponseBundle responseBundle = JsonUtils.fromJson(obj.toString(), ResponseBundle.class);
        if (responseBundle == null || responseBundle.name == null || responseBundle.version == null) {
            promise.reject("FAIL", "Argument is illegal");
            return;
        }
        try {
            BundleDownloader downloader = new BundleDownloader(AppContextHolder.getContext(), new DebugBundleDownloadHelper());
            downloader.download(responseBundle, true, new BundleDownloadCallback() {
                @Override
                public void onSuccess(@NonNull DownloadSuccess success) {
                    // Re-reads the installed bundle from the manager by name and version. If it is
                    // not found, convertBundleToWritableMap returns null and the promise resolves
                    // null.
                    promise.resolve(convertBundleToWritableMap(MRNBundleManager.sharedInstance().getBundle(responseBundle.name, responseBundle.version)));
                }

                @Override
                public void onProgress(@NonNull DownloadProgress progress) {
                }

                @Override
                public void onFailure(@NonNull DownloadFailure failure) {
                    promise.reject(failure.error);
                }
            });
        } catch (Throwable throwable) {
            promise.reject(throwable);
            throwable.printStackTrace();
        }
    }

    @ReactMethod
    public void getMarkToRemoveBundles(Promise promise) {
        try {
            // Lists every entry in the remove-mark directory and reports each one by file name and
            // absolute path.
            File[] files = BundleStorage.getInstance().getRemoveMarkDir().listFiles();
            WritableArray ret = Arguments.createArray();
            for (File file : files) {
                WritableMap temp = Arguments.createMap();
                temp.putString("name", file.getName());
                temp.putString("path", file.getAbsolutePath());
                ret.pushMap(temp);
            }
            promise.resolve(ret);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
