package com.meituan.msc.common.utils;

import com.meituan.dio.easy.DioFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads a package file (plain or inside a dio archive) whole into memory. */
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
}
