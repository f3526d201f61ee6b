package com.sankuai.titans.protocol.services;

import java.util.Set;

/**
 * The app's cookies that the web container writes for its pages: which keys, for which domains,
 * and each key's value.
 */
public interface ICookieService {

    Set<String> getSupportKeys();

    Set<String> getSupportDomains(String url);

    String getCookieValue(String key);
}
