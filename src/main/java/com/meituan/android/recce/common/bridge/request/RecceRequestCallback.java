/*
 * Reports a request's result or its RecceRequestException together with the request tag, so one
 * callback can tell requests apart.
 */
package com.meituan.android.recce.common.bridge.request;

import com.meituan.android.recce.common.bridge.request.exception.RecceRequestException;

public interface RecceRequestCallback<T> {

    public void onRequestSucc(int requestTag, T result);

    public void onRequestFail(int requestTag, RecceRequestException ex);
}
