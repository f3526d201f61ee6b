package com.meituan.msi.api.result;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

import java.util.Map;

/**
 * setPageResult gives the calling page's activity the result its opener gets back: the code, and
 * each data entry as an extra (a string as itself, any other JSON value as its text, which
 * PageResultParser reads back as JSON). getPageResult answers the result set last.
 */
public class PageResultApi implements IMsiApi {
    public PageResult pageResult;

    @MsiApiMethod(name = "setPageResult", request = PageResult.class, onUiThread = true)
    public void setPageResult(PageResult param, MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null) {
            context.onError("activity is null", ApiError.clientError(58999));
            return;
        }
        Intent data = new Intent();
        if (param.data != null) {
            for (Map.Entry<String, JsonElement> entry : param.data.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                boolean isString = value.isJsonPrimitive() && value.getAsJsonPrimitive().isString();
                data.putExtra(entry.getKey(), isString ? value.getAsString() : value.toString());
            }
        }
        activity.setResult(param.resultCode, data);
        pageResult = param;
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "getPageResult", response = PageResult.class)
    public void getPageResult(MsiContext context) {
        if (pageResult == null) {
            context.onError("no page result", ApiError.clientError(10001));
            return;
        }
        context.onSuccess(pageResult);
    }
}
