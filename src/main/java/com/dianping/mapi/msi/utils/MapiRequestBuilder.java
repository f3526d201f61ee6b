/*
 * Turns a SendRequestParam into an MApiRequest. Query parameters are appended to the URL, the body
 * becomes an MApiParams key/value array, the cache-type string is mapped to a CacheType, and
 * headers are collected behind one fixed header. The timeout is converted to milliseconds, and a
 * signing interceptor backed by RequestSigner is attached when signing is requested.
 */
package com.dianping.mapi.msi.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiParams;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiRequestImpl;
import com.dianping.nvnetwork.Request;
import com.meituan.msi.mapi.base.SendRequestParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to build mapi MApiRequest from SendRequestParam
 *
 */
public final class MapiRequestBuilder {


    /**
     * Any JSONException thrown while ParamUtils converts params, body or headers escapes to the
     * caller, and no request is built.
     */
    public static MApiRequest buildRequest(SendRequestParam param) throws JSONException {
        Uri.Builder uriBuilder = Uri.parse(param.url).buildUpon();
        // Query parameters are appended only when params is a Map; a JSON string in params is
        // ignored here, while body and headers accept either form.
        if (param.params instanceof Map) {
            JSONObject json = ParamUtils.toJsonObject(param.params);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString stores each value as its text, so numbers and nested objects go into
                // the query in string form.
                String value = json.optString(key);
                uriBuilder.appendQueryParameter(key, value);
            }
        }

        String urlWithQuery = uriBuilder.toString();

        String method = "POST";
        // GET is used when the method is null, empty or "get" in any letter case; any other value,
        // for example "PUT", becomes POST.
        if (TextUtils.isEmpty(param.method) || param.method.equalsIgnoreCase("get")) {
            method = "GET";
        }

        MApiParams mApiParams = null;
        if (param.body != null) {
            JSONObject json = ParamUtils.toJsonObject(param.body);

            // A flat list of alternating keys and values in JSONObject key order: {"a":1,"b":"x"}
            // becomes ["a","1","b","x"], which MApiParams takes as its argument array.
            List<String> nameValuePairs = new ArrayList<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // A JSONObject.NULL value becomes the text "null".
                String value = json.get(key).toString();
                nameValuePairs.add(key);
                nameValuePairs.add(value);
            }
            mApiParams = new MApiParams(nameValuePairs.toArray(new String[]{}));
        }

        // The cache-type match is case-sensitive, and a null or unrecognised string leaves caching
        // DISABLED.
        CacheType cacheType = CacheType.DISABLED;
        if (param.cacheType != null) {
            switch (param.cacheType) {
                case "normal":
                    cacheType = CacheType.NORMAL;
                    break;
                case "daily":
                    cacheType = CacheType.DAILY;
                    break;
                case "critical":
                    cacheType = CacheType.CRITICAL;
                    break;
                default:
                    break;
            }
        }

        Object hs = param.headers;
        List<NameValuePair> headers = new ArrayList<>();
        // This header is always first. A caller header with the same name is added as a second
        // pair rather than replacing it.
        headers.add(new BasicNameValuePair("picasso", "no-js"));
        if (hs != null) {
            JSONObject json = ParamUtils.toJsonObject(hs);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = json.optString(key);
                headers.add(new BasicNameValuePair(key, value));
            }
        }

        // The timeout is taken as seconds; the 1000L factor gives a long millisecond value, so 30
        // becomes 30000.
        MApiRequestImpl request = new MApiRequestImpl(urlWithQuery, method, mApiParams, cacheType, headers,
                param.timeout * 1000L);
        request.setFailOver(param.failOver);
        if (param.signature) {
            request.setSignatureInterceptor(new MApiRequestImpl.SignatureInterceptor() {
                @Override
                public final Request intercept(Request request) {
                    // The signer adds its headers to the same Request and returns it.
                    return RequestSigner.signRequest(request);
                }
            });

        }
        return request;
    }

    /**
     * Returns value if it is non-empty. Otherwise it returns parts joined with no separator (for
     * example, {"a","b"} gives "ab"), or "" if parts is null or empty.
     */
    public static String valueOrJoin(String value, String[] parts) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        if (null != parts && parts.length > 0) {
            StringBuilder builder = new StringBuilder();
            // StringBuilder appends a null element as the text "null".
            for (String v : parts) {
                builder.append(v);
            }
            return builder.toString();
        }

        return "";
    }

}
