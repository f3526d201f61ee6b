package com.meituan.android.paybase.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a base class of the pay pages and cashiers.
 */
@Retention(RetentionPolicy.CLASS)
public @interface MTPayBaseClass {
}
