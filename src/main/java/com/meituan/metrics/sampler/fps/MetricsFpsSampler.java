/*
 * Sets out the FPS sampler contract. Custom recordings are started and stopped by name, with
 * extras passed on stop, alongside page enter and exit, fragment changes, sampling and a real-time
 * value.
 */
package com.meituan.metrics.sampler.fps;

import android.app.Activity;

import com.meituan.metrics.sampler.Sampler;

import java.util.Map;

public interface MetricsFpsSampler extends Sampler {
    void startCustomRecordFps(String name);
    void stopCustomRecordFps(String name, Map<String, Object> extras);

    @Override
    void pageEnter(Activity activity, int stayStyle);
    @Override
    void pageExit(Activity activity, int stayStyle);
    void changeToFragment(Object fragment);

    @Override
    void doSample();

    @Override
    double getRealTimeValue();
}
