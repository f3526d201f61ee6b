/*
 * Built only through create, which makes React Native's queue configuration from the spec and
 * wraps its two threads once. The getters then return the same wrappers on every call.
 */
package com.meituan.android.recce.views.base.rn.queue;

import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.exception.RecceInnerExceptionDispatcher;

/**
 * The UI thread and a native-modules thread, made by React Native's queue configuration; an
 * exception thrown on them goes to the run's exception dispatcher.
 */
public class RecceQueueConfigurationImpl implements RecceQueueConfiguration {
    private final RecceMessageQueueThread mUIQueueThread;
    private final RecceMessageQueueThread mNativeModulesQueueThread;

    private RecceQueueConfigurationImpl(ReactQueueConfigurationImpl configuration) {
        mUIQueueThread = new RecceMessageQueueThread(configuration.getUIQueueThread());
        mNativeModulesQueueThread = new RecceMessageQueueThread(configuration.getNativeModulesQueueThread());
    }

    /**
     * exceptionDispatcher is captured by the lambda and is used only when one of the threads
     * throws.
     */
    public static RecceQueueConfigurationImpl create(RecceQueueConfigurationSpec spec,
            RecceInnerExceptionDispatcher exceptionDispatcher) {
        // Every exception from either thread is reported under the same code, RECCE_CONTEXT_ERROR.
        return new RecceQueueConfigurationImpl(ReactQueueConfigurationImpl.create(spec.mSpec,
                e -> exceptionDispatcher.handleException(RecceException.RECCE_CONTEXT_ERROR, e)));
    }

    @Override
    public RecceMessageQueueThread getUIQueueThread() {
        return mUIQueueThread;
    }

    @Override
    public RecceMessageQueueThread getNativeModulesQueueThread() {
        return mNativeModulesQueueThread;
    }
}
