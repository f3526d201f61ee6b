/*
 * Runtime-retained field annotation that carries one required int and a canBeNull flag defaulting
 * to false, so reflection can read both for each field.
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
public @interface From {
    boolean canBeNull() default false;

    int value();
}
