/*
 * Exercises GoodsDetailPresenter against a bare Activity, with Page playing the page: it records
 * each event's type in order and raises a flag on showContent. The first test attaches an inflated
 * title bar, loads an available sku and checks the goods, the last event after loading, and the
 * events that a tab click and the back button produce. The second attaches only a footer listener,
 * loads a sold-out sku, sets an arrival reminder and waits for the listener's message. Both wait
 * with the inherited await on the content flag, since loading is asynchronous.
 */
package com.meituan.retail.c.android.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;

import com.meituan.retail.c.android.model.goods.GoodsOperationResult;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.ui.detail.tabs.GoodsDetailTitleBar;
import com.meituan.retail.elephant.launchtask.main.ui.ImageLoaderInitTask;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The older goods-detail page's presenter with its title bar and footer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailPresenterTest extends BackendScreenTest {

    /** The page as the presenter sees it: the events it is handed and the load's state. */
    static final class Page implements DetailEvents.Handler {
        /**
         * Event types in arrival order; the tests read from the end, so events from the load
         * before them do not matter.
         */
        final List<Integer> events = new ArrayList<>();
        /**
         * Set only by showContent and awaited after load; a load that ends in empty or error
         * leaves it false, so the await fails.
         */
        boolean content;

        /**
         * Only the event's type is kept; the rest of the event is dropped.
         */
        @Override
        public void handleEvent(DetailEvents.DetailEvent event) {
            events.add(event.type);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showContent() {
            content = true;
        }

        @Override
        public void showEmpty() {
        }

        @Override
        public void showError(ApiError error) {
        }

        @Override
        public void dispatchEvent(String tag) {
        }
    }

    @Test
    public void loadsTheGoodsAndPassesTheTitleBarsClicksToThePage() throws Exception {
        // The share button is a drawee view: the start's image task sets up its pipeline.
        new ImageLoaderInitTask().init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsDetailTitleBar titleBar = (GoodsDetailTitleBar) LayoutInflater.from(activity)
                .inflate(R.layout.activity_goods_detail_titlebar, null);
        Page page = new Page();
        // Shop 1001 and sku 50001 are given here, and getGoodsId reports the sku back below.
        GoodsDetailPresenter presenter = new GoodsDetailPresenter(activity, page, 1001, 50001);
        presenter.attachTitleBar(titleBar);
        // start comes before load here; the sold-out test calls load alone, with no title bar
        // attached.
        presenter.start();
        presenter.load();
        await(() -> page.content);

        assertEquals("Apple 500g", presenter.getGoods().skuTitle.text);
        assertEquals(50001, presenter.getGoodsId());
        // The online footer is asked for.
        assertEquals(Integer.valueOf(17), page.events.get(page.events.size() - 1));

        TabLayout tabs = titleBar.findViewById(R.id.tl_goods_detail_title);
        // The tab click and then the back click add two events, read below as the last two in that
        // order.
        tabs.getTabAt(1).getCustomView().performClick();
        titleBar.findViewById(R.id.iv_go_back).performClick();
        // "详情" scrolls to the detail module (3), back is 1.
        assertEquals(Integer.valueOf(3), page.events.get(page.events.size() - 2));
        assertEquals(Integer.valueOf(1), page.events.get(page.events.size() - 1));
    }

    @Test
    public void setsTheArrivalReminderOfASoldOutSku() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        final List<Object> messages = new ArrayList<>();
        GoodsDetailPresenter presenter = new GoodsDetailPresenter(activity, page, 1001, 50002);
        // The footer is an anonymous listener that only collects each message object it is shown.
        presenter.attachFooter(new DetailEvents.DetailEventListener() {
            @Override
            public void showMessage(Object obj) {
                messages.add(obj);
            }
        });
        presenter.load();
        await(() -> page.content);
        // For the sold-out sku the presenter is in subscription mode and still reports that the
        // add-to-cart path applies.
        assertTrue(presenter.isSubscription());
        assertTrue(presenter.shouldAddToCart());

        // Value 1 is passed with the presenter's own shop and sku ids; the answer comes later
        // through showMessage.
        presenter.changeSubscription(presenter.getShopId(), presenter.getSkuId(), 1);
        await(() -> !messages.isEmpty());

        // The first message is cast to GoodsOperationResult; a message of another type would throw
        // ClassCastException here.
        GoodsOperationResult result = (GoodsOperationResult) messages.get(0);
        assertEquals("Reminder set", result.message);
        assertTrue(presenter.isSubscribed());
    }
}
