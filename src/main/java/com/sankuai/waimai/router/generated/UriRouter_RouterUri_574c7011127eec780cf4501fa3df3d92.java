/*
 * Fills a URI routing table: init receives a UriAnnotationHandler and registers each path under
 * one shared scheme and host, pairing it with an action object or an activity class name plus a
 * boolean flag. Every entry is a separate register call on the same registry, with no state shared
 * between calls.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.mrn.router.action.MrnGetIntentAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.CategoryAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.CustomerServiceAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.FeedbackAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.HomeAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.MainAction;
import com.meituan.retail.c.android.trade.function.router.TransferPayAction;
import com.meituan.retail.elephant.initimpl.router.action.AppUpdateModalAction;
import com.meituan.retail.elephant.initimpl.router.action.BarcodeCashierAction;
import com.meituan.retail.elephant.initimpl.router.action.FacePayAction;
import com.meituan.retail.elephant.initimpl.router.action.MarketCommentAction;
import com.meituan.retail.elephant.initimpl.router.action.WalletAction;
import com.meituan.retail.elephant.initimpl.router.action.WebAction;
import com.meituan.retail.elephant.initimpl.router.action.WebInternalUriAction;
import com.meituan.retail.elephant.initimpl.router.action.share.ShareAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriRouter_RouterUri_574c7011127eec780cf4501fa3df3d92 implements IUriAnnotationInit {

    /**
     * Each call builds a fresh action, so /main/home and /homepage map to two separate HomeAction
     * instances rather than one shared object.
     */
    @Override
    public void init(UriAnnotationHandler registry) {
        registry.register("", "www.maicai.com", "/main/home", new HomeAction(),true);
        registry.register("", "www.maicai.com", "/homepage", new HomeAction(),true);
        registry.register("", "www.maicai.com", "/feedback", new FeedbackAction(),true);
        registry.register("", "www.maicai.com", "/home/category", new CategoryAction(),true);
        registry.register("", "www.maicai.com", "/customer_server", new CustomerServiceAction(),true);
        registry.register("", "www.maicai.com", "/main", new MainAction(),true);
        // The target here is a fully qualified activity class name given as a string, so the class
        // is named without a compile-time reference to it.
        registry.register("", "www.maicai.com", "/mrn", "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity",true);
        // /mrn/get_intent is registered as its own path beside /mrn, and it passes false for the
        // flag where /mrn passes true.
        registry.register("", "www.maicai.com", "/mrn/get_intent", new MrnGetIntentAction(), false);
        // This overload takes both an activity class name and a TransferPayAction, the action
        // passed after the false flag.
        registry.register("", "www.maicai.com", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new TransferPayAction());
        registry.register("", "www.maicai.com", "/face_pay", new FacePayAction(),true);
        registry.register("", "www.maicai.com", "/wallet", new WalletAction(),true);
        // Like /mrn/get_intent and /order/preview/pay, this entry passes false; the rest pass
        // true.
        registry.register("", "www.maicai.com", "/share", new ShareAction(),false);
        registry.register("", "www.maicai.com", "/app_update_modal", new AppUpdateModalAction(),true);
        registry.register("", "www.maicai.com", "/web/internal/uri", new WebInternalUriAction(),true);
        registry.register("", "www.maicai.com", "/barcodecashier/launch", new BarcodeCashierAction(),true);
        registry.register("", "www.maicai.com", "/market_comment_action", new MarketCommentAction(),true);
        // /web and /web/internal/uri are distinct registrations, each bound to its own action
        // class.
        registry.register("", "www.maicai.com", "/web", new WebAction(),true);
    }
}
