/*
 * Exposes MTWebViewConfigManager.getPossiblePackageInfo as a task result.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.MTWebViewConfigManager;
import com.meituan.mtwebkit.internal.task.BaseTask;

public class PossiblePackageInfoTask extends BaseTask {
    @Override
    public Object compute() throws Throwable {
        return MTWebViewConfigManager.getPossiblePackageInfo();
    }
}
