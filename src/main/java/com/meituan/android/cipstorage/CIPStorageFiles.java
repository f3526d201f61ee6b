package com.meituan.android.cipstorage;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;

/** A file of a storage channel by name, in the channel's default (internal) place. */
public final class CIPStorageFiles {
    private CIPStorageFiles() {
    }

    public static File getFile(@NonNull Context context, String channel, String name) {
        return CIPStorageCenter.requestFilePath(context, channel, name);
    }
}
