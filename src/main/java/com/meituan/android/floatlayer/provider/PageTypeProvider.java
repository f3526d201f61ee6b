/*
 * IPC content provider that reports the app's package name as its process name and logs it.
 */
package com.meituan.android.floatlayer.provider;

import com.android.meituan.multiprocess.IPCBaseContentProvider;
import com.meituan.android.floatlayer.util.LogUtil;

public class PageTypeProvider extends IPCBaseContentProvider {
    @Override
    public String getProcessName() {
        LogUtil.log("PageTypeProvider: " + getContext().getPackageName());
        return getContext().getPackageName();
    }
}
