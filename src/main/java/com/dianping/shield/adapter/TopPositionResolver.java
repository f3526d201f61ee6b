/*
 * Maps each outer section and row to the inner adapter's index path and asks the adapter's
 * extraInfo for top position info there. The adapter creates this resolver only when extraInfo is
 * non-null. A null info means the cell is not pinned. Otherwise the info's offsets, start and stop
 * modes and listener are copied into a new cell.
 */
package com.dianping.shield.adapter;

import android.util.Pair;

import com.dianping.shield.feature.TopPositionInterface;

public final class TopPositionResolver implements TopPositionAdapter.TopPositionFinder {
    public final TopPositionAdapter adapter;

    public TopPositionResolver(TopPositionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final TopPositionAdapter.TopPositionCell findTopPosition(int section, int row) {
        this.adapter.getInnerSectionIndex(section, row);
        Pair innerIndexPath = this.adapter.getInnerIndexPath(section, row);
        TopPositionInterface extraInfo = this.adapter.extraInfo;
        // the inner section and row are passed on to the top position lookup
        ((Integer) innerIndexPath.first).intValue();
        // The raw Pair's first and second values are cast to Integer and passed as the inner
        // section and row.
        TopPositionInterface.TopPositionInfo info = extraInfo.getTopPositionInfo((Integer) innerIndexPath.first, (Integer) innerIndexPath.second);
        if (info == null) {
            return null;
        } else {
            // The cell keeps the outer section and row, not the inner ones used for the lookup.
            return new TopPositionAdapter.TopPositionCell(section, row, info.x, info.y, info.autoStartTop, info.autoStopTop, info.listener);
        }
    }
}
