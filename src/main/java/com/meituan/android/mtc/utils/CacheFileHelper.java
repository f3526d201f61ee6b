/*
 * Resolves the local file for a combineUrl through CIPStorageCenter under a fixed storage name,
 * then passes it to FileUtils.ensureDirectoryFile before returning it.
 */
package com.meituan.android.mtc.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;

import java.io.File;

public final class CacheFileHelper {


    /**
     * 通过combineUrl，获取存储中对应的本地文件。
     *
     * @param context 当前外部传递的context。
     */
    public static File getCacheFile(@NonNull Context context, @NonNull String combineUrl) {
        File file = CIPStorageCenter
                .requestFilePath(
                        context
                        , "mtplatform_mtc"
                        , combineUrl
                        , StorageScope.NEITHER
                );
        // Runs before returning, so callers get the path only after FileUtils has prepared it.
        FileUtils.ensureDirectoryFile(file);
        return file;
    }
}
