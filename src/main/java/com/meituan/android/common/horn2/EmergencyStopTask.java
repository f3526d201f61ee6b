/*
 * Runnable whose meaning depends on taskType. Type 0 expects an EmergencyStopListener target and a
 * topic-to-versions map, and applies the map with fromCallback true; every other type passes
 * target and argument, both as Strings, to WebReporter.report.
 */
package com.meituan.android.common.horn2;

import com.meituan.retail.android.web.WebReporter;

import java.util.List;
import java.util.Map;

/**
 * 按 taskType 分发的任务: 0 为应用应急停用配置, 其他交给 WebReporter
 */
public final class EmergencyStopTask implements Runnable {

    public final int taskType;

    public final Object target;

    public final Object argument;

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                EmergencyStopListener listener = (EmergencyStopListener) this.target;
                Map<String, List<Long>> emergencyIds = (Map<String, List<Long>>) this.argument;
                listener.owner.applyEmergencyStop(emergencyIds, true);
                return;
            }
            default:
                WebReporter.report((String) this.target, (String) this.argument);
                return;
        }
    }

    /**
     * Argument order is target, argument, type. A target or argument of the wrong class for its
     * type fails with ClassCastException when run.
     */
    public EmergencyStopTask(Object target, Object argument, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }
}
