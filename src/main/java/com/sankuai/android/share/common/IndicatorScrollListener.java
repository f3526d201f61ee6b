/*
 * Keeps a row of indicator dots and the adapter's selected position in step with a snapping poster
 * list. While the list moves, onScrolled blends the snapped item's dot with its neighbour's by how
 * far that item sits from the centre, then asks the adapter to rescale items. Once scrolling
 * stops, onScrollStateChanged commits the snapped position as the selection.
 */
package com.sankuai.android.share.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.android.share.common.util.PosterAdapter;

public final class IndicatorScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public final LinearLayout indicatorLayout;
    public final PosterAdapter selector;
    public final PosterShareFragment host;

    public IndicatorScrollListener(PosterShareFragment host, LinearLayoutManager layoutManager, LinearLayout indicatorLayout, PosterAdapter selector) {
        this.host = host;
        this.layoutManager = layoutManager;
        this.indicatorLayout = indicatorLayout;
        this.selector = selector;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the settled state commits a selection; dragging and settling frames are handled in
        // onScrolled.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View snapView = host.snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int currentPosition = layoutManager.getPosition(snapView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // 刷新 Indicator
        if (selector != null && currentPosition != selector.getSelectedPosition()) {
            // Reached only when the snapped item differs from the current selection, so repeated
            // idle events leave the dots alone.
            PosterShareFragment.highlightIndicator(host, indicatorLayout, currentPosition);
            selector.setSelectedPosition(currentPosition);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        View snapView = host.snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int currentPosition = layoutManager.getPosition(snapView);

        if (currentPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int center = recyclerView.getWidth() / 2;
        int childCenter = snapView.getLeft() + snapView.getWidth() / 2;
        int viewCenterOffset = center - childCenter;

        // Example: list width 1000 gives centre 500; an item at left 100 with width 600 has centre
        // 400, so the offset is 100 and the ratio is 100/600, about 0.17. The clamp keeps the
        // weight at most 1.
        float ratio = Math.abs(viewCenterOffset * 1.0f / snapView.getWidth());
        ratio = Math.min(1.0f, ratio);

        int nextPosition = -1;
        // A positive offset means the snapped item sits left of centre, so the item to its right
        // is coming in. The size check stops at the last poster and the zero check at the first.
        if (viewCenterOffset > 0 && currentPosition < host.posterBitmaps.size() - 1) {
            nextPosition = currentPosition + 1;
        } else if (viewCenterOffset < 0 && currentPosition > 0) {
            nextPosition = currentPosition - 1;
        }

        if (nextPosition != -1) {
            // 按滑动比例在当前和下一个指示点之间过渡
            int childCount = indicatorLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = indicatorLayout.getChildAt(i);
                if (child != null) {
                    if (i == currentPosition) {
                        // With the 0.17 ratio above, the current dot gets weight 0.83 and the
                        // incoming dot 0.17; all other dots get 0.
                        host.applyIndicatorStyle(child, 1.0f - ratio);
                    } else if (i == nextPosition) {
                        host.applyIndicatorStyle(child, ratio);
                    } else {
                        host.applyIndicatorStyle(child, 0.0f);
                    }
                }
            }
        }

        // Runs on every scroll frame, even when no neighbour exists at either end.
        selector.applyScaleEffect(layoutManager, recyclerView);
    }
}
