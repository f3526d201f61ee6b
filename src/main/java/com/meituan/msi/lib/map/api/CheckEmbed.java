package com.meituan.msi.lib.map.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a map API operation that waits for the map view (DeferredInvocationHandler queues such
 * calls while the view is not yet embedded, and reads the mark by reflection).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckEmbed {
}
