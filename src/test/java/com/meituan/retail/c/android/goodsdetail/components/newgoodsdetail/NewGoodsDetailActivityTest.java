/*
 * Robolectric tests that send a goods tap's local route through the router and check which detail
 * page it starts, depending on an experiment value held in shared storage. Each test then builds
 * that page from the started intent and checks what it shows once the backend stub answers. route
 * registers the route map, routes from a blank host activity and returns the intent that host
 * recorded. Setup installs the account manager before each test. Teardown removes the manager and
 * clears the experiment value, so the page that one test picks does not carry into the next.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap15471105584921707190421;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment.GoodsCommentListNewActivity;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemData;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.c.android.model.event.AddGoodsPointEvent;
import com.meituan.retail.c.android.widget.recycleview.RetailRecyclerView;
import com.meituan.retail.client.android.utils.EventBus;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The new goods-detail page, opened by a goods tap's route when the page's experiment picks it. */
@RunWith(RobolectricTestRunner.class)
public class NewGoodsDetailActivityTest extends BackendScreenTest {

    /**
     * Shared-storage key whose value picks the page: tests that want the new page store "a" under
     * it, and clear removes it after every test.
     */
    private static final String EXPERIMENT = "ab_c_skudetail_440_newform";

    /**
     * Otto subscriber that collects each AddGoodsPointEvent posted while it is registered; the
     * cart test registers it only around the footer click, so events from earlier steps are not
     * counted.
     */
    public static class PointEvents {
        final List<AddGoodsPointEvent> events = new ArrayList<>();

