package com.meituan.msc.jse.bridge.queue;

/** What a bridge instance's threads are called: name gives "name-js" and "name-native-modules". */
public final class ReactQueueConfigurationSpec {
    public final String name;

    public ReactQueueConfigurationSpec(String name) {
        this.name = name;
    }
}
