/*
 * Saves log strings to disk under a directory named after the current process in the app's files
 * dir. It rolls to a new file, named by the current time in milliseconds, when the current file is
 * missing, has grown past the size cap, or has taken enough items. storeResult drives every step
 * under currentLock: it finds the newest file, decides whether to roll, trims the directory to the
 * newest thirty files after a roll, then writes the bytes from FileUtils.encryptStr. The item
 * count for the current file is kept in shared preferences by FileItemCounter, so it survives
 * restarts. The last file written is cached in a static field. File names must parse as long
 * values, and any that don't are deleted when found.
 */
package com.meituan.android.common.locate.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.log.utils.FileUtils;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.IOException;

/**
 * All members are static, and an instance carries no state of its own.
 */
public class LocalLogRepo {
    /**
     * Every method first asks PatchProxy whether a replacement is registered through this field.
     * If one is, the call is dispatched there and the body below it does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "Alog Local";

    /**
     * Top-level folder under getFilesDir, and getStoreParentDirObj nests a folder named by process
     * inside it.
     */
    public static final String LOG_STORE_DIR = "locate_Alog_dir";
    /**
     * 最多保留多少个本地文件
     */
    public static final int MAX_LOCAL_RESULT_FILE_COUNT = 30;
    /**
     * 单个文件最大内容字节 512k
     */
    public static final long SINGLE_FILE_MAX_SIZE = 0x80 * 0x1000L;
    /**
     * 单个文件最多保存item数目
     */
    public static final int MAX_ITEM_NUM_IN_ONE_FILE = 1000;
    /**
     * 上一次本地文件指针
     */
    private static volatile File lastWriteFile = null;

    /**
     * 当前安全目录下的所有文件操作锁
     */
    public static Object currentLock = new Object();

