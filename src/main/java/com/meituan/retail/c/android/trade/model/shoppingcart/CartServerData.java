package com.meituan.retail.c.android.trade.model.shoppingcart;

import com.meituan.retail.c.android.trade.bean.shoppingcart.DiscountInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The cart as the backend answers it: its groups, totals (cents, of the chosen goods), discount,
 * delivery threshold, the dialogs and push message to show and the present the cart earned.
 */
public class CartServerData implements Serializable {
    public List<CartItemGroup> cartItems;
    public long totalAmount;
    public int totalItemCounts;
    public DiscountInfo discountInfo;
    public CartDeliveryInfo catDeliveryInfo;
    public List<CartDialogData> dialogDataList;
    public PushMsg pushMsg;
    public CartPresentInfo presentInfo;
}
