/*
 * Maps a RecyclerView's flat positions to (section, row) pairs through findSectionPosition, and
 * back to flat positions through countItemsBefore. Every bind is funnelled to the abstract per-row
 * onBindViewHolder, and subclasses supply the row counts and views. The many look hooks default to
 * a plain list: no headers, footers, dividers, margins or backgrounds, with every cell selectable
 * and touchable. The position-translation hooks are identities, so a wrapping adapter can override
 * mapPosition and getInnerPosition. The update methods pass flat positions straight to the
 * RecyclerView notify calls.
 */
package com.dianping.agentsdk.sectionrecycler.section;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.framework.AgentAdapter;
import com.dianping.agentsdk.framework.LinkType;
import com.dianping.shield.adapter.CellEntries;
import com.dianping.shield.adapter.TopPositionAdapter;
import com.dianping.shield.entity.CellType;

import java.util.ArrayList;

/**
 * A RecyclerView adapter of sections and rows. The list's flat positions map to (section, row)
 * pairs in order; subclasses give the counts, the views and each cell's look. Wrapping adapters
 * translate positions through mapPosition and getInnerIndexPath, which are the identity here.
 */
public abstract class SectionRecyclerAdapter extends SectionAdapterBase {

    /**
     * Set once by the constructor and public, so subclasses and wrappers read it directly.
     */
    public Context context;
    /**
     * Null until setAgentAdapter is called.
     */
    public AgentAdapter agentAdapter;
    public String debugInfo;

    public SectionRecyclerAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The holder of a cell view that the adapter makes itself.
     */
    public static class ViewHolder extends CellViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    // ------------ data ------------

    @Override
    public abstract int getRowCount(int sectionIndex);

    public abstract void onBindViewHolder(CellViewHolder holder, int sectionIndex, int rowIndex);

    /**
     * Final, so the row count always comes from getRowCount; subclasses override that method
     * instead.
     */
    @Override
    public final int getSectionRowCount(int sectionIndex) {
        return getRowCount(sectionIndex);
    }

