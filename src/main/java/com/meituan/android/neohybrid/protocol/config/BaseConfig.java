package com.meituan.android.neohybrid.protocol.config;

/**
 * Base of the container's config objects.
 */
public abstract class BaseConfig {
}
