/*
 * Shows one market scene, picked by a scene id from the launching intent, as a three-column list
 * of goods grouped under tabs, with a toolbar that fades in as the header scrolls away. The
 * activity acts as the presenter's view: onCreate builds the views and a FoodMarketPresenter, and
 * the presenter then drives loading, empty, error and content states and calls back into showTabs,
 * onGoodsLoaded, setBackgroundImage, showShareInfo and scrollToTab. Tabs and list are kept in step
 * both ways. Scrolling picks the tab that covers the first fully visible row, and tapping a tab
 * hands it to the presenter and smooth-scrolls the list. Two flags shared by the scroll listener,
 * the tab handlers and the scroller decide which direction wins at a given moment.
 */
package com.meituan.retail.c.android.newhome.components.foodmarket;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.meituan.retail.c.android.base.device.DeviceIdProvider;
import com.meituan.retail.c.android.base.intent.IntentExtras;
import com.meituan.retail.c.android.image.ImageRequestManager;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.util.ImageDisplayUtils;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.foodmarket.binder.FoodMarketDataBinder;
import com.meituan.retail.c.android.newhome.components.foodmarket.binder.FoodMarketExtraItem;
import com.meituan.retail.c.android.newhome.components.foodmarket.binder.FoodMarketExtraItemBinder;
import com.meituan.retail.c.android.newhome.components.foodmarket.binder.GoodsItemBinder;
import com.meituan.retail.c.android.newhome.components.foodmarket.binder.TabInfoBinder;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketData;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketGoodsItem;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketTabInfo;
import com.meituan.retail.c.android.newhome.model.foodmarket.MarketShare;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.retail.c.android.category.navigation.CartActions;
import com.meituan.retail.common.utils.ScreenUtils;
import com.dianping.judas.interfaces.TrackablePage;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

