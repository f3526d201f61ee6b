/*
 * Predicate deciding whether a given pay result bean is accepted.
 */
package com.meituan.android.paycommon.lib.result;

public interface PayResultFilter {

    boolean accepts(PayResultBean payResultBean);
}
