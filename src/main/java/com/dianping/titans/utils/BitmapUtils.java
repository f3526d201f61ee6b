/*
 * Helpers for images on local storage. One decodes a file with the given BitmapFactory options.
 * The other caches an image stream in "h5_image_cache", in a file named by hashing the URL, and
 * returns its absolute path, or null if anything throws.
 */
package com.dianping.titans.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meituan.android.cipstorage.StorageFiles;
import com.sankuai.common.utils.HashUtils;
import com.sankuai.common.utils.StreamUtils;
import com.sankuai.meituan.android.knb.KNBConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 操作图片类
 */
public class BitmapUtils {

    /**
     * When opts.inJustDecodeBounds is set, BitmapFactory only fills opts with the image dimensions
     * and returns null.
     */
    public static Bitmap getBitmapSize(String urlpath, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(urlpath, opts);
    }

    /**
     * 将图片流存储到本地
     *
     * @param url 图片的url
     * @param is  图片流
     * @return 本地文件路径，失败时为null
     */
    public static String saveBitmap(String url, InputStream is) {
        try {
            // The same URL always maps to the same file name, so later saves for that URL reuse or
            // overwrite one file.
            String fileName = HashUtils.hash(url.getBytes());
            StorageFiles.prepare(KNBConfig.getContext(), "knb");
            File file = StorageFiles.getFile(KNBConfig.getContext(), "h5_image_cache", fileName);
            // Copying is skipped, and the existing path returned, when the file exists and its
            // length equals is.available().
            if (!file.exists() || file.length() != is.available()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                boolean copied = false;
                try {
                    StreamUtils.copy(is, outputStream);
                    copied = true;
                } finally {
                    try {
                        outputStream.close();
                    } finally {
                        // A partly written file is deleted so a later call cannot reuse it; the
                        // exception still reaches the outer catch, so the method returns null.
                        if (!copied) {
                            file.delete();
                        }
                    }
                }
            }
            return file.getAbsolutePath();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;

    }

}
