/*
 * Keeps one process-wide cart manager that refreshes cart counts, sends cart operations and passes
 * each outcome to its listeners. The single instance, built in InstanceHolder, registers itself in
 * its constructor for store changes, login and logout. A store change or a login calls
 * refreshCount, which sends the count and per-sku quantity requests handled by CartCountCallback
 * and SkuCountCallback, but only while PoiManager2.isDefaultPoi() returns true. addGoods sends one
 * operation and tells both observer lists and CartManager the result. loadCart and opt share
 * runEvent, which tells the status listeners of the start, runs an optional operation request,
 * fetches the cart into serverData, styleSkuList and apiError, and then reports completion.
 * Requests are subscribed on the io scheduler and their callbacks run on the main thread, where
 * those fields are written.
 */
package com.meituan.retail.c.android.trade.shoppingcart;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.mrn.bridges.CartTypeStore;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.model.home.StyleSkuList;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatus;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartEventStatusListener;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartItemGroup;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartItemsRequest;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartItemsResponse;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartServerData;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ICartManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartRequest;
import com.meituan.retail.c.android.trade.net.IGoodsService;
import com.google.gson.JsonElement;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class ShoppingCartManager implements Poi.StoreChangeListener, IAccountManager.OnLogoutListener, IAccountManager.OnLoginSuccessListener, ICartManager {
    /**
     * Read by each PatchProxy-guarded method here; when isSupport reports a patch for the call,
     * accessDispatch runs the patch and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /** Told the outcome of each cart operation sent through addGoods. */
    private final List<ShoppingCartObserver> observers = new CopyOnWriteArrayList<>();
    /** The older pages' observers, told the same outcomes as a CartEventStatus. */
    private final List<CartObserver> cartObservers = new CopyOnWriteArrayList<>();
    /** Told when a load or an operation of the cart page starts and when it has completed. */
    private final List<CartEventStatusListener> eventStatusListeners = new CopyOnWriteArrayList<>();
    /** The cart as last loaded, its recommended goods, and the error of the last load (null after a success). */
    private CartServerData serverData;
    private StyleSkuList styleSkuList;
    private NetworkResponse<ResponseError> apiError;

    /**
     * The JVM initialises this holder class on its first use, and does so once even when several
     * threads call getInstance together, so the constructor and its listener registrations run
     * once for the shared instance.
     */
    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final ShoppingCartManager INSTANCE = new ShoppingCartManager();
    }

    @Override
    public void onLogout() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11515797)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11515797);
            return;
        }
        // Clears the cart types cached in CartTypeStore; serverData, styleSkuList and apiError
        // keep their values.
        Logger2.logInfo("shopping_cart", "\u6e05\u7406\u8d2d\u7269\u8f66\u7f13\u5b58\u6570\u636e");
        CartTypeStore.getInstance().clearCartTypes();
        // reads the store's holder field; the value is not used
        ChangeQuickRedirect storeRedirect = CartTypeStore.CartTypeStoreHolder.changeQuickRedirect;
    }

    @Override
    public void onStoreChanged(@NonNull PoiEntity poiEntity) {
        Object[] objArr = {poiEntity};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9108709)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9108709);
            return;
        }
        // Logs the POI id now held by PoiManager2 instead of reading poiEntity, then refreshes the
        // counts.
        Logger2.logDebug("shopping_cart", "poiChanged poiId:" + PoiManager2.getInstance().getPoiId2());
        refreshCount();
    }

    public static ShoppingCartManager getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 7277167)) {
            return (ShoppingCartManager) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 7277167);
        }
        return InstanceHolder.INSTANCE;
    }

    public ShoppingCartManager() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15443244)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15443244);
            return;
        }
        // Nothing in this class removes these three registrations again.
        PoiManager2.getInstance().addListener(this);
        AppInitManager.requireAccountManager().addOnLogoutListener(this);
        AppInitManager.requireAccountManager().addOnLoginSuccessListener(this);
    }

    @Override
    public void onLogin(RetailAccount retailAccount) {
        Object[] objArr = {retailAccount};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3212061)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3212061);
            return;
        }
        // Login is the only account event here that asks the backend for fresh counts; logout only
        // clears the cached types.
        refreshCount();
    }

    public void refreshCount() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2764988)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2764988);
            return;
        }
        Logger2.logInfo("shopping_cart", "\u5237\u65b0\u8d2d\u7269\u8f66\u6570\u91cf");
        // When isDefaultPoi() is false the method only logs and returns, so the stored counts stay
        // as they were.
        if (!PoiManager2.getInstance().isDefaultPoi()) {
            Logger2.logInfo("shopping_cart", "\u5237\u65b0\u8d2d\u7269\u8f66\u6570\u91cf\uff0cpoi\u65e0\u6548\uff0c\u4e0d\u8bf7\u6c42");
            return;
        }
        // The total goes to CartCountCallback, which stores allItemsCounts (0 for a null body) and
        // ignores failures.
        Networks.getService(IGoodsService.class).getCartCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CartCountCallback());
        // retry(3) resubscribes after an error up to three times, so the quantity request is tried
        // at most four times before SkuCountCallback.onFailure runs; the count request above is
        // sent only once.
        Networks.getService(IGoodsService.class).getShoppingCartSkuQuantities().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retry(3).subscribe(new SkuCountCallback());
    }

    @Override
    public void addObserver(ShoppingCartObserver observer) {
        // The contains check (by equals) keeps one entry per observer, so adding it twice still
        // gives a single notification; CopyOnWriteArrayList lets an observer remove itself while
        // it is being notified.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(ShoppingCartObserver observer) {
        // Removing an observer that was never added changes nothing.
        observers.remove(observer);
    }

    @Override
    public void addObserver(CartObserver observer) {
        if (!cartObservers.contains(observer)) {
            cartObservers.add(observer);
        }
    }

    @Override
    public void removeObserver(CartObserver observer) {
        cartObservers.remove(observer);
    }

    /**
     * Sends the request to the cart. The observers hear the outcome (allSuccess is false when the
     * cart took less than asked, e.g. no stock is left), and so does CartManager's with the cart's
     * count that the answer carries; on success the operation callback, if any, hears the change and
     * the counts are refreshed.
     */
    @Override
    public <T extends OperationCallback> void addGoods(ShoppingCartRequest request, final T operation) {
        // This one object carries the page (taken from request.type) and the source (taken from
        // request.operation) to every listener below; each older observer gets a new
        // CartEventStatus built from the same two values.
        final ShoppingCartOperation<ShoppingCartRequest> cartOperation = new ShoppingCartOperation<ShoppingCartRequest>()
                .setPage(request.type).setSource(request.operation);
        Networks.getService(IGoodsService.class).operateCart(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkCallback2<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        // Only a JSON object holding allSuccess true gives true:
                        // {"allSuccess":true} gives true, while {"allSuccess":false}, {} or a null
                        // body give false.
                        boolean allSuccess = result != null && result.isJsonObject()
                                && result.getAsJsonObject().has("allSuccess")
                                && result.getAsJsonObject().get("allSuccess").getAsBoolean();
                        // The order is fixed: ShoppingCartObservers, then CartObservers, then
                        // CartManager, then the operation callback, then the count refresh.
                        for (ShoppingCartObserver observer : observers) {
                            observer.onOperationSuccess(cartOperation, allSuccess);
                        }
                        for (CartObserver observer : cartObservers) {
                            observer.onOperationSuccess(new CartEventStatus(cartOperation.page, cartOperation.source), allSuccess);
                        }
                        // If the answer has no allItemsCounts, CartManager is passed its own
                        // current total, so a body of {"allSuccess":true} leaves its count
                        // unchanged while still reporting success.
                        JsonElement count = result != null && result.isJsonObject() ? result.getAsJsonObject().get("allItemsCounts") : null;
                        CartManager.getInstance().operationSucceeded(cartOperation, allSuccess,
                                count != null ? count.getAsInt() : CartManager.getInstance().getTotalEnabledCount());
                        // operation may be null; then nothing besides the listeners hears of the
                        // change.
                        if (operation != null) {
                            operation.onChange();
                        }
                        // Counts are refreshed only after a success; a failure leaves them as they
                        // were.
                        refreshCount();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A failure tells both lists and CartManager the error message, but does
                        // not call onChange or refreshCount.
                        for (ShoppingCartObserver observer : observers) {
                            observer.onOperationFailed(cartOperation, error.getErrorMessage());
                        }
                        for (CartObserver observer : cartObservers) {
                            observer.onOperationFailed(new CartEventStatus(cartOperation.page, cartOperation.source), error.getErrorMessage());
                        }
                        CartManager.getInstance().operationFailed(cartOperation, error.getErrorMessage());
                    }
                });
    }

    public void addEventStatusListener(CartEventStatusListener listener) {
        // Unlike addObserver, this refuses a null listener; contains keeps out duplicates.
        if (listener != null && !eventStatusListeners.contains(listener)) {
            eventStatusListeners.add(listener);
        }
    }

    public void removeEventStatusListener(CartEventStatusListener listener) {
        eventStatusListeners.remove(listener);
    }

    public CartServerData getServerData() {
        return serverData;
    }

    public StyleSkuList getStyleSkuList() {
        return styleSkuList;
    }

    public NetworkResponse<ResponseError> getApiError() {
        return apiError;
    }

    /** Every line of the loaded cart, group by group (base goods, then presents). */
    public List<CartSku> getAllSkus() {
        List<CartSku> skus = new ArrayList<>();
        // With no loaded cart, or no cartItems in it, the result is an empty list; null groups and
        // null base or gift lists are skipped, and each call builds a new list holding the same
        // CartSku objects.
        if (serverData != null && serverData.cartItems != null) {
            for (CartItemGroup group : serverData.cartItems) {
                if (group == null) {
                    continue;
                }
                if (group.baseItems != null) {
                    skus.addAll(group.baseItems);
                }
                if (group.giftItems != null) {
                    skus.addAll(group.giftItems);
                }
            }
        }
        return skus;
    }

    /** The sku ids of the cart's lines that can be bought. */
    public List<Long> getAvailableSkuIds() {
        List<Long> ids = new ArrayList<>();
        for (CartSku sku : getAllSkus()) {
            // Null entries and lines that CartCountUtils.isValidSku rejects are skipped; ids
            // follow getAllSkus order, and a sku listed twice gives its id twice.
            if (sku != null && CartCountUtils.isValidSku(sku)) {
                ids.add(sku.skuId);
            }
        }
        return ids;
    }

    /** Whether every line that can be bought is chosen for checkout (and there is one). */
    public boolean isAllSelect() {
        // Example: a selected valid line plus an unselected invalid line gives true, an unselected
        // valid line gives false at once, and a cart with no valid line gives false.
        boolean any = false;
        for (CartSku sku : getAllSkus()) {
            if (sku != null && CartCountUtils.isValidSku(sku)) {
                if (!sku.selected) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * Loads the cart for the page source: the event status listeners hear a REFRESH start, the
     * observers the outcome once the cart is kept (or its error), then the listeners its end.
     */
    public void loadCart(String source) {
        // With no operation request, runEvent goes straight to load; REFRESH is the event type the
        // listeners are shown.
        runEvent(new CartEventStatus(source, "REFRESH"), null);
    }

    /**
     * Sends an operation on several lines (DELETE, SET, SELECT, UNSELECT) and, when the backend
     * took it, loads the cart again; observers and listeners hear it as for loadCart.
     */
    public void opt(CartOperationRequest request) {
        CartEventStatus status = new CartEventStatus(request.source, request.type);
        // The request's scene rides along on the status, so listeners can tell the scenes of one
        // operation type apart.
        status.scene = request.scene;
        runEvent(status, request);
    }

    private void runEvent(final CartEventStatus status, CartOperationRequest request) {
        // Start is announced before any request is sent, for loads and operations alike.
        for (CartEventStatusListener listener : eventStatusListeners) {
            listener.onEventStatusStart(status);
        }
        // Each path below ends in completed, through load's success or through failed, so each
        // start is followed by one completion once the request's callback runs.
        if (request == null) {
            load(status);
            return;
        }
        Networks.getService(IGoodsService.class).operateCartItems(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkCallback2<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        // The cart is fetched again so getServerData reflects the operation, and
                        // the counts are refreshed by separate requests; these run independently,
                        // so their callbacks can arrive in either order.
                        load(status);
                        refreshCount();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A rejected operation fetches nothing, so serverData still holds the cart
                        // from before the operation.
                        failed(status, error);
                    }
                });
    }

    private void load(final CartEventStatus status) {
        Networks.getService(IGoodsService.class).getShoppingCartData(new CartItemsRequest()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkCallback2<CartItemsResponse>() {
                    @Override
                    public void onSuccess(CartItemsResponse result) {
                        // serverData has to be set before setCart below, because
                        // getAvailableSkuIds reads it; a null result stands for an empty cart,
                        // with no skus, a total of 0 and a null styleSkuList.
                        serverData = result;
                        styleSkuList = result == null ? null : result.styleSkuList;
                        // Clearing the error on success means getApiError describes only the
                        // latest load that failed since the last success.
                        apiError = null;
                        // Only this path sets success; failed leaves status.success as it was.
                        status.success = true;
                        CartManager.getInstance().setCart(result == null ? 0 : result.totalItemCounts, getAvailableSkuIds());
                        // Only the CartObservers hear a load; ShoppingCartObservers are told only
                        // about addGoods operations.
                        for (CartObserver observer : cartObservers) {
                            observer.onOperationSuccess(status, true);
                        }
                        completed(status);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        failed(status, error);
                    }
                });
    }

    private void failed(CartEventStatus status, ApiError error) {
        // The error is kept with its code and message and no body; serverData and styleSkuList
        // keep the last successful load, so getServerData can return an older cart while
        // getApiError is set.
        apiError = new NetworkResponse<>(error.code, error.getErrorMessage(), null);
        for (CartObserver observer : cartObservers) {
            observer.onOperationFailed(status, error.getErrorMessage());
        }
        completed(status);
    }

    private void completed(CartEventStatus status) {
        // Completion reuses the status object given at the start, now with success set on a
        // successful load.
        for (CartEventStatusListener listener : eventStatusListeners) {
            listener.onEventStatusCompleted(status);
        }
    }
}
