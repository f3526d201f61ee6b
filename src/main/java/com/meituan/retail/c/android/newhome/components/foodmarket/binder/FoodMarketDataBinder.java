package com.meituan.retail.c.android.newhome.components.foodmarket.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketData;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketTabInfo;
import com.meituan.retail.client.android.utils.Styles;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The food market list's header: the scene's description and date, and a row of its tabs; a tab
 * tapped there asks the page to go to its section.
 */
public class FoodMarketDataBinder extends ItemViewBinder<FoodMarketData, FoodMarketDataBinder.Holder> {

    /** The page, which moves the list to a tab's section. */
    public interface OrderStatusContract {
        void selectTab(int position, FoodMarketTabInfo tabInfo);
    }

    private final OrderStatusContract page;

    public FoodMarketDataBinder(OrderStatusContract page) {
        this.page = page;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView desc;
        final TextView date;
        final LinearLayout tabs;

        Holder(LinearLayout header) {
            super(header);
            desc = new TextView(header.getContext());
            date = new TextView(header.getContext());
            tabs = new LinearLayout(header.getContext());
            header.addView(desc);
            header.addView(date);
            header.addView(tabs);
        }
    }

    /**
     * Sizes a tab of the tab bar: the tabs share the screen's width evenly, so that up to five fit
     * without scrolling; with more each keeps a fifth of it.
     */
    public static void adjustTabWidth(View tabView, FoodMarketTabInfo[] tabInfos, int screenWidth) {
        int count = Math.min(Math.max(tabInfos.length, 1), 5);
        tabView.setMinimumWidth(screenWidth / count);
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout header = new LinearLayout(parent.getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        return new Holder(header);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull FoodMarketData data) {
        Styles.applyStyle(holder.desc, data.sceneDesc, data.styleMap);
        Styles.applyStyle(holder.date, data.date, data.styleMap);
        holder.tabs.removeAllViews();
        if (data.tabs == null) {
            return;
        }
        for (int i = 0; i < data.tabs.length; i++) {
            final int position = i;
            final FoodMarketTabInfo tab = data.tabs[i];
            TextView name = new TextView(holder.tabs.getContext());
            name.setText(tab.tabName == null ? "" : tab.tabName.text);
            name.setOnClickListener(v -> page.selectTab(position, tab));
            holder.tabs.addView(name);
        }
    }
}
