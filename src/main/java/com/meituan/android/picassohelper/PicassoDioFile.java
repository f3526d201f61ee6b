/*
 * Wraps a DioFile and keeps the stream opened from it so that close can release that stream. After
 * close, getPath returns null, and openStream can no longer be used because it needs the file
 * reference that close clears.
 */
package com.meituan.android.picassohelper;

import com.meituan.dio.easy.DioFile;
import com.meituan.dio.utils.IoUtils;

import java.io.InputStream;

public final class PicassoDioFile {

    public DioFile dioFile;
    public InputStream inputStream;

    public PicassoDioFile(DioFile dioFile) {
        this.dioFile = dioFile;
    }

    public final void close() {
        if (inputStream != null) {
            IoUtils.closeQuietly(inputStream);
        }
        dioFile = null;
    }

    public final String getPath() {
        return dioFile != null ? dioFile.getPath() : null;
    }

    public final Object openStream() throws Exception {
        inputStream = dioFile.getInputStream();
        return inputStream;
    }
}
