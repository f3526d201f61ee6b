/*
 * Wraps a section adapter and collects the cells that should stay pinned at the top.
 * getTopPositionCells picks a finder. If extraInfo is set, TopPositionResolver asks it about each
 * inner cell. Otherwise, if any of the four feature fields is set, FeatureTopPositionResolver
 * judges by cell type. fillTopPositions walks every section and row in order and keeps the
 * non-null cells in one shared list. The feature resolver reads the feature fields during that
 * walk, so the setters must run before getTopPositionCells for a change to show.
 */
package com.dianping.shield.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.adapter.DelegatingSectionAdapter;
import com.dianping.agentsdk.sectionrecycler.section.SectionConfig;
import com.dianping.shield.feature.CellTopFeature;
import com.dianping.shield.feature.CellTopOverride;
import com.dianping.shield.feature.HeaderFooterTopFeature;
import com.dianping.shield.feature.HeaderFooterTopOverride;
import com.dianping.shield.feature.TopPositionInterface;

import java.util.ArrayList;

public final class TopPositionAdapter extends DelegatingSectionAdapter<TopPositionInterface> {
    /**
     * The same list instance is handed to every caller, and each fill clears and refills it in
     * place.
     */
    public ArrayList<TopPositionCell> topPositions = new ArrayList<>();
    public HeaderFooterTopFeature topFeature;
    public HeaderFooterTopOverride topFeatureOverride;
    public CellTopFeature normalFeature;
    public CellTopOverride normalFeatureOverride;

    @Override
    public final ArrayList<TopPositionAdapter.TopPositionCell> getTopPositionCells() {
        // When extraInfo is present, the feature fields are ignored completely.
        if (this.extraInfo != null) {
            this.fillTopPositions(new TopPositionResolver(this));
        } else if (this.normalFeature != null || this.normalFeatureOverride != null || this.topFeature != null || this.topFeatureOverride != null) {
            this.fillTopPositions(new FeatureTopPositionResolver(this));
        }

        // If no source is set, the list stays as the last fill left it, which is empty at first.
        return this.topPositions;
    }

    /**
     * The finder returns null for cells that are not pinned, so only pinned cells are added, in
     * section-then-row order.
     */
    public final void fillTopPositions(TopPositionAdapter.TopPositionFinder finder) {
        this.topPositions.clear();

        // The section count is read again on each pass, and zero sections leave the list empty.
        for (int section = 0; section < this.getSectionCount(); ++section) {
            int rowCount = this.getRowCount(section);

            for (int row = 0; row < rowCount; ++row) {
                TopPositionAdapter.TopPositionCell cell = finder.findTopPosition(section, row);
                if (cell != null) {
                    this.topPositions.add(cell);
                }
            }
        }

    }

    public final void setTopFeature(HeaderFooterTopFeature topFeature) {
        this.topFeature = topFeature;
    }

    public final void setTopFeatureOverride(HeaderFooterTopOverride topFeatureOverride) {
        this.topFeatureOverride = topFeatureOverride;
    }

    public final void setNormalFeature(CellTopFeature normalFeature) {
        this.normalFeature = normalFeature;
    }

    public final void setNormalFeatureOverride(CellTopOverride normalFeatureOverride) {
        this.normalFeatureOverride = normalFeatureOverride;
    }

    public TopPositionAdapter(@NonNull Context context, @NonNull SectionConfig config, TopPositionInterface extraInfo) {
        super(context, config, extraInfo);
    }

    /**
     * One pinned cell, keyed by its outer section and row, with its offsets, start and stop modes,
     * and an optional listener.
     */
    public static final class TopPositionCell {
        public int cachedSection;
        public int cachedRow;
        public int section;
        public int row;
        public int x;
        public int y;
        public TopPositionInterface.AutoStartTop autoStartTop;
        public TopPositionInterface.AutoStopTop autoStopTop;
        public TopPositionInterface.TopPositionListener topPosition;

        public TopPositionCell(int section, int row, int x, int y, TopPositionInterface.AutoStartTop autoStartTop, TopPositionInterface.AutoStopTop autoStopTop, TopPositionInterface.TopPositionListener topPosition) {
            // The cached indices start at -1, not at the int default of 0.
            this.cachedSection = -1;
            this.cachedRow = -1;
            this.section = section;
            this.row = row;
            this.x = x;
            this.y = y;
            this.autoStartTop = autoStartTop;
            this.autoStopTop = autoStopTop;
            this.topPosition = topPosition;
        }
    }

    /**
     * Returns a cell for an outer section and row that should be pinned, or null if it should not.
     */
    public interface TopPositionFinder {
        TopPositionAdapter.TopPositionCell findTopPosition(int section, int row);
    }
}
