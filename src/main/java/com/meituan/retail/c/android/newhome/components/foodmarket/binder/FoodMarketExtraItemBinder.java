/*
 * Binds the end-of-list marker row, a plain text view whose fixed text is set once when the view
 * is created.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.NewHomeResources;

import me.drakeet.multitype.ItemViewBinder;

/** Shows the food market list's end row. */
public class FoodMarketExtraItemBinder extends ItemViewBinder<FoodMarketExtraItem, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView end = new TextView(parent.getContext());
        end.setText(NewHomeResources.string.home_food_market_end);
        // An anonymous subclass, because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(end) {
        };
    }

    /**
     * Nothing to bind: the marker item carries no data and its text never changes.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull FoodMarketExtraItem item) {
    }
}
