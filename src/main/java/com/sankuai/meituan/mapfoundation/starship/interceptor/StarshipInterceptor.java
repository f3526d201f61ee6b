package com.sankuai.meituan.mapfoundation.starship.interceptor;

import com.dianping.nvnetwork.RxInterceptor;

/**
 * The interceptor a starship channel puts on the response stream of each call (CatReportInterceptor
 * reports each response to the monitor).
 */
public interface StarshipInterceptor extends RxInterceptor {
}
