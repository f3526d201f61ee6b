/*
 * Process-wide singleton that keeps a map of shopping cart types keyed by cache key. putCartType
 * records a cart id under the type-2 key and clearCartTypes empties the map. Both methods are
 * synchronized on the instance, so calls from different threads do not interleave on the HashMap.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.os.Handler;
import android.os.Looper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

public final class CartTypeStore {

    /**
     * Raw HashMap from a cache key string to an Integer cart id, guarded by the instance lock in
     * the synchronized methods below.
     */
    public HashMap shoppingCartTypes;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final class CartBridgeHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        static {
            new Handler(Looper.getMainLooper());
        }
    }

    public static final class CartTypeStoreHolder {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The instance is created when the holder class is first touched, which getInstance does,
         * so creation is lazy and JVM class initialization makes it thread-safe.
         */
        public static final CartTypeStore instance = new CartTypeStore();
    }

    public CartTypeStore() {
        // If a patch takes over construction, the map is not created here and the patch must set
        // it itself.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14300040)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14300040);
        } else {
            this.shoppingCartTypes = new HashMap();
        }
    }

    public static CartTypeStore getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 15417901)) {
            return (CartTypeStore) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 15417901);
        }
        return CartTypeStoreHolder.instance;
    }

    public synchronized void clearCartTypes() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5831065)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5831065);
        } else {
            this.shoppingCartTypes.clear();
        }
    }

    public synchronized void putCartType(int cartId) {
        // The fixed cart type 2 is passed to the patch along with the id, so a patch receives
        // both.
        if (PatchProxy.isSupport(new Object[]{2, Integer.valueOf(cartId)}, this, changeQuickRedirect, 67793)) {
            PatchProxy.accessDispatch(new Object[]{2, Integer.valueOf(cartId)}, this, changeQuickRedirect, 67793);
        } else {
            // 类型 2 的购物车缓存 key，可被热修复替换
            String cartCacheKey = PatchProxy.isSupport(new Object[]{2}, this, changeQuickRedirect, 495572)
                    ? (String) PatchProxy.accessDispatch(new Object[]{2}, this, changeQuickRedirect, 495572)
                    : "shopping_cart_type_2";
            // Each call overwrites the previous id under the same key; for example, putCartType(5)
            // followed by putCartType(7) leaves 7.
            this.shoppingCartTypes.put(cartCacheKey, Integer.valueOf(cartId));
        }
    }

    public synchronized void onCartTypeUpdate(String reactParams) {
        if (PatchProxy.isSupport(new Object[]{reactParams}, this, changeQuickRedirect, 8853133)) {
            PatchProxy.accessDispatch(new Object[]{reactParams}, this, changeQuickRedirect, 8853133);
        }
    }

}
