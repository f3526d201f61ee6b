/*
 * Handles the dynamic loader's init notification for the mquic native library and reports the
 * outcome as a numeric status on a RetryCallback. If the loader says the library is already
 * available, it is loaded at once. Otherwise a download limited to this library is requested, and
 * the load happens in the download-success callback. A failed load on either path reports a
 * failure and hands off to LoadRetryScheduler, which retries later under a different status base.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.loader.DynLoader;
import com.meituan.android.loader.LoadCallback;
import com.sankuai.meituan.abtestv2.LogUtil;

import java.util.ArrayList;

/**
 * Result codes: 1 loaded an already present library, 2 loaded after download, 3 download failed.
 * Failed loads retry with base 10 or 20, so retries report 11 and up or 21 and up.
 */
public final class LibInitListener implements LoadCallback {

    public final String libName = "mquic";
    public final LoadRetryScheduler.RetryCallback callback;

    public LibInitListener(LoadRetryScheduler.RetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInitFinished() {
        LogUtil.log("DynLoader", "registerInitListener finish");
        // A false result here is not a failure; it sends control to the download branch below.
        if (DynLoader.available(libName, 1)) {
            // 加载 mquic native 库
            if (DynLoader.load(libName)) {
                callback.onSuccess(1);
                LogUtil.log("DynLoader", "加载 lib" + libName + ".so SUCCESS ");
            } else {
                callback.onFailure(1);
                LogUtil.log("DynLoader", "加载 lib" + libName + ".so failed");
                LoadRetryScheduler.scheduleRetry(libName, callback, 10);
            }
        } else {
            // 下载 mquic 库
            LogUtil.log("DynLoader", "准备下载..");
            // The download config lists only this library.
            ArrayList<String> autoDynDownloadList = new ArrayList<>();
            autoDynDownloadList.add(libName);
            DynLoadConfig dynLoadConfig = new DynLoadConfig();
            dynLoadConfig.libraries = autoDynDownloadList;
            DynLoader.toggleDownload(new DynDownloadCallback() {
                @Override
                public void onDynDownloadFailure() {
                    // A download failure reports 3 once and schedules no retry, unlike a failed
                    // load.
                    callback.onFailure(3);
                    LogUtil.log("DynLoader", "下载 ERROR");
                }

                @Override
                public void onDynDownloadSuccess() {
                    LogUtil.log("DynLoader", "toggleDownload 下载 SUCCESS");
                    if (DynLoader.load(libName)) {
                        callback.onSuccess(2);
                        LogUtil.log("DynLoader", "toggleDownload 加载 lib" + libName + ".so SUCCESS ");
                    } else {
                        callback.onFailure(2);
                        LogUtil.log("DynLoader", "toggleDownload 加载 lib" + libName + ".so failed");
                        // The retry reuses the same callback, so after this 2 it can also receive
                        // the later retry codes.
                        LoadRetryScheduler.scheduleRetry(libName, callback, 20);
                    }
                }
            }, dynLoadConfig, false);

        }
    }
}
