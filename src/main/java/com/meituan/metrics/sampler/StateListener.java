/*
 * Callback pair fired when a component becomes active or goes dormant.
 */
package com.meituan.metrics.sampler;

public interface StateListener {

    /**
     * 激活
     */
    void onActivate();

    /**
     * 休眠
     */
    void onDeactivate();
}
