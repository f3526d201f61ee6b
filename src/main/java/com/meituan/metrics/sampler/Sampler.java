/*
 * Sampler contract: take samples, report a current value, follow page entry and exit.
 */
package com.meituan.metrics.sampler;

import android.app.Activity;

public interface Sampler {

    void doSample();

    double getRealTimeValue();

    // 页面进入、退出
    void pageEnter(Activity activity, int n);

    void pageExit(Activity activity, int n);
}
