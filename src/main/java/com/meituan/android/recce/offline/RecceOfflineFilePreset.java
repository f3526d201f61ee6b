/*
 * Manages offline bundles shipped in the app assets under recce/<businessId>/, copying each into a
 * per-business storage directory and checking the copy's MD5 against the asset before reporting it
 * readable. getAllPresets scans the assets into a shared static list; each instance then prepares
 * its copy with preparePresetFile, checks it with verifyAvailable, and remembers the outcome in
 * the available flag and md5 field. Async entry points move the synchronous work to an executor
 * when called on the main thread and run it inline otherwise, then report through callbacks. The
 * RecceOfflineFile methods near the end adapt the same operations to a second set of callbacks.
 */
package com.meituan.android.recce.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.recce.abtest.RecceABTestHornManager;
import com.meituan.android.recce.utils.StorageUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 预置离线包
 */

public class RecceOfflineFilePreset implements OfflineFile, RecceOfflineFile {

    /**
     * Guards the first load of cachedPresets; the zero-length array serves only as a lock object.
     */
    private static final byte[] cacheLock = new byte[0];

    /**
     * Volatile so the double-checked load in getAllPresets publishes the fully built list to other
     * threads; once set it is never replaced.
     */
    private static volatile List<RecceOfflineFilePreset> cachedPresets;

    /**
     * Memo of the expected MD5, filled from storage by getMd52 or by saveMd5; null or empty means
     * it must be read or recomputed.
     */
    private String md5;

    private final String businessId;
    private final File presetFileDir;
    private final String version;

    private final PresetFormat presetFormat;

    /**
     * Set true after a successful copy or a matching MD5 check, letting verifyAvailable skip
     * hashing on later non-forced calls; cleared on a mismatch or by deleteFile.
     */
    private boolean available;

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * Runs preparePresetFile off the main thread; callbackOnPost chooses whether the callback
     * fires on the worker right after preparing or on the main thread in onPostExecute, success
     * meaning a non-empty path.
     */
    private static final class PreparePresetTask extends AsyncTask<Void, Void, String>  {

        @SuppressLint("StaticFieldLeak")
        private final Context appContext;
        private final RecceOfflineFilePreset preset;
        private final OnAvailableCallback callback;
        private final boolean callbackOnPost;

        public PreparePresetTask(Context appContext, RecceOfflineFilePreset preset, boolean callbackOnPost, OnAvailableCallback callback) {
            this.preset = preset;
            this.callback = callback;
            this.appContext = appContext.getApplicationContext();
            this.callbackOnPost = callbackOnPost;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String presetFilePath = preset.preparePresetFile(appContext);
            if (!callbackOnPost && callback != null) {
                callback.onAvailable(preset, !TextUtils.isEmpty(presetFilePath));
            }
            return presetFilePath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (callbackOnPost && callback != null) {
                callback.onAvailable(preset, !TextUtils.isEmpty(s));
            }
        }
    }

    /**
     * Re-hashes an existing copy whatever the available flag says; a missing file reports false
     * without touching the stored MD5.
     */
    private static class ForceCheckTask extends AsyncTask<Void, Void, Boolean> {

        @SuppressLint("StaticFieldLeak")
        private Context appContext;

        private final RecceOfflineFilePreset preset;
        private final OfflineFile.ForceCheckCallback callback;

        public ForceCheckTask(Context appContext, RecceOfflineFilePreset preset, OfflineFile.ForceCheckCallback callback) {
            this.preset = preset;
            this.callback = callback;
            if (appContext != null) {
                this.appContext = appContext.getApplicationContext();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            File file = new File(preset.getPresetFilePath(this.appContext));
            if (!file.exists()) {
                return false;
            }

            return preset.verifyAvailable(this.appContext, true);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (callback != null) {
                callback.onChecked(success);
            }
        }
    }

    @Override
    public void asyncForceCheckAvailable(Context context, OfflineFile.ForceCheckCallback callback) {
        new ForceCheckTask(context, this, callback).executeOnExecutor(Jarvis.obtainExecutor());
    }

    /**
     * Background variant of the read check used by asyncCanRead on the main thread; in both
     * branches notifyCanRead ends up delivering on the main thread.
     */
    private static class CanReadTask extends AsyncTask<Object, Integer, Boolean>  {

