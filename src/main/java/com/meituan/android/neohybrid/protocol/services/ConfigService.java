package com.meituan.android.neohybrid.protocol.services;

/**
 * The framework's remote config, read as the type asked for.
 */
public interface ConfigService {

    <T> T getConfig(Class<T> type);
}
