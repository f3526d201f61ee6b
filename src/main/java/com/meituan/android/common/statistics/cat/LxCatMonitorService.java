/*
 * Supplies the union id for monitor reports from the OneIdHandler's locally stored id, returning
 * an empty string if no handler was obtained at construction.
 */
package com.meituan.android.common.statistics.cat;

import android.content.Context;

import com.dianping.monitor.impl.MonitorServiceBase;
import com.meituan.android.common.unionid.oneid.OneIdHandler;

public class LxCatMonitorService extends MonitorServiceBase {

    private OneIdHandler mOneIdHandler;

    public LxCatMonitorService(Context context, int appId) {
        super(context, appId);
        mOneIdHandler = OneIdHandler.getInstance(context);
    }

    @Override
    public String getUnionid() {
        if (mOneIdHandler != null) {
            return mOneIdHandler.getLocalOneId();
        }
        return "";
    }
}
