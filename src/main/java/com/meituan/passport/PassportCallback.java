package com.meituan.passport;

/**
 * The callback a host hands to a passport page; the page tells it of success or failure through
 * the sub-interfaces it implements (SuccessCallback, FailureCallback).
 */
public interface PassportCallback {
}
