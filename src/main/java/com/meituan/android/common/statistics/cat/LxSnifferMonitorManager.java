/*
 * Sends SDK error reports to Sniffer under the "lxsdk" business. reportSnifferError passes a
 * caller-chosen subtype with empty type and describe fields. The four anti-mock helpers share one
 * private sender that fixes type "error" and the encode-error describe, and differ only in
 * subtype. Empty or null details are sent as an empty string, and any Throwable from Sniffer is
 * swallowed so reporting never reaches the caller.
 */
package com.meituan.android.common.statistics.cat;

import android.text.TextUtils;

import com.meituan.android.common.sniffer.Sniffer;

public class LxSnifferMonitorManager {

    public static class SingletonHolder {
        private static final LxSnifferMonitorManager INSTANCE = new LxSnifferMonitorManager();

        private SingletonHolder() {
        }
    }

    private final static String SNIFFER_BUSINESS = "lxsdk";
    private final static String SNIFFER_TYPE_ERROR = "error";

    private final static String SNIFFER_DESCRIBE_PREVENT_MOCK_ENCODE_ERROR = "prevent_mock_encode_error";

    public static LxSnifferMonitorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LxSnifferMonitorManager() {
    }

    /**
     * 上报Sniffer监控回调
     *
     * @param subType 子类型
     * @param des    具体信息
     */
    public void reportSnifferError(String subType, String des) {
        try {
            // The type and describe fields are left empty; only the subtype and the detail
            // identify the error.
            Sniffer.reportWithSubtype(SNIFFER_BUSINESS, subType, "",
                    "", TextUtils.isEmpty(des) ? "" : des);
        } catch (Throwable e) {
            // ignore
        }
    }

    // -------------------------- 防Mock相关Sniffer上报 --------------------------

    private void reportPreventMockSnifferError(String subType, String des) {
        try {
            // Each public sendPreventMock method below reaches this sender with its own fixed
            // "lx-func-encode…" subtype.
            Sniffer.reportWithSubtype(SNIFFER_BUSINESS, subType, SNIFFER_TYPE_ERROR,
                    SNIFFER_DESCRIBE_PREVENT_MOCK_ENCODE_ERROR,
                    TextUtils.isEmpty(des) ? "" : des);
        } catch (Throwable e) {
            // ignore
        }
    }

    public void sendPreventMockAppLaunchIdError(String des) {
        reportPreventMockSnifferError("lx-func-encodeAppLaunchId", des);
    }

    public void sendPreventMockEvsTmError(String des) {
        reportPreventMockSnifferError("lx-func-encodeEvsTm", des);
    }

    public void sendPreventMockPackageTmError(String des) {
        reportPreventMockSnifferError("lx-func-encodePackageTm", des);
    }

    public void sendPreventMockSvsError(String des) {
        reportPreventMockSnifferError("lx-func-encodeSvs", des);
    }

}
