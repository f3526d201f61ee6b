package com.meituan.retail.c.android.widget.stretchmore;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A horizontal list that can be pulled past its last item: the pull shows the "more" view made by
 * createView at the end, reports its progress (updateProgress) and, when let go, its extent
 * (onRelease); the list then springs back. Pulling works only while more is enabled.
 */
public abstract class StretchEvents extends FrameLayout {

    /**
     * Told while the list is pulled past its end and when the pull asks for more; a listener
     * takes "more" as onLoadMore or, in page A's seckill, as onMoreRequested.
     */
    public interface StretchListener {
        void onStretchChanged(boolean isStretch);

        default void onLoadMore() {
            onMoreRequested();
        }

        default void onMoreRequested() {
        }
    }

    protected final RecyclerView recyclerView;
    protected final View moreView;
    protected StretchListener listener;
    private boolean moreEnable = true;
    private int itemMargin;
    private float downX;
    private int stretch;

    public StretchEvents(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = itemMargin;
                }
            }
        });
        moreView = createView(context);
        addView(moreView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The view shown behind the end of the list while it is pulled. */
    public abstract View createView(Context context);

    /** The list is pulled stretch pixels past its end, of at most max. */
    public abstract void updateProgress(int stretch, int max);

    /** The pull ended stretch pixels past the end, of at most max. */
    public abstract void onRelease(int stretch, int max);

    public void setOnStretchListener(StretchListener listener) {
        this.listener = listener;
    }

    public void setMoreEnable(boolean moreEnable) {
        this.moreEnable = moreEnable;
        moreView.setVisibility(moreEnable ? VISIBLE : GONE);
    }

    public void setRecyclerAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
        recyclerView.invalidateItemDecorations();
    }

    /** The space before the first item and after the last one. */
    public void setPadding(int padding) {
        recyclerView.setPadding(padding, 0, padding, 0);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void refresh() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void notifyDataChanged() {
        refresh();
    }

    /** Puts the list back where it is not pulled. */
    public void resetStretch() {
        stretch = 0;
        recyclerView.setTranslationX(0);
    }

    private int maxStretch() {
        return Math.max(moreView.getWidth(), moreView.getLayoutParams() == null ? 0 : moreView.getLayoutParams().width);
    }

    private boolean atEnd() {
        return !recyclerView.canScrollHorizontally(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return moreEnable && atEnd() && event.getX() < downX;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int max = maxStretch();
                stretch = (int) Math.max(0, Math.min(max, (downX - event.getX()) / 2));
                recyclerView.setTranslationX(-stretch);
                updateProgress(stretch, max);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease(stretch, maxStretch());
                resetStretch();
                return true;
            default:
                return true;
        }
    }
}
