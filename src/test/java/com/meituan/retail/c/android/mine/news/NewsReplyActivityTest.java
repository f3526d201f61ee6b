package com.meituan.retail.c.android.mine.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meituan.retail.android.mine.R;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The replies page (manifest entry NewsReplyActivity): it lists the replies of its type a page of
 * ten at a time as the list is pulled up, with their total in the title, stops once all are
 * loaded, and marks a tapped reply read.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsReplyActivityTest extends BackendScreenTest {

    @Test
    public void repliesLoadPageByPageAndATappedOneIsMarkedRead() throws Exception {
        NewsReplyActivity page = Robolectric.buildActivity(NewsReplyActivity.class,
                new Intent(app, NewsReplyActivity.class).putExtra("type", 1)).setup().get();
        PullToRefreshRecyclerView list = page.findViewById(R.id.rv_mine_news);
        RecyclerView rows = list.getRefreshableView();
        await(() -> !page.isAllLoaded() && rows.getChildCount() > 0);
        assertEquals("Replies(11)", page.getTitle().toString());

        page.onPullUpToRefresh(list);
        await(page::isAllLoaded);
        page.onPullUpToRefresh(list);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        TextView first = (TextView) rows.getChildAt(0);
        assertTrue(first.getText().toString().startsWith("Reply to your comment 1\n"));
        assertEquals(Typeface.DEFAULT_BOLD, first.getTypeface());
        first.performClick();
        await(() -> ((TextView) rows.getChildAt(0)).getTypeface() == Typeface.DEFAULT);
        assertEquals(Typeface.DEFAULT, ((TextView) rows.getChildAt(0)).getTypeface());
    }
}
