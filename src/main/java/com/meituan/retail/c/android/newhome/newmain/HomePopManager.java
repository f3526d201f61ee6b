/*
 * Coordinates the home page's pop-ups (new guest coupon, order status, fast food and marketing),
 * which all share one PopupManager created in attach. attach builds each pop and registers the
 * receivers and account and store listeners, so it must run before any other call, because every
 * pop field is null until then. After that, tab changes, lifecycle events, login and logout, store
 * changes, list scroll states and refreshes are passed on to the pops. release reverses the
 * registrations and tears the pops down.
 */
package com.meituan.retail.c.android.newhome.newmain;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.newhome.base.ScrollItem;
import com.meituan.retail.c.android.newhome.base.TaskItem;
import com.meituan.retail.c.android.newhome.base.like.HomeListScrollEvent;
import com.meituan.retail.c.android.newhome.newmain.popup.fastfood.FastFoodCondition;
import com.meituan.retail.c.android.newhome.newmain.popup.fastfood.HomeFastFoodPopWindow;
import com.meituan.retail.c.android.newhome.newmain.popup.marketingpop.HomeMarketingPopWindow;
import com.meituan.retail.c.android.newhome.newmain.popup.newguestcoupon.NewGuestCouponPop;
import com.meituan.retail.c.android.newhome.newmain.popup.newguestcoupon.NewGuestCouponPresenter;
import com.meituan.retail.c.android.newhome.newmain.popup.newguestcoupon.NewGuestCouponRepository;
import com.meituan.retail.c.android.newhome.newmain.popup.rtorderstatus.RtOrderStatusPop;
import com.meituan.retail.c.android.newhome.newmain.popup.rtorderstatus.RtOrderStatusPresenter;
import com.meituan.retail.c.android.newhome.newmain.popup.rtorderstatus.RtOrderStatusRepository;
import com.meituan.retail.c.android.newhome.newmain.widget.TabIndicator;
import com.meituan.retail.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.newmain.MainTabManager;
import com.meituan.retail.c.android.ui.popup.PopupManager;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Observes the host lifecycle through the lifecycle annotations and listens for account, store,
 * tab and scroll events, turning each one into calls on the pops it owns.
 */
