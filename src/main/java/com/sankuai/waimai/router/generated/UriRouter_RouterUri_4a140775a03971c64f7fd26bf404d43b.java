/*
 * Registers sixteen paths under one host in a RouteTable each time init runs. Each path is paired
 * either with a newly built action object or with an activity class name given as a string,
 * followed by a boolean flag. The class keeps no state, so every call to init creates fresh action
 * instances.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.newhome.newmain.router.action.b;
import com.meituan.retail.c.android.newhome.newmain.router.action.c;
import com.meituan.retail.c.android.newhome.newmain.router.action.e;
import com.meituan.retail.c.android.newhome.newmain.router.action.f;
import com.meituan.retail.c.android.newhome.newmain.router.action.g;
import com.meituan.retail.elephant.initimpl.router.action.h;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;

/**
 * Implements IUriAnnotationInit so a caller can pass in the table to fill; it has no fields.
 */
public class UriRouter_RouterUri_4a140775a03971c64f7fd26bf404d43b implements IUriAnnotationInit {
    // Registers the annotated URI paths with their handlers or target activities.
    @Override
    public void init(RouteTable handler) {
		handler.a("", "www.grocery.example", "/feedback", new c(), true);
		handler.a("", "www.grocery.example", "/home/category", new e(), true);
		handler.a("", "www.grocery.example", "/main", new g(), true);
		handler.a("", "www.grocery.example", "/customer_server", new b(), true);
		// This path and /homepage on the next line each get their own new f instance rather than a
		// shared one.
		handler.a("", "www.grocery.example", "/main/home", new f(), true);
		handler.a("", "www.grocery.example", "/homepage", new f(), true);
		// This is the only entry with a false flag, and the only one passing an extra trade-router
		// object after the activity class name.
		handler.a("", "www.grocery.example", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new com.meituan.retail.c.android.trade.function.router.a());
		// Activities are named by class-name strings, not class literals, so a misspelt name
		// compiles without error.
		handler.a("", "www.grocery.example", "/mrn", "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity", true);
		handler.a("", "www.grocery.example", "/mrn_modal", "com.meituan.retail.c.android.mrn.mrn.MallMrnModal", true);
		handler.a("", "www.grocery.example", "/wallet", new com.meituan.retail.elephant.initimpl.router.action.i(), true);
        handler.a("", "www.grocery.example", "/market_comment_action", new com.meituan.retail.elephant.initimpl.router.action.MiniProgramAction(), true);
        // This b is fully qualified because the simple name b is already imported from the newmain
        // package; c and g below are written the same way for the same reason.
        handler.a("", "www.grocery.example", "/face_pay", new com.meituan.retail.elephant.initimpl.router.action.b(), true);
        handler.a("", "www.grocery.example", "/app_update_modal", new h(), true);
        handler.a("", "www.grocery.example", "/web", new com.meituan.retail.elephant.initimpl.router.action.g(), true);
        handler.a("", "www.grocery.example", "/barcodecashier/launch", new com.meituan.retail.elephant.initimpl.router.action.a(), true);
        handler.a("", "www.grocery.example", "/web/internal/uri", new com.meituan.retail.elephant.initimpl.router.action.c(), true);
    }
}
