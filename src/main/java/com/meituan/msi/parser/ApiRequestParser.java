/*
 * Builds ApiRequest objects for the bridge. createRequest makes an empty GsonApiRequest bound to a
 * container with no callback. parseRequest deserializes an EventRecord's JSON source and throws
 * ApiException code 400 when the source is null or cannot be parsed.
 */
package com.meituan.msi.parser;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.GsonApiRequest;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.EventRecord;
import com.meituan.msi.util.JsonUtils;

/**
 * 解析api请求
 */
public final class ApiRequestParser {

    public static ApiRequest createRequest(MsiBridge.ContainerContext containerContext) {
        ApiRequest request = new GsonApiRequest<>();
        request.setContainerContext(containerContext);
        request.setApiCallback(null);
        return request;
    }

    public static ApiRequest parseRequest(@Nullable EventRecord actionData) throws ApiException {
        // Both clocks are read before parsing, so the monotonic and wall-clock times handed to
        // setExtra mark when parsing began.
        long lastRecordTime = SystemClock.elapsedRealtime();
        long recordTimeStamp = System.currentTimeMillis();

        if (actionData.getSource() == null) {
            throw new ApiException(400, "params is empty");
        }
        ApiRequest apiRequest = (ApiRequest) JsonUtils.fromJson(actionData.getSource(), GsonApiRequest.class);
        if (apiRequest == null) {
            throw new ApiException(400, "fail to parse params");
        }
        apiRequest.setOriginRequestData(actionData.getSource());
        apiRequest.setExtra(actionData, lastRecordTime, recordTimeStamp);
        return apiRequest;

    }
}
