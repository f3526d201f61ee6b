/*
 * Shows a grid of goods that belong to one promotion, with a promotion header, category and sort
 * filters, multi-option filters, paging and cart updates. The activity starts from a URI that
 * carries the promotion id, source and auto-popup flag. initData runs three loads in parallel: the
 * initial goods page zipped with the promotion header, the user categories for the filter bar, and
 * the multi-option data. Every load result lands in the shared promotionData or pageVo, and
 * buildItems then rebuilds the whole adapter list from promotionData. Filter changes, multi-option
 * picks, pull-up paging and cart changes each refetch one part and call buildItems again;
 * updateStatusView then decides between content, empty and network-error views.
 */
package com.meituan.retail.c.android.category.addon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.CategoryApi;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.base.GoodsClickListener;
import com.meituan.retail.c.android.category.list.multiopt.MultiOptionView;
import com.meituan.retail.c.android.category.list.widget.GoodsItemViewBinder;
import com.meituan.retail.c.android.category.model.AggregationItemList;
import com.meituan.retail.c.android.category.model.GoodsListResult;
import com.meituan.retail.c.android.category.list.multiopt.MultiOptInfo;
import com.meituan.retail.c.android.category.model.PromotionAddonItem;
import com.meituan.retail.c.android.category.model.PromotionData;
import com.meituan.retail.c.android.category.model.UserCategory;
import com.meituan.retail.c.android.category.model.UserCategoryData;
import com.meituan.retail.c.android.category.search.view.GoodsItemDecoration;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.category.utils.GoodsItemUtils;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.category.vo.PageVo;
import com.meituan.retail.c.android.category.vo.SpacingItem;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ResponseError;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.footer.EmptyFooterItem;
import com.meituan.retail.c.android.ui.footer.EmptyFooterViewBinder;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.NetworkUtils;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfigBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 加价购对应的Activity
 */
