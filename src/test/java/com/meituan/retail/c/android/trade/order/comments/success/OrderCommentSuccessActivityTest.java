package com.meituan.retail.c.android.trade.order.comments.success;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import com.sankuai.waimai.router.core.j;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page after an order's comment is sent (opened through its manifest entry): a header, then
 * the user's other delivered orders that wait for a comment, from the backend; a row opens its
 * order's detail page, a row's button goes to its link, each closing this page; the last page
 * stops the pull to load more.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentSuccessActivityTest extends BackendScreenTest {
    private Routed routed;
    private com.sankuai.waimai.router.common.a_2 previousRoot;

    @Before
    public void setUp() throws Exception {
        previousRoot = com.sankuai.waimai.router.a_2.getRoot();
        com.sankuai.waimai.router.common.a_2 root = new com.sankuai.waimai.router.common.a_2(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.j(routed);
        com.sankuai.waimai.router.a_2.f(root);
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.a_2.f(previousRoot);
    }

    private static OrderCommentSuccessActivity open(long orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommentSuccessActivity.class);
        intent.putExtra("order_id", orderId);
        OrderCommentSuccessActivity page = Robolectric.buildActivity(OrderCommentSuccessActivity.class, intent).setup().get();
        PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) page.findViewById(R.id.rl_list);
        await(() -> pull.getMode() == PullToRefreshBase.Mode.DISABLED);
        RecyclerView rows = pull.getRefreshableView();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        return page;
    }

    private static RecyclerView rows(OrderCommentSuccessActivity page) {
        return ((PullToRefreshRecyclerView) page.findViewById(R.id.rl_list)).getRefreshableView();
    }

    @Test
    public void aRowOpensItsOrderAndClosesThePage() throws Exception {
        OrderCommentSuccessActivity page = open(900001);
        RecyclerView rows = rows(page);

        // the header and the other delivered order; the one just commented on is left out
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Thanks for your comment", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_comment_success)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.tv_order_title)).getText().toString().startsWith("Riverside Fresh Market · 2 goods"));

        rows.getChildAt(1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(900003L, next.getLongExtra("orderId", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRowsButtonGoesToItsLink() throws Exception {
        OrderCommentSuccessActivity page = open(900003);
        RecyclerView rows = rows(page);

        rows.getChildAt(1).findViewById(R.id.btn_order_status_item).performClick();
        assertEquals(1, routed.uris.size());
        assertEquals("/order/comment", routed.uris.get(0).getPath());
        assertEquals("900001", routed.uris.get(0).getQueryParameter("order_id"));
        assertTrue(page.isFinishing());
    }
}
