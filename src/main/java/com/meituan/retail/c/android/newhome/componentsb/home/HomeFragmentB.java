/*
 * Runs a retail home page that switches between a normal scrolling layout and a C3 child fragment,
 * depending on the current POI. onViewCreated builds the data manager, presenter, atmosphere
 * presenter and head manager first, because initViews registers the found module views into them.
 * The presenter loads data and calls back into this fragment (showHomeData, onModuleData,
 * showFoodMarket, onPoiLoaded and others). showHomeData and onModuleData pass each model to the
 * view registered for its class. Lifecycle, visibility, account and POI callbacks start or stop
 * auto-scroll, tile refresh and icon rain, and trigger reloads through checkPoiAndLoad or
 * refreshHomeContent.
 */
package com.meituan.retail.c.android.newhome.componentsb.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valritor.widget.view.FloatWidgetManager;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.iconrain.IconRain;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.newhome.base.BaseHomeFragment;
import com.meituan.retail.c.android.newhome.base.HomeDataManager;
import com.meituan.retail.c.android.newhome.base.ScrollItem;
import com.meituan.retail.c.android.newhome.base.TaskItem;
import com.meituan.retail.c.android.newhome.base.bottomcovertip.BottomCoverTip;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmosphereCache;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.componentsb.brandpromotion.HomeBrandPromotionViewWithAtmosphereV2;
import com.meituan.retail.c.android.newhome.componentsb.foodmarketV2.HomePageFoodMarketItemViewV2;
import com.meituan.retail.c.android.newhome.componentsb.headmanager.HeadManager;
import com.meituan.retail.c.android.newhome.componentsb.home.headerview.HeaderView;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.C3Callback;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.C3ContainerView;
import com.meituan.retail.c.android.newhome.componentsb.homepageC3.C3Fragment;
import com.meituan.retail.c.android.newhome.componentsb.kingkong.HomeKingKongViewV2;
import com.meituan.retail.c.android.newhome.componentsb.like.tab.HomeTabView;
import com.meituan.retail.c.android.newhome.componentsb.newuserV2.HomeUserBannerViewV2;
import com.meituan.retail.c.android.newhome.componentsb.notice.HomeNoticeView;
import com.meituan.retail.c.android.newhome.componentsb.scene.HomeSceneKingKongView;
import com.meituan.retail.c.android.newhome.componentsb.seckill.SecKillModuleView;
import com.meituan.retail.c.android.newhome.componentsb.session.HomeSessionView;
import com.meituan.retail.c.android.newhome.componentsb.specialarea.SpecialAreaModuleView;
import com.meituan.retail.c.android.newhome.componentsb.tile.HomeTileView;
import com.meituan.retail.c.android.newhome.componentsb.titlebar.TitleBarPresenter;
import com.meituan.retail.c.android.newhome.componentsb.titlebar.TitleBarView;
import com.meituan.retail.c.android.newhome.componentsb.toolbox.HomeToolBox;
import com.meituan.retail.c.android.newhome.homepoi.PoiSelectCallback;
import com.meituan.retail.c.android.newhome.homepoi.PoiSelectListener;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.HomeModel;
import com.meituan.retail.c.android.newhome.model.KingKongModel;
import com.meituan.retail.c.android.newhome.model.apimodel.BrandPromotion;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeSceneKingKongListData;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileData;
import com.meituan.retail.c.android.newhome.model.apimodel.HomepageKingKongItem;
import com.meituan.retail.c.android.newhome.model.apimodel.MiddleBanner;
import com.meituan.retail.c.android.newhome.model.apimodel.NoticeList;
import com.meituan.retail.c.android.newhome.model.specialarea.SpecialAreaInfo;
import com.meituan.retail.c.android.newhome.newmain.BrandCacheManager;
import com.meituan.retail.c.android.newhome.report.HomeReporter;
import com.meituan.retail.c.android.newhome.utils.HomeLayoutUtils;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.retail.c.android.report.trace.TraceReporter;
import com.meituan.retail.c.android.ui.iconrain.FallingView;
import com.meituan.retail.c.android.utils.AbTestUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.utils.SharedStore;
import com.meituan.retail.c.android.utils.UriUtils;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.WindowHelper;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.retail.v.android.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pull-to-refresh lands in a_, because initViews and initChildViews pass this fragment to
 * setOnRefreshListener. Login and logout events arrive through onLogin and onLogout, because
 * onViewCreated registers this fragment with the account manager.
 */
