/*
 * Gives view cells a stored Android Context and answers the many cell, lifecycle, loading,
 * refresh, visibility, selection, scroll and attach callbacks it declares with empty methods. Its
 * one real computation is getItemId, which turns a section and row position into a running row
 * count read from the cell viewed as a scroll-tab cell. getContext hands back whatever context the
 * constructor received.
 */
package com.dianping.shield.viewcell;

import android.content.Context;

import com.dianping.agentsdk.framework.DividerInterface;
import com.dianping.agentsdk.framework.AgentReadyLifecycle;
import com.dianping.agentsdk.framework.CellInterface;
import com.dianping.agentsdk.framework.CellCallbacks;
import com.dianping.agentsdk.framework.Refreshable;
import com.dianping.agentsdk.framework.IdProvider;
import com.dianping.agentsdk.framework.Detachable;
import com.dianping.agentsdk.framework.AgentResumable;
import com.dianping.agentsdk.framework.Clearable;
import com.dianping.shield.components.scrolltab.ConfigurableScrollTabAgent;
import com.dianping.shield.feature.CellFeature;

/**
 * Base view cell that keeps a {@link Context}; its cell hooks do nothing.
 */
public abstract class ContextViewCell implements CellInterface, DividerInterface, AgentResumable,
        AgentReadyLifecycle, CellCallbacks, IdProvider, Refreshable, Detachable, CellFeature, Clearable {

    public Context context;

    /**
     * Stores the given context as is; a null context is kept and later returned by getContext.
     */
    public ContextViewCell(Context context) {
        this.context = context;
    }

    // Counts every row in the sections before groupIndex plus the rows before index in that section.
    @Override
    public final long getItemId(int groupIndex, int index) {
        long res = 0;
        // This cast requires the concrete subclass to be a
        // ConfigurableScrollTabAgent.ScrollTabViewCell; any other subclass throws
        // ClassCastException here before anything is counted.
        ConfigurableScrollTabAgent.ScrollTabViewCell cell = (ConfigurableScrollTabAgent.ScrollTabViewCell) this;
        // Every section is taken to hold getRowCount() rows, since that call takes no section
        // argument. Example: 3 sections of 4 rows with groupIndex 2 and index 1 gives 4 + 4 + 1 =
        // 9. An index above the row count is capped at the row count, and a groupIndex past the
        // last section simply counts every row.
        for (int i = 0; i < cell.getSectionCount(); i++) {
            if (i < groupIndex) {
                for (int j = 0; j < cell.getRowCount(); j++) {
                    ++res;
                }
            } else if (i == groupIndex) {
                for (int j = 0; j < cell.getRowCount(); j++) {
                    if (j < index) {
                        ++res;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns the public field, which callers can also reassign directly.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Each of these empty hooks is final, so a subclass that declares one of them fails to compile
     * and gets nothing from these calls.
     */
    @Override
    public final void onShow() {
    }

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onLoadMore() {

    }

    @Override
    public final void onLoadFinished() {

    }

    @Override
    public final void onLoadFailed() {

    }

    @Override
    public final void onReady() {

    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onRefreshFinished() {

    }

    @Override
    public final void onPrepare() {

    }

    @Override
    public final void onInit() {

    }

    @Override
    public final void onUpdate() {

    }

    @Override
    public final void onBind() {

    }

    @Override
    public final void onUnbind() {

    }

    @Override
    public final void onRecycle() {

    }

    @Override
    public final void onLoad() {
    }

    @Override
    public final void onInvalidate() {

    }

    @Override
    public final void onReset() {

    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onFocus() {

    }

    @Override
    public final void onBlur() {

    }

    @Override
    public final void onEnterScreen() {

    }

    @Override
    public final void onLeaveScreen() {

    }

    @Override
    public final void onRelease() {

    }

    @Override
    public final void onAppear() {

    }

    @Override
    public final void onHide() {

    }

    @Override
    public final void onExpand() {

    }

    @Override
    public final void onCollapse() {

    }

    @Override
    public final void onDisappear() {

    }

    @Override
    public final void onUnselect() {

    }

    @Override
    public final void onSelect() {

    }

    @Override
    public final void onScrollEnd() {

    }

    @Override
    public final void onExposed() {

    }

    @Override
    public final void onLayoutFinished() {

    }

    @Override
    public final void onScrollStart() {

    }

    @Override
    public final void onAttach() {

    }

    @Override
    public final void onDetach() {

    }

    /**
     * Clearing does nothing, so the cell keeps its context afterwards.
     */
    @Override
    public final void clear() {

    }
}
