package com.meituan.retail.client.android.mine.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.meituan.retail.app.android.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's cache files for pictures the user picks or takes, and the file path behind a picked
 * picture's uri.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file of that name in the app's cache: on external storage while it is mounted, so a camera app can write it. */
    public static String getCacheFilePath(String name) {
        Context context = AppContext.getContext();
        File dir = isSdCardAvailable() ? context.getExternalCacheDir() : null;
        return new File(dir != null ? dir : context.getCacheDir(), name).getPath();
    }

    /** Copies the file to the path given; null when it can't be read or written. */
    public static File copyToCacheFile(File source, String targetPath) {
        File target = new File(targetPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /** The path of a file uri, or the file column the content provider gives; null when there is none. */
    public static String getRealPathFromUri(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryPath(context, uri, null, null);
    }

    /** Like getRealPathFromUri, for the document picker's uris too (shared storage and media documents). */
    public static String getRealPathFromUriApi19(Uri uri, Context context) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return getRealPathFromUri(uri, context);
        }
        String[] id = DocumentsContract.getDocumentId(uri).split(":");
        if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && id.length > 1
                && "primary".equalsIgnoreCase(id[0])) {
            return new File(Environment.getExternalStorageDirectory(), id[1]).getPath();
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority()) && id.length > 1) {
            return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id[1]});
        }
        return null;
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] args) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (RuntimeException e) {
            // a provider without a file column has no path to give
        }
        return null;
    }
}