public class HomeFragmentB extends BaseHomeFragment implements IAccountManager.OnAccountChangedListener, HomeContract.HomeViewCallback, C3Callback, C3ContainerView,
        TitleBarView.ToolBoxListener, PoiSelectCallback, com.scwang.smartrefresh.layout.f.d_2 {
    /**
     * Holds the C3 content; updateContainerVisibility shows it or containerNormal, never both.
     */
    private View containerC;
    private View containerNormal;
    /**
     * Stays null until the first C3 POI arrives. A new instance replaces it on every switch to C3,
     * so each caller checks for null.
     */
    private C3Fragment c3Fragment;
    /**
     * Gates onPerfMonitor; onPoiLoadFailed is the only place that sets it to false.
     */
    private boolean firstLoad = true;
    private ScrollableLinearLayout scrollableLayout;
    /**
     * Last address from onAddressLoaded. It is passed to a new TitleBarPresenter in
     * bindTitleBarPresenter and may still be null there.
     */
    private HomeAddress address;
    private BottomCoverTip bottomCoverTip;
    private HomeDataManager dataManager;
    private SmartRefreshLayout refreshLayout;
    private ScrollCoordinator scrollCoordinator;
    private HomeContract.HomePresenter homePresenter;
    private StatusFrameLayout statusLayout;
    private HomeTabView tabView;
    private View topBannerView;
    private HomeNoticeView noticeView;
    private HeadManager headManager;
    private HomeUserBannerViewV2 userBannerView;
    private HomePageFoodMarketItemViewV2 foodMarketView;
    private SpecialAreaModuleView specialAreaView;
    private HomeToolBox toolBox;
    private HomeKingKongViewV2 kingKongView;
    private HomeBrandPromotionViewWithAtmosphereV2 brandPromotionView;
    private HomeTileView tileView;
    private TitleBarView titleBarView;
    private TitleBarPresenter titleBarPresenter;
    private FallingView fallingView;
    private AtmospherePresenter atmospherePresenter;
    private SecKillModuleView secKillView;
    private PoiSelectListener poiSelectListener;
    /**
     * Reported by getPageExtras; set in onAbTestValue.
     */
    private String abTestValue;
    /**
     * Set on the first visible hint when no valid POI exists yet, then consumed once in
     * onPoiLoaded.
     */
    private boolean needLocationCheck = false;
    private boolean firstVisibleHint = true;
    /**
     * Created at the end of initChildViews, so calls made before the view exists go through null
     * checks.
     */
    private HomeTaskHelper homeTaskHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matched by TraceReporter end calls in onDestroyView and in dismissFloatWidget.
        TraceReporter.getInstance().start(getTraceKey());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(PaladinResources.wrap(R.layout.maicai_home_new_fragment_new), container, false);
    }

    @Override
    public Set<Integer> addTopViewIds(Set<Integer> set) {
        // Adds the title bar id to the caller's set and returns that same set.
        set.add(R.id.tbv_title_bar);
        return set;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated runs before onStart, so titleBarView and tileView are already assigned
        // here.
        titleBarView.resume();
        tileView.enableRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-scroll stops when the fragment leaves the foreground; onResume starts it again only
        // while the fragment is visible.
        updateUserBanner(false);
        titleBarView.pause();
        tileView.disableRefresh();
    }

    @Override
    public void onFragmentVisibleHint(boolean visibleToUser) {
        super.onFragmentVisibleHint(visibleToUser);
        // Both helpers follow the hint: true resumes banner scrolling and the food market, false
        // pauses them.
        updateUserBanner(visibleToUser);
        updateFoodMarket(visibleToUser);

        if (titleBarView != null) {
            titleBarView.setVisibleToUser(visibleToUser);
        }

        // Tile refresh follows the same hint, matching the toggles in onStart and onStop.
        if (visibleToUser) {
            tileView.enableRefresh();
        } else {
            tileView.disableRefresh();
        }

        LogUtils.d("HomeFragmentB", "onFragmentVisibleHint" + visibleToUser);
    }

    @Nullable
    @Override
    public HashMap<String, Object> getPageExtras() {
        // Produces {"abtest": {"abtest_key": ..., "abtest_val": ...}}, with the value from
        // abTestValue passed through AbTestUtils.emptyIfNull.
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> abTestMap = new HashMap<>();
        abTestMap.put("abtest_key", "ab_c_homepage_morecategory_strategy");
        abTestMap.put("abtest_val", AbTestUtils.emptyIfNull(abTestValue));
        map.put("abtest", abTestMap);
        return map;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops two SharedStore entries each time the view is created, before any loading starts.
        SharedStore.remove("shared_key_weather");
        SharedStore.remove("shared_key_search_hotword");

        HomeDataSource dataSource = new HomeDataSource();

        // These four must exist before initViews: initChildViews registers views into dataManager
        // and headManager, and bindAtmosphereViews uses atmospherePresenter.
        this.dataManager = new HomeDataManager();
        this.homePresenter = new HomePresenterImpl(this, dataSource);
        AtmosphereCache atmosphereCache = new AtmosphereCache();
        this.atmospherePresenter = new AtmospherePresenter(atmosphereCache);
        this.headManager = new HeadManager();

        // Paired with the removal in onDestroyView, so there is one registration per view
        // lifetime.
        RetailAccountManager.getInstance().addOnAccountChangeListener(this);

        initViews(view);

        // Results come back asynchronously through the HomeViewCallback methods below, not as
        // return values.
        homePresenter.start();
        homePresenter.loadModules();
        homePresenter.loadActivities();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts banner scrolling only when the fragment is currently shown.
        if (isVisible()) {
            updateUserBanner(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The rain also stops when setUserVisibleHint receives false.
        if (fallingView != null) {
            fallingView.stopRain();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        TraceReporter.getInstance().end(getTraceKey());

        RetailAccountManager.getInstance().removeOnAccountChangeListener(this);

        // Tears down what onViewCreated and initChildViews set up. It also removes the account
        // listener, so no login event reaches views that no longer exist.
        headManager.release();
        dataManager.release();
        toolBox.refresh();
        secKillView.stop();
        brandPromotionView.release();
        homePresenter.destroy();
        if (homeTaskHelper != null) {
            homeTaskHelper.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first true hint records whether a valid POI was missing; later hints leave
        // needLocationCheck alone.
        if (firstVisibleHint && isVisibleToUser) {
            firstVisibleHint = false;
            needLocationCheck = !PoiManager.getInstance().hasValidPoi();
        }
        // tabView is null until initChildViews runs, since this hint can arrive before the view
        // exists. Otherwise the current tab's child fragment gets the same hint.
        Fragment fragment = tabView != null ? tabView.getCurrentFragment() : null;
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
        if (!isVisibleToUser && fallingView != null) {
            fallingView.stopRain();
        }
        LogUtils.d("HomeFragmentB", "setUserVisibleHint" + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("HomeFragmentB", "onHiddenChanged: " + hidden);
    }

    @Override
    public String getPageName() {
        return "homepage";
    }

    /**
     * Order matters: child views must be found before bindAtmosphereViews and adjustLayout, which
     * use them.
     */
    private void initViews(@NonNull final View rootView) {
        final Context context = rootView.getContext();
        //状态切换
        statusLayout = rootView.findViewById(R.id.sfl_home_container);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        containerC = rootView.findViewById(R.id.fl_container_c);
        containerNormal = rootView.findViewById(R.id.fl_container_normal);
        refreshLayout.d(false);
        // Installs a HeaderView on the refresh layout and routes refresh events to a_ in this
        // fragment.
        refreshLayout.a(new HeaderView(context));
        refreshLayout.setOnRefreshListener(this);
        // Loading shows the locating tip until onPoiLoaded swaps in the data-loading text. The
        // retry button's listener comes from HomeStatusFactory.create(this).
        StatusLayoutConfig config = StatusLayoutConfig.builder(context)
                .contentLayout(PaladinResources.wrap(R.layout.maicai_home_new_fragment_new_scroll_content))
                .loadingLayout(PaladinResources.wrap(R.layout.maicai_home_include_main_tab_home_loading))
                .loadingText(R.id.tv_loading_message, context.getString(R.string.maicai_home_location_running_tip))
                .errorLayout(PaladinResources.wrap(R.layout.maicai_controls_include_net_request_failed))
                .retryViewId(R.id.btn_net_request_retry)
                .retryListener(HomeStatusFactory.create(this))
                .build();
        statusLayout.setStatusLayoutConfig(config);
        initChildViews(rootView);
        bindAtmosphereViews();
        adjustLayout(rootView);
    }

    public void adjustLayout(View rootView) {
        // The bottom guideline starts one title bar height from the top.
        Guideline guidelineBottom = rootView.findViewById(R.id.gl_bottom);
        guidelineBottom.setGuidelineBegin(HomeLayoutUtils.getTitleBarHeight(getContext()));

        // The search tips frame sits directly under the title bar and is one search bar tall.
        View flSearchTips = rootView.findViewById(R.id.fl_search_tips);
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) flSearchTips.getLayoutParams();
        clp.height = HomeLayoutUtils.getSearchBarHeight(getContext());
        clp.topMargin = HomeLayoutUtils.getTitleBarHeight(getContext());
        flSearchTips.setLayoutParams(clp);

        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) brandPromotionView.getLayoutParams();
        // The brand view starts below the status bar, search bar and title bar combined. For
        // example, 72 + 120 + 132 px gives a top margin of 324 px.
        flp.topMargin = WindowHelper.getStatusBarHeight(getContext()) + HomeLayoutUtils.getSearchBarHeight(getContext()) + HomeLayoutUtils.getTitleBarHeight(getContext());
        brandPromotionView.setLayoutParams(flp);
    }

    /**
     * The tool box sits 19dp below the status bar. The top banner's minimum height is the status
     * bar plus the title bar dimension plus 1 px, e.g. 72 + 132 + 1 = 205 px.
     */
    private void adjustTitleBarMargin() {
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) toolBox.getLayoutParams();
        flp.topMargin = WindowHelper.getStatusBarHeight(getContext()) + ScreenUtils.dp2px(getContext(),19f);
        toolBox.setLayoutParams(flp);

        topBannerView.setMinimumHeight(WindowHelper.getStatusBarHeight(getContext())
                + getResources().getDimensionPixelOffset(R.dimen.maicai_home_title_bar_total_height) + 1);
    }

    /**
     * The string keys are the ones that onAbTestValue and hideSpecialArea later remove entries by,
     * and that showFoodMarket adds to. The title bar is registered but is not given the presenter.
     */
    private void bindAtmosphereViews() {
        noticeView.setAtmospherePresenter(atmospherePresenter);
        userBannerView.setAtmospherePresenter(atmospherePresenter);
        kingKongView.setAtmospherePresenter(atmospherePresenter);
        atmospherePresenter.register("NOTICE_KEY", noticeView);
        atmospherePresenter.register("USER_BANNER_KEY", userBannerView);
        atmospherePresenter.register("KING_KONG_KEY", kingKongView);
        atmospherePresenter.register("TITLE_BAR_KEY", titleBarView);
    }

    /**
     * Does nothing while the banner is missing or not VISIBLE, so a hidden banner never starts
     * scrolling.
     */
    private void updateUserBanner(boolean visibleToUser) {
        if (userBannerView == null || userBannerView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (visibleToUser) {
            userBannerView.startAutoScroll();
        } else {
            userBannerView.stopAutoScroll();
        }
    }

    /**
     * foodMarketView is assigned in initChildViews, so this must not run before the view is
     * created.
     */
    private void updateFoodMarket(boolean visibleToUser) {
        if (!visibleToUser) {
            foodMarketView.pause();
        } else {
            foodMarketView.resume();
        }
    }

    /**
     * Finds every module view, maps model classes to views in dataManager, then builds the scroll
     * coordinator. adjustTitleBarMargin must run after toolBox and topBannerView are found.
     */
    private void initChildViews(@NonNull View rootView) {
        scrollableLayout = rootView.findViewById(R.id.ll_scrollable_home);
        topBannerView = rootView.findViewById(R.id.fl_top_banner_v2);
        userBannerView = rootView.findViewById(R.id.home_new_user_view_v2);
        brandPromotionView = rootView.findViewById(R.id.home_brand_view_v2);
        specialAreaView = rootView.findViewById(R.id.view_special_area_module);
        // Coupon taps from the special area go to a listener built by
        // HomeCouponFactory.create(this).
        specialAreaView.setOnStartReceiveCouponListener(HomeCouponFactory.create(this));
        noticeView = rootView.findViewById(R.id.home_notice_view_v2);
        kingKongView = rootView.findViewById(R.id.home_king_kong_view);
        HomeSceneKingKongView sceneKingKongView = rootView.findViewById(R.id.home_scene_king_kong);
        titleBarView = rootView.findViewById(R.id.tbv_title_bar);
        toolBox = rootView.findViewById(R.id.home_tool_box);
        adjustTitleBarMargin();
        titleBarView.setOnToolBoxListener(this);
        titleBarView.setIHomePoiSelectPop(this);
        tileView = rootView.findViewById(R.id.home_tile_view);
        foodMarketView = rootView.findViewById(R.id.home_food_market_item_type_v2);
        refreshLayout.a(new HeaderView(rootView.getContext()));
        refreshLayout.setOnRefreshListener(this);
        HomeSessionView middleBannerView = rootView.findViewById(R.id.home_middle_banner_view);
        secKillView = rootView.findViewById(R.id.view_sec_kill_module);
        fallingView = rootView.findViewById(R.id.home_icon_rain);
        bottomCoverTip = new BottomCoverTip(rootView);

        // Each model class maps to one view; showHomeData and onModuleData dispatch incoming
        // objects by these classes.
        dataManager.register(HomeModel.class, userBannerView);
        dataManager.register(BrandPromotion.class, brandPromotionView);
        dataManager.register(NoticeList.class, noticeView);
        dataManager.register(KingKongModel.class, kingKongView);
        dataManager.register(HomeSceneKingKongListData.class, sceneKingKongView);
        dataManager.register(MiddleBanner.class, middleBannerView);
        dataManager.register(HomeTileData.class, tileView);

        // Runs after all registrations so every registered view takes part.
        dataManager.refresh();

        headManager.addView(specialAreaView);

        tabView = rootView.findViewById(R.id.home_tab_view);
        tabView.setFragmentManager(getChildFragmentManager());

        // Only the user banner is added as a scroll child here; showFoodMarket adds the food
        // market view later.
        scrollableLayout.addScrollChild(userBannerView);

        // The coordinator ties the scrollable content, refresh layout, tabs, title bar and title
        // shade together; scroll events reach it from onContentScroll and onContentScrollTo and
        // from addScrollItem.
        scrollCoordinator = new ScrollCoordinator(
                scrollableLayout,
                refreshLayout,
                tabView,
                titleBarView,
                rootView.findViewById(R.id.shade_title_bar));
        scrollCoordinator.init();

        homeTaskHelper = new HomeTaskHelper();
    }

    /**
     * Static entry that starts a load flagged as visible through checkPoiAndLoad(true); rootView
     * is not read.
     */
    public static void loadHomeAfterLayout(HomeFragmentB homeFragmentB, View rootView) {
        homeFragmentB.checkPoiAndLoad(true);
    }

    /**
     * Asks the presenter to receive a coupon, skipped while the presenter is not yet created.
     */
    public static void requestHomeData(HomeFragmentB homeFragmentB) {
        if (homeFragmentB.homePresenter != null) {
            homeFragmentB.homePresenter.receiveCoupon();
        }
    }

    /**
     * Pull-to-refresh: stops banner scrolling, pauses the food market, reloads with the visible
     * flag false, resets pending tasks and dismisses the floating widget.
     */
    @Override
    public void a_(@NonNull com.scwang.smartrefresh.layout.a.i refreshLayout) {
        userBannerView.stopAutoScroll();
        updateFoodMarket(false);
        checkPoiAndLoad(false);
        if (homeTaskHelper != null) {
            homeTaskHelper.reset();
        }
        dismissFloatWidget();
    }

    /**
     * With no valid POI it asks the POI picker to show; if no listener is set, nothing loads and
     * nothing is shown.
     */
    private void checkPoiAndLoad(boolean isVisibleToUser) {
        boolean valid = PoiManager.getInstance().hasValidPoi();
        if (valid) {
            loadHomeData(isVisibleToUser);
        } else if (poiSelectListener != null) {
            poiSelectListener.showPoiSelect();
        }
    }

    /**
     * A C3 POI refreshes only the child fragment, and nothing happens if it was not yet created.
     * Otherwise the title bar leaves C3 style and the normal content reloads.
     */
    private void loadHomeData(boolean isVisibleToUser) {
        if (PoiManager.getInstance().isC3Poi()) {
            if (c3Fragment != null) {
                c3Fragment.refresh();
            }
        } else {
            titleBarView.showC3Style(false);
            refreshHomeContent(isVisibleToUser);
        }
    }

    /**
     * Resets the scroll position, atmosphere state, notice and title bar before any request, so
     * stale styling is not mixed with new data. A fresh tab request id is generated last.
     */
    private void refreshHomeContent(boolean isVisibleToUser) {
        scrollableLayout.reset();
        atmospherePresenter.reset();
        noticeView.reset();
        titleBarView.reset();
        homePresenter.loadHomeData(isVisibleToUser);
        refreshSecKill();
        homePresenter.loadModules();
        homePresenter.loadActivities();
        tabView.generateRequestId();
    }

    /**
     * Ends the page trace even when the fragment is detached; the widget is dismissed only when an
     * activity exists.
     */
    private void dismissFloatWidget() {
        FragmentActivity activity = getActivity();
        TraceReporter.getInstance().end(getTraceKey());
        if (activity != null) {
            FloatWidgetManager.getInstance().dismiss(activity);
        }
    }

    private void refreshSecKill() {
        if (secKillView != null) {
            secKillView.start();
        }
    }

    /**
     * Empty and error states both show the bottom cover tip and report a load failure.
     */
    @Override
    public void showEmptyView() {
        statusLayout.showEmpty();
        bottomCoverTip.showTip();
        HomeReporter.reportLoadFailed();
    }

    @Override
    public void showErrorView(@NonNull NetworkError error) {
        statusLayout.showError(error);
        bottomCoverTip.showTip();
        HomeReporter.reportLoadFailed();
    }

    @Override
    public void onLoadFinished(boolean isSuccess) {
        refreshLayout.h(isSuccess);
    }

    /**
     * The content state is shown before the views are updated. The cover tip is hidden only after
     * every registered view has received its data.
     */
    @Override
    public void showHomeData(List<Object> data) {
        onPageDataReady();
        if (statusLayout != null) {
            statusLayout.showContent();
        }
        dataManager.updateAll(data);
        bottomCoverTip.hideTip();
    }

    /**
     * Stores the value for getPageExtras, drops the brand promotion atmosphere entry and re-runs
     * dataManager.refresh.
     */
    @Override
    public void onAbTestValue(String abTestValue) {
        this.abTestValue = abTestValue;
        atmospherePresenter.remove("BRAND_PROMOTION_KEY");
        dataManager.refresh();
    }

    /**
     * Follows a category deep link carried in the launching intent. With category_name "fruit",
     * the first item whose name contains "fruit" (e.g. "Fresh fruit") has its jump URL opened, and
     * later matches are ignored.
     */
    @Override
    public void onKingKongItems(List<HomepageKingKongItem> items) {
        // Any missing link in the chain (items, activity, intent, bundle, transfer intent,
        // category) ends the method silently.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("transfer_iretail");
        if (bundle == null) {
            return;
        }
        Intent transferIntent = (Intent) bundle.getParcelable("KEY_TRANSFER_IRETAIL_INTENT");
        if (transferIntent == null) {
            return;
        }
        String category = UriUtils.getQueryParameter(transferIntent.getData(), "category_name", "");
        if (TextUtils.isEmpty(category)) {
            return;
        }

        for (HomepageKingKongItem item : items) {
            if (item.getName() == null || !item.getName().contains(category)) {
                continue;
            }
            JumpUtil.jump(activity, item.getJumpUrl());
            return;
        }
    }

    @Override
    public void updateTitleBar() {
        // The title bar is redrawn from the presenter's current page info.
        titleBarView.applyTitleBarInfo(homePresenter.getPageInfo());
    }

    @Override
    public void onPerfStep(String event) {
        PerfMonitor.addTag(getPageName(), event);
    }

    /**
     * After onPoiLoadFailed clears firstLoad, start and end requests are ignored for the rest of
     * this fragment's life.
     */
    @Override
    public void onPerfMonitor(boolean isStart) {
        if (!firstLoad) {
            return;
        }
        if (isStart) {
            PerfMonitor.start(getPageName());
        } else {
            PerfMonitor.end(getPageName());
        }
    }

    @Override
    public void onModuleData(Object data) {
        dataManager.update(data);
    }

    /**
     * Hides the view first, then shows it, registers it under FOOD_MARKET_KEY and adds it as a
     * scroll child. It binds with the current user-visible hint so playback matches visibility,
     * and finally updates the head manager.
     */
    @Override
    public void showFoodMarket(@NonNull final FoodMarketItem data) {
        hideFoodMarket();
        foodMarketView.setVisibility(View.VISIBLE);
        foodMarketView.setAtmospherePresenter(atmospherePresenter);
        atmospherePresenter.register("FOOD_MARKET_KEY", foodMarketView);
        scrollableLayout.addScrollChild(foodMarketView);
        foodMarketView.bind(data, getUserVisibleHint());
        headManager.update();
    }

    @Override
    public void hideFoodMarket() {
        foodMarketView.setVisibility(View.GONE);
    }

    @Override
    public void showSpecialArea(@NonNull SpecialAreaInfo data) {
        specialAreaView.setVisibility(View.VISIBLE);
        specialAreaView.bindData(data);
        // 如果是在领券的过程中，并且是从当前模块领取的优惠券，则在回调中通知领券结果
        if (specialAreaView.isInvokeAccountLoginFromHere()) {
            specialAreaView.setInvokeAccountLoginFromHere(false);
            if (RetailAccountManager.getInstance().isLogin()) {
                specialAreaView.onSpecialAreaClick(data.button);
            }
        }
    }

    @Override
    public void hideSpecialArea(@Nullable SpecialAreaInfo data) {
        // A toast appears only when the login flow started here and the data carries a non-empty
        // toast text; null data gives no toast.
        atmospherePresenter.remove("SPECIAL_AREA_KEY");
        specialAreaView.setVisibility(View.GONE);
        if (!specialAreaView.isInvokeAccountLoginFromHere()) {
            return;
        }
        specialAreaView.setInvokeAccountLoginFromHere(false);
        String errorMsg = data != null ? data.toast : "";
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(errorMsg);
        }
    }

    @Override
    public void showIconRain(@NonNull IconRain data, @NonNull Map<String, Bitmap> resLoader) {
        fallingView.startRain(data, resLoader);
    }

    @Override
    public void setPoiSelectListener(PoiSelectListener listener) {
        this.poiSelectListener = listener;
    }

    @Override
    public void onPoiLoaded(@NonNull PoiRequest poiModel) {
        // Brand promotion is fetched for the new POI id before deciding which container to show.
        BrandCacheManager.getInstance().fetchBrandPromotion(PoiManager.getInstance().getPoiId());//获取前置-品牌推广信息

        if (PoiManager.getInstance().isC3Poi()) {
            updateContainerVisibility(true);
        } else {
            // Non-C3 POIs reload content as visible and switch the loading text from locating to
            // data loading.
            updateContainerVisibility(false);
            refreshHomeContent(true);
            statusLayout.setLoadingViewText(getString(R.string.maicai_home_data_loading));
        }

        dismissFloatWidget();

        //只在初次可见时检测一次
        if (needLocationCheck) {
            needLocationCheck = false;
            checkLocation();
        }

    }

    @Override
    public void onPoiLoadFailed(@NonNull NetworkError<ApiError> error) {
        // Clearing firstLoad stops further perf monitoring. The title bar is reset to style 1
        // before the error view is shown.
        firstLoad = false;
        titleBarView.reset();
        titleBarView.setBarStyle(1);
        refreshLayout.h(false);
        showErrorView(error);
    }

    @Override
    public void onAddressLoaded(@NonNull HomeAddress address) {
        // Stored for a later bindTitleBarPresenter; an already open presenter is updated in place.
        this.address = address;
        titleBarView.setAddress(address);
        bottomCoverTip.updateAddress(address);
        if (titleBarPresenter != null) {
            titleBarPresenter.updateAddress(address);
        }
    }

    @Override
    public void onPoiChanged(@NonNull PoiRequest poiModel) {
        // Invalid POIs are ignored entirely. Unlike onPoiLoaded, checkLocation runs on every valid
        // change, and content reloads with the visible flag false.
        if (!poiModel.isPOIValid()) {
            return;
        }

        BrandCacheManager.getInstance().fetchBrandPromotion(PoiManager.getInstance().getPoiId());//获取前置-品牌推广信息

        dismissFloatWidget();

        checkLocation();

        if (PoiManager.getInstance().isC3Poi()) {
            updateContainerVisibility(true);
        } else {
            updateContainerVisibility(false);
            refreshHomeContent(false);
        }
    }

    /**
     * Each switch to C3 creates a fresh C3Fragment and replaces the container's content. The
     * commit is scheduled rather than run at once, so setContainer is called before the
     * transaction executes.
     */
    private void updateContainerVisibility(boolean isC3) {
        containerC.setVisibility(isC3 ? View.VISIBLE : View.GONE);
        containerNormal.setVisibility(isC3 ? View.GONE : View.VISIBLE);

        if (isC3) {
            // The food market is paused while the C3 container replaces the normal content.
            updateFoodMarket(false);
            c3Fragment = C3Fragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.fl_container_c, c3Fragment).commitAllowingStateLoss();
            c3Fragment.setContainer(this);
        } else {
            titleBarView.showNormalStyle();
        }
    }

    @Override
    public int getStatusBarColorRes() {
        return R.color.maicai_home_transparent;
    }

    @Override
    @NonNull
    public String getCid() {
        return "c_ey7o4dd";
    }

    @Override
    public void onUpdate(RetailAccount account) {
    }

    @Override
    public void onLogin(RetailAccount account) {
        // Both login and logout refresh the account state, then reload through the POI check with
        // the visible flag false.
        refreshAccountState();
        checkPoiAndLoad(false);
    }

    @Override
    public void onLogout() {
        refreshAccountState();
        checkPoiAndLoad(false);
    }

    @Override
    public void onLoginCanceled() {
    }

    @Override
    public boolean fitsStatusBar() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Scrolls the normal layout and, when it exists, the C3 fragment too.
     */
    public void scrollToTop() {
        scrollableLayout.scrollToTop();
        if (c3Fragment != null) {
            c3Fragment.scrollToTop();
        }
    }

    /**
     * Before initChildViews creates the coordinator, these calls do nothing.
     */
    public void addScrollItem(ScrollItem item) {
        if (scrollCoordinator != null) {
            scrollCoordinator.addScrollItem(item);
        }
    }

    public void removeScrollItem(ScrollItem item) {
        if (scrollCoordinator != null) {
            scrollCoordinator.removeScrollItem(item);
        }
    }

    /**
     * Before initChildViews creates the helper, tasks are dropped.
     */
    public void addTask(TaskItem taskItem) {
        if (homeTaskHelper != null) {
            homeTaskHelper.addTask(taskItem);
        }
    }

    public void removeTask(TaskItem taskItem) {
        if (homeTaskHelper != null) {
            homeTaskHelper.removeTask(taskItem);
        }
    }

    @Override
    public void requestToolBox() {
        if (homePresenter != null) {
            homePresenter.loadToolBox();
        }
    }

    /**
     * Dismisses any open presenter before showing a new one with the stored address. The title bar
     * view is cast to the presenter's listener type.
     */
    public static void bindTitleBarPresenter(HomeFragmentB homeFragmentB, View rootView) {
        if (homeFragmentB.titleBarPresenter != null) {
            homeFragmentB.titleBarPresenter.dismiss();
        }
        homeFragmentB.titleBarPresenter = new TitleBarPresenter(homeFragmentB.getContext());
        homeFragmentB.titleBarPresenter.setCallback((TitleBarPresenter.Listener) homeFragmentB.titleBarView);
        homeFragmentB.titleBarPresenter.show(rootView, homeFragmentB.address);
    }

    @Override
    public void showPoiSelectPop(View anchorView) {
        // The runnable from HomeLayoutFactory is posted to the anchor's queue, so it runs on a
        // later pass of the UI thread rather than inside this call.
        anchorView.post(HomeLayoutFactory.create(this, anchorView));
    }

    @Override
    public void updatePoiSelectPop(View anchorView) {
        if (titleBarPresenter != null) {
            titleBarPresenter.updatePosition(anchorView);
        }
    }

    @Override
    public boolean shouldReportPageView() {
        return true;
    }

    @Override
    public void onPageReload() {

    }

    @Override
    public int getStatusBarMode() {
        return 1;
    }

    /**
     * Scroll reports from the C3 content are forwarded to the coordinator once it exists.
     */
    @Override
    public void onContentScroll(int index, int total) {
        if (scrollCoordinator != null) {
            scrollCoordinator.onScroll(index, total);
        }
    }

    @Override
    public void onContentScrollTo(int index) {
        if (scrollCoordinator != null) {
            scrollCoordinator.scrollTo(index);
        }
    }

    @Override
    public void onToolBoxChanged(boolean display, AssistantModel data) {
        // The tool box is bound with the presenter's current page info alongside the display flag.
        toolBox.bindData(display, data, homePresenter.getPageInfo());
    }

    @Override
    public void setBrandWhite(boolean isWhite) {
        // A white brand view turns off the forced search bar color, and a non-white one turns it
        // on.
        brandPromotionView.setWhite(isWhite);
        titleBarView.setForceSearchBarColor(!isWhite);
    }

}