        @SuppressLint("StaticFieldLeak")
        private Context appContext;
        private final RecceOfflineFilePreset preset;
        private final boolean callbackOnPost;
        private final long startTime;

        public CanReadTask(Context appContext, RecceOfflineFilePreset preset, boolean callbackOnPost, long startTime) {
            this.preset = preset;
            this.callbackOnPost = callbackOnPost;
            this.startTime = startTime;
            if (appContext != null) {
                this.appContext = appContext.getApplicationContext();
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean canRead = preset.checkAvailable(this.appContext);
            if (!callbackOnPost) {
                preset.notifyCanRead(canRead, startTime);
            }
            return canRead;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            if (callbackOnPost) {
                // A null Boolean counts as unreadable.
                preset.notifyCanRead(s != null && s, startTime);
            }
        }
    }

    /**
     * Bound to the main looper so every posted callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Callback of the latest asyncCanRead call; notifyCanRead reads this field at delivery time
     * rather than capturing it.
     */
    OfflineFileCallback callback;

    /**
     * presetFileDir is resolved once here and may be null; then most file operations below return
     * null or false, while deleteFile reports true.
     */
    public RecceOfflineFilePreset(@NonNull Context context, String businessId, @NonNull String version, PresetFormat presetFormat) {
        this.businessId = businessId;
        this.presetFileDir = requestPresetDir(context, businessId);
        this.version = version;
        this.presetFormat = presetFormat;
    }

    @Override
    public void asyncCanRead(Context context, boolean callbackOnPost, OfflineFileCallback callback) {
        long startTime = System.currentTimeMillis();
        this.callback = callback;
        // On the main thread the check, which may hash whole files, moves to the executor; on any
        // other thread it runs inline on the caller.
        if (isMainThread()) {
            CanReadTask canReadTask = new CanReadTask(context, this, callbackOnPost, startTime);
            canReadTask.executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            boolean canRead = checkAvailable(context);
            if (callbackOnPost) {
                mainHandler.post(() -> notifyCanRead(canRead, startTime));
            } else {
                notifyCanRead(canRead, startTime);
            }
        }
    }

