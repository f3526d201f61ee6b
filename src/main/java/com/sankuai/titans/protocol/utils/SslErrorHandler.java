package com.sankuai.titans.protocol.utils;

/**
 * Decides a page's SSL error for the web container.
 */
public interface SslErrorHandler {
}
