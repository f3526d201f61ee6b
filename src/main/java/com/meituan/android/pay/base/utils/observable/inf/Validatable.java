/*
 * Declares one boolean query, isValid, for implementers to answer.
 */
package com.meituan.android.pay.base.utils.observable.inf;

public interface Validatable {

    boolean isValid();
}
