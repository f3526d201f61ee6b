/*
 * Lets a web page add one unit of a SKU to the shopping cart and answers the page once the cart
 * reports the outcome. exec reads skuId from the call's arguments, registers this handler as a
 * CartObserver and asks the cart manager to increase that SKU in the item list. The first
 * onOperationSuccess or onOperationFailed call then answers the page and removes the observer, so
 * registration lasts from exec until the first reported outcome.
 */
package com.meituan.retail.c.android.webview;

import com.meituan.retail.c.android.spi.ServiceManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatus;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartRequest;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddGoodsToShoppingCartJsHandler extends com.dianping.titans.js.jshandler.JsHandlerBase implements CartObserver {

    /**
     * A method whose PatchProxy.isSupport check returns true is handed to
     * PatchProxy.accessDispatch and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String WHITE_METHOD_NAME = "zhangyu.addGoodsToShoppingCart";
    public static final String ACTION_ADD_GOODS_TO_SHOPPING_CART = "addGoodsToShoppingCart";
    public static final String SHOPPING_CART_GOODS_COUNT = "shoppingCartGoodsCount";
    public static final String TAG;

    static {
        // The tag is built in a local and assigned once, since a static final field needs exactly
        // one assignment on every path; on the dispatch path it stays null.
        String tag = null;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "c2d155d9699d8a798a722b489ed25d0f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "c2d155d9699d8a798a722b489ed25d0f", new Class[0], Void.TYPE);
        } else {
            tag = AddGoodsToShoppingCartJsHandler.class.getSimpleName();
        }
        TAG = tag;
    }

    public AddGoodsToShoppingCartJsHandler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2c0e572e5f22216aa8a82885f8a0dd53", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2c0e572e5f22216aa8a82885f8a0dd53", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void exec() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4834aeaacb8817ef76ea567aadc4345b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4834aeaacb8817ef76ea567aadc4345b", new Class[0], Void.TYPE);
            return;
        }
        // optString returns "" for a missing key. A missing or non-numeric skuId therefore makes
        // Long.parseLong throw NumberFormatException before the observer is registered and
        // before any request is made.
        String skuid = jsBean().d.optString("skuId");
        String data = jsBean().d.optString("data");
        ICartManager iCartManager = ServiceManager.getCartManager();
        // The request always asks for an INCREASE on the ITEMLIST list for the parsed SKU; it sets
        // no quantity.
        CartRequest cartRequest = new CartRequest.Builder()
                .setListType("ITEMLIST")
                .setOperation("INCREASE")
                .setSkuId(Long.parseLong(skuid))
                .build();
        // Registering before addGoods lets a result that is reported while addGoods is still
        // running reach this handler.
        if (ServiceManager.getCartManager() != null) {
            ServiceManager.getCartManager().addObserver(this);
        }
        if (iCartManager != null) {
            iCartManager.addGoods(cartRequest, null);
        }
        // The data argument is read only for this log line and has no effect on the request.
        Logger.debug(TAG, "exec , argsJson=" + jsBean().d.toString() + ", skuId=" + skuid + ", data=" + data, new Object[0]);
    }

    @Override
    public void onOperationSuccess(CartEventStatus eventStatus, boolean isEmpty) {
        if (PatchProxy.isSupport(new Object[]{eventStatus, new Byte(isEmpty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "9bc48b41c963b27785dcf6b939af8ae7", 4611686018427387904L, new Class[]{CartEventStatus.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{eventStatus, new Byte(isEmpty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "9bc48b41c963b27785dcf6b939af8ae7", new Class[]{CartEventStatus.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The page is told of success, along with a success toast, only when isEmpty is true; when
        // isEmpty is false it gets the fixed message "error" instead.
        if (isEmpty) {
            ToastUtils.show(R.string.add_shopping_cart_success);
            jsCallback();
        } else {
            jsCallbackErrorMsg("error");
        }
        // Removing the observer after the first outcome stops later cart events from answering
        // this page a second time.
        if (ServiceManager.getCartManager() != null) {
            ServiceManager.getCartManager().removeObserver(this);
        }
    }

    @Override
    public void onOperationFailed(CartEventStatus eventStatus, String msg) {
        if (PatchProxy.isSupport(new Object[]{eventStatus, msg}, this, changeQuickRedirect, false, "8b94c3b3be6d215c79e6076ec71a751d", 4611686018427387904L, new Class[]{CartEventStatus.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{eventStatus, msg}, this, changeQuickRedirect, false, "8b94c3b3be6d215c79e6076ec71a751d", new Class[]{CartEventStatus.class, String.class}, Void.TYPE);
            return;
        }
        // The failure is logged and the page is answered with the failure message.
        Logger.debug(TAG, "onOperationFailed", new Object[0]);
        jsCallbackErrorMsg(msg);
        // Failure removes the observer too, so whichever outcome arrives first ends the
        // subscription.
        if (ServiceManager.getCartManager() != null) {
            ServiceManager.getCartManager().removeObserver(this);
        }
    }
}
