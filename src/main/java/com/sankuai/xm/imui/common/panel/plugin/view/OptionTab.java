package com.sankuai.xm.imui.common.panel.plugin.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

/** A tab of the send panel's option view. */
public final class OptionTab {
    private OptionTab() {
    }

    /** The tab's cell: its icon. */
    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;

        public TabViewHolder(ImageView itemView) {
            super(itemView);
            this.icon = itemView;
        }
    }
}
