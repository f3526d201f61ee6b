package com.meituan.android.recce.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method of a RecceCustomApi that a bridge call invokes, with its parameter and result names. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RecceInterface {
    String[] paramsList() default {};

    String[] resultList() default {};
}
