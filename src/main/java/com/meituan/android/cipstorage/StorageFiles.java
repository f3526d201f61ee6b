package com.meituan.android.cipstorage;

import android.content.Context;

import java.io.File;

/** Files of a storage channel, in the channel's default (internal) place. */
public final class StorageFiles {
    private StorageFiles() {
    }

    /** Makes the channel's directory. */
    public static void prepare(Context context, String channel) {
        CIPStorageCenter.requestFilePath(context, channel, null);
    }

    public static File getFile(Context context, String channel, String name) {
        return CIPStorageFiles.getFile(context, channel, name);
    }
}
