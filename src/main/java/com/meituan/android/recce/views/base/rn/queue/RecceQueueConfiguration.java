package com.meituan.android.recce.views.base.rn.queue;

/** The queue threads of one Recce run. */
public interface RecceQueueConfiguration {
    RecceMessageQueueThread getUIQueueThread();

    RecceMessageQueueThread getNativeModulesQueueThread();
}
