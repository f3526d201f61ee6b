package com.meituan.android.mrn.utils;

import android.content.Context;

import com.meituan.android.mrn.utils.thread.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a text file shipped in the app's assets. */
public final class AssetsReader {
    private AssetsReader() {
    }

    /**
     * The file's text, or null when it can't be read; with keepLineBreaks false the line breaks
     * are dropped.
     */
    public static String readAssetFile(Context context, String path, boolean keepLineBreaks) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return keepLineBreaks ? text : text.replace("\r", "").replace("\n", "");
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
