package com.sankuai.waimai.router.core;

/**
 * Callback handed to an interceptor or handler: proceed() passes the request on to the next step,
 * onComplete(code) ends the routing with that result code (200 = success).
 */
public interface UriCallback {

    void proceed();

    void onComplete(int resultCode);
}
