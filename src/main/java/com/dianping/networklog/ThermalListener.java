/*
 * Receives thermal status changes, stores the latest status in Logan.thermalStatus and, when
 * statistics are on, writes it as a warn log.
 */
package com.dianping.networklog;

import android.os.PowerManager;

public final class ThermalListener implements PowerManager.OnThermalStatusChangedListener {
    public final LoganCenter center;

    public ThermalListener(LoganCenter center) {
        this.center = center;
    }

    @Override
    public final void onThermalStatusChanged(int status) {
        // Checked again here because the listener stays registered after the flag changes.
        if (!LoganConfig2.enableFeverStopWrite) {
            return;
        }
        Logan.thermalStatus = status;

        if (LoganConfig2.enableLogStatistics) {
            // 0 is THERMAL_STATUS_NONE; any other status appends the overheating notice.
            String content = "ThermalStatus:" + status + (status != 0 ? ",检测到手机发热，即将停止日志写入" : "");
            center.writeWarnLog("logan-import", content, 1, null);
        }
    }
}
