package com.meituan.android.mtc.utils;

import android.content.Context;
import android.system.Os;
import android.system.StructStat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.loader.DynLoader;
import com.meituan.android.mtc.log.LogUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class FileUtils {

    /**
     * Buffer size in bytes for the read/write loop in copyToFile.
     */
    public static final int IO_BUFFER_SIZE_4K = 4096;

    /**
     * 200 * 1024 * 1024
     */
    private static final long LARGEST_FILE_SIZE = 209715200L;
    /**
     * Total attempts per file in doCopyDirectory, including the first one; with 3, the third
     * failure is rethrown.
     */
    private static final int COPY_FILE_MAX_RETRY_TIMES = 3;
    /**
     * 30 * 1024 * 1024
     */
    private static final long FILE_TRANSFER_FROM_MAX_SIZE_PER_TIME = 31457280L;

    /**
     * ensureDirectory.
     *
     * @param absPath 路径
     * @return 文件路径的String名称
     */
    public static String ensureDirectory(@NonNull String absPath) {
        File file = new File(absPath);
        // The result of mkdirs is ignored, so the returned path does not prove the directory
        // exists, and an existing regular file at absPath is returned unchanged.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * deleteChildrenIf文件夹下的所有文件.
     * 
     * @param dir    目录
     * @param filter 过滤器
     * @return true false
     */
    public static boolean deleteChildrenIf(@NonNull File dir, @Nullable FileFilter filter) {
        // listFiles can return null on an I/O error, so a missing path, a non-directory, an
        // unreadable directory and an empty one all count as success.
        File[] files =
                dir.exists() && dir.isDirectory() ? dir.listFiles() : null;
        if (files == null || files.length == 0) {
            return true;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            // A null filter deletes every child; a file the filter accepts is kept, so the filter
            // names what to spare, not what to delete.
            boolean keep = filter != null && filter.accept(file);
            if (keep) {
                continue;
            }
            // Stops at the first failed deletion, leaving the remaining children in place and
            // returning false.
            if (!deleteFileOrDirectory(file)) {
                return false;
            }
        }
        return true;
    }

    /**
     * closeQuietly.
     *
     * @param closeables closeables
     */
    public static void closeQuietly(@Nullable Closeable... closeables) {
        // Each close failure is logged and the loop moves on, so one failing close does not leave
        // later closeables open.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtils2.logSafe("MTCFileUtils", "closeQuietly " + e);
                }
            }
        }
    }

    /**
     * copyDirectory.
     *
     * @param srcDir  srcDir
     * @param destDir destDir
     * @throws IOException IOException
     */
    public static void copyDirectory(File srcDir, File destDir) throws IOException {
        if (!srcDir.exists()) {
            throw new FileNotFoundException("Source '" + srcDir + "' does not exist");
        }
        if (!srcDir.isDirectory()) {
            throw new IOException("Source '" + srcDir + "' exists but is not a directory");
        }
        // Copying a directory onto itself does nothing; canonical paths resolve symlinks and '..'
        // so different spellings of one path compare equal.
        if (srcDir.getCanonicalPath().equals(destDir.getCanonicalPath())) {
            return;
        }

        List<String> exclusionList = null;
        // When the destination's canonical path starts with the source's, the destination-side
        // paths of the source's current children are recorded so the copy skips what it has just
        // written. Example: source /a with children b and x, destination /a/b; the list holds
        // /a/b/b and /a/b/x, so when recursion reaches /a/b those fresh entries are skipped.
        if (destDir.getCanonicalPath().startsWith(srcDir.getCanonicalPath())) {
            File[] srcFiles = srcDir.listFiles();
            if (srcFiles != null && srcFiles.length > 0) {
                exclusionList = new ArrayList<>(srcFiles.length);
                for (File srcFile : srcFiles) {
                    File copiedFile = new File(destDir, srcFile.getName());
                    exclusionList.add(copiedFile.getCanonicalPath());
                }
            }
        }
        // Any failure below deletes destDir before the exception reaches the caller.
        cleanCopyDirectory(srcDir, destDir, exclusionList);
    }

    /**
     * copyStreamToPath.
     *
     * @param is       is
     * @param fullPath fullPath
     * @return true false
     */
    public static boolean copyStreamToPath(@Nullable InputStream is, @Nullable String fullPath) {
        OutputStream os = null;
        try {
            // A stream reporting zero available bytes is rejected before any output file is
            // created.
            if (is.available() <= 0) {
                LogUtils2.logSafe("MTCFileUtils", "copyFile failed: is invalid");
                return false;
            }
            File dstFile = new File(fullPath);
            // FileOutputStream truncates an existing file at fullPath.
            os = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            // The finally block still runs after this return, so both streams are closed on
            // success and on error; the caller's input stream is always closed here and must not
            // be reused.
            return true;
        } catch (Exception e) {
            LogUtils2.logSafe("MTCFileUtils", "copyFile failed: " + e.getMessage());
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                // ignore
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
        }
        return false;
    }

    /**
     * 该方法是个极为耗时的操作，需要在后台线程调用.
     *
     * @param is       源文件
     * @param dstFile 目标路径
     * @return 是否拷贝成功
     * @throws IOException IOException
     */
    public static boolean copyToFile(@Nullable InputStream is, @Nullable File dstFile) throws IOException {

        boolean success;
        // Parent directories are created first; a failed mkdirs is not checked here and shows up
        // later when the temp file cannot be opened.
        if (!dstFile.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            dstFile.getParentFile().mkdirs();
        }
        // An existing target is removed before copying; the delete result is only logged.
        if (dstFile.exists()) {
            boolean deleteOldSuccess = dstFile.delete();
            LogUtils2.printAndLog("MTCFileUtils", "copyToFile, destFile [" + dstFile.getAbsolutePath() +
                    "] delete success? " + deleteOldSuccess);
        }
        String parentPath = dstFile.getParent();
        // The temp name is the target name plus _temp_ and the current time in milliseconds,
        // placed in the same directory so the final renameTo stays within one file system.
        String tempFileName = String.format("%s_temp_%s",
                dstFile.getName(), System.currentTimeMillis());
        final File tempDstFile = new File(parentPath, tempFileName);
        // A clash with an existing temp file of the same name returns false without touching
        // either file.
        if (tempDstFile.exists()) {
            LogUtils2.printAndLog("MTCFileUtils", "copyToFile, "
                    + "copied file [" + tempDstFile.getAbsolutePath() + "] exist");
            return false;
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(tempDstFile));
            byte[] buffer = new byte[IO_BUFFER_SIZE_4K];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                // Flushing after each 4 KB chunk pushes every chunk to the file stream at once
                // instead of letting the buffer collect them.
                bos.flush();
            }
            success = true;
        } catch (Exception e) {
            success = false;
            LogUtils2.printAndLog("MTCFileUtils", "copyToFile, "
                    + "exception occurred when bos write [" + tempDstFile.getAbsolutePath() + "]"
                    + ", exception : " + e.getMessage());
        } finally {
            // Closing the buffered wrapper also closes the caller's input stream, on success and
            // on failure.
            closeQuietly(bis, bos);
        }
        if (success) {
            // 重新检查目标文件，删除后再将临时文件重命名为目标文件
            boolean deleteSuccess = true;
            // The target is checked again because it may have been created while the copy ran, and
            // File.renameTo is not guaranteed to replace an existing file on every platform.
            if (dstFile.exists()) {
                deleteSuccess = dstFile.delete();
                LogUtils2.printAndLog("MTCFileUtils", "copyToFile, "
                        + "destFile [" + dstFile.getAbsolutePath() + "] delete in success? " + deleteSuccess);
            }
            // If the delete failed, renameTo is not attempted and the copy counts as failed.
            boolean renameSuccess = deleteSuccess && tempDstFile.renameTo(dstFile);
            success = renameSuccess;
            LogUtils2.printAndLog("MTCFileUtils", "copyToFile, "
                    + "success after delete and rename to [" + dstFile.getAbsolutePath() + "]"
                    + ", success? " + success);
        }

        if (!success) {
            // 拷贝失败，删除临时文件和目标文件
            try {
                // Cleanup removes the temp file and then the target; deleteOrThrow throws on a
                // failed plain-file delete, so a failure on the temp file skips deleting the
                // target.
                deleteOrThrow(tempDstFile);
                deleteOrThrow(dstFile);
                LogUtils2.printAndLog("MTCFileUtils", "copyToFile, "
                        + "delete copied [" + dstFile.getAbsolutePath() + "] "
                        + "and destFile [" + dstFile.getAbsolutePath() + "] when not success");
            } catch (Exception e) {
                LogUtils2.printAndLog("MTCFileUtils", "copyToFile, "
                        + "exception when delete copied [" + dstFile.getAbsolutePath() + "] "
                        + "and destFile [" + dstFile.getAbsolutePath() + "], "
                        + "exception : " + e.getMessage());
            }
        }

        return success;
    }

    /**
     * deleteDirectory.
     *
     * @param dir dir
     * @return delete success?
     */
    public static boolean deleteDirectory(@NonNull File dir) {
        // A missing directory counts as deleted; children go first because File.delete fails on a
        // non-empty directory.
        if (!dir.exists()) {
            return true;
        }
        return deleteChildrenIf(dir, null) && dir.delete();
    }

    /**
     * deleteOrThrow.
     *
     * @param file file
     * @throws IOException IOException
     */
    public static void deleteOrThrow(File file) throws IOException {
        // A missing file is not an error. Only a failed plain-file delete throws; for a directory
        // the boolean from deleteDirectory is discarded, so a partial deletion returns normally.
        if (file.exists()) {
            boolean isDelOk = true;
            if (file.isFile()) {
                isDelOk = file.delete();
                if (!isDelOk) {
                    throw new IOException("delete file " + file + " failed.");
                }
            } else if (file.isDirectory()) {
                deleteDirectory(file);
            }
        }
    }

    /**
     * deleteRecursive.
     *
     * @param filePath filePath
     * @return 删除是否成功
     */
    public static boolean deleteRecursive(String filePath) {
        try {
            // A null or empty path and a missing file both return true, so callers cannot tell
            // nothing-to-delete from deleted.
            if (TextUtils.isEmpty(filePath)) {
                return true;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                return true;
            }
            if (file.isFile()) {
                return file.delete();
            }
            // listFiles gives null for an unreadable directory; then only the directory itself is
            // tried, which fails if it still has children.
            File[] files = file.listFiles();
            if (null == files || files.length == 0) {
                return file.delete();
            }
            boolean successAll = true;
            // Unlike deleteChildrenIf, this keeps going after a failure so every deletable child
            // is removed; the result is false if any single delete failed.
            for (File f : files) {
                boolean success;
                if (f.isFile()) {
                    success = f.delete();
                } else {
                    success = deleteRecursive(f.getAbsolutePath());
                }
                successAll = successAll && success;
            }
            // The directory delete is still attempted when a child failed; it then fails as well
            // because the directory is not empty.
            return file.delete() && successAll;
        } catch (Exception e) {
            LogUtils2.logSafe("MTCFileUtils", "delete file failed: " + e.getMessage());
            // Any exception is logged and reported as false.
            return false;
        }
    }

    /**
     * Skips the source checks done by copyDirectory; on any failure the whole destDir is deleted,
     * including files that were there before the copy, and the original throwable is rethrown.
     */
    public static void cleanCopyDirectory(
            File srcDir, File destDir, List<String> exclusionList) throws IOException {
        // 任何异常一律认为拷贝失败
        try {
            doCopyDirectory(srcDir, destDir, exclusionList);
        } catch (Throwable t) {
            // 拷贝异常，删除目标文件，以免占用空间
            try {
                deleteDirectory(destDir);
            } catch (Exception e) {
                LogUtils2.logSafe("MTCFileUtils", "doCleanCopyDirectory: " + e.getMessage());
            }
            // Rethrowing a caught Throwable compiles because the try body can only throw
            // IOException or unchecked exceptions, which the precise-rethrow rule allows.
            throw t;
        }
    }

    public static void doCopyDirectory(File srcDir, File destDir, List<String> exclusionList) throws IOException {
        // A null listing means srcDir is not a directory or could not be read.
        File[] srcFiles = srcDir.listFiles();
        if (srcFiles == null) {
            throw new IOException("Failed to list contents of " + srcDir);
        }
        if (destDir.exists()) {
            if (!destDir.isDirectory()) {
                throw new IOException("Destination '" + destDir + "' exists but is not a directory");
            }
        } else {
            // The isDirectory check after a failed mkdirs accepts a directory that was created by
            // someone else in the meantime.
            if (!destDir.mkdirs() && !destDir.isDirectory()) {
                throw new IOException("Destination '" + destDir + "' directory cannot be created");
            }
        }
        if (!destDir.canWrite()) {
            throw new IOException("Destination '" + destDir + "' cannot be written to");
        }
        for (File srcFile : srcFiles) {
            File dstFile = new File(destDir, srcFile.getName());
            // Compares the source child's canonical path against the destination-side paths from
            // copyDirectory; a null list copies everything.
            if (exclusionList == null || !exclusionList.contains(srcFile.getCanonicalPath())) {
                if (srcFile.isDirectory()) {
                    // Subdirectories recurse with the same list, so a failure deep in the tree
                    // propagates up to cleanCopyDirectory.
                    doCopyDirectory(srcFile, dstFile, exclusionList);
                } else {
                    // 拷贝失败时重试，最多 COPY_FILE_MAX_RETRY_TIMES 次
                    int tryCount = 0;
                    // Attempts 0 and 1 swallow the error after deleting the partial file; attempt
                    // 2 equals COPY_FILE_MAX_RETRY_TIMES - 1 and rethrows. Success on any attempt
                    // breaks out.
                    while (tryCount < COPY_FILE_MAX_RETRY_TIMES) {
                        try {
                            copyFileWithChannel(srcFile, dstFile);
                            break;
                        } catch (Exception e) {
                            // 删除可能存在的并不完整的文件
                            if (dstFile.exists()) {
                                dstFile.delete();
                            }
                            if (tryCount == COPY_FILE_MAX_RETRY_TIMES - 1) {
                                throw e;
                            }
                            tryCount++;
                        }
                    }
                }
            }
        }
    }

    public static void copyFileWithChannel(File sourceFile, File destFile) throws IOException {
        // An existing file target is replaced; the results of delete and createNewFile are not
        // checked, so a failure shows up when opening the stream or in the length check.
        if (destFile.exists()) {
            if (destFile.isDirectory()) {
                throw new IOException("Destination '" + destFile + "' exists but is a directory");
            }
            destFile.delete();
        }
        destFile.createNewFile();
        FileOutputStream fileOutputStream = null;
        FileChannel source = null;
        FileChannel destination = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);
            source = fileInputStream.getChannel();
            fileOutputStream = new FileOutputStream(destFile);
            destination = fileOutputStream.getChannel();
            long count;
            long size = source.size();
            long position = 0;
            // transferFrom may move fewer bytes than asked, so the position advances by the
            // returned count. Example: a 70 MB source goes in chunks of 30, 30 and 10 MB when
            // every call transfers fully.
            while (position < size) {
                // 分段传输，每次最多 30MB
                count = size - position > FILE_TRANSFER_FROM_MAX_SIZE_PER_TIME
                        ? FILE_TRANSFER_FROM_MAX_SIZE_PER_TIME : size - position;
                count = destination.transferFrom(source, position, count);
                // A zero-byte transfer ends the loop instead of spinning; the shortfall is caught
                // by the length check below.
                if (count == 0) {
                    break;
                }
                position += count;
            }
            // force(true) writes both data and metadata to the storage device before the lengths
            // are compared.
            destination.force(true);
        } finally {
            closeQuietly(destination, fileOutputStream, source, fileInputStream);
        }
        // Lengths are read after the channels close; a mismatch throws, which makes
        // doCopyDirectory delete the file and retry.
        long srcLen = sourceFile.length();
        long dstLen = destFile.length();
        if (srcLen != dstLen) {
            throw new IOException("Failed to copy full contents from '" +
                    sourceFile + "' to '" + destFile + "' Expected length: " + srcLen + " Actual: " + dstLen);
        }
        if (!destFile.exists()) {
            throw new IOException("File copy failed for some reason.");
        }
    }

    /**
     * Copies an asset located through DynLoader into dstFile, making up to three copyToFile
     * attempts.
     */
    public static boolean doCopyFileWithRetry(String assetsPath, File dstFile) {
        boolean success = false;
        InputStream is = null;
        try {
            // 资源不可用时按异常处理
            if (!DynLoader.available(assetsPath, 2)) {
                throw new NullPointerException();
            }
            is = DynLoader.open(null, assetsPath);
            if (is == null) {
                throw new IOException("DoCopyFileWithRetry DynLoader isAssetsAvailable ");
            }
            // Each retry reopens the asset because copyToFile closes the stream it was given and a
            // partly read stream cannot be rewound. Each failed attempt is logged with its index,
            // 0 to 2.
            for (int i = 0; i < 3; ++i) {
                try {
                    if (i > 0) {
                        closeQuietly(is);
                        is = DynLoader.open(null, assetsPath);
                    }
                    // A null stream from a reopen counts as a failed attempt without calling
                    // copyToFile.
                    success = is != null && copyToFile(is, dstFile);
                } catch (IOException e) {
                    success = false;
                }
                if (success) {
                    break;
                }
                LogUtils2.printAndLog("MTCFileUtils", "doCopyFileWithRetry copyToFile failed, retry  = " + i);
            }
        } catch (Exception e) {
            success = false;
            LogUtils2.printAndLog("MTCFileUtils", "doCopyFileWithRetry exception = " + e.getMessage());
        } finally {
            // Releases the stream opened last, also when an exception ended the loop early.
            closeQuietly(is);
        }
        return success;
    }

    @NonNull
    public static File ensureDirectoryFile(@NonNull File file) {
        // Same as ensureDirectory but returns the File itself; a failed mkdirs is not reported.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean deleteFileOrDirectory(@NonNull File file) {
        // isDirectory is false for a missing path, so a missing file goes to File.delete and
        // yields false.
        return file.isDirectory() ? deleteDirectory(file) : file.delete();
    }

    /**
     * Mode and access time filled by getFileStat; both stay 0 when lstat fails, so callers see
     * mode 0 rather than an error.
     */
    public static final class FileStat {
        public int mode = 0;
        public long atime = 0L;
    }

    public static String readFileAsString(Context context, File file) {
        // Returns null when context is null or the file is missing, an empty string when reading
        // throws, otherwise the content followed by a newline.
        if (context == null || !file.exists()) {
            return null;
        }
        InputStream is = null;
        String content = "";
        try {
            is = new FileInputStream(file);
            // available() on a FileInputStream sizes the buffer for a single read, and the bytes
            // are decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            content = new String(buffer) + "\n";
        } catch (Exception e) {
            // ignore
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    LogUtils2.logSafe("MTCFileUtils", "getContentFromAssets failed: " + ex.getMessage());
                }
            }
        }
        return content;
    }

    /**
     * getStreamSize.
     *
     * @param is is
     * @return 文件大小
     */
    public static double getStreamSize(@NonNull InputStream is) {
        try {
            // available() counts the bytes readable without blocking, which for some streams is
            // less than the full size; an exception gives 0.0.
            return is.available();
        } catch (Exception e) {
            LogUtils2.logSafe("MTCFileUtils", "getFileSize failed: " + e.getMessage());
        }
        return 0.0;
    }

    /**
     * getLocalFilePath.
     *
     * @param mgcFileUri mgcFileUri
     * @return 本地文件路径
     */
    @Nullable
    public static String getLocalFilePath(@NonNull String bundleId, @NonNull String mgcFileUri) {
        String filePath = mgcFileUri;
        if (TextUtils.isEmpty(filePath)) {
            LogUtils2.logSafe("MTCFileUtils", "getLocalFilePathOrAbort failed: filepath is empty");
            return null;
        }
        if (filePath.startsWith("wxfile://")) {
            filePath = filePath.replace("wxfile://", "mgcfile://");
        }
        String absoluteDir;
        String relativePath;
        if (filePath.startsWith("mgcfile://usr")) {
            absoluteDir = ensureDirectory(StorageUtils.getUsrDir(bundleId).getPath());
            relativePath = filePath.replace("mgcfile://usr", "");
        } else if (filePath.startsWith("mgcfile://store")) {
            absoluteDir = ensureDirectory(StorageUtils.getStoreDir(bundleId).getPath());
            relativePath = filePath.replace("mgcfile://store", "");
        } else if (filePath.startsWith("mgcfile://temp")) {
            absoluteDir = ensureDirectory(StorageUtils.getTempDir(bundleId).getPath());
            relativePath = filePath.replace("mgcfile://temp", "");
        } else if (filePath.startsWith("mgcfile://imageCache")) {
            absoluteDir = ensureDirectory(StorageUtils.getImageCacheDir().getPath());
            relativePath = filePath.replace("mgcfile://imageCache", "");
        } else {
            LogUtils2.logSafe("MTCFileUtils", "filepath[" + filePath + "] is not support");
            return null;
        }
        String localPath = absoluteDir + relativePath;
        if (!isInsideDirectory(absoluteDir, localPath)) {
            LogUtils2.logSafe("MTCFileUtils", "filepath[" + filePath + "] is not support");
            return null;
        }
        return localPath;
    }

    /**
     * The separator appended before startsWith stops a sibling like /data/usr2 from matching base
     * /data/usr; the base itself also matches. A failure to resolve canonical paths counts as
     * outside.
     */
    private static boolean isInsideDirectory(@NonNull String baseDir, @NonNull String path) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            LogUtils2.logSafe("MTCFileUtils", "isInsideDirectory failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * buildMgcFilePath.
     *
     * @param bundleId 用户态ID
     * @param realPath real path
     * @return mgcfile uri
     */
    @NonNull
    public static String buildMgcFilePath(String bundleId, String realPath) {
        if (TextUtils.isEmpty(realPath)) {
            return "";
        }
        try {
            return "mgcfile://" + realPath.split(bundleId + "/")[1];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "";
        }
    }

    /**
     * fileExists.
     *
     * @param path path
     * @return exists?
     */
    public static boolean fileExists(@Nullable String path) {
        // A null or empty path returns false without building a File.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * getFileStat.
     *
     * @param path path
     * @return fileStat
     */
    public static FileStat getFileStat(String path) {
        // lstat does not follow symbolic links, so for a link the mode and access time describe
        // the link itself; any error is logged and the zeroed FileStat is returned.
        FileStat fileStat = new FileStat();
        try {
            StructStat stat = Os.lstat(path);
            fileStat.atime = stat.st_atime;
            fileStat.mode = stat.st_mode;
        } catch (Exception e) {
            LogUtils2.logSafe("MTCFileUtils", e.getMessage());
        }
        return fileStat;
    }

    /**
     * Collect files in a directory to set.
     *
     * @param file        file or directory.
     * @param files       the set used to collect files.
     * @param recursively true to collect recursively, false otherwise.
     * @param withDirs    true to collect folder too, false otherwise.
     */
    public static void collectFiles(@NonNull File file, @NonNull HashSet<File> files,
                                    boolean recursively, boolean withDirs) {
        // A missing path or a plain file, for which listFiles gives null, adds nothing, while an
        // empty directory adds itself even when withDirs is false.
        if (!file.exists()) {
            return;
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        if (listFiles.length == 0) {
            files.add(file);
            return;
        }
        if (withDirs) {
            files.add(file);
        }
        // Without recursively, subdirectories are added as entries and not entered. With both
        // flags, a subdirectory is added here and again at the next level, and the set ignores the
        // duplicate.
        for (File f : listFiles) {
            if (f.isDirectory() && recursively) {
                if (withDirs) {
                    files.add(f);
                }
                collectFiles(f, files, recursively, withDirs);
            } else {
                files.add(f);
            }
        }
    }

    /**
     * Write byte buffer to file.
     *
     * @param file   the file to write
     * @param buffer the source byte buffer,which should be in read mode
     * @param append true if to append content to the end of file, false to overwrite file
     * @return true if write succeed.
     */
    public static boolean writeByteBufferToFile(File file, ByteBuffer buffer, boolean append) {
        FileChannel channel = null;
        boolean isSuccess = true;
        try {
            // With append false the file is truncated first; a missing file is created.
            channel = new FileOutputStream(file, append).getChannel();
            // A single write call is made; compact() then moves any unwritten bytes to the front
            // of the buffer and leaves it in write mode for more input.
            channel.write(buffer);
            buffer.compact();
        } catch (IOException e) {
            isSuccess = false;
            LogUtils2.logSafe("MTCFileUtils", "writeByteBufferToFile: " + e.getMessage());
        } finally {
            closeQuietly(channel);
        }
        return isSuccess;
    }

    public static boolean isSizeWithinLimit(@NonNull InputStream is) {
        // LARGEST_FILE_SIZE is 209715200 bytes (200 MB); because getStreamSize returns 0 on an
        // exception, an unreadable stream passes this check.
        return getStreamSize(is) <= LARGEST_FILE_SIZE;
    }

    /**
     * 该方法是个极为耗时的操作，需要在后台线程调用.
     *
     * @param srcFile 源文件
     * @param dstFile 目标路径
     */
    public static boolean copyToFileQuietly(@Nullable InputStream srcFile,
                                           @Nullable File dstFile) {
        boolean result = true;
        try {
            // An IOException from copyToFile becomes false, while unchecked exceptions still
            // propagate to the caller.
            result = copyToFile(srcFile, dstFile);
        } catch (IOException e) {
            result = false;
        }
        return result;
    }
}
