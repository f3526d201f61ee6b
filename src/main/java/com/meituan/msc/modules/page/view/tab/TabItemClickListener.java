/*
 * Handles a tap on one tab item. Unless the owner's navigator is mid-navigation, it switches to
 * the tab's page when the tapped item is not selected, or reselects it when it is. The view's tag
 * goes as the target, and the item's pageQuery (or "") goes along.
 */
package com.meituan.msc.modules.page.view.tab;

import android.view.View;

import com.meituan.msc.modules.page.PageNavigator;

public final class TabItemClickListener implements View.OnClickListener {

    public final TabItemInfo info;
    public final TabBarView owner;

    public TabItemClickListener(TabBarView owner, TabItemInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        // Taken at tap time and passed only to switchTab.
        long routeTime = System.currentTimeMillis();
        if (this.owner.listener == null || !((PageNavigator) this.owner.listener).isNavigating()) {

            // The tapped view must be an ActionButtonDialog, or this cast throws.
            ActionButtonDialog actionButtonDialog = (ActionButtonDialog) view;
            if (this.owner.listener != null) {
                String pageUrl = actionButtonDialog.getPagePath();
                // A null tag becomes the string "null".
                String target = String.valueOf(view.getTag());

                if (!actionButtonDialog.isSelected()) {
                    ((PageNavigator) this.owner.listener).switchTab(pageUrl, routeTime, target, this.info != null ? this.info.pageQuery : "");
                } else {
                    ((PageNavigator) this.owner.listener).reselectTab(pageUrl, target, this.info != null ? this.info.pageQuery : "");
                }
            }
        }
    }
}
