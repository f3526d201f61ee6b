/*
 * Hosts the app's main tabbed screen and ties together the tab manager, home controller, tab
 * content helper and page lifecycle tracker. The constructor creates these helpers, and onCreate
 * attaches them and shows the current tab, after it starts popups and coupon loading and registers
 * a local coupon receiver and the store and account listeners. Intents that arrive at creation or
 * through onNewIntent go either to an embedded jump intent or to the tab and home controllers.
 * Later lifecycle callbacks pass visibility, saved state, activity results and tracking on to the
 * helpers, and onDestroy releases them. Most methods first ask PatchProxy for a replacement and,
 * if one is reported, dispatch to it and skip their own body.
 */
package com.meituan.retail.c.android.ui.newmain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.AppState;
import com.meituan.retail.c.android.app.ForegroundTracker;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.newhome.components.like.LikeComponent;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.cache.PoiCache;
import com.meituan.retail.c.android.poi.login.PoiLoginHelper;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.retail.commerce.android.report.PageReporter;
import com.meituan.retail.c.android.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.trade.TradeBadge;
import com.meituan.retail.c.android.trade.other.promotion.CouponManager;
import com.meituan.retail.c.android.trade.other.promotion.PromotionManager;
import com.meituan.retail.c.android.trade.widget.TradeWidget;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.listener.LongPressListener;
import com.meituan.retail.c.android.ui.popup.CouponReceiver;
import com.meituan.retail.c.android.ui.popupmanager.PopupManager;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.MemoryLeakUtils;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.utils.PerfTracer;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.WindowHelper;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 新的首页
 */
