package com.meituan.retail.commerce.android.trade.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.consumer.android.trade.Styles;

/**
 * One goods cell of the trade pages' goods grids: its title and price in the styles of the page's
 * module, and its button with the answer's text. The button of goods that can be reminded of
 * (sold out with a reminder offered, or a reminder already set) goes to the reminder listener.
 */
public class GoodsItemView extends LinearLayout {

    /** What the page is told about a goods cell. */
    public interface Callback {

        /** Told when the user sets or drops the arrival reminder of the goods. */
        interface ReminderClickListener {
            void onReminderClick(@NonNull GoodsItem item);
        }
    }

    private final TextView titleView;
    private final TextView priceView;
    private final TextView buttonView;
    private Callback.ReminderClickListener reminderClickListener;
    private GoodsItem item;

    public GoodsItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.trade_view_goods_item, this, true);
        titleView = findViewById(R.id.tv_trade_goods_title);
        priceView = findViewById(R.id.tv_trade_goods_price);
        buttonView = findViewById(R.id.tv_trade_goods_button);
        buttonView.setOnClickListener(v -> {
            if (reminderClickListener != null && item != null && canRemind(item)) {
                reminderClickListener.onReminderClick(item);
            }
        });
    }

    public void setReminderClickListener(Callback.ReminderClickListener listener) {
        this.reminderClickListener = listener;
    }

    /** Shows the goods with the styles registered under the module. */
    public void bind(@NonNull GoodsItem item, String styleModule) {
        this.item = item;
        Styles.setStyledText(titleView, item.skuTitle, styleModule);
        Styles.setStyledText(priceView, item.sellPrice, styleModule);
        boolean hasButton = item.sellButton != null && !TextUtils.isEmpty(item.sellButton.text);
        buttonView.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        if (hasButton) {
            buttonView.setText(item.sellButton.text);
        }
    }

    private static boolean canRemind(GoodsItem item) {
        return item.subStatus || item.sellButton.status == StyleButton.STATUS_REMIND;
    }
}
