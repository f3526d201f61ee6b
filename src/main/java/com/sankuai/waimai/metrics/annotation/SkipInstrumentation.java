package com.sankuai.waimai.metrics.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that the build's call instrumentation leaves as it is, such as the broadcast hook
 * itself, whose own sends would otherwise be routed back into it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SkipInstrumentation {
}
