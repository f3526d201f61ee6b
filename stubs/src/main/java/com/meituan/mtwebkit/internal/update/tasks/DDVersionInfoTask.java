// Plain stand-in for the web kernel updater's step that reads the downloaded kernel's version (the mtwebkit kernel is not rebuilt here): none is downloaded.
package com.meituan.mtwebkit.internal.update.tasks;

import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.update.model.VersionInfo;

public class DDVersionInfoTask extends BaseTask<VersionInfo> {

    @Override
    public Object compute() {
        return null;
    }
}
