/*
 * Event payload sent when headers are received: a map from header name to value, and a cookie
 * list.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;
import java.util.Map;

@MsiSupport
public class HeadersReceivedEvent {

    public Map<String, String> header;

    public List<String> cookies;
}
