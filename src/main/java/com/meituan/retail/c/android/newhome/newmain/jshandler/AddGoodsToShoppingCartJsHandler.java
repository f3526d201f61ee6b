/*
 * Handles a JavaScript call from a web page that adds a SKU to the shopping cart, and answers the
 * page once the cart reports the outcome. exec reads skuId from the call arguments, builds an
 * INCREASE request, registers this handler as an observer of the ShoppingCartManager instance and
 * only then submits the request. The manager later calls onOperationSuccess or onOperationFailed;
 * each replies to the page through the BaseJsHandler callbacks and then unregisters the handler.
 */
package com.meituan.retail.c.android.newhome.newmain.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartRequest;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AddGoodsToShoppingCartJsHandler extends BaseJsHandler implements ShoppingCartObserver {
    public static final String TAG = AddGoodsToShoppingCartJsHandler.class.getSimpleName();

    public static final String ACTION_ADD_GOODS_TO_SHOPPING_CART = "addGoodsToShoppingCart";
    public static final String JS_METHOD_SIGN = "lY5Y/BpqYCdrk3RYOPUfzD87Zq8sUAzOhgxyjz1FN6qAk3WhTGeUGTvdKEhnNCVuCX1xQFOEeOb+N49VYLRE5A==";
    public static final String WHITE_METHOD_NAME = "zhangyu.addGoodsToShoppingCart";

    public static final String SHOPPING_CART_GOODS_COUNT = "shoppingCartGoodsCount";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void exec() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, "459dd8d06c4fdcd164e8e26cb1c11485", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, "459dd8d06c4fdcd164e8e26cb1c11485");
            return;
        }
        // optString returns an empty string for a missing key, so a call without a numeric skuId
        // makes Long.parseLong below throw NumberFormatException before any observer is registered
        // or request sent.
        String skuId = jsBean().argsJson.optString("skuId");
        // data is read only for the log line at the end of exec.
        String data = jsBean().argsJson.optString("data");
        ShoppingCartRequest request = new ShoppingCartRequest.ShoppingCartRequestBuilder()
                .setType("ITEMLIST")
                .setOperation("INCREASE")
                .setSkuId(Long.parseLong(skuId))
                .build();
        // Registering before addGoods means the handler is already listening when the manager
        // reports the result; each callback removes it again, so one exec pairs with one reply.
        ShoppingCartManager.getInstance().addObserver(this);
        ShoppingCartManager.getInstance().addGoods(request, null);
        LogUtils.i(TAG, "exec , argsJson=" + jsBean().argsJson.toString() + ", skuId=" + skuId + ", data=" + data);
    }

    @Override
    public void onOperationSuccess(ShoppingCartOperation operation, boolean allSuccess) {
        if (PatchProxy.isSupport(new Object[]{operation, new Byte(allSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "bf403f40999ee582b04b48e5bb0309f5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{operation, new Byte(allSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "bf403f40999ee582b04b48e5bb0309f5");
            return;
        }
        // A partial failure also lands here, not in onOperationFailed, and is reported to the page
        // with the literal message error, without a toast.
        if (allSuccess) {
            ToastUtils.show(NewHomeResources.ToastResources.maicai_home_add_shopping_cart_success);
            jsCallback();
        } else {
            jsCallbackErrorMsg("error");
        }
        // Unregistering after either reply keeps this handler from answering again when the
        // manager reports later cart operations.
        ShoppingCartManager.getInstance().removeObserver(this);
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation operation, String errMsg) {
        if (PatchProxy.isSupport(new Object[]{operation, errMsg}, this, changeQuickRedirect, false, "c813a74030dd0692a1b2061565269d9e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{operation, errMsg}, this, changeQuickRedirect, false, "c813a74030dd0692a1b2061565269d9e");
            return;
        }
        // Failure logs, reports the error to the page and unregisters.
        LogUtils.i(TAG, "onOperationFailed");
        jsCallbackErrorMsg(errMsg);
        ShoppingCartManager.getInstance().removeObserver(this);
    }
}
