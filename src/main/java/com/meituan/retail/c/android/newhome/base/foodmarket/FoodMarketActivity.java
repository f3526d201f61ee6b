/*
 * Hosts the tabbed main screen: it builds a tab manager and a home controller, feeds them the
 * launch intent, saved state and later intents, and forwards activity results and store or city
 * changes to the tab manager. What onCreate sets up (POI, login and logout listeners, the
 * messenger subscriber, the back-pressed listener, skin colors, the external jump intercept,
 * promotions) is undone in onDestroy, while the app-state listener and location tracking are
 * paired between onResume and onPause. Leaving takes a second back press within two seconds, and
 * only that exit path clears POI and location data on destroy. Most methods first ask PatchProxy
 * whether a replacement is registered on changeQuickRedirect and, if so, forward their arguments
 * to it and skip their own body.
 */
package com.meituan.retail.c.android.newhome.base.foodmarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.valritor.judas.expose.ExposeTracker;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.paladin.PaladinManager;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.AppLogger;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.AppComponentManager;
import com.meituan.retail.c.android.app.AppStateMonitor;
import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.c.android.mrn.MrnManager;
import com.meituan.retail.c.android.mrn.bridges.TabManagerModule;
import com.meituan.retail.c.android.newhome.base.like.LikeManager;
import com.meituan.retail.c.android.newhome.main2.HomeController;
import com.meituan.retail.c.android.newhome.main2.MainTabManager2;
import com.meituan.retail.c.android.newhome.main2.popup.switchpoi.SwitchPoiPopup;
import com.meituan.retail.c.android.newhome.newmain.NewMainHelper;
import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.newhome.utils.LocationTracker;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.location.PoiLocationService;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.skin.SkinChangeListener;
import com.meituan.retail.c.android.skin.SkinColors;
import com.meituan.retail.c.android.trade.TradeManager;
import com.meituan.retail.c.android.trade.other.promotion.PromotionManager;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.commerce.android.report.PageReporter;
import com.meituan.retail.c.android.ui.main.MainPageCallback;
import com.meituan.retail.c.android.update.AppUpdateDialog;
import com.meituan.retail.c.android.utils.ActivityTracker;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.Logger;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.common.mrn.module.RETMessenger;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FoodMarketActivity extends BaseActivity implements ExposeTracker,
        IAccountManager.OnLoginSuccessListener, IAccountManager.OnLogoutListener, AppStateMonitor.AppStateListener,
        Poi.PoiChangeListener, SkinChangeListener, MainPageCallback {
    /**
     * Static hook read by each PatchProxy.isSupport check; when a replacement is reported,
     * accessDispatch runs it with the packed arguments and the method returns without running its
     * own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned only in the constructor; onCreate attaches and initializes it, onNewIntent attaches
     * it again before handing over each new intent, and onDestroy destroys it.
     */
    private MainTabManager2 tabManager;

    private HomeController homeController;

    /**
     * Set only by a confirmed double back press; onDestroy reads it to decide whether to clear POI
     * and location data, so a destroy for any other reason keeps that data.
     */
    private boolean exitingApp;

    /**
     * Shared with the tab manager through setMainHelper and given the current tab's name at
     * startup; it is notified after super.onResume but before super.onPause.
     */
    private NewMainHelper lifecycleHelper;

    private PageReporter pageReporter;

    /**
     * Bound to the main looper whichever thread builds the activity; FoodMarketDrawListener
     * reaches it through getMainHandler to post its first-draw task.
     */
    private Handler mainHandler;

    /**
     * Started in onResume and stopped in onPause, each only while
     * AppConfig.isLocationTrackingEnabled() returns true.
     */
    private LocationTracker locationTracker;

    /**
     * Created in the constructor; onCreate subscribes and onDestroy unsubscribes this same
     * instance.
     */
    @NonNull
    private RETMessenger.Subscriber messageSubscriber;

    /**
     * SystemClock.elapsedRealtime() of the last back press that only showed the exit hint; it
     * starts at 0.
     */
    private long lastBackPressTime;

    /**
     * Installed as TabManagerModule's static back-pressed listener in onCreate and replaced with
     * null in onDestroy, so the static slot stops referring to this activity's listener.
     */
    private TabManagerModule.BackPressedListener backPressedListener;

    static {
        // Runs once when the class is loaded, passing a fixed key to PaladinManager.trace.
        PaladinManager.trace("ae9b3f60a1f59a7f2782ec240b06e26e");
    }

    /**
     * Creates every collaborator before any lifecycle callback runs, leaving only pageReporter and
     * lastBackPressTime for later. If a registered replacement takes the call, none of these
     * fields are assigned here.
     */
    public FoodMarketActivity() {
        final Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "a0a610e152e8ea2c196515143e3efa8a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "a0a610e152e8ea2c196515143e3efa8a");
            return;
        }
        this.tabManager = new MainTabManager2();
        this.homeController = new HomeController();
        this.exitingApp = false;
        this.lifecycleHelper = new NewMainHelper();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.backPressedListener = BackPressedListenerFactory.create(this);
        this.locationTracker = new LocationTracker();
        this.messageSubscriber = MessengerFactory.create();
    }

    /**
     * Static receiver for events from the React Native side: only the jump-dialog cancel event is
     * acted on, by notifying MrnManager, and the map is not read. Any other name, null included,
     * does nothing, since TextUtils.equals compares null-safely.
     */
    public static void onRnJumpEvent(String event, WritableMap writableMap) {
        Object[] objArr = {event, writableMap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, true, "0b8adb59078ce1acfeb2e7ce51db66eb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, true, "0b8adb59078ce1acfeb2e7ce51db66eb");
        } else if (TextUtils.equals(event, "com.maicai.jump.link.dialog.cancel")) {
            MrnManager.onJumpDialogCancel();
        }
    }

    /**
     * Static accessor that lets FoodMarketDrawListener reach the private handler; it has no patch
     * check and throws NullPointerException for a null activity.
     */
    public static Handler getMainHandler(FoodMarketActivity foodMarketActivity) {
        return foodMarketActivity.mainHandler;
    }

    /**
     * Order matters: relaunchIfLauncher and MrnManager.init run before super.onCreate, and the
     * layout is set before initTabs, so the tab manager and home controller attach to an inflated
     * view. The POI and account listeners are added only after initTabs, so any refresh they
     * trigger reaches tabs that are already initialized.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "3d185f5688c1df843c20762b79863ec8", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "3d185f5688c1df843c20762b79863ec8");
            return;
        }
        relaunchIfLauncher();
        MrnManager.init();
        super.onCreate(bundle);
        setContentView(PaladinManager.trace(R.layout.maicai_home_activity_main2));
        RETMessenger.subscribe(this.messageSubscriber);
        // Stays enabled for the life of this activity; onDestroy disables it again.
        ExternalJumpIntercept.getInstance().setEnabled(true);
        initTabs(bundle);
        checkAppUpdate();
        initPromotion();
        this.pageReporter = new PageReporter(this, "c_ey7o4dd");
        PoiManager.getInstance().addListener(this);
        RetailAccountManager.getInstance().addOnLogoutListener(this);
        RetailAccountManager.getInstance().addOnLoginSuccessListener(this);
        Logger.mark("main activity created");
        AppLogger.log("HOME_CRASH_TAG", "onCreate");
        registerDrawListener();
        // Checks the launch intent here; onNewIntent repeats the check with each later intent.
        SwitchPoiPopup.showIfNeeded(this, getIntent());
        TabManagerModule.setOnBackPressedListener(this.backPressedListener);
        // In perf test mode this marks the page-create point of the maicai_cold_start trace, which
        // FoodMarketDrawListener ends once the first frame has been drawn.
        if (AppConfig.isPerfTestMode()) {
            PerfMonitor.mark("maicai_cold_start", "page_create");
        }
        registerSkinListener();
    }

    /**
     * Both controllers write into the same bundle after super has saved the view hierarchy; on
     * re-creation onCreate passes that bundle through initTabs back to their init methods.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "80f84dee8d742b4b91e63a4023085730", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "80f84dee8d742b4b91e63a4023085730");
            return;
        }
        super.onSaveInstanceState(bundle);
        this.homeController.saveState(bundle);
        this.tabManager.saveState(bundle);
        AppLogger.log("HOME_CRASH_TAG", "onSaveInstanceState");
    }

    /**
     * The tab manager is attached and initialized before the home controller, and the current tab
     * is read only after tabManager.init, so getCurrentTab must return a tab by then or the name()
     * and getId() calls throw. The helper learns the tab by its name(), the home controller by its
     * id.
     */
    private void initTabs(Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "5aef4452b0370ab5524e907b3a09af57", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "5aef4452b0370ab5524e907b3a09af57");
            return;
        }
        this.tabManager.attach(this);
        this.tabManager.init(getIntent(), bundle);
        this.homeController.attach(this);
        this.homeController.init(getIntent(), bundle);
        this.tabManager.setMainHelper(this.lifecycleHelper);
        this.lifecycleHelper.setCurrentTab(this.tabManager.getCurrentTab().name());
        this.homeController.onTabSelected(this.tabManager.getCurrentTab().getId());
    }

    // Started from the launcher: also bring up the home screen without a transition animation.
    private void relaunchIfLauncher() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "232abf5388e14265999cfdf179186b20", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "232abf5388e14265999cfdf179186b20");
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Set<String> categories = intent.getCategories();
        // Only an intent carrying the LAUNCHER category goes on; a null intent, or one with no
        // categories, returns early.
        if (categories == null || !categories.contains("android.intent.category.LAUNCHER")) {
            return;
        }
        // The new intent names only the MAIN action, the LAUNCHER category and this package, so
        // the system resolves it within this app.
        Intent launcherIntent = new Intent();
        launcherIntent.addCategory("android.intent.category.LAUNCHER");
        launcherIntent.setAction("android.intent.action.MAIN");
        launcherIntent.setPackage(getPackageName());
        startActivity(launcherIntent);
        overridePendingTransition(0, 0);
    }

    /**
     * getIntent() still returns the launching intent here, because onNewIntent does not call
     * setIntent; the log line fires only when that intent carries a data URI.
     */
    @Override
    public void onStart() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "4f071a4c96247ada2aaf5e172ed6d1df", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "4f071a4c96247ada2aaf5e172ed6d1df");
            return;
        }
        super.onStart();
        this.tabManager.onStart();
        if (getIntent().getData() != null) {
            LogUtils.log("NewMainActivity", "ss", new Object[0]);
        }
        AppLogger.log("HOME_CRASH_TAG", "onStart");
    }

    @Override
    public void onStop() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "c767a2d4f3ec75cdeb5d5ccc886b30c7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "c767a2d4f3ec75cdeb5d5ccc886b30c7");
            return;
        }
        super.onStop();
        AppLogger.log("HOME_CRASH_TAG", "onStop");
    }

    /**
     * The cart count from TradeManager.getCart(2, current POI id) is refreshed first, so it runs
     * even when handleJumpIntent consumes the intent and the tab and home handling below is
     * skipped.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Object[] objArr = {intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "fff9a451a41799090710ce97129b52ad", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "fff9a451a41799090710ce97129b52ad");
            return;
        }
        super.onNewIntent(intent);
        TradeManager.getCart(2, PoiManager.getInstance().getPoiId()).refreshCount();
        if (handleJumpIntent(intent)) {
            return;
        }
        this.tabManager.attach(this);
        this.tabManager.handleNewIntent(intent);
        this.homeController.attach(this);
        this.homeController.handleNewIntent(intent);
        AppLogger.log("HOME_CRASH_TAG", "onNewIntent");
        // Unlike onCreate, this checks the newly delivered intent rather than getIntent().
        SwitchPoiPopup.showIfNeeded(this, intent);
    }

    /**
     * Answers MainPageCallback by delegating to the tab manager.
     */
    @Override
    @NonNull
    public int[] getTabIds() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "f1d33de330765b0c588540edd5e9bd10", 4611686018427387904L) ? (int[]) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "f1d33de330765b0c588540edd5e9bd10") : this.tabManager.getTabIds();
    }

    /**
     * Returns true only when the intent holds an Intent extra under main_page_jump_intent: that
     * nested intent is started with JumpUtil.jump and the outer extras are logged, as an empty
     * string when there are none. Without it the address chooser may still open, but false is
     * returned so onNewIntent continues. Example: main_page_jump_to_choose_address=true with
     * pageStyle=2 calls showChooseAddress(2) and returns false; with no pageStyle the style is 0.
     */
    private boolean handleJumpIntent(Intent intent) {
        Object[] objArr = {intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "22aa531effed59654d2b0ac9a9e6d7fa", 4611686018427387904L)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "22aa531effed59654d2b0ac9a9e6d7fa")).booleanValue();
        }
        if (intent == null) {
            return false;
        }
        Intent jumpIntent = (Intent) intent.getParcelableExtra("main_page_jump_intent");
        if (jumpIntent == null) {
            if (intent.hasExtra("main_page_jump_to_choose_address") && intent.getBooleanExtra("main_page_jump_to_choose_address", false)) {
                int pageStyle = intent.hasExtra("pageStyle") ? intent.getIntExtra("pageStyle", 0) : 0;
                this.homeController.showChooseAddress(pageStyle);
            }
            return false;
        }
        Bundle extras = intent.getExtras();
        JumpUtil.jump(this, jumpIntent);
        LogUtils.log("MainActivity2", "onNewIntent.handled: intent=" + (extras == null ? "" : extras.toString()));
        return true;
    }

    /**
     * Skipped in perf test mode. Otherwise a dialog of type 1 is built and checked with a callback
     * from UpdateCallbackFactory, but it is not shown here; onUpdateChecked shows a dialog only
     * when it receives a non-null AppUpdate.
     */
    private void checkAppUpdate() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "e3914b289ab20060ced773fc05ca9e1e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "e3914b289ab20060ced773fc05ca9e1e");
        } else if (AppConfig.isPerfTestMode()) {
        } else {
            AppUpdateDialog appUpdateDialog = new AppUpdateDialog(this, 1);
            appUpdateDialog.check(UpdateCallbackFactory.create(appUpdateDialog));
        }
    }

    /**
     * Static, taking the dialog explicitly; a null appUpdate leaves the dialog hidden.
     */
    public static void onUpdateChecked(AppUpdateDialog appUpdateDialog, AppUpdate appUpdate) {
        Object[] objArr = {appUpdateDialog, appUpdate};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, true, "40557edbfb3c8e95c475aad100b6f1fc", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, true, "40557edbfb3c8e95c475aad100b6f1fc");
        } else if (appUpdate != null) {
            appUpdateDialog.show();
        }
    }

    /**
     * Starts the PromotionManager singleton; onDestroy stops it, so each activity instance makes
     * one start and one stop.
     */
    private void initPromotion() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "aa3a7567210fa825f05a76a46ad8ebc2", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "aa3a7567210fa825f05a76a46ad8ebc2");
        } else {
            PromotionManager.getInstance().start();
        }
    }

    /**
     * The app-state listener is added here and removed in onPause, so it is registered only
     * between resume and pause; the lifecycle helper hears about the resume only after
     * super.onResume has run.
     */
    @Override
    public void onResume() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "2746d07bc449008f9b0146a4a5d3acef", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "2746d07bc449008f9b0146a4a5d3acef");
            return;
        }
        super.onResume();
        AppStateMonitor.getInstance().addListener((AppStateMonitor.AppStateListener) this);
        this.lifecycleHelper.onResume(this);
        if (AppConfig.isLocationTrackingEnabled()) {
            this.locationTracker.start(this);
        }
        AppLogger.log("HOME_CRASH_TAG", "onResume");
    }

    @Override
    public void onPause() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "5b224f8ba567e1f5f9fee3783877ec3e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "5b224f8ba567e1f5f9fee3783877ec3e");
            return;
        }
        this.lifecycleHelper.onPause(this);
        super.onPause();
        AppStateMonitor.getInstance().removeListener(this);
        if (AppConfig.isLocationTrackingEnabled()) {
            this.locationTracker.stop();
        }
        AppLogger.log("HOME_CRASH_TAG", "onPause");
    }

    /**
     * POI data is cleared first, and only when exitingApp is set. AppComponentManager.release and
     * LikeManager.clear run on every destroy, not only on exit, and unregisterSkinListener is the
     * last step, mirroring registerSkinListener at the end of onCreate.
     */
    @Override
    public void onDestroy() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "edb1fc03e5d1c43be56d5a1e6a0cad35", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "edb1fc03e5d1c43be56d5a1e6a0cad35");
            return;
        }
        super.onDestroy();
        if (this.exitingApp) {
            LogUtils.log("MainActivity2", "onDestroy  : 清空poi数据");
            clearPoiData();
        }
        TabManagerModule.setOnBackPressedListener(null);
        AppLogger.log("HOME_CRASH_TAG", "onDestroy");
        ExternalJumpIntercept.getInstance().setEnabled(false);
        PromotionManager.getInstance().stop();
        ActivityTracker.remove(this);
        AppComponentManager.getInstance().release();
        PoiManager.getInstance().removeListener(this);
        RetailAccountManager.getInstance().removeOnLogoutListener(this);
        RetailAccountManager.getInstance().removeOnLoginSuccessListener(this);
        RETMessenger.unsubscribe(this.messageSubscriber);
        this.homeController.destroy();
        this.tabManager.destroy();
        LikeManager.clear();
        unregisterSkinListener();
    }

    @Override
    public void onBackPressed() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "6882e8c9f5763487d0ebf7ae0658a82d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "6882e8c9f5763487d0ebf7ae0658a82d");
            return;
        }
        // elapsedRealtime is monotonic, so changing the wall clock cannot open or close the
        // window. Example: from 0, a press at 10000 ms shows the hint and stores 10000; a press at
        // 11500 gives 1500 < 2000, sets exitingApp and lets super finish the activity; a press at
        // 12500 instead gives 2500, shows the hint again and restarts the window from 12500. Perf
        // test mode exits on the first press.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AppLogger.log("HOME_CRASH_TAG", "onBackPressed");
        // A second back press within two seconds exits the app.
        if (elapsedRealtime - this.lastBackPressTime < 2000 || AppConfig.isPerfTestMode()) {
            LogUtils.log("MainActivity2", "onBackPressed 退出应用 ");
            this.exitingApp = true;
            super.onBackPressed();
            return;
        }
        ToastUtils.show(R.string.maicai_home_app_exit_by_quick_double_click_hint);
        this.lastBackPressTime = elapsedRealtime;
    }

    /**
     * Clears PoiManager and resets the location service; its only caller is onDestroy, after a
     * double-back exit.
     */
    private void clearPoiData() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "4511ce9f218ea229fab82a61aa85b55c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "4511ce9f218ea229fab82a61aa85b55c");
            return;
        }
        PoiManager.getInstance().clear();
        PoiLocationService.getInstance().reset();
    }

    @Override
    @SuppressLint({"StaticFieldLeak"})
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean goes into the argument array as a Byte of 1 or 0; the body itself only logs
        // the new focus state.
        Object[] objArr = {new Byte(hasFocus ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "e94454bb4a0115cf8185ccecdce9bf7d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "e94454bb4a0115cf8185ccecdce9bf7d");
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        AppLogger.log("HOME_CRASH_TAG", "onWindowFocusChanged: " + hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "cce84072c121071e930739d9348eb95e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "cce84072c121071e930739d9348eb95e");
            return;
        }
        super.onAttachedToWindow();
        AppLogger.log("HOME_CRASH_TAG", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "46d4579b45201fc8aaff089f312ff539", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "46d4579b45201fc8aaff089f312ff539");
            return;
        }
        super.onDetachedFromWindow();
        AppLogger.log("HOME_CRASH_TAG", "onDetachedFromWindow");
    }

    /**
     * Acts only when the current tab is HOME or MINE: it vibrates for 200 ms if the passed context
     * provides a vibrator, then opens a page through JumpUtil.openPage with that same context. On
     * any other tab the call does nothing.
     */
    @Override
    public void vibrateOnRefresh(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "38ee7effee42136fb9dbc658993699fe", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "38ee7effee42136fb9dbc658993699fe");
            return;
        }
        MainTabManager2.Tab currentTab = this.tabManager.getCurrentTab();
        if (currentTab == MainTabManager2.Tab.HOME || currentTab == MainTabManager2.Tab.MINE) {
            Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
            if (vibrator != null) {
                vibrator.vibrate(TimeUnit.MILLISECONDS.toMillis(200L));
            }
            JumpUtil.openPage(context);
        }
    }

    /**
     * Registered in onCreate but empty, so a login needs no handling on this screen; only logout
     * acts.
     */
    @Override // com.meituan.retail.c.android.account.IAccountManager.OnLoginSuccessListener
    public void onLogin(RetailAccount retailAccount) {
    }

    /**
     * Resets the location service but, unlike clearPoiData, leaves PoiManager's data in place.
     */
    @Override // com.meituan.retail.c.android.account.IAccountManager.OnLogoutListener
    public void onLogout() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "61d501cf5c19cbabad1bb2c7bc8bc976", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "61d501cf5c19cbabad1bb2c7bc8bc976");
        } else {
            PoiLocationService.getInstance().reset();
        }
    }

    /**
     * Any store change refreshes the tabs; the PoiEntity passed in is not read.
     */
    @Override
    public void onStoreChanged(@NonNull PoiEntity poiModel) {
        Object[] objArr = {poiModel};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "a9888a4acaa3aee605c092248069e1af", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "a9888a4acaa3aee605c092248069e1af");
        } else {
            this.tabManager.refresh();
        }
    }

    /**
     * Only logs the trim level under HOME_CRASH_TAG after super, as the other window and memory
     * callbacks here do.
     */
    @Override
    public void onTrimMemory(int i) {
        Object[] objArr = {Integer.valueOf(i)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "1073a73aaf49ac120e115be5ffdd7d21", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "1073a73aaf49ac120e115be5ffdd7d21");
            return;
        }
        super.onTrimMemory(i);
        AppLogger.log("HOME_CRASH_TAG", "onTrimMemory: " + i);
    }

    @Override
    public void onLowMemory() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "5de11a88c1a80b2a194b7c2d3fe47c30", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "5de11a88c1a80b2a194b7c2d3fe47c30");
            return;
        }
        super.onLowMemory();
        AppLogger.log("HOME_CRASH_TAG", "onLowMemory");
    }

    /**
     * Every result goes to the tab manager after super, whatever the request code; the home
     * controller receives none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Object[] objArr = {Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "d88b5d518857901c7e2ca3aed978b297", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "d88b5d518857901c7e2ca3aed978b297");
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        this.tabManager.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Adds a new FoodMarketDrawListener to the decor view's ViewTreeObserver on each call;
     * onCreate calls this once after setContentView, and FoodMarketDrawListener.onFirstFrameDrawn
     * removes it again.
     */
    private void registerDrawListener() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "950c5a113325310a222a48159dc465b7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "950c5a113325310a222a48159dc465b7");
        } else {
            getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(new FoodMarketDrawListener(this));
        }
    }

    /**
     * Refreshes the tabs as onStoreChanged does; the city string is not read, and the null check
     * skips the refresh if the constructor returned early before assigning tabManager.
     */
    @Override
    public void onCityChanged(String str) {
        Object[] objArr = {str};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "6832e8ea4e5d0514b00cf177a4e92556", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "6832e8ea4e5d0514b00cf177a4e92556");
        } else if (this.tabManager != null) {
            this.tabManager.refresh();
        }
    }

    /**
     * Registers with SkinColors from onCreate; unregisterSkinListener undoes this in onDestroy.
     */
    private void registerSkinListener() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "965902cb61892ef7366fa22dcd7f4fd2", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "965902cb61892ef7366fa22dcd7f4fd2");
        } else {
            SkinColors.register(this);
        }
    }

    private void unregisterSkinListener() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "77b8a8be9b0de13c594d722a38f9fa84", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "77b8a8be9b0de13c594d722a38f9fa84");
        } else {
            SkinColors.unregister(this);
        }
    }

    /**
     * Fixed answer with no patch check: true here, while shouldUseDefaultSkin below returns false.
     */
    @Override
    public boolean supportsSkinChange() {
        return true;
    }

    @Override
    public boolean shouldUseDefaultSkin() {
        return false;
    }
}
