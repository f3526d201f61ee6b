/*
 * Builds a plain Dialog from trade_dialog_price_detail, showing one row per item in list order,
 * each with the item's name, sub title and price string, and the total text under them. The close
 * button is the only control inside the dialog that dismisses it.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.OrderPrice;

import java.util.List;

/** Lists the lines that make up an amount (its total under them) until it is closed. */
public final class PriceDetailDialog {
    private PriceDetailDialog() {
    }

    /** Shows the lines and returns the dialog, whose title (dialog_title) the caller may change. */
    public static Dialog show(Context context, String total, List<? extends OrderPrice> items) {
        Dialog dialog = new Dialog(context);
        View content = LayoutInflater.from(context).inflate(R.layout.trade_dialog_price_detail, null);
        ViewGroup list = (ViewGroup) content.findViewById(R.id.dialog_items);
        for (OrderPrice item : items) {
            // Rows use the same layout as the preview's price lines. Each is inflated with the
            // list as parent but not attached, then added in order; an empty list leaves only the
            // total.
            View row = LayoutInflater.from(context).inflate(R.layout.trade_item_order_preview_price, list, false);
            ((TextView) row.findViewById(R.id.price_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.price_sub_title)).setText(item.subTitle);
            ((TextView) row.findViewById(R.id.price_value)).setText(item.priceString);
            list.addView(row);
        }
        ((TextView) content.findViewById(R.id.dialog_total)).setText(total);
        content.findViewById(R.id.dialog_close).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(content);
        // The dialog is shown before it is returned, so a caller that changes the title changes a
        // dialog already on screen.
        dialog.show();
        return dialog;
    }
}