public class HomePopManager implements LifecycleObserver, IAccountManager.OnLoginSuccessListener, IAccountManager.OnLogoutListener,
        ScrollItem, TaskItem, TabIndicator.OnTabSelectListener, Poi.StoreChangeListener {
    /**
     * Each method first asks PatchProxy whether a redirect is set for it; if so, the call is
     * dispatched there and the method body is skipped.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Holds the title bar height from ScreenUtils, despite its name; nothing else in this class
     * reads it.
     */
    private int titleBarView;
    /**
     * Set from the container's context in attach and cleared in release; release unregisters the
     * broadcast receivers only while it is non-null.
     */
    private Context appContext;
    /**
     * Shared by the coupon, order status, fast food and marketing pops; release clears it last.
     */
    private PopupManager popupManager;
    private NewGuestCouponPop newGuestCouponPop;
    private RtOrderStatusPop rtOrderStatusPop;
    private HomeFastFoodPopWindow fastFoodPopWindow;
    private HomeMarketingPopWindow marketingPopWindow;


    /**
     * Created and registered only when attach receives a container with a context.
     */
    private ScrollEventReceiver scrollEventReceiver;

    static {
        PaladinResources.register("01cf99b42e394e0b1fe3b86224076397");
    }

    /**
     * Turns the fast food on or off from a local broadcast; a missing "fast_food_enable" extra
     * reads as false, which disables it.
     */
    public class FastFoodStatusReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect redirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, redirect, false, "115800fccd3ae0237366b29929e5b529", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, redirect, false, "115800fccd3ae0237366b29929e5b529");
                return;
            }
            // A null intent is ignored, so the enabled state of the fast food condition stays as
            // it was.
            if (intent == null) {
                return;
            }
            boolean enable = intent.getBooleanExtra("fast_food_enable", false);
            getFastFoodCondition(HomePopManager.this).setEnabled(enable);
        }
    }

    /**
     * Static accessor that lets the inner receiver reach the condition; it returns null until
     * attach has run.
     */
    public static FastFoodCondition getFastFoodCondition(HomePopManager homePopManager) {
        return homePopManager.fastFoodCondition;
    }

    private FastFoodStatusReceiver fastFoodStatusReceiver;
    /**
     * Built in attach around the fast food window; it is refreshed on store changes and refreshes
     * and paused when the user leaves the home tab.
     */
    private FastFoodCondition fastFoodCondition;
    /**
     * Starts true, so pops that check it see the home tab as selected before the first tab
     * callback arrives.
     */
    private boolean homeTabSelected;

    /**
     * Last scroll state recorded, compared with each new state so that repeated states do nothing.
     */
    private int scrollState;

    public HomePopManager() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "e3cc9bb5df73d36daf00cc97e3ced85b", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "e3cc9bb5df73d36daf00cc97e3ced85b");
            return;
        }
        // The receiver is created here, but it is registered only in attach, and only when a
        // context is available.
        fastFoodStatusReceiver = new FastFoodStatusReceiver();
        homeTabSelected = true;
        // Starting at idle means a first idle event is dropped, while a first non-idle event is
        // handled.
        scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    /**
     * Builds every pop against the same container and PopupManager and registers for account and
     * store events; every other method assumes this has run.
     */
    public void attach(BaseActivity activity, ViewGroup container) {
        if (PatchProxy.isSupport(new Object[]{activity, container}, this, redirect, false, "d194e4b70106ccf95a350ab59ff56984", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{activity, container}, this, redirect, false, "d194e4b70106ccf95a350ab59ff56984");
            return;
        }
        popupManager = new PopupManager();
        titleBarView = ScreenUtils.getTitleBarHeight(activity);
        // A null container leaves appContext null, which skips both receiver registrations here
        // and the unregistering in release.
        Context context = (container == null) ? null : container.getContext();
        appContext = context;

        if (context != null) {
            IntentFilter intentFilter = new IntentFilter("Action.Main.Home.Pop.Status.Enable");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(fastFoodStatusReceiver, intentFilter);

            scrollEventReceiver = new ScrollEventReceiver();
            // The scroll receiver is registered on AppConfig's context rather than on the
            // container context used just above.
            LocalBroadcastManager.getInstance(AppConfig.getContext()).registerReceiver(scrollEventReceiver, new IntentFilter("HomeListScrollEvent"));
        }

        newGuestCouponPop = new NewGuestCouponPop();
        // The presenter is given the pop itself, so the pop and presenter each hold the other.
        this.newGuestCouponPop.init(activity, container, this.popupManager, new NewGuestCouponPresenter(this.newGuestCouponPop, new NewGuestCouponRepository()));

        rtOrderStatusPop = new RtOrderStatusPop(popupManager, container);
        this.rtOrderStatusPop.setPresenter(new RtOrderStatusPresenter(this.rtOrderStatusPop, new RtOrderStatusRepository()));

        fastFoodPopWindow = new HomeFastFoodPopWindow(container);
        // The condition wraps the window and is then bound back into it, so both must exist before
        // bind is called.
        fastFoodCondition = new FastFoodCondition(fastFoodPopWindow);
        fastFoodPopWindow.bind(activity, popupManager, fastFoodCondition);
        // The window checks this condition through isHomeTab, so it reads the live flag each time
        // rather than a copy.
        fastFoodPopWindow.setCondition(() -> isHomeTab(this));

        marketingPopWindow = new HomeMarketingPopWindow(container, popupManager);
        // Listener registrations are undone in release; calling attach twice would register this
        // object twice.
        RetailAccountManager.getInstance().addOnLogoutListener(this);
        RetailAccountManager.getInstance().addOnLoginSuccessListener(this);
        PoiManager.getInstance().addListener(this);
    }

    /**
     * Static read of homeTabSelected, used by the fast food window's condition lambda.
     */
    public static boolean isHomeTab(HomePopManager homePopManager) {
        if (PatchProxy.isSupport(new Object[]{homePopManager}, null, redirect, true, "f7f263167638a3186d5590e8d28a560f", 4611686018427387904L)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{homePopManager}, null, redirect, true, "f7f263167638a3186d5590e8d28a560f")).booleanValue();
        }
        return homePopManager.homeTabSelected;
    }

    /**
     * Single-index variant: it always updates the order status pop and the marketing enable flag,
     * with no change check and no refresh or pause of the coupon and fast food pops.
     */
    public void onTabSelected(int i) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, redirect, false, "9bcdfc97af1e571623b5cc7d791b5aa1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, redirect, false, "9bcdfc97af1e571623b5cc7d791b5aa1");
            return;
        }
        // For example, if the index passed in equals the HOME index, the flag becomes true and the
        // marketing window is enabled; any other index disables it.
        homeTabSelected = i == MainTabManager.Tab.HOME.getIndex();
        rtOrderStatusPop.setHomeTabSelected(homeTabSelected);
        marketingPopWindow.setEnabled(homeTabSelected);
    }

    /**
     * Moving from another tab to home refreshes the coupon and fast food pops and marks the order
     * status pop as on home; moving away pauses them and marks it as off home.
     */
    @Override
    public void onTabSelected(int oldIndex, int newIndex) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(oldIndex), Integer.valueOf(newIndex)}, this, redirect, false, "08d68156bb9c33502a6944dfb19b36cb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(oldIndex), Integer.valueOf(newIndex)}, this, redirect, false, "08d68156bb9c33502a6944dfb19b36cb");
            return;
        }
        // The flag is updated even when the index did not change. The pops are notified only on a
        // real change (oldIndex != newIndex).
        homeTabSelected = newIndex == MainTabManager.Tab.HOME.getIndex();
        if (oldIndex != newIndex) {
            if (this.homeTabSelected) {
                this.newGuestCouponPop.refresh();
                this.rtOrderStatusPop.setHomeTabSelected(true);
                fastFoodCondition.refresh();
            } else {
                this.newGuestCouponPop.pause();
                this.rtOrderStatusPop.setHomeTabSelected(false);
                fastFoodCondition.pause();
            }
            marketingPopWindow.setEnabled(homeTabSelected);
        }
    }

    /**
     * On resume, the fast food window is resumed, order status polling is started and the
     * marketing pop is refreshed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "a28a0d5747ac2d12438c4ae9fdad6517", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "a28a0d5747ac2d12438c4ae9fdad6517");
            return;
        }
        fastFoodPopWindow.onPageResume();
        rtOrderStatusPop.start();
        marketingPopWindow.refresh();
    }

    /**
     * Stops the order status pop and marketing window if they exist; the fast food window is
     * called without a null check, so attach must have run first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "ea8dfe47a33126c8e602bc2d461d19df", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "ea8dfe47a33126c8e602bc2d461d19df");
            return;
        }
        fastFoodPopWindow.onPageStop();
        if (rtOrderStatusPop != null) {
            this.rtOrderStatusPop.stop();
        }

        if (marketingPopWindow != null) {
            marketingPopWindow.onStop();
        }

    }

    /**
     * Destroys the fast food and order status pops; the marketing and coupon pops are released
     * only by release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "b0d036f5a2964886ea4e59ebbea0511a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "b0d036f5a2964886ea4e59ebbea0511a");
            return;
        }
        if (fastFoodPopWindow != null) {
            fastFoodPopWindow.destroy();
        }

        if (this.rtOrderStatusPop != null) {
            this.rtOrderStatusPop.destroy();
        }
    }

    /**
     * Undoes what attach set up: the listeners first, then the receivers, then the pops, and
     * finally the shared PopupManager.
     */
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "2388d1db7f69f5fd7b34ff35f3b99c33", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "2388d1db7f69f5fd7b34ff35f3b99c33");
            return;
        }
        RetailAccountManager.getInstance().removeOnLogoutListener(this);
        RetailAccountManager.getInstance().removeOnLoginSuccessListener(this);
        PoiManager.getInstance().removeListener(this);
        // Without a context, attach registered no receivers, so there is nothing to unregister.
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(fastFoodStatusReceiver);
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scrollEventReceiver);
        }
        // Clearing the context means a second release call skips the unregistering, but it still
        // calls destroy on the pops again.
        appContext = null;
        this.newGuestCouponPop.destroy();
        this.rtOrderStatusPop.destroy();
        marketingPopWindow.onDestroy();
        // Cleared last, after every pop has been torn down.
        popupManager.clear();
    }

    /**
     * Item changes are ignored here.
     */
    @Override
    public void onItemChanged(int i, int i2) {
    }

    /**
     * After login, order status polling starts and the marketing pop refreshes so its content
     * matches the signed-in account.
     */
    @Override
    public void onLogin(RetailAccount retailAccount) {
        if (PatchProxy.isSupport(new Object[]{retailAccount}, this, redirect, false, "520de5b9018eab8b8d23773a3e88e2ec", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{retailAccount}, this, redirect, false, "520de5b9018eab8b8d23773a3e88e2ec");
            return;
        }
        rtOrderStatusPop.start();
        marketingPopWindow.refresh();
    }

    /**
     * On logout, order status polling stops, while the marketing pop still refreshes for the
     * signed-out state.
     */
    @Override
    public void onLogout() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "96e8bf44b13e31ccb790372ef67efcaa", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "96e8bf44b13e31ccb790372ef67efcaa");
            return;
        }
        rtOrderStatusPop.stop();
        marketingPopWindow.refresh();
    }

    /**
     * A new store can change every pop's content, so all four are refreshed, in the same order as
     * in onRefresh.
     */
    @Override
    public void onStoreChanged(@NonNull PoiEntity poiModel) {
        if (PatchProxy.isSupport(new Object[]{poiModel}, this, redirect, false, "1ae0b7c9e16ef7e6f47d94e05264202d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{poiModel}, this, redirect, false, "1ae0b7c9e16ef7e6f47d94e05264202d");
            return;
        }
        marketingPopWindow.refresh();
        this.newGuestCouponPop.refresh();
        this.rtOrderStatusPop.refresh();
        fastFoodCondition.refresh();
    }


    /**
     * Relays list scroll broadcasts into onScrollStateChanged, reading the HomeListScrollEvent
     * stored under the "data" extra.
     */
    public class ScrollEventReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect redirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, redirect, false, "e1b53467d33ee1a10550648d6b3f0db4", 4611686018427387904L)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, redirect, false, "e1b53467d33ee1a10550648d6b3f0db4");
                return;
            }
            if (intent == null) {
                return;
            }
            // The event's scrollX value is passed on as the scroll state; if the "data" extra is
            // missing, event is null and the next line fails.
            HomeListScrollEvent event = intent.getParcelableExtra("data");
            LogUtils.debug("HomePopManager", "received: " + event.scrollX);
            onScrollStateChanged(event.scrollX);
        }
    }

    /**
     * Turns the marketing pop's animation on when the list is idle and off while it moves,
     * ignoring states that repeat the last one recorded.
     */
    @Override
    public void onScrollStateChanged(int newState) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(newState)}, this, redirect, false, "bf01faeac121351b156d5bd1cfaf74a8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(newState)}, this, redirect, false, "bf01faeac121351b156d5bd1cfaf74a8");
            return;
        }
        LogUtils.debug("HomePopManager", "onScrollStateChanged: " + scrollState + " new:" + newState);
        // For example, with scrollState at idle (0), a second idle event returns here and leaves
        // the animation flag untouched.
        if (scrollState == newState) {
            return;
        }

        // While the marketing pop cannot show, the new state is still recorded, and an idle
        // state re-enables the animation so it runs once the pop can show again.
        if (!this.marketingPopWindow.canShow()) {
            this.scrollState = newState;
            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                this.marketingPopWindow.setAnimating(true);
            }
            return;
        }

        // With the pop able to show, a touch scroll (1) or fling (2) stops the animation, and a
        // later idle (0) turns it back on.
        this.scrollState = newState;
        if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            this.marketingPopWindow.setAnimating(true);
        } else {
            this.marketingPopWindow.setAnimating(false);
        }
    }

    /**
     * Pull-to-refresh refreshes all four pops, matching what a store change does.
     */
    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "4739395f61d03d4d69591d90713381de", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "4739395f61d03d4d69591d90713381de");
            return;
        }
        marketingPopWindow.refresh();
        this.newGuestCouponPop.refresh();
        this.rtOrderStatusPop.refresh();
        fastFoodCondition.refresh();
    }
}
