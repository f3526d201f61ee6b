/*
 * Abstract base for preload tasks that MetricsReporter.submitTask accepts, with a five-state
 * lifecycle enum and a PreloadConfig that is created through its nested builder.
 */
package com.sankuai.meituan.interfaces;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 预加载任务
 */
public abstract class PreloadTaskV2 {

    /**
     * 任务生命周期状态
     */
    public enum TaskLifecycleState {
        PENDING,
        RUNNING,
        PAUSED,
        CANCELED,
        FINISHED
    }

    public PreloadTaskV2() {
        new AtomicReference<>(TaskLifecycleState.PENDING);
        new ConcurrentHashMap<>();
        new Handler(Looper.getMainLooper());
    }

    public static final class PreloadConfig {

        public static final class PreloadConfigBuilder {
            /**
             * Each call returns a new config; the config constructor reads nothing from the
             * builder.
             */
            public final PreloadConfig build() {
                return new PreloadConfig(this);
            }
        }

        public PreloadConfig(PreloadConfigBuilder builder) {
        }
    }
}
