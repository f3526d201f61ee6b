/*
 * Reserves and paints the spacing around RecyclerView items: section header and footer gaps, top
 * and bottom cell dividers, card outlines, and node-owned header and footer views, all described
 * by a DividerProvider. getItemOffsets grows each item's offsets by the section gap heights and by
 * the heights of dividers the provider marks as outside. onDraw walks the attached children in
 * order and paints into those same gaps, so the provider must answer both passes alike. Adapter
 * positions come from ShieldRecyclerViewInterface when the parent implements it. The public flags
 * are plain mutable state that reset() partly restores.
 */
package com.dianping.agentsdk.sectionrecycler.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.config.ShieldConfig;
import com.dianping.shield.layoutmanager.LayoutManagerCallback;
import com.dianping.shield.node.PositionType;
import com.dianping.shield.node.adapter.CellContainerView;
import com.dianping.shield.node.adapter.ShieldDisplayNodeAdapter;
import com.dianping.shield.node.adapter.ShieldViewHolder;
import com.dianping.shield.node.cellnode.CardConfigInfo;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.preload.Preloadable;
import com.dianping.shield.sectionrecycler.ShieldRecyclerViewInterface;

/**
 * ItemDecoration implementation that can be drawn from a Drawable resource and optionally be
 * used for section headers and footer via an additional DividerCallback.
 * <p/>
 *
 */
public
final class SectionDividerDecoration extends RecyclerView.ItemDecoration implements Preloadable {
    /**
     * Current dividerProvider used to get info about current divider
     */
    public DividerProvider divider;

    /**
     * Current callback used to get the dividers of custom header and footer views
     */
    public DividerCallback callback;

    /**
     * 提供绘制时的顶部边界
     */
    public LayoutManagerCallback layoutHelper;

    /**
     * 用来表示最后一个item是否保留底部的footer高度
     */
    public boolean keepLastDivider = true;

    /**
     * 用来标识是否处理自定义View的header和footer
     * 这个是给自定义布局的头部尾部使用的
     */
    public boolean headerFooterEnabled = false;

    /**
     * 是否将卡片轮廓设置到内容View的第二个子View上
     */
    public boolean outlineOnChild = true;

    /**
     * The provider may be null or replaced later through the public field; both passes then do
     * nothing.
     */
    public SectionDividerDecoration(DividerProvider divider) {
        this.divider = divider;
    }

    @Override
    public void reset() {
        // Only these three return to their defaults; divider, callback and outlineOnChild keep
        // their values.
        keepLastDivider = true;
        layoutHelper = null;
        headerFooterEnabled = false;
    }

    @Override
    public void preload() {

    }

    public void setOutlineOnChild(boolean outlineOnChild) {
        this.outlineOnChild = outlineOnChild;
    }

    public void setHeaderFooterEnabled(boolean headerFooterEnabled) {
        this.headerFooterEnabled = headerFooterEnabled;
    }

    public void setKeepLastDivider(boolean keepLastDivider) {
        this.keepLastDivider = keepLastDivider;
    }

    public void setLayoutHelper(LayoutManagerCallback layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void setCallback(DividerCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds the section header and footer heights and the heights of outside dividers
     * to the offsets of the given item.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base implementation zeroes outRect, so the additions below start from nothing.
        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null || parent == null) {
            return;
        }

        boolean isCustomRecyclerView = (parent instanceof ShieldRecyclerViewInterface) ? true : false;
        // A view that the plain RecyclerView cannot map gets NO_POSITION (-1), which is still
        // passed on to the provider.
        int viewPosition = isCustomRecyclerView
                ? ((ShieldRecyclerViewInterface) parent).getShieldChildAdapterPosition(view)
                : parent.getChildAdapterPosition(view);

        float topSize = divider.getSectionHeaderHeight(viewPosition);
        if (topSize > 0) {
            // Compound assignment truncates the float sum, so a height of 10.7 adds 10.
            outRect.top += topSize;
        }

        float bottomSize = divider.getSectionFooterHeight(viewPosition);
        if (bottomSize > 0) {
            int sectionStartAtPosition;// 当前节点的下标
            int adapterItemCount;// 数据源的个数
            if (isCustomRecyclerView) {
                sectionStartAtPosition = viewPosition;
                adapterItemCount = ((ShieldRecyclerViewInterface) parent).getShieldAdapterItemCount();
            } else {
                sectionStartAtPosition = viewPosition;
                adapterItemCount = parent.getAdapter().getItemCount();
            }
            int itemCount = adapterItemCount - 1;

            /* 最后一个item只在keepLastDivider时保留footer高度 */
            bottomSize = parent.getChildCount() > 0 && itemCount == sectionStartAtPosition && !keepLastDivider ? 0 : bottomSize;

            outRect.bottom += bottomSize;
        }

        // Inside dividers overlap the cell and take no extra room; only outside ones widen the
        // offsets.
        Drawable topDrawable = divider.getItemTopDrawable(viewPosition);
        if (topDrawable != null) {
            if (divider.isTopDividerOutside(viewPosition)) {
                outRect.top += topDrawable.getIntrinsicHeight();
            }
        }

        Drawable bottomDrawable = divider.getItemBottomDrawable(viewPosition);
        if (bottomDrawable != null) {
            if (divider.isBottomDividerOutside(viewPosition)) {
                outRect.bottom += bottomDrawable.getIntrinsicHeight();
            }
        }
    }

