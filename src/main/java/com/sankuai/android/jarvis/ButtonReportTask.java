/*
 * Sends a button event through the manager's reporter when reporting is enabled, as a map holding
 * jtype 1 and the button name.
 */
package com.sankuai.android.jarvis;

import com.meituan.retail.startup.android.launchtask.base.ThreadLogReporter;

import java.util.HashMap;
import java.util.Objects;

public final class ButtonReportTask implements Runnable {
    public final String buttonName;

    public ButtonReportTask(String buttonName) {
        this.buttonName = buttonName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (JarvisManager.getInstance().isReportEnabled()) {
            // The capacity matches the two entries put below.
            HashMap<String, Object> params = new HashMap<>(2);
            params.put("jtype", 1);
            params.put("butn", this.buttonName);
            ((ThreadLogReporter) JarvisManager.getInstance().getReporter()).report(params);
        }
        Objects.requireNonNull(JarvisManager.getInstance().getReporter());
    }
}
