/*
 * Reports device storage and this app's footprint in kilobytes. It reads the total and used space
 * of the data partition through StatFs, measures the app's data directory, and adds up the
 * internal and external cache directories. All four values go back in one DiskInfoResponse through
 * ctx.onSuccess.
 */
package com.meituan.msi.api.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.diskinfo.DiskInfoResponse;
import com.meituan.msi.api.diskinfo.IGetDiskInfo;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;

public class DiskInfoApi implements IGetDiskInfo {

    @MsiApiDefaultImpl
    @Override
    public final void getDiskInfo(@NonNull IMsiContext ctx) {
        // 返回值为容量大小，以KB为单位
        Context context = MsiEnvironment.getContext();
        DiskInfoResponse response = new DiskInfoResponse();

        // 获取手机的总磁盘空间
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        // Integer division truncates to whole kilobytes, so 1,536 bytes becomes 1.
        response.totalSpace = sf.getTotalBytes() / 1024; // 总空间
        // Used space is total minus the bytes available to the app.
        response.usedSpace = (sf.getTotalBytes() - sf.getAvailableBytes()) / 1024; // 已用空间

        long applicationSize = 0;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // 获取应用程序的空间
        if (applicationInfo != null && applicationInfo.dataDir != null) {
            applicationSize = FileSizeUtils.getFileSize(new File(applicationInfo.dataDir));
        }
        response.appSize = applicationSize / 1024;

        File internalFile = context.getCacheDir();
        long cacheSize = 0;

        // A null or non-existent cache directory adds nothing, so with neither present cacheSize
        // is 0.
        if (internalFile != null && internalFile.exists()) {
            // 内部缓存的大小
            cacheSize += FileSizeUtils.getFileSize(internalFile);
        }

        File externalFile = context.getExternalCacheDir();
        if (externalFile != null && externalFile.exists()) {
            // 外部缓存大小
            cacheSize += FileSizeUtils.getFileSize(externalFile);
        }

        response.cacheSize = cacheSize / 1024;

        ctx.onSuccess(response);

    }

}
