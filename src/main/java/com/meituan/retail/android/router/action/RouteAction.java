package com.meituan.retail.android.router.action;

import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouteResult;

/** A route target that is code, in the form that takes a RouteRequest. */
public interface RouteAction {
    RouteResult action(RouteRequest request);
}
