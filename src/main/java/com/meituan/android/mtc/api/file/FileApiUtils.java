/*
 * Reads text out of zip archives for the file API and returns a map from entry name to a FileItem
 * that holds either decoded data or an error message. readZipEntries serves a caller-chosen list
 * of entries, each with its own byte range and encoding. readZipContents walks every non-directory
 * entry and decodes all of them with one codec. Both open the archive as a ZipFile, check each
 * entry stream with FileUtils.isSizeWithinLimit, read it through ByteBufferUtils and decode with a
 * StringCodecs codec. A problem with one entry becomes an error item and the loop goes on, while
 * an IOException ends the walk and the map built so far is returned.
 */
package com.meituan.android.mtc.api.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.mtc.api.file.StringCodecs.EncodingCodec;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryPayload;
import com.meituan.android.mtc.api.file.payload.MTCReadZipEntryRspPayload;
import com.meituan.android.mtc.log.LogUtils2;
import com.meituan.android.mtc.utils.ByteBufferUtils;
import com.meituan.android.mtc.utils.FileSizeUtils;
import com.meituan.android.mtc.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class FileApiUtils {
    /**
     * Log tag shared by every message this class writes through LogUtils2.
     */
    private static final String TAG = "FileApiHandle";

    /**
     * Closes each non-null argument in order. An IOException from one is only logged, so the
     * remaining arguments still get closed and nothing is thrown for it.
     */
    public static void closeQuietly(@Nullable Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtils2.logSafe(TAG, "closeQuietly " + e);
                }
            }
        }
    }

    /**
     * Reads the listed entries of the archive at filePath, keyed by entry path. Each entry's
     * position and length are clamped to the entry's size and written back into the Entry object,
     * so the caller sees the range that was actually read.
     */
    @NonNull
    public static Map<String, MTCReadZipEntryRspPayload.FileItem> readZipEntries(@NonNull String filePath,
                                                                                 List<MTCReadZipEntryPayload.Entry> entryList) {
        // 返回数据
        HashMap<String, MTCReadZipEntryRspPayload.FileItem> resultMap = new HashMap<>();

        // Declared outside the try so the finally block can close them on every exit path from the
        // loop.
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(filePath);
            for (MTCReadZipEntryPayload.Entry entry : entryList) {
                // 跳过重复的文件
                if (resultMap.containsKey(entry.path)) {
                    // The first request for a path wins; later duplicates are ignored even if they
                    // ask for a different range or encoding.
                    continue;
                }

                // getEntry returns null for a name that is not in the archive, and that becomes an
                // error item rather than an exception.
                ZipEntry zipEntry = zipFile.getEntry(entry.path);
                // 文件不存在
                if (zipEntry == null) {
                    resultMap.put(entry.path,
                            new MTCReadZipEntryRspPayload.FileItem("",
                                    String.format("fail no such file or directory, open %s", entry.path)));
                    continue;
                }

                is = zipFile.getInputStream(zipEntry);

                // 文件长度超限
                if (!FileUtils.isSizeWithinLimit(is)) {
                    LogUtils2.logSafe(TAG, "itemFile [" + entry.path + "] size [" +
                            FileSizeUtils.formatSize(FileUtils.getStreamSize(is)) + "] is invalid");

                    resultMap.put(entry.path,
                            new MTCReadZipEntryRspPayload.FileItem("",
                                    String.format("itemFile[%s] size [%s] is invalid", entry.path,
                                            FileSizeUtils.formatSize(FileUtils.getStreamSize(is)))));
                    continue;
                }

                // available() on the entry stream is taken as the entry size when clamping the
                // requested range.
                int size = is.available();
                int start = entry.position;
                // An offset outside [0, size) falls back to the start of the entry; for example,
                // size 100 with position 120 gives start 0.
                if (start < 0 || start >= size) {
                    start = 0;
                }
                // Written back so that whoever holds the Entry sees the offset that was actually
                // used.
                entry.position = start;
                int len = entry.length;
                // A length of zero or less, or one that runs past the end, is cut to the bytes
                // left after start; for example, size 100, start 40 and length 80 give len 60, and
                // length 0 also gives 60.
                if (len <= 0 || len > size - start) {
                    len = size - start;
                }
                entry.length = len;

                // 读取文件数据
                ByteBuffer buffer = ByteBufferUtils.readStreamRange(is, start, len);
                // 读取文件失败
                if (buffer == null) {
                    // A null buffer from readStreamRange means the range could not be read; this
                    // entry gets an error item and the rest of the list continues.
                    resultMap.put(entry.path,
                            new MTCReadZipEntryRspPayload.FileItem("",
                                    String.format("Failed to read file stream, open %s", entry.path)));
                    continue;
                }

                // 无效的编码
                EncodingCodec codec = StringCodecs.findCodec(entry.encoding);
                // findCodec returns null for an empty or unregistered encoding name, so an unknown
                // encoding fails only this entry.
                if (codec == null) {
                    resultMap.put(entry.path,
                            new MTCReadZipEntryRspPayload.FileItem("",
                                    String.format("invalid encoding, open %s", entry.path)));
                    continue;
                }

                // A null or empty decode result is stored as an empty string, so a successful item
                // never carries null data.
                String data = codec.decode(buffer);
                // 读取成功
                resultMap.put(entry.path,
                        new MTCReadZipEntryRspPayload.FileItem(TextUtils.isEmpty(data) ? "" : data));
            }
        } catch (IOException | OutOfMemoryError e) {
            // IOException or OutOfMemoryError stops the whole loop; entries already processed stay
            // in the map and later ones get no item at all.
            LogUtils2.logSafe(TAG, e.getLocalizedMessage());
        } finally {
            closeQuietly(zipFile, is);
        }

        // Never null: if everything fails, the map is simply empty.
        return resultMap;
    }

    /**
     * Decodes every file entry of the archive at filePath with one codec, keyed by entry name.
     * codec must be non-null, because decode is called on it without a check.
     */
    @NonNull
    public static Map<String, MTCReadZipEntryRspPayload.FileItem> readZipContents(@NonNull String filePath,
                                                                                  EncodingCodec codec) {
        // 返回数据
        HashMap<String, MTCReadZipEntryRspPayload.FileItem> resultMap = new HashMap<>();

        ZipFile zipFile = null;
        try {
            // The ZipInputStream only supplies entry names in archive order, and
            // try-with-resources closes it. The bytes are read through the ZipFile opened below.
            try (ZipInputStream is = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)))) {
                zipFile = new ZipFile(filePath);

                while (true) {
                    ZipEntry zipEntry = is.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    }

                    // 跳过文件夹
                    if (zipEntry.isDirectory()) {
                        // Directory entries produce no item in the map.
                        continue;
                    }

                    // Opened for each entry from the ZipFile and handed to the size check and
                    // readStreamFully.
                    InputStream inputStream = zipFile.getInputStream(zipEntry);

                    // 文件长度超限
                    if (!FileUtils.isSizeWithinLimit(inputStream)) {
                        LogUtils2.logSafe(TAG, "itemFile [" + zipEntry.getName() + "] size [" +
                                FileSizeUtils.formatSize(FileUtils.getStreamSize(inputStream)) + "] is invalid");

                        resultMap.put(zipEntry.getName(),
                                new MTCReadZipEntryRspPayload.FileItem("",
                                        String.format("itemFile[%s] size [%s] is invalid", zipEntry.getName(),
                                                FileSizeUtils.formatSize(FileUtils.getStreamSize(inputStream)))));
                        continue;
                    }

                    // 读取文件数据
                    ByteBuffer buffer = ByteBufferUtils.readStreamFully(inputStream, true);
                    // 读取文件失败
                    if (buffer == null) {
                        // A null buffer marks the entry as failed with a permission message, and
                        // the walk moves on.
                        resultMap.put(zipEntry.getName(),
                                new MTCReadZipEntryRspPayload.FileItem("",
                                        String.format("permission denied, open %s", zipEntry.getName())));
                        continue;
                    }

                    // Unlike readZipEntries, the decoded value is stored as returned, with no
                    // empty-string substitution. Entries that share a name overwrite earlier items
                    // in the HashMap.
                    String data = codec.decode(buffer);
                    // 读取成功
                    resultMap.put(zipEntry.getName(),
                            new MTCReadZipEntryRspPayload.FileItem(data));
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here; the map holds the entries finished before the
            // failure.
            LogUtils2.logSafe(TAG, e.getLocalizedMessage());
        } finally {
            // The ZipFile is closed here, while the ZipInputStream is closed by its
            // try-with-resources.
            closeQuietly(zipFile);
        }

        return resultMap;
    }
}
