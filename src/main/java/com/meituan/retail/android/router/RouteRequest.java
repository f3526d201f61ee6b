package com.meituan.retail.android.router;

/** The router request under the name the RouteAction actions use. */
public class RouteRequest extends RouterRequest {
}
