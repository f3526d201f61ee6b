/*
 * Splits a top container's visible area into a 3-column by 6-row grid of cells plus a 70dp bottom
 * strip, then walks the view tree to find which cells real or virtual content covers. checkGrids
 * rebuilds cell bounds through updateGrids when the size or top offset changes, clears cell
 * states, and pops TraversalNode entries from a stack. It descends only into groups whose hit rect
 * still meets unmatched cells, or while the bottom strip is unmatched. Matchers receive this
 * checker while the walk runs, and virtual-node children are matched afterwards in postMatch.
 * Results are read back as labels, a summary string, JSON and per-cell flags, and Rect and
 * TraversalNode objects are reused from static pools shared by all instances.
 */
package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.Logan;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.WeaverState;
import com.meituan.android.common.weaver.impl.natives.matchers.ImageViewMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.ViewMatcher;
import com.meituan.android.common.weaver.impl.natives.matchers.VirtualNodeMatcher;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.impl.utils.ViewInsetsHelper;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.android.common.weaver.interfaces.virtual.BaseVirtualNode;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网格计算类（3列6行，外加底部区域），负责计算板块区域
 */
public final class GridsChecker {
    /**
     * Rows of the grid. With COL_COUNT columns there are 18 cells, stored row-major at row *
     * COL_COUNT + column, and bit i of any grid mask stands for cells[i].
     */
    private static final int GRID_COUNT = 6;
    private static final int COL_COUNT = 3;
    /**
     * Both pools are static, so every checker and thread shares them. Access is synchronized on
     * the list itself, and because the size check allows an add at size 100, each pool holds at
     * most 101 entries.
     */
    @GuardedBy("sNodePool") public static final LinkedList<TraversalNode> nodePool = new LinkedList<>();
    @GuardedBy("sRectPool") public static final LinkedList<Rect> rectPool = new LinkedList<>();

    /**
     * Reset to 0 at the start of each checkGrids. It is compared with matchLimit after each
     * collectMatches call, and that call receives this checker.
     */
    public int matchedCount = 0;
    /**
     * Together with lastHeight, holds the grid size passed to the last updateGrids call. A change
     * in either value triggers a rebuild of the cell bounds.
     */
    public int lastWidth;
    public int lastHeight;
    public int cellWidth;
    public int cellHeight;
    /**
     * Grid top offset used in offset mode 1. A change here also rebuilds the cells.
     */
    public int lastTop;
    /**
     * Visible-frame bottom recorded at the last rebuild outside offset mode. It is used to derive
     * the pan offset when the keyboard shrinks the frame.
     */
    public int lastBottom;
    /**
     * Set only when a check is counted: either it was not triggered after a draw, or the child
     * count changed, and the result was not reported as repeated.
     */
    public long lastCheckFinishTime;
    public final int matchLimit;
    /**
     * True when the last walk stopped early because matchLimit was reached and the bottom cell was
     * matched.
     */
    public boolean interrupted;
    public int lastChildCount = 0;

    /**
     * The entries stay null until the first updateGrids call. hasCells and buildGridSummary rely
     * on that null to detect a grid that has not been built.
     */
    public final GridCell[] cells = new GridCell[3 * GRID_COUNT];
    public GridCell bottomCell;

    public PagePathHelper pagePathHelper;

    /* 虚拟节点 */
    public BaseVirtualNode virtualNode;
    /**
     * Matchers for virtual-node children. postMatch runs only when this list is non-null.
     */
    public List<VirtualNodeMatcher> matchers;
    /**
     * When this listener is set, a visible root virtual node not yet tagged TRUE is asked to lay
     * out and redraw during checkGrids.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * checkGrids returns without doing anything when the container is narrower or shorter than
     * these values.
     */
    public int minWidth = 400;
    public int minHeight = 400;

    /**
     * Counts the views met during a walk. It is reset at the start of every checkGrids.
     */
    public ViewCounter traverser = new ViewCounter();

    public final ViewIgnoreFilter ignoreFilter = new ViewIgnoreFilter();

    /**
     * 网格单元格
     */
    public static final class GridCell {
        /**
         * View credited with this cell. clearCells sets it back to null.
         */
        public View view; //单元格内view
        public BaseVirtualNode virtualNode;
        public String description;

        public boolean matched;
        /**
         * Label reported by getGridLabels and buildGridSummary. clearCells resets it to "X".
         */
        public String state = "X";

        @NonNull
        public final Rect bounds;

