/*
 * Tests isReadyForPullEnd on two pull-to-refresh list widgets and a drag near the end. An empty
 * list, in a staggered grid or a linear layout, must count as ready. The drag test lays out 20
 * rows of 100 px in a 1000 px tall view and scrolls near the end. It then feeds a synthetic upward
 * drag and checks that the last row is fully shown and the pull-up listener ran. Both adapters
 * build plain views and bind nothing.
 */
package com.meituan.retail.c.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-from-end check of the pull-to-refresh list. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {

    /**
     * With no items nothing can scroll, so the list counts as at its end and a pull from the end
     * is allowed.
     */
    @Test
    public void anEmptyGridIsReadyForPullFromEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(host);
        NovaRecyclerView list = view.getRefreshableView();
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(emptyAdapter());
        assertTrue(view.isReadyForPullEnd());
    }

    /**
     * The same check on the other library's widget with a linear layout manager.
     */
    @Test
    public void anEmptySpawnListIsReadyForPullFromEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.sankuai.android.spawn.recyclerview.PullToRefreshRecyclerView view =
                new com.sankuai.android.spawn.recyclerview.PullToRefreshRecyclerView(host);
        view.getRefreshableView().setLayoutManager(new LinearLayoutManager(host));
        view.getRefreshableView().setAdapter(emptyAdapter());
        assertTrue(view.isReadyForPullEnd());
    }

    @Test
    public void aDragUpwardNearTheEndScrollsTheLastItemsIntoView() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(host);
        // PULL_FROM_END allows only the upward pull, so a drag up goes to onPullUpToRefresh.
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        NovaRecyclerView list = view.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(host);
        list.setLayoutManager(layoutManager);
        list.setAdapter(rowsAdapter(20, 100));
        // A first measure and layout creates the row views; scrollBy before it would have nothing
        // to scroll.
        layout(view);
        // Rows 7 to 16 are shown: the last one is within the prefetch distance of 5 from the end.
        list.scrollBy(0, 700);
        layout(view);
        assertEquals(16, layoutManager.findLastCompletelyVisibleItemPosition());
        int[] loads = {0};
        view.setRefreshListener(new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
                // No further page: the load ends at once.
                loads[0]++;
                // Ending the refresh inside the callback returns the widget to idle, so a later
                // pull could start again.
                view.finishRefreshing();
            }
        });

        // All events share the down time. Moves come every 50 ms as y falls by 50 px from 850 to
        // 300, a 600 px drag upward from the touch at 900.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 900, 0));
        for (int y = 850; y >= 300; y -= 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 900 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 300, 0));
        layout(view);

        // Row 19 is the last of the 20 rows; being fully shown means the list reached its bottom
        // after the drag and final layout.
        assertEquals(19, layoutManager.findLastCompletelyVisibleItemPosition());
        // Scrolling near the end still starts a load on its own.
        assertTrue(loads[0] > 0);
    }

    /**
     * A fixed 300 by 1000 px size, so ten 100 px rows fill the height exactly.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 1000);
    }

    /**
     * Rows of one fixed height tie scroll offsets to positions: an offset of 700 puts row 7 at the
     * top.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> rowsAdapter(int count, int rowHeight) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /**
     * With zero items, onCreateViewHolder only satisfies the abstract adapter and is not expected
     * to run.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> emptyAdapter() {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        };
    }
}
