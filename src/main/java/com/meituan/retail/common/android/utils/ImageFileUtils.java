/*
 * Writes a base64 image payload to a file under the app files directory and returns that file, or
 * an empty-path File on any failure. filePath builds the name from root plus a hash of the whole
 * input string, so the same input maps to the same path. Any existing file at that path is deleted
 * and written again on each call. Decoding and writing happen inside one try block that also
 * catches OutOfMemoryError.
 */
package com.meituan.retail.common.android.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageFileUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static File writeBase64ToFile(String data) {
        Object[] objArr = {data};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 7662193)) {
            return (File) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 7662193);
        }
        // Null or empty input returns an empty-path File before any disk access.
        if (TextUtils.isEmpty(data)) {
            return new File("");
        }
        String imageDataBytes = filePath(data);
        File file = new File(imageDataBytes);
        File fileParent = file.getParentFile();
        // The result of mkdirs is not checked here; the isDirectory test below decides whether
        // writing goes ahead.
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        if (file.exists()) {
            // Removes an earlier copy for the same input before the new bytes are written.
            file.delete();
        }
        if (!(PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 13145659) ? ((Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 13145659)).booleanValue() : fileParent.isDirectory())) {
            return new File("");
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageDataBytes)) {
            // The payload follows the first comma, as in a data URI
            byte[] bytes = Base64.decode(data.substring(data.indexOf(",") + 1), 0);
            // If the input has no comma, indexOf gives -1, so the decode above starts at index 0
            // and treats the whole string as base64.
            int size = bytes.length;
            int writeOffset = 0;
            Object[] objArr2 = {new Integer(size)};
            ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
            // The block size is size/100 clamped to 4096..65536 bytes. For example, 1,000,000
            // bytes gives 10,000, so the loop writes 99 blocks and the final write sends the last
            // 10,000. For 200,000 bytes, size/100 is 2,000, which is raised to 4,096.
            int blockSize = PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 3585531) ? ((Integer) PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 3585531)).intValue() : Math.min(65536, Math.max(4096, size / 100));
            while (size > blockSize) {
                fileOutputStream.write(bytes, writeOffset, blockSize);
                writeOffset += blockSize;
                size -= blockSize;
            }
            // Writes the remainder, which is at most one block. An empty decode writes zero bytes
            // and still returns the file.
            fileOutputStream.write(bytes, writeOffset, size);
            fileOutputStream.flush();
            return file;
        } catch (Exception | OutOfMemoryError e) {
            LogUtils3.logInfo("devuser", "getImageFileFromBase64,e=" + e.getMessage());
            return new File("");
        }
    }

    // Target file: <root>/<md5 of the data>
    private static String filePath(String data) {
        Object[] objArr = {data};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 5870537)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 5870537);
        }
        return root() + File.separator + Md5Utils.calcBytesMd5(data.getBytes());
    }

    // Directory "auto" under the app files directory
    private static String root() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 11728593)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 11728593);
        }
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // Without a redirect under this id, the path is the absolute path of AppConfig's files
        // directory.
        String path = PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 5955771) ? (String) PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 5955771) : AppConfig.getInstance().getFilesDir().getAbsolutePath();
        return path + File.separator + "auto";
    }
}
