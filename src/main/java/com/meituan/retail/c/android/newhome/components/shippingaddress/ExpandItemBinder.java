/*
 * Binds the ExpandItem row. Each holder starts with the load-more words and a down arrow, and a
 * tap hands the holder itself to the listener, which changes those views to show the folded or
 * unfolded state.
 */
package com.meituan.retail.c.android.newhome.components.shippingaddress;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.R;

import me.drakeet.multitype.ItemViewBinder;

/** The row that unfolds or folds the user's addresses: its words and arrow are the page's to change. */
public class ExpandItemBinder extends ItemViewBinder<ExpandItem, ExpandItemBinder.ViewHolder> {

    public interface OnExpandClickListener {
        void onExpandClick(ViewHolder holder);
    }

    private final OnExpandClickListener listener;

    /**
     * The listener is called without a null check, so one must be given.
     */
    public ExpandItemBinder(OnExpandClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView expandText;
        /**
         * Public so the listener can swap the words and the arrow.
         */
        public final ImageView arrowIcon;

        ViewHolder(View view) {
            super(view);
            expandText = view.findViewById(R.id.tv_address_expand);
            arrowIcon = view.findViewById(R.id.iv_address_expand_arrow);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The words and arrow are set only when a holder is made, not on bind, so a reused holder
        // keeps whatever the listener last set.
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.home_item_address_expand, parent, false));
        holder.expandText.setText(R.string.shopping_address_txt_loadmore_addresses);
        holder.arrowIcon.setImageResource(R.drawable.ic_shipping_address_arrow_down);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ExpandItem item) {
        // Set again on each bind, so the tap reports the holder that now shows the row.
        holder.itemView.setOnClickListener(v -> listener.onExpandClick(holder));
    }
}
