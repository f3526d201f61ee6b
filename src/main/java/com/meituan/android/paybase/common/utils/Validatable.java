/*
 * Lets an object report whether its current state is valid.
 */
package com.meituan.android.paybase.common.utils;

public interface Validatable {

    boolean isValid();
}
