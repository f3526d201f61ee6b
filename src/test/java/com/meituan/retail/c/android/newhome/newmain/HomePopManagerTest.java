/*
 * Attaches a HomePopManager to a BaseActivity's frame container after putting a one-store location
 * in the shared store, then calls onResume, as the home does. Each test drives the manager through
 * local broadcasts, tab switches, a refresh, or signing in and out. It then reads the latest
 * PopupWindow Robolectric tracked for the application, or the icon's margin. Popups that depend on
 * a backend reply are awaited, and broadcast handling is flushed by idling the main looper.
 */
package com.meituan.retail.c.android.newhome.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.newhome.base.like.HomeListScrollEvent;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * The home's pop manager, attached to its page as the home attaches it: the fast food status
 * broadcast shows and withdraws the store's fast food order (which leaving the home tab takes away
 * until the tab comes back), a refresh shows a new guest's coupons and signing in the running order
 * above them, and the list's scroll broadcast folds the marketing icon aside while the list moves
 * and brings it back when it rests.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePopManagerTest extends BackendScreenTest {
    /**
     * attachAtStore creates this in each test, and the after hook releases it.
     */
    private HomePopManager manager;

    @After
    public void release() {
        // The manager is released and the shared store reset, so neither carries into the next
        // test.
        manager.release();
        PoiManager2.getInstance().setStore(PoiEntity.createDefault());
    }

    /**
     * Store 1002 drives the order and coupon pops in these tests, and store 1001 the marketing
     * icon. onResume is called right after attach, as the page would.
     */
    private BaseActivity attachAtStore(long poiId) {
        PoiInfo poi = new PoiInfo();
        poi.poiId = poiId;
        PoiLocation location = new PoiLocation();
        location.poiInfoList = Collections.singletonList(poi);
        PoiEntity store = new PoiEntity(1);
        store.setPoiLocation(location);
        PoiManager2.getInstance().setStore(store);
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(home);
        home.setContentView(container);
        manager = new HomePopManager();
        manager.attach(home, container);
        manager.onResume();
        return home;
    }

    @Test
    public void theFastFoodStatusBroadcastShowsAndWithdrawsTheOrder() throws InterruptedException {
        BaseActivity home = attachAtStore(1002);
        // fast_food_enable true shows the store's order. The pop appears only after the reply,
        // hence the wait.
        Intent enable = new Intent("Action.Main.Home.Pop.Status.Enable").putExtra("fast_food_enable", true);
        LocalBroadcastManager.getInstance(home).sendBroadcast(enable);
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The order's number and status fill the pop's two texts.
        assertEquals("B007", ((TextView) pop.getContentView().findViewById(R.id.tv_number)).getText().toString());
        assertEquals("Ready to take", ((TextView) pop.getContentView().findViewById(R.id.tv_status)).getText().toString());

        // The same action without the extra withdraws the order. Idling the main looper lets the
        // broadcast be delivered before the check.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("Action.Main.Home.Pop.Status.Enable"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isShowing());
    }

    @Test
    public void leavingTheHomeTabWithdrawsTheOrderAndComingBackShowsItAgain() throws InterruptedException {
        BaseActivity home = attachAtStore(1002);
        Intent enable = new Intent("Action.Main.Home.Pop.Status.Enable").putExtra("fast_food_enable", true);
        LocalBroadcastManager.getInstance(home).sendBroadcast(enable);
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();

        // Going from tab 0 to tab 2 leaves home and hides the pop. Coming back from 2 to 0 shows
        // the same pop again, so the test waits for it.
        manager.onTabSelected(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pop.isShowing());
        manager.onTabSelected(2, 0);
        await(pop::isShowing);
        assertTrue(pop.isShowing());
    }

    @Test
    public void aRefreshShowsTheNewGuestsCouponsAndSigningInTheRunningOrderUntilSigningOut() throws InterruptedException {
        attachAtStore(1002);
        // With nobody signed in, a refresh shows the new-guest coupon tip, whose content view is
        // itself the TextView.
        manager.onRefresh();
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertEquals("Welcome coupon package: 2 coupons for your first order",
                ((TextView) tip.getContentView()).getText().toString());

        // The account manager is set up before signing in. Once user 42 is signed in, a new pop
        // becomes the latest one in place of the tip.
        RetailAccountManager.getInstance().init(app);
        User user = new User();
        user.id = 42;
        user.token = "t42";
        UserCenter.getInstance(app).loginSuccess(user);
        await(() -> shadowOf(app).getLatestPopupWindow() != tip);
        PopupWindow order = shadowOf(app).getLatestPopupWindow();
        assertEquals("Your order of 3 items is on its way", ((TextView) order.getContentView()).getText().toString());

        // Signing out hides the order pop, while the coupon tip beneath it stays showing.
        UserCenter.getInstance(app).logout(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(order.isShowing());
        assertTrue(tip.isShowing());
    }

    @Test
    public void theScrollBroadcastFoldsTheMarketingIconAsideUntilTheListRests() throws InterruptedException {
        BaseActivity home = attachAtStore(1001);
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        // The icon's margin params are read once, and the same object is checked after each
        // scroll.
        ViewGroup.MarginLayoutParams icon = (ViewGroup.MarginLayoutParams) shadowOf(app)
                .getLatestPopupWindow().getContentView().findViewById(R.id.pv_icon).getLayoutParams();
        // The distance the icon moves aside while the list is scrolling.
        int aside = home.getResources().getDimensionPixelOffset(R.dimen.maicai_home_marketing_screen_extend_offsetX);

        // A touch scroll sets the left margin to that offset, and the idle state puts it back to
        // 0.
        scroll(home, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(aside, icon.leftMargin);
        scroll(home, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, icon.leftMargin);
    }

    /**
     * Wraps the scroll state in a HomeListScrollEvent under "data" and broadcasts it. Two seconds
     * of main-looper time then let delayed work finish before the margin is read.
     */
    private static void scroll(BaseActivity home, int state) {
        Intent event = new Intent("HomeListScrollEvent").putExtra("data", new HomeListScrollEvent(state));
        LocalBroadcastManager.getInstance(home).sendBroadcast(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
