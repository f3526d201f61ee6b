/*
 * Shows the buttons of one order as rows of text and passes each tap, together with the order id,
 * to the binder. The list starts empty, and each setButtons call replaces it whole and redraws.
 */
package com.meituan.retail.c.android.trade.order.action;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.OrderButton;

import java.util.ArrayList;
import java.util.List;

/** The buttons of one order; a tap goes to the binder. */
public class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ActionBinder binder;
    private final List<OrderButton> buttons = new ArrayList<>();
    private long orderId;

    public ActionAdapter(ActionBinder binder) {
        this.binder = binder;
    }

    /**
     * Copies the buttons into the adapter's own list, so later changes to the caller's list don't
     * show here. The list must not be null.
     */
    public void setButtons(long orderId, List<OrderButton> buttons) {
        this.orderId = orderId;
        this.buttons.clear();
        this.buttons.addAll(buttons);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_item_order_action, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OrderButton button = buttons.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(button.text);
        // The button is fixed per row, but orderId is read when the tap happens, so a tap reports
        // the latest id that setButtons was given.
        view.setOnClickListener(v -> binder.onClick(orderId, button));
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }
}
