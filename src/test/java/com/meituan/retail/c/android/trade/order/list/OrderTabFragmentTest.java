package com.meituan.retail.c.android.trade.order.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.order.OrderType;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The order list's tabs (OrderTabFragment in the order list page): the tab the intent names loads
 * its orders from the backend under the notice row, with the end row on the last page; a row opens
 * the order's detail; a tab without orders shows the empty view; a failed load shows retry, and
 * retry loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTabFragmentTest extends BackendScreenTest {

    private OrderListActivity open(OrderType tab) {
        Intent intent = new Intent(app, OrderListActivity.class).putExtra("key_tab_position", tab.ordinal());
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    private static RecyclerView rows(OrderListActivity page) {
        return ((PullToRefreshRecyclerView) page.findViewById(R.id.item_list)).getRefreshableView();
    }

    @Test
    public void theNamedTabListsItsOrdersAndARowOpensTheDetail() throws Exception {
        OrderListActivity page = open(OrderType.TO_COMMENT);
        RecyclerView rows = rows(page);
        await(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(3, ((TabLayout) page.findViewById(R.id.tab_container)).getSelectedTabPosition());
        // The notice row, the two delivered orders (newest first), the end row.
        assertEquals(4, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        View first = rows.getChildAt(1);
        assertTrue(((TextView) first.findViewById(R.id.tv_order_title)).getText().toString().startsWith("Riverside Fresh Market · 1 goods"));

        first.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(900001L, detail.getLongExtra("orderId", 0L));
    }

    @Test
    public void aTabWithoutOrdersShowsTheEmptyView() throws Exception {
        OrderListActivity page = open(OrderType.TO_PAY);
        await(() -> page.findViewById(R.id.tv_empty_action) != null);
        assertEquals("Get", ((TextView) page.findViewById(R.id.tv_empty_action)).getText().toString());
        assertEquals(1, rows(page).getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        int port = android.net.Uri.parse(backend.baseUrl()).getPort();
        // The app's Retrofit is built while the backend's address is known; then the backend goes.
        com.meituan.retail.core.android.network.Networks.getDefaultRetrofit();
        backend.stop();
        OrderListActivity page = open(OrderType.ALL);
        await(() -> page.findViewById(R.id.tv_error_action) != null);
        TextView retry = page.findViewById(R.id.tv_error_action);
        assertEquals("Retry", retry.getText().toString());

        backend.listen(port);
        retry.performClick();
        await(() -> page.findViewById(R.id.tv_error_action) == null && rows(page).getAdapter().getItemCount() > 1);
        assertNotNull(page.findViewById(R.id.item_list));
        // All three orders, the notice row and the end row.
        assertEquals(5, rows(page).getAdapter().getItemCount());
    }
}
