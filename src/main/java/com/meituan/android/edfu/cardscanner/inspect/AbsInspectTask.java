/*
 * Wraps one native detection engine behind a fixed call order: loadModel stores the model path and
 * asks the subclass's initNative for a handle, setInput copies each frame into a reused cache,
 * inspect runs the subclass's runDetect and passes its raw result to the mapper, and release frees
 * the handle. A zero nativeHandler means no engine is loaded, and inspect then still returns a
 * mapped result, built from a null raw result. The running flag is true only while inspect is in
 * progress.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.AlgorithmConfig;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;
import com.meituan.android.edfu.cardscanner.tools.MonitorReporter;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.List;

/**
 * 检测任务
 *
 * @param <RESULT> 结果类型，不同检测任务返回的数据类型不同
 */

public abstract class AbsInspectTask<RESULT> {
    public final RawImageCache imageCache;
    /**
     * Handle returned by initNative, where zero means not loaded; volatile so a reset by release
     * on one thread is seen by inspect on another.
     */
    public volatile long nativeHandler;
    public int type;
    public InspectInput input;
    public volatile boolean running;
    public String modelPath;
    public List<LocalAlgorithm> algorithms;
    public List<AlgorithmConfig> algorithmConfigs;
    public final InspectResultMapper<RESULT> resultMapper;

    public AbsInspectTask(int type, @NonNull InspectResultMapper<RESULT> resultMapper) {
        this.type = type;
        this.resultMapper = resultMapper;
        this.imageCache = new RawImageCache();
        this.input = new InspectInput();
    }

    public final boolean isRunning() {
        return running;
    }

    public final void setAlgorithms(List<LocalAlgorithm> algorithms) {
        this.algorithms = algorithms;
        // Clearing the configs means configs set for an earlier algorithm list are not kept
        // alongside the new list.
        this.algorithmConfigs = null;
    }

    public final void setInput(InspectInput input) {
        // Copies the frame's pixels into the task-owned cache, so the caller's buffer is not read
        // after this returns; the region is kept by reference, not copied.
        imageCache.copyFrom(input.image);
        this.input.image = imageCache.getImage();
        this.input.region = input.region;
    }

    public final MultiInspectResult inspect() {
        DebugLogger2.logDebug("EdfuCardScanner_", "AbsInspectTask", "start to inspect");
        running = true;
        RESULT result = null;
        // With no loaded engine, runDetect is skipped and the mapper receives null, which
        // DetectResultMapper turns into code -1.
        if (nativeHandler != 0) {
            result = runDetect();
        }
        MultiInspectResult multiInspectResult = resultMapper.mapResult(algorithms, result);
        multiInspectResult.type = type;
        running = false;
        DebugLogger2.logDebug("EdfuCardScanner_", "AbsInspectTask", "finish to inspect");
        return multiInspectResult;
    }

    /**
     * 加载模型
     *
     * @param model 模型文件路径
     */
    public final void loadModel(String model) {
        this.modelPath = model;
        long begin = System.currentTimeMillis();
        // A zero handle marks a failed load, and the elapsed time is reported under the success or
        // the failure key to match.
        nativeHandler = initNative();
        long costTime = System.currentTimeMillis() - begin;
        long result = this.nativeHandler;
        boolean isLoadSuccess = result != 0L;
        String action = isLoadSuccess ? "cardscanner_model_loadsuccess_cost"
                : "cardscanner_model_loadfailed_cost";
        MonitorReporter.getInstance().reportFloat(action, costTime);
        DebugLogger2.logDebug("EdfuCardScanner_", "AbsInspectTask", "initNative loadmodel costTime " + costTime + " ,success:" + isLoadSuccess);
    }

    /**
     * 销毁检测任务，释放资源
     */
    public final void release() {
        DebugLogger2.logDebug("EdfuCardScanner_", "AbsInspectTask", "release handle");
        releaseNative();
        // Zeroed again after releaseNative so a later inspect skips runDetect even if a subclass
        // leaves the handle set; input is dropped as well.
        this.nativeHandler = 0;
        this.input = null;
    }

    public abstract RESULT runDetect();

    public abstract long initNative();

    public abstract void releaseNative();
}
