package com.meituan.retail.c.android.trade.order.preview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.SoldOutItem;
import com.meituan.retail.c.android.trade.bean.order.SoldOutList;

import java.util.List;

/**
 * The choice of what to do with goods that sell out, opened from a row: each option (sold_text,
 * tagged with its item, the chosen one selected) goes to the page's click listener and closes the
 * dialog; closing it tells the page's dismiss listener.
 */
public final class SoldOutDialog {
    private SoldOutDialog() {
    }

    public static Dialog show(Context context, AdapterConfig config, SoldOutList list, int parentType) {
        Dialog dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        List<SoldOutItem> items = list.getSoldOutItems();
        int chosen = SoldOutList.findSoldOut(list, list.getDefaultId());
        for (int i = 0; i < items.size(); i++) {
            SoldOutItem item = items.get(i);
            TextView option = (TextView) LayoutInflater.from(context).inflate(R.layout.trade_item_sold_out_option, content, false);
            option.setText(item.getDesc());
            option.setSelected(i == chosen);
            option.setTag(item);
            option.setOnClickListener(v -> {
                dialog.dismiss();
                if (config.clickListener != null) {
                    config.clickListener.onClick(v);
                }
            });
            content.addView(option);
        }
        dialog.setContentView(content);
        dialog.setOnDismissListener(config.dismissListener);
        dialog.show();
        return dialog;
    }
}
