/*
 * Builds and styles a row of text tabs on top of TabStripBase. bindConfig reads a TabOptions, sets
 * the labels, and fills the size, spacing, color and style fields, using defaults for zero or
 * invalid values. It also moves the current tab items into the recycled pool. createTabView then
 * builds one tab per position, reusing pooled views where it can and applying the bound size and
 * the unselected style. selectTab and adjustTabWidths work on tabItems by list position, so they
 * only see tabs created since the last bindConfig.
 */
package com.dianping.picassomodule.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.model.animatable.TabStripBase;
import com.alipay.sdk.m.c.c_2;
import com.dianping.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip whose item size, spacing, colors and text styles come from bindConfig. Tab views are
 * pooled in recycledItems and reused by createTabView.
 */
public final class TabStripView extends TabStripBase {
    public Context context;
    public int itemWidth;
    public int itemHeight;
    public int itemSpacing;
    /**
     * Color strings beginning with '#' (or the defaults); updateTabStyle passes them to c_2.j0
     * when building the color state list.
     */
    public String textColor;
    public String selectedTextColor;
    /**
     * Sizes in sp, because updateTabStyle applies them with COMPLEX_UNIT_SP.
     */
    public int textSize;
    public int selectedTextSize;
    public int textStyle;
    public int selectedTextStyle;
    public int paddingStart;
    public int paddingEnd;
    /**
     * Reset by every bindConfig: true when the configured width is zero. While false,
     * adjustTabWidths does nothing.
     */
    public boolean autoWidth = true;
    /**
     * Tabs created since the last bindConfig, in createTabView call order. selectTab and
     * adjustTabWidths index into this list.
     */
    public ArrayList<TabItem> tabItems = new ArrayList<TabItem>();
    /**
     * Items from earlier binds. createTabView takes them from the front before making new views.
     */
    public ArrayList<TabItem> recycledItems = new ArrayList<TabItem>();

    public final class TabItem {
        public LinearLayout container;
        public TextView titleView;
        /**
         * Label position of the tab, rewritten on every reuse. The click listener reads it at
         * click time, so a reused item reports its current position.
         */
        public int index;
    }

    public TabStripView(Context context, TabOptions config) {
        // Only the labels come from config here. Sizes, colors and styles keep their zero or null
        // values until bindConfig runs.
        super(config.getLabels(), 1);
        this.context = context;
    }

