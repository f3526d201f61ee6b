package com.meituan.retail.android.router.action;

import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.RouterResult;

/** A route target that is code rather than an activity. */
public interface RouterAction {
    RouterResult action(RouterRequest request);
}
