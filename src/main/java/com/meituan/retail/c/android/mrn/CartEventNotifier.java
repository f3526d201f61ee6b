/*
 * Sends cart changes to listeners in three ways. A cart count goes through MrnCartBridge, which
 * stores the count and sends its own count message. A list of sku quantities, or a whole cart
 * change, is packed into RN maps and sent with RETMessenger under the two message names below.
 * Nothing is kept here, and each call builds new maps.
 */
package com.meituan.retail.c.android.mrn;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.c.android.model.cart.CartSku;
import com.meituan.retail.c.android.mrn.bridges.MrnCartBridge;
import com.meituan.retail.common.mrn.module.RETMessenger;

import java.util.List;

/** Sends cart changes to the RN pages and native badges through RETMessenger. */
public final class CartEventNotifier {
    public static final String CART_SKU_QUANTITY_MESSAGE = "com.meituan.retail.c.shoppiing-cart.sku-quantity";
    public static final String CART_CHANGED_MESSAGE = "com.meituan.retail.c.shoppiing-cart.changed";

    private CartEventNotifier() {
    }

    /** The cart of type tag now holds updateQuantity items. */
    public static void notifyCartCountChanged(int tag, int updateQuantity) {
        // With notify set to true, the bridge stores the count under the tag before sending it, so
        // a later getCount(tag) returns it even if no listener was there to hear the message.
        MrnCartBridge.getInstance().updateCartCount(tag, updateQuantity, true);
    }

    public static void notifyCartSkuQuantityChanged(List<CartSku> cartSkus) {
        // A null list still sends a message, with an empty skus array.
        WritableArray skus = Arguments.createArray();
        if (cartSkus != null) {
            for (CartSku sku : cartSkus) {
                WritableMap item = Arguments.createMap();
                // Each sku becomes one entry; two skus give skus: [{skuId, quantity}, {skuId,
                // quantity}].
                item.putDouble("skuId", sku.skuId);
                item.putInt("quantity", sku.quantity);
                skus.pushMap(item);
            }
        }
        WritableMap data = Arguments.createMap();
        data.putArray("skus", skus);
        RETMessenger.send(CART_SKU_QUANTITY_MESSAGE, data);
    }

    public static void notifyCartChanged(String cartInfo, String popInfo, String cartSkuInfo, boolean isSuccess,
                                         int errorCode, String errorDesc) {
        // Each of the six arguments goes into the map under its own parameter name, so a listener
        // reads the same keys whether or not isSuccess is true.
        WritableMap data = Arguments.createMap();
        data.putString("cartInfo", cartInfo);
        data.putString("popInfo", popInfo);
        data.putString("cartSkuInfo", cartSkuInfo);
        data.putBoolean("isSuccess", isSuccess);
        data.putInt("errorCode", errorCode);
        data.putString("errorDesc", errorDesc);
        RETMessenger.send(CART_CHANGED_MESSAGE, data);
    }
}
