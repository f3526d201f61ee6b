/*
 * Builds the optional mapi-lfp request header. The request's URL path and query are matched
 * against configured rules, and when a location fingerprint is needed it is fetched, shrunk to the
 * configured limits, and passed through the payload codec's stream wrapper. The result is then
 * read fully into bytes and Base64 encoded. shrinkLfpValue and readStream are the helpers of that
 * path. Failures are printed and turn into a null result, so callers get either a one-header list
 * or null.
 */
package com.dianping.dataservice.mapi.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.mapi.TextRequestBody;
import com.dianping.dataservice.mapi.impl.MapiPayloadCodec;
import com.dianping.nvnetwork.Request;
import com.meituan.android.common.locate.util.LocationUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LfpHeaderUtils {

    /**
     * Reads the stream to its end in 4096-byte chunks and returns all bytes; an empty stream
     * yields an empty array. The try-with-resources also closes the passed stream, so the caller
     * must not use it afterwards.
     */
    public static byte[] readStream(InputStream in) throws Exception {
        byte[] b = new byte[4096];
        try (InputStream inputStream = in;
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            int n;
            while ((n = inputStream.read(b, 0, b.length)) != -1) {
                outputStream.write(b, 0, n);
            }
            return outputStream.toByteArray();
        }
    }

    /**
     * LFP数据瘦身
     */
    public static String shrinkLfpValue(String lfpValue, int shrinkMode, int maxShrinkLength, int maxShrinkArraySize) {
        // A null fingerprint becomes the empty JSON object, so callers always get a string back.
        if (lfpValue == null) {
            return "{}";
        }
        // Mode 0 is all or nothing: with a maximum length of 6000, a 6500-character value becomes
        // "{}", while a 5000-character one is returned unchanged.
        if (shrinkMode == 0) {
            if (lfpValue.length() > maxShrinkLength) {
                return "{}";
            } else {
                return lfpValue;
            }
        }
        if (shrinkMode != 1) {
            return lfpValue;
        }
        try {
            final JSONObject json = new JSONObject(lfpValue);
            Iterator<String> keysIterator = json.keys();
            while (keysIterator.hasNext()) {
                String key = keysIterator.next();
                final Object value = json.get(key);
                // Mode 1 trims top-level arrays only: with a maximum array size of 10, {"a":[12
                // items],"b":"x"} keeps the first 10 items of a and leaves b alone, and nested
                // objects are not visited.
                if (value instanceof JSONArray) {
                    final JSONArray jsonArray = (JSONArray) value;
                    if (jsonArray.length() > maxShrinkArraySize) {
                        final JSONArray newArray = new JSONArray();
                        for (int i = 0; i < maxShrinkArraySize; i++) {
                            final Object o = jsonArray.get(i);
                            if (o != null) {
                                newArray.put(o);
                            }
                        }
                        json.put(key, newArray);
                    }
                }
            }
            return json.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return lfpValue;
    }

    public static List<NameValuePair> buildLfpHeader(
            Request request,
            boolean enabled,
            HashMap<String, String[]> pathRules,
            int shrinkMode,
            int maxShrinkLength,
            int maxShrinkArraySize
    ) {
        // Disabled means no extra header, signalled by null.
        if (!enabled) {
            return null;
        }
        try {
            final String url = request.url();
            boolean needLfp = false;
            try {
                final Uri uri = Uri.parse(url);
                final String path = uri.getPath();
                // 匹配上 path 表示需要最终是请求; query 定义的字段为空则需要请求
                if (pathRules.containsKey(path)) {
                    final String[] locationQueries = pathRules.get(path);
                    if (locationQueries == null || locationQueries.length == 0) {
                        needLfp = true;
                    } else {
                        for (String queryKey : locationQueries) {
                            String queryValue = uri.getQueryParameter(queryKey);
                            // A key triggers the fingerprint when its value is missing, empty, not
                            // a number, or within 1e-6 of zero. For rule [lat, lng] and query
                            // ?lat=0&lng=121.4, the lat check succeeds and the loop stops;
                            // lat=31.2&lng=121.4 yields no header.
                            boolean b = true;
                            if (!TextUtils.isEmpty(queryValue)) {
                                try {
                                    b = Math.abs(Double.parseDouble(queryValue) - 0) < 1e-6;
                                } catch (Exception ignore) {
                                }
                            }
                            if (b) {
                                needLfp = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A URL that cannot be parsed is printed and treated as not needing the
                // fingerprint.
                e.printStackTrace();
            }
            byte[] byteGZipLfp = null;
            String encodeLFP = null;
            if (needLfp) {
                try {
                    String lfp = LocationUtils.getLocationFingerprint(-1);
                    lfp = LfpHeaderUtils.shrinkLfpValue(lfp, shrinkMode, maxShrinkLength, maxShrinkArraySize);
                    // NO_WRAP keeps the Base64 text on a single line, as a header value needs;
                    // readStream drains the codec's wrapped stream and closes it.
                    byteGZipLfp = Base64.encode(
                            LfpHeaderUtils.readStream(
                                    MapiPayloadCodec.wrapStream(new TextRequestBody(lfp))
                            ),
                            Base64.NO_WRAP
                    );
                    encodeLFP = new String(byteGZipLfp);
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                    // Any failure while building the value drops the header for this request
                    // rather than sending a partial one.
                    return null;
                }
                return Collections.<NameValuePair>singletonList(new BasicNameValuePair("mapi-lfp", encodeLFP));
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        // Reached when no rule matched or an outer failure occurred.
        return null;
    }
}