    // Creates the tab view for the given position, reusing a recycled item when available
    @Override
    public final View createTabView(int position) {
        TabItem tabItem;
        // The pool is used first-in first-out. A reused container still holds the single TextView
        // it was built with.
        if (recycledItems.size() > 0) {
            tabItem = recycledItems.remove(0);
        } else {
            tabItem = new TabItem();
            LinearLayout container = new LinearLayout(context);
            TextView textView = new TextView(context);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            textView.setGravity(Gravity.CENTER);
            container.addView(textView);
            tabItem.titleView = textView;
            tabItem.container = container;
        }
        tabItem.container.setGravity(Gravity.CENTER);
        // New params are set every time, so a reused view picks up the width and height from the
        // latest bindConfig.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        tabItem.container.setLayoutParams(params);
        tabItem.titleView.setText((CharSequence) labels.get(position));
        // Every new tab starts with the unselected size and typeface; selectTab applies the
        // selected ones later.
        updateTabStyle(tabItem.titleView, false);
        // The item is appended in call order. selectTab treats its list position as the tab index,
        // which matches position only when tabs are created as 0, 1, 2 and so on.
        tabItems.add(tabItem);
        tabItem.index = position;
        final TabItem finalTabItem = tabItem;
        // This replaces any listener left from the item's earlier use.
        tabItem.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(finalTabItem.index, TabSelectReason.USER_CLICK);
            }
        });
        return tabItem.container;
    }

    // Marks the tab at the given index as selected and all others as unselected
    @Override
    public final void selectTab(int index, TabSelectReason reason) {
        // The index counts tabItems, not labels. Before any tab is created, every index throws.
        if (index < 0 || index >= tabItems.size()) {
            throw new IllegalArgumentException("index out of range");
        }
        for (int i = 0; i < tabItems.size(); i++) {
            TextView textView = tabItems.get(i).titleView;
            if (i == index) {
                // setSelected on the container is passed down to its TextView. That switches the
                // color state list to its selected entry.
                tabItems.get(i).container.setSelected(true);
                updateTabStyle(textView, true);
            } else {
                tabItems.get(i).container.setSelected(false);
                updateTabStyle(textView, false);
            }
        }
    }

    public final void updateTabStyle(TextView textView, boolean isSelected) {
        String normalColor = textColor;
        String selectedColor = selectedTextColor;
        // The first matching row wins: selected or pressed use the selected color, and any other
        // state uses the normal color. Color follows view state, while size and typeface follow
        // isSelected.
        textView.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},//selected
                        new int[]{android.R.attr.state_pressed},//pressed
                        new int[]{}
                },
                new int[]{
                        c_2.j0(selectedColor),
                        c_2.j0(selectedColor),
                        c_2.j0(normalColor)
                }));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelected ? selectedTextSize : textSize);
        textView.setTypeface(Typeface.DEFAULT, isSelected ? selectedTextStyle : textStyle);
    }

    /**
     * A size of 0 becomes 14 sp and is applied to existing tabs only. It is not stored, so the
     * next updateTabStyle call sets textSize or selectedTextSize again.
     */
    public final void setTabTextSize(int size) {
        if (size == 0) {
            size = 14;
        }
        for (TabItem tabItem : tabItems) {
            tabItem.titleView.setTextSize(size);
        }
    }

    public final void adjustTabWidths(List<Integer> selectedIndexes) {
        if (autoWidth && selectedIndexes.size() > 0) {
            // Example: a 1080 px screen, 3 indexes, 20 px spacing and 30 px paddings on each side
            // give (1080 - 40 - 60) / 3 = 326, with the remainder dropped.
            int maxWidthPerItem = (ViewUtils.getScreenWidthPixels(context) -
                    (selectedIndexes.size() - 1) * itemSpacing - paddingEnd - paddingStart)
                    / selectedIndexes.size();
            for (int index : selectedIndexes) {
                // Indexes beyond the created tabs are skipped.
                if (tabItems.size() > index) {
                    View itemView = tabItems.get(index).container;
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    // Layout params are written only when the width changes, which avoids a
                    // needless layout pass.
                    if (lp.width != maxWidthPerItem) {
                        lp.width = maxWidthPerItem;
                        itemView.setLayoutParams(lp);
                    }
                }
            }
        }
    }


    // 处理数据
    public final void bindConfig(TabOptions config) {
        if (config == null) {
            return;
        }
        setLabels(config.getLabels());
        // Current items move to the pool so the next createTabView calls reuse their views.
        recycledItems.addAll(tabItems);
        tabItems.clear();
        // Each dimension goes through dip2px into pixels. Spacing and the start and end paddings
        // come from getMinWidth, getHeight and getMaxWidth.
        itemSpacing = ViewUtils.dip2px(context, config.getMinWidth());
        paddingStart = ViewUtils.dip2px(context, config.getHeight());
        paddingEnd = ViewUtils.dip2px(context, config.getMaxWidth());
        // A value that is null or does not start with '#' falls back to the default color.
        if (config.getTitle() != null && config.getTitle().startsWith("#")) {
            textColor = config.getTitle();
        } else {
            textColor = "#333333";
        }
        if (config.getSubtitle() != null && config.getSubtitle().startsWith("#")) {
            selectedTextColor = config.getSubtitle();
        } else {
            selectedTextColor = "#FF6633";
        }
        // Zero means unset. Text size defaults to 14, selected size to the resolved textSize, both
        // styles to NORMAL, and height to 45 dp.
        textSize = config.getMarginX() == 0 ? 14 : config.getMarginX();
        selectedTextSize = config.getMarginY() == 0 ? textSize : config.getMarginY();
        textStyle = config.getPaddingX() == 0 ? Typeface.NORMAL : config.getPaddingX();
        selectedTextStyle = config.getPaddingY() == 0 ? Typeface.NORMAL : config.getPaddingY();
        itemHeight = ViewUtils.dip2px(context, config.getGravity() == 0 ? 45.0F : config.getGravity());
        itemWidth = ViewUtils.dip2px(context, config.getOffset());
        // A width of zero switches to auto width, and the screen width minus spacing and paddings
        // is split evenly. The count is the number of selected indexes when given, otherwise
        // getTabCount(). With a count of zero, itemWidth stays 0.
        if (itemWidth == 0) {
            autoWidth = true;
            int selectedCount = getTabCount();
            if (config.getSelectedIndexes() != null) {
                selectedCount = config.getSelectedIndexes().size();
            }
            if (selectedCount > 0) {
                int totalWidth = ViewUtils.getScreenWidthPixels(context);
                int totalSpace = (selectedCount - 1) * itemSpacing;
                // Example: a 1080 px screen, 4 tabs, 16 px spacing and 24 px paddings give (1080 -
                // 48 - 48) / 4 = 246.
                itemWidth = (totalWidth - totalSpace - paddingEnd - paddingStart) / selectedCount;
            }
        } else {
            // With a fixed width, adjustTabWidths leaves widths alone.
            autoWidth = false;
        }

    }
}
