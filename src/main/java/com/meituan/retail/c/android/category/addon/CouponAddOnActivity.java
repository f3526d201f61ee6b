/*
 * Shows a two-column grid of goods that count toward one coupon, with the coupon's own card as the
 * first row, plus category, sort and multi-option filters above it. Loading starts in loadData and
 * reloadAll. requestGoods fetches the coupon card and only then calls loadGoodsPage, which pages
 * goods in PAGE_SIZE steps tracked by offset and total, while loadCategories and
 * loadDefaultOptions fill the filter data alongside. The items list is shared by these callbacks
 * and handed to GoodsAdapter; index 0 holds the coupon entry when one was fetched. Filter changes
 * reset offset to 0 and rerun requestGoods, pull-up fetches the next page, and cart successes and
 * onRestart refresh only the coupon card through loadCouponGoods.
 */
package com.meituan.retail.c.android.category.addon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dianping.judas.interfaces.TrackablePage;
import com.dianping.widget.view.NovaRecyclerView;
import com.dianping.widget.view.NovaViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.android.network.call.ApiCall;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.CategoryApi;
import com.meituan.retail.c.android.category.api.CouponApi;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.list.multiopt.MultiOptionView;
import com.meituan.retail.c.android.category.model.AggregationItemList;
import com.meituan.retail.c.android.category.model.CouponGoods;
import com.meituan.retail.c.android.category.model.GoodsListResult;
import com.meituan.retail.c.android.category.list.multiopt.MultiOptInfo;
import com.meituan.retail.c.android.category.model.UserCategory;
import com.meituan.retail.c.android.category.model.UserCategoryResult;
import com.meituan.retail.c.android.category.search.view.GoodsItemDecoration;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.category.vo.OptionInfo;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.ApiSubscriber;
import com.meituan.retail.c.android.network.callback.ApiCallback;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as its own click listener for the cart entry, pull-to-refresh listener for paging,
 * AddOnView for the filter callbacks, and cart observer so coupon progress can be refreshed after
 * cart changes.
 */
