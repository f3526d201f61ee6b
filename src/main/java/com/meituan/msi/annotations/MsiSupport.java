package com.meituan.msi.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose fields MSI reads from or writes to JSON (API parameters, responses, events),
 * so that a shrinker keeps its members.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MsiSupport {
}
