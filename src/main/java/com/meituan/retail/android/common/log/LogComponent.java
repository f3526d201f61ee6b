package com.meituan.retail.android.common.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the module and class a logger writes for; Logger2.LoggerFactory builds the log tag
 * "[module] [clazz]" from it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LogComponent {

    String module() default "";

    String clazz() default "";
}
