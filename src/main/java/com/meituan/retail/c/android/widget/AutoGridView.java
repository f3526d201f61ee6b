/*
 * Lays out views from an adapter as a grid of weighted rows inside a vertical LinearLayout. A
 * GridStrategy sets how many weight units each row holds, each cell's weight, the row heights and
 * the overall width. A GridAdapter supplies the item count and builds each cell view. setAdapter
 * and setStrategy each discard all rows and rebuild them through refreshGrid and populateGrid.
 * Transparent divider drawables make the gaps: verticalSpacing separates the rows on this layout,
 * and horizontalSpacing separates the cells inside each row. Most methods first call
 * PatchProxy.isSupport with changeQuickRedirect; when it returns true, the call goes to
 * PatchProxy.accessDispatch and the method's own body is skipped.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.app.android.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AutoGridView extends NovaLinearLayout {
    /**
     * Static redirect handle passed to every PatchProxy check in this class; it is shared by all
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Supplies the item count and cell views; while it is null, populateGrid builds nothing.
     */
    private GridAdapter adapter;
    /**
     * Starts as a DefaultStrategy in each constructor; if it is set to null, populateGrid builds
     * nothing.
     */
    private GridStrategy strategy;
    /**
     * Gap in pixels between neighbouring cells of one row, drawn as a divider on each row; it is
     * never negative once it goes through the setter.
     */
    private int horizontalSpacing;
    /**
     * Gap in pixels between rows, drawn as a divider on this vertical layout itself.
     */
    private int verticalSpacing;

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ee0383ca43c5c6d6f48778d59cd7339d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "ee0383ca43c5c6d6f48778d59cd7339d", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        // Defaults are assigned before initAttributes, which uses them as fallbacks when the XML
        // omits a spacing attribute.
        this.strategy = new DefaultStrategy();
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        this.initAttributes(context, attrs);
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, Integer.valueOf(defStyleAttr)}, this, changeQuickRedirect, false, "855664e979897587155392ba2d5e6ba5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, Integer.valueOf(defStyleAttr)}, this, changeQuickRedirect, false, "855664e979897587155392ba2d5e6ba5", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.strategy = new DefaultStrategy();
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        this.initAttributes(context, attrs);
    }

    @TargetApi(21)
    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, Integer.valueOf(defStyleAttr), Integer.valueOf(defStyleRes)}, this, changeQuickRedirect, false, "e092573afca5eae197db76d97e3fa1f6", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, Integer.valueOf(defStyleAttr), Integer.valueOf(defStyleRes)}, this, changeQuickRedirect, false, "e092573afca5eae197db76d97e3fa1f6", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.strategy = new DefaultStrategy();
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        this.initAttributes(context, attrs);
    }

    public AutoGridView(Context context, GridStrategy gridStrategy) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context, gridStrategy}, this, changeQuickRedirect, false, "5b4e360d888bb95b93f98c5044eabc3b", 4611686018427387904L, new Class[]{Context.class, GridStrategy.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, gridStrategy}, this, changeQuickRedirect, false, "5b4e360d888bb95b93f98c5044eabc3b", new Class[]{Context.class, GridStrategy.class}, Void.TYPE);
            return;
        }
        this.strategy = new DefaultStrategy();
        this.horizontalSpacing = 0;
        this.verticalSpacing = 0;
        // With no AttributeSet, only the vertical orientation and the edit-mode preview are set
        // up.
        this.initAttributes(context, (AttributeSet) null);
        // setStrategy rebuilds the grid. That has no effect yet unless the preview adapter was
        // installed, because no adapter is set at this point.
        this.setStrategy(gridStrategy);
    }

    /**
     * Forces vertical orientation so that rows stack, then reads the two spacing attributes. Only
     * the row gap is applied here, because no rows exist yet; createRow picks up horizontalSpacing
     * when each row is built.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "f9d06370b552cbb9085ad7bf9790a43a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "f9d06370b552cbb9085ad7bf9790a43a", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        this.setOrientation(LinearLayout.VERTICAL);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.meituan.retail.c.android.res.R.styleable.AutoGridView);
            this.horizontalSpacing = typedArray.getDimensionPixelSize(com.meituan.retail.c.android.res.R.styleable.AutoGridView_android_horizontalSpacing, this.horizontalSpacing);
            this.verticalSpacing = typedArray.getDimensionPixelSize(com.meituan.retail.c.android.res.R.styleable.AutoGridView_android_verticalSpacing, this.verticalSpacing);
            // This must run before recycle(), because the values were already copied into the
            // fields and the TypedArray is no longer needed.
            this.applyColumnDividers();
            typedArray.recycle();
        }
        // In a debug build running in a layout editor, missing spacings default to 10 px and a
        // five-item sample adapter is installed so the preview shows a grid. With DefaultStrategy,
        // five items give one row of 3 and one row of 2.
        if (AppContext.isDebug() && this.isInEditMode()) {
            if (this.horizontalSpacing == 0) {
                // The field is assigned directly because no rows exist yet to update; setAdapter
                // below creates the rows with this value.
                this.horizontalSpacing = 10;
            }
            if (this.verticalSpacing == 0) {
                // Goes through the setter so that applyColumnDividers also installs the row gap on
                // this layout.
                this.setVerticalSpacing(10);
            }
            this.setAdapter(new GridAdapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int getCount() {
                    return 5;
                }

                @Override
                @NonNull
                public View getView(ViewGroup parent, int count, int position, int row, int colIndex, int colOffset, int colWeightSum) {
                    if (PatchProxy.isSupport(new Object[]{parent, Integer.valueOf(count), Integer.valueOf(position), Integer.valueOf(row), Integer.valueOf(colIndex), Integer.valueOf(colOffset), Integer.valueOf(colWeightSum)}, this, changeQuickRedirect, false, "65b7560597af90c7a74bf0edd3cb4655", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, View.class)) {
                        return (View) PatchProxy.accessDispatch(new Object[]{parent, Integer.valueOf(count), Integer.valueOf(position), Integer.valueOf(row), Integer.valueOf(colIndex), Integer.valueOf(colOffset), Integer.valueOf(colWeightSum)}, this, changeQuickRedirect, false, "65b7560597af90c7a74bf0edd3cb4655", new Class[]{ViewGroup.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, View.class);
                    } else {
                        // Each preview cell is a centred TextView that shows its position, with a
                        // 1 px grey border over a white fill (-1 is opaque white).
                        TextView view = new TextView(AutoGridView.this.getContext());
                        view.setText(String.valueOf(position));
                        view.setGravity(Gravity.CENTER);
                        GradientDrawable bg = new GradientDrawable();
                        bg.setStroke(1, Color.parseColor("#CCCCCC"));
                        bg.setColor(-1);
                        view.setBackgroundDrawable(bg);
                        return view;
                    }
                }
            });
        }
    }

    /**
     * Replaces the adapter and rebuilds every row at once. Passing null leaves the grid empty.
     */
    public void setAdapter(GridAdapter gridAdapter) {
        if (PatchProxy.isSupport(new Object[]{gridAdapter}, this, changeQuickRedirect, false, "21aaf1b13d496fb6d1cf994eb5d09af8", 4611686018427387904L, new Class[]{GridAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gridAdapter}, this, changeQuickRedirect, false, "21aaf1b13d496fb6d1cf994eb5d09af8", new Class[]{GridAdapter.class}, Void.TYPE);
            return;
        }
        this.adapter = gridAdapter;
        this.refreshGrid();
    }

    public GridAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Replaces the layout rules and rebuilds every row at once. Passing null leaves the grid
     * empty.
     */
    public void setStrategy(GridStrategy gridStrategy) {
        if (PatchProxy.isSupport(new Object[]{gridStrategy}, this, changeQuickRedirect, false, "ca536081b09b1b9a5ad6564f4171223b", 4611686018427387904L, new Class[]{GridStrategy.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{gridStrategy}, this, changeQuickRedirect, false, "ca536081b09b1b9a5ad6564f4171223b", new Class[]{GridStrategy.class}, Void.TYPE);
            return;
        }
        this.strategy = gridStrategy;
        this.refreshGrid();
    }

    public GridStrategy getStrategy() {
        return this.strategy;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(horizontalSpacing)}, this, changeQuickRedirect, false, "22ce22d093213d3a8cdf8f034c582f59", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(horizontalSpacing)}, this, changeQuickRedirect, false, "22ce22d093213d3a8cdf8f034c582f59", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // A negative value is clamped to 0, which removes the cell gaps.
        horizontalSpacing = horizontalSpacing >= 0 ? horizontalSpacing : 0;
        // If the value has not changed, nothing happens. Otherwise the new divider goes onto the
        // existing rows in place, without rebuilding the grid.
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.updateRowDividers();
        }
    }

    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(verticalSpacing)}, this, changeQuickRedirect, false, "72b02926e133969f2d4be848dced6c2f", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(verticalSpacing)}, this, changeQuickRedirect, false, "72b02926e133969f2d4be848dced6c2f", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // A negative value is clamped to 0. A changed value only swaps the divider on this layout;
        // the rows are kept.
        verticalSpacing = verticalSpacing >= 0 ? verticalSpacing : 0;
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            this.applyColumnDividers();
        }
    }

    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    /**
     * The children of this layout are the row layouts, so this is true once at least one row has
     * been built.
     */
    public boolean hasChildViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9bff8b9d9a9b988db6b49d00bb3ff5ea", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9bff8b9d9a9b988db6b49d00bb3ff5ea", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return this.getChildCount() > 0;
    }

    /**
     * Drops every row and cell view, then asks the adapter for fresh views for all items. Views
     * are never reused between rebuilds.
     */
    public void refreshGrid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "92d7ac57e6714a71197c7a0606ddfe69", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "92d7ac57e6714a71197c7a0606ddfe69", new Class[0], Void.TYPE);
            return;
        }
        this.removeAllViews();
        this.populateGrid();
    }

    /**
     * Builds nothing unless there is an adapter, a strategy, a positive count and a non-empty span
     * array. Each entry of the span array is the weight sum of one row.
     */
    private void populateGrid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "74a18efc168bc91b34068dac87de7bb2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "74a18efc168bc91b34068dac87de7bb2", new Class[0], Void.TYPE);
        } else if (this.adapter != null && this.strategy != null) {
            int count = this.adapter.getCount();
            if (count > 0) {
                int[] rowCellCounts = this.strategy.getSpanLayout(count);
                if (rowCellCounts != null && rowCellCounts.length != 0) {
                    // Applies the strategy's width before any cell is added. DefaultStrategy
                    // returns -1, which is MATCH_PARENT.
                    this.setWidth(this.strategy.getContentWidth(count));
                    int row = 0;
                    // The first row is created before the loop. Each later row is created only
                    // once the row before it is full.
                    int targetRowCells = rowCellCounts[row];
                    LinearLayout linearLayout = this.createRow(targetRowCells, this.strategy.getRowHeight(count, 0));
                    int itemIndex = 0;
                    int cellMergedCount = 0;

                    // Fill the current row until its weight sum is reached, then start the next one.
                    for (; itemIndex < count; ++itemIndex) {
                        int weight = this.strategy.getCellWeight(count, itemIndex);
                        int remain = targetRowCells - cellMergedCount;
                        // A cell's weight is cut down to the room left in the row. For example,
                        // weight 2 with 1 unit left becomes 1, so no cell spills past the row's
                        // weight sum.
                        weight = Math.min(weight, remain);
                        // The adapter receives the row as parent, plus the row index, the cell's
                        // clamped weight, its starting offset within the row, and the row's weight
                        // sum.
                        View cellView = this.adapter.getView(linearLayout, count, itemIndex, row, weight, cellMergedCount, targetRowCells);
                        LinearLayout.LayoutParams params = this.createCellParams(cellView, weight);
                        linearLayout.addView(cellView, params);
                        cellMergedCount += weight;
                        if (cellMergedCount >= targetRowCells) {
                            ++row;
                            if (row >= rowCellCounts.length) {
                                // Once the last row in the span array is full, any items still
                                // remaining are never asked for or shown.
                                break;
                            }

                            // If the items run out right after this, the new row stays partly or
                            // wholly empty. Its weight sum keeps the cells already placed at their
                            // share of the width.
                            targetRowCells = rowCellCounts[row];
                            linearLayout = this.createRow(targetRowCells, this.strategy.getRowHeight(count, row));
                            cellMergedCount = 0;
                        }
                    }

                }
            }
        }
    }

    /**
     * Sets width and height only when this view already has layout params, for example after
     * inflation or after it was added to a parent. Height is always forced to -2, WRAP_CONTENT.
     */
    private void setWidth(int contentWidth) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(contentWidth)}, this, changeQuickRedirect, false, "cb734e18b427cbab583546d7908b0380", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(contentWidth)}, this, changeQuickRedirect, false, "cb734e18b427cbab583546d7908b0380", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        ViewGroup.LayoutParams lps = this.getLayoutParams();
        if (lps != null) {
            lps.width = contentWidth;
            lps.height = -2;
            this.setLayoutParams(lps);
        }

    }

    @NonNull
    private LinearLayout.LayoutParams createCellParams(View cellView, int weight) {
        if (PatchProxy.isSupport(new Object[]{cellView, Integer.valueOf(weight)}, this, changeQuickRedirect, false, "e384d83bd5729f06ac40b62a78e0ec26", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, LinearLayout.LayoutParams.class)) {
            return (LinearLayout.LayoutParams) PatchProxy.accessDispatch(new Object[]{cellView, Integer.valueOf(weight)}, this, changeQuickRedirect, false, "e384d83bd5729f06ac40b62a78e0ec26", new Class[]{View.class, Integer.TYPE}, LinearLayout.LayoutParams.class);
        } else {
            ViewGroup.LayoutParams lps = cellView.getLayoutParams();
            LinearLayout.LayoutParams params;
            if (lps != null && lps instanceof LinearLayout.LayoutParams) {
                params = (LinearLayout.LayoutParams) lps;
            } else {
                params = new LinearLayout.LayoutParams(0, -1);
            }

            // Width 0 makes the row share its width purely by weight. For example, weight 1 in a
            // row whose sum is 3 takes one third of the width after dividers.
            params.width = 0;
            params.weight = (float) weight;
            return params;
        }
    }

    /**
     * Creates a horizontal row, adds it to this layout at full width with the given height, and
     * returns it so that cells can be added.
     */
    private LinearLayout createRow(int targetRowCells, int rowHeight) {
        if (PatchProxy.isSupport(new Object[]{targetRowCells, rowHeight}, this, changeQuickRedirect, false, "ce15237ba700b82f043107bc6f5225e0", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, LinearLayout.class)) {
            return (LinearLayout) PatchProxy.accessDispatch(new Object[]{targetRowCells, rowHeight}, this, changeQuickRedirect, false, "ce15237ba700b82f043107bc6f5225e0", new Class[]{Integer.TYPE, Integer.TYPE}, LinearLayout.class);
        } else {
            LinearLayout linearLayout = new LinearLayout(this.getContext());
            // The current horizontalSpacing is applied when the row is created. Later changes to
            // that spacing reach the row through updateRowDividers.
            this.applyRowDividers(linearLayout);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (targetRowCells > 0) {
                // The weight sum is set only when it is positive, so a short final row leaves
                // empty space instead of stretching its cells.
                linearLayout.setWeightSum((float) targetRowCells);
            }

            LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(-1, rowHeight);
            this.addView(linearLayout, wlp);
            return linearLayout;
        }
    }

    @NonNull
    private static Drawable createDividerDrawable(int width, int height) {
        // Static method, so the PatchProxy check gets null in place of this and true as its static
        // flag.
        if (PatchProxy.isSupport(new Object[]{width, height}, (Object) null, changeQuickRedirect, true, "98ccfc0b51d4a824555f0cf179db0900", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Drawable.class)) {
            return (Drawable) PatchProxy.accessDispatch(new Object[]{width, height}, (Object) null, changeQuickRedirect, true, "98ccfc0b51d4a824555f0cf179db0900", new Class[]{Integer.TYPE, Integer.TYPE}, Drawable.class);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setSize(width, height);
            drawable.setColor(0);
            return drawable;
        }
    }

    /**
     * Goes through the children and touches only horizontal LinearLayouts (orientation 0), which
     * are the rows built by createRow.
     */
    private void updateRowDividers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5072412e55b5e064c7a8228c2468f9f1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5072412e55b5e064c7a8228c2468f9f1", new Class[0], Void.TYPE);
        } else {
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; ++i) {
                View view = this.getChildAt(i);
                if (view != null && view instanceof LinearLayout) {
                    LinearLayout child = (LinearLayout) view;
                    if (child.getOrientation() == 0) {
                        this.applyRowDividers(child);
                    }
                }
            }

        }
    }

    /**
     * Shows a transparent divider of horizontalSpacing pixels between the cells of the row. 2 is
     * SHOW_DIVIDER_MIDDLE, so no gap appears before the first cell or after the last.
     */
    private void applyRowDividers(LinearLayout linearLayout) {
        if (PatchProxy.isSupport(new Object[]{linearLayout}, this, changeQuickRedirect, false, "189af3d92b6ecbe8e67881cf5f8cf6fa", 4611686018427387904L, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{linearLayout}, this, changeQuickRedirect, false, "189af3d92b6ecbe8e67881cf5f8cf6fa", new Class[]{LinearLayout.class}, Void.TYPE);
        } else if (this.horizontalSpacing > 0) {
            linearLayout.setDividerDrawable(createDividerDrawable(this.horizontalSpacing, 0));
            linearLayout.setShowDividers(2);
        } else {
            // With no spacing, the divider is removed and dividers are hidden (0 is
            // SHOW_DIVIDER_NONE).
            linearLayout.setDividerDrawable((Drawable) null);
            linearLayout.setShowDividers(0);
        }

    }

    /**
     * Shows a divider of verticalSpacing pixels between rows on this layout, only between rows.
     * Spacing 0 clears the divider.
     */
    private void applyColumnDividers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "52ed71669d97d37f3d5f3c9b154fa8c2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "52ed71669d97d37f3d5f3c9b154fa8c2", new Class[0], Void.TYPE);
        } else if (this.verticalSpacing > 0) {
            this.setDividerDrawable(createDividerDrawable(0, this.verticalSpacing));
            this.setShowDividers(2);
        } else {
            this.setDividerDrawable((Drawable) null);
            this.setShowDividers(0);
        }

    }

    /**
     * Fixed layouts for one to six items with weight 1 per cell. Four items become a 2×2 grid and
     * five items become rows of 3 and 2. Width matches the parent and rows wrap their content.
     */
    public static class DefaultStrategy implements AutoGridView.GridStrategy {
        public static ChangeQuickRedirect changeQuickRedirect;

        public DefaultStrategy() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4bf07140cb3a17b3f8b76e45bbcda77a", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4bf07140cb3a17b3f8b76e45bbcda77a", new Class[0], Void.TYPE);
            }
        }

        @Override
        public int[] getSpanLayout(int count) {
            if (PatchProxy.isSupport(new Object[]{Integer.valueOf(count)}, this, changeQuickRedirect, false, "5d774fd1921005c63723df7f7db97d5d", 4611686018427387904L, new Class[]{Integer.TYPE}, int[].class)) {
                return (int[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(count)}, this, changeQuickRedirect, false, "5d774fd1921005c63723df7f7db97d5d", new Class[]{Integer.TYPE}, int[].class);
            } else {
                int[] spans = null;
                // Any count outside 1 to 6 falls through with spans still null, and populateGrid
                // then adds no rows.
                switch (count) {
                    case 1:
                        spans = new int[]{1};
                        break;
                    case 2:
                        spans = new int[]{2};
                        break;
                    case 3:
                        spans = new int[]{3};
                        break;
                    case 4:
                        spans = new int[]{2, 2};
                        break;
                    case 5:
                        spans = new int[]{3, 2};
                        break;
                    case 6:
                        spans = new int[]{3, 3};
                }

                return spans;
            }
        }

        @Override
        public int getContentWidth(int count) {
            return -1;
        }

        @Override
        public int getRowHeight(int count, int rowIndex) {
            return -2;
        }

        @Override
        public int getCellWeight(int count, int index) {
            return 1;
        }
    }

    /**
     * Rules for populateGrid. getSpanLayout gives one weight sum per row, getCellWeight gives each
     * item's weight (trimmed to fit its row), and the width and row heights are layout-param
     * sizes. Each method receives the adapter's item count.
     */
    public interface GridStrategy {
        int[] getSpanLayout(int count);

        int getContentWidth(int count);

        int getRowHeight(int count, int rowIndex);

        int getCellWeight(int count, int index);
    }

    /**
     * Source of cells. getView is called once for each placed item on every rebuild and must
     * return a non-null view. Its params may be replaced by createCellParams, which sets width 0
     * and the cell's weight.
     */
    public interface GridAdapter {
        int getCount();

        @NonNull
        View getView(ViewGroup parent, int count, int position, int row, int weight, int offset, int rowWeightSum);
    }
}
