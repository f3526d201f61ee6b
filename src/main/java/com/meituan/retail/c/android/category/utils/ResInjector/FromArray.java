/*
 * Runtime-retained field annotation like From, but it carries a required int array along with a
 * canBeNull flag that defaults to false.
 */
package com.meituan.retail.c.android.category.utils.ResInjector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface FromArray {
    boolean canBeNull() default false;

    int[] value();
}
