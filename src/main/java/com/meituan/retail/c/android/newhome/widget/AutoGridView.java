/*
 * Builds an irregular grid as a vertical LinearLayout of horizontal row layouts. A Strategy
 * decides how many weight units each row holds, how many units each cell takes, the grid width and
 * each row height, while an Adapter supplies the count and a fresh view per cell. setAdapter,
 * setStrategy and rebuild discard all rows and run populate again, so child views are never
 * reused. Gaps are drawn with transparent divider drawables: this layout's dividers separate rows,
 * and each row's dividers separate cells. A PatchProxy check heads most methods and, when it
 * reports support, runs the redirect instead of the body.
 */
package com.meituan.retail.c.android.newhome.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.widget.view.NovaLinearLayout;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 支持自适应宽度、高度、行高的不规则尺寸的九宫格（和 Strategy 约定的规则可拓展为 N 宫格）。
 * Note：AutoGridView 无法实现 view recycle。
 */
public class AutoGridView extends NovaLinearLayout {
    /**
     * Static hook consulted by each PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Layout rules read by populate on each rebuild; the weights act as column units, and populate
     * clips any cell's weight to the units left in its row.
     */
    public interface Strategy {
        /**
         * @param itemCount 单元格总数
         * @return 每行的单元格数（权重和），如{3, 2}表示共两行，第一行有3个单元格，第二行有2个单元格；返回 null 或空数组时不显示。
         */
        int[] getRowLayout(int itemCount);

        /**
         * @param itemCount 单元格总数
         * @param index     单元格下标
         * @return 该单元格占几列
         */
        int getItemWeight(int itemCount, int index);

        /**
         * 默认实现取 -1 表示撑满父布局
         *
         * @param itemCount 总共有几个元素
         * @return 获取宫格的宽度
         */
        int getWidth(int itemCount);

        /**
         * 默认实现取 -2 表示高度随内容变化
         *
         * @param itemCount 总共有几个元素
         * @param row       行下标
         * @return 该行的高度
         */
        int getRowHeight(int itemCount, int row);
    }

    /**
     * Cell source for populate: getCount is read once per rebuild, and getView is called once per
     * placed cell in index order with the row as parent; populate adds the returned view itself,
     * so it must not already be attached to a parent.
     */
    public interface Adapter {
        int getCount();

        /**
         * @param parent      当前行的 linearLayout 父布局
         * @param count       单元格总数
         * @param index       总下标
         * @param row         属于第几行
         * @param cellSpan    该单元格占几列
         * @param cellOffset  本行中已占用的列数
         * @param columnSpan  本行的总列数
         */
        @NonNull
        View getView(ViewGroup parent, int count, int index, int row, int cellSpan, int cellOffset, int columnSpan);
    }

    /**
     * Starts as DefaultStrategy in every constructor; setStrategy can set it to null, and populate
     * then draws nothing.
     */
    private Strategy strategy;
    /**
     * Null until setAdapter is called or the edit-mode sample is installed; populate draws nothing
     * while it is null.
     */
    private Adapter adapter;
    /**
     * Pixel gap between cells in a row, used as the width of each row's divider drawable; the
     * setter keeps it at zero or above.
     */
    private int horizontalSpacing;
    /**
     * Pixel gap between rows, used as the height of this layout's own divider drawable.
     */
    private int verticalSpacing;