public class FoodMarketActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, TrackablePage, FoodMarketDataBinder.OrderStatusContract,
        FoodMarketContract.PageView {
    /**
     * Logger tag; it is the fully qualified class name.
     */
    private static final String tag = FoodMarketActivity.class.getName();
    private ShareHelper shareHelper;
    private TabLayout tabLayout;
    private View tabDividerLine;
    private ImageView goBackView;
    private ImageView shareView;
    private PaintView sceneDescView;
    private ImageView cartView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter multiTypeAdapter;
    private View toolbarArea;
    private FoodMarketContract.Presenter presenter;
    private ColorDrawable toolbarBackground;
    private StatusFrameLayout statusLayout;
    /**
     * Cleared when a TopOffsetScroller starts and set again once scrolling goes idle, so
     * onScrolled does not move the tab selection during a programmatic smooth scroll.
     */
    private boolean autoSelectTab = true;
    private GridLayoutManager layoutManager;
    /**
     * Cleared when a tab is chosen by the user and set again only after the following idle state,
     * so selectTabForVisibleItem stays inactive until that scroll has settled.
     */
    private boolean tabSyncEnabled = true;
    private FoodMarketDataBinder dataBinder;
    private GoodsItemBinder goodsItemBinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(NewHomeResources.layout.home_activity_food_market);
        // A missing extra defaults to -1, and any negative id closes the page before any view or
        // presenter exists.
        final long sceneId = IntentExtras.getExtra(getIntent(), "sceneId", -1L);
        if (sceneId < 0) {
            Logger.error(tag, "sceneId : " + sceneId + " is invalid!!");
            finish();
        } else {
            FoodMarketStatistics.setSceneId(sceneId);
            // Views must exist before the presenter is created, because loadData can call back
            // into the view methods below.
            initViews();
            presenter = new FoodMarketPresenter(this, sceneId);
            presenter.loadData();
        }

    }

    private void initViews() {
        // One white drawable is reused for the toolbar background, and updateToolbarAlpha only
        // changes its alpha.
        toolbarBackground = new ColorDrawable(getResources().getColor(NewHomeResources.color.white));
        tabLayout = (TabLayout) findViewById(NewHomeResources.id.tab_layout);
        tabDividerLine = findViewById(NewHomeResources.id.tab_divider_line);
        goBackView = (ImageView) findViewById(NewHomeResources.id.iv_go_back);
        shareView = (ImageView) findViewById(NewHomeResources.id.iv_go_share);
        sceneDescView = (PaintView) findViewById(NewHomeResources.id.iv_scene_desc_top);
        // Starts fully transparent so it matches the transparent toolbar that updateToolbarAlpha
        // produces while the header sits at the top.
        sceneDescView.setImageAlpha(0);
        cartView = (ImageView) findViewById(NewHomeResources.id.iv_shopping_cart);
        // Each listener is given this activity, whose onClick routes by view id.
        shareView.setOnClickListener(new CartAddClickListener(this));
        goBackView.setOnClickListener(new CartAddClickListener(this));
        cartView.setOnClickListener(new CartAddClickListener(this));
        toolbarArea = findViewById(NewHomeResources.id.toolbar_area);
        shareHelper = new ShareHelper(this);
        initRecyclerView();
        goBackView.post(PostInitTask.create());
    }

    private void initRecyclerView() {
        statusLayout = (StatusFrameLayout) findViewById(NewHomeResources.id.content_container);
        StatusLayoutBuilder builder = StatusLayoutBuilder.with(getContext())
                .loadingLayout(NewHomeResources.layout.view_loading)
                .emptyLayout(NewHomeResources.layout.category_view_status_empty)
                .contentLayout(NewHomeResources.layout.home_food_market_list)
                .errorLayout(NewHomeResources.layout.include_net_request_failed_b)
                .retryViewId(NewHomeResources.id.btn_net_request_retry)
                .retryClickListener(view -> retryLoad(view)).build();
        statusLayout.setStatusLayoutConfig(builder);
        // Loading shows until the presenter reports content, empty or an error; the retry button
        // returns here via retryLoad.
        statusLayout.showLoadingOnly();
        recyclerView = (RecyclerView) findViewById(NewHomeResources.id.rv_food_market_list);
        layoutManager = new GridLayoutManager(this, 3);
        // The lookup reads multiTypeAdapter, which is assigned a few lines later; it only runs
        // during layout, after the adapter is set.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = multiTypeAdapter.getItems().get(position);
                // Goods take one of three spans, three per row. Headers, tab infos and extra items
                // fill the whole row.
                if (object instanceof FoodMarketGoodsItem) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FoodMarketItemDecoration(this, NewHomeResources.drawable.home_food_market_divider));
        multiTypeAdapter = new MultiTypeAdapter();
        dataBinder = new FoodMarketDataBinder(this);
        multiTypeAdapter.register(FoodMarketData.class, dataBinder);
        multiTypeAdapter.register(FoodMarketTabInfo.class, new TabInfoBinder());
        goodsItemBinder = new GoodsItemBinder();
        multiTypeAdapter.register(FoodMarketGoodsItem.class, goodsItemBinder);
        multiTypeAdapter.register(FoodMarketExtraItem.class, new FoodMarketExtraItemBinder());
        recyclerView.setAdapter(multiTypeAdapter);
        tabLayout.addOnTabSelectedListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The order matters. selectTabForVisibleItem runs while tabSyncEnabled may still
                // be false after a tab tap, so that scroll's end does not re-pick a tab, and only
                // then is syncing re-enabled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoSelectTab = true;
                    updateToolbarAlpha();
                    selectTabForVisibleItem();
                    tabSyncEnabled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateToolbarAlpha();
                // Auto-selection needs at least two tabs, the same threshold showTabs uses before
                // it creates any.
                if (autoSelectTab && tabLayout.getTabCount() >= 2) {
                    selectTabForVisibleItem();
                }
            }
        });
    }

    /**
     * Goes back to the loading state and asks the presenter for the whole page again.
     */
    private void retryLoad(View view) {
        statusLayout.showLoadingOnly();
        presenter.loadData();
    }

    /**
     * The first fully visible adapter position is mapped to a tab by the presenter, and that tab
     * is selected only if it differs. An index that has no tab yields a null tab and is ignored.
     */
    private void selectTabForVisibleItem() {
        if (!tabSyncEnabled) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int tabIndex = presenter.getTabIndex(firstVisibleIndex);
        if (tabLayout.getSelectedTabPosition() != tabIndex) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null && !tab.isSelected()) {
                tab.select();
            }
        }
    }

    /**
     * While adapter position 0, the scene header, is on screen, its bottom edge is compared with
     * the toolbar's bottom edge in screen coordinates. Tabs stay hidden until the header has gone
     * under the toolbar, and the toolbar alpha rises from 0 to 255.
     */
    private void updateToolbarAlpha() {
        int toolbarAlpha = 255;
        int tabLayoutVisibility = View.VISIBLE;
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            View child = layoutManager.findViewByPosition(0);
            int[] location = new int[2];
            child.getLocationOnScreen(location);
            int[] areaLocation = new int[2];
            toolbarArea.getLocationOnScreen(areaLocation);
            int uncoveredY = location[1] + child.getHeight();
            int coveredY = areaLocation[1] + toolbarArea.getHeight();
            if (uncoveredY > coveredY) {
                tabLayoutVisibility = View.INVISIBLE;
            }
            // The toolbar fades in while the first item scrolls up under it
            float covering50percentHeight = (child.getHeight() - coveredY) / 2;
            // For example, a header 600 px tall with the toolbar ending at 200 px gives a half
            // height of 200. At rest the header bottom is 600, so (600-600)/200 is 0 and the
            // toolbar is transparent. After 100 px of scrolling, 100/200 gives alpha 127. From 200
            // px on the ratio reaches 1 and alpha stays 255.
            float alphaPercent = (child.getHeight() - uncoveredY) / covering50percentHeight;
            // Clamps to 0 when the header bottom is below its own height, for example when it is
            // pulled down.
            if (alphaPercent < 0) {
                alphaPercent = 0;
            }
            if (alphaPercent < 1) {
                toolbarAlpha = (int) (alphaPercent * 255);
            }
        }
        // With fewer than two tabs, showTabs created none, so the tab strip stays hidden whatever
        // the scroll position.
        if (tabLayout.getTabCount() < 2) {
            tabLayoutVisibility = View.INVISIBLE;
        }
        // The divider line always follows the tab strip, and both are touched only when the
        // visibility actually changes.
        if (tabLayoutVisibility != tabLayout.getVisibility()) {
            tabLayout.setVisibility(tabLayoutVisibility);
            tabDividerLine.setVisibility(tabLayoutVisibility);
        }

        toolbarBackground.setAlpha(toolbarAlpha);
        toolbarArea.setBackground(toolbarBackground);
        // The background image fades together with the toolbar.
        sceneDescView.setImageAlpha(toolbarAlpha);
    }

    @Override
    public void selectTab(int position, FoodMarketTabInfo tabInfo) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            presenter.selectTab(tabInfo);
            // Cleared before tab.select() so that any scroll events raised by the selection do not
            // trigger selectTabForVisibleItem.
            tabSyncEnabled = false;
            if (!tab.isSelected()) {
                tab.select();
            }
            FoodMarketStatistics.reportTabClick(tabInfo.tabName.text, position);
        }
    }

    @Override
    public void showLoading() {
        statusLayout.showLoadingOnly();
    }

    @Override
    public void showContent() {
        statusLayout.showContent();
    }

    @Override
    public void showEmpty() {
        statusLayout.showEmpty();
    }

    @Override
    public void handleResponse(NetworkResponse<ResponseError> response) {
        statusLayout.showResponseError(response);
    }

    @Override
    public void onGoodsLoaded(List models, boolean isRetry, Map<String, Style> styles) {
        goodsItemBinder.setRetry(isRetry);
        goodsItemBinder.setStyles(styles);
        multiTypeAdapter.setItems(models);
        multiTypeAdapter.notifyDataSetChanged();
        // A new trace id is made for each load by joining the device id with the current time in
        // milliseconds.
        FoodMarketStatistics.setTraceId(DeviceIdProvider.getDeviceId() + String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void showTabs(FoodMarketTabInfo[] tabInfos) {
        // Old tabs are removed first, so a null or single-entry array leaves no tabs at all.
        tabLayout.removeAllTabs();
        if (tabInfos == null || tabInfos.length < 2) {
            return;
        }
        int screenWidth = DensityUtils.getScreenWidth(tabLayout.getContext());
        for (int i = 0; i < tabInfos.length; i++) {
            final FoodMarketTabInfo tabInfo = tabInfos[i];
            FoodMarketTabView tabView = new FoodMarketTabView(FoodMarketActivity.this);
            tabView.bind(tabInfo, i);
            // Each tab uses a FoodMarketTabView, which onTabSelected and onTabUnselected cast to.
            // Its width is set from all tab infos and the screen width.
            final TabLayout.Tab tab = tabLayout.newTab().setCustomView(tabView);
            FoodMarketDataBinder.adjustTabWidth(tabView, tabInfos, screenWidth);
            tab.setTag(tabInfo);
            // Taps go to the custom view's listener rather than the TabLayout's own, so they pass
            // through selectTab. The position is read at tap time from the tab.
            tabView.setOnClickListener(view -> onTabClick(tab, tabInfo, view));
            tabLayout.addTab(tab);
        }

    }

    private void onTabClick(TabLayout.Tab tab, FoodMarketTabInfo tabInfo, View view) {
        // Tapping the tab that is already selected does nothing, so it causes no scroll and no
        // statistics report.
        if (tab.isSelected()) {
            return;
        }
        int position = tab.getPosition();
        selectTab(position, tabInfo);
    }

    @Override
    public void scrollToTab(int position, boolean alignTabLayout) {
        int visibleTabLayoutY = 0;
        int[] location = new int[2];
        int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
        // Jump near the target first so the smooth scroll stays short
        if (position - firstVisibleIndex > 50) {
            layoutManager.scrollToPosition(position - 30);
        } else if (firstVisibleIndex - position > 50) {
            layoutManager.scrollToPosition(position + 30);
        }
        tabLayout.getLocationOnScreen(location);
        // Without alignment the offset stays 0 and the item snaps to the very top.
        if (alignTabLayout) {
            visibleTabLayoutY = location[1] + tabLayout.getHeight() - ScreenUtils.getStatusBarHeight(FoodMarketActivity.this);
        }
        final LinearSmoothScroller scroller = new TopOffsetScroller(FoodMarketActivity.this, visibleTabLayoutY);
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);

    }

    @Override
    public void setBackgroundImage(String styleKey) {
        ImageDisplayUtils.display(sceneDescView, styleKey);
    }

    @Override
    public void showShareInfo(MarketShare shareInfo, List<FoodMarketGoodsItem> bestGoods) {
        if (shareHelper != null) {
            shareHelper.setShareData(shareInfo, bestGoods);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resumes image loading in case a smooth scroll paused it and the page stopped before the
        // scroller's own onStop ran.
        ImageRequestManager.getInstance().resumeRequests(getContext());
    }


    @Override
    public void onClick(View view) {
        // One handler serves the back, share and cart buttons, told apart by view id.
        int id = view.getId();
        if (id == NewHomeResources.id.iv_shopping_cart) {
            CartActions.openShoppingCart(this);

        } else if (id == NewHomeResources.id.iv_go_back) {
            finish();

        } else if (id == NewHomeResources.id.iv_go_share) {
            // The share click is recorded before ShareHelper runs, using whatever data
            // showShareInfo last gave it.
            FoodMarketStatistics.reportShareClick();
            shareHelper.share();
        }
    }

    /**
     * Updates the selected look of the custom view that showTabs set on every tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((FoodMarketTabView) tab.getCustomView()).setOnTabSelected(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ((FoodMarketTabView) tab.getCustomView()).setOnTabSelected(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Fixed page identifier returned for tracking, together with getPageName.
     */
    @NonNull
    @Override
    public String getCid() {
        return "c_chaoshi_k8snk9b0";
    }

    @Override
    public String getPageName() {
        return "foodMarket";
    }

    @Override
    public boolean shouldApplyImmersive() {
        return true;
    }

    /**
     * Smooth scroller that snaps the target item's top to the list top, then pushes it down by
     * topOffset pixels. It also pauses image requests while it runs.
     */
    private class TopOffsetScroller extends LinearSmoothScroller {
        private int topOffset;

        public TopOffsetScroller(Context context, int topOffset) {
            super(context);
            this.topOffset = topOffset;
        }

        @Override
        public int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference) + topOffset;
        }

        @Override
        public void onStart() {
            super.onStart();
            ImageRequestManager.getInstance().pauseRequests(FoodMarketActivity.this.getContext());
            // Turning this off hands tab selection to the caller for the length of the scroll. The
            // scroll listener turns it back on at idle.
            autoSelectTab = false;
        }

        @Override
        public void onStop() {
            super.onStop();
            // Balances the pause in onStart.
            ImageRequestManager.getInstance().resumeRequests(FoodMarketActivity.this.getContext());
        }
    }


}
