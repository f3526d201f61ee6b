/*
 * Manages one downloaded offline package for a business id and version, stored as a .dio file in a
 * per-business directory from CIPStorageCenter. Static factories build an instance from a file
 * path or a version and restore the saved MD5 from StorageUtils. asyncPrepare/copy copy a source
 * file into place, while asyncCanRead/syncCanRead/canReadAndUpdate decide whether the existing
 * file may be used. Both paths share one validity check, available(), which combines an A/B-gated
 * compatibility check with an MD5 hash check. copy, canReadAndUpdate and deleteFile are
 * synchronized and share the readingFlag/available state, and once reading is granted the file is
 * no longer replaced or deleted.
 */
package com.meituan.android.recce.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageGroup;
import com.meituan.android.recce.AppInfo;
import com.meituan.android.recce.abtest.RecceABTestHornManager;
import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.utils.AppUtils;
import com.meituan.android.recce.utils.GsonProvider;
import com.meituan.android.recce.utils.HornConfigSecurity;
import com.meituan.android.recce.utils.StorageUtils;
import com.meituan.dio.easy.DioFile;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

public class RecceOfflineFileHorn implements RecceOfflineFile {

    /**
     * CIP storage channel under which every business's offline directory is requested.
     */
    private static final String RECCE_CIP_CHANNEL = "jinrong_wasai";
    /**
     * Bound to the main looper so that callbacks raised on worker threads can be re-posted to the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Resolves the directory "offline_" + businessId in the channel and creates it when missing.
     * Returns null if creation fails or any exception is thrown, so callers must treat null as "no
     * storage available".
     */
    public static String getOfflineDir(Context context, String businessId) {
        try {
            File dir = CIPStorageCenter
                    .requestFilePath(context, RECCE_CIP_CHANNEL, "offline_" + businessId, StorageGroup.DEFAULT);
            if (dir.exists()) {
                return dir.getAbsolutePath();
            }
            if (dir.mkdirs()) {
                return dir.getAbsolutePath();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String TAG = "RecceOfflineFileHorn";
    private String businessId;
    private String version;
    /**
     * Set once canReadAndUpdate grants access; from then on copy and deleteFile return true
     * without touching the file, so a file in use is never swapped or removed.
     */
    private volatile boolean readingFlag;
    /**
     * Cached result of a successful validity check; copy sets it after a compatible copy and
     * available() sets it from hashCheck.
     */
    private volatile boolean available;
    /**
     * Expected MD5 of the file; may be empty, in which case hashCheck passes without hashing.
     */
    private String md5;
    /**
     * Defaults of 1 and 5 are kept unless setRecceOfflineInfo supplies non-negative values.
     */
    private int propMajorVersion = 1;
    private int propMinorVersion = 5;
    /**
     * Lazily loaded from storage by getRecceOfflineInfo, or assigned by setRecceOfflineInfo.
     */
    private RecceOfflineInfo recceOfflineInfo;
    private String filePath;
    /**
     * Set by asyncCanRead and read by canReadCallBack; a later asyncCanRead replaces the listener
     * for all pending results.
     */
    private RecceOfflineCanReadListener recceOfflineCanReadListener;

    @Override
    public boolean availableFlagIsTrue() {
        return available;
    }

    /**
     * Runs copy on a worker executor and delivers the result either from the worker thread or from
     * onPostExecute on the main thread, depending on callBackOnMainThread.
     */
    private static class CopyAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final RecceOfflineFileHorn recceOfflineFileHorn;
        private final String sourceFilePath;
        private final PrepareCallBack copyCallBack;
        private final boolean callBackOnMainThread;
        /**
         * Only the application context is kept, so the task does not hold an activity.
         */
        @SuppressLint("StaticFieldLeak")
        private Context context;

        public CopyAsyncTask(Context context, RecceOfflineFileHorn recceOfflineFileHorn, String sourceFilePath, PrepareCallBack copyCallBack, boolean callBackOnMainThread) {
            this.recceOfflineFileHorn = recceOfflineFileHorn;
            this.sourceFilePath = sourceFilePath;
            this.copyCallBack = copyCallBack;
            this.callBackOnMainThread = callBackOnMainThread;
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = recceOfflineFileHorn.copy(context, sourceFilePath);
            // The background delivery path; exactly one of this branch or the onPostExecute branch
            // fires for a given flag.
            if (!callBackOnMainThread && copyCallBack != null) {
                copyCallBack.result(recceOfflineFileHorn, result);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (callBackOnMainThread && copyCallBack != null) {
                copyCallBack.result(recceOfflineFileHorn, result);
            }
        }
    }

    /**
     * Re-validates the file on a worker thread with a forced check that ignores the cached
     * available flag, and reports to the listener on the main thread.
     */
    private static class ForceCheckAvailableTask extends AsyncTask<Void, Void, Boolean> {
        private final RecceOfflineFileHorn recceOfflineFileHorn;
        private final ForceCheckAvailableListener forceCheckAvailableListener;
        @SuppressLint("StaticFieldLeak")
        private Context context;

        public ForceCheckAvailableTask(Context context, RecceOfflineFileHorn recceOfflineFileHorn, ForceCheckAvailableListener forceCheckAvailableListener) {
            this.recceOfflineFileHorn = recceOfflineFileHorn;
            this.forceCheckAvailableListener = forceCheckAvailableListener;
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File targetFile = new File(recceOfflineFileHorn.getFilePath());
            // A missing file fails immediately, without running the compatibility or hash checks.
            if (!targetFile.exists()) {
                return false;
            }
            return recceOfflineFileHorn.available(context, true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (forceCheckAvailableListener != null) {
                forceCheckAvailableListener.onResult(result);
            }
        }
    }

    /**
     * Runs canReadAndUpdate off the main thread and hands the result to canReadCallBack, either
     * from the worker or after onPostExecute.
     */
    private static class CanReadAndUpdateAsyncTask extends AsyncTask<Object, Integer, Boolean> {
        private final RecceOfflineFileHorn recceOfflineFileHorn;
        private final boolean callBackOnMainThread;
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private final long startTime;

        public CanReadAndUpdateAsyncTask(Context context, RecceOfflineFileHorn recceOfflineFileHorn, boolean callBackOnMainThread, long startTime) {
            this.recceOfflineFileHorn = recceOfflineFileHorn;
            this.callBackOnMainThread = callBackOnMainThread;
            this.startTime = startTime;
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean result = recceOfflineFileHorn.canReadAndUpdate(context);
            // canReadCallBack re-posts to the main looper whenever it is called off it, so the
            // listener still ends up on the main thread here.
            if (!callBackOnMainThread) {
                recceOfflineFileHorn.canReadCallBack(result, startTime);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (callBackOnMainThread) {
                // Guards against a null Boolean so that unboxing cannot throw.
                recceOfflineFileHorn.canReadCallBack(aBoolean != null && aBoolean, startTime);
            }
        }
    }

    private static boolean isUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Storage key for the MD5, e.g. "foo" + "1.2.3" gives "foo1.2.3".
     */
    private static String getMd5Key(String businessId, String version) {
        return businessId + version;
    }

    /**
     * Treats a path as offline when it contains this business's offline directory path as a
     * substring. It is false for a null path or when the directory cannot be resolved.
     */
    public static boolean isRecceOfflineFile(Context context, String businessId, String filePath) {
        if (filePath == null) {
            return false;
        }
        String offlineFilePath = getOfflineDir(context, businessId);
        if (TextUtils.isEmpty(offlineFilePath)) {
            return false;
        }
        return filePath.contains(offlineFilePath);
    }

    private static void notifyCanReadListener(RecceOfflineFileHorn recceOfflineFileHorn, boolean anBoolean) {
        RecceOfflineCanReadListener recceOfflineCanReadListener = recceOfflineFileHorn.recceOfflineCanReadListener;
        if (recceOfflineCanReadListener != null) {
            recceOfflineCanReadListener.canRead(anBoolean, recceOfflineFileHorn);
        }
    }

    /**
     * Builds an instance for an existing file and derives the version from its name. An empty path
     * is reported as a download error, together with the free internal and external space, and
     * null is returned.
     */
    public static RecceOfflineFileHorn newRecceOfflineFileWithFilePath(Context context, String businessId, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            long availableSize = FileUtils.getInternalAvailableSize();
            long externalCacheAvailableSize = FileUtils.getExternalAvailableSize();
            HashMap<String, Object> customMap = new HashMap<>();
            customMap.put("wasm_name", businessId);
            customMap.put("internal_available_size", availableSize);
            customMap.put("external_available_size", externalCacheAvailableSize);
            RecceOfflineReportConstant.report(context, "recce_offline_file_download_error", customMap);
            return null;
        }
        RecceOfflineFileHorn recceOfflineFileHorn = new RecceOfflineFileHorn();

        File file = new File(filePath);
        recceOfflineFileHorn.businessId = businessId;
        // For example, ".../1_2_3.dio" yields version "1.2.3", and the stored MD5 is then looked
        // up under businessId + "1.2.3".
        recceOfflineFileHorn.version = getOfflineVersion(file);
        recceOfflineFileHorn.filePath = filePath;
        recceOfflineFileHorn.md5 = StorageUtils.getString(context, getMd5Key(businessId, recceOfflineFileHorn.version));
        return recceOfflineFileHorn;
    }

    /**
     * Builds an instance for a version whose file may not exist yet. The path is derived from the
     * directory, and a null path, which happens when the directory cannot be created, is reported
     * as a download error and returns null.
     */
    public static RecceOfflineFileHorn newRecceOfflineFileWithVersion(Context context, String businessId, String version) {
        RecceOfflineFileHorn recceOfflineFileHorn = new RecceOfflineFileHorn();

        recceOfflineFileHorn.businessId = businessId;
        recceOfflineFileHorn.version = version;
        String filePath = getOfflinePath(context, businessId, version);
        recceOfflineFileHorn.filePath = filePath;
        if (TextUtils.isEmpty(filePath)) {
            long availableSize = FileUtils.getInternalAvailableSize();
            long externalCacheAvailableSize = FileUtils.getExternalAvailableSize();
            HashMap<String, Object> customMap = new HashMap<>();
            customMap.put("wasm_version", version);
            customMap.put("wasm_name", businessId);
            customMap.put("internal_available_size", availableSize);
            customMap.put("external_available_size", externalCacheAvailableSize);
            RecceOfflineReportConstant.report(context, "recce_offline_file_download_error", customMap);
            return null;
        }
        recceOfflineFileHorn.md5 = StorageUtils.getString(context, getMd5Key(businessId, version));
        return recceOfflineFileHorn;
    }

    /**
     * Maps a version to its file, e.g. version "1.2.3" becomes "<dir>/1_2_3.dio"; returns null
     * when the directory is unavailable.
     */
    private static String getOfflinePath(Context context, String businessId, String version) {
        String dir = getOfflineDir(context, businessId);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        String formettedVersion = version.replace(".", "_");
        return dir + File.separator + formettedVersion + ".dio";
    }

    /**
     * Inverse of getOfflinePath's naming: strips ".dio" and turns underscores back into dots.
     */
    public static String getOfflineVersion(File file) {
        String fileName = file.getName();
        return fileName.replace(".dio", "").replace("_", ".");
    }

    /**
     * Grants read access at most once per instance. An existing file that passes the
     * cached-or-fresh check sets readingFlag, while a file that fails is deleted so it can be
     * fetched again.
     */
    private synchronized boolean canReadAndUpdate(Context context) {
        if (readingFlag) {
            return true;
        }
        if (new File(filePath).exists()) {

            if (available(context, false)) {
                readingFlag = true;
                return true;
            } else {
                // deleteFile also clears the stored MD5 and info for this version.
                deleteFile(context);
            }
        }
        return false;
    }

    /**
     * Returns without doing anything if no listener is set; otherwise it calls the listener
     * directly on the UI thread or posts the call to the main handler.
     */
    private void canReadCallBack(boolean result, long startTime) {
        if (recceOfflineCanReadListener == null) {
            return;
        }
        if (isUIThread()) {
            recceOfflineCanReadListener.canRead(result, this);
        } else {
            handler.post(() -> notifyCanReadListener(this, result));
        }
    }

    /**
     * Incompatibility is only possible when the A/B switch is on and offline info exists;
     * otherwise the file counts as compatible.
     */
    private boolean compatible(Context context) {
        if (!RecceABTestHornManager.checkRecceOfflineCompatible(context)) {
            return true;
        }
        RecceOfflineInfo recceOfflineInfo = getRecceOfflineInfo(context);
        if (recceOfflineInfo == null) {
            return true;
        }
        boolean compatible = recceOfflineInfo.compatible(context);
        return compatible;
    }

    /**
     * Passes only if the path is a .dio file and its MD5 equals the expected value. If the local
     * MD5 is empty but RecceHashHornManager has one for this business and version, that value is
     * adopted and persisted first. With no expected MD5 at all the check passes, and any read
     * error fails it.
     */
    private boolean hashCheck(Context context) {
        //dio文件校验
        if (new DioFile(filePath).isFile()) {
            // md5为空, 尝试从云控配置更新本地配置
            if (TextUtils.isEmpty(md5) && !TextUtils.isEmpty(RecceHashHornManager.getMd5(businessId, this.version))) {
                md5 = RecceHashHornManager.getMd5(businessId, this.version);
                setMd5(context, md5);
            }

            //md5为空
            if (TextUtils.isEmpty(md5)) {
                return true;
            }

            try {
                String fileHash = RecceOfflineFileUtil.getFileMD5(new FileInputStream(filePath));

                boolean eq = TextUtils.equals(md5, fileHash);
                return eq;
            } catch (Exception e) {
                e.getMessage();
                return false;
            }
        }
        return false;
    }

    /**
     * Synchronized with canReadAndUpdate and deleteFile. It keeps a valid existing file, replaces
     * an invalid one, and otherwise copies the source into filePath. available is set only after
     * both the copy and the compatibility check succeed.
     */
    private synchronized boolean copy(Context context, String sourceFilePath) {
        // While the file is being read, copying is treated as done so that the file is not
        // overwritten.
        if (readingFlag) {
            return true;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File targetFile = new File(filePath);
        if (targetFile.exists()) {
            if (available(context, false)) {
                return true;
            } else {
                // If the invalid file cannot be removed, the copy is abandoned rather than written
                // over it.
                if (!deleteFile(context)) {
                    return false;
                }
            }
        }
        File sourceFile = new File(sourceFilePath);
        if (!sourceFile.exists()) {
            return false;
        }

        try {
            // createNewFile returns false if the file already exists, which guards against another
            // writer having created it since the delete.
            if (!targetFile.createNewFile()) {
                return false;
            }
        } catch (Exception e) {
            e.getMessage();
            return false;
        }
        if (FileUtils.copyFile(sourceFilePath, filePath)) {
            //拷贝成功,还要判断兼容性
            if (compatible(context)) {
                available = true;
                return true;
            }
        }
        // Reached on a failed copy or an incompatible result, so a partial or unusable file is not
        // left behind.
        deleteFile(context);
        return false;
    }

    /**
     * isForceCheck 为 true 时总是重新做兼容性与 hash 校验，
     * 否则优先使用已缓存的 available 标记
     */
    private boolean available(Context context, boolean isForceCheck) {
        isUIThread();
        // The forced path recomputes both checks every time and does not update the cached
        // available flag.
        if (isForceCheck) {

            return compatible(context) && hashCheck(context);

        } else {
            // The cached success short-circuits every later non-forced check.
            if (available) {
                return true;
            }
            //不兼容提前返回
            if (!compatible(context)) {
                return false;
            }
            //hash校验开关
            if (!RecceABTestHornManager.checkRecceOfflineHash(context)) {
                // With hash checking switched off, a compatible file passes without caching
                // available, so the compatibility check runs again next time.
                return true;
            }

            // Only the hash result is cached, so a failure is retried on the next call.
            available = hashCheck(context);
            return available;
        }

    }

    /**
     * Returns the in-memory info, or else parses the stored JSON under businessId + version +
     * "re_of_in" through HornConfigSecurity and caches it; it is null when nothing is stored.
     */
    @Override
    public RecceOfflineInfo getRecceOfflineInfo(Context context) {
        if (recceOfflineInfo != null) {
            return recceOfflineInfo;
        }
        String recceOfflineInfoStr = StorageUtils.getString(context, getRecceOfflineInfoKey());
        if (TextUtils.isEmpty(recceOfflineInfoStr)) {
            return null;
        }
        recceOfflineInfo = HornConfigSecurity.identifyConfig(context, recceOfflineInfoStr, new TypeToken<RecceOfflineInfo>() {
        });
        return recceOfflineInfo;
    }

    @Override
    public String getFilePath(Context context) {
        return this.getFilePath();
    }

    /**
     * Checks the disk directly and ignores the readingFlag and available state.
     */
    public boolean exists() {
        return new File(filePath).exists();
    }

    /**
     * Always runs on a worker executor, whatever the calling thread.
     */
    @Override
    public void asyncForceCheckAvailable(Context context, ForceCheckAvailableListener forceCheckAvailableListener) {
        new ForceCheckAvailableTask(context, this, forceCheckAvailableListener).executeOnExecutor(Jarvis.obtainExecutor());
    }

    /**
     * On the UI thread the check is moved to a worker task. On any other thread it runs inline,
     * and the result is posted to the main handler or delivered directly according to
     * callBackOnMainThread.
     */
    @Override
    public void asyncCanRead(Context context, boolean callBackOnMainThread, RecceOfflineCanReadListener recceOfflineCanReadListener) {
        long startTime = System.currentTimeMillis();
        this.recceOfflineCanReadListener = recceOfflineCanReadListener;
        if (isUIThread()) {
            //如果在主线程,就异步读取
            new CanReadAndUpdateAsyncTask(context, this, callBackOnMainThread, startTime).executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            boolean result = canReadAndUpdate(context);
            if (callBackOnMainThread) {
                handler.post(() -> canReadCallBack(result, startTime));
            } else {
                canReadCallBack(result, startTime);
            }
        }
    }

    @Override
    public boolean syncCanRead(Context context) {
        // Runs on the calling thread and may take the instance lock and hash the file, so it can
        // block.
        boolean result = canReadAndUpdate(context);
        return result;
    }

    /**
     * On the UI thread the copy runs in CopyAsyncTask; off it the copy runs inline inside the
     * non-null callback branch.
     */
    @Override
    public void asyncPrepare(Context context, String sourceFilePath, boolean callBackOnMainThread, PrepareCallBack copyCallBack) {
        if (isUIThread()) {
            //如果在主线程,就异步拷贝
            new CopyAsyncTask(context, this, sourceFilePath, copyCallBack, callBackOnMainThread).executeOnExecutor(Jarvis.obtainExecutor());
        } else {
            if (copyCallBack != null) {
                boolean result = copy(context, sourceFilePath);
                // The isUIThread test here is always true in this branch, so a main-thread
                // callback is always posted through the handler.
                if (callBackOnMainThread && !isUIThread()) {
                    handler.post(() -> copyCallBack.result(RecceOfflineFileHorn.this, result));
                } else {
                    copyCallBack.result(RecceOfflineFileHorn.this, result);
                }
            }
        }
    }

    /**
     * Returns true when reading is in progress or the file is already gone. The stored MD5 and
     * info keys are cleared only after a successful delete, so a failed delete keeps the metadata
     * that belongs to the remaining file.
     */
    @Override
    public synchronized boolean deleteFile(Context context) {
        if (readingFlag) {
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            boolean deleteResult = file.delete();
            if (deleteResult) {
                removeMd5(context);
                removeRecceOfflineInfo(context);
            }
            return deleteResult;
        }
        return true;
    }

    /**
     * Returns the in-memory MD5, which may have been restored at construction, adopted in
     * hashCheck, or set by setMd5.
     */
    @Override
    public String getHash(Context context) {
        return md5;

    }

    private String getFilePath() {
        return filePath;
    }

    /**
     * Picks the MD5 for this app from the info's "android" list: the first map with a non-empty
     * entry for the app name wins and is persisted. A missing app environment throws in debug
     * builds and is silently ignored otherwise.
     */
    private void setMd5(Context context, RecceOfflineInfo recceOfflineInfo) {
        if (recceOfflineInfo == null) {
            return;
        }
        AppInfo appInfo = RecceAppInfo.getAppEnvProvider();
        if (appInfo == null) {
            if (AppUtils.isDebug(context)) {
                throw new RuntimeException("recceAppEnvProvider 为空，请检查是否已经初始化 Recce");
            }
            return;
        }
        HashMap<String, List<HashMap<String, String>>> md5s = recceOfflineInfo.getMd5();
        if (md5s == null) {
            return;
        }
        List<HashMap<String, String>> av = md5s.get("android");
        if (av == null || av.size() == 0) {
            return;
        }
        for (int i = 0; i < av.size(); i++) {
            HashMap<String, String> hm = av.get(i);
            // For example, with the app name "foo" and the list [{bar:x}, {foo:y}], the first map
            // has no entry and "y" is stored.
            String curMd5 = hm.get(appInfo.getAppName());
            if (TextUtils.isEmpty(curMd5)) {
                continue;
            }
            setMd5(context, curMd5);
            return;
        }
    }

    /**
     * Updates memory and storage together, under businessId + version.
     */
    @Override
    public void setMd5(Context context, String md5) {
        this.md5 = md5;
        StorageUtils.setString(context, getMd5Key(), md5);
    }


    /**
     * Passing the same instance again does nothing. A new value is persisted (null removes the
     * stored copy) and then drives the MD5 and the property versions.
     */
    @Override
    public void setRecceOfflineInfo(Context context, RecceOfflineInfo recceOfflineInfo) {
        if (this.recceOfflineInfo == recceOfflineInfo) {
            return;
        }
        this.recceOfflineInfo = recceOfflineInfo;
        saveRecceOfflineInfo(context, recceOfflineInfo);
        if (recceOfflineInfo == null) {
            return;
        }

        setMd5(context, recceOfflineInfo);

        // A negative value leaves the current property version unchanged.
        if (recceOfflineInfo.getPropMajorVersion() >= 0) {
            propMajorVersion = recceOfflineInfo.getPropMajorVersion();
        }
        if (recceOfflineInfo.getPropMinorVersion() >= 0) {
            propMinorVersion = recceOfflineInfo.getPropMinorVersion();
        }
    }

    /**
     * E.g. "foo" + "1.2.3" + "re_of_in" gives "foo1.2.3re_of_in".
     */
    private String getRecceOfflineInfoKey() {
        return businessId + version + "re_of_in";
    }


    /**
     * Serializes with the shared Gson instance; a serialization failure is swallowed and leaves
     * the previous stored value in place.
     */
    private void saveRecceOfflineInfo(Context context, RecceOfflineInfo recceOfflineInfo) {
        if (recceOfflineInfo == null) {
            removeRecceOfflineInfo(context);
            return;
        }
        try {
            StorageUtils.setString(context, getRecceOfflineInfoKey(), GsonProvider.getInstance().toJson(recceOfflineInfo));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Skips when there is no context or the key would lack a business id or version.
     */
    private void removeRecceOfflineInfo(Context context) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(businessId) || TextUtils.isEmpty(version)) {
            return;
        }
        StorageUtils.removeKey(context, getRecceOfflineInfoKey());
    }

    private String getMd5Key() {
        return getMd5Key(businessId, version);
    }

    /**
     * Same guards as removeRecceOfflineInfo, so a partially initialised instance never removes a
     * key built from empty parts.
     */
    private void removeMd5(Context context) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(businessId) || TextUtils.isEmpty(version)) {
            return;
        }
        StorageUtils.removeKey(context, getMd5Key());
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
     * Exposes internal state, including the flags and the expected MD5, for logging.
     */
    @Override
    public String toString() {
        return "RecceOfflineFile{" + "businessId='" + businessId + '\'' + ", version='" + version + '\'' + ", readingFlag=" + readingFlag + ", available=" + available + ", md5='" + md5 + "'" + ", propMajorVersion=" + propMajorVersion + "', propMinorVersion=" + propMinorVersion + "', recceOfflineInfo=" + recceOfflineInfo + "', filePath='" + filePath + "}";
    }
}
