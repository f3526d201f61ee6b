package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.content.Context;

import com.dianping.titans.offline.OfflineDebugInfo;

/**
 * The current page's offline records, in the container's offline list dialog.
 */
public class OfflineDebugDialog extends com.sankuai.meituan.android.knb.debug.OfflineDebugDialog {

    public OfflineDebugDialog(Context context) {
        super(context);
        setOfflineInfo(OfflineDebugInfo.pageOfflineList);
    }
}
