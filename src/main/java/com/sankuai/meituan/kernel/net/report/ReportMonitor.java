package com.sankuai.meituan.kernel.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.b.b_2;
import com.dianping.monitor.impl.BaseMonitor;

public final class ReportMonitor extends BaseMonitor {

    /**
     * 单例管理，避免创建多次Monitor；
     */
    public static final class InstanceHolder {

        public static ReportMonitor instance;

        static {
            int networkType = -1;
            if (b_2.m() != null) {
                networkType = b_2.m().getNetStatus();
            }
            instance = new ReportMonitor(b_2.l(), networkType);
        }
    }

    public String unionId;

    /**
     * 获取 process name；
     */
    @Override
    public final String getUnionid() {
        if (TextUtils.isEmpty(unionId) && b_2.m() != null) {
            unionId = b_2.m().getProcessName();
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
