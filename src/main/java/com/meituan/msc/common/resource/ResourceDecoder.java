/*
 * Turns a resource's URL, headers and byte stream into a decoded object.
 */
package com.meituan.msc.common.resource;

import java.io.InputStream;
import java.util.Map;

public interface ResourceDecoder {

    Object decode(String url, Map<String, String> headers, InputStream byteStream);
}
