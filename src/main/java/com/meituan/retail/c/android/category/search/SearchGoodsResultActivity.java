/*
 * Shows the goods found for a search keyword in a two-column grid. The grid loads 30 items per
 * page when the user pulls up, and it can be sorted by sales or price and narrowed by a two-level
 * category panel. launch packs the arguments into extras, and onCreate reads them back before
 * bindViews wires the views and both GoodsListManagers. bindViews then requests the category tree
 * and the first page at the same time. Every sort or filter change resets offset and totalCount
 * before refreshSearch mints a new requestId and calls requestGoods. An answer with zero total
 * switches to a recommendation list, and any other answer fills or appends the grid. Each method
 * first asks PatchProxy.isSupport whether a redirect is registered in changeQuickRedirect; if one
 * is, the call goes to PatchProxy.accessDispatch and the method's own body is skipped.
 */
package com.meituan.retail.c.android.category.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.judas.interfaces.IPageIdProvider;
import com.dianping.widget.view.NovaRecyclerView;
import com.dianping.widget.view.NovaViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.android.common.utils.NetworkUtils;
import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.category.CategoryResources;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.CategoryService;
import com.meituan.retail.c.android.category.model.GoodsMajorCategory;
import com.meituan.retail.c.android.category.model.UserCategory;
import com.meituan.retail.c.android.category.model.UserCategoryData;
import com.meituan.retail.c.android.category.search.view.BackToTopView;
import com.meituan.retail.c.android.category.search.view.GoodsItemDecoration;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.common.id.RequestIdGenerator;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.main.MainCartController;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.adapter.HeaderFooterAdapter;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Listens for its own view clicks, for the lazy inflation of the category panel stub, and for the
 * pull gestures of the results list, and it supplies the analytics page id. Only the pull-up
 * gesture is enabled, in bindViews, so onPullUpToRefresh is the paging entry point.
 */
