/*
 * Drives the order detail screen under Robolectric against the base class's test backend. Each
 * test builds the activity from an intent that carries an order id, then waits on views the
 * backend fills before it asserts anything. Orders 900001, 900002 and 900003 are backend fixtures,
 * and the assertions depend on their states: delivered, delivering, and delivered with comment and
 * delete actions. The retry test stops the backend and restarts it on the same port, so it needs
 * the app's Retrofit built before the stop. The payment tests read coupon dialogs through
 * ShadowDialog's latest dialog.
 */
package com.meituan.retail.c.android.trade.order.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.order.comments.OrderCommentsActivity;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The order detail page (OrderDetailActivity hosting OrderDetailFragment) shows the order from the
 * backend: status, goods, total, the food status row's minutes left, status records in the panel
 * that back closes; a failed load offers retry; a delivered order's comment button opens its
 * comment page, its delete button removes it and closes the page; after a payment (opened so, or the cashier's answer, which waits for the order
 * to leave "to pay") the coupons it gave show.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest extends BackendScreenTest {

    /**
     * setup() takes the activity through creation to resumed and visible, so the fragment has its
     * views and has begun its load before any lookup.
     */
    private static OrderDetailActivity open(Intent intent) {
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /**
     * "orderId" is the key the page reads its order from; the /order route in OrderDetailRouteTest
     * produces the same key.
     */
    private Intent order(long orderId) {
        return new Intent(app, OrderDetailActivity.class).putExtra("orderId", orderId);
    }

    @Test
    public void theOrderShowsWithItsGoodsAndBackClosesTheStatusPanelFirst() throws Exception {
        OrderDetailActivity page = open(order(900002L));
        // The goods rows live in the ListView inside the pull-to-refresh wrapper, so the adapter
        // count is the number of goods rows.
        ListView goods = ((PullToRefreshListView) page.findViewById(R.id.refresh_order_detail)).getRefreshableView();
        TextView status = page.findViewById(R.id.tv_order_status);
        // The status text is set only once the backend answers, so waiting on it puts every later
        // assertion after the load.
        await(() -> "Delivering".contentEquals(status.getText()));
        assertEquals("Riverside Fresh Market", ((TextView) page.findViewById(R.id.tv_order_poi)).getText().toString());
        // Tomatoes and apples.
        assertEquals(2, goods.getAdapter().getCount());
        RecyclerView records = page.findViewById(R.id.rv_status_records);
        // Placed, paid, delivering.
        assertEquals(3, records.getAdapter().getItemCount());

        // The order is on its way: the food status row polls the minutes left.
        await(() -> page.findViewById(R.id.tv_status_time) != null
                && "About 10 min left".contentEquals(((TextView) page.findViewById(R.id.tv_status_time)).getText()));

        // Tapping the state row opens the status panel; back must then close the panel and leave
        // the activity running, which isFinishing confirms.
        page.findViewById(R.id.ll_state_container).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_status_panel).getVisibility());
        page.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.fl_status_panel).getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsTheOrder() throws Exception {
        // The port is read before the stop so the backend can come back on the address the app
        // already uses.
        int port = android.net.Uri.parse(backend.baseUrl()).getPort();
        // Builds the app's default Retrofit while the backend's address is still known, before the
        // backend stops.
        com.meituan.retail.core.android.network.Networks.getDefaultRetrofit();
        backend.stop();
        OrderDetailActivity page = open(order(900001L));
        await(() -> page.findViewById(R.id.ll_order_error).getVisibility() == View.VISIBLE);

        // Listening again on the same port lets the retry click reach the backend; the error view
        // must then be hidden once the order loads.
        backend.listen(port);
        page.findViewById(R.id.tv_error_action).performClick();
        TextView status = page.findViewById(R.id.tv_order_status);
        await(() -> "Delivered".contentEquals(status.getText()));
        assertEquals(View.GONE, page.findViewById(R.id.ll_order_error).getVisibility());
    }

    @Test
    public void aDeliveredOrderOpensItsCommentPageAndDeletingItClosesThePage() throws Exception {
        OrderDetailActivity page = open(order(900003L));
        RecyclerView actions = page.findViewById(R.id.rv_order_actions);
        // Two actions means the delivered order's buttons have arrived. A RecyclerView creates
        // child views only during layout, so measure and layout are needed before getChildAt can
        // return them.
        await(() -> actions.getAdapter().getItemCount() == 2);
        actions.measure(0, 0);
        actions.layout(0, 0, 1000, 200);
        TextView comment = (TextView) actions.getChildAt(0);
        assertEquals("Comment", comment.getText().toString());
        comment.performClick();
        // The comment page is started for a result and gets the id under "order_id", a different
        // key from the detail page's own "orderId".
        Intent commentPage = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(OrderCommentsActivity.class.getName(), commentPage.getComponent().getClassName());
        assertEquals(900003L, commentPage.getLongExtra("order_id", 0L));

        TextView delete = (TextView) actions.getChildAt(1);
        assertEquals("Delete order", delete.getText().toString());

        delete.performClick();
        // The page finishes asynchronously after the delete, so the test waits for it instead of
        // checking straight away.
        await(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theCashiersPaidAnswerWaitsForThePaymentThenShowsTheCoupons() throws Exception {
        OrderDetailActivity page = open(order(900002L));
        TextView status = page.findViewById(R.id.tv_order_status);
        await(() -> "Delivering".contentEquals(status.getText()));
        // The fragment is looked up by its container id in the support fragment manager.
        OrderDetailFragment fragment = (OrderDetailFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_order_detail);

        // Calls onActivityResult directly, as if the cashier had answered OK to request code 1.
        // The page's intent is then marked paid and a waiting dialog shows.
        fragment.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        assertTrue(page.getIntent().getBooleanExtra("is_pay_success", false));
        android.app.Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The order has left "to pay": the wait ends and the order's coupons show.
        await(() -> !waiting.isShowing() && ShadowDialog.getLatestDialog() != waiting);
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    @Test
    public void afterAPaymentTheCouponsItGaveShow() throws Exception {
        // These are the same three extras the /order route sets when from_pay=1: paid, show
        // coupons, and take type 2.
        OrderDetailActivity page = open(order(900002L).putExtra("is_pay_success", true)
                .putExtra("is_show_coupon", true).putExtra("coupon_take_type", 2));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }
}
