/*
 * Maps a flat RecyclerView position onto a (section, row) pair, so a subclass only supplies the
 * section count, each section's row count and per-row binding. getItemCount sums the row counts,
 * and findSectionPosition walks the sections, subtracting row counts until the position falls
 * inside one. getItemViewType and getItemId both route through that lookup to the per-row hooks.
 * Every call recomputes from getSectionCount and getSectionRowCount, so lookups cost time linear
 * in the number of sections.
 */
package com.dianping.agentsdk.sectionrecycler.section;

import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.shield.entity.CellType;

import java.util.List;

/**
 * 这个类作为Section Adapter的基类，同时也是实践section的RecyclerView.Adapter
 */
abstract public class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Read through isEnabled; nothing in this class assigns it.
     */
    public boolean enabled;

    public AgentInterface agent;

    /** The agent whose sections this adapter shows. */
    public AgentInterface getAgent() {
        return agent;
    }

    public void setAgent(AgentInterface agent) {
        this.agent = agent;
    }

    /**
     * Delegates to the abstract getSectionRowCount so callers can go through an overridable hook.
     */
    public int getRowCount(int sectionIndex) {
        return getSectionRowCount(sectionIndex);
    }

    /**
     * Every cell is NORMAL unless a subclass overrides this.
     */
    public CellType getCellType(int sectionIndex, int rowIndex) {
        return CellType.NORMAL;
    }

    /** The (section, row) its agent knows a cell by. */
    public Pair<Integer, Integer> getAdjustedSectionCell(int sectionIndex, int rowIndex) {
        // By default it returns its inputs unchanged, e.g. (2, 5) gives (2, 5).
        return new Pair<>(sectionIndex, rowIndex);
    }

    /**
     * 返回section中row的ViewType
     * @param sectionIndex section索引
     * @param rowIndex row索引
     * @return row视图类型
     */
    public int getRowViewType(int sectionIndex, int rowIndex) {
        // Returning 0 for every row gives a single view type unless overridden.
        return 0;
    }

    /**
     * 返回section的数量
     * @return section的数量
     */
    abstract public int getSectionCount();

    /**
     * 返回section中row的数量
     * @param sectionIndex section的索引
     * @return 行的数量
     */
    abstract public int getSectionRowCount(int sectionIndex);

    /**
     * 到row位置为止row的数量
     * @param SectionIndex section索引
     * @param rowIndex row索引
     * @return 该row之前的row数量
     */
    public long countItemsBefore(int SectionIndex, int rowIndex) {
        // Adds the full row count of every section before SectionIndex, then the rows of
        // SectionIndex below rowIndex. With row counts [3, 2, 4], (2, 1) gives 3 + 2 + 1 = 6.
        // Later sections add nothing. A SectionIndex past the last section yields the total row
        // count.
        long count = 0;
        for (int j = 0; j < getSectionCount(); ++j)
            if (j < SectionIndex) {
                for (int k = 0; k < getSectionRowCount(j); ++k)
                    count++;
            } else if (j == SectionIndex) {
                for (int k = 0; k < getSectionRowCount(j); ++k)
                    if (k < rowIndex)
                        count++;
            }
        return count;
    }

    /**
     * 绑定ViewHolder
     * @param viewHolder 要绑定的ViewHolder
     * @param sectionIndex section索引
     * @param rowIndex row索引
     */
    abstract public void onBindRowViewHolder(VH viewHolder, int sectionIndex, int rowIndex);

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * With row counts [3, 2, 4], position 6 goes 6 to 3 to 1 and returns (2, 1). It returns null
     * when there are no sections or position is at least the total row count.
     */
    public final Pair<Integer, Integer> findSectionPosition(int position) {
        final int sectionsCount = getSectionCount();
        if (sectionsCount > 0) {
            for (int index = 0; index < sectionsCount; ++index) {
                final int itemCount = getSectionRowCount(index);
                if (position < itemCount) {
                    return new Pair<Integer, Integer>(index, position);
                } else {
                    position -= itemCount;
                }
            }
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        int total = 0;
        final int sectionsCount = getSectionCount();
        if (sectionsCount > 0) {
            for (int index = 0; index < sectionsCount; ++index) {
                total += getSectionRowCount(index);
            }
        }
        return total;
    }

    @Override
    public final int getItemViewType(int position) {
        // A position outside every section falls back to view type 0.
        final Pair<Integer, Integer> sectionPos = findSectionPosition(position);
        if (sectionPos != null) {
            return getRowViewType(sectionPos.first, sectionPos.second);
        } else {
            return 0;
        }
    }

    @Override
    public final long getItemId(int position) {
        // For an in-range position countItemsBefore rebuilds the same flat index, so the id equals
        // position, e.g. 6 to (2, 1) to 6. Out-of-range positions return position directly.
        Pair<Integer, Integer> sectionPos = findSectionPosition(position);
        if (sectionPos != null)
            return countItemsBefore(sectionPos.first, sectionPos.second);
        else
            return position;
    }

    /**
     * Final, so subclasses cannot take payloads. RecyclerView.Adapter's default forwards to the
     * two-argument onBindViewHolder.
     */
    @Override
    @Deprecated
    public final void onBindViewHolder(VH viewHolder, int position, List<Object> requests) {
        super.onBindViewHolder(viewHolder, position, requests);
    }

    /**
     * Only forwards to super and is left open for subclasses to extend.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
