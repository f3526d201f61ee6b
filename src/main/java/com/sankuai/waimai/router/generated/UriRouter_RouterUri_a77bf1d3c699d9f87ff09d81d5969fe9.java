/*
 * Fills the RouteTable given to init by calling its f method once per URI path, in a fixed order.
 * Most paths are paired with a new action object and the flag true. "/order/preview/pay" and
 * "/msc" are paired with an activity class name given as a string instead. "/main/home" and
 * "/homepage" both point at HomeTabAction.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.newhome.newmain.router.action.CategoryTabAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.CustomerServiceAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.FeedbackAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.HomeTabAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.MainTabAction;
import com.meituan.retail.core.android.trade.function.router.LoginRouteHandler;
import com.meituan.retail.elephant.initimpl.router.action.ActivityTypeAction;
import com.meituan.retail.elephant.initimpl.router.action.FacePayAction;
import com.meituan.retail.elephant.initimpl.router.action.MarketCommentAction;
import com.meituan.retail.elephant.initimpl.router.action.PayWebViewAction;
import com.meituan.retail.elephant.initimpl.router.action.WebInternalAction;
import com.meituan.retail.elephant.initimpl.router.action.WebPageAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;

public class UriRouter_RouterUri_a77bf1d3c699d9f87ff09d81d5969fe9 implements IUriAnnotationInit {

    @Override
    public void init(RouteTable registry) {
        registry.f("/web", new WebPageAction(), true);
        registry.f("/web/internal/uri", new WebInternalAction(), true);
        registry.f("/face_pay", new FacePayAction(), true);
        registry.f("/wallet", new PayWebViewAction(), true);
        registry.f("/market_comment_action", new MarketCommentAction(), true);
        registry.f("/app_update_modal", new ActivityTypeAction(), true);
        // Unlike the action entries, this one passes an activity class name as a string, false as
        // the flag, and a LoginRouteHandler as a fourth argument.
        registry.f("/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new LoginRouteHandler());
        registry.f("/customer_server", new CustomerServiceAction(), true);
        registry.f("/home/category", new CategoryTabAction(), true);
        registry.f("/main/home", new HomeTabAction(), true);
        // A second, separate HomeTabAction instance is created for this path; the two paths do not
        // share one object.
        registry.f("/homepage", new HomeTabAction(), true);
        registry.f("/main", new MainTabAction(), true);
        registry.f("/feedback", new FeedbackAction(), true);
        // Also passes a class name as a string, but with the flag true and no handler.
        registry.f("/msc", "com.meituan.retail.android.mall.msc.MallMSCActivity", true);
    }
}
