package com.meituan.retail.android.router;

/** The router result that RouteAction actions answer with. */
public class RouteResult extends RouterResult {
}
