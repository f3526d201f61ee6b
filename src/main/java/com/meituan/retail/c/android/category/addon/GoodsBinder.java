/*
 * Builds and binds a goods row for a multitype list and asks the listener for the selection state
 * instead of storing it. The row is made in code with no layout file: a check box, a title that
 * takes the spare width, and a price in a fixed colour. On bind, a goods whose typeStyle is 5 is
 * greyed, its box disabled and its row left with no click handler. Any other goods toggles through
 * the listener on a tap and then shows what the listener reports.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.category.model.GoodsItem2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A goods row of the exchange list: a check box, its title and price. The listener says whether it
 * is chosen and hears each tap; a goods of a level the cart doesn't reach (style 5) can't be chosen.
 */
class GoodsBinder extends ItemViewBinder<GoodsItem2, GoodsBinder.Holder> {

    interface SelectionListener {
        void onSelectionChanged(GoodsItem2 item, boolean selected);

        boolean isSelected(GoodsItem2 item);
    }

    private final SelectionListener listener;

    GoodsBinder(SelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 12 dp in whole pixels, truncated: at density 3 this is 36 px, at 1.5 it is 18 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        CheckBox check = new CheckBox(parent.getContext());
        // The box takes no taps itself, so a tap reaches the row's handler and the box only
        // mirrors the listener.
        check.setClickable(false);
        TextView title = new TextView(parent.getContext());
        TextView price = new TextView(parent.getContext());
        price.setTextColor(0xFFFF4A26);
        row.addView(check);
        // Width 0 with weight 1 lets the title fill whatever width the box and the price leave.
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(price);
        return new Holder(row, check, title, price);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull GoodsItem2 item) {
        boolean usable = item.typeStyle != 5;
        holder.title.setText(item.skuTitle == null ? null : item.skuTitle.text);
        holder.title.setTextColor(usable ? 0xFF333333 : 0xFF999999);
        holder.price.setText(item.sellPrice == null ? null : item.sellPrice.text);
        holder.check.setEnabled(usable);
        holder.check.setChecked(listener.isSelected(item));
        // The null branch clears a handler left by an earlier goods, since holders are reused.
        holder.itemView.setOnClickListener(usable ? (View v) -> {
            listener.onSelectionChanged(item, !listener.isSelected(item));
            // Reads the state back instead of flipping the box, so the box shows what the listener
            // holds even if it turned the change down.
            holder.check.setChecked(listener.isSelected(item));
        } : null);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView title;
        final TextView price;

        Holder(View row, CheckBox check, TextView title, TextView price) {
            super(row);
            this.check = check;
            this.title = title;
            this.price = price;
        }
    }
}
