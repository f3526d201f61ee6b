package com.meituan.msc.common.utils;

import com.meituan.dio.easy.DioFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a package file (plain or inside a dio archive) whole into memory; cleans a mini-program's
 * storage folders down to their limits.
 */
public final class FileBytesReader {

    private FileBytesReader() {
    }

    public static byte[] readBytes(DioFile file) throws IOException {
        try (InputStream in = file.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The image request of url: an app file url (the runtime's file protocol) is read from the
     * local file it stands for, any other url as it is; null for an empty url.
     */
    public static com.squareup.picasso.RequestCreator createRequest(android.content.Context context, String url,
                                                                    com.meituan.msc.lib.interfaces.RuntimeService runtimeService) {
        if (android.text.TextUtils.isEmpty(url)) {
            return null;
        }
        if (runtimeService != null && url.startsWith(runtimeService.getFileProtocol() + "://")) {
            String path = runtimeService.resolvePath(url);
            return android.text.TextUtils.isEmpty(path) ? null
                    : com.squareup.picasso.Picasso.with(context).load(new java.io.File(path));
        }
        return com.squareup.picasso.Picasso.with(context).load(url);
    }

    /** Cleans the mini-program's temporary folder down to max bytes, as cleanUsrDir does. */
    public static com.meituan.msc.modules.storage.CacheCleanResult cleanTempDir(java.io.File dir, long max) {
        return cleanDir(dir, max);
    }

    /**
     * Cleans the mini-program's own folder down to max bytes: while its files add up to more, the
     * least recently modified goes first. The result counts the files and bytes deleted, and the
     * bytes there before.
     */
    public static com.meituan.msc.modules.storage.CacheCleanResult cleanUsrDir(java.io.File dir, long max) {
        return cleanDir(dir, max);
    }

    private static com.meituan.msc.modules.storage.CacheCleanResult cleanDir(java.io.File dir, long max) {
        com.meituan.msc.modules.storage.CacheCleanResult result = new com.meituan.msc.modules.storage.CacheCleanResult();
        java.util.List<java.io.File> files = new java.util.ArrayList<>();
        collectFiles(dir, files);
        long size = 0;
        for (java.io.File file : files) {
            size += file.length();
        }
        result.totalSizeBeforeClean = size;
        java.util.Collections.sort(files, new java.util.Comparator<java.io.File>() {
            @Override
            public int compare(java.io.File a, java.io.File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (java.io.File file : files) {
            if (size <= max) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
                result.totalSize += length;
                result.fileCount++;
            }
        }
        return result;
    }

    private static void collectFiles(java.io.File dir, java.util.List<java.io.File> files) {
        java.io.File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (java.io.File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
