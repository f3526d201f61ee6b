/*
 * Tells whether a request carries a JSON body by looking at the body's content type.
 */
package com.meituan.android.recce.common.bridge.request;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;

public class RequestHelper {

    public static boolean isJsonBody(Request request) {
        if (request == null) return false;

        RequestBody body = request.body();

        return isJsonBody(body);
    }

    public static boolean isJsonBody(RequestBody requestBody) {

        if (requestBody == null) {
            return false;
        } else {
            String contentType = requestBody.contentType();
            // This is a case-sensitive substring check: "application/json; charset=UTF-8" matches
            // but "Application/JSON" does not. A missing body or content type gives false.
            if (contentType != null && contentType.contains(RequestConstants.Request.CONTENT_TYPE_JSON)) {
                return true;
            }
        }
        return false;
    }
}
