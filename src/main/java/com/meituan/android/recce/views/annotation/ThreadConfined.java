package com.meituan.android.recce.views.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Names the thread (such as "UI") that the marked member may only be used on. */
@Retention(RetentionPolicy.CLASS)
public @interface ThreadConfined {
    String value();
}
