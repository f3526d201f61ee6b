/*
 * Sends cart operations for a store, identified by poiId, to CartApi.blgCartOp and passes each
 * result on to registered BlgCartListener objects. The public op methods wrap their SKU in a list
 * and call opBlgCart with an operation type (ADD, GET, INCREASE, DECREASE or DELETE) and a source
 * string. opBlgCart fills a BlgCartReqParam, chooses a callback by whether a Context was supplied,
 * and observes the reply on the Android main thread. A success shows any toastMsg, caches the
 * BlgCartData in mBlgCartData and calls onOpSuccess on each listener. A failure toasts the error
 * message and calls onOpFailed.
 */
package com.meituan.retail.c.android.trade.ui.blg.cart;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.model.blg.BlgCartReqParam;
import com.meituan.retail.c.android.model.blg.BlgCartReqSku;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.spi.trade.blg.BlgCartListener;
import com.meituan.retail.c.android.spi.trade.blg.IBlgCartManager;
import com.meituan.retail.consumer.android.trade.ResourceIds;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CartApi;
import com.meituan.retail.c.android.trade.api.DialogRequestCallback;
import com.meituan.retail.c.android.utils.ApiUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * BLG 购物车管理类
 */
@Keep
public final class BlgCartManager implements IBlgCartManager {