        @VisibleForTesting
        public GridCell(@NonNull Rect bounds) {
            this.bounds = bounds;
        }

        /**
         * Uses strict comparisons, so rects that only share an edge do not count. For bounds
         * (0,0,100,100) and r (100,0,200,100), r.left < bounds.right fails and the result is
         * false.
         */
        public final boolean intersects(@NonNull Rect r) {
            return r.right > bounds.left && r.bottom > bounds.top
                    && r.left < bounds.right && r.top < bounds.bottom;
        }
    }

    /**
     * 节点遍历封装对象
     */
    public static final class TraversalNode {
        public ViewGroup parent;                   //view父节点
        public BaseVirtualNode virtualNode;        //虚拟父节点
        public Rect rect;                          //节点rect
        public int gridMask;                       //节点矩形被遍历命中的grid掩码

        /**
         * Returns the rect to the rect pool and drops the view and node references so that pooled
         * nodes do not keep views alive. gridMask is left as it is, because every caller that
         * takes a node overwrites it. The node must not be used after this call.
         */
        public final void recycle() {
            if (rect != null) {
                recycleRect(rect);
                rect = null;
            }
            if (parent != null) {
                parent = null;
            }
            if (virtualNode != null) {
                virtualNode = null;
            }
            synchronized (nodePool) {
                if(nodePool.size() <= 100) {
                    nodePool.add(this);
                }
            }
        }
        @Override
        @NonNull
        public final String toString() {
            return "[view:" + parent + ", virtual:" + virtualNode + ", rect:" + rect + ", grids:" + Integer.toBinaryString(gridMask) + "]";
        }
    }

    /**
     * matchLimit is the matchedCount at which traversal may stop, provided the bottom cell has
     * also been matched.
     */
    public GridsChecker(int maxMatchedCount) {
        this.matchLimit = maxMatchedCount;

        if (WeaverState.config != null) {
            minWidth = 400;
            minHeight = 400;
        }
    }

    /**
     * A pooled Rect keeps its old coordinates, so callers always set all four sides before use.
     */
    @NonNull
    public static Rect obtainRect() {
        synchronized (rectPool) {
            if (!rectPool.isEmpty()) {
                return rectPool.pop();
            }
        }
        return new Rect();
    }

    /**
     * Once the rect is passed here, the caller must not touch it again, because another caller may
     * receive it from the pool.
     */
    public static void recycleRect(@NonNull Rect rect) {
        synchronized (rectPool) {
            if(rectPool.size() <= 100) {
                rectPool.add(rect);
            }
        }
    }


    /**
     * Passing null makes checkGrids return immediately until a new helper is set.
     */
    public final void setPagePathHelper(PagePathHelper helper) {
        this.pagePathHelper = helper;
        ignoreFilter.setPathHelper(helper);
    }

    /**
     * 计算rect区域命中的格子标志位，标志位中1表示命中，0表示未命中，从低位到高位分别表示grid1、grid2...
     * @param limitMask 限定查找区域的标志位，即：只检测limitMask对应格子是否命中
     * @param rect      待查找的rect
     * @return 按grid标志位返回命中结果
     */
    public final int matchedGridMask(int limitMask, Rect rect) {
        // Requires updateGrids to have filled every cell, because a null cell here throws. Cells
        // already matched are skipped. Example: limitMask 0b11 with a rect covering cells 0, 1 and
        // 3 gives 0b11, because bit 3 is outside the limit.
        int match = 0;
        for(int i = 0; i < cells.length; i++) {
            if ((1 << i & limitMask) != 0 && !cells[i].matched && cells[i].intersects(rect))
                match |= (1 << i);
        }
        return match;
    }

