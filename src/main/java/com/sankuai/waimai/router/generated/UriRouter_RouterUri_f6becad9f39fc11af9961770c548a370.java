/*
 * Fills the RouteTable handed to the IUriAnnotationInit init hook with seventeen entries that all
 * share the same empty first argument and the same host, each with its own path. The class keeps
 * no state, so every call to init builds new handler objects.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.newhome.newmain.router.action.g;
import com.meituan.retail.elephant.initimpl.router.action.h;
import com.meituan.retail.elephant.initimpl.router.action.share.ShareAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;

/**
 * Registers the URI handlers of this module with the router.
 */
public class UriRouter_RouterUri_f6becad9f39fc11af9961770c548a370 implements IUriAnnotationInit {
    @Override
    public void init(RouteTable registry) {
        // Here the target is a fully qualified activity class name given as a string rather than
        // an object, so a different overload of the registration call is used.
        registry.a("", "www.market.example", "/mrn", "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity", true);
        registry.a("", "www.market.example", "/mrn/get_intent", new com.meituan.retail.c.android.mrn.router.action.a(), false);
        registry.a("", "www.market.example", "/customer_server", new com.meituan.retail.c.android.newhome.newmain.router.action.b(), true);
        // The two paths on this line and the next each get their own separate instance of the same
        // class.
        registry.a("", "www.market.example", "/main/home", new com.meituan.retail.c.android.newhome.newmain.router.action.f(), true);
        registry.a("", "www.market.example", "/homepage", new com.meituan.retail.c.android.newhome.newmain.router.action.f(), true);
        registry.a("", "www.market.example", "/main", new g(), true);
        registry.a("", "www.market.example", "/home/category", new com.meituan.retail.c.android.newhome.newmain.router.action.e(), true);
        registry.a("", "www.market.example", "/feedback", new com.meituan.retail.c.android.newhome.newmain.router.action.c(), true);
        // This is the only call with six arguments: an extra object follows the boolean flag,
        // after a class-name string target.
        registry.a("", "www.market.example", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new com.meituan.retail.c.android.trade.function.router.a());
        registry.a("", "www.market.example", "/app_update_modal", new h(), true);
        registry.a("", "www.market.example", "/share", new ShareAction(), false);
        registry.a("", "www.market.example", "/barcodecashier/launch", new com.meituan.retail.elephant.initimpl.router.action.a(), true);
        registry.a("", "www.market.example", "/web", new com.meituan.retail.elephant.initimpl.router.action.g(), true);
        registry.a("", "www.market.example", "/face_pay", new com.meituan.retail.elephant.initimpl.router.action.b(), true);
        registry.a("", "www.market.example", "/wallet", new com.meituan.retail.elephant.initimpl.router.action.i(), true);
        registry.a("", "www.market.example", "/market_comment_action", new com.meituan.retail.elephant.initimpl.router.action.MiniProgramAction(), true);
        registry.a("", "www.market.example", "/web/internal/uri", new com.meituan.retail.elephant.initimpl.router.action.c(), true);
    }
}
