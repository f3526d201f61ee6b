/*
 * Splits one flat item list into pager pages and builds each page's grid afresh whenever the pager
 * asks for it. The page count rounds up: 23 items give (23 + 9) / 10 = 3 pages, and the last holds
 * 3 entries. Each page's grid is both the view added to the container and the key object returned
 * to the pager, which is why isViewFromObject compares identity.
 */
package com.meituan.retail.c.android.newhome.components.kingkong;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.newhome.model.apimodel.HomepageKingKongItem;
import com.meituan.retail.client.android.utils.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the home's king-kong area: ten entries a page, five across; each shows its icon
 * and name (in the item's text colour once an atmosphere sets one) and opens its link on a tap.
 */
class KingKongAdapter extends PagerAdapter {
    static final int PAGE_SIZE = 10;
    static final int COLUMNS = 5;

    /**
     * Owned list that setItems replaces wholesale; a null argument leaves it empty, which gives
     * zero pages.
     */
    private final List<HomepageKingKongItem> items = new ArrayList<>();

    void setItems(List<HomepageKingKongItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    int getPageCount() {
        // Ceiling division: 0 items give 0 pages, 10 give 1, 11 give 2.
        return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt on every data change, so a new text colour shows at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        Context context = container.getContext();
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        // For page 2 of 23 items the loop covers indices 20 to 22; the min keeps the last page
        // from reading past the list.
        int end = Math.min(items.size(), (page + 1) * PAGE_SIZE);
        for (int i = page * PAGE_SIZE; i < end; i++) {
            // An undefined row lets the grid place children in order; column weight 1 shares the
            // width evenly across the five columns.
            grid.addView(createItemView(context, items.get(i)), new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)));
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        container.removeView((View) object);
    }

    private static View createItemView(final Context context, final HomepageKingKongItem item) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        PaintView icon = new PaintView(context);
        icon.setImageURI(item.getIconUrl());
        TextView name = new TextView(context);
        name.setText(item.getName());
        // A colour of 0 is treated as unset, and the TextView keeps its default colour.
        if (item.getTextColor() != 0) {
            name.setTextColor(item.getTextColor());
        }
        itemView.addView(icon);
        itemView.addView(name);
        // The lambda captures the context and the item, so a tap opens that item's jump link
        // through UrlRouter.
        itemView.setOnClickListener(v -> UrlRouter.open(context, item.getJumpUrl()));
        return itemView;
    }
}
