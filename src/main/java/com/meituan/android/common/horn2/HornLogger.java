/*
 * Named error and event reporter with a per-instance cap on errors: each report builds its fields
 * into a map only after checking that the client's monitor exists, and reportWeakNet is sampled by
 * a percentage from the remote config.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.horn2.bean.HornRefactorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class HornLogger {
    public final String name;
    public final int maxErrors;
    public AtomicInteger errorCount = new AtomicInteger(0);
    public final Random random = new Random();

    public HornLogger(String name, int maxErrors) {
        this.maxErrors = maxErrors;
        this.name = name;
    }


    public final void reportEvent(String type, String originParams, String requestParams, String source) {
        if (null == HornEntry.waitForHornClient().getMonitor()) return;

        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("originParams", originParams);
        params.put("requestParams", requestParams);
        params.put("source", source);
    }

    public final void reportError(@NonNull Throwable th){
        th.printStackTrace();

        // The counter grows on every call, even past the cap; with maxErrors 3 the fourth and
        // later errors are only printed.
        int errs = errorCount.addAndGet(1);
        if (errs > maxErrors) {
            return;
        }
        // The monitor is checked after the counter, so calls made while no monitor exists still
        // use up the cap.
        if (null == HornEntry.waitForHornClient().getMonitor()) return;

        Map<String, Object> params = new HashMap<>();
        params.put("errMsg", th.getMessage());
        StringBuilder stackBuilder = new StringBuilder();
        // 只保留前6层堆栈
        int depth = 6;
        for (StackTraceElement stack: th.getStackTrace()) {
            stackBuilder.append(stack.toString()).append("\n");
            depth -= 1;
            if (depth <= 0) {
                break;
            }
        }
        params.put("errStr", th.toString());
        params.put("stacktrace", stackBuilder.toString());
        params.put("name", name);
        params.put("current", errorCount.get());
    }

    public final void reportWeakNet(@Nullable HornRefactorConfig hornRefactorConfig,
                             @Nullable String source,
                             int netConnected,
                             int netStatus){
        //上报数据
        double report = 0.1d;
        boolean judgeWrrkNet = false;
        // Without a config the 0.1 sample holds and judgeWeakNet is reported as "0".
        if (hornRefactorConfig != null) {
            report = hornRefactorConfig.getWeakNetReportSample();
            judgeWrrkNet = hornRefactorConfig.isJudgeWeakNet();
        }
        // report is a percentage: nextDouble()*100 lies in [0, 100), so the default 0.1 passes
        // about once in 1000 calls and 100 always passes.
        if (random.nextDouble() * 100 < report) {
            if (null == HornEntry.waitForHornClient().getMonitor()) return;

            Map<String, Object> params = new HashMap<>();
            params.put("source", null == source ? "null" : source);
            params.put("netStatus", netStatus);
            params.put("netConnected", netConnected);
            params.put("judgeWeakNet", judgeWrrkNet ? "1" : "0");
            params.put("$sr",report);
        }
    }
}