public class CouponAddOnActivity extends RetailBaseActivity implements View.OnClickListener,
        TrackablePage,
        PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>,
        AddOnView,
        CartObserver {
    /**
     * Passed to the PatchProxy guards at the top of the class's methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Default for missing intent extras and the marker for no category in
     * optionInfo.userCategoryId; buildCategoryList gives its leading all-categories entry the same
     * -1, so picking it sends no category to the goods query.
     */
    public static final long INVALID_ID = -1;
    /**
     * Both the requested page length and the step offset advances by after each non-empty page.
     */
    private static final int PAGE_SIZE = 30;
    private static final int SPAN_COUNT = 2;
    /**
     * The two extra keys are written by start and read back by readIntentExtras, so both sides
     * must keep using these constants.
     */
    private static final String EXTRA_COUPON_ID = "extra_coupon_id";
    private static final String EXTRA_COUPON_USER_ID = "extra_coupon_user_id";

    private PullToRefreshRecyclerView listView;
    private RecyclerView recyclerView;
    /**
     * Built in initViews around the filter anchor view; it holds the same optionInfo object this
     * page edits in applyFilter.
     */
    private GoodsFilter filterView;
    private MultiOptionView multiOptionView;
    private GoodsAdapter goodsAdapter;
    /**
     * The adapter actually attached to the RecyclerView; it wraps goodsAdapter and owns the footer
     * row toggled by setShowFooter.
     */
    private LoadMoreAdapter adapterWrapper;
    /**
     * Set to this in initViews; applyFilter passes it to NovaViewHelper.reset.
     */
    private Activity activity;
    private View emptyView;
    /**
     * Starts at Integer.MAX_VALUE so hasReachedEnd stays false until a goods page reports its real
     * total.
     */
    private int total = Integer.MAX_VALUE;
    /**
     * Start index of the next goods page; reset to 0 by reloadAll, applyFilter and
     * onOptionChanged, and advanced only after a non-empty page.
     */
    private int offset = 0;
    private long couponId;
    private long couponUserId;
    /**
     * Shared row list: an optional coupon entry first, then goods entries. requestGoods may
     * replace the list object, and loadGoodsPage hands the current one to goodsAdapter.
     */
    private List<GoodsAdapter.Entry> items = new ArrayList<>();
    /**
     * Holds only the call started by loadCouponGoods, so cancelGoodsRequest can stop it; the call
     * made in requestGoods is kept in a local variable.
     */
    private ApiCall<BaseResponse<CouponGoods, ApiError>> couponRequest;
    private rx.Subscription subscription;
    /**
     * Current filter state read by loadGoodsPage: category id, sort type and aggregation items.
     * onOptionChanged replaces it with the object it receives.
     */
    private OptionInfo optionInfo = new OptionInfo();
    /**
     * Last non-null multi-option data from loadMultiOptions; updateMultiOptionView shows nothing
     * until it is set.
     */
    public MultiOptInfo multiOptInfo;

    /**
     * Opens this page for one coupon. Both ids travel as long extras; a caller that omits them
     * leaves readIntentExtras with INVALID_ID.
     */
    public static void start(@NonNull Context context, long couponId, long couponUserId) {

        // When PatchProxy.isSupport reports a redirect, the call goes to accessDispatch and the
        // body below is skipped; the same guard opens the other methods that carry it.
        if (PatchProxy.isSupport(new Object[]{context, new Long(couponId), new Long(couponUserId)}, null, changeQuickRedirect, true, "a0c7344ea19468a666d08dbc8444ed5a", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(couponId), new Long(couponUserId)}, null, changeQuickRedirect, true, "a0c7344ea19468a666d08dbc8444ed5a", new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, CouponAddOnActivity.class);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        intent.putExtra(EXTRA_COUPON_USER_ID, couponUserId);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds the main layout id to the caller's set, then returns whatever the base implementation
     * returns for that set.
     */
    @Override
    public Set<Integer> addExcludedViewIds(Set<Integer> excludeIds) {

        if (PatchProxy.isSupport(new Object[]{excludeIds}, this, changeQuickRedirect, false, "70db5bd7f8ebddc9128a34de2d5eec50", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{excludeIds}, this, changeQuickRedirect, false, "70db5bd7f8ebddc9128a34de2d5eec50", new Class[]{Set.class}, Set.class);
        }
        excludeIds.add(R.id.main_layout);
        return super.addExcludedViewIds(excludeIds);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "a7dbd68b022092100b99979054f412dd", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "a7dbd68b022092100b99979054f412dd", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Must run before loadData, because every request below reads couponId and couponUserId
        // from these fields.
        readIntentExtras();
        // The base page's onViewReady has set the views up (initViews) inside super.onCreate.
        // Registered here and removed in onDestroy, so the cart manager holds this page only while
        // it exists.
        CartManager.getInstance().addObserver(this);
        loadData();
    }

    @Override
    public void onRestart() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "99fa678c1cf66594a784768419b45f25", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "99fa678c1cf66594a784768419b45f25", new Class[0], Void.TYPE);
            return;
        }
        super.onRestart();
        // On return to the page, only the coupon card is refetched; goods rows, offset and filters
        // stay as they were.
        loadCouponGoods(couponId, couponUserId);
    }

    /**
     * Root content layout; initViews later looks up the search bar, filter anchor, multi-option
     * view, list and cart button inside it.
     */
    @Override
    public View inflateContentView() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "114d0c21392acfc12b26cbfb540a951d", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "114d0c21392acfc12b26cbfb540a951d", new Class[0], View.class);
        }
        return View.inflate(this, R.layout.activity_coupon_add_on, null);
    }

    /**
     * The coupon request is cancelled before the base teardown, and the cart observer is removed
     * last. Rx requests end through bindUntilEvent instead.
     */
    @Override
    public void onDestroy() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c2e8fce03cc6a2fbdd4c110550fac0cb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c2e8fce03cc6a2fbdd4c110550fac0cb", new Class[0], Void.TYPE);
            return;
        }
        cancelGoodsRequest();
        super.onDestroy();
        CartManager.getInstance().removeObserver(this);
    }

    /**
     * Fills couponId and couponUserId from the launch intent, falling back to INVALID_ID for each
     * missing extra.
     */
    private void readIntentExtras() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "702b27898ff2327462a5bb7174e7f7cc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "702b27898ff2327462a5bb7174e7f7cc", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        couponId = intent.getLongExtra(EXTRA_COUPON_ID, INVALID_ID);
        couponUserId = intent.getLongExtra(EXTRA_COUPON_USER_ID, INVALID_ID);
    }

    /**
     * Header layout inflated with no parent; the base page decides where it is attached.
     */
    @Override
    public ViewGroup createHeaderView() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ad43b3c67d394c3545aab2806b900bfc", 4611686018427387904L, new Class[0], ViewGroup.class)) {
            return (ViewGroup) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ad43b3c67d394c3545aab2806b900bfc", new Class[0], ViewGroup.class);
        }
        return (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_coupon_multioption, null);
    }

    /**
     * Wires every view this page later touches. The listeners set here drive closing, search,
     * multi-option filtering, paging and opening the cart.
     */
    @Override
    public void initViews() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5eced1141c43e9f838c221ad40c86061", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5eced1141c43e9f838c221ad40c86061", new Class[0], Void.TYPE);
            return;
        }
        activity = this;
        findViewById(R.id.iv_search_cancel).setOnClickListener(btn -> onCloseClicked(btn));
        EditText searchView = (EditText) findViewById(R.id.et_search);
        searchView.setHint(R.string.search_partial_hint_from_coupon_add_on);
        searchView.clearFocus();
        searchView.setOnClickListener(btn -> onSearchClicked(btn));
        emptyView = findViewById(R.id.view_status_empty);
        View anchor = findViewById(R.id.coupon_add_on_goods_filter);
        filterView = new GoodsFilter(anchor, this);
        filterView.setOptionInfo(optionInfo);
        multiOptionView = (MultiOptionView) findViewById(R.id.multi_opt_view);
        // The view's boolean goes straight to applyFilter: true refetches from offset 0, false
        // only syncs the filter view.
        multiOptionView.setListener(reload -> applyFilter(reload));
        listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.ptr_goods_list);
        // Only pull-from-end is enabled, so onPullUpToRefresh is the one refresh callback that
        // fires here, which is why onPullDownToRefresh is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);

        recyclerView = listView.getRefreshableView();
        goodsAdapter = new GoodsAdapter();
        // Row changes are notified on goodsAdapter, the inner adapter, while the RecyclerView is
        // bound to this wrapper.
        adapterWrapper = new LoadMoreAdapter(listView, goodsAdapter, true);

        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterWrapper);
        findViewById(R.id.fl_shopping_cart_container).setOnClickListener(this);


    }

    /**
     * Bound to the search bar's cancel icon; it just closes the page.
     */
    private void onCloseClicked(View btn) {

        if (PatchProxy.isSupport(new Object[]{btn}, this, changeQuickRedirect, false, "208fcd060c0ddd9facc1027ef0b2e4f1", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{btn}, this, changeQuickRedirect, false, "208fcd060c0ddd9facc1027ef0b2e4f1", new Class[]{View.class}, Void.TYPE);
            return;
        }
        finish();
    }

    private void onSearchClicked(View btn) {

        if (PatchProxy.isSupport(new Object[]{btn}, this, changeQuickRedirect, false, "f9db76bac685147aa5c52a7a7ce59f31", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{btn}, this, changeQuickRedirect, false, "f9db76bac685147aa5c52a7a7ce59f31", new Class[]{View.class}, Void.TYPE);
            return;
        }
        Analytics.trackClick("b_4fi9ik87");
        // Passes the current store id, the same hint text as the search bar, and couponId, so the
        // search opened here is tied to this coupon; 1 and -1L are passed unchanged.
        CartNavigator.openSearch(this, PoiManager.getInstance().getPoiId(), R.string.search_partial_hint_from_coupon_add_on, 1, -1L, couponId);
    }

    /**
     * Copies the multi-option view's chosen aggregation items into optionInfo and pushes them to
     * the filter view. Only when the flag is true does it clear the paging state and refetch.
     */
    private void applyFilter(boolean showLoading) {

        if (PatchProxy.isSupport(new Object[]{new Byte(showLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "2e2a3c108cbaae109c3414fac66c2026", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "2e2a3c108cbaae109c3414fac66c2026", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        optionInfo.aggregationItemList = multiOptionView.getAggregationItemList();
        filterView.updateOptionInfo(optionInfo);
        if (showLoading) {
            setState(0);
            // Resetting offset makes the next page the first one, so loadGoodsPage scrolls to top
            // and hasReachedEnd is recomputed from fresh data.
            offset = 0;
            NovaViewHelper.getInstance().reset(activity);
            requestGoods();
        }
    }

    /**
     * Only the cart container is registered with this listener; other ids fall through and nothing
     * happens.
     */
    @Override
    public void onClick(View v) {

        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "e2325a0de80d1df6fc6b8b6ed7cd2771", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "e2325a0de80d1df6fc6b8b6ed7cd2771", new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (v.getId() == R.id.fl_shopping_cart_container) {
            Analytics.trackClick("b_mu9u4bdh");
            CartNavigator.openShoppingCart(this);
        }
    }

    /**
     * 购物车操作成功后重新加载优惠券信息
     */
    @Override
    public void onOperationSuccess(final ShoppingCartOperation operation, boolean isProductItem, int itemDeltaCount) {

        if (PatchProxy.isSupport(new Object[]{operation, new Byte(isProductItem ? (byte) 1 : (byte) 0), new Integer(itemDeltaCount)}, this, changeQuickRedirect, false, "c879477e62d2cf4d8e628ecbcd1f89eb", 4611686018427387904L, new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{operation, new Byte(isProductItem ? (byte) 1 : (byte) 0), new Integer(itemDeltaCount)}, this, changeQuickRedirect, false, "c879477e62d2cf4d8e628ecbcd1f89eb", new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The parameters are not used; each successful cart operation triggers the same
        // coupon-card refresh and leaves goods rows and offset untouched.
        loadCouponGoods(couponId, couponUserId);
    }

    /**
     * A failed cart operation leaves the page unchanged.
     */
    @Override
    public void onOperationFailed(ShoppingCartOperation operation, String errorMsg) {

    }

    /**
     * First step of a full list load: fetches the coupon card, and only after it answers starts
     * loadGoodsPage, so the coupon entry already sits at index 0 before goods are appended.
     */
    private void requestGoods() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "48edfe09693bdc4c0d4fc40c3d14c245", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "48edfe09693bdc4c0d4fc40c3d14c245", new Class[0], Void.TYPE);
            return;
        }
        ApiCall<BaseResponse<CouponGoods, ApiError>> goodsCouponRequest = ApiManager.getInstance().create(CouponApi.class)
                .getCouponGoods(couponId, couponUserId)
                .withCallback(new ApiCallback<CouponGoods, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable final CouponGoods result) {

                        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "9f5fc6db091e599aaad0421fc589f37c", 4611686018427387904L, new Class[]{CouponGoods.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "9f5fc6db091e599aaad0421fc589f37c", new Class[]{CouponGoods.class}, Void.TYPE);
                            return;
                        }
                        if (result != null) {
                            // Swaps in a new list holding only the coupon entry; the goods page
                            // then appends after it with reload false, so the coupon row survives.
                            items = new ArrayList<>();
                            items.add(new GoodsAdapter.Entry(result));
                            loadGoodsPage(false);
                        } else {
                            // With no coupon card, reload true makes a non-empty goods page clear
                            // any stale rows first.
                            loadGoodsPage(true);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {

                        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "dfd8ebe4b4630d37223890888ac7ab17", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "dfd8ebe4b4630d37223890888ac7ab17", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        loadGoodsPage(true);
                    }
                });
        goodsCouponRequest.execute();
    }

    /**
     * Cancels and forgets the pending loadCouponGoods call, if any; a second call does nothing
     * because the field is null.
     */
    private void cancelGoodsRequest() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e0138a97d0d5229f169a0fe088808d84", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e0138a97d0d5229f169a0fe088808d84", new Class[0], Void.TYPE);
            return;
        }
        if (couponRequest != null) {
            couponRequest.cancel();
            couponRequest = null;
        }
    }

    /**
     * Refreshes just the coupon card. The previous call is cancelled first, so only the latest
     * response can update row 0.
     */
    private void loadCouponGoods(long couponId, long couponUserId) {

        if (PatchProxy.isSupport(new Object[]{new Long(couponId), new Long(couponUserId)}, this, changeQuickRedirect, false, "dc94ef6c08984ed2f33a1f4779c35930", 4611686018427387904L, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(couponId), new Long(couponUserId)}, this, changeQuickRedirect, false, "dc94ef6c08984ed2f33a1f4779c35930", new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        cancelGoodsRequest();
        couponRequest = ApiManager.getInstance().create(CouponApi.class)
                .getCouponGoods(couponId, couponUserId)
                .withCallback(new ApiCallback<CouponGoods, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable final CouponGoods result) {

                        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "1c8f64a1a9958055565c4e471c8e0168", 4611686018427387904L, new Class[]{CouponGoods.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "1c8f64a1a9958055565c4e471c8e0168", new Class[]{CouponGoods.class}, Void.TYPE);
                            return;
                        }
                        // An empty list means no page has been shown yet, so there is nowhere to
                        // put the card; a null result or a failure keeps the current card.
                        if (items.isEmpty() || result == null) {
                            return;
                        }

                        // 首项已是优惠券时原地更新，否则插入到列表头部
                        GoodsAdapter.Entry couponEntry = items.get(0);
                        // Type 2 is treated as the coupon entry. With a goods row first, e.g.
                        // after requestGoods got no card, the card is inserted and the goods shift
                        // down by one.
                        if (couponEntry.type == 2) {
                            couponEntry.couponGoods = result;
                            goodsAdapter.notifyItemChanged(0);
                        } else {
                            items.add(0, new GoodsAdapter.Entry(result));
                            goodsAdapter.notifyItemInserted(0);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {

                    }
                });
        couponRequest.execute();
    }

    /**
     * Fetches one goods page at the current offset. reload true clears old rows once a non-empty
     * page arrives; false appends. The callback advances offset, updates total and the footer, and
     * toggles the empty view.
     */
    private void loadGoodsPage(boolean reload) {

        if (PatchProxy.isSupport(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "57f44469508906df0d75a7cd30ed2bd4", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "57f44469508906df0d75a7cd30ed2bd4", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Store comes from PoiManager per call, and filter values are read from optionInfo at
        // request time, so a filter change must happen before this call.
        long storeId = PoiManager.getInstance().getPoiId();
        String categoryId = null;
        AggregationItemList aggregationItemList = null;
        int sort = 0;
        if (optionInfo != null) {
            // A userCategoryId of INVALID_ID, as set by the all-categories entry, sends a null
            // category so the server applies no category filter.
            if (optionInfo.userCategoryId != INVALID_ID) {
                categoryId = String.valueOf(optionInfo.userCategoryId);
            }
            sort = optionInfo.sortType;
            aggregationItemList = optionInfo.aggregationItemList;
        }
        // bindUntilEvent(DESTROY) drops the response once the page is destroyed, and observeOn
        // moves the callback to the main thread, where views and items are touched.
        ApiManager.getInstance().create(GoodsApi.class)
                .getGoodsList(storeId, couponId, offset, PAGE_SIZE, aggregationItemList, categoryId, sort, 1).compose(CouponAddOnActivity.this.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GoodsListResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsListResult goodsListResult) {

                        if (PatchProxy.isSupport(new Object[]{goodsListResult}, this, changeQuickRedirect, false, "24d694d6a134d1b306312c0443e9aa30", 4611686018427387904L, new Class[]{GoodsListResult.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{goodsListResult}, this, changeQuickRedirect, false, "24d694d6a134d1b306312c0443e9aa30", new Class[]{GoodsListResult.class}, Void.TYPE);
                            return;
                        }
                        listView.onRefreshComplete();
                        // An empty or null page fetched by a pull-up keeps the shown list. Any
                        // other empty or null page clears the whole list, coupon header included,
                        // and switches to the empty view. Offset is not advanced in this branch.
                        if (offset > 0 && (goodsListResult == null || CollectionUtils.isEmpty((Collection) goodsListResult.itemList))) {
                            setState(1);
                            return;
                        }
                        // Reached on a first page (offset 0) with no goods, whether from an empty
                        // list or a null result.
                        if (goodsListResult == null || CollectionUtils.isEmpty((Collection) goodsListResult.itemList)) {
                            items.clear();
                            goodsAdapter.notifyDataSetChanged();
                            showEmpty();
                            setState(1);
                            Analytics.trackView("b_g8n6bcib");
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            // Clearing here, not before the request, keeps old rows visible until
                            // new data has arrived.
                            if (reload) {
                                items.clear();
                            }
                            // 跳过已在列表中的商品
                            for (final GoodsItem item : goodsListResult.itemList) {
                                boolean contain = false;
                                for (GoodsAdapter.Entry entry : items) {
                                    // Only type 1 entries with a goods item are compared by skuId,
                                    // so the coupon entry never blocks a goods item. Items added
                                    // earlier in the same loop are compared too, so a repeated sku
                                    // within one page is kept once.
                                    if (entry.type == 1
                                            && entry.goodsItem != null
                                            && entry.goodsItem.skuId == item.skuId) {
                                        contain = true;
                                        break;
                                    }
                                }
                                if (!contain) {
                                    items.add(new GoodsAdapter.Entry(item));
                                }
                            }
                            // Style map and strategy are updated from every non-empty page, so the
                            // latest page's values apply to all rows.
                            Styles.putStyleMap("style_module_list_coupon_add_on", goodsListResult.styleMap);
                            goodsAdapter.setStrategy(goodsListResult.strategy);
                            goodsAdapter.setItems(items);
                            goodsAdapter.notifyDataSetChanged();
                            // Only a first page scrolls back to the top; appended pages keep the
                            // user's position.
                            if (offset == 0) {
                                recyclerView.scrollToPosition(0);
                            }
                            // Offset grows by PAGE_SIZE, not by the count received. With total 45:
                            // first page gives offset 30, not at end; second gives 60, which is at
                            // or past 45, so the footer is shown.
                            offset += PAGE_SIZE;
                            total = goodsListResult.total;
                            Log.i("robust", "set show footer false or true");
                            adapterWrapper.setShowFooter(hasReachedEnd());
                            hideEmpty();
                            setState(1);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {

                        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "b474f3345a25df0b375ad6d61c5767e8", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "b474f3345a25df0b375ad6d61c5767e8", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        // Any failure, including on a later page, calls setState(3) and leaves
                        // offset and rows unchanged, so a later pull-up retries the same offset.
                        setState(3);
                    }
                });
    }

    /**
     * Loads category options for this coupon and store into optionInfo.categoryList and hands them
     * to the filter view.
     */
    private void loadCategories() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9a495726eff7e6b79a246095f8075041", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9a495726eff7e6b79a246095f8075041", new Class[0], Void.TYPE);
            return;
        }
        long storeId = PoiManager.getInstance().getPoiId();
        // Requests categories from offset 0 with a limit of 30. Subscription order differs from
        // loadGoodsPage, but both end at DESTROY and deliver on the main thread.
        ApiManager.getInstance().create(CategoryApi.class)
                .getUserCategories(storeId, couponId, 0, 30).observeOn(AndroidSchedulers.mainThread()).compose(CouponAddOnActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiSubscriber<UserCategoryResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable UserCategoryResult userCategoryResult) {

                        if (PatchProxy.isSupport(new Object[]{userCategoryResult}, this, changeQuickRedirect, false, "d668ba43ee0c75465af8ce47ee48194d", 4611686018427387904L, new Class[]{UserCategoryResult.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{userCategoryResult}, this, changeQuickRedirect, false, "d668ba43ee0c75465af8ce47ee48194d", new Class[]{UserCategoryResult.class}, Void.TYPE);
                            return;
                        }
                        // A null result is handled as an error state; the existing category list
                        // is kept.
                        if (userCategoryResult == null) {
                            setState(3);
                            return;
                        }
                        // After this clear, the list is either null or empty, so the check below
                        // passes and the list is rebuilt on every non-null result.
                        if (optionInfo.categoryList != null) {
                            optionInfo.categoryList.clear();
                        }
                        if (CollectionUtils.isEmpty((Collection) optionInfo.categoryList)) {
                            optionInfo.categoryList = buildCategoryList(userCategoryResult.userCategoryItems);
                            filterView.setOptionInfo(optionInfo);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {

                        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "24f473dc91576fe986ceeec548350250", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "24f473dc91576fe986ceeec548350250", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        setState(3);
                    }
                });
    }

    /**
     * Turns the server category tree into filter entries. Example: input [A(id 5, subs A1, A2)]
     * yields [All(-1), A copy whose subs are "all of A"(id 5, A's count), A1, A2]. Null or empty
     * input returns null.
     */
    private List<UserCategory> buildCategoryList(List<UserCategory> userCategoryItems) {

        if (PatchProxy.isSupport(new Object[]{userCategoryItems}, this, changeQuickRedirect, false, "78941b983fc883ddf8d0e10a7176a28d", 4611686018427387904L, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{userCategoryItems}, this, changeQuickRedirect, false, "78941b983fc883ddf8d0e10a7176a28d", new Class[]{List.class}, List.class);
        }
        if (CollectionUtils.isEmpty((Collection) userCategoryItems)) {
            return null;
        }

        List<UserCategory> itemList = new ArrayList<>();
        // Leading entry with id -1, matching INVALID_ID, so choosing it clears the category filter
        // in loadGoodsPage.
        UserCategory userCategory = new UserCategory();
        userCategory.userCategoryId = -1;
        userCategory.userCategoryName = getString(R.string.search_filter_all_category);
        itemList.add(userCategory);
        for (UserCategory item : userCategoryItems) {
            if (item == null) {
                continue;
            }
            // copyBaseInfo gives a new object, so replacing its subUserCategory below leaves the
            // server item's sub-list as it was.
            UserCategory newItem = item.copyBaseInfo();
            itemList.add(newItem);
            List<UserCategory> subItemList = new ArrayList<>();
            // First sub-entry reuses the parent's id and count, so picking it filters by the whole
            // parent category.
            UserCategory allType = new UserCategory();
            allType.userCategoryId = item.userCategoryId;
            allType.userCategoryName = getString(R.string.search_filter_all_sub_category, item.userCategoryName);
            allType.count = item.count;
            subItemList.add(allType);
            if (item.subUserCategory != null) {
                subItemList.addAll(item.subUserCategory);
            }
            newItem.subUserCategory = subItemList;
        }
        return itemList;
    }

    /**
     * Fetches multi-option data for a category, with -1 sending no category. Results only update
     * the field; updateMultiOptionView shows them later.
     */
    private void loadMultiOptions(long userCategoryId) {

        if (PatchProxy.isSupport(new Object[]{new Long(userCategoryId)}, this, changeQuickRedirect, false, "57d07f96e3a5272db840aa04fc076a06", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(userCategoryId)}, this, changeQuickRedirect, false, "57d07f96e3a5272db840aa04fc076a06", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        // Bound until STOP instead of DESTROY, so a response arriving after the page stops is
        // dropped.
        ApiManager.getInstance().create(GoodsApi.class)
                .getMultiOptInfo(PoiManager.getInstance().getPoiId(), couponId, userCategoryId == -1 ? null : String.valueOf(userCategoryId))
                .observeOn(AndroidSchedulers.mainThread()).compose(CouponAddOnActivity.this.bindUntilEvent(ActivityEvent.STOP))
                .subscribe(new ApiSubscriber<MultiOptInfo, ApiError>() {
                    @Override
                    public void onSuccess(MultiOptInfo multiOptInfo) {

                        if (multiOptInfo != null) {
                            CouponAddOnActivity.this.multiOptInfo = multiOptInfo;
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {

                    }
                });
    }

    /**
     * Full reload: coupon card plus first goods page, category list and default multi-options,
     * started together. It resets offset but not total, which the first page replaces.
     */
    private void reloadAll() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "698a767b545db461d464d90cf91ba7e1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "698a767b545db461d464d90cf91ba7e1", new Class[0], Void.TYPE);
            return;
        }
        listView.onRefreshComplete();
        offset = 0;
        requestGoods();
        loadCategories();
        loadDefaultOptions();
    }

    /**
     * Shows the empty-state view in place of the list; hideEmpty reverses both visibilities.
     */
    private void showEmpty() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "77252ff95444f6c1442df5b9dc6eb581", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "77252ff95444f6c1442df5b9dc6eb581", new Class[0], Void.TYPE);
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideEmpty() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "52c813f90f6680f5bdc9e94997ea167a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "52c813f90f6680f5bdc9e94997ea167a", new Class[0], Void.TYPE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for a full load from onCreate; it calls setState(0) before starting the requests
     * in reloadAll.
     */
    @Override
    public void loadData() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "870b8b19162a4f7b98bf6faefb6d1c5c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "870b8b19162a4f7b98bf6faefb6d1c5c", new Class[0], Void.TYPE);
            return;
        }
        setState(0);
        reloadAll();
    }

    /**
     * Never triggered while the list mode is PULL_FROM_END, so it is left empty.
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<NovaRecyclerView> refreshView) {

    }

    /**
     * Pull-up handler for paging. At the end it only shows a toast and ends the refresh; otherwise
     * it appends the next page at the current offset.
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<NovaRecyclerView> refreshView) {

        if (PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "6941aff07d199dab4b67d0d448d5bc3d", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "6941aff07d199dab4b67d0d448d5bc3d", new Class[]{PullToRefreshBase.class}, Void.TYPE);
            return;
        }
        // onRefreshComplete matters here because no request follows to end the spinner.
        if (hasReachedEnd()) {
            ToastUtils2.show(R.string.app_loading_no_more_data);
            listView.onRefreshComplete();
            adapterWrapper.setShowFooter(true);
        } else {
            loadGoodsPage(false);
        }
    }

    /**
     * Default multi-options are loaded for INVALID_ID, which loadMultiOptions sends as no
     * category.
     */
    private void loadDefaultOptions() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "afe894d63994d86d4e8bb1cf338b688c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "afe894d63994d86d4e8bb1cf338b688c", new Class[0], Void.TYPE);
            return;
        }
        loadMultiOptions(INVALID_ID);
    }

    /**
     * True once offset has reached total. Before any page, total is Integer.MAX_VALUE, so this is
     * false.
     */
    public boolean hasReachedEnd() {

        return offset >= total;
    }

    /**
     * Filter-view callback. A null argument only ends the refresh. Otherwise it adopts the new
     * options, resets paging and restarts the coupon-then-goods chain, plus multi-options for the
     * chosen category.
     */
    @Override
    public void onOptionChanged(OptionInfo optionInfo) {

        if (PatchProxy.isSupport(new Object[]{optionInfo}, this, changeQuickRedirect, false, "a9d66f7d7252394ca7e16e5fe403b5e9", 4611686018427387904L, new Class[]{OptionInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{optionInfo}, this, changeQuickRedirect, false, "a9d66f7d7252394ca7e16e5fe403b5e9", new Class[]{OptionInfo.class}, Void.TYPE);
            return;
        }
        listView.onRefreshComplete();
        if (optionInfo != null) {
            setState(0);
            // Replaces the field with the caller's object, so later loadGoodsPage calls read
            // category, sort and aggregation items from it.
            this.optionInfo = optionInfo;
            offset = 0;
            NovaViewHelper.getInstance().reset(this);
            requestGoods();
            loadMultiOptions(optionInfo.userCategoryId);
        }
    }

    /**
     * Binds the stored multi-option data with the aggregation items already chosen, so earlier
     * picks stay selected; with no data yet, nothing is shown.
     */
    @Override
    public void updateMultiOptionView() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c076dc321d76863147a4e362c784ed99", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c076dc321d76863147a4e362c784ed99", new Class[0], Void.TYPE);
            return;
        }
        if (multiOptInfo != null) {
            multiOptionView.bind(multiOptInfo, optionInfo.aggregationItemList);
            multiOptionView.show();
        }
    }

    /**
     * Fixed page id returned for page tracking.
     */
    @NonNull
    @Override
    public String getPageId() {

        return "c_9hko3tze";
    }
}