    public final void updateGrids(Context context, int top, int width, int height) {
        // Logging runs only when the remote config enables it.
        if (RemoteConfig.instance.isLogToLogan()) {
            Object[] fmt = new Object[]{"top:", top, ", width:", width, ", height:", height};
            StringBuilder sb = new StringBuilder();
            for (Object part : fmt) {
                sb.append(part);
            }
            Logan.w(sb.toString(), 52, new String[]{"FFP"});
        }

        // Integer division. For width 1080 and height 1920, cellWidth is 360 and cellHeight is
        // 320, and any remainder pixels fall outside every cell.
        cellWidth = width / COL_COUNT;
        cellHeight = height / GRID_COUNT;

        for (int j = 0; j < COL_COUNT; j++) {
            for (int i = 0; i < GRID_COUNT; i++) {
                // Example: row i=2, column j=1 gives index 7 with bounds (360, top+640, 720,
                // top+960).
                final int index = i * COL_COUNT + j;
                Rect bounds = obtainRect();
                bounds.set(j * cellWidth, top + i * cellHeight, cellWidth + j * cellWidth, top + cellHeight + i * cellHeight);
                String.valueOf(index + 1);
                // Each call creates new GridCell objects, so every matched flag, view and state
                // starts fresh.
                cells[index] = new GridCell(bounds);
            }
        }
        // 添加底部区域
        int bottomHeight = ViewInsetsHelper.dpToPx(context, 70.0F);
        Rect bottomRect = obtainRect();
        // The bottom strip is placed in container coordinates from height minus 70dp to height. It
        // ignores the top offset.
        bottomRect.set(0, height - bottomHeight, width, height);
        bottomCell = new GridCell(bottomRect);
    }

    /**
     * 构建虚拟节点遍历封装对象
     * @param rootNode 指定根节点
     * @param viewRect 虚拟节点所属view的坐标
     * @param gridMask 本步骤调用前查找已经通过的命中结果
     * @return 虚拟节点遍历封装对象，无需继续遍历时返回null
     */
    @Nullable
    public final TraversalNode buildNode(BaseVirtualNode rootNode, Rect viewRect, int gridMask) {
        // Returns null for an invalid node, so the caller pushes nothing.
        if (!FFPUtils.isNodeValid(rootNode)) {
            return null;
        }
        Rect rect = obtainRect();
        rootNode.attachNode();
        rect.set(rootNode.getLeft(), rootNode.getTop(), rootNode.getRight(), rootNode.getBottom());
        // 加上所属view的坐标
        rect.set(viewRect.left + rect.left, viewRect.top + rect.top, viewRect.left + rect.right, viewRect.top + rect.bottom);
        // 虚拟节点rect命中的格子标志位
        int nodeMask = matchedGridMask(gridMask, rect);
        // 校准虚拟节点rect，相对所属view的坐标
        rect.set(rect.left - rootNode.getLeft(), rect.top - rootNode.getTop(), rect.right - rootNode.getLeft(), rect.bottom - rootNode.getTop());
        // 未命中任何格子且底部区域已命中时，不再对该虚拟节点进行遍历
        if (nodeMask == 0) {
            // Even with no cells hit, the subtree is still walked while the bottom strip is
            // unmatched.
            if (!isBottomMatched()) {
                TraversalNode traversalNode = obtainNode();
                traversalNode.virtualNode = rootNode;
                traversalNode.rect = rect;
                traversalNode.gridMask = nodeMask;
                return traversalNode;
            } else {
                // No node takes ownership of the rect in this case, so it goes back to the pool
                // here.
                recycleRect(rect);
            }
        } else {
            TraversalNode traversalNode = obtainNode();
            traversalNode.virtualNode = rootNode;
            traversalNode.rect = rect;
            traversalNode.gridMask = nodeMask;
            return traversalNode;
        }
        return null;
    }

    /**
     * 获取底部区域的状态标签
     *
     * @return 底部区域的状态标签，底部区域不存在时返回""
     */
    public final String getBottomLabel() {
        return bottomCell == null ? "" : bottomCell.state;
    }