public class SearchGoodsResultActivity extends BaseActivity implements View.OnClickListener, ViewStub.OnInflateListener,
        IPageIdProvider, PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> {
    /**
     * Checked by every method of this class before its body runs. Each anonymous class below
     * declares its own field of the same name, which its methods use instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The log calls in this class pass the same text as a literal rather than reading this
     * constant.
     */
    public static final String LOG_TAG = "SearchGoodsResult";
    /**
     * Matches the -1 that selectedCategoryId, promotionId and couponId are compared against, and
     * the id given to the synthetic "all categories" entry.
     */
    public static final int INVALID_ID = -1;

    private static final String KEYWORD_KEY = "keyword";
    /**
     * Matches the literal 1 passed to startActivityForResult in openSearch and the case 1 handled
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_SEARCH = 1;
    private static final int UNSET = -1;

    /**
     * Sort codes held in sortType and sent with every search: 0 sales, 1 price ascending, 2 price
     * descending, 3 default. The methods below write these numbers as literals.
     */
    private static final int SORT_SALES = 0;
    private static final int SORT_PRICE_UP = 1;
    private static final int SORT_PRICE_DOWN = 2;
    private static final int SORT_DEFAULT = 3;
    /**
     * The page size. Each request asks for 30 items, and offset moves on by 30 after every
     * successful answer.
     */
    private static final int PAGE_SIZE = 30;

    private TextView keywordText;
    private RelativeLayout categoryFilterLayout;
    private TextView categoryFilterText;
    private RelativeLayout priceFilterLayout;
    private TextView priceFilterText;
    private ImageView priceUpIcon;
    private ImageView priceDownIcon;
    private TextView saleFilterText;
    private ViewStub categoryFilterStub;
    private LinearLayout categoryFilterContent;
    private RecyclerView firstCategoryRecycler;
    private RecyclerView secondCategoryRecycler;
    /**
     * Hidden or shown by the scroll listener in bindViews. Its visibility also decides which top
     * margin the category panel gets in onCategoryFilterClick.
     */
    private View goodsFilterLayout;
    /**
     * Switches between content, loading, error, empty and no-network screens. Its retry button
     * calls onRetry.
     */
    private StatusFrameLayout statusLayout;
    /**
     * The main results grid. Pull-up only triggers the next page, and onRefreshComplete must be
     * called on every answer to stop its spinner.
     */
    private PullToRefreshRecyclerView goodsRefreshLayout;
    private FrameLayout cartContainer;
    /**
     * Visible only after an answer whose totalNum is 0. While it is visible, a cart tap sends a
     * different analytics event.
     */
    private View emptyRecommendLayout;
    private FrameLayout emptyTitleLayout;
    private RelativeLayout emptyFooterLayout;
    private RecyclerView emptyRecommendRecycler;
    /**
     * Attached to whichever list is currently showing: the recommendation list on an empty result,
     * the results grid otherwise.
     */
    private BackToTopView backToTopView;

    private long poiId;
    private String keyword;
    /**
     * Index of the next item to request. It starts at 0 and grows by 30 per successful answer. A
     * value of 0 marks the first page, which is the only page whose failure shows the error screen
     * and whose items replace rather than append.
     */
    private int offset;
    /**
     * Total hit count from the last answer. Zero means unknown, which disables the no-more-data
     * guard in requestGoods.
     */
    private int totalCount;
    /**
     * Wraps goodsManager and shows the load-more footer. setNoMore is toggled from the paging
     * arithmetic in onSuccess.
     */
    private LoadMoreAdapter goodsAdapter;
    private MainCartController cartController;

    // for menu
    private FirstCategoryAdapter firstCategoryAdapter;
    /**
     * Null until the category request succeeds. After that, index 0 is the synthetic "all" entry,
     * so adapter positions index this list directly.
     */
    private List<UserCategory> userCategories;
    private SubCategoryAdapter subCategoryAdapter;

    /**
     * Sent with every search request. searchOriginalKeyword overwrites it with "correct", and a
     * new keyword from openSearch replaces it with the value returned there.
     */
    private String keywordsFromParam;
    /**
     * Used only when searchStyle is not 0. A value of -1 means no promotion, and then couponId is
     * tried.
     */
    private long promotionId;
    private long couponId;
    /**
     * Starts at 3, the default order. onPriceFilterClick and onSaleFilterClick change it, and a
     * new keyword resets it to 3.
     */
    private int sortType;
    /**
     * Position in userCategories of the highlighted first-level entry, or -1 for none. It is
     * pushed to the first-level adapter whenever its data is set.
     */
    private int selectedFirstIndex;
    /**
     * The id sent as the single category filter. A value of -1 sends an empty array instead.
     */
    private long selectedCategoryId;
    /**
     * Both managers are built in the constructor, so bindViews can give them the request id,
     * keyword and listeners before any data arrives.
     */
    private GoodsListManager goodsManager;
    private GoodsListManager recommendManager;
    /**
     * Regenerated in bindViews and in every refreshSearch, and copied into both managers. Pages
     * loaded by pulling up reuse the current id.
     */
    private String requestId;
    /**
     * Carried from launch through onCreate to openSearch. Nothing else here reads it.
     */
    private int hintWord;
    /**
     * Besides choosing between the requestGoods and requestFirstCategories overloads, it also
     * selects the id returned by getPageId.
     */
    private int searchStyle; //搜索样式，0为通用搜索

    /**
     * Sets the defaults that the -1 and 3 checks elsewhere depend on, so a fresh instance has no
     * category filter, default sort and an empty request id.
     */
    public SearchGoodsResultActivity() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1cad33c9bf7a7d19f5ff9d636e4314be", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1cad33c9bf7a7d19f5ff9d636e4314be", new Class[0], Void.TYPE);
        } else {
            this.sortType = 3;
            this.selectedFirstIndex = -1;
            this.selectedCategoryId = -1L;
            this.goodsManager = new GoodsListManager(1);
            this.recommendManager = new GoodsListManager(2);
            this.requestId = "";
            this.hintWord = -1;
            this.searchStyle = 0;
        }
    }

    /**
     * Writes each argument under the key that onCreate reads back, so a key renamed on one side
     * silently falls back to that getter's default on the other side.
     */
    public static void launch(Context context, long poiId, String keywords, int keywordsSource, String keywordsFromParam, int searchStyle, long promotionId, long couponId, int hintWord) {
        if(PatchProxy.isSupport(new Object[]{context, new Long(poiId), keywords, new Integer(keywordsSource), keywordsFromParam, new Integer(searchStyle), new Long(promotionId), new Long(couponId), new Integer(hintWord)}, (Object)null, changeQuickRedirect, true, "03125d3024a6c4282029626910d2b145", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, String.class, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), keywords, new Integer(keywordsSource), keywordsFromParam, new Integer(searchStyle), new Long(promotionId), new Long(couponId), new Integer(hintWord)}, (Object)null, changeQuickRedirect, true, "03125d3024a6c4282029626910d2b145", new Class[]{Context.class, Long.TYPE, String.class, Integer.TYPE, String.class, Integer.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            Intent intent = new Intent(context, SearchGoodsResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("poi_id", poiId);
            bundle.putString("keywords", keywords);
            bundle.putInt("keywords_source", keywordsSource);
            bundle.putString("keywords_from_param", keywordsFromParam);
            bundle.putInt("search_style", searchStyle);
            bundle.putLong("promotion_id", promotionId);
            bundle.putLong("coupon_id", couponId);
            bundle.putInt("hint_word", hintWord);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Reads back the keys written by launch. A missing keywords_from_param becomes "",
     * search_style becomes 0 and hint_word becomes -1. A missing promotion_id or coupon_id becomes
     * 0 rather than the -1 sentinel, because getLong is called without a default.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "92f69cb874d65caed0557d1ec52cbe32", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "92f69cb874d65caed0557d1ec52cbe32", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(CategoryResources.layout.activity_search_goods_result);
            this.poiId = this.getIntent().getExtras().getLong("poi_id");
            this.keyword = this.getIntent().getExtras().getString("keywords");
            int keywordsSource = this.getIntent().getExtras().getInt("keywords_source");
            this.keywordsFromParam = this.getIntent().getExtras().getString("keywords_from_param", "");
            this.searchStyle = this.getIntent().getExtras().getInt("search_style", 0);
            this.promotionId = this.getIntent().getExtras().getLong("promotion_id");
            this.couponId = this.getIntent().getExtras().getLong("coupon_id");
            this.hintWord = this.getIntent().getExtras().getInt("hint_word", -1);
            // Only a keywordsSource of 0 sends this event. The value has no other effect here.
            if(keywordsSource == 0) {
                Map value = new HashMap();
                value.put("keyword", this.keyword);
                Analytics.sendEvent("b_f2qhnrsh", value);
            }

            // Must follow setContentView, because bindViews finds every view by id in that layout.
            this.bindViews();
        }
    }

    /**
     * Finds the views, mints the first request id and wires the listeners. It then configures the
     * status screens and both lists, and finally starts the category and goods requests. The
     * requests come last because their callbacks touch the views set up earlier.
     */
    private void bindViews() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b320470251d5aefab967165d301e9462", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b320470251d5aefab967165d301e9462", new Class[0], Void.TYPE);
        } else {
            this.keywordText = (TextView)this.findViewById(CategoryResources.id.tv_keywords);
            ImageView cancelIcon = (ImageView)this.findViewById(CategoryResources.id.iv_search_cancel);
            this.categoryFilterLayout = (RelativeLayout)this.findViewById(CategoryResources.id.rl_category_filter);
            this.categoryFilterText = (TextView)this.findViewById(CategoryResources.id.tv_category_filter);
            this.priceFilterLayout = (RelativeLayout)this.findViewById(CategoryResources.id.rl_price_filter);
            this.priceFilterText = (TextView)this.findViewById(CategoryResources.id.tv_price_filter);
            this.priceUpIcon = (ImageView)this.findViewById(CategoryResources.id.iv_price_up_filter);
            this.priceDownIcon = (ImageView)this.findViewById(CategoryResources.id.iv_price_down_filter);
            this.saleFilterText = (TextView)this.findViewById(CategoryResources.id.tv_sale_filter);
            cancelIcon.setOnClickListener(this);
            this.goodsFilterLayout = this.findViewById(CategoryResources.id.ll_goods_filter);
            // Appends the current time in milliseconds to a generated id. The result is given to
            // both managers so their list items share it.
            this.requestId = RequestIdGenerator.generate() + System.currentTimeMillis();
            this.goodsManager.setRequestId(this.requestId);
            this.recommendManager.setRequestId(this.requestId);
            // Taps on filter controls shown inside the list are forwarded as performClick on the
            // top bar controls. Both entry points therefore run the same onClick handlers.
            this.goodsManager.setFilterClickListener(new GoodsListManager.FilterListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onCategoryClick() {
                    if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a70a02be5131784409e1b67938fce38b", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a70a02be5131784409e1b67938fce38b", new Class[0], Void.TYPE);
                    } else {
                        SearchGoodsResultActivity.this.categoryFilterLayout.performClick();
                    }

                }

                public void onPriceClick() {
                    if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0c1d9bfcb58995a195cfed0e4b7a3a57", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0c1d9bfcb58995a195cfed0e4b7a3a57", new Class[0], Void.TYPE);
                    } else {
                        SearchGoodsResultActivity.this.priceFilterLayout.performClick();
                    }

                }

                public void onSaleClick() {
                    if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8cbc6c1f0ab2cae6a2d9838fff422b34", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8cbc6c1f0ab2cae6a2d9838fff422b34", new Class[0], Void.TYPE);
                    } else {
                        SearchGoodsResultActivity.this.saleFilterText.performClick();
                    }

                }
            });
            // Calls searchOriginalKeyword when the goods manager's level listener fires.
            this.goodsManager.setLevelListener(() -> this.searchOriginalKeyword());
            this.categoryFilterStub = (ViewStub)this.findViewById(CategoryResources.id.vs_category_filter);
            this.statusLayout = (StatusFrameLayout)this.findViewById(CategoryResources.id.sfl_goods);
            // The content view is inflated through this config. The failed layout's retry button
            // calls onRetry, which returns to content and refreshes the search.
            StatusLayoutConfig config = StatusLayoutConfig.create(this).contentLayout(CategoryResources.layout.activity_search_goods_result_content_view).loadingLayout(CategoryResources.layout.view_loading).failedLayout(CategoryResources.layout.include_net_request_failed).retryButton(CategoryResources.id.btn_net_request_retry).retryListener(this::onRetry).build();
            this.statusLayout.setStatusLayoutConfig(config);
            this.goodsRefreshLayout = (PullToRefreshRecyclerView)this.findViewById(CategoryResources.id.rv_search);
            this.cartContainer = (FrameLayout)this.findViewById(CategoryResources.id.fl_shopping_cart_container);
            this.emptyRecommendLayout = this.findViewById(CategoryResources.id.emptyRecommendLayout);
            this.emptyRecommendRecycler = (RecyclerView)this.findViewById(CategoryResources.id.rv_empty_recommend);
            this.backToTopView = (BackToTopView)this.findViewById(CategoryResources.id.back_to_top_view);
            this.keywordText.setText(this.keyword);
            this.keywordText.setOnClickListener(this);
            this.categoryFilterLayout.setOnClickListener(this);
            this.priceFilterLayout.setOnClickListener(this);
            this.saleFilterText.setOnClickListener(this);
            this.categoryFilterStub.setOnInflateListener(this);
            this.goodsManager.setKeyword(this.keyword);
            // The final argument is passed as true. The adapter pages through goodsManager's items
            // inside the pull-to-refresh view.
            this.goodsAdapter = new LoadMoreAdapter(this.goodsRefreshLayout, this.goodsManager, true);
            // Only pulling from the end is enabled, so reaching the bottom and pulling triggers
            // onPullUpToRefresh, which requests the next page.
            this.goodsRefreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            this.goodsRefreshLayout.setOnRefreshListener(this);
            this.goodsRefreshLayout.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 2));
            this.goodsRefreshLayout.getRefreshableView().addItemDecoration(new GoodsItemDecoration());
            this.goodsRefreshLayout.getRefreshableView().setAdapter(this.goodsAdapter);
            this.goodsRefreshLayout.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if(PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "46057992c322c0b0251581e3a6905050", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "46057992c322c0b0251581e3a6905050", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    } else {
                        super.onScrolled(recyclerView, dx, dy);
                        // Returns -1 when the grid has no laid-out items. That fails the check
                        // against 0 below, so the filter bar then stays visible.
                        int visibleItem = ((GridLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        // The top filter bar is hidden only while position 0 is on
                        // screen and the list is loading or empty. In every other state it is
                        // shown.
                        if(visibleItem == 0 && (SearchGoodsResultActivity.this.goodsManager.isLoading() || SearchGoodsResultActivity.this.goodsManager.isEmpty())) {
                            SearchGoodsResultActivity.this.goodsFilterLayout.setVisibility(View.GONE);
                        } else {
                            SearchGoodsResultActivity.this.goodsFilterLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
            // The recommendation list also uses two columns. Its header and footer are inflated
            // against the list but not attached, so the list's layout params apply when the
            // adapter adds them.
            this.emptyRecommendRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            View header = LayoutInflater.from(this).inflate(CategoryResources.layout.view_header_search_empty_recommend, this.emptyRecommendRecycler, false);
            this.emptyTitleLayout = (FrameLayout)header.findViewById(CategoryResources.id.fl_empty_title);
            View footer = LayoutInflater.from(this).inflate(CategoryResources.layout.view_footer_search_empty_recommend, this.emptyRecommendRecycler, false);
            this.emptyFooterLayout = (RelativeLayout)footer.findViewById(CategoryResources.id.rl_empty_footer);
            this.recommendManager.setKeyword(this.keyword);
            HeaderFooterAdapter adapter = new HeaderFooterAdapter(this.recommendManager);
            adapter.addHeader(header);
            adapter.addFooter(footer);
            this.emptyRecommendRecycler.setAdapter(adapter);
            // Runs alongside the first goods request. The category panel stays unopenable until
            // this succeeds, and onCategoryFilterClick retries it otherwise.
            this.requestFirstCategories();
            // Shown first, then possibly replaced. Without a network, or without a chosen
            // location, no goods request is made and the user sees the no-network or empty screen.
            this.statusLayout.showContent();
            // offset is still 0 at this point on creation, so these checks apply whenever the
            // activity starts offline or without a location.
            if(this.offset == 0 && !NetworkUtils.isNetworkConnected(this)) {
                this.statusLayout.showNoNetwork();
            } else if(this.offset == 0 && !PoiManager.getInstance().hasPoi()) {
                this.statusLayout.showEmpty();
            } else {
                this.refreshSearch();
            }

        }
    }

    /**
     * Reached through the level listener. It clears the pages and searches again with
     * keywordsFromParam set to "correct" and allowCategory false, so the correction branch in
     * onSuccess is skipped. It keeps the current requestId, because it calls requestGoods directly
     * instead of refreshSearch.
     */
    private void searchOriginalKeyword() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4195b01cb0dee430ed370d720205fa64", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4195b01cb0dee430ed370d720205fa64", new Class[0], Void.TYPE);
        } else {
            Map value = new HashMap();
            value.put("keyword", this.keyword);
            Analytics.sendEvent("b_ovowdw8r", value);
            this.resetPaging();
            this.statusLayout.showContent();
            this.keywordsFromParam = "correct";
            this.requestGoods(false);
            this.updateNovaView();
        }

    }

    /**
     * Retry goes through refreshSearch, so it gets a fresh request id and asks for whatever offset
     * is current, which is 0 after a first-page failure.
     */
    private void onRetry(View view) {
        if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "e4c5ae07ac83cf749f97efa352a62938", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "e4c5ae07ac83cf749f97efa352a62938", new Class[]{View.class}, Void.TYPE);
        } else {
            this.statusLayout.showContent();
            this.refreshSearch();
        }

    }

    /**
     * Clears paging counters and the goods already shown. Callers that change sort or category
     * only zero offset and totalCount, and rely on the first-page answer replacing the items
     * instead.
     */
    private void resetPaging() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "562331765a295f6ecf8922301b28a36e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "562331765a295f6ecf8922301b28a36e", new Class[0], Void.TYPE);
        } else {
            this.offset = 0;
            this.totalCount = 0;
            this.goodsManager.clear();
            this.goodsManager.resetPage();
        }

    }

    /**
     * Does not touch offset. Callers must zero offset and totalCount first, or the next page is
     * fetched under a new id.
     */
    private void refreshSearch() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4fa1c56b5b738b0ba61df6a9bf599730", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4fa1c56b5b738b0ba61df6a9bf599730", new Class[0], Void.TYPE);
        } else {
            this.requestId = RequestIdGenerator.generate() + System.currentTimeMillis();
            this.goodsManager.setRequestId(this.requestId);
            this.recommendManager.setRequestId(this.requestId);
            this.updateNovaView();
            this.requestGoods(true);
        }

    }

    /**
     * Requests one page at offset for the current keyword, sort and category. The overload used
     * depends on searchStyle, promotionId and couponId. The answer either fills the grid or
     * switches to recommendations. allowCategory is forwarded to the server and also gates the
     * corrected-keyword hint.
     */
    private void requestGoods(boolean allowCategory) {
        if(PatchProxy.isSupport(new Object[]{new Byte(allowCategory?(byte)1:(byte)0)}, this, changeQuickRedirect, false, "8404bd3a3edfd0361d899cb958e0833b", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(allowCategory?(byte)1:(byte)0)}, this, changeQuickRedirect, false, "8404bd3a3edfd0361d899cb958e0833b", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if(this.totalCount > 0 && this.offset >= this.totalCount) {
            ToastUtils.show(CategoryResources.string.app_loading_no_more_data);
            this.goodsRefreshLayout.onRefreshComplete();
            this.goodsAdapter.setNoMore(true);
        } else {
            // Returns the recommendation list to its top before every request, so a later empty
            // answer starts it from the first item.
            this.emptyRecommendRecycler.scrollToPosition(0);
            long[] categoryIds;
            // The server takes an array of category ids, empty when no category is chosen.
            if(this.selectedCategoryId == -1L) {
                categoryIds = new long[0];
            } else {
                categoryIds = new long[]{this.selectedCategoryId};
            }

            Object observable;
            // General search uses the basic overload. Other styles pass the promotion id when one
            // is set, otherwise the coupon id.
            if(this.searchStyle == 0) {
                observable = ApiManager.getInstance().create(CategoryService.class).searchGoods(this.poiId, this.keyword, this.offset, 30, categoryIds, this.sortType, this.keywordsFromParam, allowCategory, this.requestId);
            } else if(this.promotionId != -1L) {
                long[] promotionIds = new long[]{this.promotionId};
                observable = ApiManager.getInstance().create(CategoryService.class).searchGoods(this.poiId, this.keyword, this.offset, 30, categoryIds, this.sortType, this.keywordsFromParam, allowCategory, this.requestId, promotionIds);
            } else {
                // With neither a promotion nor a coupon there is nothing to search. The spinner
                // stops, and on the first page the error screen is shown from an empty
                // ApiResponse.
                if(this.couponId == -1L) {
                    this.emptyRecommendLayout.setVisibility(View.GONE);
                    this.goodsRefreshLayout.onRefreshComplete();
                    if(this.offset == 0) {
                        this.statusLayout.showError(new ApiResponse());
                    }

                    return;
                }

                observable = ApiManager.getInstance().create(CategoryService.class).searchGoods(this.poiId, this.keyword, this.offset, 30, categoryIds, this.sortType, this.keywordsFromParam, allowCategory, this.requestId, this.couponId);
            }

            ((Observable)observable).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ApiCallback<GoodsMajorCategory, ApiError>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onSuccess(final GoodsMajorCategory data) {
                    if(PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "056f19b08f9beb49f17ccacec8310f56", 4611686018427387904L, new Class[]{GoodsMajorCategory.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "056f19b08f9beb49f17ccacec8310f56", new Class[]{GoodsMajorCategory.class}, Void.TYPE);
                    } else {
                        LogUtils.debug("SearchGoodsResult", "onResponse", new Object[0]);
                        // Every success, including a null body, ends the pull spinner and any
                        // loading screen first.
                        SearchGoodsResultActivity.this.goodsRefreshLayout.onRefreshComplete();
                        SearchGoodsResultActivity.this.statusLayout.hideLoading();
                        // With a null body nothing else changes, including offset, so the next
                        // pull asks for the same page.
                        if(data != null) {
                            // Marks the category filter as active and resets its arrow to the
                            // light down variant after each answer.
                            SearchGoodsResultActivity.this.categoryFilterText.setSelected(true);
                            SearchGoodsResultActivity.this.categoryFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, CategoryResources.drawable.ic_down_arrow_light, 0);
                            // Zero hits switch to the recommendation view. The grid keeps its old
                            // items underneath, and offset and totalCount stay as they were.
                            if(data.totalNum == 0) {
                                Analytics.sendCustomEvent("b_sf84gzj6");
                                SearchGoodsResultActivity.this.recommendManager.setStrategy(data.mStrategy);
                                SearchGoodsResultActivity.this.emptyRecommendLayout.setVisibility(View.VISIBLE);
                                SearchGoodsResultActivity.this.backToTopView.setRecyclerView(SearchGoodsResultActivity.this.emptyRecommendRecycler);
                                // With recommendations present, the list, cart button, header and
                                // footer are shown on white. Otherwise all three are hidden on a
                                // light grey background and the old recommendations are cleared.
                                if(data.recommendList != null && !CollectionUtils.isEmpty(data.recommendList)) {
                                    SearchGoodsResultActivity.this.emptyRecommendLayout.setBackgroundColor(SearchGoodsResultActivity.this.getResources().getColor(CategoryResources.color.colorWhite));
                                    SearchGoodsResultActivity.this.cartContainer.setVisibility(View.VISIBLE);
                                    SearchGoodsResultActivity.this.emptyTitleLayout.setVisibility(View.VISIBLE);
                                    SearchGoodsResultActivity.this.emptyFooterLayout.setVisibility(View.VISIBLE);
                                    // Both result paths register the answer's style map under the
                                    // same key before handing items to a manager.
                                    Styles.put("style_module_list_search_result", data.styleMap);
                                    // The answer holds arrays; the lists below are views of them.
                                    List recommend = Arrays.asList(data.recommendList);
                                    // Passes false and true as the two flags here, unlike the
                                    // goods path, which passes offset != 0 and false.
                                    SearchGoodsResultActivity.this.recommendManager.setItems(recommend, false, true);
                                } else {
                                    SearchGoodsResultActivity.this.emptyRecommendLayout.setBackgroundColor(SearchGoodsResultActivity.this.getResources().getColor(CategoryResources.color.colorGrayLight));
                                    SearchGoodsResultActivity.this.cartContainer.setVisibility(View.GONE);
                                    SearchGoodsResultActivity.this.emptyTitleLayout.setVisibility(View.GONE);
                                    SearchGoodsResultActivity.this.emptyFooterLayout.setVisibility(View.GONE);
                                    SearchGoodsResultActivity.this.recommendManager.clearRecommend();
                                }
                            } else {
                                // Results exist, so the recommendation view is hidden and
                                // back-to-top follows the main grid.
                                SearchGoodsResultActivity.this.emptyRecommendLayout.setVisibility(View.GONE);
                                SearchGoodsResultActivity.this.backToTopView.setRecyclerView((RecyclerView)SearchGoodsResultActivity.this.goodsRefreshLayout.getRefreshableView());
                                Map totalList = new HashMap();
                                totalList.put("keyword", SearchGoodsResultActivity.this.keyword);
                                // A corrected keyword is shown only when allowCategory is true,
                                // that is, for every search except the one from
                                // searchOriginalKeyword. A rewritten keyword is shown when no
                                // correction applies. Each sends its own event with the current
                                // keyword.
                                if(allowCategory && !TextUtils.isEmpty(data.mCorrectKeyword)) {
                                    SearchGoodsResultActivity.this.goodsManager.showCorrectKeyword(data.mCorrectKeyword, SearchGoodsResultActivity.this.keyword);
                                    Analytics.sendCustomEvent("b_vykp823v", totalList);
                                } else if(!TextUtils.isEmpty(data.mRewritedKeyword)) {
                                    SearchGoodsResultActivity.this.goodsManager.showRewritedKeyword(data.mRewritedKeyword);
                                    Analytics.sendCustomEvent("b_vj5kux17", totalList);
                                }

                                SearchGoodsResultActivity.this.goodsManager.updateKeywordHint();
                                // A null itemList becomes a null list, which
                                // CollectionUtils.isEmpty treats like an empty one.
                                List newItemList = data.itemList == null ? null : Arrays.asList(data.itemList);
                                // An empty page still advances offset and records the total, so
                                // the next pull moves past it. Starting from offset 0 with
                                // totalNum 50, offset becomes 30.
                                if(CollectionUtils.isEmpty(newItemList)) {
                                    SearchGoodsResultActivity.this.offset += 30;
                                    SearchGoodsResultActivity.this.totalCount = data.totalNum;
                                } else {
                                    Styles.put("style_module_list_search_result", data.styleMap);
                                    // On the first page the grid jumps to its top, so a new sort
                                    // or filter does not leave the user mid-list.
                                    if(SearchGoodsResultActivity.this.offset == 0) {
                                        SearchGoodsResultActivity.this.goodsRefreshLayout.getRefreshableView().scrollToPosition(0);
                                    }

                                    // offset != 0 is false only for the first page, so that page's
                                    // items are passed with false and later pages with true.
                                    SearchGoodsResultActivity.this.goodsManager.setItems(newItemList, SearchGoodsResultActivity.this.offset != 0, false);
                                    // The cart button is shown only while the manager holds at
                                    // least one item.
                                    SearchGoodsResultActivity.this.cartContainer.setVisibility(SearchGoodsResultActivity.this.goodsManager.getItemCount() > 0?View.VISIBLE:View.GONE);
                                    SearchGoodsResultActivity.this.offset += 30;
                                    SearchGoodsResultActivity.this.totalCount = data.totalNum;
                                    // Recomputed on every page. With totalNum 45, the first page
                                    // moves offset to 30, which is below 45, so more is allowed;
                                    // the second moves it to 60, which is at least 45, so the
                                    // footer shows no more.
                                    if(SearchGoodsResultActivity.this.offset >= SearchGoodsResultActivity.this.totalCount) {
                                        SearchGoodsResultActivity.this.goodsAdapter.setNoMore(true);
                                    } else {
                                        SearchGoodsResultActivity.this.goodsAdapter.setNoMore(false);
                                    }

                                    SearchGoodsResultActivity.this.goodsManager.setStrategy(data.mStrategy);
                                }
                            }
                        }

                    }
                }

                // A failed first page shows the error screen. A failed later page keeps the shown
                // items, and offset is unchanged, so the next pull retries the same page.
                public void onFailure(@NonNull ApiResponse apiResponse) {
                    if(PatchProxy.isSupport(new Object[]{apiResponse}, this, changeQuickRedirect, false, "922234f4b812ad0a9e1f64c9540a42b0", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{apiResponse}, this, changeQuickRedirect, false, "922234f4b812ad0a9e1f64c9540a42b0", new Class[]{ApiResponse.class}, Void.TYPE);
                    } else {
                        LogUtils.debug("SearchGoodsResult", "onFailed", new Object[0]);
                        SearchGoodsResultActivity.this.emptyRecommendLayout.setVisibility(View.GONE);
                        SearchGoodsResultActivity.this.goodsRefreshLayout.onRefreshComplete();
                        if(SearchGoodsResultActivity.this.offset == 0) {
                            SearchGoodsResultActivity.this.statusLayout.showError(apiResponse);
                        }

                    }
                }
            });
        }
    }

    /**
     * Fetches the category tree for the same keyword, sort and style choice as requestGoods. With
     * neither a promotion nor a coupon it returns silently. It also sends the current offset and
     * page size.
     */
    private void requestFirstCategories() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2e753c3be54010c4f4f80e2e9c79c8b2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2e753c3be54010c4f4f80e2e9c79c8b2", new Class[0], Void.TYPE);
        } else {
            long[] categoryIds;
            if(this.selectedCategoryId == -1L) {
                categoryIds = new long[0];
            } else {
                categoryIds = new long[]{this.selectedCategoryId};
            }

            Object observable;
            if(this.searchStyle == 0) {
                observable = ApiManager.getInstance().create(CategoryService.class).searchUserCategories(this.poiId, this.keyword, this.offset, 30, categoryIds, this.sortType);
            } else if(this.promotionId != -1L) {
                long[] promotionIds = new long[]{this.promotionId};
                observable = ApiManager.getInstance().create(CategoryService.class).searchUserCategories(this.poiId, this.keyword, this.offset, 30, categoryIds, this.sortType, promotionIds);
            } else {
                if(this.couponId == -1L) {
                    return;
                }

                observable = ApiManager.getInstance().create(CategoryService.class).searchUserCategories(this.poiId, this.keyword, this.offset, 30, categoryIds, this.sortType, this.couponId);
            }

            ((Observable)observable).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ApiCallback<UserCategoryData, ApiError>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onSuccess(final UserCategoryData data) {
                    if(PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, "64d6bea729b78278c45344892bb6f73d", 4611686018427387904L, new Class[]{UserCategoryData.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, "64d6bea729b78278c45344892bb6f73d", new Class[]{UserCategoryData.class}, Void.TYPE);
                    } else if(data != null && !CollectionUtils.isEmpty(data.userCategoryItems)) {
                        Iterator iterator = data.userCategoryItems.iterator();

                        // each first-level category gets an "all" entry at the top of its sub list
                        while(iterator.hasNext()) {
                            UserCategory allCategory = (UserCategory)iterator.next();
                            UserCategory allSubCategory = new UserCategory();
                            // The synthetic sub entry copies its parent's id and count, so
                            // choosing it filters by the whole first-level category.
                            allSubCategory.userCategoryId = allCategory.userCategoryId;
                            allSubCategory.userCategoryName = SearchGoodsResultActivity.this.getString(CategoryResources.string.search_filter_all_sub_category, new Object[]{allCategory.userCategoryName});
                            allSubCategory.count = allCategory.count;
                            // A first-level category without subcategories still gets a list
                            // holding just its "all" entry.
                            if(allCategory.subUserCategory == null) {
                                allCategory.subUserCategory = new ArrayList();
                            }

                            allCategory.subUserCategory.add(0, allSubCategory);
                        }

                        // Keeps and mutates the answer's own list. Its index 0 becomes the overall
                        // "all" entry, and onFirstCategoryClick indexes it by adapter position.
                        SearchGoodsResultActivity.this.userCategories = data.userCategoryItems;
                        final UserCategory allItem = new UserCategory();
                        // The id -1 makes onFirstCategoryClick treat this entry as clearing the
                        // category filter.
                        allItem.userCategoryId = -1;
                        allItem.userCategoryName = SearchGoodsResultActivity.this.getString(CategoryResources.string.search_filter_all_category);
                        SearchGoodsResultActivity.this.userCategories.add(0, allItem);
                        // If the panel is already inflated, its adapters are refreshed here and
                        // the sub list is emptied. Otherwise onInflate reads userCategories when
                        // the panel is first opened.
                        if(SearchGoodsResultActivity.this.categoryFilterContent != null) {
                            SearchGoodsResultActivity.this.firstCategoryAdapter.setData(SearchGoodsResultActivity.this.userCategories);
                            SearchGoodsResultActivity.this.firstCategoryAdapter.setSelectedIndex(SearchGoodsResultActivity.this.selectedFirstIndex);
                            SearchGoodsResultActivity.this.firstCategoryRecycler.scrollToPosition(0);
                            SearchGoodsResultActivity.this.subCategoryAdapter.setData((List)null, false, -1L);
                            SearchGoodsResultActivity.this.secondCategoryRecycler.scrollToPosition(0);
                        }
                    }

                }

                // Failure is ignored. The next tap on the category filter finds userCategories
                // empty and requests again.
                public void onFailure(@NonNull ApiResponse<ApiError> apiResponse) {
                }
            });
        }

    }

    /**
     * Unlike the other methods, the body runs when isSupport is false, and the dispatch runs
     * otherwise. Taps are routed by view id, so any view given this listener needs a matching
     * branch.
     */
    public void onClick(View view) {
        if(!PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "1265d6f3680916c05e46067b4e748a1e", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            int id = view.getId();
            if(id == CategoryResources.id.tv_keywords) {
                this.openSearch();
            } else if(id == CategoryResources.id.iv_search_cancel) {
                Analytics.sendEvent("b_IFZL6");
                this.finish();
            } else if(id == CategoryResources.id.fl_shopping_cart_container) {
                this.onCartClick();
            } else if(id == CategoryResources.id.rl_category_filter) {
                this.onCategoryFilterClick();
            } else if(id == CategoryResources.id.filter_cover) {
                this.onFilterCoverClick();
            } else if(id == CategoryResources.id.rl_price_filter) {
                this.onPriceFilterClick();
            } else if(id == CategoryResources.id.tv_sale_filter) {
                this.onSaleFilterClick();
            }

        } else {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "1265d6f3680916c05e46067b4e748a1e", new Class[]{View.class}, Void.TYPE);
        }
    }

    /**
     * The analytics event depends on which list is on screen: the recommendation one, or the
     * results with the cart's enabled item count. Either way the cart opens afterwards.
     */
    private void onCartClick() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6782b5ed3b04915eac62de401f57d292", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6782b5ed3b04915eac62de401f57d292", new Class[0], Void.TYPE);
        } else {
            if(this.emptyRecommendLayout.getVisibility() == View.VISIBLE) {
                Analytics.sendEvent("b_ukm39b35");
            } else {
                HashMap value = new HashMap();
                value.put("num_id", CartManager.getInstance().getTotalEnabledCount());
                Analytics.sendEvent("b_8eq6U", value);
            }

            CartNavigator.openCart(this);
        }
    }

    /**
     * Opens the search input with the current context and keyword, with no transition animation.
     * The chosen keyword comes back through onActivityResult under request code 1.
     */
    private void openSearch() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8f4bd709775158ea165d3c30d0222ebe", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8f4bd709775158ea165d3c30d0222ebe", new Class[0], Void.TYPE);
        } else {
            Intent intent = new Intent(this, SearchGoodsMiddleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("poi_id", this.poiId);
            bundle.putString("request_from", "request_from_search_result");
            bundle.putString("keywords", this.keyword);
            bundle.putInt("search_style", this.searchStyle);
            bundle.putLong("promotion_id", this.promotionId);
            bundle.putLong("coupon_id", this.couponId);
            bundle.putInt("hint_word", this.hintWord);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 1);
            this.overridePendingTransition(0, 0);
        }
    }

    /**
     * The dimmed cover behind the category panel exists only once the stub is inflated, so
     * categoryFilterContent is set when this runs.
     */
    private void onFilterCoverClick() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bb6f68edd99171ae4e4a97042aa75104", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bb6f68edd99171ae4e4a97042aa75104", new Class[0], Void.TYPE);
        } else {
            this.hideCategoryPanel();
        }

    }

    /**
     * Cycles the price sort, then reloads from the first page. From default (3) or sales (0) it
     * goes to ascending (1), and from 1 to descending (2). From 2 it returns to 1. Each step sets
     * the arrow icons and sends its event.
     */
    private void onPriceFilterClick() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b20091ae18092a5530a9a236a4710004", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b20091ae18092a5530a9a236a4710004", new Class[0], Void.TYPE);
        } else {
            this.priceFilterText.setSelected(true);
            this.saleFilterText.setSelected(false);
            Map value;
            if(this.sortType != 3 && this.sortType != 0) {
                if(this.sortType == 1) {
                    this.priceUpIcon.setSelected(false);
                    this.priceDownIcon.setSelected(true);
                    this.sortType = 2;
                    value = new HashMap();
                    if(!StringUtils.isEmpty(this.keyword)) {
                        value.put("keyword", this.keyword);
                    }

                    Analytics.sendEvent("b_lik50cp1", value);
                } else if(this.sortType == 2) {
                    this.priceUpIcon.setSelected(true);
                    this.priceDownIcon.setSelected(false);
                    this.sortType = 1;
                    Analytics.sendEvent("b_8gebzz9i");
                }
            } else {
                this.priceUpIcon.setSelected(true);
                this.priceDownIcon.setSelected(false);
                this.sortType = 1;
                value = new HashMap();
                if(!StringUtils.isEmpty(this.keyword)) {
                    value.put("keyword", this.keyword);
                }

                Analytics.sendEvent("b_8gebzz9i", value);
            }

            // Closes an open category panel so the reload is visible.
            if(this.categoryFilterContent != null && this.categoryFilterContent.getVisibility() == View.VISIBLE) {
                this.hideCategoryPanel();
            }

            // Zeroing both counters makes requestGoods fetch offset 0 and keeps its no-more guard
            // from blocking the request.
            this.offset = 0;
            this.totalCount = 0;
            this.statusLayout.showLoading();
            this.refreshSearch();
        }

    }

    /**
     * With no categories loaded, the tap only starts a category request and the panel does not
     * open. The first tap after loading inflates the stub, and onInflate runs during inflate().
     * That first tap skips the toggle below, and later taps open or close the panel.
     */
    private void onCategoryFilterClick() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6b5b223c449ee2761a16810fbc20032a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6b5b223c449ee2761a16810fbc20032a", new Class[0], Void.TYPE);
        } else if(CollectionUtils.isEmpty(this.userCategories)) {
            this.requestFirstCategories();
        } else {
            boolean loaded = true;
            if(this.categoryFilterContent == null) {
                this.categoryFilterStub.inflate();
                loaded = false;
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.categoryFilterStub.getLayoutParams();
            // The top margin depends on whether the filter bar is showing.
            if(this.goodsFilterLayout.getVisibility() == View.GONE) {
                params.topMargin = this.goodsManager.getTopMarginWithoutFilter();
            } else {
                params.topMargin = this.goodsManager.getTopMarginWithFilter();
            }

            this.categoryFilterStub.setLayoutParams(params);
            // Only an already inflated panel is toggled. The up arrow is light when a category
            // filter is active.
            if(loaded) {
                if(this.categoryFilterContent.getVisibility() == View.VISIBLE) {
                    this.hideCategoryPanel();
                } else if(this.categoryFilterContent.getVisibility() == View.GONE) {
                    this.categoryFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.categoryFilterText.isSelected()?CategoryResources.drawable.ic_up_arrow_light:CategoryResources.drawable.ic_up_arrow, 0);
                    this.categoryFilterContent.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Swaps to the down arrow, light when a filter is active, and hides the panel. Callers must
     * ensure the panel has been inflated.
     */
    private void hideCategoryPanel() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9ebbc7d5b90422b7e4bc588471a87d83", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9ebbc7d5b90422b7e4bc588471a87d83", new Class[0], Void.TYPE);
        } else {
            this.categoryFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.categoryFilterText.isSelected()?CategoryResources.drawable.ic_down_arrow_light:CategoryResources.drawable.ic_down_arrow, 0);
            this.categoryFilterContent.setVisibility(View.GONE);
        }
    }

    /**
     * Always sorts by sales (0) and reloads from the first page, even if sales was already
     * selected. It clears the price icons, closes an open panel and shows the loading screen.
     */
    private void onSaleFilterClick() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c4fe6cc38c58735839a539975d523b47", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c4fe6cc38c58735839a539975d523b47", new Class[0], Void.TYPE);
        } else {
            Map value = new HashMap();
            if(!StringUtils.isEmpty(this.keyword)) {
                value.put("keyword", this.keyword);
            }

            Analytics.sendEvent("b_nmqwxcv4", value);
            this.priceFilterText.setSelected(false);
            this.priceUpIcon.setSelected(false);
            this.priceDownIcon.setSelected(false);
            this.saleFilterText.setSelected(true);
            if(this.categoryFilterContent != null && this.categoryFilterContent.getVisibility() == View.VISIBLE) {
                this.hideCategoryPanel();
            }

            this.statusLayout.showLoading();
            this.sortType = 0;
            this.offset = 0;
            this.totalCount = 0;
            this.refreshSearch();
        }

    }

    /**
     * Called before each new request so NovaViewHelper refreshes this activity's views under the
     * new state.
     */
    private void updateNovaView() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ee6cdf4921d7ab97f0d7ac7ed30bafdf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ee6cdf4921d7ab97f0d7ac7ed30bafdf", new Class[0], Void.TYPE);
        } else {
            NovaViewHelper.getInstance().refresh(this);
        }

    }

    /**
     * Handles the keyword chosen in openSearch. A result of -1 (RESULT_OK) starts a fresh search:
     * it clears pages and paging, resets category, sort and filter visuals to defaults, shows the
     * new keyword and refreshes. Any result also closes an open category panel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "5ba519c30cdcee7c880bc9f6f77f84d1", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "5ba519c30cdcee7c880bc9f6f77f84d1", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else {
            switch(requestCode) {
            case 1:
                if(resultCode == -1) {
                    this.resetPaging();
                    this.statusLayout.showLoading();
                    // Reads extras from the returned intent, so an OK result is expected to carry
                    // them.
                    this.keywordsFromParam = data.getExtras().getString("keywords_from_param", "");
                    this.offset = 0;
                    this.totalCount = 0;
                    this.goodsAdapter.setNoMore(false);
                    this.keyword = data.getStringExtra("keywords");
                    this.goodsManager.setKeyword(this.keyword);
                    this.recommendManager.setKeyword(this.keyword);
                    this.selectedCategoryId = -1L;
                    this.selectedFirstIndex = -1;
                    this.sortType = 3;
                    if(this.secondCategoryRecycler != null) {
                        this.secondCategoryRecycler.setVisibility(View.GONE);
                    }

                    this.categoryFilterText.setText(this.getString(CategoryResources.string.search_filter_all_category));
                    this.categoryFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, CategoryResources.drawable.ic_down_arrow, 0);
                    this.categoryFilterText.setSelected(false);
                    this.priceFilterText.setSelected(false);
                    this.priceUpIcon.setSelected(false);
                    this.priceDownIcon.setSelected(false);
                    this.saleFilterText.setSelected(false);
                    this.keywordText.setText(this.keyword);
                    this.emptyRecommendLayout.setVisibility(View.GONE);
                    this.refreshSearch();
                    // Drops the old tree after the search starts, so the panel cannot show stale
                    // categories. It is then rebuilt for the new keyword, with selectedCategoryId
                    // already reset to -1.
                    this.userCategories = null;
                    this.requestFirstCategories();
                }

                if(this.categoryFilterContent != null && this.categoryFilterContent.getVisibility() == View.VISIBLE) {
                    this.hideCategoryPanel();
                }
            }

        }
    }

    /**
     * Only logs, since the list mode set in bindViews is pull-from-end.
     */
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if(PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "76b61608aa43c9cff25e84a5c8892e82", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "76b61608aa43c9cff25e84a5c8892e82", new Class[]{PullToRefreshBase.class}, Void.TYPE);
        } else {
            Log.d("SearchGoodsResult", "onPullDownToRefresh");
        }

    }

    /**
     * Loads the next page under the current request id, sort and category. The no-more guard in
     * requestGoods stops it once offset reaches totalCount.
     */
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if(PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "a495dc249a32ca0811157f35d69e464f", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "a495dc249a32ca0811157f35d69e464f", new Class[]{PullToRefreshBase.class}, Void.TYPE);
        } else {
            Log.d("SearchGoodsResult", "onPullDownToRefresh");
            this.requestGoods(true);
        }

    }

    /**
     * Returns one page id for general search (searchStyle 0) and another for every other style.
     */
    @NonNull
    public String getPageId() {
        return this.searchStyle == 0?"c_nvz4gaz":"c_ike781fh";
    }

    /**
     * Only delegates. Request callbacks end with this event through bindUntilEvent.
     */
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5082aca20b2e2067706c36908d87f3df", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5082aca20b2e2067706c36908d87f3df", new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
        }

    }

    /**
     * Runs during categoryFilterStub.inflate(). It finds the panel views and sizes the first-level
     * list to a third of the screen width at full height: a 1080-pixel screen gives 360. It also
     * fills the list from userCategories and the current selection, and hooks both item listeners
     * and the cover.
     */
    public void onInflate(ViewStub stub, View inflated) {
        if(PatchProxy.isSupport(new Object[]{stub, inflated}, this, changeQuickRedirect, false, "3636cc718fbbaf7d7355c134355152a5", 4611686018427387904L, new Class[]{ViewStub.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{stub, inflated}, this, changeQuickRedirect, false, "3636cc718fbbaf7d7355c134355152a5", new Class[]{ViewStub.class, View.class}, Void.TYPE);
        } else {
            LogUtils.debug("SearchGoodsResult", "onInflate", new Object[0]);
            this.categoryFilterContent = (LinearLayout)this.findViewById(CategoryResources.id.ll_category_filter);
            this.firstCategoryRecycler = (RecyclerView)this.findViewById(CategoryResources.id.rv_first_category);
            ViewGroup.LayoutParams params = this.firstCategoryRecycler.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth(AppContext.getInstance()) / 3;
            params.height = -1;
            this.firstCategoryRecycler.setLayoutParams(params);
            this.secondCategoryRecycler = (RecyclerView)this.findViewById(CategoryResources.id.rv_second_category);
            this.firstCategoryRecycler.setVisibility(View.VISIBLE);
            this.firstCategoryRecycler.setLayoutManager(new LinearLayoutManager(this));
            this.firstCategoryAdapter = new FirstCategoryAdapter();
            this.firstCategoryAdapter.setOnItemClickListener(this::onFirstCategoryClick);
            this.firstCategoryRecycler.setAdapter(this.firstCategoryAdapter);
            this.firstCategoryAdapter.setData(this.userCategories);
            this.firstCategoryAdapter.setSelectedIndex(this.selectedFirstIndex);
            this.secondCategoryRecycler.setLayoutManager(new LinearLayoutManager(this));
            this.subCategoryAdapter = new SubCategoryAdapter();
            this.secondCategoryRecycler.setAdapter(this.subCategoryAdapter);
            this.subCategoryAdapter.setOnItemClickListener(this::onSecondCategoryClick);
            this.findViewById(CategoryResources.id.filter_cover).setOnClickListener(this);
            // The panel is opening, so the arrow points up, in the plain variant.
            this.categoryFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, CategoryResources.drawable.ic_up_arrow, 0);
        }
    }

    /**
     * Handles taps in the first-level list, whose positions match userCategories including the
     * "all" entry at 0. Choosing the "all" entry (id -1) clears the filter, closes the panel and
     * searches again from offset 0. Any other entry only centres itself and shows its
     * subcategories, and no search runs until a subcategory is tapped.
     */
    private void onFirstCategoryClick(RecyclerView.ViewHolder viewHolder, View view) {
        if(PatchProxy.isSupport(new Object[]{viewHolder, view}, this, changeQuickRedirect, false, "155b3e281205b4946ce98911e145005c", 4611686018427387904L, new Class[]{RecyclerView.ViewHolder.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewHolder, view}, this, changeQuickRedirect, false, "155b3e281205b4946ce98911e145005c", new Class[]{RecyclerView.ViewHolder.class, View.class}, Void.TYPE);
        } else {
            int position = viewHolder.getAdapterPosition();
            if(position >= 0 && position < this.userCategories.size()) {
                Map value = new HashMap();
                value.put("category_id", this.userCategories.get(position).userCategoryId);
                if(!StringUtils.isEmpty(this.keyword)) {
                    value.put("keyword", this.keyword);
                }

                Analytics.sendEvent("b_y5ftb6vh", value);
                this.selectedFirstIndex = position;
                if(this.userCategories.get(position).userCategoryId == -1) {
                    this.categoryFilterContent.setVisibility(View.GONE);
                    this.categoryFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, CategoryResources.drawable.ic_down_arrow_light, 0);
                    this.categoryFilterText.setText(this.userCategories.get(position).userCategoryName);
                    this.categoryFilterText.setSelected(true);
                    this.firstCategoryAdapter.setSelectedIndex(position);
                    this.secondCategoryRecycler.setVisibility(View.GONE);
                    this.selectedCategoryId = -1L;
                    this.offset = 0;
                    this.totalCount = 0;
                    this.secondCategoryRecycler.setVisibility(View.GONE);
                    this.subCategoryAdapter.setData((List)null, false, this.selectedCategoryId);
                    this.statusLayout.showContent();
                    this.refreshSearch();
                } else {
                    this.firstCategoryAdapter.setSelectedIndex(position);
                    int recyclerViewHeight = this.firstCategoryRecycler.getMeasuredHeight();
                    int itemViewTop = view.getTop();
                    int itemViewHeight = view.getMeasuredHeight();
                    // scroll the tapped item to the vertical center of the list
                    int targetY = itemViewTop - recyclerViewHeight / 2 + itemViewHeight / 2;
                    this.firstCategoryRecycler.scrollBy(0, targetY);
                    this.secondCategoryRecycler.setVisibility(View.VISIBLE);
                    // Passing selectedCategoryId lets the sub list mark the category already
                    // applied, if it is among these entries.
                    this.subCategoryAdapter.setData(this.userCategories.get(position).subUserCategory, false, this.selectedCategoryId);
                }
            }

        }
    }

    /**
     * Applies the tapped subcategory as the only category filter, labels the filter button with
     * its name, closes the panel and reloads from offset 0. For the synthetic first entry the id
     * is the parent's, so the whole first-level category is searched.
     */
    private void onSecondCategoryClick(RecyclerView.ViewHolder viewHolder, View view) {
        if(PatchProxy.isSupport(new Object[]{viewHolder, view}, this, changeQuickRedirect, false, "0c823628ce5b299fded431014f5befc0", 4611686018427387904L, new Class[]{RecyclerView.ViewHolder.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{viewHolder, view}, this, changeQuickRedirect, false, "0c823628ce5b299fded431014f5befc0", new Class[]{RecyclerView.ViewHolder.class, View.class}, Void.TYPE);
        } else {
            int position = viewHolder.getAdapterPosition();
            if(position >= 0 && position < this.subCategoryAdapter.getItemCount()) {
                this.categoryFilterContent.setVisibility(View.GONE);
                this.categoryFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, CategoryResources.drawable.ic_down_arrow_light, 0);
                String categoryName = this.subCategoryAdapter.getItem(position).userCategoryName;
                // When the name starts with this string, two characters are dropped from its
                // front, which assumes the prefix is exactly two characters long.
                String prefix = this.getString(CategoryResources.string.goods_category_all);
                if(categoryName.startsWith(prefix)) {
                    categoryName = categoryName.substring(2);
                }

                this.categoryFilterText.setText(categoryName);
                this.categoryFilterText.setSelected(true);
                this.selectedCategoryId = this.subCategoryAdapter.getItem(position).userCategoryId;
                Map clickEvent = new HashMap();
                clickEvent.put("category_id", this.selectedCategoryId);
                if(!StringUtils.isEmpty(this.keyword)) {
                    clickEvent.put("keyword", this.keyword);
                }

                Analytics.sendEvent("b_y5ftb6vh", clickEvent);
                // Moves the sub list's highlight to the new choice so reopening the panel shows
                // it.
                this.subCategoryAdapter.setSelectedCategoryId(this.selectedCategoryId);
                this.statusLayout.showContent();
                this.offset = 0;
                this.totalCount = 0;
                this.refreshSearch();
            }

        }
    }

    /**
     * Sends the same event as the cancel icon, after the default back handling.
     */
    public void onBackPressed() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c569037343f80ece21de0c4c7944f5be", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c569037343f80ece21de0c4c7944f5be", new Class[0], Void.TYPE);
        } else {
            super.onBackPressed();
            Analytics.sendEvent("b_IFZL6");
        }

    }
}
