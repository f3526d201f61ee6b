package com.meituan.retail.c.android.trade.order.preview;

import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.SoldOutItem;
import com.meituan.retail.c.android.trade.bean.order.SoldOutList;

import java.util.List;

/**
 * The delivery row under the packages: what to do with goods that sell out
 * (layout_preview_sold_out, tagged with the list and, under its id, the chosen tab as the dialog's
 * parent type) and the order's remark (et_mark), which the submit takes as the delivery state.
 */
public class DeliveryItem implements AddressItem {
    public final TabBar tabBar = new TabBar();
    private final AdapterConfig config;
    private OnChangeListener changeListener;
    @Nullable
    private EditText remarkView;

    public DeliveryItem(AdapterConfig config) {
        this.config = config;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    /** The remark the row holds when the order is submitted. */
    public String getDeliveryState() {
        return remarkView == null ? "" : remarkView.getText().toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.trade_item_order_preview_delivery;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, int position) {
        TextView soldOut = (TextView) holder.getView(R.id.layout_preview_sold_out);
        List<SoldOutItem> items = tabBar.soldOutList == null ? java.util.Collections.<SoldOutItem>emptyList() : tabBar.soldOutList.getSoldOutItems();
        int chosen = SoldOutList.findSoldOut(tabBar.soldOutList, tabBar.soldOutList == null ? 0 : tabBar.soldOutList.getDefaultId());
        soldOut.setVisibility(items.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        soldOut.setText(soldOut.getResources().getString(R.string.trade_order_preview_sold_out, chosen < 0 ? "" : items.get(chosen).getDesc()));
        soldOut.setTag(tabBar.soldOutList);
        soldOut.setTag(R.id.layout_preview_sold_out, tabBar.selected);
        soldOut.setOnClickListener(config.clickListener);
        EditText remark = (EditText) holder.getView(R.id.et_mark);
        if (remark != remarkView) {
            remark.addTextChangedListener(config.textWatcher);
            remark.setOnFocusChangeListener(config.focusListener);
            remarkView = remark;
        }
    }

    /** The row's choice bar: the sold-out options offered and the tab chosen. */
    public class TabBar {
        @Nullable
        private SoldOutList soldOutList;
        private int selected;

        public void setSoldOutList(@Nullable SoldOutList soldOutList) {
            this.soldOutList = soldOutList;
        }

        public void select(int index) {
            if (selected != index) {
                selected = index;
                if (changeListener != null) {
                    changeListener.onChanged(DeliveryItem.this, 0);
                }
            }
        }
    }
}