public class CommonAddOnActivity extends BaseActivity implements com.dianping.judas.a.TrackedPage,
                                        AddOnCallback, AddOnMsgViewBinder.Listener, GoodsClickListener,
                                        CartObserver {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Sentinel for "no category filter"; pageVo.categoryId and loadMultiOptInfo compare against
     * the same -1 and send a null category id in that case.
     */
    public static final int ALL_CATEGORY_ID = -1;
    /**
     * Matches the query parameter name that initData reads from the launch URI.
     */
    public static final String KEY_PROMOTION_ID = "promotion_id";
    /**
     * Matches the query parameter initData stores into source; the value "cart" changes what the
     * cart button in onClick does.
     */
    public static final String KEY_SOURCE = "source";
    public static final String TAG = CommonAddOnActivity.class.getSimpleName();
    private StatusFrameLayout statusLayout;
    private PullToRefreshRecyclerView refreshLayout;
    private MultiOptionView multiOptionView;
    /**
     * Parsed from the launch URI in initData; a value of 0 makes the activity finish, so every
     * request below runs with a non-zero id.
     */
    private long promotionId;
    private MultiTypeAdapter multiTypeAdapter;
    /**
     * Merged result of the goods list and the promotion header; stays null until the initial zip
     * delivers, and every later callback checks it before writing into it.
     */
    private PromotionData promotionData;
    private View addOnMsgView;
    private String source;
    /**
     * Kept from loadCategoryData so that bindFilterView can build the category tree once.
     */
    private UserCategoryData userCategoryData;
    /**
     * Owns the category and sort filter bar; it is bound to pageVo and reports changes back
     * through onFilterChanged.
     */
    private GoodsFilterPresenter filterPresenter;
    /**
     * Filled by loadMultiOptInfo and read by showMultiOptView; while it is null the multi-option
     * panel cannot open.
     */
    public MultiOptInfo multiOptInfo;
    /**
     * Backing list for the adapter; buildItems clears and refills it on each rebuild, and
     * spanSizeLookup reads it by position.
     */
    private Items items;
    /**
     * Makes goods take one of the grid's two spans, so two goods share a row, while headers,
     * footers and placeholders take both spans.
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup;
    /**
     * Current filter state (category, sort type, multi-option selection, category tree), shared
     * with filterPresenter and read by each goods request.
     */
    private PageVo pageVo;
    /**
     * Start position for the next pull-up page; buildItems sets it from the last goods result.
     */
    private int offset;
    /**
     * True while more goods remain on the server; false disables further paging in the pull-up
     * handler.
     */
    private boolean hasMore;
    /**
     * Strategy string from the last non-empty goods result, attached to each goods click report.
     */
    private String strategy;
    /**
     * One-shot flag set from the auto_popup URI parameter; autoOpenClickUrl clears it before it
     * opens the header's URL.
     */
    private boolean autoPopup;

    public CommonAddOnActivity() {
        // When PatchProxy.isSupport reports a replacement registered on patchRedirect,
        // accessDispatch runs it and the body below is skipped; the same guard opens most methods
        // in this class.
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2c35f8e917d7a7e8692e70e0a9171e7c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2c35f8e917d7a7e8692e70e0a9171e7c", new Class[0], Void.TYPE);
            return;
        }
        this.items = new Items();
        this.spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public int getSpanSize(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirect, false, "46162712e9bb627f3f3818afe31d918f", 4611686018427387904L, new Class[]{Integer.TYPE}, Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, "46162712e9bb627f3f3818afe31d918f", new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
                }
                // Any position outside the adapter's current list, or an empty list, falls back to
                // the full width of 2 spans.
                if (CommonAddOnActivity.this.multiTypeAdapter != null && CommonAddOnActivity.this.multiTypeAdapter.getItems().size() != 0 && position < CommonAddOnActivity.this.multiTypeAdapter.getItems().size()) {
                    // Only GoodsItem entries get 1 span, so in a 2-span grid two goods sit side by
                    // side and every other item type fills a row.
                    return CommonAddOnActivity.this.items.get(position) instanceof GoodsItem ? 1 : 2;
                } else {
                    return 2;
                }
            }
        };
        // Starts with no filters, so the first goods request and the first filterPresenter.bind
        // see default values.
        this.pageVo = new PageVo();
        this.offset = 0;
        // Starts true so the first pull-up is allowed before any result has arrived.
        this.hasMore = true;
        this.strategy = "";
        this.autoPopup = false;
    }

    private void buildItems() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "740e7b0221d52f97c56b037afa2a08b1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "740e7b0221d52f97c56b037afa2a08b1", new Class[0], Void.TYPE);
            return;
        }
        // Nothing is rebuilt until the initial zip has delivered promotionData; later callbacks
        // only ever update parts of it.
        if (this.promotionData != null) {
            // The list is rebuilt from scratch every time, so the header, goods and footer are
            // never duplicated across rebuilds.
            this.items.clear();
            PromotionAddonItem promotionAddonItem = this.promotionData.promotionAddonItem;
            GoodsListResult goodsListResult = this.promotionData.promotionGoodsList;
            if (goodsListResult != null) {
                // For example, if newOffsetPosition() returns 30 and total is 45, hasMore stays
                // true and the next pull-up asks from 30; a later result giving 45 against a total
                // of 45 turns hasMore off.
                this.offset = goodsListResult.newOffsetPosition();
                this.hasMore = this.offset < goodsListResult.total;
            }
            // Default page title, used when there is no header item or its title is empty.
            String title = "促销活动";
            if (promotionAddonItem != null) {
                if (!TextUtils.isEmpty(promotionAddonItem.addOnTitle)) {
                    title = promotionAddonItem.addOnTitle;
                }
                // The message bar above the list is shown only when a description exists; with an
                // empty description it keeps its previous visibility.
                if (!TextUtils.isEmpty(promotionAddonItem.addOnDesc)) {
                    AddOnMsg addOnMsg = new AddOnMsg();
                    addOnMsg.desc = promotionAddonItem.addOnDesc;
                    addOnMsg.clickUrl = promotionAddonItem.clickUrl;
                    addOnMsg.giftAccessDesc = promotionAddonItem.giftAccessDesc;
                    addOnMsg.giftItemsInfo = promotionAddonItem.giftItemsInfo;
                    // Binds into the fixed addOnMsgView outside the grid, with this activity as
                    // its listener for gift and multi-option actions.
                    new AddOnMsgViewBinder.Holder(this.addOnMsgView, this).bind(addOnMsg);
                    this.addOnMsgView.setVisibility(View.VISIBLE);
                }
                // The header item always goes first, so goods start at position 1 whenever a
                // header exists.
                this.items.add(promotionAddonItem);
                // Runs after the header has been placed, so the auto-popup URL opens on the first
                // build that carries a header with a non-empty URL.
                autoOpenClickUrl(promotionAddonItem);
            }
            setTitleText(title);
            if (goodsListResult != null && !CollectionUtils.isEmpty(goodsListResult.itemList)) {
                List<GoodsItem> list = goodsListResult.itemList;
                this.strategy = goodsListResult.strategy;
                this.items.addAll(list);
                // Registers this result's style map under the same key that the
                // GoodsItemViewBinder was given in registerItemTypes, so the goods cells pick up
                // these styles.
                Styles.register("style_module_common_add_on", goodsListResult.styleMap);
                // The end-of-list footer appears only after the last page, together with turning
                // off pull-up, so the user cannot page past the end.
                if (!this.hasMore) {
                    EmptyFooterItem emptyFooterItem = new EmptyFooterItem();
                    this.items.add(emptyFooterItem);
                    this.refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                NoResultItem noResultItem = new NoResultItem();
                this.items.add(noResultItem);
                Analytics.click("b_g8n6bcib");
                this.refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // Hands the rebuilt list to the adapter and refreshes all rows at once rather than
            // diffing.
            this.multiTypeAdapter.setItems(this.items);
            this.multiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Zip combiner for loadInitialData: either response may be null, because errors on both
     * streams are turned into null, so the matching field simply stays null.
     */
    private static PromotionData buildPromotionData(ApiResponse goodsResponse, ApiResponse addonResponse) {
        if (PatchProxy.isSupport(new Object[]{goodsResponse, addonResponse}, null, patchRedirect, true, "02fe72067b70b447f288c51ed07a6efb", 4611686018427387904L, new Class[]{ApiResponse.class, ApiResponse.class}, PromotionData.class)) {
            return (PromotionData) PatchProxy.accessDispatch(new Object[]{goodsResponse, addonResponse}, null, patchRedirect, true, "02fe72067b70b447f288c51ed07a6efb", new Class[]{ApiResponse.class, ApiResponse.class}, PromotionData.class);
        }
        PromotionData promotionData = new PromotionData();
        // The header and the goods list are filled independently, so one failed request still
        // leaves the other's data.
        if (addonResponse != null) {
            promotionData.promotionAddonItem = (PromotionAddonItem) addonResponse.getData();
        }
        if (goodsResponse != null) {
            promotionData.promotionGoodsList = (GoodsListResult) goodsResponse.getData();
        }
        return promotionData;
    }

    private void loadDefaultMultiOptInfo() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b42658eaef7d6bfce866217d0cccd2a0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b42658eaef7d6bfce866217d0cccd2a0", new Class[0], Void.TYPE);
        } else {
            // -1 is the all-categories sentinel, which loadMultiOptInfo turns into a null category
            // id.
            loadMultiOptInfo(-1L);
        }
    }

    private void bindFilterView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d121bcc437f192b770ed45b43360c739", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d121bcc437f192b770ed45b43360c739", new Class[0], Void.TYPE);
            return;
        }
        // The category tree is built only once: if pageVo already holds categories, or the
        // category load has not finished, the presenter is just rebound with the current pageVo.
        if (this.userCategoryData != null && this.pageVo.userCategories == null) {
            this.pageVo.userCategories = buildUserCategories(this.userCategoryData.userCategoryItems);
        }
        this.filterPresenter.bind(this.pageVo);
    }

    /**
     * Prepends an "all categories" entry and gives every category an "all of this category" sub entry.
     */
    private List<UserCategory> buildUserCategories(List<UserCategory> categories) {
        if (PatchProxy.isSupport(new Object[]{categories}, this, patchRedirect, false, "bbc43f07ff6ecada66510df53ff7499e", 4611686018427387904L, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{categories}, this, patchRedirect, false, "bbc43f07ff6ecada66510df53ff7499e", new Class[]{List.class}, List.class);
        }
        // An empty or null input returns null rather than a list holding only the "all" entry, so
        // the filter bar gets no category tree.
        if (CollectionUtils.isEmpty(categories)) {
            return null;
        }
        // For input [A(id 5, subs [A1])] the result is [All(-1), copy of A with subs [All-of-A(id
        // 5, A's count), A1]]; null entries in the input are skipped.
        List<UserCategory> result = new ArrayList<>();
        UserCategory allCategory = new UserCategory();
        allCategory.userCategoryId = -1;
        allCategory.userCategoryName = getString(R.string.search_filter_all_category);
        result.add(allCategory);
        for (UserCategory category : categories) {
            if (category != null) {
                // The copy receives the new sub list, so the category objects from
                // userCategoryData keep their own sub lists unchanged.
                UserCategory copy = category.copyBaseInfo();
                result.add(copy);
                List<UserCategory> subCategories = new ArrayList<>();
                UserCategory allSubCategory = new UserCategory();
                // The "all of this category" entry reuses the parent's id and count, so picking it
                // filters by the parent category as a whole.
                allSubCategory.userCategoryId = category.userCategoryId;
                allSubCategory.userCategoryName = getString(R.string.search_filter_all_sub_category, category.userCategoryName);
                allSubCategory.count = category.count;
                subCategories.add(allSubCategory);
                if (category.subUserCategory != null) {
                    subCategories.addAll(category.subUserCategory);
                }
                copy.subUserCategory = subCategories;
            }
        }
        return result;
    }

    /**
     * Called by multiOptionView when the user picks options; reload says whether the goods list
     * should be refetched at once.
     */
    private void applyMultiOptSelection(boolean reload) {
        if (PatchProxy.isSupport(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "d5c855325eecdab16205eee0903ac87c", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, "d5c855325eecdab16205eee0903ac87c", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Copies the panel's current selection into pageVo before anything else, because
        // reloadGoods and the filter bar both read it from there.
        this.pageVo.aggregationItemList = this.multiOptionView.getAggregationItemList();
        if (this.filterPresenter != null) {
            this.filterPresenter.refresh(this.pageVo);
        }
        if (reload) {
            reloadGoods();
        }
    }

    private void autoOpenClickUrl(PromotionAddonItem promotionAddonItem) {
        if (PatchProxy.isSupport(new Object[]{promotionAddonItem}, this, patchRedirect, false, "0f8eae06ae606bb3e4e46ba4a1eb660e", 4611686018427387904L, new Class[]{PromotionAddonItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{promotionAddonItem}, this, patchRedirect, false, "0f8eae06ae606bb3e4e46ba4a1eb660e", new Class[]{PromotionAddonItem.class}, Void.TYPE);
            return;
        }
        PromotionAddonItem.ClickUrl clickUrl;
        // Fires only while autoPopup is set and the header carries a non-empty URL; otherwise
        // nothing happens and the flag keeps its value for a later build.
        if (this.autoPopup && promotionAddonItem != null && (clickUrl = promotionAddonItem.clickUrl) != null && !TextUtils.isEmpty(clickUrl.url)) {
            // Cleared before opening, so later rebuilds, such as those after cart changes, do not
            // open the URL again.
            this.autoPopup = false;
            JumpUtils.openUrl(this, clickUrl.url);
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0043dcc3a102f082d72c2a746fc21bdd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0043dcc3a102f082d72c2a746fc21bdd", new Class[0], Void.TYPE);
            return;
        }
        EditText editText = (EditText) findViewById(R.id.et_search);
        // The search box here only acts as a button: clicks open the search screen, scoped to this
        // promotion, through onSearchBoxClick.
        editText.setHint(R.string.search_partial_hint_from_common_add_on);
        ((ImageView) findViewById(R.id.iv_search_cancel)).setOnClickListener(this::onBackClick);
        editText.clearFocus();
        editText.setOnClickListener(this::onSearchBoxClick);
        this.statusLayout = (StatusFrameLayout) findViewById(R.id.sfl_content);
        // Registers the content, loading, empty and error layouts; the retry button in the error
        // layout calls onRetryClick.
        StatusLayoutConfigBuilder config = StatusLayoutConfigBuilder.with(this)
                .contentLayout(R.layout.view_add_on_common)
                .loadingLayout(R.layout.view_loading)
                .emptyLayout(R.layout.view_status_empty)
                .errorLayout(R.layout.include_net_request_failed)
                .retryViewId(R.id.btn_net_request_retry)
                .retryListener(this::onRetryClick)
                .build();
        this.statusLayout.setStatusLayoutConfig(config);
        this.multiOptionView = (MultiOptionView) findViewById(R.id.multi_opt_view);
        // A selection in the multi-option panel flows into applyMultiOptSelection, which updates
        // pageVo and may reload goods.
        this.multiOptionView.setOnOptionSelectedListener(this::applyMultiOptSelection);
        this.refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.ptr_add_on_goods_list);
        this.addOnMsgView = findViewById(R.id.in_view_add_on_msg);
        View filterView = findViewById(R.id.in_view_goods_filters);
        // Bound first with the still-empty pageVo; bindFilterView rebinds it once categories have
        // loaded.
        this.filterPresenter = new GoodsFilterPresenter(filterView, this);
        this.filterPresenter.bind(this.pageVo);
        // Only pull-up paging is enabled; pull-down does nothing, and buildItems turns the mode
        // off once the last page is shown.
        this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> pullToRefreshBase) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> pullToRefreshBase) {
                if (PatchProxy.isSupport(new Object[]{pullToRefreshBase}, this, patchRedirect, false, "dde5b7de3ce0c55e72d3fd86bfd613cd", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{pullToRefreshBase}, this, patchRedirect, false, "dde5b7de3ce0c55e72d3fd86bfd613cd", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                } else if (CommonAddOnActivity.this.hasMore) {
                    CommonAddOnActivity.this.loadPromotionGoods();
                } else {
                    ToastUtils2.show(R.string.app_loading_no_more_data);
                    CommonAddOnActivity.this.refreshLayout.onRefreshComplete();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) this.refreshLayout.getRefreshableView();
        // Two spans per row; spanSizeLookup decides how many each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(this.spanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        this.multiTypeAdapter = new MultiTypeAdapter();
        recyclerView.setAdapter(this.multiTypeAdapter);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        // Must run after the adapter is created, since it registers a binder for each item type
        // that buildItems may put in the list.
        registerItemTypes();
    }

    private void onBackClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "855766ea224a31f81d42acb3ddb8e516", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "855766ea224a31f81d42acb3ddb8e516", new Class[]{View.class}, Void.TYPE);
        } else {
            finish();
        }
    }

    private void onSearchBoxClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "95b32a1776ba3cf68b83b25dd8c187c4", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "95b32a1776ba3cf68b83b25dd8c187c4", new Class[]{View.class}, Void.TYPE);
            return;
        }
        Analytics.click("b_4fi9ik87");
        // Opens search for the current store, with this promotion's id, so results can stay within
        // the promotion.
        CartNavigator.openSearch(this, PoiManager.getInstance().getPoiId(), R.string.search_partial_hint_from_common_add_on, 1, this.promotionId, -1L);
    }

    private void onRetryClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "f1445834092c0cdad19dda1983f94065", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "f1445834092c0cdad19dda1983f94065", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Shows loading again and reruns the whole startup load, which re-reads the launch URI.
        this.statusLayout.showLoading();
        initData();
    }

    private void registerItemTypes() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8a58021496bff25ad258f5e80508016d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8a58021496bff25ad258f5e80508016d", new Class[0], Void.TYPE);
            return;
        }
        // The binder shares spanSizeLookup and the style key used by buildItems, and reports
        // clicks back to onGoodsItemClick.
        this.multiTypeAdapter.register(GoodsItem.class, new GoodsItemViewBinder(this.spanSizeLookup, "style_module_common_add_on", this));
        this.multiTypeAdapter.register(AddOnMsg.class, new AddOnMsgViewBinder(this));
        this.multiTypeAdapter.register(PromotionAddonItem.class, new PromotionAddonViewBinder());
        this.multiTypeAdapter.register(PageVo.class, new PageVoViewBinder(this));
        this.multiTypeAdapter.register(EmptyFooterItem.class, new EmptyFooterViewBinder());
        // Spacing rows are 10 dp tall, converted to pixels for this screen's density.
        this.multiTypeAdapter.register(SpacingItem.class, new SpacingItemViewBinder(DensityUtils.dp2px(this, 10.0f), -1));
        this.multiTypeAdapter.register(NoResultItem.class, new NoResultViewBinder());
    }

    @Override
    public Set<Integer> addStatusAreaViewIds(Set<Integer> set) {
        if (PatchProxy.isSupport(new Object[]{set}, this, patchRedirect, false, "0825811a30d2334088f0f505133e677c", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{set}, this, patchRedirect, false, "0825811a30d2334088f0f505133e677c", new Class[]{Set.class}, Set.class);
        }
        // Adds this screen's blank_view to the set before handing it on to the base class.
        set.add(R.id.blank_view);
        return super.addStatusAreaViewIds(set);
    }

    @Override
    @NonNull
    public String getPageCid() {
        // Fixed page id that this page reports through the tracked-page interface.
        return "c_oly38vn5";
    }

    /**
     * Appends the next page: it requests 30 goods from offset with the current filters, then
     * merges them into the loaded list.
     */
    private void loadPromotionGoods() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "405067708057ac96bf1f49fad9fb73ae", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "405067708057ac96bf1f49fad9fb73ae", new Class[0], Void.TYPE);
            return;
        }
        long poiId = PoiManager.getInstance().getPoiId();
        // Defaults send no category, no multi-option filter and sort type 0 when pageVo is null.
        String categoryId = null;
        AggregationItemList aggregationItemList = null;
        int sortType = 0;
        if (this.pageVo != null) {
            // The -1 "all categories" sentinel becomes a null category id in the request.
            categoryId = this.pageVo.categoryId != -1 ? String.valueOf(this.pageVo.categoryId) : null;
            sortType = this.pageVo.sortType;
            aggregationItemList = this.pageVo.aggregationItemList;
        }
        // The request is dropped once the activity is destroyed, and callbacks run on the main
        // thread because they touch views.
        ApiManager.getInstance().create(GoodsApi.class).getPromotionGoods(poiId, this.promotionId, this.offset, 30, aggregationItemList, categoryId, sortType).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<GoodsListResult, ApiError>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onCompleted() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1fecec5aebf2acc8bc44b341aad95222", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1fecec5aebf2acc8bc44b341aad95222", new Class[0], Void.TYPE);
                    return;
                }
                // Stops the pull-up spinner after the page request completes.
                CommonAddOnActivity.this.refreshLayout.onRefreshComplete();
            }

            @Override
            public void onSuccess(@Nullable GoodsListResult goodsListResult) {
                if (PatchProxy.isSupport(new Object[]{goodsListResult}, this, patchRedirect, false, "e1734de4034bd7a186354f82c2d67c40", 4611686018427387904L, new Class[]{GoodsListResult.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{goodsListResult}, this, patchRedirect, false, "e1734de4034bd7a186354f82c2d67c40", new Class[]{GoodsListResult.class}, Void.TYPE);
                } else if (CommonAddOnActivity.this.promotionData != null && goodsListResult != null) {
                    GoodsListResult loadedResult = CommonAddOnActivity.this.promotionData.promotionGoodsList;
                    // Starts from the goods already shown, so the merged list keeps their order
                    // with the new page appended.
                    List<GoodsItem> list = new ArrayList<>();
                    if (loadedResult != null && loadedResult.itemList != null) {
                        list.addAll(loadedResult.itemList);
                    }
                    if (!CollectionUtils.isEmpty(goodsListResult.itemList)) {
                        // Called with the new page and the already-loaded goods before appending,
                        // so the merged list does not repeat an item already shown.
                        GoodsItemUtils.removeDuplicates(goodsListResult.itemList, list);
                        list.addAll(goodsListResult.itemList);
                    }
                    // The new result object, with the merged list, replaces the old one, so its
                    // total and offset drive the next hasMore check in buildItems.
                    goodsListResult.itemList = list;
                    CommonAddOnActivity.this.promotionData.promotionGoodsList = goodsListResult;
                    CommonAddOnActivity.this.buildItems();
                }
            }

            @Override
            public void onFailure(@NonNull ResponseError<ApiError> responseError) {
            }
        });
    }

    private void loadCategoryData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "01033d8658b05ef1ce48ec1f77f77389", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "01033d8658b05ef1ce48ec1f77f77389", new Class[0], Void.TYPE);
            return;
        }
        // Asks for up to 30 user categories, starting at 0, that contain goods of this promotion
        // in the current store.
        ApiManager.getInstance().create(CategoryApi.class).getUserCategories(PoiManager.getInstance().getPoiId(), new long[]{this.promotionId}, 0, 30).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<UserCategoryData, ApiError>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onFailure(@NonNull ResponseError<ApiError> responseError) {
            }

            @Override
            public void onSuccess(@Nullable UserCategoryData userCategoryData) {
                if (PatchProxy.isSupport(new Object[]{userCategoryData}, this, patchRedirect, false, "d2bd38e119c49c06b4744f38065905ec", 4611686018427387904L, new Class[]{UserCategoryData.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{userCategoryData}, this, patchRedirect, false, "d2bd38e119c49c06b4744f38065905ec", new Class[]{UserCategoryData.class}, Void.TYPE);
                    return;
                }
                // Stored even when null; bindFilterView then only rebinds the presenter without
                // building categories.
                CommonAddOnActivity.this.userCategoryData = userCategoryData;
                CommonAddOnActivity.this.bindFilterView();
            }
        });
    }

    private void loadInitialData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "44d026d91d594912bf4988df32ade662", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "44d026d91d594912bf4988df32ade662", new Class[0], Void.TYPE);
            return;
        }
        // Turns pull-up back on, since an earlier last page or empty result may have disabled it.
        this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        long poiId = PoiManager.getInstance().getPoiId();
        // Both requests run together; each one's error is turned into a null response by
        // onErrorReturn, so zip still emits a single PromotionData even when one or both fail.
        Observable.zip(ApiManager.getInstance().create(GoodsApi.class).getPromotionGoods(poiId, this.promotionId, 0, 30, null, null, 0).onErrorReturn(CommonAddOnActivity::getErrorResponse), ApiManager.getInstance().create(GoodsApi.class).getPromotionAddonItem(poiId, this.promotionId).onErrorReturn(CommonAddOnActivity::getNetError), CommonAddOnActivity::buildPromotionData).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PromotionData>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.isSupport(new Object[]{throwable}, this, patchRedirect, false, "e2b357b7a681fed70bf0c886a6d9c3d6", 4611686018427387904L, new Class[]{Throwable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{throwable}, this, patchRedirect, false, "e2b357b7a681fed70bf0c886a6d9c3d6", new Class[]{Throwable.class}, Void.TYPE);
                } else if (NetworkUtils.isConnected()) {
                    CommonAddOnActivity.this.statusLayout.showEmpty();
                } else {
                    CommonAddOnActivity.this.statusLayout.showNetError();
                }
            }

            @Override
            public void onNext(PromotionData promotionData) {
                bindPromotionData(promotionData);
            }

            public void bindPromotionData(PromotionData promotionData) {
                if (PatchProxy.isSupport(new Object[]{promotionData}, this, patchRedirect, false, "89e5089442bf4ac480c36000caec4df7", 4611686018427387904L, new Class[]{PromotionData.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{promotionData}, this, patchRedirect, false, "89e5089442bf4ac480c36000caec4df7", new Class[]{PromotionData.class}, Void.TYPE);
                    return;
                }
                // Stores the combined data before building, since buildItems reads everything from
                // promotionData.
                CommonAddOnActivity.this.promotionData = promotionData;
                CommonAddOnActivity.this.buildItems();
            }

            @Override
            public void onCompleted() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2514e8340246d6cf82d4d4428bcbc547", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2514e8340246d6cf82d4d4428bcbc547", new Class[0], Void.TYPE);
                } else {
                    // The status view is chosen only after the zip completes, once buildItems has
                    // filled items.
                    CommonAddOnActivity.this.updateStatusView();
                }
            }
        });
    }

    /**
     * Fetches the multi-option filter data for the promotion, either for one category or, with -1,
     * for all categories.
     */
    private void loadMultiOptInfo(long categoryId) {
        if (PatchProxy.isSupport(new Object[]{new Long(categoryId)}, this, patchRedirect, false, "274ed65bf70a77bd188759acfa3fd14b", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(categoryId)}, this, patchRedirect, false, "274ed65bf70a77bd188759acfa3fd14b", new Class[]{Long.TYPE}, Void.TYPE);
        } else {
            // Unlike the other requests, this one is bound until the activity stops rather than
            // until it is destroyed.
            ApiManager.getInstance().create(GoodsApi.class).getMultiOptInfo(PoiManager.getInstance().getPoiId(), this.promotionId, categoryId == -1 ? null : String.valueOf(categoryId)).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.STOP)).subscribe(new ApiCallback<MultiOptInfo, ApiError>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(MultiOptInfo multiOptInfo) {
                    if (PatchProxy.isSupport(new Object[]{multiOptInfo}, this, patchRedirect, false, "2cd4fcdcf6ab143ef577b590a91f81a3", 4611686018427387904L, new Class[]{MultiOptInfo.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{multiOptInfo}, this, patchRedirect, false, "2cd4fcdcf6ab143ef577b590a91f81a3", new Class[]{MultiOptInfo.class}, Void.TYPE);
                    } else if (multiOptInfo != null) {
                        CommonAddOnActivity.this.multiOptInfo = multiOptInfo;
                        LogUtils.info(CommonAddOnActivity.TAG, " MultiOptInfo is OK", new Object[0]);
                    }
                }

                @Override
                public void onFailure(@NonNull ResponseError<ApiError> responseError) {
                    if (PatchProxy.isSupport(new Object[]{responseError}, this, patchRedirect, false, "5aa1ba53b519f5149ad328838a7bf491", 4611686018427387904L, new Class[]{ResponseError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{responseError}, this, patchRedirect, false, "5aa1ba53b519f5149ad328838a7bf491", new Class[]{ResponseError.class}, Void.TYPE);
                        return;
                    }
                    // On failure only a log line is written, and the panel keeps whatever data it
                    // had before.
                    LogUtils.info(CommonAddOnActivity.TAG, " MultiOptInfo is fail", new Object[0]);
                }
            });
        }
    }

    @Override
    public void showMultiOptView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e0fde7ee3ad83488b876778f3933480a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e0fde7ee3ad83488b876778f3933480a", new Class[0], Void.TYPE);
        } else if (this.multiOptInfo != null) {
            this.multiOptionView.bind(this.multiOptInfo, this.pageVo.aggregationItemList);
            this.multiOptionView.show();
        }
    }

    @Override
    public void openFreeGift() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f54da219e355957c85db1c00f70570da", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f54da219e355957c85db1c00f70570da", new Class[0], Void.TYPE);
        } else if (this.promotionData != null && this.promotionData.promotionAddonItem != null && !CollectionUtils.isEmpty(this.promotionData.promotionAddonItem.giftItemsInfo)) {
            FreeGiftActivity.start(this, this.promotionData.promotionAddonItem);
        }
    }

    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "ea124533bba4e6e1e8a74e425c9c2100", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "ea124533bba4e6e1e8a74e425c9c2100", new Class[]{View.class}, Void.TYPE);
        } else if (view.getId() == R.id.fl_shopping_cart_container) {
            // When the screen was opened from the cart, it finishes instead of opening the cart
            // screen again.
            if (TextUtils.equals(this.source, "cart")) {
                finish();
            } else {
                CartNavigator.openShoppingCart(this);
            }
            // The cart click is reported in both branches.
            Analytics.click("b_l7t4dbeh");
        }
    }

    @Override
    public void onGoodsItemClick(int action, GoodsItem goodsItem, int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(action), goodsItem, new Integer(position)}, this, patchRedirect, false, "de6e3b39218bbd5b61713c83c83eef39", 4611686018427387904L, new Class[]{Integer.TYPE, GoodsItem.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(action), goodsItem, new Integer(position)}, this, patchRedirect, false, "de6e3b39218bbd5b61713c83c83eef39", new Class[]{Integer.TYPE, GoodsItem.class, Integer.TYPE}, Void.TYPE);
        } else {
            reportGoodsItemClick(action, goodsItem);
        }
    }

    public static void start(Context context, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{context, uri}, null, patchRedirect, true, "869cb5419ce274d474e7dd8863cfde64", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, uri}, null, patchRedirect, true, "869cb5419ce274d474e7dd8863cfde64", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        // The URI becomes the intent data, and initData reads promotion_id, source and auto_popup
        // from it.
        Intent intent = new Intent(context, CommonAddOnActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "dc0c2c06408a7ee98fbb0ca6d544fad3", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "dc0c2c06408a7ee98fbb0ca6d544fad3", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Views must be set up before initData, because initData shows the loading state and the
        // loads write into the list and filter views.
        setContentView(R.layout.activity_common_add_on);
        initViews();
        initData();
        // Cart changes reach onOperationSuccess until onDestroy removes this observer.
        CartManager.getInstance().addObserver(this);
    }

    private void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "cc7e1fb54a315733201fc14e69d0682d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "cc7e1fb54a315733201fc14e69d0682d", new Class[0], Void.TYPE);
            return;
        }
        Uri data = getIntent().getData();
        // Without a launch URI there is no promotion to show, so the screen closes.
        if (data == null) {
            finish();
            return;
        }
        this.source = data.getQueryParameter("source");
        try {
            this.promotionId = Long.parseLong(data.getQueryParameter("promotion_id"));
        } catch (NumberFormatException e) {
            // a missing or malformed id is handled like an id of 0
            this.promotionId = 0;
        }
        // A promotion id of 0, whether sent or coming from the parse fallback, closes the screen
        // before any request goes out.
        if (this.promotionId == 0) {
            finish();
            return;
        }
        parseAutoPopup(data);
        this.statusLayout.showLoading();
        // The three loads are independent: goods and header fill the list, categories fill the
        // filter bar, and multi-option data feeds the option panel.
        loadInitialData();
        loadCategoryData();
        loadDefaultMultiOptInfo();
    }

    private void parseAutoPopup(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, patchRedirect, false, "1da091e47105ac6391c0a2350f38ce51", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, patchRedirect, false, "1da091e47105ac6391c0a2350f38ce51", new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        try {
            // Only the exact, case-sensitive value "true" sets the flag, so "TRUE" or "1" leave it
            // unchanged.
            if (TextUtils.equals("true", uri.getQueryParameter("auto_popup"))) {
                this.autoPopup = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "279a7820b31ef828faad13051c7ff8bf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "279a7820b31ef828faad13051c7ff8bf", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Pairs with the addObserver call in onCreate, so the cart manager stops calling back into
        // a destroyed activity.
        CartManager.getInstance().removeObserver(this);
    }

    /**
     * Refetches only the promotion header, such as the progress toward the add-on threshold, and
     * leaves the goods list as it is.
     */
    private void loadPromotionAddon() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4ddf9b8cab3095e06d95fe60814f806e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4ddf9b8cab3095e06d95fe60814f806e", new Class[0], Void.TYPE);
        } else {
            ApiManager.getInstance().create(GoodsApi.class).getPromotionAddonItem(PoiManager.getInstance().getPoiId(), this.promotionId).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<PromotionAddonItem, ApiError>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(@Nullable PromotionAddonItem promotionAddonItem) {
                    if (PatchProxy.isSupport(new Object[]{promotionAddonItem}, this, patchRedirect, false, "c59b941a092ab360e272bd152c6f2279", 4611686018427387904L, new Class[]{PromotionAddonItem.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{promotionAddonItem}, this, patchRedirect, false, "c59b941a092ab360e272bd152c6f2279", new Class[]{PromotionAddonItem.class}, Void.TYPE);
                    } else if (CommonAddOnActivity.this.promotionData != null && promotionAddonItem != null) {
                        CommonAddOnActivity.this.promotionData.promotionAddonItem = promotionAddonItem;
                        CommonAddOnActivity.this.buildItems();
                        CommonAddOnActivity.this.updateStatusView();
                    }
                }

                @Override
                public void onFailure(@NonNull ResponseError<ApiError> responseError) {
                }
            });
        }
    }

    @Override
    public void onFilterChanged(PageVo pageVo) {
        if (PatchProxy.isSupport(new Object[]{pageVo}, this, patchRedirect, false, "7a0d91195d406afc38d811aed54cfc3a", 4611686018427387904L, new Class[]{PageVo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pageVo}, this, patchRedirect, false, "7a0d91195d406afc38d811aed54cfc3a", new Class[]{PageVo.class}, Void.TYPE);
        } else if (pageVo != null) {
            // The presenter's new state replaces pageVo, so the reload and later pages use the new
            // category and sort.
            this.pageVo = pageVo;
            reloadGoods();
            // The multi-option data is refetched for the newly chosen category, which the panel
            // will show next time it opens.
            loadMultiOptInfo(pageVo.categoryId);
        }
    }

    /**
     * Replaces the goods list with the first page for the current filters, in contrast to
     * loadPromotionGoods, which appends.
     */
    private void reloadGoods() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8d1c6b9874b4ffdab12f08ef2748a91b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8d1c6b9874b4ffdab12f08ef2748a91b", new Class[0], Void.TYPE);
            return;
        }
        // Pull-up is turned on again because the previous filter's results may have disabled it.
        this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        long poiId = PoiManager.getInstance().getPoiId();
        String categoryId = null;
        AggregationItemList aggregationItemList = null;
        int sortType = 0;
        if (this.pageVo != null) {
            categoryId = this.pageVo.categoryId != -1 ? String.valueOf(this.pageVo.categoryId) : null;
            sortType = this.pageVo.sortType;
            aggregationItemList = this.pageVo.aggregationItemList;
        }
        // Always asks from offset 0 with a page size of 30; buildItems then resets offset and
        // hasMore from this result.
        ApiManager.getInstance().create(GoodsApi.class).getPromotionGoods(poiId, this.promotionId, 0, 30, aggregationItemList, categoryId, sortType).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<GoodsListResult, ApiError>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a9b99fd00a3fb3df84162f39bcedcaa8", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a9b99fd00a3fb3df84162f39bcedcaa8", new Class[0], Void.TYPE);
                    return;
                }
                super.onStart();
                // Shows a progress indicator over the current list while the filtered request
                // runs.
                CommonAddOnActivity.this.statusLayout.showProgress();
            }

            @Override
            public void onCompleted() {
                if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f4174236f39c01ab5d519124ef206353", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f4174236f39c01ab5d519124ef206353", new Class[0], Void.TYPE);
                    return;
                }
                super.onCompleted();
                // Falls back to the content view when the request completes, even if onSuccess
                // ignored the result.
                CommonAddOnActivity.this.statusLayout.showContent();
            }

            @Override
            public void onSuccess(@Nullable GoodsListResult goodsListResult) {
                if (PatchProxy.isSupport(new Object[]{goodsListResult}, this, patchRedirect, false, "e6e9e2700e5684ad7cb942aadf41bb2b", 4611686018427387904L, new Class[]{GoodsListResult.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{goodsListResult}, this, patchRedirect, false, "e6e9e2700e5684ad7cb942aadf41bb2b", new Class[]{GoodsListResult.class}, Void.TYPE);
                } else if (CommonAddOnActivity.this.promotionData != null && goodsListResult != null) {
                    // The old goods list is discarded rather than merged, since it belonged to the
                    // previous filters.
                    CommonAddOnActivity.this.promotionData.promotionGoodsList = goodsListResult;
                    CommonAddOnActivity.this.buildItems();
                    CommonAddOnActivity.this.updateStatusView();
                    ((RecyclerView) CommonAddOnActivity.this.refreshLayout.getRefreshableView()).scrollToPosition(0);
                }
            }

            @Override
            public void onFailure(@NonNull ResponseError<ApiError> responseError) {
            }
        });
    }

    private void updateStatusView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f794a05ce4e0326f0184c687e7796950", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f794a05ce4e0326f0184c687e7796950", new Class[0], Void.TYPE);
        } else if (CollectionUtils.isEmpty(this.items)) {
            if (NetworkUtils.isConnected()) {
                this.statusLayout.showEmpty();
            } else {
                this.statusLayout.showNetError();
            }
        } else {
            this.statusLayout.showContent();
        }
    }

    private void reportGoodsItemClick(int action, GoodsItem goodsItem) {
        if (PatchProxy.isSupport(new Object[]{new Integer(action), goodsItem}, this, patchRedirect, false, "aba193ad83d65abfca7de354d3d60656", 4611686018427387904L, new Class[]{Integer.TYPE, GoodsItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(action), goodsItem}, this, patchRedirect, false, "aba193ad83d65abfca7de354d3d60656", new Class[]{Integer.TYPE, GoodsItem.class}, Void.TYPE);
        } else if (goodsItem != null && this.promotionData != null && this.promotionData.promotionGoodsList != null) {
            List<GoodsItem> list = this.promotionData.promotionGoodsList.itemList;
            if (!CollectionUtils.isEmpty(list)) {
                // Position within the loaded goods, not the adapter row; it is -1 when the item is
                // not found in the list.
                int indexOf = list.indexOf(goodsItem);
                // Actions 1 and 3 are reported as two separate events with the same sku, index and
                // strategy fields; any other action is not reported.
                if (action == 1) {
                    Map<String, Object> clickParams = new HashMap<>();
                    clickParams.put("sku_id", goodsItem.skuId);
                    clickParams.put("index_id", indexOf);
                    clickParams.put("strategy", this.strategy);
                    Analytics.click("b_c8b4sujb", clickParams);
                } else if (action == 3) {
                    Map<String, Object> clickParams = new HashMap<>();
                    clickParams.put("sku_id", goodsItem.skuId);
                    clickParams.put("index_id", indexOf);
                    clickParams.put("strategy", this.strategy);
                    Analytics.click("b_txjigf5u", clickParams);
                }
            }
        }
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation shoppingCartOperation, String message) {
    }

    @Override
    public void onOperationSuccess(ShoppingCartOperation shoppingCartOperation, boolean fromUser, int count) {
        if (PatchProxy.isSupport(new Object[]{shoppingCartOperation, new Byte(fromUser ? (byte) 1 : (byte) 0), new Integer(count)}, this, patchRedirect, false, "d711fc731417504b92d65cb5c454d738", 4611686018427387904L, new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shoppingCartOperation, new Byte(fromUser ? (byte) 1 : (byte) 0), new Integer(count)}, this, patchRedirect, false, "d711fc731417504b92d65cb5c454d738", new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Any successful cart operation, whether started by the user or not, refreshes the
            // header so that its description follows the cart.
            loadPromotionAddon();
        }
    }

    private static ApiResponse getErrorResponse(Throwable throwable) {
        // onErrorReturn handler for the goods request: it yields null, so buildPromotionData
        // leaves the goods list empty instead of failing the zip.
        return PatchProxy.isSupport(new Object[]{throwable}, null, patchRedirect, true, "96dd298ef3b63ceeb0fda1737498775f", 4611686018427387904L, new Class[]{Throwable.class}, ApiResponse.class) ? (ApiResponse) PatchProxy.accessDispatch(new Object[]{throwable}, null, patchRedirect, true, "96dd298ef3b63ceeb0fda1737498775f", new Class[]{Throwable.class}, ApiResponse.class) : null;
    }

    private static ApiResponse getNetError(Throwable throwable) {
        if (PatchProxy.isSupport(new Object[]{throwable}, null, patchRedirect, true, "b3e33d79094953d6011163d4675fc040", 4611686018427387904L, new Class[]{Throwable.class}, ApiResponse.class)) {
            return (ApiResponse) PatchProxy.accessDispatch(new Object[]{throwable}, null, patchRedirect, true, "b3e33d79094953d6011163d4675fc040", new Class[]{Throwable.class}, ApiResponse.class);
        }
        // Logs the failure of the header request, then yields null so the zip still emits with
        // only the goods data.
        LogUtils.error("dev", TAG + " --- requestNet()" + throwable);
        return null;
    }
}
