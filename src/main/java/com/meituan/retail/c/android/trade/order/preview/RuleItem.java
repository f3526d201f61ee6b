/*
 * Binds one rule into a row of the preview list, and hands taps on it to the page's shared click
 * listener.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.OrderRule;

/** A rule of the order: its title and text, both tagged with the rule and opening its page. */
public class RuleItem implements AddressItem {
    private final OrderRule rule;
    private final AdapterConfig config;

    public RuleItem(OrderRule rule, AdapterConfig config) {
        this.rule = rule;
        this.config = config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_rule;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        bind((TextView) holder.getView(R.id.rule_title), rule.title);
        bind((TextView) holder.getView(R.id.rule_content), rule.content);
    }

    /**
     * The title and the text both get the rule as their tag and the same listener, so a tap on
     * either one reaches the page's listener with the same rule.
     */
    private void bind(TextView view, String text) {
        view.setText(text);
        view.setTag(rule);
        view.setOnClickListener(config.clickListener);
    }
}
