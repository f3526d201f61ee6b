/*
 * Shows a leaderboard screen whose board type comes from the "type" query parameter of the
 * launching Uri, loads its data through a presenter, and shows header images, one tab per board
 * list and matching pages in a ViewPager. onCreate runs its steps in a fixed order: read the
 * intent, compute the collapse threshold, find and wire the views, create the presenter and start
 * loading, then stretch the background for the status bar. As the AppBarLayout collapses, the
 * offset listener stores the distance scrolled, and applyHeaderStyle fades in the toolbar and
 * title image and switches the tab row between two color schemes, recorded in the tab layout's
 * tag. Presenter callbacks switch a StatusFrameLayout between loading, content, empty and error
 * states and keep the last data for sharing.
 */
package com.meituan.retail.c.android.newhome.components.board;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.components.board.share.BoardShareHelper;
import com.meituan.retail.c.android.newhome.components.board.share.BoardShareParams;
import com.meituan.retail.c.android.newhome.components.like.widget.xtablayout.XTabLayout;
import com.meituan.retail.c.android.newhome.model.leaderboard.LeaderBoardData;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.WindowHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the contract's View: the presenter calls showLoading, showContent, showError,
 * showRequestError and showBoardData. The activity also handles clicks on the share area, the cart
 * and the back button.
 */
public class LeaderBoardActivity extends BaseActivity implements View.OnClickListener, LeaderBoardContract.View {
    /**
     * PatchProxy.isSupport checks this field at the start of most methods. When it reports
     * support, PatchProxy.accessDispatch runs in place of the method body. The anonymous listeners
     * below consult their own changeQuickRedirect fields instead.
     */
    public static ChangeQuickRedirect quickRedirect;
    private StatusFrameLayout statusFrameLayout;
    private View toolbarArea;
    private AppBarLayout appBarLayout;
    private ImageView goBackView;
    private ImageView cartView;
    private PaintView titleImageView;  //标题的图片
    private XTabLayout tabLayout; //榜单分类Tab
    private PaintView backgroundView; // 背景图
    private ViewPager viewPager;
    /**
     * Page adapter for viewPager, built on the support fragment manager. It holds no board data
     * until showBoardData passes it the board lists and boardType.
     */
    private newUserBannerView adapter;
    private Toolbar toolbar;
    private View shareView;
    /**
     * Last data passed to showBoardData. share reads it, and showRequestError sets it back to
     * null, so a share attempt after a failed load is reported as unavailable.
     */
    private LeaderBoardData leaderBoardData;

    private LeaderBoardContract.Presenter presenter;
    /**
     * Parsed from the Uri in initFromIntent and passed to the presenter, the adapter and every
     * BoardTracker call. It keeps its default of 0 when parsing fails.
     */
    private int boardType;   //榜单的类型
    /**
     * Starts false and becomes true on the first tab unselect; nothing resets it. A tab selection
     * that happens before any tab has been unselected therefore neither collapses the app bar nor
     * reports a tab click.
     */
    private boolean tabChanging;

