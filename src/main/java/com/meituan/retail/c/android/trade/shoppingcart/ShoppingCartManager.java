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
import com.meituan.retail.c.android.trade.net.IGoodsService;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Keep
public class ShoppingCartManager implements Poi.StoreChangeListener, IAccountManager.OnLogoutListener, IAccountManager.OnLoginSuccessListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holder idiom: INSTANCE is created on first access to InstanceHolder, and JVM class
     * initialization makes that creation thread-safe.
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
        Logger2.logInfo("shopping_cart", "\u6e05\u7406\u8d2d\u7269\u8f66\u7f13\u5b58\u6570\u636e");
        // Logout clears the cached cart types, so the next account does not see the previous cart.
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
        // A store change always triggers a refresh, which still passes through the isDefaultPoi()
        // check.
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

    /**
     * Construction registers this object for store changes, logout and login. Nothing here
     * unregisters it, so these managers keep the singleton reachable.
     */
    public ShoppingCartManager() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15443244)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15443244);
            return;
        }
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
        // A login refreshes the counts for the new account.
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
        // Requests are sent only when isDefaultPoi() is true. Otherwise the refresh is logged and
        // skipped.
        if (!PoiManager2.getInstance().isDefaultPoi()) {
            Logger2.logInfo("shopping_cart", "\u5237\u65b0\u8d2d\u7269\u8f66\u6570\u91cf\uff0cpoi\u65e0\u6548\uff0c\u4e0d\u8bf7\u6c42");
            return;
        }
        // Both requests run on the IO scheduler and deliver on the main thread. Only the SKU
        // quantity request is retried, up to 3 more times, so a failed count request goes straight
        // to its empty onFailure.
        Networks.getService(IGoodsService.class).getCartCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CartCountCallback());
        Networks.getService(IGoodsService.class).getShoppingCartSkuQuantities().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retry(3).subscribe(new SkuCountCallback());
    }
}