    public LocalLogRepo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "221bdefe45eb1f6fde23f63bbeeea358", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "221bdefe45eb1f6fde23f63bbeeea358", new Class[0], Void.TYPE);
        }
    }

    public static File getStoreParentDirObj(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "b56fa46115cba3538de63b28aeef3576", 4611686018427387904L, new Class[]{Context.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "b56fa46115cba3538de63b28aeef3576", new Class[]{Context.class}, File.class);
        }
        // The process segment comes from ProcessInfoProvider, so each process name gets its own
        // folder, file set and trimming.
        return new File(context.getFilesDir(), LOG_STORE_DIR + "/ " + ProcessInfoProvider.getInstance(context).getDirSafeProcessName() + "/");
    }

    /**
     * 将解析结果持久到本地
     *
     * @param context
     * @param data
     */
    public static void storeResult(Context context, String data) {
        if (PatchProxy.isSupport(new Object[]{context, data}, null, changeQuickRedirect, true, "d0a79230448b720ea8dce117e1f20a05", 4611686018427387904L, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, data}, null, changeQuickRedirect, true, "d0a79230448b720ea8dce117e1f20a05", new Class[]{Context.class, String.class}, Void.TYPE);
            return;
        }

        // Null or empty data is dropped before the lock is taken, so it never creates a file or
        // raises the item count.
        if (TextUtils.isEmpty(data)) {
            LogUtils.d("content is empty!,not write");
            return;
        }

        // One lock covers choosing, creating, trimming and writing, so two threads cannot both
        // roll to a new file or mix their writes, and lastWriteFile is only set while it is held.
        synchronized (currentLock) {
            File parentDir = getStoreParentDirObj(context);
            if (!parentDir.exists() || !parentDir.isDirectory()) {
                parentDir.mkdirs();
            }

            // If mkdirs failed, the directory still does not exist and the data is dropped without
            // a log line.
            if (parentDir.exists()) {
                File currentLastFile = findLatestFile(parentDir);
                // A null result from findLatestFile, as for an empty directory, forces a new file.
                boolean isNeedNewFile = isNeedNewRecordFile(context, currentLastFile);
                // The counter is reset before the file is created, so it stays reset even when
                // creation then fails and the method returns.
                if (isNeedNewFile) {
                    //新文件重新计数
                    FileItemCounter.resetCount(context);
                    // The name is the current time in milliseconds, which is what findLatestFile
                    // and findOldFiles parse to order files.
                    currentLastFile = new File(parentDir, String.valueOf(System.currentTimeMillis()));
                    try {
                        currentLastFile.createNewFile();
                        // Trimming runs right after creation, so the new file counts toward the
                        // thirty kept; with 31 entries present, the one oldest is deleted.
                        keepLatest30File(context);
                        LogUtils.d("create new file:" + currentLastFile.getName() + " ok");
                    } catch (IOException e) {
                        LogUtils.d("create new file:" + currentLastFile.getName() + " failed.so write in failed");
                        // On IOException nothing is written and lastWriteFile keeps its old value.
                        return;
                    }
                }

                byte[] encryptBytes = FileUtils.encryptStr(data);
                // If encryption yields null the item is dropped: no write, no count increase, and
                // the cached file is left unchanged.
                if (encryptBytes != null) {
                    FileUtils.writeFile(currentLastFile, encryptBytes, true);
                    LogUtils.d("write result to" + currentLastFile.getName() + "OK,size:" + data.length());
                    FileItemCounter.increaseCount(context);
                    // Caching the file lets the next call skip the directory scan in
                    // findLatestFile for as long as the file exists.
                    lastWriteFile = currentLastFile;
                }
            }
        }
    }

    /**
     * 判断是否需要创建新文件存储
     *
     * @param file
     * @return
     */
    private static boolean isNeedNewRecordFile(Context context, File file) {
        if (PatchProxy.isSupport(new Object[]{context, file}, null, changeQuickRedirect, true, "141844fbc1d5c14d35f54038f0b341a6", 4611686018427387904L, new Class[]{Context.class, File.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, file}, null, changeQuickRedirect, true, "141844fbc1d5c14d35f54038f0b341a6", new Class[]{Context.class, File.class}, Boolean.TYPE)).booleanValue();
        }
        if (context == null) {
            return true;
        }
        if (file == null) {
            return true;
        }
        // Rolls once the stored count reaches 1000, the same value as MAX_ITEM_NUM_IN_ONE_FILE.
        // resetCount stores 1 and each write adds one, so a fresh file takes 999 writes before
        // this triggers.
        if (FileItemCounter.getCount(context) >= 1000) {
            return true;
        }

        // The length is checked before this write, so a file at exactly 524288 bytes (0x80 *
        // 0x1000) still takes one more item, and only a file already over that length forces a
        // roll.
        return !file.exists() || file.length() > SINGLE_FILE_MAX_SIZE;
    }

    /**
     * 找到本目录下的最新文件
     *
     * @param file
     * @return
     */
    @SuppressLint("PrimitiveParseDetector")
    private static File findLatestFile(File file) {
        if (PatchProxy.isSupport(new Object[]{file}, null, changeQuickRedirect, true, "96175aaec25666fcbc1518a48db23c7d", 4611686018427387904L, new Class[]{File.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{file}, null, changeQuickRedirect, true, "96175aaec25666fcbc1518a48db23c7d", new Class[]{File.class}, File.class);
        }
        // The cached file is returned without looking at its size or name, because
        // isNeedNewRecordFile applies those limits afterwards.
        if (lastWriteFile != null && lastWriteFile.exists()) {//如果上次写入的文件还在，直接写入
            return lastWriteFile;
        }
        File latestFile = null;
        long latestTimeStamp = 0;
        File[] files = file.listFiles();
        // The highest numeric name wins, since names are creation times. A file named 0 or a
        // negative number is never chosen, because the running maximum starts at 0.
        if (files != null && files.length != 0) {
            for (File temp : files) {
                try {
                    if (Long.valueOf(temp.getName()) > latestTimeStamp) {
                        latestTimeStamp = Long.valueOf(temp.getName());
                        latestFile = temp;
                    }
                } catch (NumberFormatException e) {
                    // A name that is not a long is logged and its file is deleted right away, and
                    // the scan goes on with the other files.
                    LogUtils.log(e);
                    checkAndCleanAbnormalFileName(new File[]{temp});

                }
            }
        }
        // Null when the directory is empty, cannot be listed, or holds no positive numeric names.
        return latestFile;
    }

    /**
     * 在本地只保留最新的30个文件
     *
     * @param context
     */
    private static void keepLatest30File(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "910c423fe8851d39764ccb692b1bd991", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "910c423fe8851d39764ccb692b1bd991", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        File parentDir = getStoreParentDirObj(context);
        if (parentDir.exists()) {
            File[] files = parentDir.listFiles();
            // Nothing happens up to 30 entries; above that, the surplus goes to findOldFiles, so
            // 32 entries means 2 files to delete.
            if (files != null && files.length > 30) {
                int extraFileNum = files.length - 30;
                File[] oldFiles = null;
                try {
                    oldFiles = findOldFiles(files, extraFileNum);
                } catch (NumberFormatException e) {
                    // findOldFiles throws on the first name that is not numeric. Those names are
                    // deleted instead, and oldFiles stays null, so no trimming happens on this
                    // pass and the surplus waits for the next roll.
                    checkAndCleanAbnormalFileName(files);
                } catch (Throwable th) {
                    LogUtils.log(th);
                }
                if (oldFiles == null || oldFiles.length == 0) {
                    return;
                }
                for (File file : oldFiles) {
                    LogUtils.d("delete" + file.getName() + "because local file too much");
                    file.delete();

                    // Each removed name is reported through recordFileDeleted after the delete
                    // call.
                    recordFileDeleted(file.getName());
                }
            }
        }
    }

    private static void checkAndCleanAbnormalFileName(File[] files) {
        if (PatchProxy.isSupport(new Object[]{files}, null, changeQuickRedirect, true, "236e27d4145322b26dee3089b8298045", 4611686018427387904L, new Class[]{File[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{files}, null, changeQuickRedirect, true, "236e27d4145322b26dee3089b8298045", new Class[]{File[].class}, Void.TYPE);
            return;
        }
        // Only names that fail Long parsing are removed, while numeric names and null or missing
        // entries are left alone.
        for (File file : files) {
            if (file != null && file.exists()) {
                try {
                    Long.valueOf(file.getName());
                } catch (NumberFormatException e) {
                    file.delete();
                } catch (Throwable th) {
                    LogUtils.log(th);
                }
            }
        }
    }

    private static void recordFileDeleted(final String fileName) {
        if (PatchProxy.isSupport(new Object[]{fileName}, null, changeQuickRedirect, true, "4acfa32c20460629e0fb50ad3bb90cbf", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fileName}, null, changeQuickRedirect, true, "4acfa32c20460629e0fb50ad3bb90cbf", new Class[]{String.class}, Void.TYPE);
        } else {
            // The message is handed to FakeMainThread as a Runnable instead of going to Alog
            // directly from here. When reached through storeResult, this thread still holds
            // currentLock at this point.
            FakeMainThread.getInstance().post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "83dc984895c9d3e6bd58cfc4b32cd65f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "83dc984895c9d3e6bd58cfc4b32cd65f", new Class[0], Void.TYPE);
                    } else {
                        Alog.w("Alog", "deleted file because too much:" + fileName);
                    }
                }
            });
        }
    }

    @SuppressLint("PrimitiveParseDetector")
    private static File[] findOldFiles(File[] files, int expectCount) {
        if (PatchProxy.isSupport(new Object[]{files, new Integer(expectCount)}, null, changeQuickRedirect, true, "85627d1149e150ef79d1eeab776df6fe", 4611686018427387904L, new Class[]{File[].class, Integer.TYPE}, File[].class)) {
            return (File[]) PatchProxy.accessDispatch(new Object[]{files, new Integer(expectCount)}, null, changeQuickRedirect, true, "85627d1149e150ef79d1eeab776df6fe", new Class[]{File[].class, Integer.TYPE}, File[].class);
        }
        // A partial selection sort done in place: pass i swaps the smallest remaining name into
        // slot i, so after expectCount passes the first expectCount slots hold the oldest files in
        // ascending order. For example, names 30,10,20 with expectCount 1 become 10,30,20, and 10
        // is returned. The caller's array is reordered as a side effect.
        for (int i = 0; i < expectCount; i++) {
            for (int j = i + 1; j < files.length; j++) {
                // Any name that is not numeric throws NumberFormatException out of this method, so
                // no partial result is returned.
                if (Long.valueOf(files[j].getName()).longValue() < Long.valueOf(files[i].getName()).longValue()) {
                    File tmp = files[j];
                    files[j] = files[i];
                    files[i] = tmp;
                }
            }
        }
        // The caller passes files.length minus 30 with more than 30 files, so expectCount stays
        // below files.length and this copy is in bounds.
        File[] toDeletedFiles = new File[expectCount];
        for (int i = 0; i < expectCount; i++) {
            toDeletedFiles[i] = files[i];
        }
        return toDeletedFiles;
    }

    /**
     * Holds the item count for the file being written, under one fixed key in the preferences
     * returned by ConfigCenter.getConfigSharePreference.
     */
    private static class FileItemCounter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * 写入item数
         */
        public static final String SHARF_KEY_ITEM_NUM_IN_ONE_FILE = "alog_item_count";

        public FileItemCounter() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "63ac72e077be7462e9eb8e7b104eca50", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "63ac72e077be7462e9eb8e7b104eca50", new Class[0], Void.TYPE);
            }
        }

        public static void increaseCount(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "d8fae3ac4703266ab11940673eb54213", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "d8fae3ac4703266ab11940673eb54213", new Class[]{Context.class}, Void.TYPE);
                return;
            }
            SharedPreferences shp = ConfigCenter.getConfigSharePreference(context);
            // A missing key reads as 1, so the first increase stores 2. apply() updates the
            // in-memory value at once, which is what the next getCount reads.
            int temp = shp.getInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, 1) + 1;
            shp.edit().putInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, temp).apply();
        }

        public static int getCount(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "0e3323c282332d28ef84d67e0139fb96", 4611686018427387904L, new Class[]{Context.class}, Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "0e3323c282332d28ef84d67e0139fb96", new Class[]{Context.class}, Integer.TYPE)).intValue();
            }
            SharedPreferences shp = ConfigCenter.getConfigSharePreference(context);
            // Uses the same default of 1 as increaseCount, so a counter that was never written
            // reads as 1, not 0.
            return shp.getInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, 1);
        }

        private static void resetCount(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "724a3f3ebadecee7e64dc521308ea489", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "724a3f3ebadecee7e64dc521308ea489", new Class[]{Context.class}, Void.TYPE);
                return;
            }
            SharedPreferences shp = ConfigCenter.getConfigSharePreference(context);
            // Storing 1 gives the same value that a missing key reads as in getCount and
            // increaseCount.
            shp.edit().putInt(SHARF_KEY_ITEM_NUM_IN_ONE_FILE, 1).apply();
        }
    }
}
