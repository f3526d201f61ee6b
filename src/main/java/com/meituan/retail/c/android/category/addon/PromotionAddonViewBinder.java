/*
 * Inflates the promotion row and fills its three texts from a PromotionAddonItem; the holder finds
 * the three views once, and each bind only sets text.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.PromotionAddonItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The promotion row at the top of the add-on list: its name, rule and end time.
 */
public class PromotionAddonViewBinder extends ItemViewBinder<PromotionAddonItem, PromotionAddonViewBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.category_item_promotion_addon, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull PromotionAddonItem item) {
        // All three texts are set on every bind, so a reused row never keeps an earlier
        // promotion's words.
        holder.name.setText(item.promotionName);
        holder.rule.setText(item.addonRule);
        holder.endTime.setText(item.promotionEndTime);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView rule;
        final TextView endTime;

        /**
         * Looks the views up once per inflated row, so binding does no lookups.
         */
        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_promotion_name);
            rule = itemView.findViewById(R.id.tv_promotion_rule);
            endTime = itemView.findViewById(R.id.tv_promotion_end_time);
        }
    }
}
