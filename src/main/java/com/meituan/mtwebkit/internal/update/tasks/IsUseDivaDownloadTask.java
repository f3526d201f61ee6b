/*
 * Reports the config flag that MTWebViewVersionInfoTask reads to choose between the Diva and DD
 * version sources.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;

public class IsUseDivaDownloadTask extends BaseTask {
    @Override
    public Object compute() throws Throwable {
        return MTWebViewConfigManager.isUseDivaDownload();
    }
}