    /**
     * Final for the same reason: every row bind ends in the abstract three-argument
     * onBindViewHolder.
     */
    @Override
    public final void onBindRowViewHolder(CellViewHolder viewHolder, int sectionIndex, int rowIndex) {
        onBindViewHolder(viewHolder, sectionIndex, rowIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
        // Splits the flat position into (section, row); when findSectionPosition gives null, the
        // holder is left unbound.
        Pair<Integer, Integer> sectionPosition = findSectionPosition(position);
        if (sectionPosition != null) {
            onBindRowViewHolder(holder, sectionPosition.first, sectionPosition.second);
        }
    }

    @Override
    public int getRowViewType(int sectionIndex, int rowIndex) {
        // View types pass through getRowIndex to getCellViewType, so overriding either one changes
        // them; with neither overridden, every cell gets type 0.
        return getRowIndex(sectionIndex, rowIndex);
    }

    public int getCellViewType(int sectionIndex, int rowIndex) {
        return 0;
    }

    /** The view type of a cell, as the list asks for it. */
    public int getRowIndex(int sectionIndex, int rowIndex) {
        return getCellViewType(sectionIndex, rowIndex);
    }

    /** The view type a raw view type is created under. */
    public int resolveViewType(int rawPosition) {
        return rawPosition;
    }

    public int getCellCount(int sectionIndex) {
        return getRowCount(sectionIndex);
    }

    /** How many sections carry extra info (a header and a footer each): one per section. */
    public int getExtraInfoCount() {
        return getSectionCount();
    }

    public long getCellId(int sectionIndex, int rowIndex) {
        // The same number getGlobalPosition returns for the cell, kept as a long instead of being
        // cast to int.
        return countItemsBefore(sectionIndex, rowIndex);
    }

    public long getItemId(int sectionIndex, int rowIndex) {
        return getCellId(sectionIndex, rowIndex);
    }

    public CellType getCellTypeAt(int sectionIndex, int rowIndex) {
        return getCellType(sectionIndex, rowIndex);
    }

    /** The type of the cell at a flat position of the list. */
    public CellType getCellType(int position) {
        Pair<Integer, Integer> sectionPosition = findSectionPosition(position);
        // A position that maps to no cell counts as NORMAL instead of failing.
        return sectionPosition == null ? CellType.NORMAL : getCellType(sectionPosition.first, sectionPosition.second);
    }

    public CellType getCellTypeForViewType(int viewType) {
        return CellType.NORMAL;
    }

    public ArrayList<CellEntries.CellEntry> getCellEntries() {
        ArrayList<CellEntries.CellEntry> entries = new ArrayList<>();
        // Walks the sections, then the rows within each, adding one entry per cell; getRowCount is
        // asked again on every pass of the outer loop.
        for (int section = 0; section < getSectionCount(); section++) {
            for (int row = 0; row < getRowCount(section); row++) {
                entries.add(new CellEntries.CellEntry(section, row, getCellType(section, row)));
            }
        }
        return entries;
    }

    /** The cells that stick to the list's top; none unless an adapter collects them. */
    public ArrayList<TopPositionAdapter.TopPositionCell> getTopPositionCells() {
        return new ArrayList<>();
    }

    // ------------ positions ------------

    /** The (section, row) of a cell in the adapter this one wraps; the same here. */
    public Pair<Integer, Integer> mapPosition(int sectionIndex, int rowIndex) {
        // Identity here. getSectionPosition and getInnerIndexPath both route through this method,
        // so a wrapper that overrides mapPosition changes both at once.
        return new Pair<>(sectionIndex, rowIndex);
    }

    public Pair<Integer, Integer> getSectionPosition(int sectionIndex, int rowIndex) {
        return mapPosition(sectionIndex, rowIndex);
    }

    public Pair<Integer, Integer> getInnerIndexPath(int sectionIndex, int rowIndex) {
        return mapPosition(sectionIndex, rowIndex);
    }

    public int getInnerSectionIndex(int sectionIndex, int rowIndex) {
        return getInnerIndexPath(sectionIndex, rowIndex).first;
    }

    /** The flat list position of a cell. */
    public int getGlobalPosition(int sectionIndex, int rowIndex) {
        // countItemsBefore yields a long, and the cast keeps only its int value.
        return (int) countItemsBefore(sectionIndex, rowIndex);
    }

    public int getInnerPosition(int position) {
        return position;
    }

    /** The flat list position of a section's first cell. */
    public int getSectionStart(int sectionIndex) {
        // The flat position of the section's row 0.
        return (int) countItemsBefore(sectionIndex, 0);
    }

    // ------------ look ------------

    public String getSectionKey(int section) {
        return String.valueOf(section);
    }

    public boolean isSectionEnabled(int section) {
        return true;
    }

    public LinkType.Previous getPreviousLinkType(int section) {
        return LinkType.Previous.DEFAULT;
    }

    public LinkType.Next getNextLinkType(int section) {
        return LinkType.Next.DEFAULT;
    }

    public float getSectionHeaderHeight(int section) {
        // Zero heights here, and null drawables below, leave sections without a header or footer
        // unless a subclass overrides them.
        return 0;
    }

    public float getSectionFooterHeight(int section) {
        return 0;
    }

    public Drawable getSectionHeaderDrawable(int section) {
        return null;
    }

    public Drawable getSectionFooterDrawable(int section) {
        return null;
    }

    public boolean hasTopDivider(int sectionIndex, int rowIndex) {
        // Dividers and extra spacing are off by default, and the divider drawable hooks return
        // null.
        return false;
    }

    public boolean hasBottomDivider(int sectionIndex, int rowIndex) {
        return false;
    }

    public Drawable getTopDividerDrawable(int sectionIndex, int rowIndex) {
        return null;
    }

    public Drawable getBottomDividerDrawable(int sectionIndex, int rowIndex) {
        return null;
    }

    public boolean needsTopSpacing(int sectionIndex, int rowIndex) {
        return false;
    }

    public boolean needsBottomSpacing(int sectionIndex, int rowIndex) {
        return false;
    }

    public Rect getItemMargins(int sectionIndex, int rowIndex) {
        return null;
    }

    public Rect getMargins(int sectionIndex, int rowIndex) {
        // getMargins and getPadding delegate to getItemMargins and getItemInsets, which return
        // null unless overridden.
        return getItemMargins(sectionIndex, rowIndex);
    }

    public Rect getItemInsets(int sectionIndex, int rowIndex) {
        return null;
    }

    public Rect getPadding(int sectionIndex, int rowIndex) {
        return getItemInsets(sectionIndex, rowIndex);
    }

    public Drawable getBackground(int sectionIndex, int rowIndex) {
        return null;
    }

    public Drawable getDrawable(int sectionIndex, int rowIndex) {
        return null;
    }

    public boolean isSelectable(int sectionIndex, int rowIndex) {
        return true;
    }

    public boolean isTouchable(int sectionIndex, int rowIndex) {
        return true;
    }

    /** True when the click was handled; a plain cell leaves it to its own view. */
    public boolean onCellClick(int sectionIndex, int rowIndex) {
        return false;
    }

    public boolean onCellLongClick(int sectionIndex, int rowIndex) {
        return false;
    }

    public void bindHeaderFooterView(ViewHolder holder, int sectionIndex, int rowIndex) {
        // Header and footer holders are bound by the same row binder as ordinary cells.
        onBindViewHolder(holder, sectionIndex, rowIndex);
    }

    // ------------ updates ------------

    public void reload() {
        // Rebinds the whole list.
        notifyDataSetChanged();
    }

    public void updateSection(int sectionIndex, int itemCount) {
        // itemCount is used as given and not checked against getRowCount: if getSectionStart gives
        // 5 and itemCount is 3, positions 5, 6 and 7 are rebound.
        notifyItemRangeChanged(getSectionStart(sectionIndex), itemCount);
    }

    public void notifyDividerUpdate(int sectionIndex, int rowIndex) {
        // Rebinding just this one cell lets its dividers be asked for again after their settings
        // change.
        notifyItemChanged(getGlobalPosition(sectionIndex, rowIndex));
    }

    public void onItemRangeChanged(int startPosition, int count) {
        // These methods forward flat list positions unchanged; a caller holding (section, row)
        // must convert it with getGlobalPosition first.
        notifyItemRangeChanged(startPosition, count);
    }

    public void onItemRangeChangedWithPayload(int startPosition, int count, Object payload) {
        notifyItemRangeChanged(startPosition, count, payload);
    }

    public void onItemRangeInserted(int startPosition, int count) {
        notifyItemRangeInserted(startPosition, count);
    }

    public void onItemMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    public void onItemRangeRemoved(int startPosition, int count) {
        notifyItemRangeRemoved(startPosition, count);
    }

    // ------------ owner ------------

    public AgentAdapter getAgentAdapter() {
        return agentAdapter;
    }

    public void setAgentAdapter(AgentAdapter agentAdapter) {
        // Only replaces the field; nothing is notified and the list is not rebound.
        this.agentAdapter = agentAdapter;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }
}
