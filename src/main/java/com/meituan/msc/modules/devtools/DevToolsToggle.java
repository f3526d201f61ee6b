package com.meituan.msc.modules.devtools;

/**
 * The implementation holds the state; isEnabled reports it after each toggle.
 */
public interface DevToolsToggle {
    /**
     * 是否启用
     *
     * @return 是否启用
     */
    boolean isEnabled();

    /**
     * 切换启用/禁用状态
     */
    void toggle();
}
