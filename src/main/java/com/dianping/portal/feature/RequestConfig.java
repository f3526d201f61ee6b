/*
 * Pairs a URL-resolving method with a StringCallback that receives strings.
 */
package com.dianping.portal.feature;

public interface RequestConfig {
    String resolveUrl(String url);
    StringCallback getStringCallback();
}
