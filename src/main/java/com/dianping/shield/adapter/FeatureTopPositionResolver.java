/*
 * Decides, one cell at a time, whether a cell should stay pinned at the top, using the adapter's
 * feature objects instead of per-cell info. The outer section and row become a global position,
 * and that position gives the cell type. Normal cells ask the cell-top pair, and headers and
 * footers ask the header/footer pair. In each pair the override wins over the plain feature. A yes
 * gives a cell pinned at offset 0,0, and a no gives null, so the adapter skips that cell.
 */
package com.dianping.shield.adapter;

import com.dianping.shield.entity.CellType;
import com.dianping.shield.feature.TopPositionInterface;

public final class FeatureTopPositionResolver implements TopPositionAdapter.TopPositionFinder {
    public final TopPositionAdapter adapter;

    public FeatureTopPositionResolver(TopPositionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final TopPositionAdapter.TopPositionCell findTopPosition(int section, int row) {
        // The cell type lookup needs this flattened position, not the section and row.
        int position = this.adapter.getGlobalPosition(section, row);

        this.adapter.getInnerPosition(position);
        CellType cellType = this.adapter.getCellType(position);
        boolean isTop;
        // an override feature takes precedence and is notified after being read
        if (cellType == CellType.NORMAL) {
            // If the override is null and normalFeature says true, isTop is true; if both are
            // null, isTop is false.
            isTop = this.adapter.normalFeatureOverride != null ? this.adapter.normalFeatureOverride.isCellTop() : (this.adapter.normalFeature != null ? this.adapter.normalFeature.isCellTop() : false);
            if (this.adapter.normalFeatureOverride != null) {
                // Only an override gets the checked callback, and only after its answer has been
                // read.
                this.adapter.normalFeatureOverride.onCellTopChecked();
            }
        } else if (cellType == CellType.HEADER) {
            isTop = this.adapter.topFeatureOverride != null ? this.adapter.topFeatureOverride.isHeaderTop() : (this.adapter.topFeature != null ? this.adapter.topFeature.isHeaderTop() : false);
            if (this.adapter.topFeatureOverride != null) {
                this.adapter.topFeatureOverride.onHeaderTopChecked();
            }
        } else if (cellType == CellType.FOOTER) {
            isTop = this.adapter.topFeatureOverride != null ? this.adapter.topFeatureOverride.isFooterTop() : (this.adapter.topFeature != null ? this.adapter.topFeature.isFooterTop() : false);
            if (this.adapter.topFeatureOverride != null) {
                this.adapter.topFeatureOverride.onFooterTopChecked();
            }
        } else {
            // Cell types other than normal, header and footer are never pinned here.
            isTop = false;
        }

        if (isTop) {
            // Starts pinning on the cell itself, never stops on its own, and has no listener.
            return new TopPositionAdapter.TopPositionCell(section, row, 0, 0, TopPositionInterface.AutoStartTop.SELF, TopPositionInterface.AutoStopTop.NONE, null);
        } else {
            return null;
        }
    }
}
