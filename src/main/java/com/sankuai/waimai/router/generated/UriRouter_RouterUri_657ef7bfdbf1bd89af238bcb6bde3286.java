/*
 * Passes the given route table one entry per path, every one with an empty first argument and the
 * same host string, and most of them with a newly built action object. The four-argument calls add
 * a boolean after the action. The two longer calls also give an activity class name as a string.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.newhome.newmain.router.action.CustomerServerAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.DetailAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.FeedbackAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.HomeCategoryAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.MainAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.MainHomeAction;
import com.meituan.retail.c.android.mrn.router.action.MrnGetIntentAction;
import com.meituan.retail.c.android.trade.function.router.TransferPayAction;
import com.meituan.retail.elephant.initimpl.router.action.BarcodeCashierAction;
import com.meituan.retail.elephant.initimpl.router.action.FacePayAction;
import com.meituan.retail.elephant.initimpl.router.action.MarketCommentAction;
import com.meituan.retail.elephant.initimpl.router.action.WebAction;
import com.meituan.retail.elephant.initimpl.router.action.WebInternalUriAction;
import com.meituan.retail.elephant.initimpl.router.action.AppUpdateModalAction;
import com.meituan.retail.elephant.initimpl.router.action.WalletAction;
import com.meituan.retail.elephant.initimpl.router.action.share.ShareAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;

public class UriRouter_RouterUri_657ef7bfdbf1bd89af238bcb6bde3286 implements IUriAnnotationInit {
    /**
     * Every action object here is constructed each time init runs, whether or not its path is ever
     * used.
     */
    @Override
    public void init(RouteTable uriManager) {
        uriManager.a("", "www.maicai.com", "/market_comment_action", new MarketCommentAction(), true);
        uriManager.a("", "www.maicai.com", "/wallet", new WalletAction(), true);
        // The boolean here is false, as it also is for the payment transfer and intent paths;
        // every other call passes true.
        uriManager.a("", "www.maicai.com", "/share", new ShareAction(), false);
        uriManager.a("", "www.maicai.com", "/app_update_modal", new AppUpdateModalAction(), true);
        uriManager.a("", "www.maicai.com", "/barcodecashier/launch", new BarcodeCashierAction(), true);
        uriManager.a("", "www.maicai.com", "/web", new WebAction(), true);
        uriManager.a("", "www.maicai.com", "/face_pay", new FacePayAction(), true);
        uriManager.a("", "www.maicai.com", "/web/internal/uri", new WebInternalUriAction(), true);
        uriManager.a("", "www.maicai.com", "/detail", new DetailAction(), true);
        uriManager.a("", "www.maicai.com", "/home/category", new HomeCategoryAction(), true);
        uriManager.a("", "www.maicai.com", "/feedback", new FeedbackAction(), true);
        uriManager.a("", "www.maicai.com", "/main", new MainAction(), true);
        uriManager.a("", "www.maicai.com", "/customer_server", new CustomerServerAction(), true);
        // This path and the homepage path below each get their own MainHomeAction instance, so
        // they share a handler type but not an object.
        uriManager.a("", "www.maicai.com", "/main/home", new MainHomeAction(), true);
        uriManager.a("", "www.maicai.com", "/homepage", new MainHomeAction(), true);
        // This overload puts the activity class name as a string before the boolean, with the
        // action object last.
        uriManager.a("", "www.maicai.com", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new TransferPayAction());
        uriManager.a("", "www.maicai.com", "/mrn/get_intent", new MrnGetIntentAction(), false);
        // This is the only entry given a class name with no action object.
        uriManager.a("", "www.maicai.com", "/mrn", "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity", true);
    }
}
