/*
 * Fills the given UriAnnotationHandler with fifteen routes, all sharing an empty first argument
 * and the same host and differing by path. The first two paths map to a target class given by its
 * fully qualified name. /order/preview/pay passes both a class name and a TransferPayRouteAction.
 * All remaining paths pass an action instance. Every route passes true for its boolean flag except
 * /order/preview/pay, which passes false.
 */
package com.sankuai.waimai.router.generated;

import com.meituan.retail.c.android.newhome.newmain.router.action.CustomerServiceAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.FeedbackAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.HomeCategoryAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.HomeAction;
import com.meituan.retail.c.android.newhome.newmain.router.action.MainAction;
import com.meituan.retail.c.android.trade.function.router.TransferPayRouteAction;
import com.meituan.retail.elephant.initimpl.router.action.AppUpdateModalAction;
import com.meituan.retail.elephant.initimpl.router.action.FacePayAction;
import com.meituan.retail.elephant.initimpl.router.action.InternalUriAction;
import com.meituan.retail.elephant.initimpl.router.action.MarketCommentAction;
import com.meituan.retail.elephant.initimpl.router.action.WalletAction;
import com.meituan.retail.elephant.initimpl.router.action.WebAction;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriRouter_RouterUri_fe822688e857254cc3591c75f0373d76
    implements IUriAnnotationInit {

  /**
   * @param registry target registry
   */
  @Override
  public void init(UriAnnotationHandler registry) {
    // These two targets are named by string rather than by class literal, so their classes are not
    // referenced at compile time here.
    registry.register("", "www.maicai.com", "/mrn_modal", "com.meituan.retail.c.android.mrn.mrn.MallMrnModal", true);
    registry.register("", "www.maicai.com", "/mrn", "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity", true);
    // Only this route supplies both a target class name and an action object, and only this route
    // passes false.
    registry.register("", "www.maicai.com", "/order/preview/pay", "com.meituan.retail.c.android.trade.order.TransferPayActivity", false, new TransferPayRouteAction());
    // /main/home and /homepage each get their own new HomeAction instance rather than a shared
    // one.
    registry.register("", "www.maicai.com", "/main/home", new HomeAction(), true);
    registry.register("", "www.maicai.com", "/homepage", new HomeAction(), true);
    registry.register("", "www.maicai.com", "/feedback", new FeedbackAction(), true);
    registry.register("", "www.maicai.com", "/customer_server", new CustomerServiceAction(), true);
    registry.register("", "www.maicai.com", "/home/category", new HomeCategoryAction(), true);
    // /main, /main/home and /web, /web/internal/uri are registered as separate, distinct path
    // strings, each with its own handler.
    registry.register("", "www.maicai.com", "/main", new MainAction(), true);
    registry.register("", "www.maicai.com", "/market_comment_action", new MarketCommentAction(), true);
    registry.register("", "www.maicai.com", "/face_pay", new FacePayAction(), true);
    registry.register("", "www.maicai.com", "/web", new WebAction(), true);
    registry.register("", "www.maicai.com", "/wallet", new WalletAction(), true);
    registry.register("", "www.maicai.com", "/web/internal/uri", new InternalUriAction(), true);
    // Each call builds a fresh action object, so init creates new instances every time it runs.
    registry.register("", "www.maicai.com", "/app_update_modal", new AppUpdateModalAction(), true);
  }
}
