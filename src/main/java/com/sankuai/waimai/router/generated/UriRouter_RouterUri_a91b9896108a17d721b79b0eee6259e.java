/*
 * Fills the RouteTable passed to init with one entry per path, each under the same host and an
 * empty leading string, paired with a handler object or an Activity class name and a boolean flag.
 * init only writes into that table, and the class keeps no state of its own.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.newhome.newmain.router.action.d;
import com.meituan.retail.elephant.initimpl.router.action.b;
import com.meituan.retail.elephant.initimpl.router.action.c;
import com.meituan.retail.elephant.initimpl.router.action.MiniProgramAction;
import com.meituan.retail.elephant.initimpl.router.action.f;
import com.meituan.retail.elephant.initimpl.router.action.g;
import com.meituan.retail.elephant.initimpl.router.action.h;
import com.meituan.retail.elephant.initimpl.router.action.share.ShareAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;

public class UriRouter_RouterUri_a91b9896108a17d721b79b0eee6259e implements IUriAnnotationInit {
    @Override // com.sankuai.waimai.router.common.IUriAnnotationInit
    public void init(RouteTable handler) {
        // Entries differ only by path, target, flag and an optional extra argument. Only /share,
        // /mrn/get_intent and /order/preview/pay pass false; the other fifteen pass true.
        handler.a("", "www.maicai.com", "/mmp", new MiniProgramAction(), true);
        handler.a("", "www.maicai.com", "/web/internal/uri", new c(), true);
        handler.a("", "www.maicai.com", "/app_update_modal", new g(), true);
        handler.a("", "www.maicai.com", "/barcodecashier/launch", new com.meituan.retail.elephant.initimpl.router.action.a(), true);
        handler.a("", "www.maicai.com", "/web", new f(), true);
        handler.a("", "www.maicai.com", "/wallet", new h(), true);
        handler.a("", "www.maicai.com", "/share", new ShareAction(), false);
        handler.a("", "www.maicai.com", "/face_pay", new b(), true);
        handler.a("", "www.maicai.com", "/main", new com.meituan.retail.c.android.newhome.newmain.router.action.h(), true);
        // /main/home and /homepage each get their own new instance of the same action class, so
        // the two paths lead to the same kind of handler.
        handler.a("", "www.maicai.com", "/main/home", new com.meituan.retail.c.android.newhome.newmain.router.action.g(), true);
        handler.a("", "www.maicai.com", "/homepage", new com.meituan.retail.c.android.newhome.newmain.router.action.g(), true);
        handler.a("", "www.maicai.com", "/feedback", new com.meituan.retail.c.android.newhome.newmain.router.action.c(), true);
        handler.a("", "www.maicai.com", "/customer_server", new com.meituan.retail.c.android.newhome.newmain.router.action.b(), true);
        handler.a("", "www.maicai.com", "/detail", new d(), true);
        handler.a("", "www.maicai.com", "/home/category", new com.meituan.retail.c.android.newhome.newmain.router.action.f(), true);
        // Here the target is a fully qualified Activity class name given as a string rather than a
        // handler instance.
        handler.a("", "www.maicai.com", "/mrn", "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity", true);
        handler.a("", "www.maicai.com", "/mrn/get_intent", new com.meituan.retail.c.android.mrn.router.action.a(), false);
        // This is the only entry with a sixth argument, an object from the trade router package
        // placed after the flag.
        handler.a("", "www.maicai.com", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new com.meituan.retail.c.android.trade.function.router.a());
    }
}
