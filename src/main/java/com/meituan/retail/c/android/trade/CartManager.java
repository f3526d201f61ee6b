/*
 * Every public path funnels into one request routine. get hands out one shared manager per flow
 * and store pair. refresh, increase, decrease and delete each name an operation type and pass at
 * most one item to op. op posts the request and switches the answer to the main thread. The answer
 * is then shown to whichever pages the registry holds for the manager's flow at that moment.
 */
package com.meituan.retail.c.android.trade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.model.blg.BlgCartReqParam;
import com.meituan.retail.c.android.model.cart.CartItemParam;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.spi.trade.CartListenerRegistry;
import com.meituan.retail.c.android.spi.trade.listener.OrderStatusContract;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CartApi;
import com.meituan.retail.c.android.utils.ApiUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The self-checkout cart of one flow and store: each operation (get, increase, decrease, delete)
 * goes to the server, and the cart it answers goes to the pages registered for the flow; a failed
 * operation shows its message and hands the pages back their content.
 */
public final class CartManager {
    /**
     * Shared by every caller of get and read and written only inside that synchronized method.
     * Entries are added here and never removed, so a manager lives for the process once asked for.
     */
    private static final Map<String, CartManager> MANAGERS = new HashMap<>();
    private final int flowId;
    private final long poiId;

    private CartManager(int flowId, long poiId) {
        this.flowId = flowId;
        this.poiId = poiId;
    }

    /**
     * Synchronized on the class, so two threads asking for the same flow and store at once still
     * get the same instance.
     */
    public static synchronized CartManager get(int flowId, long poiId) {
        // The colon keeps pairs apart: flow 1 with store 23 gives "1:23", while flow 12 with store
        // 3 gives "12:3". A badge made without a store passes -1, giving for example "3:-1".
        String key = flowId + ":" + poiId;
        CartManager manager = MANAGERS.get(key);
        if (manager == null) {
            manager = new CartManager(flowId, poiId);
            MANAGERS.put(key, manager);
        }
        return manager;
    }

    /**
     * Sends GET with no item, which op turns into an empty product list; the pages get back the
     * cart as the server holds it.
     */
    public void refresh() {
        op("GET", null);
    }

    public void increase(CartItemParam item) {
        op("INCREASE", item);
    }

    public void decrease(CartItemParam item) {
        op("DECREASE", item);
    }

    public void delete(CartItemParam item) {
        op("DELETE", item);
    }

    /**
     * type goes out as the request's operation type, while the source is fixed to "CART" for all
     * four operations.
     */
    private void op(String type, @Nullable CartItemParam item) {
        BlgCartReqParam param = new BlgCartReqParam();
        param.poiId = poiId;
        param.cartOpType = type;
        param.cartOpSource = "CART";
        // Only GET passes a null item. Each other call sends a one-element list built from
        // item.toReqSku().
        param.cartOpProducts = item == null ? Collections.emptyList() : Collections.singletonList(item.toReqSku());
        // observeOn moves both callbacks onto the main thread, so the toast and the page calls
        // below can touch views.
        ApiClient.getInstance().create(CartApi.class)
                .blgCartOp(ApiUtils.buildHeaders(AppContext.getContext()), param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<BlgCartData, ApiError>() {
                    // data may be null. The toast is then skipped, but every page is still handed
                    // the null through showCart.
                    @Override
                    public void onSuccess(@Nullable BlgCartData data) {
                        if (data != null && !TextUtils.isEmpty(data.toastMsg)) {
                            ToastUtils2.show(data.toastMsg);
                        }
                        // Pages are looked up by flowId alone, when the answer arrives. A page
                        // registered after the request was sent still hears it. Managers of other
                        // stores under the same flow reach the same pages.
                        for (OrderStatusContract page : CartListenerRegistry.getInstance().get(flowId)) {
                            page.showCart(data);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // Without a message nothing is shown, but the pages below are still told.
                        if (!TextUtils.isEmpty(response.getErrorMessage())) {
                            ToastUtils2.show(response.getErrorMessage());
                        }
                        for (OrderStatusContract page : CartListenerRegistry.getInstance().get(flowId)) {
                            // On failure pages get showContent instead of cart data, so they leave
                            // whatever they were showing for the request.
                            page.showContent();
                        }
                    }
                });
    }
}