    /**
     * Draws the section header and footer drawables, the item dividers and the
     * header and footer views of every child.
     *
     * @param canvas The canvas to draw into
     * @param parent RecyclerView this ItemDecoration is drawing into
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        // Reached through the default three-argument onDraw, so everything here is drawn under the
        // children.
        if (divider == null || parent == null) {
            return;
        }

        int topMargin = 0;
        if (layoutHelper != null) {
            // The top of every painted band is raised to at least this value, taken from the
            // helper's span count; without a helper it is 0.
            topMargin = layoutHelper.getSpanCount();
        }

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // One global switch controls both drawing the node's header and footer views and counting
        // such a footer when the footer shift is computed.
        boolean useSectionHFView = ShieldConfig.getInstance().isEnabled("headerFooterView");

        final int childCount = parent.getChildCount();
        // Largest visual bottom seen so far among children whose node has a footer offset;
        // MIN_VALUE lets the first such child set it.
        int lastCellBottomY = Integer.MIN_VALUE;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int viewPosition = parent instanceof ShieldRecyclerViewInterface
                    ? ((ShieldRecyclerViewInterface) parent).getShieldChildAdapterPosition(child)
                    : parent.getChildAdapterPosition(child);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            CellNode node = divider.getCellNode(viewPosition) ;

            boolean isHeaderFooterView = false;
            // Some children have no adapter position and no provider node. If the feature is
            // enabled, the child is not being removed and it has a view holder, the node is taken
            // from a CellContainerView. It counts as a custom header or footer only if a callback
            // is set, and the branches below then cast that callback to ShieldDisplayNodeAdapter.
            if( viewPosition < 0 && node == null && headerFooterEnabled && !((RecyclerView.LayoutParams)child.getLayoutParams()).isItemRemoved() && parent.getChildViewHolder(child) != null ){
                //如果是自定义View
                if(child instanceof CellContainerView){
                    node = ((CellContainerView)child).getNode();
                    if( node != null && callback != null ){
                        isHeaderFooterView = true;
                    }
                }
            }

            int radius = 0;
            int leftMarginDiff = 0;
            int rightMarginDiff = 0;
            CardConfigInfo.CardType cardType = CardConfigInfo.CardType.NONE;

            // An enabled card config records the margins used to inset the bottom divider and
            // installs a new CardOutlineProvider on every draw; a node without a view holder keeps
            // radius 0 and gets no outline.
            if(node != null && node.cardConfigInfo != null && node.cardConfigInfo.enabled){
                cardType = node.cardConfigInfo.cardType;
                leftMarginDiff = node.cardConfigInfo.marginLeft;
                rightMarginDiff = node.cardConfigInfo.marginRight;
                ShieldViewHolder shieldViewHolder = node.viewHolder;
                if(shieldViewHolder != null){
                    View contentView = shieldViewHolder.cellView;
                    // With outlineOnChild set, a cell view holding three children gets the outline
                    // on the child at index 1; a cell view with a single child keeps it on itself.
                    if(outlineOnChild && contentView instanceof ViewGroup){
                        if(((ViewGroup)shieldViewHolder.cellView).getChildCount() > 1) {
                            contentView = ((ViewGroup) shieldViewHolder.cellView).getChildAt(1);
                        }
                    }
                    radius = node.cardConfigInfo.cornerRadius;
                    CardOutlineProvider outlineProvider = new CardOutlineProvider(node.cardConfigInfo ,node.getPositionType(), radius,node);
                    contentView.setOutlineProvider(outlineProvider);
                    contentView.setClipToOutline(true);
                }
            }
            // Moves the section header band up from the child's visual top by the node's header
            // offset.
            int lastDistanceY = 0;
            if(node!= null && node.headerOffset != null){
                lastDistanceY = node.headerOffset;
            }
            // 计算footer的偏移
            int scrollY=0;
            // Example: an earlier child ends at 500, this one ends at 420 and footerOffset is 10,
            // so scrollY is 500 - 420 + 10 = 90 and the footer starts at 510, below the lowest
            // cell so far. For the lowest child, scrollY is just footerOffset.
            if(node!= null && node.footerOffset != null){
                int nextCellTopY = (int) (child.getBottom() + child.getTranslationY());
                lastCellBottomY = Math.max(nextCellTopY,lastCellBottomY);
                boolean isAddFooterMarkn=false;
                // The shift applies only if a footer will be drawn: either a provider drawable or,
                // with the config switch on, a shown footer view.
                if( divider.getSectionFooterDrawable(viewPosition) == null ){
                    if( useSectionHFView ){
                        if( node.headerFooterViews != null && node.headerFooterViews.footerView != null && node.headerFooterViews.showFooter ){
                            isAddFooterMarkn = true;
                        }
                    }
                }else{
                    isAddFooterMarkn = true;
                }
                if(isAddFooterMarkn) {
                    scrollY = lastCellBottomY - nextCellTopY + node.footerOffset;
                }
            }

            Drawable headerDrawable;
            float headerHeight;
            //如果存储有自定义header，则用自定义header
            if (isHeaderFooterView) {
                headerDrawable = ((ShieldDisplayNodeAdapter) callback).getSectionHeaderDrawable(node);
                headerHeight = ((ShieldDisplayNodeAdapter) callback).getSectionHeaderHeight(node);
            } else {
                headerDrawable = divider.getSectionHeaderDrawable(viewPosition);
                headerHeight = divider.getSectionHeaderHeight(viewPosition);
            }
            // Heights are truncated before the check, so a height of 0.6 draws nothing.
            headerHeight = (int) headerHeight;

            if (headerDrawable != null && headerHeight > 0) {
                int dividerHeight = headerDrawable.getIntrinsicHeight();
                // A drawable reporting a negative intrinsic height fills the whole header height;
                // otherwise the smaller of the two is used. So an intrinsic 4 with a height of 12
                // paints a 4 px band ending at the child's visual top less the header offset.
                dividerHeight = dividerHeight < 0 ? (int) headerHeight : dividerHeight;

                int dividerWidth = headerDrawable.getIntrinsicWidth();
                dividerWidth = Math.max(0, dividerWidth);

                final int childCoordY = (int) child.getY();
                final int bottom = childCoordY - lastDistanceY;
                final int top = (int) (bottom - Math.min(dividerHeight, headerHeight));

                int rig = right;
                // A positive intrinsic width narrows the band to that width, measured from the
                // left padding; zero or negative keeps the full width.
                if (dividerWidth > 0) {
                    rig = left + dividerWidth;
                }
                final int t = Math.max(top, topMargin);
                // Once the band's bottom scrolls above topMargin, t passes bottom and nothing is
                // drawn.
                if (t <= bottom) {
                    headerDrawable.setBounds(new Rect(left, t, rig, bottom));
                    // The band fades with its child: a child alpha of 0.5 gives 127.
                    headerDrawable.setAlpha((int) (child.getAlpha() * 255f));
                    headerDrawable.draw(canvas);
                }
            }


            Drawable footerDrawable;
            float footerHeight;
            if (isHeaderFooterView) {
                footerDrawable = ((ShieldDisplayNodeAdapter) callback).getSectionFooterDrawable(node);
                footerHeight = ((ShieldDisplayNodeAdapter) callback).getSectionFooterHeight(node);
            } else {
                footerDrawable = divider.getSectionFooterDrawable(viewPosition);
                footerHeight = divider.getSectionFooterHeight(viewPosition);
            }
            footerHeight = (int) footerHeight;

            if (footerDrawable != null && footerHeight > 0) {
                int dividerHeight = footerDrawable.getIntrinsicHeight();
                dividerHeight = dividerHeight < 0 ? (int) footerHeight : dividerHeight;

                // The footer band starts at the child's visual bottom plus the footer shift and,
                // unlike the header, always spans the full width.
                final int top = (int) (child.getBottom() + child.getTranslationY())+scrollY;
                final int bottom = top + Math.min((int) footerHeight, dividerHeight);

                final int t = Math.max(top, topMargin);

                if (t <= bottom) {
                    footerDrawable.setBounds(new Rect(left, t, right, bottom));
                    footerDrawable.setAlpha((int) (child.getAlpha() * 255f));
                    footerDrawable.draw(canvas);
                }
            }


            Drawable topDividerDrawable;
            //如果存储有自定义header，则用自定义header
            if (isHeaderFooterView) {
                topDividerDrawable = ((ShieldDisplayNodeAdapter) callback).getItemTopDrawable(node);
            } else {
                topDividerDrawable = divider.getItemTopDrawable(viewPosition);
            }
            // Card cells get no top divider, and a negative intrinsic height becomes a 1 px line.
            if( topDividerDrawable != null && cardType == CardConfigInfo.CardType.NONE){
                int dividerHeight = topDividerDrawable.getIntrinsicHeight();
                dividerHeight = dividerHeight < 0 ? 1 : dividerHeight;
                final int top, bottom;
                // Outside dividers end at the child's top edge less its top margin; inside ones
                // start there and overlap the cell.
                if( divider.isTopDividerOutside(viewPosition) ){
                    top = (int) child.getY() - params.topMargin - dividerHeight;
                    bottom = (int) child.getY() - params.topMargin;
                }else{
                    top = (int) child.getY() - params.topMargin;
                    bottom = (int) child.getY() - params.topMargin + dividerHeight;
                }

                Rect rect = new Rect(left,top,right,bottom);
                rect = offsetByPadding(rect,divider.getTopDividerPadding(viewPosition));
                rect.top = Math.max(rect.top, topMargin);
                if( rect.top <= rect.bottom){
                    topDividerDrawable.setBounds(rect);
                    topDividerDrawable.setAlpha((int) (child.getAlpha() * 255f));
                    topDividerDrawable.draw(canvas);
                }
            }

            Drawable bottomDividerDrawable;
            if (isHeaderFooterView) {
                bottomDividerDrawable = ((ShieldDisplayNodeAdapter) callback).getItemBottomDrawable(node);
            } else {
                bottomDividerDrawable = divider.getItemBottomDrawable(viewPosition);
            }
            if( bottomDividerDrawable != null ){
                int dividerHeight = bottomDividerDrawable.getIntrinsicHeight();
                dividerHeight = dividerHeight < 0 ? 1 : dividerHeight;
                final int top, bottom;
                // Outside bottom dividers start below the child's bottom margin; inside ones end
                // at it.
                if( divider.isBottomDividerOutside(viewPosition) ){
                    top = (int) child.getTranslationY() + child.getBottom() + params.bottomMargin;
                    bottom = (int) child.getTranslationY() + child.getBottom() + params.bottomMargin + dividerHeight;
                }else{
                    top = (int) child.getTranslationY() + child.getBottom() + params.bottomMargin - dividerHeight;
                    bottom = (int) child.getTranslationY() + child.getBottom() + params.bottomMargin;
                }

                Rect rect = new Rect(left,top,right,bottom);
                rect = offsetByPadding(rect,divider.getBottomDividerPadding(viewPosition));
                rect.top = Math.max(rect.top, topMargin);
                if( rect.top <= rect.bottom){
                    // Non-card cells draw the divider at full width. Card cells draw it inset by
                    // the card's side margins only when their position type is FIRST or MIDDLE, so
                    // LAST and SINGLE cards show none.
                    if(cardType == CardConfigInfo.CardType.NONE) {
                        bottomDividerDrawable.setBounds(rect);
                        bottomDividerDrawable.setAlpha((int) (child.getAlpha() * 255f));
                        bottomDividerDrawable.draw(canvas);
                    }else if(node!= null&&node.getPositionType() == PositionType.FIRST || node.getPositionType() == PositionType.MIDDLE){
                        rect.left += leftMarginDiff;
                        rect.right -= rightMarginDiff;
                        bottomDividerDrawable.setBounds(rect);
                        bottomDividerDrawable.setAlpha((int) (child.getAlpha() * 255f));
                        bottomDividerDrawable.draw(canvas);
                    }
                }
            }


            // Node header views are drawn so their bottom meets the child's layout top. Footer
            // views start at the child's bottom plus the same shift used for the footer drawable.
            // Save and restore keep each translation from leaking into the next child.
            if ((useSectionHFView) && node != null && node.headerFooterViews != null){
                if( node.headerFooterViews.headerView != null && node.headerFooterViews.showHeader){
                    canvas.save();
                    canvas.translate(0,child.getTop() - node.headerFooterViews.headerView.getHeight());
                    node.headerFooterViews.headerView.draw(canvas);
                    canvas.restore();
                }
                if( node.headerFooterViews.footerView != null && node.headerFooterViews.showFooter ){
                    canvas.save();
                    canvas.translate(0,child.getBottom() + scrollY);
                    node.headerFooterViews.footerView.draw(canvas);
                    canvas.restore();
                }
            }

        }
    }

    /**
     * Shrinks the rectangle inward by each padding side and returns a new Rect, treating null
     * padding as none; for example, (0,100,1080,101) with padding (16,0,16,0) becomes
     * (16,100,1064,101).
     */
    public Rect offsetByPadding(Rect rect, Rect padding){
        if( padding == null ){
            padding = new Rect();
        }
        return new Rect(rect.left + padding.left, rect.top + padding.top, rect.right - padding.right, rect.bottom - padding.bottom);
    }
}
