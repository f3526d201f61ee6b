/*
 * Adds nothing; all routing behaviour comes from MainActivityRouteHandler.
 */
package com.meituan.retail.c.android.init.router.intercept;

import com.meituan.retail.android.router.MainActivityRouteHandler;

public final class RouterInterceptorBase extends MainActivityRouteHandler {

}
