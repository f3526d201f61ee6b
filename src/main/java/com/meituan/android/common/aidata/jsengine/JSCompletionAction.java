/*
 * Single-method action stored per business name in the registry's task table.
 */
package com.meituan.android.common.aidata.jsengine;

public interface JSCompletionAction {
    /**
     * 任务就绪时执行的动作
     */
    void execute();
}
