/*
 * Wraps the pull-to-refresh scroll view and reports the inner ScrollView's vertical scroll offset
 * to one optional listener. The listener hooks the view tree's scroll-change event, so any scroll
 * in that tree triggers a report of this ScrollView's scrollY.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * TripPullToRefreshScrollview（带滑动监听）
 */
public class TripPullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView {

    private ScrollView scrollView;
    private ScrollListener scrollListener;
    public TripPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public ScrollView createRefreshableView(Context context, AttributeSet attrs) {

        ScrollView sv = super.createRefreshableView(context, attrs);
        // The listener field is read on each event, so setOnScrollListener may be called at any
        // time after creation.
        scrollView = sv;
        if(sv != null){
            sv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if(scrollListener != null) {
                        scrollListener.onScroll(scrollView.getScrollY());
                    }
                }
            });
        }
        return scrollView;
    }

    public ScrollView getScrollView(){
        return scrollView;
    }

    /**
     * Holds one listener; a new call replaces it, and null stops the reports.
     */
    public void setOnScrollListener(ScrollListener listener){
        scrollListener = listener;
    }

    public interface ScrollListener{
        void onScroll(int scrollY);
    }
}
