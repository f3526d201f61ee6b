/*
 * Hosts a home screen made of many module views inside a pull-to-refresh, status-switching
 * container, and feeds them data from a presenter. onViewCreated builds the helpers and the
 * presenter, binds the views, registers them with a data dispatcher and an atmosphere presenter,
 * and only then starts the presenter and asks it for modules. The presenter reports back through
 * the view contract with first-screen data, per-module data, food-market items, errors and
 * location events, which the fragment passes to the dispatcher, the status layout and the section
 * presenter. Reloads come from pull-to-refresh, the retry button, login and location events, and
 * all of them end in loadData or refreshContent. Views and helpers are created in onViewCreated
 * and released in onDestroyView, so the lifecycle methods that use them depend on that order.
 */
package com.meituan.retail.c.android.newhome.components.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.dianping.widget.view.ExposeRecorder;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.monitor.PerfMonitor;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.newhome.callback.HomeFragmentCallback;
import com.meituan.retail.c.android.newhome.callback.HomeScrollListener;
import com.meituan.retail.c.android.newhome.statistics.HomeTracker;
import com.meituan.retail.c.android.newhome.components.dialog.DialogPresenter;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereHelper;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereHelperImpl;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmospherePresenter;
import com.meituan.retail.c.android.newhome.components.banner.HomeBannerView;
import com.meituan.retail.c.android.newhome.components.brandpromotion.HomeBrandPromotionViewWithAtmosphere;
import com.meituan.retail.c.android.newhome.components.section.HomeSectionPresenter;
import com.meituan.retail.c.android.newhome.components.home.refresh.HomeRefreshHeader;
import com.meituan.retail.c.android.newhome.components.home.foodmarket.HomePageFoodMarketItemView;
import com.meituan.retail.c.android.newhome.components.home.foodmarket.HomePageFoodMarketItemViewB;
import com.meituan.retail.c.android.newhome.components.kingkong.HomeKingKongView;
import com.meituan.retail.c.android.newhome.components.like.tab.HomeTabView;
import com.meituan.retail.c.android.newhome.components.middlebanner.HomeMiddleBannerView;
import com.meituan.retail.c.android.newhome.components.newuser.HomeNewUserBannerView;
import com.meituan.retail.c.android.newhome.components.notice.HomeNoticeView;
import com.meituan.retail.c.android.newhome.components.oftenbuy.HomeOftenBuyView;
import com.meituan.retail.c.android.newhome.components.seckill.SecKillModuleView;
import com.meituan.retail.c.android.newhome.components.tile.HomePageTileView;
import com.meituan.retail.c.android.newhome.components.titlebar.TitleBarHelper;
import com.meituan.retail.c.android.newhome.components.titlebar.TitleBarView;
import com.meituan.retail.c.android.newhome.components.whattoeat.WhatToEatView;
import com.meituan.retail.c.android.newhome.components.wifiportal.BannerHelper;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;
import com.meituan.retail.c.android.newhome.model.HomeAddress;
import com.meituan.retail.c.android.newhome.model.OrderStatusContract;
import com.meituan.retail.c.android.newhome.model.HomeBannerModel;
import com.meituan.retail.c.android.newhome.model.HomeKingKongData;
import com.meituan.retail.c.android.newhome.model.apimodel.BrandPromotion;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeTileResponse;
import com.meituan.retail.c.android.newhome.model.apimodel.NewUserArea;
import com.meituan.retail.c.android.newhome.model.apimodel.NoticeList;
import com.meituan.retail.c.android.newhome.model.apimodel.OftenBuyData;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatData;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiRequest;
import com.meituan.retail.c.android.ui.base.RetailBaseFragment;
import com.meituan.retail.c.android.ui.popup.PopupQueue;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * It is passed as the listener to the refresh layout, the title bar and the account manager, and
 * as the view to HomePresenterImpl, so most of its public methods are callbacks whose timing those
 * objects decide.
 */
