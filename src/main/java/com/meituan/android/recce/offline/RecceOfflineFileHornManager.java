/*
 * Keeps a process-wide cache of Horn-delivered offline packages, keyed by business id, so that one
 * file path or one version maps to one shared RecceOfflineFileHorn object. Entries come in two
 * ways: getLocalOfflineFiles scans the business's offline directory and adds each file by path,
 * while saveOffline, getRecceOfflineFiles and getRecceOfflineFileHornByVersion add by version.
 * saveOffline picks where the md5 comes from and then starts asyncPrepare, which reports through
 * PrepareCallBack. deleteLocalOfflineFiles deletes every package whose version is not whitelisted,
 * and both clear methods drop the cached list and delete files on disk.
 */
package com.meituan.android.recce.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Horn降级Offline包管理
 */
public class RecceOfflineFileHornManager {

    private static final String TAG = "RecceOfflineFileManager";

    /**
     * Each read and write of this map, and each change to a list inside it, happens inside
     * synchronized(recceOfflineFileMap), because callers run on both the main thread and executor
     * threads.
     */
    private static final HashMap<String, List<RecceOfflineFileHorn>> recceOfflineFileMap = new HashMap<>();

    /**
     * 每个businessId下增加新的离线包
     *
     * @param businessId recce的id
     * @param filePath   要添加的离线包路径
     * @return 新的离线包信息
     */
    public static RecceOfflineFileHorn addRecceOfflineFileByPath(Context context, String businessId, String filePath) {
        // Paths that isRecceOfflineFile rejects return null before the map is touched, so
        // unrelated files found in the directory are never cached.
        if (!RecceOfflineFileHorn.isRecceOfflineFile(context, businessId, filePath)) {
            return null;
        }
        // Lookup and insert share one lock, so two threads adding the same path at once get the
        // same instance instead of two.
        synchronized (recceOfflineFileMap) {
            List<RecceOfflineFileHorn> businessIdRecceOfflineFiles = recceOfflineFileMap.get(businessId);
            if (businessIdRecceOfflineFiles == null) {
                businessIdRecceOfflineFiles = new ArrayList<>();
                recceOfflineFileMap.put(businessId, businessIdRecceOfflineFiles);
            }
            // Linear scan against each cached entry's current getFilePath; a match returns the
            // existing object, so rescanning the directory reuses instances.
            for (int i = 0; i < businessIdRecceOfflineFiles.size(); i++) {
                if (businessIdRecceOfflineFiles.get(i).getFilePath(context).equals(filePath)) {
                    return businessIdRecceOfflineFiles.get(i);
                }
            }
            RecceOfflineFileHorn recceOfflineFileHorn = RecceOfflineFileHorn.newRecceOfflineFileWithFilePath(context, businessId, filePath);
            // The factory may return null; nothing is added then, but the empty list created above
            // stays in the map.
            if (recceOfflineFileHorn != null) {
                businessIdRecceOfflineFiles.add(recceOfflineFileHorn);
            }
            return recceOfflineFileHorn;
        }
    }

    /**
     * 每个businessId下增加新的离线包,会判断指定的recceOfflineFile是否存在了
     *
     * @return 新的离线包信息
     */
    private static RecceOfflineFileHorn addRecceOfflineFileByVersion(Context context, String businessId, String version) {
        // An empty business id or version returns null without creating a map entry.
        if (TextUtils.isEmpty(businessId) || TextUtils.isEmpty(version)) {
            return null;
        }
        synchronized (recceOfflineFileMap) {
            List<RecceOfflineFileHorn> businessIdRecceOfflineFiles = recceOfflineFileMap.get(businessId);
            if (businessIdRecceOfflineFiles == null) {
                businessIdRecceOfflineFiles = new ArrayList<>();
                recceOfflineFileMap.put(businessId, businessIdRecceOfflineFiles);
            }
            for (int i = 0; i < businessIdRecceOfflineFiles.size(); i++) {
                // Matching is by exact version string, so "1.0" and "1.0.0" count as two different
                // packages here.
                if (businessIdRecceOfflineFiles.get(i).getVersion().equals(version)) {
                    return businessIdRecceOfflineFiles.get(i);
                }
            }
            RecceOfflineFileHorn newRecceOfflineFile = RecceOfflineFileHorn.newRecceOfflineFileWithVersion(context, businessId, version);
            if (newRecceOfflineFile != null) {
                businessIdRecceOfflineFiles.add(newRecceOfflineFile);
            }
            return newRecceOfflineFile;
        }
    }

