package com.meituan.android.recce.views.base.rn.queue;

import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

/** How a run's queue threads are made; hands on to React Native's spec. */
public class RecceQueueConfigurationSpec {
    final ReactQueueConfigurationSpec mSpec;

    private RecceQueueConfigurationSpec(ReactQueueConfigurationSpec spec) {
        mSpec = spec;
    }

    public static RecceQueueConfigurationSpec createDefault() {
        return new RecceQueueConfigurationSpec(ReactQueueConfigurationSpec.createDefault());
    }
}
