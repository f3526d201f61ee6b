/*
 * Binds a tab's title row in the food market list as a single text view.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketTabInfo;

import me.drakeet.multitype.ItemViewBinder;

/** A tab's title row in the food market list: its view title, else its tab name, and its description. */
public class TabInfoBinder extends ItemViewBinder<FoodMarketTabInfo, TabInfoBinder.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(TextView title) {
            super(title);
            this.title = title;
        }
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull FoodMarketTabInfo tab) {
        // viewTitle is used unless it is empty. In that case tabName's text is used if tabName
        // exists; otherwise viewTitle is kept as it is.
        String title = TextUtils.isEmpty(tab.viewTitle) && tab.tabName != null ? tab.tabName.text : tab.viewTitle;
        // A non-empty description is appended after a space: an empty viewTitle, tab name Fruit
        // and description Fresh give "Fruit Fresh".
        holder.title.setText(TextUtils.isEmpty(tab.titleDesc) ? title : title + " " + tab.titleDesc);
    }
}