    /**
     * Programmatic constructor: sets defaults and orientation without XML attributes, then
     * installs the given strategy, which also rebuilds; the rebuild draws nothing until an adapter
     * is set.
     */
    public AutoGridView(Context context, Strategy strategy) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context, strategy}, this, changeQuickRedirect, false, "4f822f73eafba16d2a6535778cb87e77", 4611686018427387904L, new Class[]{Context.class, Strategy.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, strategy}, this, changeQuickRedirect, false, "4f822f73eafba16d2a6535778cb87e77", new Class[]{Context.class, Strategy.class}, Void.TYPE);
            return;
        }
        this.strategy = new DefaultStrategy();
        horizontalSpacing = 0;
        verticalSpacing = 0;
        initAttributes(context, null);
        setStrategy(strategy);
    }

    /**
     * Inflation constructor: spacing comes from android:horizontalSpacing and
     * android:verticalSpacing, and the strategy stays DefaultStrategy until setStrategy is called.
     */
    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "a1bda50431dbde3ac81e4834f96d92ab", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "a1bda50431dbde3ac81e4834f96d92ab", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        strategy = new DefaultStrategy();
        horizontalSpacing = 0;
        verticalSpacing = 0;
        initAttributes(context, attrs);
    }

    /**
     * Inflation with a default style attribute; the setup matches the two-argument constructor.
     */
    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "82d0cd57f5b907bb2fdf09a871f488f8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "82d0cd57f5b907bb2fdf09a871f488f8", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        strategy = new DefaultStrategy();
        horizontalSpacing = 0;
        verticalSpacing = 0;
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "399561e3b81534d9a42ef45ebbc1f56f", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr), new Integer(defStyleRes)}, this, changeQuickRedirect, false, "399561e3b81534d9a42ef45ebbc1f56f", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        strategy = new DefaultStrategy();
        horizontalSpacing = 0;
        verticalSpacing = 0;
        initAttributes(context, attrs);
    }

    /**
     * Makes this layout vertical so the rows stack, then reads both spacing attributes, falling
     * back to the current values, which are zero.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "1fc56e70aed5c10d083ef2c5011ae248", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "1fc56e70aed5c10d083ef2c5011ae248", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        setOrientation(LinearLayout.VERTICAL);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, NewHomeResources.styleable.AutoGridView);
            horizontalSpacing = typedArray.getDimensionPixelSize(NewHomeResources.styleable.AutoGridView_android_horizontalSpacing,
                    horizontalSpacing);
            verticalSpacing = typedArray.getDimensionPixelSize(NewHomeResources.styleable.AutoGridView_android_verticalSpacing,
                    verticalSpacing);
            // Only the row gaps need applying here: no rows exist yet, and createRow applies the
            // cell gap to each row as it is made.
            applyVerticalDividers();
            // Releases the TypedArray after both reads; it must not be read after this.
            typedArray.recycle();
        }

        // 编辑器预览时展示示例数据
        if (AppContext.isDebug() && isInEditMode()) {
            if (horizontalSpacing == 0)
                horizontalSpacing = 10;
            if (verticalSpacing == 0)
                verticalSpacing = 10;
            // Applied again because verticalSpacing may have just changed from 0 to 10.
            applyVerticalDividers();
            // Installing the adapter rebuilds at once; with DefaultStrategy, the 5 sample items
            // give rows {3, 2}.
            setAdapter(new Adapter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int getCount() {
                    return 5;
                }

                @NonNull
                @Override
                public View getView(ViewGroup parent, int length, int index, int rowIndex, int cellSpan, int cellNextOffset, int cellWeightSum) {
                    if (PatchProxy.isSupport(new Object[]{parent, new Integer(length), new Integer(index), new Integer(rowIndex), new Integer(cellSpan), new Integer(cellNextOffset), new Integer(cellWeightSum)}, this, changeQuickRedirect, false, "e56fcb2e7bba78b94b692fbb89d20620", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, View.class)) {
                        return (View) PatchProxy.accessDispatch(new Object[]{parent, new Integer(length), new Integer(index), new Integer(rowIndex), new Integer(cellSpan), new Integer(cellNextOffset), new Integer(cellWeightSum)}, this, changeQuickRedirect, false, "e56fcb2e7bba78b94b692fbb89d20620", new Class[]{ViewGroup.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, View.class);
                    }
                    // Each sample cell shows its index centred on a white background with a 1 px
                    // grey stroke.
                    TextView textView = new TextView(getContext());
                    textView.setText(String.valueOf(index));
                    textView.setGravity(Gravity.CENTER);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setStroke(1, Color.parseColor("#CCCCCC"));
                    gradientDrawable.setColor(0xFFFFFFFF);
                    textView.setBackgroundDrawable(gradientDrawable);
                    return textView;
                }
            });
        }
    }

    /**
     * Replaces the adapter and rebuilds at once; passing null leaves the grid empty, because
     * rebuild removes every view before populate returns early.
     */
    public void setAdapter(Adapter adapter) {
        if (PatchProxy.isSupport(new Object[]{adapter}, this, changeQuickRedirect, false, "927df16969e4d2c0b2978e39af27e951", 4611686018427387904L, new Class[]{Adapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{adapter}, this, changeQuickRedirect, false, "927df16969e4d2c0b2978e39af27e951", new Class[]{Adapter.class}, Void.TYPE);
            return;
        }
        this.adapter = adapter;
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the strategy and rebuilds; a null strategy leaves the grid empty.
     */
    public void setStrategy(Strategy strategy) {
        if (PatchProxy.isSupport(new Object[]{strategy}, this, changeQuickRedirect, false, "6f3a20bfc4cc88f5ad9100fab04b9a64", 4611686018427387904L, new Class[]{Strategy.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{strategy}, this, changeQuickRedirect, false, "6f3a20bfc4cc88f5ad9100fab04b9a64", new Class[]{Strategy.class}, Void.TYPE);
            return;
        }
        this.strategy = strategy;
        rebuild();
    }

    public Strategy getStrategy() {
        return strategy;
    }

    /**
     * Negative values become 0; on a change, the new divider is applied to the existing rows
     * without a rebuild.
     */
    public void setHorizontalSpacing(int spacing) {
        if (PatchProxy.isSupport(new Object[]{new Integer(spacing)}, this, changeQuickRedirect, false, "3a73364c01649ed914ca2ce108ec9448", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(spacing)}, this, changeQuickRedirect, false, "3a73364c01649ed914ca2ce108ec9448", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (spacing < 0)
            spacing = 0;
        if (horizontalSpacing != spacing) {
            horizontalSpacing = spacing;
            updateRowDividers();
        }
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * Same clamping as setHorizontalSpacing; the row gap lives on this layout's own dividers, so
     * only those are refreshed.
     */
    public void setVerticalSpacing(int spacing) {
        if (PatchProxy.isSupport(new Object[]{new Integer(spacing)}, this, changeQuickRedirect, false, "798376a260b3f47b419ee0999ac406f5", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(spacing)}, this, changeQuickRedirect, false, "798376a260b3f47b419ee0999ac406f5", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (spacing < 0)
            spacing = 0;
        if (verticalSpacing != spacing) {
            verticalSpacing = spacing;
            applyVerticalDividers();
        }
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * Redraws the grid after adapter data changes; it removes every child, including any added by
     * other code, and builds all rows again.
     */
    public void rebuild() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9cbf95478afffba2a930108d1b124e50", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9cbf95478afffba2a930108d1b124e50", new Class[0], Void.TYPE);
        } else {
            // Removal must come first: populate only appends rows, so without it a second call
            // would stack a new set of rows under the old ones.
            removeAllViews();
            populate();
        }
    }

    /**
     * Lays out cells row by row: rows[r] is row r's weight sum, each cell gets its weight clipped
     * to the room left, and a new row starts once the filled units reach the sum. Example with
     * DefaultStrategy and 5 items: rows {3, 2}; cells 0 to 2 fill row 0 (filled 1, 2, 3), cells 3
     * and 4 fill row 1, then row becomes 2 and the loop stops.
     */
    private void populate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "29bb340a391cab5dab1f8e3b2ccf015e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "29bb340a391cab5dab1f8e3b2ccf015e", new Class[0], Void.TYPE);
            return;
        }
        // Each early return leaves the grid empty, because rebuild has already removed the old
        // rows.
        if (adapter == null || strategy == null)
            return;
        int size = adapter.getCount();
        if (size <= 0)
            return;
        int[] rows = strategy.getRowLayout(size);
        if (rows == null || rows.length == 0)
            return;
        // Takes effect only if the grid already has layout params; before it is attached to a
        // parent, nothing changes.
        setWidth(strategy.getWidth(size));

        int row = 0;
        int filled = 0;
        // The first row is created before the loop, whatever its weight sum.
        int weightSum = rows[row];
        LinearLayout hLayout = createRow(weightSum, strategy.getRowHeight(size, 0));
        for (int i = 0; i < size; i++) {
            int weight = strategy.getItemWeight(size, i);
            // Clipping keeps a wide cell inside its row: with weightSum 3, filled 2 and a
            // requested weight of 2, the cell gets 1. A weight of 0 or less adds nothing to
            // filled, so the same row keeps receiving cells.
            weight = Math.min(weight, weightSum - filled);
            // The adapter gets the row as parent, the clipped span, the units already used in this
            // row and the row's sum, so a cell can style itself by its position.
            View child = adapter.getView(hLayout, size, i, row, weight, filled, weightSum);
            hLayout.addView(child, createCellParams(child, weight));
            filled += weight;

            // 当前行已填满，换到下一行
            if (filled >= weightSum) {
                filled = 0;
                row++;
                // Items beyond the last row are dropped: with rows {2} and 3 items, item 2 is
                // never requested.
                if (row >= rows.length)
                    break;
                weightSum = rows[row];
                // The next row is made as soon as the current one fills, even if no items remain,
                // so rows {2, 2} with 2 items end with an empty second row. If the rows hold more
                // units than there are items, the last row stays partly empty, and its weight sum
                // keeps the remaining cells at their own widths.
                hLayout = createRow(weightSum, strategy.getRowHeight(size, row));
            }
        }
    }

    /**
     * Sets this grid's own layout params to the strategy's width and a wrap-content height, then
     * sets them again so the parent lays the grid out anew.
     */
    private void setWidth(int width) {
        if (PatchProxy.isSupport(new Object[]{new Integer(width)}, this, changeQuickRedirect, false, "5397f7423adffa5180ed43874d3ed607", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(width)}, this, changeQuickRedirect, false, "5397f7423adffa5180ed43874d3ed607", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = LayoutParams.WRAP_CONTENT;
            setLayoutParams(lp);
        }
    }

    /**
     * Keeps any LinearLayout.LayoutParams the cell already has, so its margins and gravity
     * survive, but forces width 0 and the given weight so the row splits its width by weight.
     * Missing or other param types are replaced with full-height ones.
     */
    @NonNull
    private LinearLayout.LayoutParams createCellParams(View child, int weight) {
        if (PatchProxy.isSupport(new Object[]{child, new Integer(weight)}, this, changeQuickRedirect, false, "f39239cb07816e7550fc4791642c4cc9", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, LinearLayout.LayoutParams.class)) {
            return (LinearLayout.LayoutParams) PatchProxy.accessDispatch(new Object[]{child, new Integer(weight)}, this, changeQuickRedirect, false, "f39239cb07816e7550fc4791642c4cc9", new Class[]{View.class, Integer.TYPE}, LinearLayout.LayoutParams.class);
        }
        LinearLayout.LayoutParams lp;
        ViewGroup.LayoutParams lp0 = child.getLayoutParams();
        if (lp0 != null && lp0 instanceof LinearLayout.LayoutParams)
            lp = (LinearLayout.LayoutParams) lp0;
        else
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.width = 0;
        lp.weight = weight;
        return lp;
    }

    /**
     * Adds a full-width horizontal row with the strategy's height to this layout and returns it
     * for filling. The weight sum is set only when positive; otherwise LinearLayout uses the sum
     * of the children's weights.
     */
    private LinearLayout createRow(int weightSum, int height) {
        if (PatchProxy.isSupport(new Object[]{new Integer(weightSum), new Integer(height)}, this, changeQuickRedirect, false, "10965a4ccc005c706c3fcc9c4d0cbe87", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, LinearLayout.class)) {
            return (LinearLayout) PatchProxy.accessDispatch(new Object[]{new Integer(weightSum), new Integer(height)}, this, changeQuickRedirect, false, "10965a4ccc005c706c3fcc9c4d0cbe87", new Class[]{Integer.TYPE, Integer.TYPE}, LinearLayout.class);
        }
        LinearLayout linearLayout = new LinearLayout(getContext());
        // Uses the horizontal spacing in effect now; later changes reach this row through
        // updateRowDividers.
        applyRowDividers(linearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (weightSum > 0)
            linearLayout.setWeightSum(weightSum);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        addView(linearLayout, lp);
        return linearLayout;
    }

    /**
     * Builds an invisible spacer whose size sets the gap: a horizontal row takes its divider's
     * intrinsic width, and this vertical grid takes the intrinsic height. Cells pass (gap, 0) and
     * rows pass (0, gap).
     */
    @NonNull
    private static Drawable createDividerDrawable(int largeSide, int shortSide) {
        if (PatchProxy.isSupport(new Object[]{new Integer(largeSide), new Integer(shortSide)}, null, changeQuickRedirect, true, "ff974758baa3f3afef6b5744f0d3fde1", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Drawable.class)) {
            return (Drawable) PatchProxy.accessDispatch(new Object[]{new Integer(largeSide), new Integer(shortSide)}, null, changeQuickRedirect, true, "ff974758baa3f3afef6b5744f0d3fde1", new Class[]{Integer.TYPE, Integer.TYPE}, Drawable.class);
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setSize(largeSide, shortSide);
        // Colour 0 is fully transparent, so only the space shows.
        shape.setColor(0);
        return shape;
    }

    /**
     * Refreshes dividers only on children that are horizontal LinearLayouts, which are the rows
     * that createRow adds.
     */
    private void updateRowDividers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "30ddc53a6c5c58f8b59741d1eebea10d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "30ddc53a6c5c58f8b59741d1eebea10d", new Class[0], Void.TYPE);
            return;
        }
        int nLayouts = getChildCount();
        for (int i = 0; i < nLayouts; i++) {
            View child = getChildAt(i);
            if (child == null || !(child instanceof LinearLayout))
                continue;
            LinearLayout c = (LinearLayout) child;
            if (c.getOrientation() == LinearLayout.HORIZONTAL)
                applyRowDividers(c);
        }
    }

    /**
     * SHOW_DIVIDER_MIDDLE puts gaps only between cells, not before the first cell or after the
     * last; at zero spacing the divider is removed altogether.
     */
    private void applyRowDividers(LinearLayout linearLayout) {
        if (PatchProxy.isSupport(new Object[]{linearLayout}, this, changeQuickRedirect, false, "2ed9ae3f6df48cde762725fb9f1b9e65", 4611686018427387904L, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{linearLayout}, this, changeQuickRedirect, false, "2ed9ae3f6df48cde762725fb9f1b9e65", new Class[]{LinearLayout.class}, Void.TYPE);
            return;
        }
        if (horizontalSpacing > 0) {
            linearLayout.setDividerDrawable(createDividerDrawable(horizontalSpacing, 0));
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } else {
            linearLayout.setDividerDrawable(null);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
    }

    /**
     * Acts on this grid itself, so a new row gap takes effect without a rebuild; gaps go only
     * between rows.
     */
    private void applyVerticalDividers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2e9607c4b1ad150776084904f5a31c47", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2e9607c4b1ad150776084904f5a31c47", new Class[0], Void.TYPE);
            return;
        }
        if (verticalSpacing > 0) {
            setDividerDrawable(createDividerDrawable(0, verticalSpacing));
            setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } else {
            setDividerDrawable(null);
            setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
    }

    /**
     * Fallback layout for 1 to 6 items: three or fewer in one row, 4 as 2+2, 5 as 3+2 and 6 as
     * 3+3, each cell one unit wide, the grid full width and each row as tall as its content.
     */
    public static class DefaultStrategy implements Strategy {
        public static ChangeQuickRedirect changeQuickRedirect;

        public DefaultStrategy() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "da12bd20b208e629609b64cb93f59a5e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "da12bd20b208e629609b64cb93f59a5e", new Class[0], Void.TYPE);
            }
        }

        @Override
        public int[] getRowLayout(int itemCount) {
            if (PatchProxy.isSupport(new Object[]{new Integer(itemCount)}, this, changeQuickRedirect, false, "9d73a29b3a6f892df912fba31d78fc53", 4611686018427387904L, new Class[]{Integer.TYPE}, int[].class)) {
                return (int[]) PatchProxy.accessDispatch(new Object[]{new Integer(itemCount)}, this, changeQuickRedirect, false, "9d73a29b3a6f892df912fba31d78fc53", new Class[]{Integer.TYPE}, int[].class);
            }
            switch (itemCount) {
                case 1:
                    return new int[]{1};
                case 2:
                    return new int[]{2};
                case 3:
                    return new int[]{3};
                case 4:
                    return new int[]{2, 2};
                case 5:
                    return new int[]{3, 2};
                case 6:
                    return new int[]{3, 3};
            }
            // Any other count, including 0 and anything above 6, gets null, so populate shows
            // nothing.
            return null;
        }

        @Override
        public int getItemWeight(int itemCount, int index) {
            return 1;
        }

        @Override
        public int getWidth(int itemCount) {
            return LayoutParams.MATCH_PARENT;
        }

        @Override
        public int getRowHeight(int itemCount, int row) {
            return LayoutParams.WRAP_CONTENT;
        }
    }
}