        @Subscribe
        public void onPoint(AddGoodsPointEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setAccountService() {
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
    }

    @After
    public void clear() {
        AppInitManager.getInstance().setAccountManager(null);
        // Without this, an "a" stored by another test could stay in storage, and the test that
        // expects the older page would be routed to the new one.
        StorageUtil.clearShareValue(app, EXPERIMENT);
    }

    private Intent route(long skuId) {
        // The route map has to be registered before Router.route so that "/goods_detail_local"
        // resolves to an activity.
        new RouterMap15471105584921707190421().register();
        // The router needs a context to start from; a set-up blank Activity serves as host, so its
        // shadow records the intent instead of a real launch.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("extra_poi_id", 1001);
        extras.putLong("extra_sku_id", skuId);
        Router.route(RouterRequest.builder().path("/goods_detail_local").extras(extras).context(host).build());
        // Robolectric returns null here when nothing was started, and callers read the component
        // straight away.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Scans the recycler's data source in order and returns the position of the first item of the
     * given class, or -1; for [header, CommentNewData, GoodsItemType] it returns 1 for
     * CommentNewData.
     */
    private static int indexOf(RetailRecyclerView content, Class<?> itemClass) {
        for (int i = 0; i < content.getDataSource().size(); i++) {
            if (itemClass.isInstance(content.getDataSource().get(i))) {
                return i;
            }
        }
        return -1;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void localRouteOpensTheNewPageWithTheSkuAndItsButtonPutsItIntoTheCart() throws Exception {
        StorageUtil.putSharedValue(app, EXPERIMENT, "a", 0);
        Intent started = route(50001);
        assertEquals(NewGoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        NewGoodsDetailActivity page = Robolectric.buildActivity(NewGoodsDetailActivity.class, started).setup().get();
        // The page fills in after the backend stub answers, so the test waits until the title view
        // exists before it reads any text.
        await(() -> page.findViewById(R.id.tv_basic_title) != null);

        assertEquals("Apple 500g", text(page, R.id.tv_basic_title));
        assertEquals("8.99", text(page, R.id.tv_basic_price));
        assertEquals("9.99", text(page, R.id.tv_basic_dash_price));
        assertEquals("Apple 500g", text(page, R.id.tv_title));
        // Only the start of the promotion row is pinned, to the 1.00 saving (9.99 - 8.99).
        assertTrue(text(page, R.id.tv_item_text).startsWith("Save 1.00"));

        // The comments and questions modules close the goods tab; a tap on the comments opens their list.
        RetailRecyclerView content = page.findViewById(R.id.rv_goods_detail_content);
        // The comments and goods-tab modules both arrive after the first render, so the test waits
        // for both before it compares their positions.
        await(() -> indexOf(content, CommentNewData.class) >= 0 && indexOf(content, GoodsItemType.class) >= 0);
        int comments = indexOf(content, CommentNewData.class);
        // The goods-tab item must come right after the comments item: if comments sits at 4,
        // GoodsItemType must be at 5.
        assertEquals(comments + 1, indexOf(content, GoodsItemType.class));
        // Scrolling and then idling the main looper lays out the comments row, so
        // findViewByPosition returns a view rather than null.
        content.scrollToPosition(comments);
        shadowOf(Looper.getMainLooper()).idle();
        View row = content.getLayoutManager().findViewByPosition(comments);
        assertEquals("Wu: Good value.", ((TextView) row.findViewById(R.id.tv_item_text)).getText().toString());
        row.performClick();
        // The click is recorded as a started intent on the page's shadow; only its target class is
        // checked.
        assertEquals(GoodsCommentListNewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The subscriber is added only after the comments check and is removed in finally, so a
        // failed assertion does not leave it on the shared EventBus.
        PointEvents points = new PointEvents();
        EventBus.getInstance().register(points);
        try {
            page.findViewById(R.id.btn_add_to_shopping_cart_in_footer_bar).performClick();
            await(() -> !points.events.isEmpty());
            // Exactly one point event per add click: a second event posted by the same click would
            // fail here.
            assertEquals(1, points.events.size());
        } finally {
            EventBus.getInstance().unregister(points);
        }
    }

    @Test
    public void withoutTheExperimentTheRouteOpensTheOlderPage() {
        // No experiment value is stored in this test, so the same route starts the older
        // GoodsDetailActivity.
        Intent started = route(50001);
        assertEquals(com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailActivity.class.getName(),
                started.getComponent().getClassName());
    }

    @Test
    public void aSoldOutSkuRecommendsGoodsLikeItAndItsButtonSetsTheArrivalReminder() throws Exception {
        StorageUtil.putSharedValue(app, EXPERIMENT, "a", 0);
        // The page is built straight from the routed intent; sku 50002 is the sold-out sku in
        // these tests.
        NewGoodsDetailActivity page = Robolectric.buildActivity(NewGoodsDetailActivity.class, route(50002)).setup().get();
        RetailRecyclerView content = page.findViewById(R.id.rv_goods_detail_content);
        // Waits for the first want-to-buy item, which is a recommended sku shown in place of the
        // sold-out one.
        await(() -> content.getDataSource().stream().anyMatch(item -> item instanceof WantToBuyItemData));

        assertEquals("Banana 1kg", text(page, R.id.tv_title));
        WantToBuyItemData like = (WantToBuyItemData) content.getDataSource().stream()
                .filter(item -> item instanceof WantToBuyItemData).findFirst().get();
        assertEquals("Apple 500g", like.skuTitle.text);
        // The recommend tab shows once its goods are in.
        android.view.ViewGroup tabs = page.findViewById(R.id.bar_primary_nav);
        // Child 2 of the primary nav bar is the recommend tab; it must be visible once the
        // recommended goods have loaded.
        assertEquals(android.view.View.VISIBLE, tabs.getChildAt(2).getVisibility());

        TextView button = page.findViewById(R.id.btn_add_to_shopping_cart_in_footer_bar);
        // For a sold-out sku the footer button stays enabled. A click turns its label into the
        // reminder text and shows the "Reminder set" toast.
        assertTrue(button.isEnabled());
        button.performClick();
        await(() -> "已设置到货提醒".contentEquals(button.getText()));
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());
    }
}
