package com.meituan.retail.c.android.ui.cookbook.select;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.cookbook.Styles;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows a recipe card: name, difficulty and time. The card holds its CookbookItem as its tag and
 * its list position under its own id, and taps go to the holder's listener. Cards of the first
 * column keep the wider gap on their left, those of the last on their right.
 */
public class RecipeItemBinder extends ItemViewBinder<RecipeItem, RecipeItemBinder.Holder> {

    private final CardClickHolder clickHolder;
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private final int spanCount;

    public RecipeItemBinder(CardClickHolder clickHolder, GridLayoutManager.SpanSizeLookup spanSizeLookup, int spanCount) {
        this.clickHolder = clickHolder;
        this.spanSizeLookup = spanSizeLookup;
        this.spanCount = spanCount;
    }

    /** The values of a card's click report: its position in the list and its cookbook. */
    public static Map<String, Object> buildReportParams(int position, long cookbookId) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("index", position);
        params.put("cookbook_id", cookbookId);
        return params;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.cookbook_item_select_recipe, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull RecipeItem item) {
        int position = getPosition(holder);
        View card = holder.itemView;
        card.setTag(item.item);
        card.setTag(R.id.card_cook_recipe, position);
        card.setOnClickListener(clickHolder.onClickListener);
        Styles.applyText(holder.name, item.item.name, item.styleMap);
        Styles.applyText(holder.hardLevel, item.item.hardLevel, item.styleMap);
        Styles.applyText(holder.spend, item.item.spend, item.styleMap);
        int column = spanSizeLookup.getSpanIndex(position, spanCount);
        int wide = DensityUtils.dp2px(card.getContext(), 10);
        int narrow = wide / 2;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        params.leftMargin = column == 0 ? wide : narrow;
        params.rightMargin = column == spanCount - 1 ? wide : narrow;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView hardLevel;
        final TextView spend;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_recipe_name);
            hardLevel = itemView.findViewById(R.id.tv_recipe_hard_level);
            spend = itemView.findViewById(R.id.tv_recipe_spend);
        }
    }
}
