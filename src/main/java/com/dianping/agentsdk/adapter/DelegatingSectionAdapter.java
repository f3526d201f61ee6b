/*
 * Wraps an existing SectionRecyclerAdapter and forwards each overridden call to it. The forwarded
 * calls cover item change notifications, section and row counts, holder creation and binding,
 * dividers, spacing, insets, margins, header and footer drawables, link types, cell types,
 * position mapping, and agent and debug wiring. Each wrapper also carries one extra value of the
 * type parameter for its subclasses. A subclass overrides a few calls and reaches the wrapped
 * adapter through super, so its added steps run before or after the delegate's own work. Every
 * shown override reads the public delegate field at call time, so reassigning that field redirects
 * all later calls.
 */
package com.dianping.agentsdk.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.LinkType;
import com.dianping.agentsdk.framework.AgentAdapter;
import com.dianping.agentsdk.sectionrecycler.section.SectionAdapterBase.CellViewHolder;
import com.dianping.agentsdk.sectionrecycler.section.SectionRecyclerAdapter;
import com.dianping.shield.entity.CellType;

import java.util.ArrayList;

/**
 * EI is the type of the extra value; the two subclasses here use a layout marker feature and an
 * item view container feature.
 */
public class DelegatingSectionAdapter<EI> extends SectionRecyclerAdapter {
    /**
     * Adapter that answers every overridden call; if it is null, each forwarded call throws
     * NullPointerException.
     */
    public SectionRecyclerAdapter delegate;
    /**
     * Extra value kept for subclasses; none of the forwarding methods read it, and it may be null.
     */
    public EI extraInfo;

    public DelegatingSectionAdapter(@NonNull Context context, @NonNull SectionRecyclerAdapter sectionAdapter, EI extraInfo1) {
        // The superclass is built with the same context, but the overrides below answer from the
        // delegate rather than from anything this constructor sets up.
        super(context);

        this.extraInfo = extraInfo1;
        this.delegate = sectionAdapter;
    }

    @Override
    public ArrayList<com.dianping.shield.adapter.CellEntries.CellEntry> getCellEntries() {
        return delegate.getCellEntries();
    }

    @Override
    public void reload() {
        delegate.reload();
    }

    /**
     * The change notifications are final, so a subclass can hook holder creation and binding but
     * cannot intercept these notifications, which go straight to the delegate.
     */
    @Override
    public final void onItemRangeChanged(int startPosition, int count) {
        delegate.onItemRangeChanged(startPosition, count);
    }

    @Override
    public final void onItemRangeChangedWithPayload(int startPosition, int count, Object payload) {
        delegate.onItemRangeChangedWithPayload(startPosition, count, payload);
    }

    @Override
    public final void onItemRangeInserted(int startPosition, int count) {
        delegate.onItemRangeInserted(startPosition, count);
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        delegate.onItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onItemRangeRemoved(int startPosition, int count) {
        delegate.onItemRangeRemoved(startPosition, count);
    }

    @Override
    public void updateSection(int sectionIndex, int itemCount) {
        delegate.updateSection(sectionIndex, itemCount);
    }

    @Override
    public LinkType.Previous getPreviousLinkType(int section) {
        return delegate.getPreviousLinkType(section);
    }

    @Override
    public final AgentAdapter getAgentAdapter() {
        return delegate.getAgentAdapter();
    }

    @Override
    public String getSectionKey(int section) {
        return delegate.getSectionKey(section);
    }

    @Override
    public boolean isSectionEnabled(int section) {
        return delegate.isSectionEnabled(section);
    }

    @Override
    public Rect getItemInsets(int section, int row) {
        return delegate.getItemInsets(section, row);
    }

    @Override
    public float getSectionHeaderHeight(int row) {
        return delegate.getSectionHeaderHeight(row);
    }

    /**
     * setAgent, setAgentAdapter and setDebugInfo write through to the delegate, and the matching
     * final getters read back from the delegate as well.
     */
    @Override
    public final void setAgent(AgentInterface agentInterface) {
        delegate.setAgent(agentInterface);
    }

    @Override
    public final void setDebugInfo(String debugInfo) {
        delegate.setDebugInfo(debugInfo);
    }

    @Override
    public final void setAgentAdapter(AgentAdapter agentAdapter) {
        delegate.setAgentAdapter(agentAdapter);
    }

    /**
     * Subclasses call this through super to get the delegate's binding after their own preparation
     * steps.
     */
    @Override
    public void onBindViewHolder(CellViewHolder holder, int sectionIndex, int rowIndex) {
        delegate.onBindViewHolder(holder, sectionIndex, rowIndex);
    }

    /**
     * Subclasses obtain their holders through this, so they receive whatever the delegate builds.
     */
    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public Drawable getSectionHeaderDrawable(int row) {
        return delegate.getSectionHeaderDrawable(row);
    }

    @Override
    public long getCellId(int section, int row) {
        return delegate.getCellId(section, row);
    }

    @Override
    public int getCellViewType(int sectionIndex, int rowIndex) {
        return delegate.getCellViewType(sectionIndex, rowIndex);
    }

    @Override
    public int getRowCount(int sectionIndex) {
        return delegate.getRowCount(sectionIndex);
    }

    @Override
    public int getSectionCount() {
        return delegate.getSectionCount();
    }

    @Override
    public boolean hasTopDivider(int sectionIndex, int rowIndex) {
        return delegate.hasTopDivider(sectionIndex, rowIndex);
    }

    @Override
    public float getSectionFooterHeight(int row) {
        return delegate.getSectionFooterHeight(row);
    }

    @Override
    public Drawable getSectionFooterDrawable(int row) {
        return delegate.getSectionFooterDrawable(row);
    }

    @Override
    public Rect getItemMargins(int sectionIndex, int rowIndex) {
        return delegate.getItemMargins(sectionIndex, rowIndex);
    }

    @Override
    public Drawable getTopDividerDrawable(int section, int row) {
        return delegate.getTopDividerDrawable(section, row);
    }

    @Override
    public boolean hasBottomDivider(int section, int row) {
        return delegate.hasBottomDivider(section, row);
    }

    @Override
    public boolean needsTopSpacing(int section, int row) {
        return delegate.needsTopSpacing(section, row);
    }

    @Override
    public boolean needsBottomSpacing(int section, int row) {
        return delegate.needsBottomSpacing(section, row);
    }

    @Override
    public Drawable getBottomDividerDrawable(int section, int row) {
        return delegate.getBottomDividerDrawable(section, row);
    }

    @Override
    public final AgentInterface getAgent() {
        return delegate.getAgent();
    }

    @Override
    public CellType getCellTypeForViewType(int rowIndex) {
        return delegate.getCellTypeForViewType(rowIndex);
    }

    @Override
    public CellType getCellType(int sectionIndex, int rowIndex) {
        return delegate.getCellType(sectionIndex, rowIndex);
    }

    /**
     * Position mapping is answered by the delegate, so it follows the delegate's sections and
     * rows.
     */
    @Override
    public Pair<Integer, Integer> mapPosition(int sectionIndex, int rowIndex) {
        return delegate.mapPosition(sectionIndex, rowIndex);
    }

    @Override
    public int resolveViewType(int rawPosition) {
        return delegate.resolveViewType(rawPosition);
    }

    @Override
    public final String getDebugInfo() {
        return delegate.getDebugInfo();
    }

    @Override
    public LinkType.Next getNextLinkType(int section) {
        return delegate.getNextLinkType(section);
    }
}
