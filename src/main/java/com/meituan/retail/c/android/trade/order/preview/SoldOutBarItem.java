/*
 * Holds the sell-out option list and an expanded flag, and binds them into the page's bar views.
 * Changing either one through setSoldOutList, setExpanded or toggle calls the change listener with
 * this item and position 0, so the page can bind it again. Binding hides the bar when there are no
 * options and shows the chosen option's text. When expanded, it also shows the dimmer and one
 * option view per item, all wired to the page's shared click listener.
 */
package com.meituan.retail.c.android.trade.order.preview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.SoldOutItem;
import com.meituan.retail.c.android.trade.bean.order.SoldOutList;

import java.util.List;

/**
 * The page's bar for what to do with goods that sell out (bound on the page's own views, not in
 * the list): it shows the chosen option (the list's default) and, expanded, every option
 * (sold_text, tagged with its item) over a dimmer. Shown only when the preview offers options.
 */
public class SoldOutBarItem implements AddressItem {
    private final AdapterConfig config;
    private SoldOutList soldOutList;
    private boolean expanded;
    /**
     * Set after construction. Changes made before it is set notify nobody, and setting it does not
     * notify.
     */
    private OnChangeListener changeListener;

    public SoldOutBarItem(AdapterConfig config) {
        this.config = config;
    }

    public void setSoldOutList(SoldOutList soldOutList) {
        this.soldOutList = soldOutList;
        notifyChanged();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyChanged();
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.onChanged(this, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_view_preview_sold_out;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        View bar = holder.getView(R.id.sold_out_bar);
        // The bar may be absent from the holder's views; then nothing is bound.
        if (bar == null) {
            return;
        }
        List<SoldOutItem> items = soldOutList == null ? java.util.Collections.<SoldOutItem>emptyList() : soldOutList.getSoldOutItems();
        bar.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        if (items.isEmpty()) {
            return;
        }
        // Index of the default option in the list, or negative when none matches; in that case the
        // bar text gets an empty description.
        int chosen = SoldOutList.findSoldOut(soldOutList, soldOutList.getDefaultId());
        TextView text = (TextView) holder.getView(R.id.text_sold_out);
        text.setText(text.getResources().getString(R.string.trade_order_preview_sold_out,
                chosen < 0 ? "" : items.get(chosen).getDesc()));
        text.setOnClickListener(config.clickListener);
        View dimmer = holder.getView(R.id.dimmer_sold_out);
        dimmer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        dimmer.setOnClickListener(config.clickListener);
        ViewGroup options = (ViewGroup) holder.getView(R.id.sold_out_options);
        options.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Options are rebuilt on each bind. Without this clearing, each rebind would append a
        // second copy of every option.
        options.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SoldOutItem item = items.get(i);
            TextView option = (TextView) LayoutInflater.from(options.getContext()).inflate(R.layout.trade_item_sold_out_option, options, false);
            option.setText(item.getDesc());
            option.setSelected(i == chosen);
            // The text, the dimmer and every option share one click listener, so the item tag is
            // what tells the listener which option was tapped.
            option.setTag(item);
            option.setOnClickListener(config.clickListener);
            options.addView(option);
        }
    }
}
