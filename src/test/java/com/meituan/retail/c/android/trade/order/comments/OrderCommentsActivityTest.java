/*
 * Tests the order comment page built straight from an intent carrying an order id. setUp installs
 * a fresh router root whose global listener records each routed uri, and tearDown restores the
 * previous root. One test waits for the summary and rider rows, gives the rider a bad score and
 * checks the send button, picks a tag, sends, and reads the routed path. The other checks that an
 * order not delivered shows the retry button and no rows.
 */
package com.meituan.retail.c.android.trade.order.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The order's comment page (its manifest entry, route /order_comments_commit): the store's summary
 * and the rider's comment from the backend; a bad score holds the send button until a tag is
 * picked; the sent comment opens the thank-you page and closes this one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentsActivityTest extends BackendScreenTest {
    /**
     * Collects the uris routed while the test runs, through the root's global listener.
     */
    private Routed routed;
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;

    @Before
    public void setUp() {
        // The router root is shared; it is saved here so tearDown can put it back for other tests.
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
    }

    @Test
    public void aBadScoreWaitsForATagThenTheCommentIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommentsActivity.class);
        intent.putExtra("order_id", 900001L);
        OrderCommentsActivity page = Robolectric.buildActivity(OrderCommentsActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.rl_list);
        // The list holds two items once the backend answers: the store summary and the rider.
        await(() -> rows.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list creates its child views, so getChildAt can return the
        // rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("Riverside Fresh Market, 1 goods"));
        ViewGroup rider = (ViewGroup) rows.getChildAt(1);
        assertEquals("Rider Wang", ((TextView) rider.findViewById(R.id.comment_rider_name)).getText().toString());

        Button send = page.findViewById(R.id.btn_commit);
        // A bad score disables send and turns its label into a prompt for a reason.
        rider.findViewById(R.id.comment_rider_negative_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(send.isEnabled());
        assertEquals("Pick what went wrong", send.getText().toString());

        ((ViewGroup) rider.findViewById(R.id.comment_rider_tag)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One picked tag is enough to enable send again.
        assertTrue(send.isEnabled());

        send.performClick();
        // Sending closes the page and routes to the thank-you page; the first recorded uri carries
        // its path.
        await(page::isFinishing);
        assertEquals("/order_comments_commit_succ", routed.uris.get(0).getPath());
    }

    @Test
    public void anOrderNotDeliveredShowsTheError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommentsActivity.class);
        intent.putExtra("order_id", 900002L);
        OrderCommentsActivity page = Robolectric.buildActivity(OrderCommentsActivity.class, intent).setup().get();
        // Order 900002 is not delivered, so the retry button appears and the list stays empty.
        await(() -> page.findViewById(R.id.btn_net_request_retry) != null);
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rl_list)).getAdapter().getItemCount());
    }
}
