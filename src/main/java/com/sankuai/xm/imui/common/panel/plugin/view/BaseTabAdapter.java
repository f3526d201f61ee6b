/*
 * Feeds the option view's tab bar from a list of drawable ids. setIcons replaces the list and
 * redraws, onCreateViewHolder builds a square icon cell, and onBindViewHolder sets the icon stored
 * at that position.
 */
package com.sankuai.xm.imui.common.panel.plugin.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sankuai.xm.imui.common.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/** The tab bar of the option view: one icon cell a tab; the cell's view type is its position. */
public class BaseTabAdapter extends RecyclerView.Adapter<OptionTab.TabViewHolder> {
    private final List<Integer> icons = new ArrayList<>();

    /** The tabs' icons (drawable ids), in order. */
    public void setIcons(List<Integer> iconRes) {
        // The list is cleared first so new tabs replace the old ones rather than adding to them;
        // the items are copied, so later changes to the caller's list don't reach the adapter.
        icons.clear();
        icons.addAll(iconRes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a cell is only recycled for the same position.
        return position;
    }

    @Override
    public OptionTab.TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        // 48 dp is converted to pixels, so the cell stays the same physical size at any screen
        // density.
        int size = ColorUtil.dp2px(parent.getContext(), 48f);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new OptionTab.TabViewHolder(icon);
    }

    @Override
    public void onBindViewHolder(OptionTab.TabViewHolder holder, int position) {
        holder.icon.setImageResource(icons.get(position));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }
}
