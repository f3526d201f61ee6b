/*
 * Single check for whether collection and reporting are switched on.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

public interface EnabledChecker {
    
    /**
     * 判断采集上报功能是否启用
     */
    boolean isEnabled();
}
