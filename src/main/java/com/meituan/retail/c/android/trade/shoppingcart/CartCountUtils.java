package com.meituan.retail.c.android.trade.shoppingcart;

import android.text.TextUtils;

import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

/**
 * Arithmetic on cart counts, which travel as strings because weighed goods count in fractions.
 * An empty count is 0; an empty step is 1.
 */
public class CartCountUtils {

    public static String add(String count, String step) {
        BigDecimal value = parse(count);
        return value == null ? count : value.add(step(step)).toPlainString();
    }

    public static String subtract(String count, String step) {
        BigDecimal value = parse(count);
        return value == null ? count : value.subtract(step(step)).toPlainString();
    }

    /**
     * Whether count is a number not below min; a count that is no number is not.
     */
    public static boolean isAtLeast(String count, String min) {
        BigDecimal value = parse(count);
        BigDecimal floor = parse(min);
        return value != null && floor != null && value.compareTo(floor) >= 0;
    }

    /** Every line of the cart as last loaded. */
    public static List<CartSku> getAllSkus() {
        return ShoppingCartManager.getInstance().getAllSkus();
    }

    /** Whether the line can be bought (status 1); a sold-out or off-sale line can't. */
    public static boolean isValidSku(CartSku sku) {
        return sku != null && sku.status == 1;
    }

    /** A request on the given lines, each with its count; its type and source are set by the caller. */
    public static CartOperationRequest buildRequest(Collection<CartSku> skus) {
        CartOperationRequest request = new CartOperationRequest();
        for (CartSku sku : skus) {
            request.addSku(sku.skuId, sku.quantity);
        }
        return request;
    }

    private static BigDecimal step(String step) {
        BigDecimal value = parse(step);
        return value == null || TextUtils.isEmpty(step) ? BigDecimal.ONE : value;
    }

    private static BigDecimal parse(String number) {
        if (TextUtils.isEmpty(number)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(number.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
