/*
 * Helpers for file contents and paths: detecting a file's type, joining a directory and a name,
 * and writing base64 text to disk. Both the type detection and the write consult the crypto proxy,
 * which decides whether a file is decrypted on read or encrypted on write. readFileAsString and
 * saveBase64ToFile log exceptions and return null or false instead of throwing.
 */
package com.sankuai.xm.file.util;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.mrn.utils.thread.CloseUtils;
import com.sankuai.xm.base.util.FileTypeUtils;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.integration.crypto.CryptoProxy;
import com.sankuai.xm.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    /**
     * Returns the detected file type, not the content, and null for an empty path, a missing file
     * or a failed decrypt.
     */
    public static String readFileAsString(String path) {
        if (!TextUtils.isEmpty(path) && FileUtils.exists(path)) {
            if (!CryptoProxy.getInstance().isEncryptedFile(path)) {
                return FileTypeUtils.getFileType(path);
            } else {
                // Encrypted files are decrypted before being inspected
                InputStream in = null;
                try {
                    in = FileUtils.openInputStream(path);
                    // The type is read from the decrypted stream because the bytes on disk are
                    // encrypted.
                    return FileTypeUtils.getStreamFileType(CryptoProxy.getInstance().decrypt(in));
                } catch (Exception e) {
                    Logger.exception("FileUtil", e, "getFileType::failed");
                } finally {
                    CloseUtils.closeQuietly(in);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * 返回可拼接的目录名
     *
     * @param dir  初始目录名 如：/aa/bb
     * @param name 拼接的名称 如：111
     * @return 范围类似 /aa/bb/111
     */
    public static String joinPath(String dir, String name) {
        // A null or empty dir is returned unchanged, with no name appended; joinPath("/aa/bb/",
        // null) gives "/aa/bb/".
        if (TextUtils.isEmpty(dir)) {
            return dir;
        }
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        if (TextUtils.isEmpty(name)) {
            return dir;
        }
        return dir + name;
    }

    public static boolean saveBase64ToFile(String base64, String absolutePath) {
        if (base64 != null) {
            OutputStream ops = null;
            try {
                // An existing file counts as success and is not overwritten.
                if (FileUtils.exists(absolutePath)) {
                    return true;
                }
                // Strip a data-URI prefix such as "data:...;base64,"
                base64 = base64.substring(base64.indexOf(",") + 1);
                ops = FileUtils.openOutputStream(absolutePath);
                if (CryptoProxy.getInstance().shouldEncrypt(absolutePath)) {
                    ops = CryptoProxy.getInstance().encrypt(ops);
                }
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                ops.write(bytes);
                ops.flush();
                return true;
            } catch (Exception | OutOfMemoryError e) {
                Logger.error("FileUtil", "getFileFromBase64,e=" + e.getMessage());
                return false;
            } finally {
                CloseUtils.closeQuietly(ops);
            }
        }
        return false;
    }

    @Deprecated
    public static boolean copyFile(String src, String dest) {
        return FileUtils.copy(src, dest);
    }
}
