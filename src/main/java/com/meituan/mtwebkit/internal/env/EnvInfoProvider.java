package com.meituan.mtwebkit.internal.env;

import android.util.Log;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.mtwebkit.MTValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the host's EnvInfo once the SDK is initialised. Callers that need it before then are
 * answered as soon as it is set. Also hands out the SDK's error reporter.
 */
public final class EnvInfoProvider {

    private static final EnvInfoProvider INSTANCE = new EnvInfoProvider();

    private final List<MTValueCallback> pending = new ArrayList<>();
    private final ErrorReporter errorReporter = new ErrorReporter();
    private volatile EnvInfo envInfo;

    private EnvInfoProvider() {
    }

    public static EnvInfoProvider getInstance() {
        return INSTANCE;
    }

    /** Keeps the host's env info and answers every caller that asked for it before. */
    public void setEnvInfo(EnvInfo info) {
        List<MTValueCallback> waiting;
        synchronized (this) {
            envInfo = info;
            if (info == null) {
                return;
            }
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (MTValueCallback callback : waiting) {
            callback.onReceiveValue(info);
        }
    }

    /** The host's env info; null before the SDK is initialised. */
    public EnvInfo getEnvInfo() {
        return envInfo;
    }

    /** Answers callback with the env info, at once when it is set, else once it is. */
    @SuppressWarnings("unchecked")
    public void getEnvInfo(MTValueCallback callback) {
        EnvInfo info;
        synchronized (this) {
            info = envInfo;
            if (info == null) {
                pending.add(callback);
                return;
            }
        }
        callback.onReceiveValue(info);
    }

    public void request(MTValueCallback callback) {
        getEnvInfo(callback);
    }

    public ErrorReporter getErrorReporter() {
        return errorReporter;
    }

    /** Reports the SDK's errors to the app's log upload, under the tag mtwebview_error. */
    public static final class ErrorReporter {
        public void report(Throwable throwable) {
            if (throwable == null) {
                return;
            }
            BabelReporter2.report("mtwebview_error", Log.getStackTraceString(throwable));
        }
    }
}
