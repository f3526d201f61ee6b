/*
 * Keeps a single text record named imc_will in the shared Documents folder, appending to it and
 * reading it back. On Android Q and later it goes through MediaStore and looks the entry up by
 * display name. On older versions it uses a plain file under the public Documents directory. Every
 * I/O failure is swallowed, so writes can silently do nothing and reads return null.
 */
package com.meituan.retail.common.android.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.common.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImcWillStorage {

    public static void writeImcWill(String content) {
        OutputStream outputStream = null;
        // This path rebuilds the entry: it reads the old text, deletes entries with the name the
        // reader queries, inserts a new one, and writes the old text back before the new content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = AppInitManager.getAppContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "imc_will");
            values.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain");
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);
            Uri uri = MediaStore.Files.getContentUri("external_primary");
            String oldContent = readImcWill();
            // An empty record still reads back as "" and not null, so it is deleted and recreated
            // as well.
            if (oldContent != null) {
                resolver.delete(uri, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"imc_will.txt"});
            }
            uri = resolver.insert(uri, values);
            if (uri != null) {
                try {
                    OutputStream stream = resolver.openOutputStream(uri);
                    try {
                        if (oldContent != null) {
                            stream.write(oldContent.getBytes());
                        }
                    } catch (IOException e) {
                        stream.close();
                        throw e;
                    }
                    // On success the stream stays open and positioned after the old text, so the
                    // shared write below appends; on a write error it is closed here and the
                    // exception is swallowed below.
                    outputStream = stream;
                } catch (IOException e) {
                    e.toString();
                }
            }
        } else {
            File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(rootPath, "imc_will");
            try {
                // Opening in append mode gives the same old-then-new result as the MediaStore
                // path.
                outputStream = new FileOutputStream(file, true);
            } catch (IOException e) {
                e.toString();
            }
        }
        // Null means no stream could be opened, so the content is dropped without error.
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(content.getBytes());
        } catch (IOException e) {
            e.toString();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    public static String readImcWill() {
        InputStream inputStream = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = AppInitManager.getAppContext().getContentResolver();
            Uri baseUri = MediaStore.Files.getContentUri("external_primary");
            String[] projection = {
                    MediaStore.MediaColumns._ID,
            };
            // Only the first matching row is used if several entries share the name; the cursor is
            // closed on every branch.
            Cursor cursor = resolver.query(baseUri, projection, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"imc_will.txt"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                long id = cursor.getLong(columnIndex);
                Uri contentUri = ContentUris.withAppendedId(baseUri, id);
                cursor.close();
                try {
                    inputStream = resolver.openInputStream(contentUri);
                } catch (IOException e) {
                    e.toString();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(rootPath, "imc_will");
            try {
                inputStream = new FileInputStream(file);
            } catch (IOException e) {
                e.toString();
            }
        }
        if (inputStream == null) {
            return null;
        }
        try {
            // Reads 1024 bytes at a time and decodes with the platform default charset, matching
            // getBytes() in the writer; an existing empty record yields "".
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toString();
        } catch (IOException e) {
            e.toString();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.toString();
            }
        }
        // Reached only after a read error; a failed close does not change text that was already
        // returned.
        return null;
    }
}
