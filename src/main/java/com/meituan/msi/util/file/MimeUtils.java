package com.meituan.msi.util.file;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/** The MIME type of a file from its extension ("a/b.pdf" or ".pdf"); any type when unknown. */
public final class MimeUtils {
    private MimeUtils() {
    }

    public static String getMimeType(String pathOrExtension) {
        String extension = FileSizeUtils.getExtension(pathOrExtension);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "*/*";
    }
}
