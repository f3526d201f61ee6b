/*
 * Picks the WebView version code from one of two sources, as chosen by IsUseDivaDownloadTask: the
 * Diva version task or the DD version info task. The chosen value, which may be null, is passed to
 * the callback before fetch returns.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;
import com.meituan.mtwebkit.internal.task.TaskCallback;
import com.meituan.mtwebkit.internal.task.TaskException;
import com.meituan.mtwebkit.internal.update.model.VersionInfo;

public class MTWebViewVersionInfoTask extends BaseTask<Integer> {
    @Depend
    private DivaVersionInfoTask divaVersionInfoTask;

    @Depend
    private DDVersionInfoTask ddVersionInfoTask;

    @Depend
    private IsUseDivaDownloadTask isUseDivaDownloadTask;

    @Override
    public void fetch(TaskCallback<Integer> callback) throws TaskException {
        Integer versionCode;
        Boolean isUseDiva = (Boolean) isUseDivaDownloadTask.getResult();
        if (isUseDiva) {
            versionCode = divaVersionInfoTask.getResult();
        } else {
            VersionInfo ddVersionInfo = ddVersionInfoTask.getResult();
            // Missing DD version info yields null; otherwise its currentVersion is turned into an
            // Integer.
            versionCode = ddVersionInfo == null ? null : Integer.valueOf(ddVersionInfo.currentVersion);
        }
        callback.complete(versionCode);
    }
}
