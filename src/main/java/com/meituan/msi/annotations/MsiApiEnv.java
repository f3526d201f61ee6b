package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the container environment (e.g. "msc") an API class belongs to.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MsiApiEnv {
    String name();
}
