package com.meituan.retail.c.android.ui.detail;

import android.app.Activity;
import android.graphics.Point;

import com.meituan.retail.c.android.model.goods.GoodsDetail;

import java.util.List;

/**
 * What the older goods-detail page's content and footer ask of the page's presenter: the goods,
 * the order of the content's modules, the cart and the arrival reminder.
 */
public interface DetailModuleManager {

    /** Hands an event of a view on to the page. */
    void dispatchEvent(DetailEvents.DetailEvent event);

    /** The content's module names in their list order; the content drops names it removes. */
    List<String> getModuleIndex();

    /** The loaded goods, null before the load. */
    GoodsDetail getGoods();

    /** -1 before the goods is loaded. */
    long getGoodsId();

    long getSkuId();

    long getShopId();

    /** Whether the footer's button puts the goods in the cart itself (no spec to choose, or it is chosen). */
    boolean shouldAddToCart();

    void setAddToCartPosition(int x, int y);

    /** Where the cart badge starts its flight: the add-to-cart button's place. */
    Point getAnimationStart();

    /** Whether the goods is sold out and the footer's button sets an arrival reminder. */
    boolean isSubscription();

    boolean isSubscribed();

    /** Sets (op 1) or drops (op 2) the arrival reminder; the footer is told the result. */
    void changeSubscription(long shopId, long goodsId, int op);

    boolean isDestroyed();

    Activity getActivity();
}
