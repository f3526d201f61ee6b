package com.meituan.android.recce.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names static-analysis warnings that a method knowingly leaves; it has no effect at run time. */
@Retention(RetentionPolicy.CLASS)
public @interface RecceSuppressFBWarnings {
    String[] value() default {};

    String justification() default "";
}
