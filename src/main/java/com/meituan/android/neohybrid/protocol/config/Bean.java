package com.meituan.android.neohybrid.protocol.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a config field with the keys its value is read from (the first key present wins);
 * defNumBool is the 0/1 default of a boolean field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bean {
    String[] value();

    int defNumBool() default -1;
}
