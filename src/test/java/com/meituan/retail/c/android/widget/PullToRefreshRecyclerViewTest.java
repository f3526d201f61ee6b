package com.meituan.retail.c.android.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.widget.view.NovaRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-from-end check of the pull-to-refresh list. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {

    @Test
    public void anEmptyGridIsReadyForPullFromEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(host);
        NovaRecyclerView list = view.getRefreshableView();
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(emptyAdapter());
        assertTrue(view.isReadyForPullEnd());
    }

    @Test
    public void anEmptySpawnListIsReadyForPullFromEnd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.sankuai.android.spawn.recyclerview.PullToRefreshRecyclerView view =
                new com.sankuai.android.spawn.recyclerview.PullToRefreshRecyclerView(host);
        view.getRefreshableView().setLayoutManager(new LinearLayoutManager(host));
        view.getRefreshableView().setAdapter(emptyAdapter());
        assertTrue(view.isReadyForPullEnd());
    }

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
