package com.meituan.msi.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.provider.PathProvider;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * File helpers of the MSI layer: sizes, copies, digests and saving bitmaps.
 */
public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    /** Size of a file, or of everything under a directory; 0 when it does not exist. */
    /** Where a container's documents live: the root of its file provider, with a trailing separator. */
    public static String getDocumentDir(MsiContext msiContext) {
        return msiContext.getFileProvider().getRootDir().getAbsolutePath() + File.separator;
    }

    /** Whether the path names a dio archive (DioFileUtils). */
    public static boolean isDioFile(String path) {
        return path != null && com.meituan.dio.DioFileUtils.isDioFile(new File(path));
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getFileSize(new File(path));
    }

    public static long getLocalFileSize(File file) {
        return getFileSize(file);
    }

    public static long getPathSize(File file) {
        return getFileSize(file);
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Whether the first file is larger than the second. */
    public static boolean isFileLarger(String path, String otherPath) {
        return getFileSize(path) > getFileSize(otherPath);
    }

    /** Extension of a path without the dot ("" when it has none). */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /** Makes the parent directory of a file; false when it is missing afterwards. */
    public static boolean ensureDirectory(File file) {
        File parent = file == null ? null : file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean copyFile(String source, String target) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
            return false;
        }
        try (InputStream in = new FileInputStream(source)) {
            return copyStreamToFile(in, target);
        } catch (IOException e) {
            return false;
        }
    }

    /** As copyFile; the permission token is that of the request the copy is made for. */
    public static boolean copyFile(String source, String target, String permissionToken) {
        return copyFile(source, target);
    }

    public static boolean copyStreamToFile(InputStream in, String target) {
        return writeStream(in, target);
    }

    /** Writes the stream to the path (making its directory); the stream is not closed. */
    public static boolean writeStream(InputStream in, String target) {
        if (in == null || TextUtils.isEmpty(target)) {
            return false;
        }
        File file = new File(target);
        ensureDirectory(file);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        ensureDirectory(file);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static String md5Hex(byte[] data) {
        return digestHex("MD5", data);
    }

    public static String sha256Hex(byte[] data) {
        return digestHex("SHA-256", data);
    }

    public static String md5File(File file) {
        return digestFile("MD5", file);
    }

    public static String sha256File(File file) {
        return digestFile("SHA-256", file);
    }

    /**
     * Whether an MSI path resolves through the container's path provider to a file that can be
     * read (accessType 2) or written (any other type: its folder exists or can be made).
     */
    public static boolean isValidPath(String path, MsiContext msiContext, int accessType) {
        if (TextUtils.isEmpty(path) || msiContext == null || msiContext.getFileProvider() == null) {
            return false;
        }
        String resolved = msiContext.getFileProvider().resolvePath(path);
        if (TextUtils.isEmpty(resolved)) {
            return false;
        }
        File file = new File(resolved);
        if (accessType == 2) {
            return file.isFile() && file.canRead();
        }
        return ensureDirectory(file);
    }

    private static String digestHex(String algorithm, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    private static String digestFile(String algorithm, File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The image request for a path an API was given: a network url as is, an MSI file url through
     * the container's path provider. Null when the path is empty or does not resolve.
     */
    public static RequestCreator createRequestCreator(Context context, String path, MsiContext msiContext) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        if (URLUtil.isNetworkUrl(path)) {
            return Picasso.with(context).load(path);
        }
        PathProvider provider = msiContext == null ? null : msiContext.getFileProvider();
        String local = provider == null ? path : provider.resolvePath(path);
        if (TextUtils.isEmpty(local)) {
            return null;
        }
        return URLUtil.isNetworkUrl(local) ? Picasso.with(context).load(local) : Picasso.with(context).load(new File(local));
    }
}