    /**
     * 构建grid description:状态_grids数_grid掩码_view签名，存在多个render板块则依次使用;拼接，最多拼接3个
     *
     * @return 返回grid description
     */
    public final String buildGridSummary() {
        // Returns "" until the grid has been built. Otherwise it groups matched cells by view,
        // building one bitmask per view.
        if (bottomCell == null) {
            return "";
        }
        HashMap<View, Integer> gridMask = new HashMap<>();
        HashMap<View, String> descriptions = new HashMap<>();
        HashMap<View, String> states = new HashMap<>();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null) {
                return "";
            }
            if (cells[i].matched && cells[i].view != null) {
                View view = cells[i].view;
                descriptions.put(view, cells[i].description);
                states.put(view, cells[i].state);
                Integer mask = gridMask.get(view);
                if (mask == null) {
                    mask = 0;
                }
                mask |= 1 << i;
                gridMask.put(view, mask);
            }
        }
        List<Map.Entry<View, Integer>> entryList = new ArrayList<>(gridMask.entrySet());
        // After sorting by covered-cell count in descending order, the first entry covering one
        // cell or fewer ends the loop, because every later entry covers no more than it does.
        Collections.sort(entryList, new GridCountComparator());
        //格式：状态_grids数_grid掩码_view签名
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Map.Entry<View, Integer> entry : entryList) {
            View view = entry.getKey();
            int mask = entry.getValue();
            int gridCount = Integer.bitCount(mask);
            if (count < 3 && gridCount > 1) {
                if (count > 0) {
                    sb.append(";");
                }
                // Example: a view with state S covering cells 0, 1 and 2 appends "S_3_7_" followed
                // by its description. At most 3 views are written, separated by ";".
                sb.append(states.get(view)).append("_").append(gridCount).append("_").append(mask).append("_").append(descriptions.get(view));
                count++;
            } else {
                break;
            }

        }
        return sb.toString();
    }

    public final int[] getGridStates() {
        // Holds one slot per cell plus a last slot for the bottom strip. All 19 slots stay 0
        // unless render-rate reporting is enabled and the grid has been built.
        int[] result = new int[GRID_COUNT * COL_COUNT + 1];
        if (RemoteConfig.instance.isRenderRate() && cells != null && cells.length == GRID_COUNT * COL_COUNT && bottomCell != null) {
            for (int i = 0; i < cells.length; i++) {
                result[i] = (cells[i] != null && cells[i].matched) ? 1 : 0;
            }
            result[cells.length] = bottomCell.matched ? 1 : 0;
        }
        return result;
    }
    /**
     * 获取标记后各格子的状态标签，从1到18按顺序排列
     */
    public final String getGridLabels() {
        StringBuilder state = new StringBuilder();
        // Cells that are still null are skipped, so the result is "" before the grid is built.
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                if (i == 0) {
                    state.append(cells[i].state);
                } else {
                    state.append(",").append(cells[i].state);
                }
            }
        }
        return state.toString();
    }

    /**
     * 获取命中的板块对应的id，注意：有可能为""
     * {
     *     "{viewTag}": {
     *         "grids": "[1,2,3]",
     *         "parent_tag": "{view}",
     *         "parent_layer": 0
     *     },
     *     "{viewClassName}": {
     *         "grids":"[bottom]",
     *         "parent_tag": "{view}",
     *         "parent_layer": 10
     *     }
     * }
     */
    public final JSONObject buildJson() {
        // Collects 1-based cell numbers per view. LinkedList.toString then yields strings such as
        // "[1, 2, 3]", and a view owning the bottom strip gets "bottom" appended.
        HashMap<View, List<Object>> viewAndGrids = new HashMap<>();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null && cells[i].view != null) {
                View view = cells[i].view;
                List<Object> grids = viewAndGrids.get(view);
                if (grids == null) {
                    grids = new LinkedList<>();
                    viewAndGrids.put(view, grids);
                }
                grids.add(i + 1);
            }
        }
        if (bottomCell != null && bottomCell.view != null) {
            View view = bottomCell.view;
            if (!viewAndGrids.containsKey(view)) {
                List<Object> data = new LinkedList<>();
                data.add("bottom");
                viewAndGrids.put(view, data);
            } else {
                viewAndGrids.get(view).add("bottom");
            }
        }
        JSONObject result = new JSONObject();
        for (Map.Entry<View, List<Object>> entry : viewAndGrids.entrySet()) {
            View view = entry.getKey();
            Pair<String, Boolean> markOrClassName = FFPUtils.getMarkOrClassName(view);
            // Views for which no mark or class name is found are left out of the result.
            if (markOrClassName == null) {
                continue;
            }
            JSONObject data = new JSONObject();
            FFPUtils.putSafely(data, "grids", entry.getValue().toString());
            // Parent tag and layer are added only when the boolean in the pair is true and a
            // marked ancestor is found.
            if (markOrClassName.second) {
                Pair<String, Integer> markedAncestor = FFPUtils.findMarkedAncestor(view);
                if (markedAncestor != null) {
                    FFPUtils.putSafely(data, "parent_tag", markedAncestor.first);
                    FFPUtils.putSafely(data, "parent_layer", markedAncestor.second);
                }
            }
            FFPUtils.putSafely(result, markOrClassName.first, data);
        }
        return result;
    }

    /**
     * 记录grid和底部区域的状态
     *
     * @return grid描述
     */
    public final String describeGrids() {
        // checkGrids also passes this string to the ignore filter as the key for detecting
        // repeated results.
        return "Grid=[" + getGridLabels() + "]" + ", Bottom=" + (bottomCell != null ? bottomCell.state : "");
    }

    /**
     * 从缓存池中复用或创建节点，用完后需要调用recycle()归还到缓存
     * @return TraversalNode
     */
    @NonNull
    public final TraversalNode obtainNode() {
        // A pooled node may still carry the gridMask of its previous use, so callers assign every
        // field.
        TraversalNode node = null;
        synchronized (nodePool) {
            if (!nodePool.isEmpty()) {
                node = nodePool.pop();
            }
        }
        return node != null ? node : new TraversalNode();
    }

    /**
     * 从缓存池中复用或创建节点，用完后需要调用recycle()归还到缓存
     * @param view      需要下沉遍历的view
     * @param rect      需要下沉遍历的view对应的rect
     * @param gridMask  本步骤调用前查找已经通过的命中结果
     * @return TraversalNode
     */
    public final TraversalNode newNode(@NonNull ViewGroup view, @NonNull Rect rect, int gridMask) {
        // The node takes ownership of rect, which goes back to the pool when the node is recycled.
        TraversalNode node = obtainNode();
        node.parent = view;
        node.rect = rect;
        node.gridMask = gridMask;
        return node;
    }


    public final void checkGrids(@NonNull Activity activity, @NonNull View topContainer,
            @NonNull List<ViewMatcher> matchers, boolean isAfterDraw) {
        // Without a path helper, or with a container below the minimum size, nothing is computed
        // and the previous results remain.
        if (pagePathHelper == null || topContainer.getMeasuredWidth() < minWidth || topContainer.getMeasuredHeight() < minHeight) {
            return;
        }

        int grid_top = 0;

        Rect rect = new Rect();
        // Fills rect with the window's visible display frame, which excludes areas such as a shown
        // soft keyboard.
        topContainer.getWindowVisibleDisplayFrame(rect);


        int lastBottom = rect.bottom;
        // rect.top + rect.height() equals rect.bottom. For example, a visible bottom of 1200
        // inside a 1920-high container gives 1200.
        int lastHeight = Math.min(rect.top + rect.height(), topContainer.getMeasuredHeight());
        int currentWidth = topContainer.getMeasuredWidth();
        boolean positionChanged = false;
        // Offset mode 1 compares the container's position, built up by hand through each
        // ancestor's scroll, matrix and left/top, with getLocationInWindow. The difference moves
        // or shortens the grid while the keyboard is shown.
        if (pagePathHelper.getOffsetMode() == 1) {
            int gridHeight = lastHeight;
            if (ViewInsetsHelper.isSoftInputVisible(activity, topContainer)) {
                int[] location = new int[2];
                topContainer.getLocationInWindow(location);
                float[] transformedLocation = new float[] {0f, 0f};
                Matrix m = topContainer.getMatrix();
                if (m != null) {
                    m.mapPoints(transformedLocation);
                }
                transformedLocation[0] += topContainer.getLeft();
                transformedLocation[1] += topContainer.getTop();
                for (ViewParent vp = topContainer.getParent(); vp instanceof View; vp = vp.getParent()) {
                    View parentView = (View)vp;
                    transformedLocation[0] -= parentView.getScrollX();
                    transformedLocation[1] -= parentView.getScrollY();
                    m = parentView.getMatrix();
                    if (m != null) {
                        m.mapPoints(transformedLocation);
                    }
                    transformedLocation[0] += parentView.getLeft();
                    transformedLocation[1] += parentView.getTop();
                }
                int transY = Math.round(transformedLocation[1]);
                int offset = transY - location[1];
                // A negative offset keeps the grid at the top and shortens it instead. Example:
                // offset -300 with lastHeight 1200 gives gridHeight 900.
                if (offset < 0) {
                    grid_top = 0;
                    gridHeight = offset + lastHeight;
                } else {
                    grid_top = offset;
                }
            }

            boolean relayoutNeeded = true;
            if (lastWidth == currentWidth && this.lastHeight == gridHeight) {
                relayoutNeeded = false;
            }
            // Cells are rebuilt when either the top offset or the grid size has changed.
            if (lastTop != grid_top || relayoutNeeded) {
                lastTop = grid_top;
                lastWidth = currentWidth;
                this.lastHeight = gridHeight;
                updateGrids(topContainer.getContext(), grid_top, lastWidth, this.lastHeight);
            }

            if (relayoutNeeded) {
                Object od = topContainer.getTag(R.id.ffp_inspect_view_gravity);
                int gravity = od instanceof Integer ? (Integer) od : Gravity.LEFT | Gravity.TOP;
                if (FFPUtils.hasFlags(gravity, Gravity.TOP)) {
                    int marginBottom = Math.max(0, lastHeight - gridHeight);
                }
            }

            // In offset mode the grid is already settled, and this flag skips the fallback rebuild
            // below.
            positionChanged = true;
        }

        if (!positionChanged) {
            if (this.lastWidth != currentWidth || this.lastHeight != lastHeight) {
                int offset = 0;

                // With adjust-pan, the window slides up and the visible bottom shrinks. Example: a
                // previous bottom of 1920 and a new bottom of 1200 give a grid top of 720. On the
                // first check the stored bottom is 0, so the offset stays 0.
                if ((activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
                    if (lastBottom < this.lastBottom) {
                        offset = this.lastBottom - lastBottom;
                    }
                }
                this.lastBottom = lastBottom;
                this.lastWidth = currentWidth;
                this.lastHeight = lastHeight;
                updateGrids(topContainer.getContext(), offset, lastWidth, this.lastHeight);

                Object od = topContainer.getTag(R.id.ffp_inspect_view_gravity);
                int gravity = od instanceof Integer ? (Integer) od : Gravity.NO_GRAVITY;
            }
        }

        // Per-check state is cleared before the walk. clearCells keeps the cell bounds computed
        // above.
        matchedCount = 0;
        this.interrupted = false;
        clearCells();
        traverser.reset();

        int curChildCount = 0;
        LinkedList<TraversalNode> traversalNodes = new LinkedList<>();
        if (topContainer instanceof ViewGroup) {
            Rect topContainerRect = obtainRect();
            // The root mask Integer.MAX_VALUE has bits 0 through 17 set, so the root may test
            // every cell.
            topContainerRect.set(0, 0, lastWidth, this.lastHeight);
            traversalNodes.push(newNode((ViewGroup) topContainer, topContainerRect, Integer.MAX_VALUE));
        }
        TraversalNode virtualRootNode = null;
        boolean isVirtualCheck = false;
        // LIFO walk: child groups are pushed to the front of the list and popped before the
        // remaining stacked nodes.
        while (!traversalNodes.isEmpty()) {
            final TraversalNode traversalNode = traversalNodes.pop();
            ViewGroup vp = traversalNode.parent;

            traverser.countView(vp, matchers);
            curChildCount += 1;
            // Counts each visited group plus its direct children. Ignored children are subtracted
            // again further down.
            curChildCount += vp.getChildCount();

            // FrameLayout按倒序遍历子view
            boolean isReverse = vp instanceof FrameLayout;
            int childCount = vp.getChildCount();
            for (int i = isReverse ? childCount - 1 : 0;
                    isReverse ? i >= 0 : i < childCount;
                    i = isReverse ? i - 1 : i + 1) {
                View vi = traversalNode.parent.getChildAt(i);

                boolean ignored = ignoreFilter.isIgnoredView(vi) || ignoreFilter.isFbFilterView(vi);
                // Once a child carries a root virtual node, isVirtualCheck stays true for the rest
                // of this check, so later children skip the matcher branch below. virtualRootNode
                // keeps only the last such node built.
                if (pagePathHelper.getVirtualNodeMode() == 1) {
                    Object tag = vi.getTag(R.id.ffp_root_virtual_node);
                    if (tag instanceof BaseVirtualNode) {
                        isVirtualCheck = true;
                        BaseVirtualNode rootVirtualNode = (BaseVirtualNode) tag;
                        virtualRootNode = buildNode(rootVirtualNode, traversalNode.rect, traversalNode.gridMask);
                        virtualNode = rootVirtualNode;

                        // The non-short-circuit & makes both visibility checks run.
                        boolean metaDataNeedFix = FFPUtils.isViewVisible(vi, true) & FFPUtils.isNodeVisible(rootVirtualNode, true);
                        boolean viewAdded = Boolean.TRUE.equals(rootVirtualNode.getTag());

                        if (metaDataNeedFix && !viewAdded && globalLayoutListener != null) {
                            rootVirtualNode.requestLayoutNode();
                            rootVirtualNode.invalidateNode();
                        }
                    }
                }
                if (FFPUtils.isViewVisible(vi, true) && !ignored && !isVirtualCheck) { // 不可视view下的view忽略掉

                    // 是否已被某个matcher收集
                    boolean isHidden = false;
                    // The first matcher that claims the view wins, and the view is then treated as
                    // collected.
                    for (ViewMatcher matcher : matchers) {
                        if (!matcher.matches(vi, pagePathHelper)) {
                            continue;
                        }
                        if (matcher instanceof ImageViewMatcher) {
                            // In region mode 1, an ImageViewMatcher whose matchesRegion returns
                            // true is skipped, so the next matcher gets a chance.
                            if (pagePathHelper != null && 1 == pagePathHelper.getRegionCheckMode()
                                    && ((ImageViewMatcher) matcher).matchesRegion(this, pagePathHelper, vi, traversalNode.rect)) {
                                continue;
                            }
                        }
                        matcher.collectMatches(this, vi, RemoteConfig.instance.gridView ? matcher.getTypeCode() : "U", traversalNode.rect, traversalNode.gridMask);

                        // The walk stops early only when the limit is reached and the bottom strip
                        // is also matched.
                        if (matchedCount >= matchLimit) {
                            if (isBottomMatched()) {
                                traversalNode.recycle();
                                interrupted = true;
                                return;
                            }
                        }
                        isHidden = true;
                        break;
                    }

                    if (vi instanceof ViewGroup) {
                        // A group not claimed by any matcher is descended into.
                        if (!isHidden) { // 未被收集的ViewGroup继续下沉遍历
                            TraversalNode next = null;
                            ViewGroup v = (ViewGroup) vi;
                            Rect lRect = traversalNode.rect;
                            int lGrid = traversalNode.gridMask;
                            {
                                if (FFPUtils.isTraversable(v)) {
                                    Rect rect1 = obtainRect();
                                    v.getHitRect(rect1);
                                    // getHitRect is relative to the parent, so the parent's rect
                                    // origin is added to get absolute bounds for the mask test.
                                    rect1.set(lRect.left + rect1.left, lRect.top + rect1.top, lRect.left + rect1.right, lRect.top + rect1.bottom);
                                    int gridMask = matchedGridMask(lGrid, rect1);
                                    // The scroll is removed so that children's hit rects, which
                                    // are in v's scrolled content space, can be added directly.
                                    // Example: parent top 100, child hit top 50 and scrollY 30
                                    // give a test top of 150 and a stored top of 120.
                                    rect1.set(rect1.left - v.getScrollX(), rect1.top - v.getScrollY(), rect1.right - v.getScrollX(), rect1.bottom - v.getScrollY());
                                    if (gridMask != 0) { // 命中了就继续找
                                        next = newNode(v, rect1, gridMask);
                                    } else if (!isBottomMatched()) {
                                        next = newNode(v, rect1, gridMask);
                                    } else {
                                        recycleRect(rect1);
                                    }
                                }
                            }
                            if (next != null) {
                                traversalNodes.addFirst(next);
                            } else {
                                // A group that is not descended into is still reported to the
                                // counter.
                                traverser.visit(vi, false, true, matchers);
                            }
                        } else {
                            traverser.visit(vi, false, true, matchers);
                        }
                    } else {
                        traverser.countView(vi, matchers);
                    }
                } else {
                    // Invisible, ignored or virtual-check children land here. Only ignored ones
                    // are removed from the child count.
                    if (ignored) {
                        curChildCount--;
                    }
                    traverser.visit(vi, true, false, matchers);
                }

            }

            // The node is done once all its children are handled, so its rect and references are
            // released.
            traversalNode.recycle();
        }

        // 必须在树的遍历结束后处理虚拟节点
        if (!interrupted && isVirtualCheck && this.matchers != null) {
            if (postMatch(virtualRootNode)) return;
        }

        Logger.INSTANCE.log("GridsChecker: isAfterDraw:", isAfterDraw, ", lastChildCount:", lastChildCount, ", curChildCount:", curChildCount);

        // 子view数量变化或者非afterDraw触发的check，才会更新check时间
        if (ignoreFilter.isRepeatedKey(describeGrids(), curChildCount)) {
            Logger.INSTANCE.log("GridsChecker: only ignore_view change，ignore this time. lastCheckFinishTime=", lastCheckFinishTime);
            return;
        }
        // A check triggered after a draw counts only if the child count changed.
        if (!isAfterDraw || lastChildCount != curChildCount) {
            lastChildCount = curChildCount;
            long finishNow = FFPUtils.now();
            lastCheckFinishTime = finishNow;
            Logger.INSTANCE.log("GridsChecker: update check time. lastCheckFinishTime=", lastCheckFinishTime);
        }
    }

    /**
     * Detaching the helper makes later checks return early. Cells are cleared only when the config
     * flag asks for it.
     */
    public final void reset() {
        setPagePathHelper(null);
        if (RemoteConfig.instance.isFixRenderRateActivityLeak()) {
            clearCells();
        }
    }
    public final void refreshVirtualNode(ViewTreeObserver.OnGlobalLayoutListener globalListener) {
        if (virtualNode != null && globalListener != null) {
            virtualNode.refresh();
        }
    }

    /**
     * Only matched, state and view are reset. Bounds remain, so matchedGridMask keeps working
     * without a rebuild.
     */
    public final void clearCells() {
        for (GridCell cell : cells) {
            if (cell != null) {
                cell.matched = false;
                cell.state = "X";
                cell.view = null;
            }
        }
        if (bottomCell != null) {
            bottomCell.matched = false;
            bottomCell.state = "X";
            bottomCell.view = null;
        }
    }

    public final void setMatchers(List<VirtualNodeMatcher> matchers) {
        this.matchers = matchers;
    }

    public final void setLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        globalLayoutListener = listener;
    }

    public final void handleViewChange(@NonNull NativeTraceEvent event) {
        ignoreFilter.reportConfig(event);
    }
    /**
     * 从虚拟根节点开始遍历虚拟子节点并进行匹配
     *
     * @return 达到匹配上限而中断时返回true
     */
    private boolean postMatch(TraversalNode rootNode) {
        // LIFO walk over virtual nodes. Children are read through nextChild, which is called once
        // per child count; the loop index itself is unused.
        if (rootNode != null && !matchers.isEmpty()) {
            LinkedList<TraversalNode> virtualWorker = new LinkedList<>();
            virtualWorker.push(rootNode);
            while (!virtualWorker.isEmpty()) {
                TraversalNode next = virtualWorker.pop();
                if (next == null || next.virtualNode == null) {
                    continue;
                }
                BaseVirtualNode virtual = next.virtualNode;
                int childCount = virtual.getChildCount();
                if (childCount <= 0) {
                    continue;
                }
                for (int i = childCount - 1; i >= 0; i--) {
                    BaseVirtualNode child = virtual.nextChild();
                    if (!FFPUtils.isNodeVisible(child, true)) {
                        continue;
                    }
                    boolean cut = false;
                    // As with views, the first matching matcher claims the child, and its subtree
                    // is then not walked.
                    for (VirtualNodeMatcher matcher : matchers) {
                        if (matcher != null) {
                            if (matcher.matches(child)) {
                                matcher.collectMatches(this, child, RemoteConfig.instance.gridView ? matcher.getTypeCode() : "U", next.rect, next.gridMask);

                                if (matchedCount >= matchLimit) {
                                    if (isBottomMatched()) {
                                        next.recycle();
                                        this.interrupted = true;
                                        return true;
                                    }
                                }
                                cut = true;
                                break;
                            }
                        }
                    }
                    if (child.getChildCount() <= 0 || cut) {
                        continue;
                    }
                    // Unclaimed children that have their own children are pushed with a rect and
                    // mask from buildNode, or dropped when it returns null.
                    TraversalNode visitedNode = buildNode(child, next.rect, next.gridMask);
                    if (visitedNode != null) {
                        virtualWorker.push(visitedNode);
                    }
                }
                // Each processed node is returned to the pool after its children are handled.
                next.recycle();
            }
        }
        return false;
    }

    public final int getLastHeight() {
        return lastHeight;
    }

    public final int getLastWidth() {
        return lastWidth;
    }

    public final long getLastCheckFinishTime() {
        return lastCheckFinishTime;
    }
    // 是否命中底部区域
    public final boolean isBottomMatched() {
        return bottomCell != null && bottomCell.matched;
    }

    public final float getMatchRatio() {
        // Divides by the 18 grid cells. For example, 9 matches give 0.5.
        return matchedCount / (float) (GRID_COUNT * COL_COUNT);
    }

    public final ViewCounter getTraverser() {
        return traverser;
    }

    public final boolean hasCells() {
        // True once updateGrids has run, because it fills both cells[0] and bottomCell.
        return cells[0] != null || bottomCell != null;
    }

    public final boolean isInterrupted() {
        return interrupted;
    }
}
