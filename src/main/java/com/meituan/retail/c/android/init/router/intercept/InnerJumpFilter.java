/*
 * Decides whether a route skips the main-page throttling inherited from MainPageThrottleHandler.
 * It reads the source and the inner-jump flag from the router's extras bundle.
 */
package com.meituan.retail.c.android.init.router.intercept;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meituan.retail.android.router.MainPageThrottleHandler;
import com.meituan.retail.common.android.utils.RouterBundleUtils;
import com.sankuai.waimai.router.core.RoutingRequest;

public final class InnerJumpFilter extends MainPageThrottleHandler {

    // 来源为 2 或为内部跳转时返回 true
    @Override
    public final boolean shouldSkipRoute(@NonNull RoutingRequest result) {
        Bundle bundle = RouterBundleUtils.getRouterExtras(result);
        // A missing key reads as 0, so only an explicit source of 2 counts.
        int from = bundle.getInt("com.sankuai.waimai.router.from");
        boolean innerJump = bundle.getBoolean("inner_jump", false);

        return from == 2 || innerJump;
    }
}
