package com.meituan.msi.bean;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.api.IError;

/**
 * The side of a request's context that an API answers through (MsiContext implements it).
 */
public interface ApiResultCallback extends com.meituan.msi.context.MsiContext {
    <T> void onSuccess(T result);

    void onError(int errorCode, String errorMsg, IError error);

    void onError(String errorMsg, IError error);

    void onCancel(String errorMsg, IError error);

    Activity getActivity();

    JsonElement getArgs();

    JsonObject getParams();

    void publish(String event, Object data, String taskId);

    /** Where the API may put its temp files. */
    com.meituan.msi.provider.TempFileProvider getTempFileProvider();
}
