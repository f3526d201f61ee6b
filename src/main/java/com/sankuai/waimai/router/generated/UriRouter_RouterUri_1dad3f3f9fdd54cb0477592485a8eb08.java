/*
 * Passes a fixed list of paths to the RouteTable given to init, each under the same host with an
 * empty first argument. Each call pairs a path with either a newly created handler object or a
 * class name given as a string, followed by a boolean flag. The two trade entries also pass an
 * extra object. The instance holds no state, so init affects only the table it receives.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.newhome.newmain.router.action.c;
import com.meituan.retail.c.android.newhome.newmain.router.action.d;
import com.meituan.retail.c.android.newhome.newmain.router.action.f;
import com.meituan.retail.c.android.newhome.newmain.router.action.g;
import com.meituan.retail.c.android.newhome.newmain.router.action.h;
import com.meituan.retail.elephant.initimpl.router.action.MiniProgramAction;
import com.meituan.retail.elephant.initimpl.router.action.share.ShareAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;

/**
 * Registers the URI routes handled by this module.
 */
public class UriRouter_RouterUri_1dad3f3f9fdd54cb0477592485a8eb08 implements IUriAnnotationInit {

    static {
        // Runs once when the class loads, before any init call, and passes a fixed string to
        // PaladinEntry.record.
        PaladinEntry.record("0080d3254a43a00ea9ca6bff6286e432");
    }

    public UriRouter_RouterUri_1dad3f3f9fdd54cb0477592485a8eb08() {}

    /**
     * Makes nineteen calls on registry in a fixed order and builds new objects each time. Calling
     * it twice would pass every path again with fresh instances; how repeats are handled is up to
     * RouteTable.
     */
    @Override
    public void init(RouteTable registry) {
        registry.a("", "www.maicai.com", "/coupon_popup", new com.meituan.retail.c.android.trade.function.router.action.CouponPopupAction(), true, new com.meituan.retail.c.android.trade.function.router.a());
        // The target here is a fully qualified class name string rather than an instance, so this
        // line does not load that class.
        registry.a("", "www.maicai.com", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new com.meituan.retail.c.android.trade.function.router.a());
        // /main/home and /homepage each get their own g instance rather than sharing one.
        registry.a("", "www.maicai.com", "/main/home", new g(), true);
        registry.a("", "www.maicai.com", "/homepage", new g(), true);
        registry.a("", "www.maicai.com", "/main", new h(), true);
        registry.a("", "www.maicai.com", "/home/category", new f(), true);
        registry.a("", "www.maicai.com", "/detail", new d(), true);
        registry.a("", "www.maicai.com", "/customer_server", new com.meituan.retail.c.android.newhome.newmain.router.action.b(), true);
        registry.a("", "www.maicai.com", "/feedback", new c(), true);
        // The flag is false only here and on /order/preview/pay and /share; every other entry
        // passes true.
        registry.a("", "www.maicai.com", "/mrn/get_intent", new com.meituan.retail.c.android.mrn.router.action.a(), false);
        registry.a("", "www.maicai.com", "/mrn", "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity", true);
        registry.a("", "www.maicai.com", "/share", new ShareAction(), false);
        registry.a("", "www.maicai.com", "/face_pay", new com.meituan.retail.elephant.initimpl.router.action.b(), true);
        registry.a("", "www.maicai.com", "/mmp", new MiniProgramAction(), true);
        registry.a("", "www.maicai.com", "/web", new com.meituan.retail.elephant.initimpl.router.action.f(), true);
        registry.a("", "www.maicai.com", "/wallet", new com.meituan.retail.elephant.initimpl.router.action.h(), true);
        registry.a("", "www.maicai.com", "/barcodecashier/launch", new com.meituan.retail.elephant.initimpl.router.action.a(), true);
        registry.a("", "www.maicai.com", "/web/internal/uri", new com.meituan.retail.elephant.initimpl.router.action.c(), true);
        registry.a("", "www.maicai.com", "/app_update_modal", new com.meituan.retail.elephant.initimpl.router.action.g(), true);
    }
}