public class NewHomeFragment extends RetailBaseFragment
        implements IAccountManager.OnLoginSuccessListener,
        HomeFragmentCallback,
        HomeContract.View,
        TitleBarView.OnLayoutHeightChangeListener,
        com.scwang.smartrefresh.layout.f.d_2 {

    public static ChangeQuickRedirect changeQuickRedirect;
    private HomePageTileView tileView;
    private SmartRefreshLayout refreshLayout;
    private ScrollableLinearLayout scrollableLayout;
    private HomeBannerView bannerView;
    /**
     * Stays null until bindFoodMarket inflates oldFoodMarketStub for an item whose newVersion is
     * false.
     */
    @Nullable
    private HomePageFoodMarketItemView oldFoodMarketItemView;
    /**
     * Also null until first needed: it is set only when an item with newVersion true inflates
     * newFoodMarketStub.
     */
    private HomePageFoodMarketItemViewB newFoodMarketItemView;
    /**
     * Both stubs are found in bindViews but inflated lazily, each at most once, because the null
     * checks in bindFoodMarket guard the inflate call.
     */
    private ViewStub oldFoodMarketStub;
    private ViewStub newFoodMarketStub;
    private HomeKingKongView kingKongView;
    private HomeOftenBuyView oftenBuyView;
    private HomeBrandPromotionViewWithAtmosphere brandPromotionView;
    private HomeNoticeView noticeView;
    private HomeNewUserBannerView newUserBannerView;
    private HomeTabView tabView;
    private StatusFrameLayout statusFrameLayout;
    private HomeContract.Presenter homePresenter;
    private HomeDataHelper homeDataHelper;
    /**
     * Maps the data classes registered in bindViews to their views; filled during onViewCreated
     * and released in onDestroyView.
     */
    private HomeDataDispatcher homeDataDispatcher;
    /**
     * Null until the end of bindViews, which is why addScrollListener and removeScrollListener
     * check it.
     */
    private HomeScrollController homeScrollController;
    private WhatToEatView whatToEatView;
    private HomeMiddleBannerView middleBannerView;
    private SecKillModuleView secKillModuleView;
    private DialogPresenter dialogPresenter;
    private TitleBarView titleBarView;
    private BannerHelper bannerHelper;
    private View placeHolderTitleBarSpace;
    private HomeSectionPresenter homeSectionPresenter;
    private AtmosphereHelper atmosphereHelper;
    private AtmospherePresenter atmospherePresenter;
    /**
     * Set only through setHomeScrollListener and may stay null; loadData checks it before use.
     */
    private HomeScrollListener scrollListener2;

    /**
     * This is never reassigned in this class, so isStatusBarEnabled() always returns true.
     */
    @Nullable
    private boolean initialized = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_fragment_new, container, false);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return initialized;
    }

    @Override
    public Set<Integer> addHiddenTitleId(Set<Integer> statusAreaViewIds) {
        // The ids are added to the caller's set and that same set is returned, so the caller's set
        // is changed rather than copied.
        statusAreaViewIds.add(R.id.tbv_title_bar);
        statusAreaViewIds.add(R.id.place_holder_title_bar);
        return statusAreaViewIds;
    }

    @Override
    public void onStart() {
        super.onStart();
        // titleBarView is assigned in bindViews during onViewCreated, which runs before onStart,
        // so no null check is needed here.
        titleBarView.onPageStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping clears waiting entries from the shared PopupQueue singleton, stops banner
        // auto-scroll and ends the title bar's page. onStart restarts only the title bar; banner
        // scrolling comes back through onResume or a visibility change.
        PopupQueue.getInstance().cancelWaiting();
        setBannerVisible(false);
        titleBarView.onPageEnd();
    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);
        setBannerVisible(visibleToUser);
        // Visibility can change before bindViews has assigned the title bar, so this call is
        // guarded.
        if (titleBarView != null) {
            titleBarView.setVisibleToUser(visibleToUser);
        }
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.transparent;
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_ey7o4dd";
    }

    @Nullable
    @Override
    public HashMap<String, Object> getPageValues() {
        // A new map is built on every call, so a caller that changes it does not affect later
        // calls.
        HashMap<String, Object> parent = new HashMap<>();
        parent.put("ab_test", "maicai_home_1");
        return parent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeDataHelper = new HomeDataHelper();
        homeDataDispatcher = new HomeDataDispatcher();
        dialogPresenter = new DialogPresenter(getContext());
        bannerHelper = new BannerHelper();
        // The presenter is built before any view is bound, but start and loadModules run only
        // after initViews, so any callback they cause finds the views and dispatcher registrations
        // in place.
        homePresenter = new HomePresenterImpl(this, homeDataHelper, TitleBarHelper.getInstance());
        atmosphereHelper = new AtmosphereHelperImpl();
        atmospherePresenter = new AtmospherePresenter(atmosphereHelper);
        // Paired with the removal in onDestroyView, so the login reload is tied to the lifetime of
        // this view.
        RetailAccountManager.getInstance().addOnLoginSuccessListener(this);
        initViews(view);
        homePresenter.start();
        homePresenter.loadModules();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is re-enabled only while the fragment is visible. onStop and onVisibilityChanged(false) pass
        // false to balance it.
        dialogPresenter.setFragmentManager(getFragmentManager());
        // Fragment.isVisible is true only when the fragment is added, not hidden, and its view is
        // attached and shown, so a hidden home tab that resumes keeps its banner still.
        if (isVisible()) {
            setBannerVisible(true);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before the components are released, so a later login does not
        // reload into views that were just released.
        RetailAccountManager.getInstance().removeOnLoginSuccessListener(this);
        homeDataDispatcher.releaseComponents();
        // secKillModuleView is not null-checked here, unlike in loadSecKill; this relies on
        // bindViews having run for this view.
        secKillModuleView.stopLoad();
        brandPromotionView.release();
        bannerHelper.release();
    }

    private void initViews(View view) {

        statusFrameLayout = view.findViewById(R.id.sfl_home_container);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.e(false);
        refreshLayout.a(new HomeRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);

        // The status container switches between content, loading and error layouts; the retry
        // button id inside the error layout is wired to onInitialRefresh.
        StatusLayoutBuilder statusBuilder = StatusLayoutBuilder.with(getContext())
                .setContentLayout(R.layout.home_fragment_new_scroll_content)
                .setLoadingLayout(R.layout.home_include_main_tab_home_loading)
                .setErrorLayout(R.layout.include_net_request_failed)
                .setRetryViewId(R.id.btn_net_request_retry)
                .setRetryListener(this::onInitialRefresh)
                .build();
        statusFrameLayout.setStatusLayoutConfig(statusBuilder);
        // bindViews must run first because bindAtmosphere reads the view fields it assigns.
        bindViews(view);
        bindAtmosphere();
    }

    private void onInitialRefresh(View view) {
        // Retry passes true so the loading layout is shown again; pull-to-refresh and login pass
        // false and keep the current content on screen.
        loadData(true);
    }

    private void bindAtmosphere() {
        // Each of the three views gets a reference to the presenter and is also registered under
        // its own key. The food-market views join later, under FOOD_MARKET_KEY, once their stub is
        // inflated.
        kingKongView.setAtmospherePresenter(atmospherePresenter);
        noticeView.setAtmospherePresenter(atmospherePresenter);
        brandPromotionView.setAtmospherePresenter(atmospherePresenter);
        atmospherePresenter.register("KING_KONG_KEY", kingKongView);
        atmospherePresenter.register("NOTICE_KEY", noticeView);
        atmospherePresenter.register("BRAND_PROMOTION_KEY", brandPromotionView);
    }

    /**
     * bannerView is null until bindViews runs, so calls made before that do nothing.
     */
    private void setBannerVisible(boolean visible) {
        if (bannerView != null) {
            if (visible) {
                bannerView.startAutoScroll();
            } else {
                bannerView.stopAutoScroll();
            }
        }
    }

    private void bindViews(View view) {
        scrollableLayout = view.findViewById(R.id.ll_scrollable_home);
        bannerView = view.findViewById(R.id.home_banner_view);
        brandPromotionView = view.findViewById(R.id.home_brand_view);
        noticeView = view.findViewById(R.id.home_notice_view);
        kingKongView = view.findViewById(R.id.home_king_kong_view);
        newUserBannerView = view.findViewById(R.id.home_new_user_view);
        oftenBuyView = view.findViewById(R.id.home_often_buy_view);
        titleBarView = view.findViewById(R.id.tbv_title_bar);
        // Only the stubs are located here; neither food-market layout is inflated until an item
        // arrives.
        oldFoodMarketStub = view.findViewById(R.id.home_food_market_item_stub_old);
        newFoodMarketStub = view.findViewById(R.id.home_food_market_item_stub_new);

        tileView = view.findViewById(R.id.home_tile_view);


        refreshLayout.a(new HomeRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);
        whatToEatView = view.findViewById(R.id.home_what_to_eat_view);
        middleBannerView = view.findViewById(R.id.home_middle_banner_view);
        secKillModuleView = view.findViewById(R.id.view_sec_kill_module);
        placeHolderTitleBarSpace = view.findViewById(R.id.place_holder_title_bar_space);
        titleBarView.setOnLayoutHeightChangeListener(this);
        // Gets the root view and is then told about the first screen, load failures and the loaded
        // address.
        homeSectionPresenter = new HomeSectionPresenter(view);

        // Each data type is routed to the view that renders it
        homeDataDispatcher.register(OrderStatusContract.class, bannerView);
        homeDataDispatcher.register(BrandPromotion.class, brandPromotionView);
        homeDataDispatcher.register(NoticeList.class, noticeView);
        homeDataDispatcher.register(NewUserArea.class, newUserBannerView);
        homeDataDispatcher.register(OftenBuyData.class, oftenBuyView);
        homeDataDispatcher.register(HomeKingKongData.class, kingKongView);
        homeDataDispatcher.register(WhatToEatData.class, whatToEatView);
        homeDataDispatcher.register(HomeBannerModel.class, middleBannerView);
        homeDataDispatcher.register(HomeTileResponse.class, tileView);
        // Called only after all nine registrations, so every mapped view exists when the
        // dispatcher initialises its components.
        homeDataDispatcher.initComponents();

        tabView = view.findViewById(R.id.home_tab_view);
        // The child fragment manager nests the tab fragments inside this fragment's lifecycle.
        tabView.setupTabs(getChildFragmentManager());

        scrollableLayout.a(bannerView);
        // Built last because it needs the layout, the refresh layout, the tabs and the title bar
        // that were assigned above.
        homeScrollController = new HomeScrollController(scrollableLayout, refreshLayout, tabView, titleBarView);
        homeScrollController.start();
    }

    /**
     * Keeps the placeholder as tall as the title bar. For example, a reported height of 144 sets
     * the placeholder to 144 pixels, creating MATCH_PARENT-wide params if the view had none.
     */
    @Override
    public void onHeightChanged(int titleBarHeight) {
        ViewGroup.LayoutParams newLp = placeHolderTitleBarSpace.getLayoutParams();
        if (newLp == null) {
            newLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        } else {
            newLp.height = titleBarHeight;
        }
        placeHolderTitleBarSpace.setLayoutParams(newLp);
    }

    /**
     * Takes a refresh-layout argument. It halts banner auto-scroll, reloads without the full
     * loading layout and then records page exposure.
     */
    @Override
    public void a_(@NonNull com.scwang.smartrefresh.layout.a.i refresh) {
        bannerView.stopAutoScroll();
        loadData(false);
        reportExposure();
    }

    /**
     * Refreshes the content when the POI manager reports a usable location,
     * otherwise hands over to the scroll listener.
     */
    private void loadData(boolean showLoading) {
        // Validity is decided by the PoiManager singleton at call time, not by the PoiRequest seen
        // in onPoiChanged.
        if (PoiManager.getInstance().isPoiValid()) {
            refreshContent(showLoading);
        } else {
            // Without a usable location and without a listener set through setHomeScrollListener(HomeScrollListener),
            // nothing happens.
            if (scrollListener2 != null) {
                scrollListener2.aw_();
            }
        }
    }

    /**
     * The refresh repeats the presenter's loadModules() call made on first view creation, preceded by
     * loadHomeData(showLoading). Sec-kill and the tab view are reloaded alongside it.
     */
    private void refreshContent(boolean showLoading) {
        scrollableLayout.c();
        atmospherePresenter.clearAtmosphere();
        titleBarView.refresh();
        homePresenter.loadHomeData(showLoading);
        loadSecKill();
        homePresenter.loadModules();
        tabView.loadTabs();
    }

    private void reportExposure() {
        // getActivity returns null once the fragment is detached; in that case no exposure is
        // recorded.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ExposeRecorder.getInstance().recordPage(activity);
        }
    }

    private void loadSecKill() {
        // The null check lets refreshContent run even before bindViews has assigned the sec-kill
        // view.
        if (secKillModuleView != null) {
            secKillModuleView.loadData();
        }
    }


    /**
     * The network-error path shows the status layout's network error, marks the sections as failed
     * and still records the home page as loaded, so load tracking also fires on failure.
     */
    @Override
    public void showNoNetwork() {
        statusFrameLayout.showNetworkError();
        homeSectionPresenter.onLoadFailed();
        HomeTracker.trackHomeLoaded();
    }

    @Override
    public void showLoadError(@NonNull NetworkResponse networkResponse) {
        statusFrameLayout.showResponseError(networkResponse);
        // Unlike showNoNetwork, a response error also asks bannerHelper to check Wi-Fi
        // authorisation. The activity may be null here if the fragment is detached.
        bannerHelper.checkWifiAuth(getActivity());
        homeSectionPresenter.onLoadFailed();
        HomeTracker.trackHomeLoaded();
    }

    /**
     * The refresh layout is finished here, with the refresh result passed on.
     */
    @Override
    public void onLoadFinished(boolean refreshSuccess) {
        refreshLayout.h(refreshSuccess);
    }

    @Override
    public void showFirstScreen(List<Object> firstScreenData) {
        y();
        // The content layout is shown before the data is dispatched, and the section presenter is
        // told only after the dispatcher has received the first-screen list.
        if (statusFrameLayout != null) {
            statusFrameLayout.showContent();
        }
        homeDataDispatcher.dispatchFirstScreen(firstScreenData);
        homeSectionPresenter.onFirstScreenShown();
    }



    @Override
    public boolean isLoadTimeMeasured() {
        return true;
    }

    @Override
    public String getPerfPageName() {
        return "homepage";
    }

    @Override
    public void onPerfStep(String endTag) {
        // Steps are tagged under the same page name that onPerfMonitor uses to start and end the
        // measurement, so they fall within that span.
        PerfMonitor.addTag(getPerfPageName(), endTag);
    }

    @Override
    public void onPerfMonitor(boolean start) {
        if (start) {
            PerfMonitor.start(getPerfPageName(), null);
        } else {
            PerfMonitor.end(getPerfPageName());
        }
    }

    @Override
    public void onModuleData(Object homeSectionData) {
        // Each module's data goes to the same dispatcher filled in bindViews, whose registrations
        // pair data classes with views.
        homeDataDispatcher.dispatchSectionData(homeSectionData);
    }

    @Override
    public void showFoodMarket(FoodMarketItem foodMarketItem) {
        // A null item hides both variants; any stub that was never inflated stays uninflated.
        if (foodMarketItem == null) {
            hideFoodMarket();
        } else {
            bindFoodMarket(foodMarketItem);
            // For example, an item with newVersion true first inflates and binds the new view,
            // then shows it and hides the old view if that one was ever inflated.
            setFoodMarketVisible(foodMarketItem.newVersion);
        }
    }

    @Override
    public void hideFoodMarket() {
        if (newFoodMarketItemView != null) {
            newFoodMarketItemView.setVisibility(View.GONE);
        }
        if (oldFoodMarketItemView != null) {
            oldFoodMarketItemView.setVisibility(View.GONE);
        }
    }

    private void bindFoodMarket(FoodMarketItem foodMarketItem) {
        // Only the variant the item asks for is inflated and bound. The other variant keeps its
        // last bound data, hidden by setFoodMarketVisible.
        if (foodMarketItem.newVersion) {
            if (newFoodMarketItemView == null) {
                newFoodMarketItemView = (HomePageFoodMarketItemViewB) newFoodMarketStub.inflate();
                newFoodMarketItemView.setAtmospherePresenter(atmospherePresenter);
                // Both variants register under the same key, so whichever is inflated later is
                // registered under it second.
                atmospherePresenter.register("FOOD_MARKET_KEY", newFoodMarketItemView);
            }
            newFoodMarketItemView.bind(foodMarketItem);
        } else {
            if (oldFoodMarketItemView == null) {
                oldFoodMarketItemView = (HomePageFoodMarketItemView) oldFoodMarketStub.inflate();
                oldFoodMarketItemView.setAtmospherePresenter(atmospherePresenter);
                atmospherePresenter.register("FOOD_MARKET_KEY", oldFoodMarketItemView);
            }
            oldFoodMarketItemView.bindData(foodMarketItem);
        }
    }

    private void setFoodMarketVisible(boolean newVersion) {
        if (newFoodMarketItemView != null) {
            // The two views always get opposite visibility: newVersion false makes the old view
            // VISIBLE and the new one GONE. A view that was never inflated is skipped.
            newFoodMarketItemView.setVisibility(newVersion ? View.VISIBLE : View.GONE);
        }
        if (oldFoodMarketItemView != null) {
            oldFoodMarketItemView.setVisibility(newVersion ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setHomeScrollListener(HomeScrollListener listener) {
        // The last listener set replaces any earlier one; passing null turns off the hand-over in
        // loadData.
        this.scrollListener2 = listener;
    }

    @Override
    public void h() {

    }

    @Override
    public void onPoiLoaded(@NonNull PoiRequest poiRequest, boolean fromCache) {
        // Unlike onPoiChanged and loadData, this reloads with the loading layout without checking
        // POI validity, and it ignores fromCache.
        refreshContent(true);
    }

    /**
     * An error resets the title bar to style 1 and ends the refresh. It then reuses the general
     * failure handling in showLoadError(NetworkResponse).
     */
    @Override
    public void onPoiLoadFailed(@NonNull NetworkResponse<ResponseError> response) {
        titleBarView.refresh();
        titleBarView.setBarStyle(1);
        refreshLayout.h(false);
        showLoadError(response);
    }

    @Override
    public void onAddressLoaded(@NonNull HomeAddress homeAddress) {
        // The address goes to both the title bar and the section presenter.
        titleBarView.setAddress(homeAddress);
        homeSectionPresenter.onAddressLoaded(homeAddress);
    }

    @Override
    public void onPoiChanged(@NonNull PoiRequest poiRequest) {
        // Only a valid POI triggers a reload, done without the loading layout; an invalid one
        // leaves the current content as it is.
        if (poiRequest.isPOIValid()) {
            refreshContent(false);
        }
    }

    public void scrollToTop() {
        // There is no null guard, so this may be called only after onViewCreated has bound
        // scrollableLayout.
        scrollableLayout.a();
    }

    public void addScrollListener(HomeScrollController.Listener listener) {
        // Before bindViews creates the controller, listeners passed here are dropped rather than
        // queued.
        if (homeScrollController != null) {
            homeScrollController.addListener(listener);
        }
    }

    public void removeScrollListener(HomeScrollController.Listener listener) {
        if (homeScrollController != null) {
            homeScrollController.removeListener(listener);
        }
    }

    @Override
    public void onLogin(RetailAccount account) {
        x();
        // A login reloads without the loading layout and is still subject to the POI check in
        // loadData.
        loadData(false);
    }

    @Override
    public void d(boolean enabled) {
    }

    @Override
    public boolean au_() {
        return true;
    }

}
