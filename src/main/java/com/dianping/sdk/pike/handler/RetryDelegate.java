/*
 * An empty interface; the handlers here cast it to RetryDelegateImpl to re-send records.
 */
package com.dianping.sdk.pike.handler;

public interface RetryDelegate {

}
