/*
 * Single BaseMonitor for the process, built once from the application and current network status;
 * getInstance returns it and getUnionid supplies the process name as union id.
 */
package com.sankuai.meituan.kernel.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.b.AppHelper;
import com.dianping.monitor.impl.BaseMonitor;

public final class ReportMonitor extends BaseMonitor {

    /**
     * 单例管理，避免创建多次Monitor；
     */
    public static final class InstanceHolder {

        public static ReportMonitor instance;

        static {
            // Runs during holder class initialization on the first getInstance call; network type
            // stays -1 without a net base.
            int networkType = -1;
            if (AppHelper.getNetBase() != null) {
                networkType = AppHelper.getNetBase().getNetStatus();
            }
            instance = new ReportMonitor(AppHelper.getApplication(), networkType);
        }
    }

    public String unionId;

    /**
     * 获取 process name；
     */
    @Override
    public final String getUnionid() {
        // The process name is cached once non-empty; while empty the lookup retries on each call,
        // returning "" rather than null.
        if (TextUtils.isEmpty(unionId) && AppHelper.getNetBase() != null) {
            unionId = AppHelper.getNetBase().getProcessName();
        }
        if (TextUtils.isEmpty(unionId)) {
            return "";
        }
        return unionId;
    }

    private ReportMonitor(Context context, int networkType) {
        super(context, networkType);
    }

    public static ReportMonitor getInstance() {
        return InstanceHolder.instance;
    }

}