    public LeaderBoardActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "2360624d5875273d928322b84107660b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "2360624d5875273d928322b84107660b", new Class[0], Void.TYPE);
        }
    }

    /**
     * Scroll distance in pixels over which the header fades in, set in initPresenter. For example,
     * a 600px header, a 150px toolbar and 48dp at density 3 (144px) give 600 - 150 - 144 = 306px.
     */
    private int mutableHeaderThreshold;
    /**
     * Distance the app bar has collapsed, as a non-negative number: the AppBarLayout offset
     * negated. It is 0 when the app bar is fully expanded.
     */
    private int verticalOffset = 0;
    /**
     * Created in initFromIntent and released in onDestroy.
     */
    private BoardShareHelper shareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "033317c5a57ddb2e80ddbfd1b3459310", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "033317c5a57ddb2e80ddbfd1b3459310", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(NewHomeResources.layout.activity_leaderboard);
        // The order matters. initFromIntent sets boardType before initPresenter passes it to the
        // presenter. addStatusBarHeight needs backgroundView, which initViews (called from
        // initPresenter) looks up.
        initFromIntent();
        initPresenter();
        addStatusBarHeight();
    }


    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "41c5f53187bb22cd6b1a753c9daefe2b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "41c5f53187bb22cd6b1a753c9daefe2b", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Runs on every resume, so returning to this screen from another one reports a page view
        // again.
        BoardTracker.reportPageView(boardType);
    }

    private void initFromIntent() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "83615f7c5169e23afce3b247585402b4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "83615f7c5169e23afce3b247585402b4", new Class[0], Void.TYPE);
            return;
        }
        // Created before the Uri is checked, so onDestroy has a helper to release even when the
        // activity finishes below.
        this.shareHelper = new BoardShareHelper(this);
        Uri uri = getIntent().getData();
        // A missing Uri finishes the activity. A missing "type" parameter also finishes it,
        // because getQueryParameter returns null and Integer.valueOf(null) throws
        // NumberFormatException. For example, "type=3" sets boardType to 3, while "type=abc"
        // finishes the activity and leaves boardType at 0.
        if (uri == null) {
            finish();
        } else {
            try {
                boardType = Integer.valueOf(uri.getQueryParameter("type"));
            } catch (NumberFormatException e) {
                finish();
            }
        }
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "a4f7564a560c6cfac0340f7a3ab3cb91", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "a4f7564a560c6cfac0340f7a3ab3cb91", new Class[0], Void.TYPE);
            return;
        }
        // Both dimensions are read as pixel offsets, and 48dp is converted to pixels for the
        // current display density. The result is the collapse distance at which applyHeaderStyle
        // reaches full opacity.
        this.mutableHeaderThreshold = getContext().getResources().

                getDimensionPixelOffset(NewHomeResources.dimen.home_leader_board_header_height)

                - getContext().getResources()
                .getDimensionPixelOffset(NewHomeResources.dimen.im_toolbar_height)
                - DensityUtils.dp2px(this, 48f);


        // initViews must run before bindViews: bindViews looks up toolbar_area inside the toolbar,
        // and initViews is what inflates that content into the toolbar. The presenter is created
        // last, so the views exist before any show* callback can run.
        initViews();
        bindViews();
        presenter = new LeaderBoardPresenter(this, new LeaderBoardModel(), boardType);
        presenter.loadData();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "614590ec3f8077364396e4ca6df9b9ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "614590ec3f8077364396e4ca6df9b9ce", new Class[0], Void.TYPE);
            return;
        }
        // The status layout defines a loading view, an empty view with the board-empty text, a
        // header, and an error view. The error view's retry button calls retryLoad.
        statusFrameLayout = (StatusFrameLayout) findViewById(NewHomeResources.id.content_container);
        StatusLayoutBuilder builder = StatusLayoutBuilder.with(getContext())
                .setLoadingLayout(NewHomeResources.layout.view_loading)
                .setEmptyLayout(NewHomeResources.layout.home_board_view_status_empty)
                .setText(NewHomeResources.id.tv_text, getResources().getString(NewHomeResources.string.board_empty_text))
                .setHeaderLayout(NewHomeResources.layout.home_view_leader_board_header_item)
                .setErrorLayout(NewHomeResources.layout.home_board_net_request_failed)
                .setRetryViewId(NewHomeResources.id.btn_net_request_retry)
                .setOnRetryClickListener(this::retryLoad)
                .build();

        statusFrameLayout.setStatusLayoutConfig(builder);

        appBarLayout = (AppBarLayout) findViewById(NewHomeResources.id.abl_bar);
        toolbar = (Toolbar) findViewById(NewHomeResources.id.mToolBar);

        // Inflates the toolbar's contents directly into the Toolbar. bindViews later finds
        // toolbar_area and the click targets among these views.
        getLayoutInflater().inflate(NewHomeResources.layout.home_board_view_toolbar, toolbar);
        backgroundView = (PaintView) findViewById(NewHomeResources.id.iv_scene_bg);

        tabLayout = (XTabLayout) findViewById(NewHomeResources.id.xtab_layout);
        viewPager = (ViewPager) findViewById(NewHomeResources.id.vp_board_list);

        tabLayout.addOnTabSelectedListener(this.tabSelectedListener);
        // The adapter starts without data. Pages appear only after showBoardData calls setData.
        this.adapter = new newUserBannerView(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps three pages on each side of the current one alive, so moving between nearby tabs
        // doesn't recreate their pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "986f57136a394e8b21e59a535606a735", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "986f57136a394e8b21e59a535606a735", new Class[]{Integer.TYPE}, Void.TYPE);
                } else {
                    // Keeps the selected tab in step with swipes, which in turn runs
                    // tabSelectedListener for styling.
                    tabLayout.getTabAt(position).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (PatchProxy.isSupport(new Object[]{appBarLayout, new Integer(offset)}, this, changeQuickRedirect, false, "d572ef21e8b266d2ba2088eba8140b88", 4611686018427387904L, new Class[]{AppBarLayout.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{appBarLayout, new Integer(offset)}, this, changeQuickRedirect, false, "d572ef21e8b266d2ba2088eba8140b88", new Class[]{AppBarLayout.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                Logger.d("LeaderBoardActivity", "verticalOffset: " + offset);
                Logger.d("LeaderBoardActivity", "mMutableHeaderThreshold: " + LeaderBoardActivity.this.mutableHeaderThreshold);
                // The AppBarLayout offset is 0 when expanded and grows more negative as the bar
                // collapses. For example, an offset of -153 is stored as 153.
                verticalOffset = -offset;
                applyHeaderStyle();
            }
        });

    }


    /**
     * Called by the retry button in the error layout. It shows the loading view, then asks the
     * presenter to load again; the result arrives through the show* callbacks.
     */
    private void retryLoad(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, "d0ea75c9c6fad93613b5ebd51ae92b29", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, "d0ea75c9c6fad93613b5ebd51ae92b29", new Class[]{View.class}, Void.TYPE);
            return;
        }

        statusFrameLayout.showLoading();
        presenter.loadData();
    }

    @Override
    public boolean shouldApplyImmersive() {
        // Returning true asks BaseActivity to lay the page out immersively, which is the case
        // addStatusBarHeight and addToolbarId deal with.
        return true;
    }

    @Override // com.meituan.retail.c.android.ui.base.BaseActivity
    public Set<Integer> addToolbarId(Set<Integer> noStatusBarLayerIds) {
        if (PatchProxy.isSupport(new Object[]{noStatusBarLayerIds}, this, quickRedirect, false, "278a117a13fc423d8b989f6e930d5f8f", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{noStatusBarLayerIds}, this, quickRedirect, false, "278a117a13fc423d8b989f6e930d5f8f", new Class[]{Set.class}, Set.class);
        }
        // Adds both toolbar ids to the set it receives, then passes that set on to BaseActivity's
        // implementation and returns its result.
        noStatusBarLayerIds.add(NewHomeResources.id.toolbar_area);
        noStatusBarLayerIds.add(NewHomeResources.id.toolbar_area_view);
        return super.addToolbarId(noStatusBarLayerIds);
    }

    /**
     * 背景图高度加上状态栏高度
     */
    private void addStatusBarHeight() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "838940dcb60706e9ab185fca7bf1bbf5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "838940dcb60706e9ab185fca7bf1bbf5", new Class[0], Void.TYPE);
            return;
        }
        // Only grows the background when immersive mode isn't disabled and the API level is at
        // least 23 (M). For example, a 600px background with a 72px status bar becomes 672px. The
        // height is added on each call; onCreate calls this once.
        ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();
        if (!WindowHelper.isImmersiveDisabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.height += WindowHelper.getStatusBarHeight((Context) this);
            backgroundView.setLayoutParams(layoutParams);
        }
    }

    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "bbadd3cf9501ac8c3ee6a754f44c1bf2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "bbadd3cf9501ac8c3ee6a754f44c1bf2", new Class[0], Void.TYPE);
            return;
        }
        this.goBackView = (ImageView) findViewById(NewHomeResources.id.iv_go_back);
        this.titleImageView = (PaintView) findViewById(NewHomeResources.id.iv_scene_desc_top);
        this.cartView = (ImageView) findViewById(NewHomeResources.id.iv_shopping_cart);
        this.shareView = findViewById(NewHomeResources.id.fl_share);
        // Only the share view is routed to this activity's onClick here. Back and cart get their
        // own CartAddClickListener instances.
        shareView.setOnClickListener(this);
        goBackView.setOnClickListener(new CartAddClickListener(this));
        cartView.setOnClickListener(new CartAddClickListener(this));
        toolbarArea = toolbar.findViewById(NewHomeResources.id.toolbar_area);
        // Both start fully transparent to match the expanded header. applyHeaderStyle raises their
        // opacity as the app bar collapses.
        toolbarArea.setAlpha(0);
        titleImageView.setImageAlpha(0);
    }

    private void applyHeaderStyle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "15b5bdf454580dc1044b304efd544dc1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "15b5bdf454580dc1044b304efd544dc1", new Class[0], Void.TYPE);
            return;
        }
        // The fade ratio is collapse distance over threshold. For example, 153 / 306 gives 0.5:
        // the toolbar alpha is 0.5 and the image alpha is (int)(0.5 * 255) = 127. The ratio passes
        // 1 past the threshold. Because this is float division, a zero threshold gives Infinity or
        // NaN rather than an exception.
        float offbyMute = this.verticalOffset * 1.0f / this.mutableHeaderThreshold;
        toolbarArea.setAlpha(offbyMute);
        titleImageView.setImageAlpha((int) (offbyMute * 255));
        int size = tabLayout.getTabCount();
        // The white scheme applies only when fully collapsed and there are at least two tabs. With
        // fewer tabs, the else branch runs even when collapsed. The tag check means each scheme is
        // applied once per switch, not on every offset event.
        if (offbyMute >= 1 && size >= 2) {
            if (tabLayout.getTag() == null || !tabLayout.getTag().equals("type_white_background")) {
                tabLayout.setTag("type_white_background");
                tabLayout.setBackground(getResources().getDrawable(NewHomeResources.drawable.home_bg_board_top_title));
                for (int i = 0; i < size; i++) {
                    XTabLayout.Tab tab = tabLayout.getTabAt(i);
                    ((BoardTabView) tab.getCustomView()).setTextColor(getResources().getColor(NewHomeResources.color.bgWhite));
                }
                tabLayout.setSelectedTabIndicatorColor(getResources().getColor(NewHomeResources.color.bgWhite));
            }
        } else if (tabLayout.getTag() == null || !tabLayout.getTag().equals("type_colorful_background")) {
            tabLayout.setTag("type_colorful_background");
            for (int i = 0; i < size; i++) {
                // In the colorful scheme, the selected tab gets the theme color and all other tabs
                // get black.
                if (i == tabLayout.getSelectedTabPosition()) {
                    ((BoardTabView) tabLayout.getTabAt(i).getCustomView()).setTextColor(getResources().getColor(NewHomeResources.color.skin_theme_color));
                } else {
                    ((BoardTabView) tabLayout.getTabAt(i).getCustomView()).setTextColor(getResources().getColor(NewHomeResources.color.black));
                }
            }
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(NewHomeResources.color.skin_theme_color));
            tabLayout.setBackground(getResources().getDrawable(NewHomeResources.drawable.home_bg_top_tab));
        }
    }

    /**
     * Styles tabs as they are selected and unselected. It is registered in initViews before the
     * tabs are created.
     */
    public XTabLayout.OnTabSelectedListener tabSelectedListener = new XTabLayout.OnTabSelectedListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onTabSelected(XTabLayout.Tab tab) {
            if (PatchProxy.isSupport(new Object[]{tab}, this, changeQuickRedirect, false, "f39d1528a0243c8277552513f59a0424", 4611686018427387904L, new Class[]{XTabLayout.Tab.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{tab}, this, changeQuickRedirect, false, "f39d1528a0243c8277552513f59a0424", new Class[]{XTabLayout.Tab.class}, Void.TYPE);
            } else if (tab != null && tab.getCustomView() != null) {
                // Collapses the app bar and reports the tab click only once some tab has been
                // unselected before, as explained at tabChanging.
                if (tabChanging) {
                    appBarLayout.setExpanded(false);
                    BoardTracker.reportTabClick(tabLayout, boardType, ((BoardTabView) tab.getCustomView()).getTabName(), tab.getPosition());
                }

                BoardTabView tabView = (BoardTabView) tab.getCustomView();
                tabView.setSelect(true);
                // The theme color is applied only in the colorful scheme; in the white scheme, the
                // selected tab keeps the white text set by applyHeaderStyle.
                if (tabLayout.getTag() != null && tabLayout.getTag().equals("type_colorful_background"))
                    tabView.setTextColor(getResources().getColor(NewHomeResources.color.skin_theme_color));
            }
        }

        @Override
        public void onTabUnselected(XTabLayout.Tab tab) {
            if (PatchProxy.isSupport(new Object[]{tab}, this, changeQuickRedirect, false, "7a94c87eb704db59415f0fbe38a6965d", 4611686018427387904L, new Class[]{XTabLayout.Tab.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{tab}, this, changeQuickRedirect, false, "7a94c87eb704db59415f0fbe38a6965d", new Class[]{XTabLayout.Tab.class}, Void.TYPE);
            } else if (tab != null && tab.getCustomView() != null) {
                // An unselect is the first event that marks a real tab change, so it turns on the
                // collapse-and-report behavior for later selections.
                tabChanging = true;
                BoardTabView tabView = (BoardTabView) tab.getCustomView();
                tabView.setSelect(false);
                if (tabLayout.getTag() != null && tabLayout.getTag().equals("type_colorful_background")) {
                    tabView.setTextColor(getResources().getColor(NewHomeResources.color.black));
                }
            }
        }

        @Override
        public void onTabReselected(XTabLayout.Tab tab) {
        }
    };

    @Override
    public void showBoardData(@NonNull LeaderBoardData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "9e445ee38430b70870d4bd6ca2ee1211", 4611686018427387904L, new Class[]{LeaderBoardData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "9e445ee38430b70870d4bd6ca2ee1211", new Class[]{LeaderBoardData.class}, Void.TYPE);
            return;
        }
        // Kept so share can read shareBoard and the first board's items later.
        this.leaderBoardData = data;
        if (data.titlePic != null && !StringUtils.isEmpty(data.titlePic.url)) {
            ViewGroup.LayoutParams layoutParams = titleImageView.getLayoutParams();
            // Scales the title image width to keep the image's aspect ratio at the view's current
            // height, falling back to 4.9 when the height is 0. For example, a 490x100 image gives
            // a ratio of 4.9; at a 60px height, the width becomes (int)(4.9 * 60) = 294px.
            double ratio = data.titlePic.height == 0 ? 4.9 : (double) data.titlePic.width / data.titlePic.height;
            layoutParams.width = (int) (ratio * layoutParams.height);
            titleImageView.setLayoutParams(layoutParams);
            ImageLoader.load(titleImageView, data.titlePic.url);
        }
        if (data.backgroundPic != null && !StringUtils.isEmpty(data.backgroundPic.url)) {
            ImageLoader.load(backgroundView, data.backgroundPic.url);
        }
        // The adapter gets its data before the tabs are rebuilt. showTabs removes any existing
        // tabs and adds one custom tab per board list.
        adapter.setData(data.itemList, boardType);
        showTabs(data.itemList);
    }


    // 显示榜单分类的Tab，少于两个榜单时隐藏
    public void showTabs(List<LeaderBoardData.BoardList> boardLists) {
        if (PatchProxy.isSupport(new Object[]{boardLists}, this, quickRedirect, false, "498164411f1acb1759d331802bc6a357", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{boardLists}, this, quickRedirect, false, "498164411f1acb1759d331802bc6a357", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // Clearing first means a second call, such as after a retry, does not add the tabs twice.
        this.tabLayout.removeAllTabs();
        // With no list or a single list the tab row is hidden; otherwise it is shown.
        if (boardLists == null || boardLists.size() < 2) {
            this.tabLayout.setVisibility(View.GONE);
        } else {
            this.tabLayout.setVisibility(View.VISIBLE);
            LeaderBoardData.BoardList boardData;

            for (int i = 0; i < boardLists.size(); i++) {
                boardData = boardLists.get(i);
                XTabLayout.Tab tab = this.tabLayout.newTab();
                BoardTabView textView = new BoardTabView(this);
                // Reads tabName.text directly, so each board list here needs a non-null tabName.
                textView.setText(boardData.tabName.text);
                // The first tab is styled as selected and given the theme color, matching the
                // initial page at index 0.
                textView.setSelect(i == 0);
                if (i == 0) {
                    textView.setTextColor(this.getResources().getColor(NewHomeResources.color.skin_theme_color));
                }
                tab.setCustomView(textView);
                this.tabLayout.addTab(tab);
                // Exposure is reported once for each tab every time showTabs builds them.
                BoardTracker.reportTabExposure(textView, boardType, boardData.tabName.text, i);
            }

            // Marks the row as using the colorful scheme, which the tab listeners check and
            // applyHeaderStyle uses to skip reapplying it.
            this.tabLayout.setTag("type_colorful_background");
        }
    }

    @Override
    public void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "3e3b3480d9d4aabbc7629ee51bbf5941", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "3e3b3480d9d4aabbc7629ee51bbf5941", new Class[0], Void.TYPE);
        } else {
            statusFrameLayout.showContent();
        }
    }

    @Override
    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e1f460ead8ebd5045d433c0e2a8a700c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e1f460ead8ebd5045d433c0e2a8a700c", new Class[0], Void.TYPE);
        } else {
            statusFrameLayout.showLoading();
        }
    }

    @Override
    public void showError() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "355dd0a0e3fdc7fb44b242c6903dde5d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "355dd0a0e3fdc7fb44b242c6903dde5d", new Class[0], Void.TYPE);
        } else {
            // A general error shows the empty layout. Request errors go through showRequestError,
            // which passes the response to the status layout.
            statusFrameLayout.showEmpty();
        }
    }

    @Override
    public void showRequestError(NetworkResponse<ResponseError> response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, "0dffca9b79a7708f178e131bfe6fbe33", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, "0dffca9b79a7708f178e131bfe6fbe33", new Class[]{NetworkResponse.class}, Void.TYPE);
            return;
        }
        statusFrameLayout.showResponseError(response);
        // Clearing the data makes a later share attempt fall into the unavailable path.
        this.leaderBoardData = null;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, "4a407b481e09a02a9b31abd16a3c117b", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, "4a407b481e09a02a9b31abd16a3c117b", new Class[]{View.class}, Void.TYPE);
            return;
        }

        // Dispatches by view id. The back and cart ids are handled here too, although bindViews
        // sets their own listeners on those views.
        int id = v.getId();
        if (id == NewHomeResources.id.iv_shopping_cart) {
            BoardTracker.reportCartClick(boardType);
            com.meituan.retail.c.android.category.navigation.CartActions.openShoppingCart((this));
        } else if (id == NewHomeResources.id.iv_go_back) {
            finish();
        } else if (id == NewHomeResources.id.fl_share) {
            share();
        }

    }

    private void share() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "51a0ea1958d1535a2875971662881453", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "51a0ea1958d1535a2875971662881453", new Class[0], Void.TYPE);
            return;
        }
        // Sharing needs loaded data, a shareBoard and at least one board list. Otherwise the
        // helper is told sharing is unavailable and nothing is reported.
        if (leaderBoardData == null || leaderBoardData.shareBoard == null || CollectionUtils.isEmpty(leaderBoardData.itemList)) {
            shareHelper.onShareUnavailable();
            return;
        }

        BoardShareParams params;
        LeaderBoardData.BoardList data = leaderBoardData.itemList.get(0);
        // The first board list must have at least three items. For example, a list with two items
        // makes sharing unavailable.
        if (data == null || data.skuItems == null || data.skuItems.size() < 3) {
            shareHelper.onShareUnavailable();
            return;
        }

        // The share is reported only after every availability check has passed.
        ExposureTracker.reportShare(boardType);
        // 分享只取第一个榜单的前三个商品
        List products = new ArrayList<>();
        // Copies exactly items 0, 1 and 2 of the first list, in order.
        for (int i = 0; i < 3; i++) {
            products.add(data.skuItems.get(i));
        }

        // Empty descriptions are replaced with the default promotion text. The change is written
        // into leaderBoardData.shareBoard itself, so later shares see the default already set.
        if (TextUtils.isEmpty(leaderBoardData.shareBoard.shareToCycleDesc))
            leaderBoardData.shareBoard.shareToCycleDesc = getString(NewHomeResources.string.home_board_promotion_default);

        if (TextUtils.isEmpty(leaderBoardData.shareBoard.shareToFriendsBoardDesc))
            leaderBoardData.shareBoard.shareToFriendsBoardDesc = getString(NewHomeResources.string.home_board_promotion_default);

        params = new BoardShareParams.Builder()
                .setShareBoard(leaderBoardData.shareBoard)
                .setProducts(products)
                .build();

        // The built parameters carry the shareBoard and the three products to the helper.
        shareHelper.share(params);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0921dd5a21b86f10164ca428af9099be", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0921dd5a21b86f10164ca428af9099be", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Releases the share helper after the base class's own teardown has run.
        shareHelper.release();
    }

    @Override
    @NonNull
    public String getPageCid() {
        // Fixed page id returned to BaseActivity for this screen.
        return "c_chaoshi_fl7yn2j6";
    }

    @Override
    public boolean shouldReport() {
        // Returning true enables BaseActivity's reporting for this page, alongside the page id
        // above.
        return true;
    }
}
