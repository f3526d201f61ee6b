/*
 * Registers fixed paths under a single host with a UriAnnotationHandler, binding each path to
 * either an action object or an activity class named by string. All work is one pass of register
 * calls inside init, and the class keeps no state of its own.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.newhome.newmain.router.action.CategoryAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.CustomerServiceAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.FeedbackAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.HomeAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.MainAction;
import com.meituan.retail.c.android.trade.function.router.OrderPayAction;
import com.meituan.retail.elephant.initimpl.router.action.AppUpdateAction;
import com.meituan.retail.elephant.initimpl.router.action.FacePayAction;
import com.meituan.retail.elephant.initimpl.router.action.InternalWebAction;
import com.meituan.retail.elephant.initimpl.router.action.MarketCommentAction;
import com.meituan.retail.elephant.initimpl.router.action.WalletAction;
import com.meituan.retail.elephant.initimpl.router.action.WebAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

/**
 * URI annotation init.
 *
 */
public class UriRouter_RouterUri_a7f3882139117e518fcbff2ef6d0307d implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler router) {


        // Unlike the other routes, this one names an activity class as a string and also passes an
        // OrderPayAction. It is the only route whose boolean flag is false.
        router.register("", "www.shop.example", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new OrderPayAction());

        // From here on, most routes pass an action object directly, with the flag set to true.
        router.register("", "www.shop.example", "/home/category", new CategoryAction(), true);

        // HomeAction serves both /main/home and /homepage, each with its own new instance.
        router.register("", "www.shop.example", "/main/home", new HomeAction(), true);

        router.register("", "www.shop.example", "/homepage", new HomeAction(), true);

        router.register("", "www.shop.example", "/feedback", new FeedbackAction(), true);

        router.register("", "www.shop.example", "/main", new MainAction(), true);

        router.register("", "www.shop.example", "/customer_server", new CustomerServiceAction(), true);

        router.register("", "www.shop.example", "/face_pay", new FacePayAction(), true);

        // /web and /web/internal/uri are separate paths with different actions.
        router.register("", "www.shop.example", "/web", new WebAction(), true);

        router.register("", "www.shop.example", "/market_comment_action", new MarketCommentAction(), true);

        router.register("", "www.shop.example", "/app_update_modal", new AppUpdateAction(), true);

        router.register("", "www.shop.example", "/wallet", new WalletAction(), true);

        router.register("", "www.shop.example", "/web/internal/uri", new InternalWebAction(), true);

        // Like the pay route, this one targets an activity by class-name string, but it passes no
        // action object and its flag is true.
        router.register("", "www.shop.example", "/msc", "com.meituan.retail.c.android.msc.MallMSCActivity", true);
    }
}
