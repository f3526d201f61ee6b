/*
 * Turns alternating key and value strings into a url-encoded form body. A new stream is built from
 * the pairs on each createStream call. With an odd count, the last key has no value and is
 * dropped.
 */
package com.dianping.dataservice.mapi;

import com.dianping.util.LazyInputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A form body given as alternating keys and values, sent url-encoded (k1=v1&k2=v2).
 */
public class MApiParams extends LazyInputStream {

    public final String[] pairs;

    public MApiParams(String... pairs) {
        this.pairs = pairs;
    }

    @Override
    public InputStream createStream() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // For ("q","a b","n","1") this loop yields "q=a+b&n=1". For ("a","1","b") it yields only
        // "a=1".
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return new ByteArrayInputStream(sb.toString().getBytes("UTF-8"));
    }
}
