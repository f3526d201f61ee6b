/*
 * Runs card detection through the JNICardDetect native interface. initNative creates an engine
 * from modelPath and type and passes this task, so native code can call onStateChange with
 * per-stage timings. runDetect sends the cached frame with the algorithm list and configs, and
 * releaseNative frees the handle. The object returned by detect goes unchanged to the configured
 * mapper.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.detector.jni.JNICardDetect;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

/**
 * 调用检测接口任务
 */

public class DetectTask extends AbsInspectTask {

    public DetectTask(int type, @NonNull InspectResultMapper resultMapper) {
        super(type, resultMapper);
    }

    @Override
    public final long initNative() {
        return JNICardDetect.objInit(modelPath, type, this);
    }

    @Override
    public final Object runDetect() {
        Object result = null;
        // Returns null without calling native code when no engine is loaded or no frame pixels
        // were set.
        if (nativeHandler != 0 && input.image != null && input.image.m_jDataObj != null) {
            ExtraInfo info = new ExtraInfo();
            float[] data;
            // Both branches fill a five-element array with -1, and that array is passed as the
            // extra data to detect whether or not a region is set.
            if (input.region != null) {
                data = new float[5];
                for (int i = 0; i < data.length; i++) {
                    data[i]=-1;
                }
            } else {
                data = new float[5];
                for (int i = 0; i < data.length; i++) {
                    data[i]=-1;
                }
            }
            info.fData = data;
            result = JNICardDetect.detect(nativeHandler, input.image, new AlgorithmWrapper(algorithms, algorithmConfigs, false), info);
        }
        return result;
    }

    @Override
    public final void releaseNative() {
        DebugLogger2.logWarn("EdfuCardScanner_", "DetectTask", "objFree nativeHandler: "+nativeHandler);
        // The guard and the reset to zero keep a second call from freeing the same handle again.
        if (nativeHandler != 0) {
            JNICardDetect.objFree(nativeHandler);
            nativeHandler = 0;
        }
    }

    /**
     * 提供给jni回调调用
     *
     * @param code 阶段码，0-检测，1-反光，2-模糊
     * @param cost 耗时
     */
    @Keep
    public void onStateChange(int code, int cost) {
        // Non-positive timings are dropped without logging or reporting; stage codes other than 0,
        // 1 and 2 are logged but not reported.
        if (cost <= 0) {
            return;
        }
        DebugLogger2.logDebug("EdfuCardScanner_", "DetectTask", "onStateChange code: "+code+" cost: "+cost);
        switch (code) {
            case 0:
                MonitorReporter.getInstance().reportFloat("cardscanner_frame_detect_time",cost);
                break;
            case 1:
                MonitorReporter.getInstance().reportFloat("cardscanner_frame_reflect_time",cost);
                break;
            case 2:
                MonitorReporter.getInstance().reportFloat("cardscanner_frame_blur_time",cost);
                break;
        }
    }
}
