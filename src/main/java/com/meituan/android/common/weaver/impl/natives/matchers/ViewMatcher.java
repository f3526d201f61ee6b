package com.meituan.android.common.weaver.impl.natives.matchers;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;

/**
 * 对 view 进行匹配
 */
public abstract class ViewMatcher {

    /**
     * 匹配 view
     *
     * @param view             显示在当前页面上用户可见的 view
     * @param pagePathHelper 当前页面的网组索引帮助类, 可为空
     * @return true：view 命中
     */
    public boolean matches(View view, @Nullable PagePathHelper pagePathHelper) {
        return false;
    }

    /**
     * 重置状态
     */
    public void reset() {

    }

    public String getTypeCode() {
        return "U";
    }

    /**
     * Subclass 实现特殊业务逻辑，根据上游指定的View，判断是自己的类型，还是其他人的类型
     * <p>
     * 如果 View 类型不清晰，返回 null
     *
     * @param view View
     * @return 如果是自己这种类型，返回自己的 TypeCode（最好和 getTypeCode() 一致）；否则返回其他人的类型；如果不确定，就返回null
     */
    @Nullable
    public String typeCodeFor(View view) {
        return null;
    }

    /**
     * Marks the grid cells that the view's offset hit rect intersects. Only cell i with bit i set
     * in shouldCrop is tested. A cell keeps its first match, so views visited earlier win.
     */
    public final void collectMatches(@NonNull final GridsChecker context, @NonNull final View view, @NonNull final String state, @NonNull Rect frameRect, int shouldCrop) {
        Rect hitRect = GridsChecker.obtainRect();
        // get view hit rect
        view.getHitRect(hitRect);
        // getHitRect is relative to the parent, so it is shifted by frameRect's origin; e.g. hit
        // (10,20,110,70) with origin (0,300) becomes (10,320,110,370).
        hitRect.set(frameRect.left + hitRect.left,
            frameRect.top + hitRect.top,
            frameRect.left + hitRect.right,
            frameRect.top + hitRect.bottom);
        for (int i = 0; i < context.cells.length; i++) {
            if ((1 << i & shouldCrop) != 0) {
                GridsChecker.GridCell cell = context.cells[i];
                // 这里 cell 要先判断在 region 内, 如果不在 region 内, 则不需要判断 intersects
                if (!cell.matched && cell.intersects(hitRect)) {
                    cell.matched = true;
                    cell.state = state;
                    cell.view = view;
                    cell.description = hitRect.toShortString();
                    context.matchedCount++;
                }
            }
        }
        // The bottom cell is tested regardless of shouldCrop and is not counted in matchedCount.
        if (!context.bottomCell.matched && context.bottomCell.intersects(hitRect)) {
            context.bottomCell.matched = true;
            context.bottomCell.state = state;
            context.bottomCell.view = view;
        }
        // The rect goes back to the pool and must not be used after this.
        GridsChecker.recycleRect(hitRect);
    }
}
