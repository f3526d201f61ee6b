package com.sankuai.titans.proxy.util;

import java.util.Map;

/**
 * What a proxied sub-resource request carries: the headers to send on, its content type and its
 * body text.
 */
public final class WebResourceRequestAnalysisHeaderData {

    public Map<String, String> requestHeaders;

    public String contentType;

    public String body;
}
