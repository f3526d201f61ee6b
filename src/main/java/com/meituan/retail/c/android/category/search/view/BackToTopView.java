/*
 * Image button that appears once a RecyclerView is scrolled far enough and, when tapped,
 * smooth-scrolls it back to the first item. The attach call hides the view, checks once whether
 * the list content is long enough, then registers a scroll listener and a click listener. The
 * threshold is counted in multiples of the list's visible height.
 */
package com.meituan.retail.c.android.category.search.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.utils.LogUtils;

public class BackToTopView extends AppCompatImageView {

    public static final String TAG = "BackToTopView";

    /**
     * Number of visible heights the list must be scrolled past before the button shows.
     */
    private static final int DEFAULT_THRESHOLD = 4;

    public BackToTopView(Context context) {
        super(context);
    }

    public BackToTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackToTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerView(final RecyclerView recyclerView) {
        attachScrollListener(DEFAULT_THRESHOLD, recyclerView);
    }

    public void attachScrollListener(int threshold, final RecyclerView recyclerView) {
        // Starts hidden, so a list too short for listeners keeps the button hidden.
        setVisibility(View.GONE);
        // Example with extent 1000 and threshold 4: a range of 3500 is below 4000, so nothing is
        // attached. The check runs only once, so content added later does not re-trigger it.
        if (recyclerView.computeVerticalScrollRange() < recyclerView.computeVerticalScrollExtent() * threshold) {
            LogUtils.log(TAG, " No need to add onScrollListener coz rv's height is not long enough.");
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                int offset = rv.computeVerticalScrollOffset();
                int extent = rv.computeVerticalScrollExtent();
                // With extent 1000 and threshold 4, an offset of 4001 shows the button and 4000
                // hides it.
                if (offset > threshold * extent) {
                    setVisibility(View.VISIBLE);
                    LogUtils.log(TAG, " Show BackToTopView.");
                } else {
                    setVisibility(View.GONE);
                    LogUtils.log(TAG, " Hide BackToTopView.");
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log(TAG, " BackToTopView Clicked.");
                // Smooth scroll to adapter position 0.
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

}
