/*
 * Forwards cart events from the IMRNProvider interface to static CartEventNotifier methods. The
 * two count methods pass their arguments straight through, while notifyCartChanged unpacks cart,
 * item and pop-up info from a CartData and uses empty strings when it is null. Each method first
 * lets PatchProxy take the call and skips the forwarding when it does.
 */
package com.meituan.retail.c.android.mrn;

import android.support.annotation.Keep;

import com.meituan.retail.c.android.model.cart.CartSku;
import com.meituan.retail.c.android.spi.mrn.IMRNProvider;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * The Keep annotation stops code shrinking from removing or renaming the class.
 */
@Keep
public class MRNProvider implements IMRNProvider {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 通知购物车数量发生变化
     */
    @Override
    public void notifyCartCountChanged(int tag, int updateQuantity) {
        if (PatchProxy.isSupport(new Object[]{tag, updateQuantity}, this, changeQuickRedirect, false, "5eef82130020122eead1342f7dd21754", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{tag, updateQuantity}, this, changeQuickRedirect, false, "5eef82130020122eead1342f7dd21754");
        } else {
            CartEventNotifier.notifyCartCountChanged(tag,updateQuantity);
        }
    }

    /**
     * 通知购物车的商品数量发生变化
     */
    @Override
    public void notifyCartSkuQuantityChanged(List<CartSku> cartSkus) {
        if (PatchProxy.isSupport(new Object[]{cartSkus}, this, changeQuickRedirect, false, "f635b89b2840e1c0a0f684bd63796e5a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{cartSkus}, this, changeQuickRedirect, false, "f635b89b2840e1c0a0f684bd63796e5a");
        } else {
            CartEventNotifier.notifyCartSkuQuantityChanged(cartSkus);
        }
    }

    @Override
    public void notifyCartChanged(CartData current, boolean isSuccess, int errorCode, String errorDesc) {
        // The boolean is boxed as a Byte 1 or 0 and the error code as an Integer for the argument
        // array.
        if (PatchProxy.isSupport(new Object[]{current, new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(errorCode), errorDesc}, this, changeQuickRedirect, false, "60962807fed8963309d4888348326976", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{current, new Byte(isSuccess ? (byte) 1 : (byte) 0), new Integer(errorCode), errorDesc}, this, changeQuickRedirect, false, "60962807fed8963309d4888348326976");
            return;
        }

        // A null CartData sends three empty strings, so the notifier always receives non-null
        // info.
        String cartInfo = current == null ? "" : current.getCartInfo();
        String cartSkuInfo = current == null ? "" : current.getCartSkuInfo();
        String popInfo = current == null ? "" : current.getPopInfo();
        // popInfo is passed before cartSkuInfo, which is the reverse of the order they are read
        // above.
        CartEventNotifier.notifyCartChanged(cartInfo, popInfo, cartSkuInfo, isSuccess, errorCode, errorDesc);
    }
}
