/*
 * Validates bundle zip archives and extracts them into a directory next to the zip. getUnzipPath
 * derives the target folder from the bundle key, and isZipFile checks the first four bytes against
 * two signatures. unzipFile records the path on the DownloadInfo and holds the bundle's write lock
 * from BundleManager while writing entries. It reports the outcome through the callback exactly
 * once, from its finally block.
 */
package com.sankuai.waimai.alita.core.utils;

import android.text.TextUtils;

import com.sankuai.waimai.alita.bundle.BundleManager;
import com.sankuai.waimai.alita.bundle.BundleUtil;
import com.sankuai.waimai.alita.bundle.download.BundleUnzipCallback;
import com.sankuai.waimai.alita.bundle.download.model.DownloadInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * description：Zip工具类
 */
public final class ZipUtil {
    /**
     * isZipFile accepts a file whose first four bytes equal either this array or
     * endOfCentralDirMagic.
     */
    public static byte[] zipLocalHeaderMagic = new byte[]{80, 75, 3, 4};
    public static byte[] endOfCentralDirMagic = new byte[]{80, 75, 5, 6};

    /**
     * Declares no methods; unzipFile casts the callback to BundleUnzipCallback, so callers must
     * pass an implementation of that type.
     */
    public interface UnzipCallback {
    }

    /**
     * 获得bundle包的解压路径
     *
     * @param zipFile           bundle的原始zip文件
     * @param bundleDownloadEntity 下载entity
     * @return 解压路径，无法确定时返回null
     */
    public static String getUnzipPath(final File zipFile, final DownloadInfo bundleDownloadEntity) {
        // Example: a zip at /a/b/x.zip yields "/a/b/" followed by the directory name BundleUtil
        // derives from the bundle key; a bare relative name such as "x.zip" has no parent and
        // gives null.
        if (zipFile == null || bundleDownloadEntity == null) {
            return null;
        }
        File parentFile = zipFile.getParentFile();
        if (parentFile != null) {
            return parentFile + File.separator + BundleUtil.getUnzipDirName(bundleDownloadEntity.getBundleKey());
        }
        return null;
    }

    /**
     * 功能描述:判断是否是合法的zip文件
     *
     * @param zipFile zip文件
     * @return 判断结果
     */
    public static boolean isZipFile(File zipFile) {
        // zipFile must be non-null; a missing or unreadable file raises IOException, which is
        // caught so the result stays false.
        if (zipFile.isDirectory()) {
            return false;
        }

        boolean isZip = false;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(zipFile);
            byte[] magic = new byte[4];
            // A file shorter than four bytes reads fewer bytes and is rejected.
            if (inputStream.read(magic, 0, 4) == magic.length && (
                    Arrays.equals(zipLocalHeaderMagic, magic) ||
                            Arrays.equals(endOfCentralDirMagic, magic))) {
                isZip = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        return isZip;
    }

    /**
     * 解压zip文件，解压过程耗时是非常高的，可以采用异步进行解压
     *
     * @param rawFile             要解压缩的zip文件
     * @param bundleDownloadEntity 下载entity
     * @param callback            解压缩结果的回调接口
     */
    public static void unzipFile(File rawFile, DownloadInfo bundleDownloadEntity,
                                 UnzipCallback callback) {
        ZipFile zipFile = null;
        ReentrantReadWriteLock.WriteLock writeLock = null;
        Exception unzipException = null;

        try {
            // If this is null or empty the method returns early, but the finally block still runs
            // and reports onUnzipFailed with the RuntimeException.
            String unzipFilePath = getUnzipPath(rawFile, bundleDownloadEntity);
            AlitaLogger.info("ZipUtil-->unZipFile,rawFile=", rawFile, ",unzipFilePath=", unzipFilePath);

            if (TextUtils.isEmpty(unzipFilePath)) {
                RuntimeException runtimeException = new RuntimeException("文件解压路径无效");
                unzipException = runtimeException;
                return;
            }
            bundleDownloadEntity.setUnzipPath(unzipFilePath);

            //获取WriteLock
            writeLock = BundleManager.getInstance().getWriteLock(
                    bundleDownloadEntity.getBundleId());

            //加锁
            if (writeLock != null) {
                // The lock is held for the whole extraction and released in finally, so holders of
                // the matching read lock wait until extraction ends.
                writeLock.lock();
            }

            File destDir = new File(unzipFilePath);

            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            AlitaLogger.debug("ZipUtil-->unZipFile,解压缩目录创建成功：path=", destDir.getAbsolutePath());
            zipFile = new ZipFile(rawFile);
            // The trailing separator makes the prefix check strict: with destDir /d/b, an entry
            // resolving to /d/b2/f does not start with "/d/b/" and is skipped, as is "../f", which
            // resolves to /d/f.
            String destDirPath = destDir.getCanonicalPath() + File.separator;
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                String zipEntryName = entry.getName();
                InputStream in = zipFile.getInputStream(entry);
                //指定解压后的文件夹+当前zip文件的名称
                String outPath = (destDir.getAbsolutePath() + File.separator + zipEntryName).replaceAll("\\*", "/");
                //跳过解压后会落在目标目录之外的条目
                if (!new File(outPath).getCanonicalPath().startsWith(destDirPath)) {
                    in.close();
                    continue;
                }
                //判断路径是否存在,不存在则创建文件路径
                File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Directory entries already exist as folders after the mkdirs above and are
                // skipped, so only file entries are written.
                if (new File(outPath).isDirectory()) {
                    continue;
                }

                //输出文件路径信息
                OutputStream out = new FileOutputStream(outPath, false);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    in.close();
                } finally {
                    out.close();
                }
            }

        } catch (Exception e) {
            // Any failure, including an invalid zip or an I/O error, is kept and reported through
            // the callback instead of thrown.
            unzipException = e;
        } finally {
            //释放writeLock
            if (writeLock != null) {
                // Unlocking comes before the zip is closed and the callback runs, so callback code
                // runs without holding the write lock.
                writeLock.unlock();
            }

            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 出现异常时只回调失败，否则回调结束
            if (unzipException != null) {
                ((BundleUnzipCallback) callback).onUnzipFailed(unzipException);
            } else {
                ((BundleUnzipCallback) callback).onUnzipFinished();
            }
        }
    }
}
