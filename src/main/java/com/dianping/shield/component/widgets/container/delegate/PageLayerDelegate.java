/*
 * Keeps background views behind a page's cells: each cell that carries its own view gets that view
 * placed in a frame layer under the scrolling content, positioned from the cell's bounds and
 * shifted by the content offset so it tracks the cell while scrolling. onCellsChanged diffs the
 * incoming cells against the last round, adding, re-laying out or removing views. layoutCell
 * builds params through createMaskLayoutParams and posts a LayoutUpdateRunnable to apply them. New
 * views are only added once bindViews has looked up the layers, and reset empties every layer and
 * forgets all tracked cells.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dianping.agentsdk.framework.CellItem;
import com.dianping.agentsdk.framework.DisplayUtils;
import com.dianping.agentsdk.pagecontainer.Releasable;
import com.dianping.shield.component.entity.CellLayoutInfo;
import com.dianping.shield.component.widgets.ContainerRecyclerView;
import com.dianping.shield.component.widgets.container.CommonPageContainer;
import com.dianping.shield.node.itemcallbacks.CellUpdateListener;
import com.dianping.shield.node.itemcallbacks.ContentOffsetListener;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PageLayerDelegate extends BaseContainerDelegate<ViewGroup> implements CellUpdateListener {
    /**
     * Pending content background color, applied by bindViews or setContentBgColor; 0 counts as
     * unset and is skipped at bind.
     */
    public int contentBgColor;
    public RelativeLayout contentLayout;
    /**
     * Layout info for the cells from the latest onCellsChanged, keyed by cell; null until the
     * first round that runs and again after reset.
     */
    public HashMap<CellItem, CellLayoutInfo> cellInfos;
    /**
     * Offset listener created for each cell view added to rvBgLayout, keyed by that view so a
     * stale view's entry can be dropped.
     */
    public HashMap<View, ContentOffsetListener> offsetListeners = new HashMap<>();
    public CommonPageContainer pageContainer;
    /**
     * Pending page background color for rootView2; 0 counts as unset at bind.
     */
    public int pageBgColor;
    public FrameLayout pageBgLayout;
    public FrameLayout pageMaskLayout;
    /**
     * Root view cached by bindViews; it takes the page background color.
     */
    public View rootView2;
    public FrameLayout rvBgLayout;
    public FrameLayout rvMaskLayout;
    /**
     * Spare map reused to build the next round's cell infos; it is swapped with cellInfos at the
     * end of onCellsChanged, so the two maps alternate.
     */
    public HashMap<CellItem, CellLayoutInfo> tempCellInfos;

    @Override
    public final void onCellsChanged(@NotNull SparseArray<CellItem> cellItems) {
        // Works only on a ContainerRecyclerView content view and skips an empty list when nothing
        // is tracked yet; an empty list with tracked cells still runs, so all their views are
        // removed below.
        if ((this.pageContainer.getContentView() != null && (this.pageContainer.getContentView() instanceof ContainerRecyclerView)) && (cellItems.size() != 0 || this.cellInfos != null)) {
            // The map and its release callback are created together, so one callback is registered
            // per cellInfos lifetime, and again after reset nulls the map.
            if (this.cellInfos == null) {
                this.cellInfos = new HashMap<>(2);
                // Lays out every tracked cell again when the content view calls back
                ((ContainerRecyclerView) this.pageContainer.getContentView()).addReleasable(new Releasable() {
                    @Override
                    public final void release() {
                        // Reads the field at callback time, so it sees whichever map the latest
                        // swap left in cellInfos.
                        for (Map.Entry<CellItem, CellLayoutInfo> entry : PageLayerDelegate.this.cellInfos.entrySet()) {
                            CellLayoutInfo value = entry.getValue();
                            CellItem key = entry.getKey();
                            PageLayerDelegate.this.layoutCell(key, value);
                        }
                    }
                });
            }
            if (this.tempCellInfos == null) {
                this.tempCellInfos = new HashMap<>(2);
            }
            HashMap<CellItem, CellLayoutInfo> nextInfos = this.tempCellInfos;
            nextInfos.clear();
            int size = cellItems.size();
            for (int i = 0; i < size; i++) {
                CellItem valueAt = cellItems.valueAt(i);
                // Cells without a view are neither tracked nor added; one tracked earlier stays in
                // the old map and counts as left over below.
                if (!(valueAt == null || valueAt.view == null)) {
                    int keyAt = cellItems.keyAt(i);
                    HashMap<CellItem, CellLayoutInfo> previousInfos = this.cellInfos;
                    // Removing from the old map marks the cell as still present; whatever stays in
                    // cellInfos after the loop is stale.
                    CellLayoutInfo remove = previousInfos.remove(valueAt);
                    // A fresh info each round carries the new index while keeping extra and the
                    // last applied params from the previous info.
                    CellLayoutInfo cellLayoutInfo = new CellLayoutInfo();
                    cellLayoutInfo.cell = valueAt;
                    cellLayoutInfo.index = keyAt;
                    if (remove != null) {
                        cellLayoutInfo.extra = remove.extra;
                        cellLayoutInfo.layoutParams = remove.layoutParams;
                        // When this test fails no layout is posted and the params already on the
                        // view are kept.
                        if (remove.index != keyAt || DisplayUtils.isSameLayoutParams(valueAt.layoutParams, remove.cell.layoutParams)) {
                            layoutCell(valueAt, cellLayoutInfo);
                        }
                        HashMap<CellItem, CellLayoutInfo> nextMap = this.tempCellInfos;
                        nextMap.put(valueAt, cellLayoutInfo);
                    } else {
                        View view = valueAt.view;
                        // A new cell's view starts at zero size; layoutCell then posts its
                        // computed params.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
                        FrameLayout frameLayout = this.rvBgLayout;
                        if (frameLayout != null) {
                            frameLayout.addView(view, layoutParams);
                            FrameLayout bgLayout = this.rvBgLayout;
                            // The layer is shown once it has a child; reset hides it again.
                            bgLayout.setVisibility(View.VISIBLE);
                            CommonPageContainer commonPageContainer = this.pageContainer;
                            if (commonPageContainer != null) {
                                // Moving the view by the negated content offset keeps it level
                                // with its cell as the list scrolls.
                                HeaderOffsetListener headerOffsetListener = new HeaderOffsetListener(this, view);
                                commonPageContainer.addOffsetListener(headerOffsetListener);
                                this.offsetListeners.put(view, headerOffsetListener);
                            }
                        }
                        // Runs even when rvBgLayout is null, in which case the view gets params
                        // but is not added here.
                        layoutCell(valueAt, cellLayoutInfo);
                        HashMap<CellItem, CellLayoutInfo> nextMap = this.tempCellInfos;
                        nextMap.put(valueAt, cellLayoutInfo);
                    }
                }
            }
            // Cells still in the old map were not in this round: their views leave the layer and
            // their listener entries are dropped. For a round A,B followed by A,C, B ends up here.
            HashMap<CellItem, CellLayoutInfo> leftoverInfos = this.cellInfos;
            if (leftoverInfos.size() != 0) {
                HashMap<CellItem, CellLayoutInfo> leftoverMap = this.cellInfos;
                for (CellItem cellItem : leftoverMap.keySet()) {
                    View staleView = cellItem.view;
                    FrameLayout bgLayout = this.rvBgLayout;
                    if (!(bgLayout == null || staleView == null)) {
                        this.offsetListeners.remove(staleView);
                        bgLayout.removeView(staleView);
                    }
                }
                HashMap<CellItem, CellLayoutInfo> leftoverToClear = this.cellInfos;
                leftoverToClear.clear();
            }
            // Swapping makes the new map current and keeps the emptied one as the spare for the
            // next call, so no map is allocated per round.
            HashMap<CellItem, CellLayoutInfo> emptiedInfos = this.cellInfos;
            this.cellInfos = this.tempCellInfos;
            this.tempCellInfos = emptiedInfos;
        }
    }

    public PageLayerDelegate(@NotNull Context context) {
        super(context);
    }

    @Override // com.dianping.shield.component.widgets.container.delegate.BaseContainerDelegate
    public final void bindViews() {
        // The root layout must contain all five ids, as each layer is used right after lookup.
        this.pageBgLayout = (FrameLayout) getRootView().findViewById(R.id.page_bg_layout);
        this.rvBgLayout = (FrameLayout) getRootView().findViewById(R.id.rv_bg_layout);
        this.pageMaskLayout = (FrameLayout) getRootView().findViewById(R.id.page_mask_layout);
        this.rvMaskLayout = (FrameLayout) getRootView().findViewById(R.id.rv_mask_layout);
        this.rootView2 = getRootView();
        this.contentLayout = (RelativeLayout) getRootView().findViewById(R.id.content_layout);
        // The layers are made non-clickable, non-focusable and disabled so they don't themselves
        // consume clicks or focus meant for the content.
        this.pageBgLayout.setClickable(false);
        this.pageBgLayout.setFocusable(false);
        this.pageBgLayout.setEnabled(false);
        this.pageMaskLayout.setClickable(false);
        this.pageMaskLayout.setFocusable(false);
        this.pageMaskLayout.setEnabled(false);
        this.rvBgLayout.setClickable(false);
        this.rvBgLayout.setFocusable(false);
        this.rvBgLayout.setEnabled(false);
        this.rvMaskLayout.setClickable(false);
        this.rvMaskLayout.setFocusable(false);
        this.rvMaskLayout.setEnabled(false);
        // Colors set before binding are applied here; the setters apply later changes directly.
        if (this.pageBgColor != 0) {
            this.rootView2.setBackgroundColor(this.pageBgColor);
        }
        if (this.contentBgColor != 0) {
            this.contentLayout.setBackgroundColor(this.contentBgColor);
        }
    }

    @Nullable
    public final FrameLayout.LayoutParams createMaskLayoutParams(int i, @NotNull FrameLayout.LayoutParams layoutParams) {
        // Null for a negative index or a content view that can't report cell bounds;
        // LayoutUpdateRunnable turns null into a zero-size layout.
        if (i < 0 || this.pageContainer.getContentView() == null || !(this.pageContainer.getContentView() instanceof ContainerRecyclerView)) {
            return null;
        }
        View contentView = this.pageContainer.getContentView();
        // Only width and height carry over; margins are rebuilt as absolute offsets from the
        // content view's right edge and the cell's bounds.
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
        // An unspecified gravity becomes START|TOP. layoutCell always passes it, so its cells take
        // the default branches.
        if (layoutParams.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
        }
        // Resolved for left-to-right direction, so START reads as LEFT.
        int absoluteGravity = Gravity.getAbsoluteGravity(layoutParams.gravity, 0);
        int right = contentView.getRight();
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            // For right=1080, width=300 and no margins the view starts at (1080-300)/2 = 390; a
            // width not above 0, such as WRAP_CONTENT, leaves leftMargin at 0.
            case Gravity.CENTER_HORIZONTAL:
                if (layoutParams.width > 0) {
                    maskParams.leftMargin = ((right - layoutParams.width) / 2) + layoutParams.leftMargin - layoutParams.rightMargin;
                    break;
                }
                break;
            // For right=1080, width=300 and rightMargin=20, leftMargin becomes 760.
            case Gravity.RIGHT:
                if (layoutParams.width > 0) {
                    maskParams.leftMargin = (right - layoutParams.width) - layoutParams.rightMargin;
                    break;
                }
                break;
            default:
                maskParams.leftMargin = layoutParams.leftMargin;
                break;
        }
        // Bounds come as the top and bottom of the cell at index i; a zero bottom is treated like
        // missing bounds and yields null.
        Pair<Integer, Integer> cellBounds = ((ContainerRecyclerView) this.pageContainer.getContentView()).getCellBounds(i);
        if (cellBounds != null && ((Number) cellBounds.second).intValue() != 0) {
            int cellTop = ((Number) cellBounds.first).intValue();
            int cellBottom = ((Number) cellBounds.second).intValue();
            switch (layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                // With bounds 200..500, height 100 and no margins: 200 + (300-100)/2 = 300.
                case Gravity.CENTER_VERTICAL:
                    if (layoutParams.height > 0) {
                        maskParams.topMargin = cellTop + (((cellBottom - cellTop) - layoutParams.height) / 2) + layoutParams.topMargin - layoutParams.bottomMargin;
                        break;
                    }
                    break;
                // With bounds 200..500, height 100 and bottomMargin 10, topMargin becomes 390.
                case Gravity.BOTTOM:
                    if (layoutParams.height > 0) {
                        maskParams.topMargin = (cellBottom - layoutParams.height) - layoutParams.bottomMargin;
                        break;
                    }
                    break;
                default:
                    // A cell top of 200 with topMargin 10 gives 210.
                    maskParams.topMargin = layoutParams.topMargin + cellTop;
                    break;
            }
            return maskParams;
        }
        return null;
    }

    @Override // com.dianping.shield.component.widgets.container.delegate.BaseContainerDelegate
    public final void reset() {
        // Colors go back to unset so the next bindViews won't reapply them.
        this.pageBgColor = 0;
        this.contentBgColor = 0;
        FrameLayout pageBg = this.pageBgLayout;
        if (pageBg != null) {
            pageBg.removeAllViews();
            pageBg.setVisibility(View.GONE);
        }
        FrameLayout rvBg = this.rvBgLayout;
        if (rvBg != null) {
            rvBg.removeAllViews();
            rvBg.setVisibility(View.GONE);
        }
        FrameLayout pageMask = this.pageMaskLayout;
        if (pageMask != null) {
            pageMask.removeAllViews();
            pageMask.setVisibility(View.GONE);
        }
        FrameLayout rvMask = this.rvMaskLayout;
        if (rvMask != null) {
            rvMask.removeAllViews();
            rvMask.setVisibility(View.GONE);
        }
        View view = this.rootView2;
        if (view != null) {
            view.setBackground(null);
        }
        RelativeLayout relativeLayout = this.contentLayout;
        if (relativeLayout != null) {
            relativeLayout.setBackground(null);
        }
        // Nulling the maps makes the next onCellsChanged start fresh, creating them again and
        // registering a new release callback.
        HashMap<CellItem, CellLayoutInfo> cellInfoMap = this.cellInfos;
        if (cellInfoMap != null) {
            cellInfoMap.clear();
            this.cellInfos = null;
        }
        HashMap<CellItem, CellLayoutInfo> tempInfoMap = this.tempCellInfos;
        if (tempInfoMap != null) {
            tempInfoMap.clear();
            this.tempCellInfos = null;
        }
        // offsetListeners stays non-null afterwards, since onCellsChanged uses it without a check.
        if (this.offsetListeners != null) {
            this.offsetListeners.clear();
        } else {
            this.offsetListeners = new HashMap<>();
        }
        super.reset();
        // View references are dropped after super.reset; the color setters then only store values
        // until the next bindViews.
        this.rootView2 = null;
        this.pageBgLayout = null;
        this.rvBgLayout = null;
        this.pageMaskLayout = null;
        this.rvMaskLayout = null;
        this.contentLayout = null;
    }

    /**
     * Stores the color and applies it at once if bound; otherwise bindViews applies it, unless it
     * is 0.
     */
    public final void setContentBgColor(int contentColor) {
        this.contentBgColor = contentColor;
        if (this.contentLayout != null) {
            RelativeLayout relativeLayout = this.contentLayout;
            if (relativeLayout != null) {
                relativeLayout.setBackgroundColor(this.contentBgColor);
            }
        }
    }

    /**
     * Stores the color and applies it to the root view if bound; otherwise bindViews applies it,
     * unless it is 0.
     */
    public final void setPageBgColor(int i) {
        this.pageBgColor = i;
        if (this.rootView2 != null) {
            View view = this.rootView2;
            if (view != null) {
                view.setBackgroundColor(i);
            }
        }
    }

    /**
     * Must be set before onCellsChanged or createMaskLayoutParams, which dereference it without a
     * check.
     */
    public final void setPageContainer(@NotNull CommonPageContainer commonPageContainer) {
        this.pageContainer = commonPageContainer;
    }

    /**
     * Builds frame params from the cell's own margin params, or WRAP_CONTENT both ways when it has
     * none, and posts the result to the cell view's queue, so the view changes later, not during
     * this call. cellItem.view must be non-null; onCellsChanged only tracks cells with views.
     */
    public final void layoutCell(CellItem cellItem, CellLayoutInfo cellLayoutInfo) {
        FrameLayout.LayoutParams layoutParams;
        ViewGroup.MarginLayoutParams cellParams = cellItem.layoutParams;
        if (cellParams != null) {
            layoutParams = new FrameLayout.LayoutParams(cellParams.width, cellParams.height);
            layoutParams.leftMargin = cellParams.leftMargin;
            layoutParams.rightMargin = cellParams.rightMargin;
            layoutParams.topMargin = cellParams.topMargin;
            layoutParams.bottomMargin = cellParams.bottomMargin;
        } else {
            layoutParams = new FrameLayout.LayoutParams(-2, -2);
        }
        // Lets createMaskLayoutParams choose START|TOP.
        layoutParams.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
        // A null result still goes to the runnable, which then gives the view zero size.
        FrameLayout.LayoutParams createMaskLayoutParams = createMaskLayoutParams(cellLayoutInfo.index, layoutParams);
        cellItem.view.post(new LayoutUpdateRunnable(createMaskLayoutParams, cellLayoutInfo, cellItem));
    }
}