    /**
     * Whatever thread calls it, the callback runs on the main thread: directly when already there,
     * otherwise posted to mainHandler, where the field is read again because it may have changed
     * before the post runs.
     */
    final void notifyCanRead(final boolean canRead, long startTime) {
        if (callback == null) {
            return;
        }
        if (isMainThread()) {
            callback.onCanRead(canRead, this);
        } else {
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onCanRead(canRead, this);
                }
            });
        }
    }


    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Matches by substring of the directory's absolute path, so any path containing it, the
     * directory itself included, counts.
     */
    public static boolean isFileInPresetDir(Context context, String businessId, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File presetDir = requestPresetDir(context, businessId);
        if (presetDir == null) {
            return false;
        }
        return filePath.contains(presetDir.getAbsolutePath());
    }

    /**
     * One directory per business, named recce_preset_<businessId>, from CIPStorageCenter; callers
     * treat a null result as failure.
     */
    private static File requestPresetDir(Context context, String businessId) {
        return CIPStorageCenter.requestFilePath(context, "jinrong_wasai", "recce_preset_" + businessId,
                com.meituan.android.cipstorage.StorageGroup.DEFAULT);
    }

    /**
     * Parses names like "shop_preset_1.2.0.dio", which splits into "shop" and "1.2.0.dio"; it is
     * accepted only when getVersionNumber of "1.2.0.dio" equals "1.2.0". The prefix is ignored
     * since businessId comes from the argument, names with two _preset_ markers are rejected, and
     * the directory is only checked for availability, not compared with filePath.
     */
    public static RecceOfflineFilePreset fromFile(Context context, String businessId, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File presetDir = requestPresetDir(context, businessId);
        if (presetDir == null) {
            return null;
        }

        File file = new File(filePath);
        if (!file.getName().contains("_preset_")) {
            return null;
        }

        String[] split = file.getName().split("_preset_");
        if (split == null || split.length != 2) {
            return null;
        }

        String replace = split[1].replace(".dio", "").replace(".zip", "");
        String s = RecceOfflineFileUtil.getVersionNumber(split[1]);
        if (!TextUtils.equals(replace, s)) {
            return null;
        }

        PresetFormat presetFormat = file.getName().endsWith(".dio") ? PresetFormat.DIO : PresetFormat.ZIP;
        return new RecceOfflineFilePreset(context, businessId, RecceOfflineFileUtil.getVersionNumber(split[1]), presetFormat);
    }

    /**
     * Synchronized per instance. Example: businessId "shop" and version "1.2.0" copy asset
     * recce/shop/1.2.0.dio to <presetDir>/shop_preset_1.2.0.dio. Stale files are purged first, an
     * existing copy is kept if it still verifies and deleted otherwise, and an exception during
     * the copy deletes the file. Returns the absolute path, or null on any failure.
     */
    private synchronized String preparePresetFile(@NonNull Context context) {
        cleanOlderPresets(context);

        File presetFile = getPresetFile(context);
        if (presetFile == null) {
            return null;
        }
        if (presetFile.exists()) {
            boolean available = verifyAvailable(context, false);
            if (available) {
                return presetFile.getAbsolutePath();
            }

            boolean delete = presetFile.delete();
            if (!delete) {
                return null;
            }
        }

        boolean b;
        try {
            // createNewFile returns false when the file already exists again, which also aborts.
            b = presetFile.createNewFile();
        } catch (Exception e) {
            return null;
        }
        if (!b) {
            return null;
        }

        try {
            AssetManager assets = context.getAssets();
            InputStream is = null;
            try {
                is = assets.open("recce" + File.separator + businessId + File.separator + version + ".dio");
            } catch (FileNotFoundException ignore) {
                // a missing asset is handled by the null check below
            }
            if (is == null) {
                return null;
            }
            RecceOfflineFileUtil.copyFile(is, new FileOutputStream(presetFile));
            saveOfflineInfo(context, presetFile.getAbsolutePath());
            // Marks the copy usable without hashing it, so later non-forced checks return true at
            // once.
            available = true;
            return presetFile.getAbsolutePath();
        } catch (Exception e) {
            presetFile.delete();
            return null;
        }
    }

    /**
     * Keeps the first stored info for this business and version: an existing entry is never
     * overwritten here, and serialization or storage errors are swallowed.
     */
    private void saveOfflineInfo(Context context, String presetFileAbsolutePath) {
        RecceOfflineInfo offlineInfo = getOfflineInfo(context);
        if (offlineInfo != null) {
            return;
        }
        offlineInfo = RecceOfflineFileUtil.getRecceOfflineInfo(context, presetFileAbsolutePath);
        try {
            StorageUtils.setString(context, getOfflineInfoKey(),
                    com.meituan.android.recce.utils.GsonProvider.getInstance().toJson(offlineInfo));
        } catch (Exception ignore) {
        }
    }

    /**
     * Order matters: a cached true ends non-forced checks, a missing file fails, and when
     * RecceABTestHornManager.checkRecceOfflineHash returns false mere existence passes without
     * setting the flag. Otherwise the expected MD5 is the stored one or, if absent, the asset's
     * MD5, which is then stored, and the copy passes only when its MD5 equals it. A mismatch
     * clears the flag and deletes the copy, dropping the stored MD5 only if the delete worked;
     * exceptions give false.
     */
    private synchronized boolean verifyAvailable(@NonNull Context context, boolean forceCheck) {
        isMainThread();
        if (available && !forceCheck) {
            return true;
        }

        File presetFile = getPresetFile(context);
        if (presetFile == null) {
            return false;
        }
        if (!presetFile.exists()) {
            return false;
        }

        if (!RecceABTestHornManager.checkRecceOfflineHash(context)) {
            return true;
        }

        String cachedMd5 = getMd52(context);
        if (TextUtils.isEmpty(cachedMd5)) {
            AssetManager assets = context.getAssets();
            InputStream presetIs = null;
            try {
                presetIs = assets.open("recce" + File.separator + businessId + File.separator + version + ".dio");
            } catch (FileNotFoundException ignore) {
                // a missing asset is handled by the null check below
            } catch (Exception ignore) {
            }
            if (presetIs == null) {
                return false;
            }
            cachedMd5 = RecceOfflineFileUtil.getFileMD5(presetIs);

            if (TextUtils.isEmpty(cachedMd5)) {
                return false;
            }
            saveMd5(context, cachedMd5);
        }

        try {
            FileInputStream fis = new FileInputStream(presetFile);
            String md5 = RecceOfflineFileUtil.getFileMD5(fis);
            if (TextUtils.equals(md5, cachedMd5)) {
                available = true;
                return true;
            } else {
                available = false;
                if (presetFile.delete()) {
                    deleteMd5(context);
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * The file name minus .dio equals getStorageKey of the preset that wrote it, e.g.
     * shop_preset_1.2.0.dio maps to key shop_preset_1.2.0.
     */
    private void deleteOlderMd5(Context context, File file) {
        if (file == null) {
            return;
        }
        String storageKey = file.getName().replace(".dio", "");
        StorageUtils.removeKey(context, storageKey);
    }

    /**
     * Ensures the directory exists, first deleting a plain file sitting on its path, but never
     * creates the preset file itself; the name is <businessId>_preset_<version>.dio.
     */
    private synchronized @Nullable File getPresetFile(@NonNull Context context) {
        if (presetFileDir == null) {
            return null;
        }

        if (presetFileDir.exists() && !presetFileDir.isDirectory()) {
            if (!presetFileDir.delete()) {
                return null;
            }
        }

        if (!presetFileDir.exists()) {
            if (!presetFileDir.mkdirs()) {
                return null;
            }
        }

        return new File(presetFileDir.getAbsolutePath() + File.separator + getPresetFileName());
    }

    /**
     * Empty values are not memoized, so a missing MD5 is looked up in storage on every call until
     * saveMd5 sets one.
     */
    private String getMd52(@NonNull Context context) {
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        md5 = StorageUtils.getString(context, getStorageKey());
        return md5;
    }

    /**
     * Returns null while the AB switch disables presets, checked on every call before the cache.
     * Otherwise the asset scan runs at most once per process under double-checked locking, and all
     * callers share the same list instance.
     */
    public static List<RecceOfflineFilePreset> getAllPresets(@NonNull Context context) {
        if (RecceABTestHornManager.disablePresetOffline()) {
            return null;
        }

        if (cachedPresets == null) {
            synchronized (cacheLock) {
                if (cachedPresets == null) {
                    cachedPresets = loadPresetsFromAssets(context);
                }
            }
        }
        return cachedPresets;
    }

    /**
     * Null when no presets are loaded; otherwise a new, possibly empty list of those whose
     * business id equals the argument, where a null id matches only null ids.
     */
    public static List<RecceOfflineFilePreset> getPresetsByBusinessId(@NonNull Context context, @Nullable String businessId) {
        List<RecceOfflineFilePreset> allPresets = getAllPresets(context);
        if (allPresets == null || allPresets.size() == 0) {
            return null;
        }
        List<RecceOfflineFilePreset> presets = new ArrayList<>();
        for (RecceOfflineFilePreset preset : allPresets) {
            if (preset == null) {
                continue;
            }
            if (TextUtils.equals(preset.getBusinessId(), businessId)) {
                presets.add(preset);
            }
        }
        return presets;
    }

    private enum PresetFormat {
        ZIP, DIO
    }

    /**
     * Expects assets laid out as recce/<businessId>/<version>.<ext>. Each entry not ending in .dio
     * is taken as ZIP with any .zip removed, e.g. 1.0.dio gives version 1.0 as DIO and 1.1.zip
     * gives 1.1 as ZIP. Unreadable or empty folders are skipped, and the result is never null.
     */
    @NonNull
    private static List<RecceOfflineFilePreset> loadPresetsFromAssets(@NonNull Context context) {
        AssetManager assets = context.getAssets();
        String[] businessIdList = null;
        try {
            businessIdList = assets.list("recce");
        } catch (Exception ignore) {
        }
        if (businessIdList == null || businessIdList.length == 0) {
            return new ArrayList<>();
        }

        // 初始化这个list
        List<RecceOfflineFilePreset> presetList = new ArrayList<>();
        for (String businessIdName : businessIdList) {
            String[] presetList0 = null;
            try {
                presetList0 = assets.list("recce" + File.separator + businessIdName);
            } catch (Exception ignore) {
            }
            if (presetList0 == null || presetList0.length == 0) {
                continue;
            }

            for (String fileName : presetList0) {
                if (fileName.endsWith(".dio")) {
                    presetList.add(new RecceOfflineFilePreset(context, businessIdName, fileName.replace(".dio", ""), PresetFormat.DIO));
                } else {
                    presetList.add(new RecceOfflineFilePreset(context, businessIdName, fileName.replace(".zip", ""), PresetFormat.ZIP));
                }
            }
        }
        return presetList;
    }

    /**
     * Persists under getStorageKey, then updates the memo read by getMd52.
     */
    public void saveMd5(Context context, String md5) {
        StorageUtils.setString(context, getStorageKey(), md5);
        this.md5 = md5;
    }

    /**
     * Runs the non-forced check, which may hash files, then also requires a resolvable file path.
     */
    @Override
    public boolean isReady(Context context) {
        boolean available = checkAvailable(context);
        if (available) {
            File f = getPresetFile(context);
            if (f == null) {
                return false;
            }
            return !TextUtils.isEmpty(f.getAbsolutePath());
        } else {
            return false;
        }
    }

    private synchronized boolean checkAvailable(Context context) {
        return verifyAvailable(context, false);
    }

    private void deleteMd5(Context context) {
        StorageUtils.removeKey(context, getStorageKey());
    }

    private String getPresetFileName() {
        return getStorageKey() + ".dio";
    }

    /**
     * Serves as both the MD5 storage key and the file name stem, e.g. shop_preset_1.2.0;
     * deleteOlderMd5 relies on that match.
     */
    private String getStorageKey() {
        return businessId + "_preset_" + version;
    }

    /**
     * Joins id and version without a separator, e.g. shop and 1.2.0 give shop1.2.0 followed by the
     * fixed suffix.
     */
    private String getOfflineInfoKey() {
        return businessId + version + "re_of_in";
    }

    /**
     * Deletes every entry in this business's directory that is not the prepared path of a preset
     * currently bundled for the same business, removing the matching MD5 key when a delete
     * succeeds. When presets are disabled or none are bundled, the keep-list is empty and all
     * entries go.
     */
    private synchronized void cleanOlderPresets(@NonNull Context context) {
        if (presetFileDir == null || !presetFileDir.exists() || !presetFileDir.isDirectory()) {
            return;
        }
        File[] files = presetFileDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        // Bails out when the directory cannot be prepared.
        File presetFile = getPresetFile(context);
        if (presetFile == null) {
            return;
        }

        List<RecceOfflineFilePreset> presets = getPresetsByBusinessId(context, businessId);

        List<String> absolutePaths = new ArrayList<>();
        if (presets != null && presets.size() > 0) {
            for(RecceOfflineFilePreset preset : presets) {
                if (preset == null) {
                    continue;
                }
                String presetFilePath = preset.getPresetFilePath(context);
                if (TextUtils.isEmpty(presetFilePath)) {
                    continue;
                }
                absolutePaths.add(presetFilePath);
            }
        }

        for (File f : files) {
            if (absolutePaths.contains(f.getAbsolutePath())) {
                continue;
            }
            boolean delete = f.delete();
            if (delete) {
                deleteOlderMd5(context, f);
            }
        }
    }

    @Override
    public String getMd5(Context context) {
        return getMd52(context);
    }

    @Override
    public String getPresetFilePath(@NonNull Context context) {
        File file = getPresetFile(context);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Does nothing without a context or callback. From the main thread preparation moves to the
     * executor; elsewhere it runs inline, and callbackOnPost decides between posting the result to
     * the main thread and calling back directly on the caller.
     */
    @Override
    public void preparePresetFileAsync(@NonNull Context appContext, String businessId, boolean callbackOnPost, OnAvailableCallback callback) {
        if (appContext == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        if (isMainThread()) {
            new PreparePresetTask(appContext, this, callbackOnPost, callback).executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            String presetFilePath = preparePresetFile(appContext);

            // 如果运行到了这里，那么 callback 一定不为空
            if (callbackOnPost) {
                mainHandler.post(() -> callback.onAvailable(this, !TextUtils.isEmpty(presetFilePath)));
            } else {
                callback.onAvailable(this, !TextUtils.isEmpty(presetFilePath));
            }
        }
    }

    /**
     * Null when nothing is stored; otherwise the stored JSON goes through
     * HornConfigSecurity.identifyConfig to become a RecceOfflineInfo.
     */
    @Override
    public RecceOfflineInfo getOfflineInfo(@NonNull Context context) {
        String offlineInfo = StorageUtils.getString(context, getOfflineInfoKey());
        if (TextUtils.isEmpty(offlineInfo)) {
            return null;
        }
        return com.meituan.android.recce.utils.HornConfigSecurity.identifyConfig(context, offlineInfo, new TypeToken<RecceOfflineInfo>() {
        });
    }

    // As a RecceOfflineFile, for the Horn and specified-version managers.

    @Override
    public String getFilePath(Context context) {
        return getPresetFilePath(context);
    }

    @Override
    public String getHash(Context context) {
        return getMd5(context);
    }

    @Override
    public void setMd5(Context context, String md5) {
        saveMd5(context, md5);
    }

    @Override
    public RecceOfflineInfo getRecceOfflineInfo(Context context) {
        return getOfflineInfo(context);
    }

    /**
     * Unlike saveOfflineInfo, this overwrites any existing entry.
     */
    @Override
    public void setRecceOfflineInfo(Context context, RecceOfflineInfo recceOfflineInfo) {
        StorageUtils.setString(context, getOfflineInfoKey(),
                com.meituan.android.recce.utils.GsonProvider.getInstance().toJson(recceOfflineInfo));
    }

    @Override
    public boolean availableFlagIsTrue() {
        return isAvailable();
    }

    @Override
    public boolean syncCanRead(Context context) {
        return checkAvailable(context);
    }

    @Override
    public void asyncCanRead(Context context, boolean callBackOnMainThread, RecceOfflineCanReadListener listener) {
        // Adapts the listener, always reporting this instance as the file.
        asyncCanRead(context, callBackOnMainThread, (OfflineFileCallback) (canRead, file) -> listener.canRead(canRead, this));
    }

    @Override
    public void asyncForceCheckAvailable(Context context, ForceCheckAvailableListener listener) {
        asyncForceCheckAvailable(context, (OfflineFile.ForceCheckCallback) listener::onResult);
    }

    @Override
    public void asyncPrepare(Context context, String source, boolean callBackOnMainThread, PrepareCallBack callBack) {
        // The wrapper reports this instance; success means preparePresetFile returned a non-empty
        // path.
        preparePresetFileAsync(context, businessId, callBackOnMainThread, (file, available) -> callBack.result(this, available));
    }

    /** Deletes the prepared copy and its stored MD5; the bundled asset stays. */
    @Override
    public synchronized boolean deleteFile(Context context) {
        // Clears storage and memo before deleting, so a later check recomputes the expected MD5
        // from the asset. Returns true also when the directory is unavailable or no copy exists.
        deleteMd5(context);
        md5 = null;
        available = false;
        File file = getPresetFile(context);
        return file == null || !file.exists() || file.delete();
    }

    /** Deletes the prepared copies of every bundled preset of the business. */
    static void clear(Context context, String businessId) {
        clear(context, businessId, null);
    }

    /** Deletes the prepared copy of the business's preset of that version (of every version when null). */
    static void clear(Context context, String businessId, String version) {
        // No-op when presets are disabled or none are loaded.
        List<RecceOfflineFilePreset> presets = getPresetsByBusinessId(context, businessId);
        if (presets == null) {
            return;
        }
        for (RecceOfflineFilePreset preset : presets) {
            if (version == null || TextUtils.equals(version, preset.getVersion())) {
                preset.deleteFile(context);
            }
        }
    }

    @Override
    public String toString() {
        return "ReccePresetOfflineFile{" +
                "version='" + version + '\'' +
                ", presetFileDir=" + presetFileDir +
                ", businessId='" + businessId + '\'' +
                ", md5='" + md5 + '\'' +
                ", available=" + available + '\'' +
                ", presetFormat=" + presetFormat +
                '}';
    }
}
