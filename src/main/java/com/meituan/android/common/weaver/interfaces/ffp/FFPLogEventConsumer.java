/*
 * Implementations are called off the main thread, as the annotation states.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * 消费组装好的FFP日志事件
 */
public interface FFPLogEventConsumer {
    @WorkerThread
    void onLogEvent(@NonNull final FFPLogEvent event);
}
