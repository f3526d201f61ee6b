/*
 * Monitor that fetches the union id from ConfigManager the first time it is needed.
 */
package com.meituan.android.common.aidata.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.monitor.impl.BaseMonitor;
import com.meituan.android.common.aidata.config.ConfigManager;

public final class UnionIdMonitor extends BaseMonitor {

    public String unionId = "";

    public UnionIdMonitor(Context context, int appId) {
        super(context, appId);
    }

    @Override
    public final String getUnionid() {
        // The id is fetched again on each call while it is still empty, so a value that becomes
        // available later is picked up and then cached; a null result is reported as an empty
        // string.
        if (TextUtils.isEmpty(unionId)) {
            unionId = ConfigManager.getInstance().getUnionId();
        }
        if (unionId == null) {
            return "";
        }
        return unionId;
    }
}