    /**
     * Delete the Recce-offline related info.
     *
     * @param context    app context
     * @param businessId the businessId of the Recce-offline
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void clear(Context context, String businessId) {
        // The cached list is dropped first, so later lookups build new objects instead of
        // returning ones whose files are about to be deleted.
        synchronized (recceOfflineFileMap) {
            recceOfflineFileMap.remove(businessId);
        }
        String dirPath = RecceOfflineFileHorn.getOfflineDir(context, businessId);
        if (dirPath == null || dirPath.length() == 0) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            // The result of delete is ignored, and File.delete removes a directory only when it is
            // empty, so only files and empty folders directly inside dirPath go away.
            file.delete();
        }
    }

    /**
     * 针对指定的 businessId 删除本地缓存的离线包资源
     *
     * @param recceOfflineFiles 本地离线包列表
     * @param whiteList         需要保留的版本列表
     * @return 保留下来的离线包列表
     */
    public static List<RecceOfflineFileHorn> deleteLocalOfflineFiles(Context context, List<RecceOfflineFileHorn> recceOfflineFiles, List<String> whiteList) {
        new StringBuilder().append("deleteLocalOfflineFiles: recceOfflineFiles.size is ").append(recceOfflineFiles != null ? recceOfflineFiles.size() : 0).append(" whiteList.size is ").append(whiteList != null ? whiteList.size() : 0);
        // Returns null, not an empty list, when either list is null or empty; with an empty
        // whitelist nothing is deleted.
        if (recceOfflineFiles == null || recceOfflineFiles.size() == 0 || whiteList == null || whiteList.size() == 0) {
            return null;
        }
        List<RecceOfflineFileHorn> willDeleteOfflineFiles = new ArrayList<>();
        List<RecceOfflineFileHorn> newRecceOfflineFiles = new ArrayList<>();
        for (RecceOfflineFileHorn recceOfflineFile : recceOfflineFiles) {
            // Example: packages with versions 1.0, 1.1 and 1.2 and whiteList [1.2] put 1.0 and 1.1
            // up for deletion and return [1.2].
            if (!whiteList.contains(recceOfflineFile.getVersion())) {
                willDeleteOfflineFiles.add(recceOfflineFile);
                new StringBuilder().append("deleteLocalOfflineFiles: willDeleteOfflineFile is ").append(recceOfflineFile);
            } else {
                newRecceOfflineFiles.add(recceOfflineFile);
            }
        }
        // On the main thread, deletion is handed to the Jarvis executor so disk I/O does not block
        // the UI, and the kept list is returned while deletion may still be running; on any other
        // thread, files are deleted before returning.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new DeleteOfflineAsyncTask(context).executeOnExecutor(Jarvis.obtainExecutor(), willDeleteOfflineFiles.toArray(new RecceOfflineFileHorn[0]));
        } else {
            for (RecceOfflineFileHorn deleteFile : willDeleteOfflineFiles) {
                deleteFile.deleteFile(context);
                new StringBuilder().append("删除的离线包信息：").append("businessId is ").append(deleteFile.getBusinessId()).append(", version is ").append(deleteFile.getVersion());
            }
        }
        return newRecceOfflineFiles;
    }

    /**
     * 获取本地的业务离线包，同时也会将本地的业务离线添加到全局变量中，而后的操作都是全局次变量的操作了
     *
     * @throws Exception
     */
    private static List<RecceOfflineFileHorn> getLocalOfflineFiles(Context context, String businessId) throws Exception {
        // Throws FileNotFoundException when the directory path is empty or is not a directory; an
        // existing but empty directory gives an empty list.
        long start = System.currentTimeMillis();
        String dirPath = RecceOfflineFileHorn.getOfflineDir(context, businessId);
        if (dirPath == null || dirPath.length() == 0) {
            throw new FileNotFoundException("dirPath 为空");
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            throw new FileNotFoundException("dirPath 不是目录： " + dirPath);
        }
        File[] files = dir.listFiles();
        List<RecceOfflineFileHorn> recceOfflineFiles = new ArrayList<>();
        if (files != null && files.length != 0) {
            for (File file : files) {
                // Each file goes through addRecceOfflineFileByPath, which skips non-package files
                // and registers the rest in the shared map as a side effect.
                RecceOfflineFileHorn recceOfflineFile = addRecceOfflineFileByPath(context, businessId, file.getAbsolutePath());
                if (recceOfflineFile != null) {
                    recceOfflineFiles.add(recceOfflineFile);
                }
            }
            new StringBuilder().append("getLocalOfflineFiles spend time is ").append(System.currentTimeMillis() - start);
        }
        return recceOfflineFiles;
    }

    /**
     * 获取想要获取的 businessId 和 version 指定的业务离线包
     *
     * @return 返回传入 businessId 和 versions 对应的 recceOfflineFile
     */
    public static List<RecceOfflineFile> getRecceOfflineFiles(Context context, String businessId, List<String> versions) {
        // Null or empty versions give null; otherwise the result can be shorter than versions when
        // an entry cannot be created.
        if (versions == null || versions.size() == 0) {
            return null;
        }
        List<RecceOfflineFile> recceOfflineFiles = new ArrayList<>();
        for (String version : versions) {
            // Versions not yet cached are created and cached here, so this lookup also fills the
            // map.
            RecceOfflineFileHorn recceOfflineFile = addRecceOfflineFileByVersion(context, businessId, version);
            if (recceOfflineFile != null) {
                recceOfflineFiles.add(recceOfflineFile);
            }
        }
        return recceOfflineFiles;
    }

    /**
     * 安全的获取本地的全部推送过来 horn 管理的离线包
     *
     * @param context    需要一个 context 来获取沙盒目录
     * @param businessId 需要根据 businessId 来获取离线包列表
     * @return 本地离线包列表
     */
    public static List<RecceOfflineFileHorn> safeGetLocalOfflineVersions(Context context, String businessId) {
        new StringBuilder().append("safeGetLocalOfflineVersions: businessId is ").append(businessId);
        // Any exception is turned into null, so callers can tell a missing directory or error
        // (null) from a directory with no packages (empty list).
        try {
            List<RecceOfflineFileHorn> localOfflineList = getLocalOfflineFiles(context, businessId);
            if (localOfflineList.size() > 0) {
                for (RecceOfflineFileHorn recceOfflineFile : localOfflineList) {
                    new StringBuilder().append("safeGetLocalOfflineVersions recceOfflineFile is ").append(recceOfflineFile);
                }
            }
            return localOfflineList;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * @param context            app context
     * @param currentRenderUrl   本次请求 recce 资源时的url
     * @param businessId         要获取的离线包的 businessdId
     * @param version            要获取的离线包 version
     * @param md5                包的 md5
     * @param callBack           准备离线包的回调
     */
    public static void saveOffline(Context context, String currentRenderUrl, String businessId, String version, String md5, boolean enableRaptorReport, PrepareCallBack callBack) {
        // Null when businessId or version is empty or the factory fails; the callback then gets
        // result(null, false) on the calling thread, so callBack must not be null.
        RecceOfflineFileHorn recceOfflineFile = addRecceOfflineFileByVersion(context, businessId, version);
        new StringBuilder().append("saveOffline: recceOfflineFile is ").append(recceOfflineFile);
        if (recceOfflineFile == null) {
            callBack.result(null, false);
        } else {
            // md5 priority: a value held by RecceHashHornManager wins; otherwise the stored
            // offline info is applied again; only when neither exists is the md5 argument used.
            if (!TextUtils.isEmpty(RecceHashHornManager.getMd5(businessId, version))) {
                recceOfflineFile.setMd5(context, RecceHashHornManager.getMd5(businessId, version));
            } else if (recceOfflineFile.getRecceOfflineInfo(context) != null) {
                recceOfflineFile.setRecceOfflineInfo(context, recceOfflineFile.getRecceOfflineInfo(context));
            } else {
                recceOfflineFile.setMd5(context, md5);
            }

            // Preparation is asynchronous; the result arrives through callBack, not as a return
            // value.
            recceOfflineFile.asyncPrepare(context, currentRenderUrl, enableRaptorReport, callBack);
        }
    }

    /**
     * 删除指定 businessId 和 version 对应的离线包文件
     *
     * @param context    需要一个 context
     * @param businessId 离线包的 businessId
     * @param version    离线包的 version
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void clear(Context context, String businessId, String version) {
        // Drops the whole cached list for businessId, so other versions are created again on the
        // next lookup, while on disk only files of the given version are deleted.
        synchronized (recceOfflineFileMap) {
            recceOfflineFileMap.remove(businessId);
        }
        String dirPath = RecceOfflineFileHorn.getOfflineDir(context, businessId);
        if (dirPath == null || dirPath.length() == 0) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            for (File file : files) {
                // TextUtils.equals treats two nulls as equal, so a null version matches files for
                // which getOfflineVersion returns null.
                if (TextUtils.equals(RecceOfflineFileHorn.getOfflineVersion(file), version)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 删除本地文件
     */
    private static class DeleteOfflineAsyncTask extends AsyncTask<RecceOfflineFileHorn, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        private Context context;

        /**
         * The application context is stored, so the task does not hold an Activity while it runs
         * in the background; a null context leaves the field null.
         */
        public DeleteOfflineAsyncTask(Context context) {
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }

        @Override
        protected Void doInBackground(RecceOfflineFileHorn... recceOfflineFileHorns) {
            // An empty array is possible when every package was whitelisted.
            if (recceOfflineFileHorns == null || recceOfflineFileHorns.length == 0) {
                return null;
            }
            for (RecceOfflineFileHorn recceOfflineFileHorn : recceOfflineFileHorns) {
                recceOfflineFileHorn.deleteFile(this.context);
                new StringBuilder().append("删除的离线包信息：").append("recceOfflineFile is ").append(recceOfflineFileHorn);
            }
            return null;
        }
    }

    /**
     * Returns the cached instance for this version, or creates and caches one; null on an empty id
     * or version.
     */
    public static RecceOfflineFileHorn getRecceOfflineFileHornByVersion(Context context, String businessId
            , String version) {
        return addRecceOfflineFileByVersion(context, businessId, version);
    }

}
