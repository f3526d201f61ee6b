/*
 * Single check for whether collection and reporting currently take effect.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

public interface ActiveChecker {
    
    /**
     * 判断采集上报功能是否生效
     */
    boolean isActive();
}
