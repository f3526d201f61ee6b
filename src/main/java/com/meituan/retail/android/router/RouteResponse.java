package com.meituan.retail.android.router;

/** The RouteAction result under the name some actions answer with. */
public class RouteResponse extends RouteResult {
}
