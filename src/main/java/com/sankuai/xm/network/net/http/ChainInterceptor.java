/*
 * One pipeline step, which receives the chain positioned after itself and returns a response.
 */
package com.sankuai.xm.network.net.http;

import com.sankuai.xm.network.net.Response2;

public interface ChainInterceptor {
    Response2 intercept(RealChain realChain) throws Exception;
}
