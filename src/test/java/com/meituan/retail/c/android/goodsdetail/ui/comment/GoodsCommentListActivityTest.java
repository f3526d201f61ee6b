/*
 * Robolectric tests of the two comment-list pages. Each page is started through its static start
 * helper from a blank host activity and is then built from the recorded intent. The lists load
 * from the stubbed backend, so the tests poll with waitFor, which idles the main looper between
 * sleeps. They then measure and lay out the RecyclerView at 1080x1920 so that getChildAt returns
 * real rows. Item counts include a closing footer row, so two comments give a count of 3.
 */
package com.meituan.retail.c.android.goodsdetail.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment.GoodsCommentListNewActivity;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentTag;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The comments on a sku, paged from the backend: the older page (its manifest entry, opened by
 * GoodsCommentListActivity.start) and the newer one with its tags (GoodsCommentListNewActivity.start).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentListActivityTest extends BackendScreenTest {

    @Test
    public void thePageListsTheSkusCommentsNewestFirst() throws Exception {
        GoodsCommentListActivity page = openPage(1001, 50001);
        RecyclerView list = (RecyclerView) ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_goods_comment_list)).getRefreshableView();
        // A count above zero only shows that the first page has landed; the exact count is
        // asserted after layout.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // In Robolectric the RecyclerView has no child views until it is measured and laid out,
        // and getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two comments and the footer, which says the list has ended.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Wu", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_user)).getText().toString());
        assertEquals("Good value.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString());
        // Position 2 is the footer, a plain TextView that shows load_more_no_more once the list
        // has ended.
        assertEquals(app.getString(R.string.load_more_no_more), ((TextView) list.getChildAt(2)).getText().toString());
    }

    @Test
    public void theNewerPageListsTheCommentsOfTheChosenTag() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two tags are passed through start, and the page shows an "all" chip before them, so the
        // flow has three children.
        GoodsCommentListNewActivity.start(host, 1001, 50001,
                new ArrayList<>(Arrays.asList(new CommentTag(1, "Fresh"), new CommentTag(2, "Cheap"))));
        GoodsCommentListNewActivity page = Robolectric.buildActivity(GoodsCommentListNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) ((PullToRefreshRecyclerView) page.findViewById(R.id.ptr_goods_comment_list)).getRefreshableView();
        // Waits for the unfiltered list: two comments plus the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // The tags follow "all"; choosing "Cheap" reloads the list with its one comment.
        ViewGroup tags = page.findViewById(R.id.comment_list_tags_flow);
        assertEquals(3, tags.getChildCount());
        // Child 2 is "Cheap" (0 is "all", 1 is "Fresh"). The click reloads the list, and a count
        // of 2 means one comment plus the footer.
        tags.getChildAt(2).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Good value.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_content)).getText().toString());
    }

    @Test
    public void withoutAStoreThePageSaysTheStoreIsInvalid() throws Exception {
        // With poi id 0, the page shows net_request_poi_invalid in tv_tips instead of a list.
        GoodsCommentListActivity page = openPage(0, 50001);
        waitFor(() -> page.findViewById(R.id.tv_tips) != null);
        assertEquals(app.getString(R.string.net_request_poi_invalid), ((TextView) page.findViewById(R.id.tv_tips)).getText().toString());
    }

    private GoodsCommentListActivity openPage(long poiId, long skuId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsCommentListActivity.start(host, poiId, skuId);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GoodsCommentListActivity.class, started).setup().get();
    }

    /**
     * Polls up to 200 rounds of idle plus a 25 ms sleep, about 5 s, then asserts the condition
     * once more, so a timeout fails the test instead of returning quietly.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            // Idling runs the tasks posted to the main looper, which sleeping alone would not.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