public class NewMainActivity extends BaseActivity
        implements com.dianping.judas.a.TrackedPage, IAccountManager.OnLoginSuccessListener, IAccountManager.OnLogoutListener,
        ForegroundTracker.ForegroundListener, Poi.OnStoreChangedListener, LongPressListener {

    /**
     * Static handle passed to each PatchProxy.isSupport and accessDispatch call in this class,
     * together with the method's arguments, key string and parameter types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds a SystemClock.elapsedRealtime value in milliseconds. It changes only when a back press
     * shows the exit hint rather than leaving.
     */
    private long lastBackPressTime; //上一次的按下Back按钮的时间
    /**
     * Built in onCreate and used by the TradeWidget callbacks, so it must exist before
     * initTradeListener registers them.
     */
    private PageReporter reporter;
    private MainTabManager tabManager; //TabIndicator管理
    private HomeController homeController;
    private CouponReceiver couponReceiver;
    private PromotionManager promotionManager;
    private TabContentHelper tabContentHelper; //TabContent管理
    private PageLifecycleTracker pageLifecycleTracker;//Tab页面的生命周期统计

    /**
     * The helpers are created here rather than in onCreate, so every lifecycle method can reach
     * them. If PatchProxy takes over the constructor, these fields are left unset.
     */
    public NewMainActivity() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "2ada57d2d19f76aa57cc018b10fbcb41", 4611686018427387904L, new Class[]{},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "2ada57d2d19f76aa57cc018b10fbcb41", new Class[]{}, void.class);
        } else {
            // Its current tab drives the initial showTab calls in initTabs, and its tab controller
            // is bound into homeController.
            tabManager = new MainTabManager();
            homeController = new HomeController();
            promotionManager = new PromotionManager();
            tabContentHelper = new TabContentHelper();
            pageLifecycleTracker = new PageLifecycleTracker();
        }
    }

    /**
     * Returning false turns off the base activity's swipe-back behaviour for this screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // When PatchProxy reports a replacement, that replacement runs and the early return skips
        // the whole body, including super.onCreate.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "a94ba0cd514457b52e6ab126dec6afc4", 4611686018427387904L, new Class[]{Bundle.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                    "a94ba0cd514457b52e6ab126dec6afc4", new Class[]{Bundle.class}, void.class);
            return;
        }
        // Runs before super.onCreate and any view setup. When the launch came from the launcher, a
        // fresh launcher intent is started, and creation of this instance still carries on below.
        redirectLauncherIntent();
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the status bar padding sits on the content frame that
        // the layout is added into.
        applyStatusBarPadding();
        setContentView(R.layout.activity_new_main);
        // 创建成功设置appOpened为true
        ExternalJumpIntercept.getInstance().setAppOpened(true);
        // Tabs are set up first, with the saved state, so the tab chosen before recreation is
        // restored before popups, promotions and listeners start.
        initTabs(savedInstanceState);
        initPopups();
        initPromotion();
        registerCouponReceiver();
        // Created before initTradeListener on the next line because the registered callbacks
        // report through this field.
        reporter = new PageReporter(this, "c_ey7o4dd");
        initTradeListener();
        // These three listeners are removed again in onDestroy.
        PoiManager.getInstance().addOnStoreChangedListener(this);
        RetailAccountManager.getInstance().addOnLogoutListener(this);
        RetailAccountManager.getInstance().addOnLoginSuccessListener(this);
        PerfTracer.record("main activity created");
    }

    /**
     * Applies only below API 21 (LOLLIPOP). There it pads the content frame down by the status bar
     * height and lets the window draw over the whole screen without limits, so the layout starts
     * under the status bar instead of behind it. On API 21 and above the method changes nothing.
     */
    private void applyStatusBarPadding() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "65c55522ffd3b56e7bb48ef8384af5b9", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "65c55522ffd3b56e7bb48ef8384af5b9", new Class[]{}, void.class);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
            decorView.setPadding(0, WindowHelper.getStatusBarHeight(this), 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Saves the home controller and tab state into the same Bundle that initTabs passes to both
     * handleIntent calls when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, changeQuickRedirect, false,
                "2a95fcf001e20f29ba9dd39eaa96e31c", 4611686018427387904L, new Class[]{Bundle.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, changeQuickRedirect, false,
                    "2a95fcf001e20f29ba9dd39eaa96e31c", new Class[]{Bundle.class}, void.class);
            return;
        }
        super.onSaveInstanceState(outState);
        homeController.saveState(outState);
        tabManager.saveState(outState);
    }

    /**
     * 初始化Tab信息
     *
     * @param savedInstanceState savedInstanceState
     */
    private void initTabs(Bundle savedInstanceState) {
        // The order matters. The tab manager reads the intent or saved state first so its current
        // tab is known. The home controller then binds to that tab controller, and the content
        // helper is attached to the fl_main_content container. The listeners are added next, and
        // both views are finally shown with the same current tab id so they stay in sync.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "d51a12e6c07a6db6d0c468e9eea37b80", 4611686018427387904L, new Class[]{Bundle.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                    "d51a12e6c07a6db6d0c468e9eea37b80", new Class[]{Bundle.class}, void.class);
            return;
        }
        tabManager.attach(this);
        tabManager.handleIntent(getIntent(), savedInstanceState);

        homeController.attach(this);
        homeController.bindTabs(tabManager.getTabController());
        homeController.handleIntent(getIntent(), savedInstanceState);

        // The content helper draws each tab's page inside this container, so the layout must
        // already be set.
        tabContentHelper.attach(this, (ViewGroup) findViewById(R.id.fl_main_content));

        // The content helper receives both tab selection and home events. Only the tab selection
        // listener is removed in onDestroy.
        tabManager.addOnTabSelectListener(tabContentHelper);
        tabManager.addHomeListener(tabContentHelper);
        tabManager.addLifecycleListener(pageLifecycleTracker);

        // 初始化统计信息
        pageLifecycleTracker.setCurrentTab(tabManager.getCurrentTab().name());

        homeController.showTab(tabManager.getCurrentTab().getTabId());
        tabContentHelper.showTab(tabManager.getCurrentTab().getTabId());
    }

    /**
     * Maps the three TradeWidget events to reports through the page reporter. The first event is
     * reported as a view, and the second and third are reported as clicks, each with its own fixed
     * event id.
     */
    private void initTradeListener() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "f2c8b38c93cb62bfc98898d8afe722ea", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "f2c8b38c93cb62bfc98898d8afe722ea", new Class[]{}, void.class);
            return;
        }
        TradeWidget.registerListener(this, new TradeWidget.OnEventListener() {
            // The anonymous listener has its own patch handle, so its callbacks are checked
            // separately from the activity's methods.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFirstEvent() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                        "a2173811917443fe89ae1695da1645d4", 4611686018427387904L, new Class[0],
                        void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                            "a2173811917443fe89ae1695da1645d4", new Class[0], void.class);
                    return;
                }
                reporter.reportView("b_chsrr78g");
            }

            @Override
            public void onSecondEvent() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                        "ecd84a0d07eadb39f52d97c5b45e175a", 4611686018427387904L, new Class[0],
                        void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                            "ecd84a0d07eadb39f52d97c5b45e175a", new Class[0], void.class);
                    return;
                }
                reporter.reportClick("b_v7g1n0p4");
            }

            @Override
            public void onThirdEvent() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                        "2c87dc5ba42e3ed37b60fb399e76e504", 4611686018427387904L, new Class[0],
                        void.class)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                            "2c87dc5ba42e3ed37b60fb399e76e504", new Class[0], void.class);
                    return;
                }
                reporter.reportClick("b_qa36njuz");
            }
        });
    }

    /**
     * Acts only when the launching intent has the launcher category. It builds a new main or
     * launcher intent limited to this package and starts it with no transition animation. A null
     * intent or null category set leaves the method without effect.
     */
    private void redirectLauncherIntent() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "7adad425b4e03b9ad4f64bd1a9bdc276", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "7adad425b4e03b9ad4f64bd1a9bdc276", new Class[]{}, void.class);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            Set<String> categories = intent.getCategories();
            // The string literal has the same value as Intent.CATEGORY_LAUNCHER used below.
            if (categories != null && categories.contains("android.intent.category.LAUNCHER")) {
                Intent i = new Intent();
                //用新的intent来启动，而不是用启动这个Activity的intent
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setAction(Intent.ACTION_MAIN);
                i.setPackage(getPackageName());
                startActivity(i);
                //不使用切换动画
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Marks the home controller visible and resumes the tab manager on each start. onStop sets
     * visibility back to false.
     */
    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "861c5d54ded9137fbe652d8c627576cf", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "861c5d54ded9137fbe652d8c627576cf", new Class[]{}, void.class);
            return;
        }
        super.onStart();
        homeController.setVisible(true);
        tabManager.resume();
        // getIntent still returns the intent that created the activity, because onNewIntent never
        // calls setIntent.
        if (getIntent().getData() != null) {
            Logger.log("NewMainActivity", "ss");
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "ffd9ed729cf4e5b608c2e8a57e759f33", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "ffd9ed729cf4e5b608c2e8a57e759f33", new Class[]{}, void.class);
            return;
        }
        super.onStop();
        homeController.setVisible(false);
    }

    /**
     * Always returns true, so the base activity treats the last selected store as valid here.
     */
    @Override
    public boolean isLastStoreValid() {
        return true;
    }

    /**
     * The badge with key 2 for the current POI is refreshed on every new intent, even when the
     * intent is later routed away.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false,
                "ac7bb2760851943324ad23f14b5ad35e", 4611686018427387904L, new Class[]{Intent.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false,
                    "ac7bb2760851943324ad23f14b5ad35e", new Class[]{Intent.class}, void.class);
            return;
        }
        super.onNewIntent(intent);
        TradeBadge.getBadge(2, PoiManager.getInstance().getCurrentPoi()).refreshCount();
        // If handleJumpIntent did not route the intent, the tab manager and home controller are
        // attached again and given the new intent. This uses the single-argument handleIntent,
        // since there is no saved state at this point.
        if (!handleJumpIntent(intent)) {
            tabManager.attach(this);
            tabManager.handleIntent(intent);
            homeController.attach(this);
            homeController.bindTabs(tabManager.getTabController());
            homeController.handleNewIntent(intent);
        }
    }

    /**
     * Delegates to the tab manager, so the tab ids reported here always match the ones it manages.
     */
    @NonNull
    @Override
    public int[] getTabIds() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "0acf5eb848ef072db592650316e8ef16", 4611686018427387904L, new Class[]{},
                int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "0acf5eb848ef072db592650316e8ef16", new Class[]{}, int[].class);
        } else {
            return tabManager.getTabIds();
        }
    }

    /**
     * 处理intent
     *
     * @param intent intent
     * @return 是否需要拦截
     */
    private boolean handleJumpIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false,
                "ff90b1f317626346c18b7df3922ca2ac", 4611686018427387904L, new Class[]{Intent.class},
                boolean.class)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false,
                    "ff90b1f317626346c18b7df3922ca2ac", new Class[]{Intent.class}, boolean.class);
        } else if (intent != null) {
            Intent entranceIntent = intent.getParcelableExtra("main_page_jump_intent");
            if (entranceIntent != null) {
                Bundle bundle = intent.getExtras();
                UrlRouter.route(this, entranceIntent);
                Logger.e("NewMainActivity", "onNewIntent.handled: intent=" + (bundle == null ? "" : bundle.toString()));
                return true;
            } else if (intent.hasExtra("main_page_jump_to_choose_address")
                    && intent.getBooleanExtra("main_page_jump_to_choose_address", false)) {
                homeController.showChooseAddress();
            }
        }

        return false;
    }

    /**
     * The PopupManager is kept only in a local variable, and it loads its popups before showing
     * them.
     */
    private void initPopups() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "72f9612edef38da277da4d9a7339ddb3", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "72f9612edef38da277da4d9a7339ddb3", new Class[]{}, void.class);
            return;
        }
        PopupManager popupManager = new PopupManager(this);
        popupManager.loadPopups();
        popupManager.showPopups();
    }

    /**
     * Starts loading coupons. CouponManager.release in onDestroy pairs with this load.
     */
    private void initPromotion() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "86fcb704d052775217ced7e6b642458b", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "86fcb704d052775217ced7e6b642458b", new Class[]{}, void.class);
            return;
        }
        CouponManager.getInstance().load();
    }

    /**
     * The receiver is stored in a field so that onDestroy can unregister the same instance from
     * LocalBroadcastManager. It only hears coupon_take_success broadcasts sent inside the app.
     */
    private void registerCouponReceiver() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "fa49b0062443b14ea2bbe8fdaa1d746e", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "fa49b0062443b14ea2bbe8fdaa1d746e", new Class[]{}, void.class);
            return;
        }
        couponReceiver = new CouponReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("coupon_take_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(couponReceiver, intentFilter);
    }

    /**
     * Adds this activity as a foreground listener on every resume. onPause removes it, so
     * foreground events arrive only while the screen is resumed.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "f0c6c9920ddff6f79b04092cd74dc38a", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "f0c6c9920ddff6f79b04092cd74dc38a", new Class[]{}, void.class);
            return;
        }
        super.onResume();
        PerfTracer.record("main activity onresume");
        ForegroundTracker.getInstance().addListener((ForegroundTracker.ForegroundListener) this);
        // Called after super.onResume, while onPause calls the tracker before super.onPause, so
        // tracking covers only the resumed period.
        pageLifecycleTracker.onResume(this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "ed92ae2039f51e1ebf521ccb3e97ada3", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "ed92ae2039f51e1ebf521ccb3e97ada3", new Class[]{}, void.class);
            return;
        }
        pageLifecycleTracker.onPause(this);
        super.onPause();
        ForegroundTracker.getInstance().removeListener(this);
    }

    /**
     * super.onDestroy runs first. Then the opened flag is cleared, the receiver and listeners
     * registered in onCreate are removed, and the shared managers and helpers are released.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "4d3211c9b056e74903e0c20da4a9282c", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "4d3211c9b056e74903e0c20da4a9282c", new Class[]{}, void.class);
            return;
        }
        super.onDestroy();
        // destroy设置appOpened为false
        ExternalJumpIntercept.getInstance().setAppOpened(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(couponReceiver);
        CouponManager.getInstance().release();
        MemoryLeakUtils.fixLeak(this);
        AppState.getInstance().release();
        PoiManager.getInstance().removeOnStoreChangedListener(this);
        RetailAccountManager.getInstance().removeOnLogoutListener(this);
        RetailAccountManager.getInstance().removeOnLoginSuccessListener(this);
        promotionManager.release();
        homeController.release();
        // The tab selection listener is detached before the content helper and tab manager are
        // released.
        tabManager.removeOnTabSelectListener(tabContentHelper);
        tabContentHelper.release();
        tabManager.release();
        LikeComponent.release();
    }

    /**
     * Leaving needs two presses less than 2000 ms apart. For example, a press at 10,000 ms shows
     * the hint and stores 10,000, and a press at 11,500 ms gives a gap of 1,500, so the POI is
     * reset and the screen exits. A second press at 12,500 ms instead gives a gap of 2,500, which
     * shows the hint again and stores 12,500.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "0fd92aa12a6f3b7919281c9dd44dc4b5", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "0fd92aa12a6f3b7919281c9dd44dc4b5", new Class[]{}, void.class);
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastBackPressTime < 2000) {
            resetPoi();
            super.onBackPressed();
        } else {
            ToastUtils.show(R.string.app_exit_by_quick_double_click_hint);
            lastBackPressTime = now;
        }
    }

    /**
     * Clears the in-memory POI in PoiManager and the PoiCache before the activity is left through
     * back.
     */
    private void resetPoi() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "e53ec426e5da0d062cfb8e17b2c42b80", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "e53ec426e5da0d062cfb8e17b2c42b80", new Class[]{}, void.class);
            return;
        }
        PoiManager.getInstance().clear();
        PoiCache.getInstance().clearCache();
    }

    /**
     * The boolean is boxed as a Byte, 1 or 0, for the PatchProxy calls.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, "b6c072810a2617e193318aea561fdc8e", 4611686018427387904L, new Class[]{boolean.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this,
                    changeQuickRedirect, false, "b6c072810a2617e193318aea561fdc8e", new Class[]{boolean.class},
                    void.class);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus, the current page name is recorded and a PerfTracer session is then
        // started and ended back to back. Losing focus records nothing.
        if (hasFocus) {
            PerfTracer.record(PerfTracer.getCurrentPage());
            PerfTracer.startSession();
            PerfTracer.endSession();
        }
    }

    /**
     * Acts only on the HOME or MINE tab. It vibrates for 200 ms when a vibrator exists, then
     * routes home with the given context. On the other tabs a long press does nothing, and a
     * missing vibrator skips only the vibration.
     */
    @Override
    public void onLongPress(final Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false,
                "be1aeb4435fc5eeb4aaa6afaeabe8b84", 4611686018427387904L, new Class[]{Context.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false,
                    "be1aeb4435fc5eeb4aaa6afaeabe8b84", new Class[]{Context.class}, void.class);
            return;
        }
        MainTabManager.Tab tab = tabManager.getCurrentTab();
        if (tab == MainTabManager.Tab.HOME || tab == MainTabManager.Tab.MINE) {
            Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                // TimeUnit.MILLISECONDS.toMillis(200) leaves the value at 200.
                vibrator.vibrate(TimeUnit.MILLISECONDS.toMillis(200));
            }
            UrlRouter.routeHome(context);
        }
    }

    /**
     * Login and logout both trigger the same POI refresh, and the account passed in is not used.
     */
    @Override
    public void onLogin(RetailAccount retailAccount) {
        if (PatchProxy.isSupport(new Object[]{retailAccount}, this, changeQuickRedirect, false,
                "bf1e217d26aea8737c334ab38f3f0403", 4611686018427387904L,
                new Class[]{RetailAccount.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{retailAccount}, this, changeQuickRedirect, false,
                    "bf1e217d26aea8737c334ab38f3f0403", new Class[]{RetailAccount.class}, void.class);
            return;
        }
        //登录成功调用
        PoiLoginHelper.refresh();
    }

    @Override
    public void onLogout() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false,
                "a766c4445d854af815ff004eaa6ddd67", 4611686018427387904L, new Class[]{}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false,
                    "a766c4445d854af815ff004eaa6ddd67", new Class[]{}, void.class);
            return;
        }
        //登出成功调用
        PoiLoginHelper.refresh();
    }

    /**
     * Promotions are refreshed only when the request reports a valid POI. Invalid store changes
     * are ignored.
     */
    @Override
    public void onStoreChanged(@NonNull PoiRequest poiRequest) {
        if (PatchProxy.isSupport(new Object[]{poiRequest}, this, changeQuickRedirect, false,
                "82401b6866e9927a6b34899364216705", 4611686018427387904L, new Class[]{PoiRequest.class},
                void.class)) {
            PatchProxy.accessDispatch(new Object[]{poiRequest}, this, changeQuickRedirect, false,
                    "82401b6866e9927a6b34899364216705", new Class[]{PoiRequest.class}, void.class);
            return;
        }
        if (poiRequest.isPOIValid()) {
            promotionManager.refresh(this);
        }
    }

    /**
     * After the base class handles the result, it is passed on to the home controller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                "88e2dbe1f2d1f4c0a08bb3ee89bcb3b2", 4611686018427387904L,
                new Class[]{int.class, int.class, Intent.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false,
                    "88e2dbe1f2d1f4c0a08bb3ee89bcb3b2", new Class[]{int.class, int.class, Intent.class},
                    void.class);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        homeController.dispatchActivityResult(requestCode, resultCode, data);
    }
}
