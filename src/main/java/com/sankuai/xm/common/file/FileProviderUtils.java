package com.sankuai.xm.common.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Points an intent at a file through the app's file provider, so another app may read it. */
public final class FileProviderUtils {
    private FileProviderUtils() {
    }

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, String authority,
            boolean writable) {
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writable) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
