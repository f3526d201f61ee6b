/*
 * Builds one message line per discount part and shows the lines in an alert titled with the total.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.app.AlertDialog;
import android.content.Context;

import com.meituan.retail.c.android.trade.bean.order.OrderPrice;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.v.android.R;

import java.util.List;

/** The dialog that details a discount: its total, then each part's name and amount. */
public final class DiscountDialogHelper {

    private DiscountDialogHelper() {
    }

    public static void show(Context context, String totalDiscount, List<OrderPrice> details) {
        StringBuilder message = new StringBuilder();
        // A null list leaves the message empty, so the dialog shows only its title and button.
        if (details != null) {
            for (OrderPrice detail : details) {
                // Each line is the name, a space, then the part's price text, or the formatted
                // price when that text is null.
                message.append(detail.name).append(' ')
                        .append(detail.priceString != null ? detail.priceString : StringUtils.formatDiscountAmount(detail.price))
                        .append('\n');
            }
        }
        // trim drops the last newline. The button has no listener, so tapping it only closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.trade_shopping_cart_discount_money, totalDiscount))
                .setMessage(message.toString().trim())
                .setPositiveButton(R.string.trade_shopping_cart_i_know, null)
                .show();
    }
}
