package com.sankuai.android.jarvis;

import com.meituan.retail.startup.android.launchtask.base.ThreadLogReporter;

import java.util.HashMap;
import java.util.Objects;

/**
 * Sends one button event, with jtype 1 and the name under "butn", only while reporting is enabled.
 */
public final class ButtonReportTask implements Runnable {
    public final String buttonName;

    public ButtonReportTask(String str) {
        this.buttonName = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (JarvisManager.getInstance().isReportEnabled()) {
            HashMap<String, Object> hashMap = new HashMap<>(2);
            hashMap.put("jtype", 1);
            hashMap.put("butn", this.buttonName);
            ((ThreadLogReporter) JarvisManager.getInstance().getReporter()).report(hashMap);
        }
        Objects.requireNonNull(JarvisManager.getInstance().getReporter());
    }
}
