/*
 * RecyclerView for the share panel whose setupItems wires layout, decoration and adapter in one
 * call. It adds a ShareItemDecoration and chooses either a horizontal list or a grid with
 * spanCount columns. It turns off overscroll for short lists and installs a SharePanelAdapter
 * carrying the report, click and share callbacks.
 */
package com.sankuai.android.share.keymodule.SharePanel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.interfaces.ShareEventListener2;

import java.util.HashMap;
import java.util.List;

public class ShareUnifyRecyclerView extends RecyclerView {

    public final void setupItems(Activity activity, List<ShareItem> items, boolean useGridLayout, int spanCount,
            SharePanelAdapter.OnReportListener reportListener, SharePanelAdapter.OnItemClickListener itemClickListener,
            ShareEventListener2 shareCallback) {
        ShareItemDecoration decoration = new ShareItemDecoration();
        this.addItemDecoration(decoration);
        LayoutManager layoutManager;
        // Without a grid layout, the items sit in one horizontal row (orientation 0) and the
        // decoration uses its grid-mode insets. The grid branch leaves the decoration with no
        // mode, so it adds no offsets.
        if (!useGridLayout) {
            decoration.setGridMode();
            layoutManager = new LinearLayoutManager(this.getContext(), 0, false);
            this.setLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(this.getContext(), spanCount);
            this.setLayoutManager(layoutManager);
        }

        // With five or fewer items, any scroll in progress is stopped and overscroll is set to
        // OVER_SCROLL_NEVER (2).
        if (items.size() <= 5) {
            this.stopScroll();
            this.setOverScrollMode(2);
        }

        HashMap extraMap = null;
        // Only a ShareActivity host supplies the extra map; otherwise the adapter gets null.
        if (activity instanceof ShareActivity) {
            extraMap = ((ShareActivity) activity).getExtraMap();
        }

        SharePanelAdapter adapter = new SharePanelAdapter(activity, items, extraMap, useGridLayout);
        adapter.setReportListener(reportListener);
        adapter.setItemClickListener(itemClickListener);
        adapter.setShareCallback(shareCallback);
        this.setAdapter(adapter);
    }

    public ShareUnifyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