    /**
     * Hook checked by PatchProxy at the top of every method here: when isSupport returns true, the
     * call is forwarded through accessDispatch with the same arguments and the method's own body
     * is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The constructor is public, so besides the shared getInstance object callers can build
     * separate managers, each with its own listeners and cached cart data.
     */
    public BlgCartManager() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "04636f6d05c775bb76726787092a5847", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "04636f6d05c775bb76726787092a5847", new Class[0], Void.TYPE);
            return;
        }
        // A copy-on-write list makes the notify loops iterate a snapshot, so a listener that
        // registers or unregisters inside onOpSuccess or onOpFailed causes no
        // ConcurrentModificationException and does not change who is called in that round.
        mListeners = new CopyOnWriteArrayList();
    }

    /**
     * Calling SingletonHolder.get initializes the holder class, and so creates the manager, on
     * first use; JVM class initialization runs that once even when several threads arrive here
     * together.
     */
    public static BlgCartManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "cb622bbcc2d568d41b095e43fa3ddb1f", 4611686018427387904L, new Class[0], BlgCartManager.class)) {
            return (BlgCartManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "cb622bbcc2d568d41b095e43fa3ddb1f", new Class[0], BlgCartManager.class);
        }
        return SingletonHolder.get();
    }

    private static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set by the static initializer below; get only reads it.
         */
        private static BlgCartManager instance;

        static {
            // Runs when the holder class is first initialized, which happens on the first
            // getInstance call.
            if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "ec49c785c9c100f6bebe112667cf87be", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "ec49c785c9c100f6bebe112667cf87be", new Class[0], Void.TYPE);
            } else {
                instance = new BlgCartManager();
            }
        }

        public SingletonHolder() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9e10df094b8921a5a8f9323c759514c1", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9e10df094b8921a5a8f9323c759514c1", new Class[0], Void.TYPE);
            }
        }

        public static BlgCartManager get() {
            return instance;
        }
    }

    private List<BlgCartListener> mListeners;//所有的监听
    /**
     * Latest cart from a successful operation: null until the first success, replaced by every
     * later success (even one whose body is null), and left as is by failures.
     */
    private BlgCartData mBlgCartData;


    /**
     * Only reader of the cached cart.
     */
    private BlgCartData getBlgCartData() {
        return mBlgCartData;
    }

    /**
     * Appends with no duplicate check, so a listener registered twice gets every callback twice
     * until it is removed twice.
     */
    @Override
    public void registerListener(BlgCartListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, "7741fa6f75dfbfa80b854a71caac45ec", 4611686018427387904L, new Class[]{BlgCartListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "7741fa6f75dfbfa80b854a71caac45ec", new Class[]{BlgCartListener.class}, Void.TYPE);
        } else {
            this.mListeners.add(listener);
        }
    }

    /**
     * Removes one occurrence matched by equals; a listener that was never registered is ignored.
     */
    @Override
    public void unRegisterListener(BlgCartListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, "e0074be196583160ac3c883d109776d5", 4611686018427387904L, new Class[]{BlgCartListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, "e0074be196583160ac3c883d109776d5", new Class[]{BlgCartListener.class}, Void.TYPE);
        } else {
            this.mListeners.remove(listener);
        }
    }

    /**
     * Adds one SKU from an item-detail page: it goes into a new single-element list sent with type
     * ADD and source ITEMDETAIL, and with no Context, so the plain callback is used and the
     * outcome reaches callers only through listeners.
     */
    @Override
    public void addOp(long poiId, BlgCartReqSku blgCartReqSku) {
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), blgCartReqSku}, this, changeQuickRedirect, false, "1bc3b6c56c1a9fc0ae35b30303c967f6", 4611686018427387904L, new Class[]{Long.TYPE, BlgCartReqSku.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), blgCartReqSku}, this, changeQuickRedirect, false, "1bc3b6c56c1a9fc0ae35b30303c967f6", new Class[]{Long.TYPE, BlgCartReqSku.class}, Void.TYPE);
        } else {
            List<BlgCartReqSku> skuList = new ArrayList<>();
            skuList.add(blgCartReqSku);
            opBlgCart(poiId, "ADD", "ITEMDETAIL", skuList, null);
        }
    }

    /**
     * Shared request path for every op method: cartOpType names the action, cartOpSource the
     * caller's screen or event, skus the affected products, and activity selects the callback. It
     * returns nothing; the outcome arrives only through opBlgCartOnResponse or opBlgCartOnFailed.
     */
    private void opBlgCart(long poiId, String cartOpType, String cartOpSource, List<BlgCartReqSku> skus, final Context activity) {
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), cartOpType, cartOpSource, skus, activity}, this, changeQuickRedirect, false, "f8304b3b318bd1fe29e243dd6ae28cbd", 4611686018427387904L, new Class[]{Long.TYPE, String.class, String.class, List.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), cartOpType, cartOpSource, skus, activity}, this, changeQuickRedirect, false, "f8304b3b318bd1fe29e243dd6ae28cbd", new Class[]{Long.TYPE, String.class, String.class, List.class, Context.class}, Void.TYPE);
            return;
        }
        // The SKU list is logged with Arrays.toString, or as the word null when
        // CollectionUtils.isEmpty reports it empty.
        LogUtils.i("blg_cart", "opBlgCart poiId:" + poiId + ", cartOpType:" + cartOpType + ", cartOpSource:" + cartOpSource + ", skus:" + (CollectionUtils.isEmpty(skus) ? "null" : Arrays.toString(skus.toArray())) + ", activity:" + activity, new Object[0]);
        BlgCartReqParam param = new BlgCartReqParam();
        param.poiId = poiId;
        param.cartOpType = cartOpType;
        param.cartOpSource = cartOpSource;
        // Null when getOp calls this; otherwise the caller's list object is stored as passed.
        param.cartOpProducts = skus;
        // Both callbacks forward to the same two handlers. Example: increaseOp with an Activity
        // gets a DialogRequestCallback built with that Context and
        // ResourceIds.LoadingType.TranslucentDialog, while addOp passes null and gets the bare
        // ApiCallback.
        ApiCallback<BlgCartData, ApiError> apiCallback = activity != null ? new DialogRequestCallback<BlgCartData, ApiError>(activity, ResourceIds.LoadingType.TranslucentDialog) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(@Nullable BlgCartData blgCartData) {
                if (PatchProxy.isSupport(new Object[]{blgCartData}, this, changeQuickRedirect, false, "958902bd0539abbfbb21471fab8fffde", 4611686018427387904L, new Class[]{BlgCartData.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{blgCartData}, this, changeQuickRedirect, false, "958902bd0539abbfbb21471fab8fffde", new Class[]{BlgCartData.class}, Void.TYPE);
                    return;
                }
                opBlgCartOnResponse(blgCartData);
            }

            @Override
            public void onFailed(@NonNull ApiResponse<ApiError> apiResponse) {
                if (PatchProxy.isSupport(new Object[]{apiResponse}, this, changeQuickRedirect, false, "31c77b93ab3fec14ccb826cb9e2fee3c", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{apiResponse}, this, changeQuickRedirect, false, "31c77b93ab3fec14ccb826cb9e2fee3c", new Class[]{ApiResponse.class}, Void.TYPE);
                    return;
                }
                opBlgCartOnFailed(apiResponse);
            }
        } : new ApiCallback<BlgCartData, ApiError>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(@Nullable BlgCartData blgCartData) {
                if (PatchProxy.isSupport(new Object[]{blgCartData}, this, changeQuickRedirect, false, "e2be36282341224d16e3bad8845745c0", 4611686018427387904L, new Class[]{BlgCartData.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{blgCartData}, this, changeQuickRedirect, false, "e2be36282341224d16e3bad8845745c0", new Class[]{BlgCartData.class}, Void.TYPE);
                    return;
                }
                opBlgCartOnResponse(blgCartData);
            }

            @Override
            public void onFailed(@NonNull ApiResponse<ApiError> apiResponse) {
                if (PatchProxy.isSupport(new Object[]{apiResponse}, this, changeQuickRedirect, false, "07ea7e985b20a4789520298f0cc54031", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{apiResponse}, this, changeQuickRedirect, false, "07ea7e985b20a4789520298f0cc54031", new Class[]{ApiResponse.class}, Void.TYPE);
                    return;
                }
                opBlgCartOnFailed(apiResponse);
            }
        };
        // Headers are built from AppContext's context, not the passed Context;
        // observeOn(AndroidSchedulers.mainThread()) makes the callbacks, and so the toasts and
        // listener calls, run on the main thread; subscribe attaches the chosen callback.
        ApiClient.getInstance().create(CartApi.class)
                .blgCartOp(ApiUtils.buildHeaders(AppContext.getContext()), param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiCallback);
    }

    /**
     * Success path: shows toastMsg only when the body is non-null and the message non-empty, then
     * notifies listeners in every case, passing a null body on unchanged.
     */
    private void opBlgCartOnResponse(BlgCartData blgCartData) {
        if (PatchProxy.isSupport(new Object[]{blgCartData}, this, changeQuickRedirect, false, "448293d88e79b96f4bbd45ff34f5d39c", 4611686018427387904L, new Class[]{BlgCartData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{blgCartData}, this, changeQuickRedirect, false, "448293d88e79b96f4bbd45ff34f5d39c", new Class[]{BlgCartData.class}, Void.TYPE);
            return;
        }
        if (blgCartData != null && !TextUtils.isEmpty(blgCartData.toastMsg)) {
            ToastUtils2.show(blgCartData.toastMsg);
        }
        notifyOpSuccess(blgCartData);
    }

    /**
     * Failure path: toasts getMessage() when a response object is present, then calls
     * notifyOpFailed either way.
     */
    private void opBlgCartOnFailed(ApiResponse<ApiError> errorApiResponse) {
        if (PatchProxy.isSupport(new Object[]{errorApiResponse}, this, changeQuickRedirect, false, "7b88b336049ae408d3b8a45d62acfb71", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{errorApiResponse}, this, changeQuickRedirect, false, "7b88b336049ae408d3b8a45d62acfb71", new Class[]{ApiResponse.class}, Void.TYPE);
            return;
        }
        if (errorApiResponse != null) {
            ToastUtils2.show(errorApiResponse.getMessage());
        }
        notifyOpFailed();
    }

    /**
     * Public, so code outside the request flow can also push cart data; it replaces the cache
     * first, then calls onOpSuccess on each listener in registration order.
     */
    public void notifyOpSuccess(BlgCartData blgCartData) {
        if (PatchProxy.isSupport(new Object[]{blgCartData}, this, changeQuickRedirect, false, "79431ee66cc04ae23159314c45efc44c", 4611686018427387904L, new Class[]{BlgCartData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{blgCartData}, this, changeQuickRedirect, false, "79431ee66cc04ae23159314c45efc44c", new Class[]{BlgCartData.class}, Void.TYPE);
            return;
        }
        LogUtils.i("blg_cart", "notifyOpSuccess cartData:" + blgCartData, new Object[0]);
        this.mBlgCartData = blgCartData;
        for (BlgCartListener listener : mListeners) {
            listener.onOpSuccess(blgCartData);
        }
    }

    /**
     * Calls onOpFailed on each listener in registration order; mBlgCartData is left as it was, so
     * it still holds the last successful result.
     */
    public void notifyOpFailed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1b42332ecaa65af2a104207c39b03424", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1b42332ecaa65af2a104207c39b03424", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.i("blg_cart", "notifyOpFailed", new Object[0]);
        for (BlgCartListener listener : mListeners) {
            listener.onOpFailed();
        }
    }

    /**
     * 购物车中的添加操作
     */
    public void addOp(long poiId, List<BlgCartReqSku> skuList) {
        // Batch add from the cart: the caller's list is passed straight through with type ADD and
        // source CART and no Context; the single-SKU overload differs only in using source
        // ITEMDETAIL and building a fresh list.
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), skuList}, this, changeQuickRedirect, false, "303ce100b38c5d7e0fc65f9b017310e1", 4611686018427387904L, new Class[]{Long.TYPE, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), skuList}, this, changeQuickRedirect, false, "303ce100b38c5d7e0fc65f9b017310e1", new Class[]{Long.TYPE, List.class}, Void.TYPE);
        } else {
            opBlgCart(poiId, "ADD", "CART", skuList, null);
        }
    }

    /**
     * Fetches the cart with type GET, no products and the caller's eventSource as source, without
     * a Context; the cart comes back only through onOpSuccess and is cached in mBlgCartData.
     */
    @Override
    /**
     * 购物车的获取操作
     */
    public void getOp(long poiId, String eventSource) {
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), eventSource}, this, changeQuickRedirect, false, "21033cd7ac5ac2a339e1d78aad4ef004", 4611686018427387904L, new Class[]{Long.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), eventSource}, this, changeQuickRedirect, false, "21033cd7ac5ac2a339e1d78aad4ef004", new Class[]{Long.TYPE, String.class}, Void.TYPE);
        } else {
            opBlgCart(poiId, "GET", eventSource, null, null);
        }
    }

    /**
     * 购物车中的增加操作
     */
    public void increaseOp(long poiId, BlgCartReqSku blgCartReqSku, Context activity) {
        // Raises one SKU with type INCREASE and source CART; a non-null activity gets the
        // DialogRequestCallback, a null one the plain callback.
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), blgCartReqSku, activity}, this, changeQuickRedirect, false, "6bccbaa9d65094a1d465a6c6015174e1", 4611686018427387904L, new Class[]{Long.TYPE, BlgCartReqSku.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), blgCartReqSku, activity}, this, changeQuickRedirect, false, "6bccbaa9d65094a1d465a6c6015174e1", new Class[]{Long.TYPE, BlgCartReqSku.class, Context.class}, Void.TYPE);
        } else {
            List<BlgCartReqSku> skuList = new ArrayList<>();
            skuList.add(blgCartReqSku);
            opBlgCart(poiId, "INCREASE", "CART", skuList, activity);
        }
    }


    /**
     * 购物车中的减少操作
     */
    public void decreaseOp(long poiId, BlgCartReqSku blgCartReqSku, Context activity) {
        // Same flow as increaseOp, but with type DECREASE.
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), blgCartReqSku, activity}, this, changeQuickRedirect, false, "af57cea7ffa0dcc088e8a1a366cd03a8", 4611686018427387904L, new Class[]{Long.TYPE, BlgCartReqSku.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), blgCartReqSku, activity}, this, changeQuickRedirect, false, "af57cea7ffa0dcc088e8a1a366cd03a8", new Class[]{Long.TYPE, BlgCartReqSku.class, Context.class}, Void.TYPE);
        } else {
            List<BlgCartReqSku> skuList = new ArrayList<>();
            skuList.add(blgCartReqSku);
            opBlgCart(poiId, "DECREASE", "CART", skuList, activity);
        }
    }

    /**
     * 购物车中的删除操作
     */
    public void deleteOp(long poiId, BlgCartReqSku blgCartReqSku, Context activity) {
        // Same flow with type DELETE; listeners receive whatever BlgCartData the server returns
        // for it.
        if (PatchProxy.isSupport(new Object[]{new Long(poiId), blgCartReqSku, activity}, this, changeQuickRedirect, false, "823c21b7ed83d2448151673720b6c3fa", 4611686018427387904L, new Class[]{Long.TYPE, BlgCartReqSku.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(poiId), blgCartReqSku, activity}, this, changeQuickRedirect, false, "823c21b7ed83d2448151673720b6c3fa", new Class[]{Long.TYPE, BlgCartReqSku.class, Context.class}, Void.TYPE);
        } else {
            List<BlgCartReqSku> skuList = new ArrayList<>();
            skuList.add(blgCartReqSku);
            opBlgCart(poiId, "DELETE", "CART", skuList, activity);
        }
    }

}
