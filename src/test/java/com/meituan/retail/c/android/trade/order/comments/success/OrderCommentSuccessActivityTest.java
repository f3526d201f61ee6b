/*
 * Tests the page shown after a comment is sent. setUp installs a recording router root and signs
 * user 42 in, and tearDown restores the root and signs out. open() routes
 * /order_comments_commit_succ with the order id from a host Activity and builds the started page.
 * It then waits until pull-to-load is disabled, the sign that the last page has loaded, and lays
 * out the rows. Tests click a row or its button and check the started intent or the recorded uri,
 * and that the page finishes.
 */
package com.meituan.retail.c.android.trade.order.comments.success;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15603315905062142065331;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page after an order's comment is sent (the route /order_comments_commit_succ of the 2019-06
 * table, for a signed-in user, as the comment page asks for it; its manifest entry): a header, then
 * the user's other delivered orders that wait for a comment, from the backend; a row opens its
 * order's detail page, a row's button goes to its link, each closing this page; the last page
 * stops the pull to load more.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentSuccessActivityTest extends BackendScreenTest {
    /**
     * Holds the uris routed through the root installed in setUp, in order.
     */
    private Routed routed;
    private com.sankuai.waimai.router.common.RouterRoot previousRoot;

    @Before
    public void setUp() throws Exception {
        // Saved so tearDown can restore the shared router root.
        previousRoot = com.sankuai.waimai.router.UriRouter.getRoot();
        com.sankuai.waimai.router.common.RouterRoot root = new com.sankuai.waimai.router.common.RouterRoot(app, "shopapp", "www.shop.example");
        routed = new Routed();
        root.setGlobalListener(routed);
        com.sankuai.waimai.router.UriRouter.init(root);
        // The route takes a signed-in user.
        RetailAccountManager.getInstance().init(app);
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        // Lets work posted by the sign-in run before any test routes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        com.sankuai.waimai.router.UriRouter.init(previousRoot);
        // Signs out so a later test does not start signed in.
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).logout(0);
    }

    private static OrderCommentSuccessActivity open(long orderId) throws Exception {
        // The route table is registered before each routing, so Router can resolve the path.
        new RouterMap15603315905062142065331().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("order_id", orderId);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/order_comments_commit_succ")).extras(extras).build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails early if the route started another page.
        assertEquals(OrderCommentSuccessActivity.class.getName(), intent.getComponent().getClassName());
        OrderCommentSuccessActivity page = Robolectric.buildActivity(OrderCommentSuccessActivity.class, intent).setup().get();
        PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) page.findViewById(R.id.rl_list);
        // The pull mode turns DISABLED once the last page has loaded, so the rows are final after
        // this wait.
        await(() -> pull.getMode() == PullToRefreshBase.Mode.DISABLED);
        RecyclerView rows = pull.getRefreshableView();
        // Measuring and laying out the list creates the row views that the tests read through
        // getChildAt.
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
        // Row 1 is the other delivered order (900003 when 900001 was commented on), with its store
        // and goods count.
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.tv_order_title)).getText().toString().startsWith("Riverside Fresh Market · 2 goods"));

        rows.getChildAt(1).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail page gets the row's order id as the long extra orderId, and this page
        // finishes.
        assertEquals(900003L, next.getLongExtra("orderId", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRowsButtonGoesToItsLink() throws Exception {
        // Commenting on 900003 leaves 900001 as the row that waits for a comment.
        OrderCommentSuccessActivity page = open(900003);
        RecyclerView rows = rows(page);

        // The button routes only its link, /order/comment with order_id 900001, and finishes the
        // page.
        rows.getChildAt(1).findViewById(R.id.btn_order_status_item).performClick();
        assertEquals(1, routed.uris.size());
        assertEquals("/order/comment", routed.uris.get(0).getPath());
        assertEquals("900001", routed.uris.get(0).getQueryParameter("order_id"));
        assertTrue(page.isFinishing());
    }
}
