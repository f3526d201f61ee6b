/*
 * Shows a coupon summary row followed by a paged two-column grid of goods fetched for that coupon,
 * with a category and sort filter bar and a multi-option box to narrow the list. At startup the
 * coupon ids are read from the launching intent and the views are bound. Then retryRequest runs
 * reloadAll, which fetches the coupon summary (whose callback loads the first goods page), the
 * category list and the default multi-option data. Paging state lives in offset and total, and the
 * shared items list holds the summary row plus goods rows. Filter changes reset offset to zero and
 * rerun the summary-then-goods chain, pull-up loads the next page, and cart operations and
 * restarts refresh only the summary row.
 */
package com.meituan.retail.c.android.trade.other.coupon;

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

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.android.network.request.ApiCall;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ApiResult;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ResponseCallback;
import com.meituan.retail.c.android.network.callback.ApiCallback;
import com.meituan.retail.c.android.poi.PoiHelper;
import com.meituan.retail.c.android.report.AnalyticsReporter;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.Styles;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CouponApi;
import com.meituan.retail.c.android.trade.api.ReminderApi;
import com.meituan.retail.c.android.trade.api.SimilarGoodsApi;
import com.meituan.retail.c.android.trade.bean.CategoryResult;
import com.meituan.retail.c.android.trade.bean.CouponSummary;
import com.meituan.retail.c.android.trade.bean.FilterParams;
import com.meituan.retail.c.android.trade.bean.GoodsListResult;
import com.meituan.retail.c.android.trade.bean.UserCategory;
import com.meituan.retail.c.android.trade.bean.multiopt.AggregationItemList;
import com.meituan.retail.c.android.trade.bean.multiopt.MultiOptInfo;
import com.meituan.retail.c.android.trade.bean.multiopt.MultiOptionView;
import com.meituan.retail.c.android.trade.other.addon.FilterChangeListener;
import com.meituan.retail.c.android.trade.other.addon.GoodsFilterView;
import com.meituan.retail.c.android.trade.shoppingcart.CartPageLauncher;
import com.meituan.retail.c.android.trade.ui.RetailBaseActivity;
import com.meituan.retail.commerce.android.trade.widget.SpaceItemDecoration;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartListener;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.client.android.widget.LoadMoreAdapter;
import com.meituan.retail.client.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own click, pull-to-refresh, cart and filter listener, so every callback
 * below reads and changes the same fields directly instead of passing state around.
 */
public class CouponAddOnActivity extends RetailBaseActivity implements View.OnClickListener, com.dianping.judas.a.TrackedPage,
        PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>, ShoppingCartListener, FilterChangeListener {
    /**
     * Shared by the PatchProxy.isSupport checks of the outer class's methods; the anonymous
     * callbacks below each declare their own field of the same name.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Marks an absent value in three places: it is the fallback when the intent lacks a coupon id,
     * the id of the synthetic all-categories entry, and a category id that makes requests send
     * null instead of a number.
     */
    public static final long NO_VALUE = -1;

    /**
     * Builds the launch intent carrying both ids under the private extra keys that showError reads
     * back; a missing extra comes back as NO_VALUE.
     */
    public static void start(@NonNull Context context, long couponId, long couponUserId) {
        // When PatchProxy.isSupport reports a handler for this call, the arguments are forwarded
        // through accessDispatch and the body below is skipped; the guarded methods of this class
        // all follow this pattern.
        if (PatchProxy.isSupport(new Object[]{context, new Long(couponId), new Long(couponUserId)}, null, quickRedirect, true, "407c3eca0e180f89ff683d67a1a3a21b", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(couponId), new Long(couponUserId)}, null, quickRedirect, true, "407c3eca0e180f89ff683d67a1a3a21b", new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, CouponAddOnActivity.class);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        intent.putExtra(EXTRA_COUPON_USER_ID, couponUserId);
        // A context that is not an Activity gets an extra flag added to the intent before
        // startActivity is called.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }


    /**
     * Column count for the GridLayoutManager of the goods list.
     */
    private static final int SPAN_COUNT = 2;
    private static final String EXTRA_COUPON_ID = "extra_coupon_id";
    private static final String EXTRA_COUPON_USER_ID = "extra_coupon_user_id";
    /**
     * Size of each goods request and the step by which offset advances after each successful page,
     * e.g. 0, 30, 60.
     */
    private static final int PAGE_SIZE = 30;
    private long couponId;
    private long couponUserId;
    private PullToRefreshRecyclerView goodsList;
    private CouponAddOnAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;
    private RecyclerView recyclerView;
    private View emptyView2;
    private MultiOptionView multiOptView;
    private GoodsFilterView goodsFilter;
    private Activity hostActivity;

    private rx.j subscription;
    /**
     * Request started by showLoading; its callback is what triggers the goods reload, and
     * hideLoading cancels it.
     */
    private ApiCall<ApiResult<CouponSummary, ApiResponse>> pendingRequest;
    /**
     * Summary-only request from loadCouponSummary, kept apart from pendingRequest so cancelling
     * one in loadCouponSummary or hideLoading leaves the other running.
     */
    private ApiCall<ApiResult<CouponSummary, ApiResponse>> summaryRequest;
    /**
     * Goods count reported by the last page; it starts at Integer.MAX_VALUE so showContent stays
     * false until the first page arrives.
     */
    private int total;
    /**
     * Start index of the next goods page; every full reload and filter change sets it back to 0
     * before requesting.
     */
    private int offset;
    /**
     * Row list handed to the adapter through setItems: optionally a summary row at index 0, then
     * goods rows.
     */
    private List<CouponAddOnAdapter.CouponAddOnItem> items;
    /**
     * Last non-null multi-option data; while it is null, onShowMultiOpt does nothing.
     */
    public MultiOptInfo multiOptInfo;
    /**
     * Current filter, read by reloadGoods for category, sort and aggregation values and replaced
     * wholesale by onFilterChanged.
     */
    private FilterParams filter;

    public CouponAddOnActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1004b25a825c8223e86fe1377d7fea0a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1004b25a825c8223e86fe1377d7fea0a", new Class[0], Void.TYPE);
            return;
        }
        total = Integer.MAX_VALUE;
        offset = 0;
        items = new ArrayList<>();
        filter = new FilterParams();
    }

    @Override
    public Set<Integer> addToolbarId(Set<Integer> set) {
        if (PatchProxy.isSupport(new Object[]{set}, this, quickRedirect, false, "7553b692d632fd099b798c72097bc271", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{set}, this, quickRedirect, false, "7553b692d632fd099b798c72097bc271", new Class[]{Set.class}, Set.class);
        }
        set.add(R.id.main_layout);
        return super.addToolbarId(set);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "bbc503568fffb6e54587c804ddf09b79", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "bbc503568fffb6e54587c804ddf09b79", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Order matters: showError must fill couponId and couponUserId before any request uses
        // them, and showEmpty must bind the views that reloadAll and the callbacks touch, before
        // retryRequest starts the first load.
        showError();
        showEmpty();
        // Registers for cart events so onOperationSuccess can refresh the summary; onDestroy
        // removes the observer again.
        CartPageLauncher.getInstance().addObserver(this);
        retryRequest();
    }

    @Override
    public void onRestart() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "36f89688cb4ca397ab611c892b308d9f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "36f89688cb4ca397ab611c892b308d9f", new Class[0], Void.TYPE);
            return;
        }
        super.onRestart();
        // A restart refreshes only the summary row; goods rows, offset and total stay as they are.
        loadCouponSummary(couponId, couponUserId);
    }

    @Override
    public View createContentView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e5b7f6f7b29dc2fe48221f92067d684e", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e5b7f6f7b29dc2fe48221f92067d684e", new Class[0], View.class);
        }
        return View.inflate(this, R.layout.activity_coupon_add_on, null);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0d17ad0e38a36a755b0b28f25546d09d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0d17ad0e38a36a755b0b28f25546d09d", new Class[0], Void.TYPE);
            return;
        }
        // Both coupon requests are cancelled here; the goods and category requests rely on their
        // DESTROY binding instead.
        hideLoading();
        if (summaryRequest != null) {
            summaryRequest.cancel();
            summaryRequest = null;
        }
        super.onDestroy();
        CartPageLauncher.getInstance().removeObserver(this);
    }


    private void showError() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "4037e3f0203e2ea96fa29d287e760c0c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "4037e3f0203e2ea96fa29d287e760c0c", new Class[0], Void.TYPE);
            return;
        }
        // Despite its name, this only copies the two ids from the launching intent, leaving
        // NO_VALUE for any extra that is absent.
        Intent intent = getIntent();
        couponId = intent.getLongExtra(EXTRA_COUPON_ID, NO_VALUE);
        couponUserId = intent.getLongExtra(EXTRA_COUPON_USER_ID, NO_VALUE);
    }

    @Override
    public ViewGroup createRootView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "07039335db24024310110483f507e187", 4611686018427387904L, new Class[0], ViewGroup.class)) {
            return (ViewGroup) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "07039335db24024310110483f507e187", new Class[0], ViewGroup.class);
        }
        // Root layout that hosts the search bar, filter bar and multi-option box looked up in
        // showEmpty.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_coupon_multioption, null);
        return viewGroup;
    }

    private void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "bc47d92f720a2a5571ce866c3a872675", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "bc47d92f720a2a5571ce866c3a872675", new Class[0], Void.TYPE);
            return;
        }
        // Despite its name, this binds every view and listener; the request callbacks use these
        // fields without null checks, so it has to run before retryRequest.
        hostActivity = this;
        findViewById(R.id.iv_search_cancel).setOnClickListener(this::onBackClick);
        EditText etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setHint(R.string.search_partial_hint_from_coupon_add_on);
        etSearch.clearFocus();
        // Tapping the search field calls onRetryClicked, which opens the search screen for this
        // coupon.
        etSearch.setOnClickListener(this::onRetryClicked);

        emptyView2 = findViewById(R.id.view_status_empty);
        View bar = findViewById(R.id.coupon_add_on_goods_filter);
        goodsFilter = new GoodsFilterView(bar, this);
        // The bar is bound to the same FilterParams instance that reloadGoods reads and
        // applyFilter updates.
        goodsFilter.bindFilter(this.filter);

        multiOptView = (MultiOptionView) findViewById(R.id.multi_opt_view);
        // Hiding the multi-option box calls applyFilter with a flag saying whether the selection
        // changed.
        multiOptView.addOnMultiOptBoxHideListener(this::applyFilter);
        goodsList = (PullToRefreshRecyclerView) contentView.findViewById(R.id.ptr_goods_list);
        // Only pulling from the end is enabled, so onPullUpToRefresh is the paging hook and
        // onPullDownToRefresh is left empty.
        goodsList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        goodsList.a(this);
        recyclerView = goodsList.getRefreshableView();
        adapter = new CouponAddOnAdapter();
        // The goods adapter is wrapped, and the wrapper is what the RecyclerView gets, so footer
        // visibility is controlled through loadMoreAdapter.
        loadMoreAdapter = new LoadMoreAdapter(goodsList, adapter, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(loadMoreAdapter);

        // The cart container routes through onClick, which checks its id.
        findViewById(R.id.fl_shopping_cart_container).setOnClickListener(this);
    }

    private void onBackClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "76cc14629ba8b594b29788d17a8950ff", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "76cc14629ba8b594b29788d17a8950ff", new Class[]{View.class}, Void.TYPE);
            return;
        }
        finish();
    }

    private void onRetryClicked(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "41d607061c6842f1374d7b68ca9dbac5", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "41d607061c6842f1374d7b68ca9dbac5", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Reports the click, then opens search with the current POI id, the same hint string and
        // couponId.
        AnalyticsReporter.reportClick("b_4fi9ik87");
        CartPageLauncher.openSearch(this, PoiHelper.getInstance().getPoiId(), R.string.search_partial_hint_from_coupon_add_on, 1, -1L, couponId);
    }

    private void applyFilter(boolean filterChanged) {
        if (PatchProxy.isSupport(new Object[]{new Byte(filterChanged ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "97e59f42acb4f2a1a3d33de2496a603a", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(filterChanged ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "97e59f42acb4f2a1a3d33de2496a603a", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // The selection is copied into filter first so both the filter bar and the next goods
        // request see it.
        filter.aggregationItemList = multiOptView.getAggregationItemList();
        goodsFilter.updateFilterState(filter);
        // If the selection did not change, only the bar state is refreshed and nothing is
        // requested; otherwise paging restarts at 0, exposure tracking is reset and showLoading
        // refetches the summary and then the first goods page.
        if (filterChanged) {
            setLoadState(0);
            offset = 0;
            com.dianping.widget.view.ViewExposureHelper.getInstance().reset(hostActivity);
            showLoading();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, "396fc1978e0ce5f132aa978e587aaa39", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, "396fc1978e0ce5f132aa978e587aaa39", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Only the cart container is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.fl_shopping_cart_container) {
            AnalyticsReporter.reportClick("b_mu9u4bdh");
            CartPageLauncher.openShoppingCart(this);
        }
    }

    @NonNull
    @Override
    public String getPageCid() {
        // Fixed page identifier returned for page tracking.
        return "c_9hko3tze";
    }


    @Override
    public void onOperationSuccess(ShoppingCartOperation operation, boolean isSelected, int cartAmount) {
        if (PatchProxy.isSupport(new Object[]{operation, new Byte(isSelected ? (byte) 1 : (byte) 0), new Integer(cartAmount)}, this, quickRedirect, false, "ef0191a59c9edf67d51de7ec97931f97", 4611686018427387904L, new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{operation, new Byte(isSelected ? (byte) 1 : (byte) 0), new Integer(cartAmount)}, this, quickRedirect, false, "ef0191a59c9edf67d51de7ec97931f97", new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            loadCouponSummary(couponId, couponUserId);
        }
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation operation, String msg) {

    }


    /**
     * Despite its name, this starts the coupon-summary request whose callback loads the goods page
     * at the current offset; each caller sets offset to 0 before calling it.
     */
    private void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "d7b9c2669d8fee2b0653b96ab8ec6658", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "d7b9c2669d8fee2b0653b96ab8ec6658", new Class[0], Void.TYPE);
            return;
        }
        pendingRequest = ApiClient.getInstance()
                .create(CouponApi.class)
                .getCouponInfo(couponId, couponUserId)
                .setCallback(new ApiCallback<CouponSummary, ApiResponse>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(@Nullable CouponSummary couponSummary) {
                        if (PatchProxy.isSupport(new Object[]{couponSummary}, this, quickRedirect, false, "b54998f028fcc1c50cceb317558c7434", 4611686018427387904L, new Class[]{CouponSummary.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{couponSummary}, this, quickRedirect, false, "b54998f028fcc1c50cceb317558c7434", new Class[]{CouponSummary.class}, Void.TYPE);
                            return;
                        }
                        // With a summary, items becomes a new list holding only that row and goods
                        // are appended after it; with a null summary or a failure,
                        // reloadGoods(true) clears items when goods arrive, so the list holds
                        // goods only.
                        if (couponSummary != null) {
                            items = new ArrayList<>();
                            items.add(new CouponAddOnAdapter.CouponAddOnItem(couponSummary));
                            // keep the coupon row that was just added
                            reloadGoods(false);
                        } else {
                            reloadGoods(true);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiError<ApiResponse> apiError) {
                        if (PatchProxy.isSupport(new Object[]{apiError}, this, quickRedirect, false, "4ac870a816b3f2d8185ffa029b127718", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{apiError}, this, quickRedirect, false, "4ac870a816b3f2d8185ffa029b127718", new Class[]{ApiError.class}, Void.TYPE);
                            return;
                        }
                        // A failed summary request still loads goods, just without a summary row.
                        reloadGoods(true);
                    }
                });
        pendingRequest.start();
    }

    private void hideLoading() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "19e16583b0e5423e60646da3c146caf5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "19e16583b0e5423e60646da3c146caf5", new Class[0], Void.TYPE);
            return;
        }
        // Cancels only the showLoading request; summaryRequest is cancelled separately in
        // loadCouponSummary and onDestroy.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }


    /**
     * Refreshes the summary row without reloading goods; used on restart and after cart
     * operations.
     */
    private void loadCouponSummary(long couponId, long couponUserId) {
        if (PatchProxy.isSupport(new Object[]{new Long(couponId), new Long(couponUserId)}, this, quickRedirect, false, "78df5eca7ebb42e5f60ac123ba65bd25", 4611686018427387904L, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(couponId), new Long(couponUserId)}, this, quickRedirect, false, "78df5eca7ebb42e5f60ac123ba65bd25", new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The earlier summary-only request is cancelled before this one replaces it in summaryRequest.
        if (summaryRequest != null) {
            summaryRequest.cancel();
        }
        summaryRequest = ApiClient.getInstance().create(CouponApi.class)
                .getCouponInfo(couponId, couponUserId)
                .setCallback(new ApiCallback<CouponSummary, ApiResponse>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(@Nullable CouponSummary couponSummary) {
                        if (PatchProxy.isSupport(new Object[]{couponSummary}, this, quickRedirect, false, "3a49ea33cbbbc022112963c7d7c2698f", 4611686018427387904L, new Class[]{CouponSummary.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{couponSummary}, this, quickRedirect, false, "3a49ea33cbbbc022112963c7d7c2698f", new Class[]{CouponSummary.class}, Void.TYPE);
                            return;
                        }
                        // Nothing changes when items is empty or the summary is null, so this path
                        // never creates a lone summary row in an empty list.
                        if (!items.isEmpty() && couponSummary != null) {
                            CouponAddOnAdapter.CouponAddOnItem addOnItem = items.get(0);
                            // the first row already shows a coupon: update it in place
                            if (addOnItem.type == 2) {
                                addOnItem.coupon = couponSummary;
                                adapter.notifyItemChanged(0);
                            } else {
                                // Otherwise the summary is inserted ahead of the goods rows, e.g.
                                // after showLoading's summary request failed and the list holds
                                // goods only.
                                items.add(0, new CouponAddOnAdapter.CouponAddOnItem(couponSummary));
                                adapter.notifyItemInserted(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiError<ApiResponse> apiError) {
                    }
                });
        summaryRequest.start();
    }

    /**
     * Requests one page at the current offset using the filter's category, sort and aggregation
     * values; reset decides whether existing rows are dropped before the new page is merged in.
     */
    private void reloadGoods(boolean reset) {
        if (PatchProxy.isSupport(new Object[]{new Byte(reset ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "515fb3a9ccb6abb27a7f14bab4851c19", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(reset ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "515fb3a9ccb6abb27a7f14bab4851c19", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        long poiId = PoiHelper.getInstance().getPoiId();
        AggregationItemList aggregationItemList = null;
        String categoryId = null;
        int orderBy = 0;
        if (filter != null) {
            // A category of NO_VALUE is sent as null: categoryId 12 becomes "12" and -1 becomes
            // null; with a null filter the sort stays 0.
            categoryId = (filter.categoryId != NO_VALUE) ? String.valueOf(filter.categoryId) : null;
            orderBy = filter.orderBy;
            aggregationItemList = filter.aggregationItemList;
        }

        ApiClient.getInstance()
                .create(SimilarGoodsApi.class)
                .getGoodsList(poiId, couponId, offset, PAGE_SIZE, aggregationItemList, categoryId, orderBy, 1)
                .a(bindUntilEvent(ActivityEvent.DESTROY))
                .a(rx.a.b.a_2.a())
                .b(new ResponseCallback<GoodsListResult, ApiResponse>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(@Nullable GoodsListResult goodsListResult) {
                        if (PatchProxy.isSupport(new Object[]{goodsListResult}, this, quickRedirect, false, "52bf436d45bcca204f6eac320221119c", 4611686018427387904L, new Class[]{GoodsListResult.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{goodsListResult}, this, quickRedirect, false, "52bf436d45bcca204f6eac320221119c", new Class[]{GoodsListResult.class}, Void.TYPE);
                            return;
                        }
                        goodsList.q();
                        // An empty or missing page clears every row, the summary row included,
                        // shows the empty view and reports a view event; offset and total are left
                        // unchanged.
                        if (goodsListResult == null || CollectionUtils.isEmpty(goodsListResult.itemList)) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                            showEmptyView();
                            setLoadState(1);
                            AnalyticsReporter.reportView("b_g8n6bcib");
                            return;
                        }
                        goodsList.setVisibility(View.VISIBLE);
                        if (reset) { //刷新时候清空
                            items.clear();
                        }
                        // skip goods that are already in the list
                        for (GoodsItem goodsItem : goodsListResult.itemList) {
                            boolean isExist = false;
                            for (CouponAddOnAdapter.CouponAddOnItem item : items) {
                                // Duplicates are matched by skuId among goods rows only, so a sku
                                // repeated by an overlapping page is dropped; each new item scans
                                // all current rows.
                                if (item.type == 1 && item.goods != null &&
                                        item.goods.skuId == goodsItem.skuId) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                items.add(new CouponAddOnAdapter.CouponAddOnItem(goodsItem));
                            }
                        }
                        // The page's style map is stored under a fixed key and its strategy is
                        // passed to the adapter before the rows are handed over.
                        Styles.putStyleMap("style_module_list_coupon_add_on", goodsListResult.styleMap);
                        adapter.setStrategy(goodsListResult.strategy);
                        // setItems runs on every page because showLoading may have replaced items
                        // with a new list object.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Only the first page of a reload scrolls back to the top; appended pages
                        // keep the scroll position.
                        if (offset == 0) {
                            recyclerView.scrollToPosition(0);
                        }
                        // offset grows by PAGE_SIZE even when the page was shorter or some items
                        // were dropped as duplicates: with total 45, pages at offset 0 and 30
                        // bring offset to 60.
                        offset += PAGE_SIZE;
                        total = goodsListResult.total;
                        Log.i("robust", "set show footer false or true");
                        // The footer is shown once showContent reports that offset has reached
                        // total.
                        loadMoreAdapter.setShowFooter(showContent());
                        showGoodsView();
                        setLoadState(1);
                    }

                    @Override
                    public void onFailure(@NonNull ApiError<ApiResponse> apiError) {
                        if (PatchProxy.isSupport(new Object[]{apiError}, this, quickRedirect, false, "5841d41c0447b2a60e4bffc1952c50a5", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{apiError}, this, quickRedirect, false, "5841d41c0447b2a60e4bffc1952c50a5", new Class[]{ApiError.class}, Void.TYPE);
                            return;
                        }
                        // A failed page sets load state 3 and leaves items, offset and total
                        // untouched.
                        setLoadState(3);
                    }
                });
    }

    /**
     * Fetches the category tree for this coupon (offset 0, PAGE_SIZE) and rebuilds the filter
     * bar's category list from it.
     */
    private void loadDefaultMultiOpt() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "af260f6064c50c2b572555d52dcbcbf9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "af260f6064c50c2b572555d52dcbcbf9", new Class[0], Void.TYPE);
            return;
        }
        long poiId = PoiHelper.getInstance().getPoiId();
        ApiClient.getInstance()
                .create(ReminderApi.class)
                .getCategories(poiId, couponId, 0, PAGE_SIZE)
                .a(rx.a.b.a_2.a())
                .a(bindUntilEvent(ActivityEvent.DESTROY))
                .b(new ResponseCallback<CategoryResult, ApiResponse>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(@Nullable CategoryResult result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, "4f5105223914da6871e74837f24fd1c7", 4611686018427387904L, new Class[]{CategoryResult.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, "4f5105223914da6871e74837f24fd1c7", new Class[]{CategoryResult.class}, Void.TYPE);
                            return;
                        }
                        if (result == null) {
                            // A null result is treated like a failure and sets load state 3.
                            setLoadState(3);
                        } else {
                            // The list is cleared before the emptiness check, so any non-null
                            // result rebuilds the categories and rebinds the bar;
                            // buildCategoryFilter can return null, which leaves the list null.
                            if (filter.userCategoryItems != null) {
                                filter.userCategoryItems.clear();
                            }
                            if (CollectionUtils.isEmpty(filter.userCategoryItems)) {
                                filter.userCategoryItems = buildCategoryFilter(result.userCategoryItems);
                                goodsFilter.bindFilter(filter);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiError<ApiResponse> apiError) {
                        if (PatchProxy.isSupport(new Object[]{apiError}, this, quickRedirect, false, "02a68c518e212e83ba5b411079f83d33", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{apiError}, this, quickRedirect, false, "02a68c518e212e83ba5b411079f83d33", new Class[]{ApiError.class}, Void.TYPE);
                            return;
                        }
                        setLoadState(3);
                    }
                });
    }

    /**
     * Returns null for a null or empty input. Otherwise it starts with an all-categories entry,
     * and for each non-null category it adds a copy whose children begin with an entry that reuses
     * the parent's id and count, followed by the original children. Example: [A with a1, a2]
     * becomes [All(-1), A'] with A'.subUserCategory = [entry for A, a1, a2].
     */
    private List<UserCategory> buildCategoryFilter(List<UserCategory> categories) {
        if (PatchProxy.isSupport(new Object[]{categories}, this, quickRedirect, false, "ed2a23fc1511a303f658b02d625db4b6", 4611686018427387904L, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{categories}, this, quickRedirect, false, "ed2a23fc1511a303f658b02d625db4b6", new Class[]{List.class}, List.class);
        }
        if (CollectionUtils.isEmpty(categories)) {
            return null;
        }
        List<UserCategory> categoriesAdapt = new ArrayList<>();
        // 商品列表添加一个入口全部分类
        UserCategory firstEntry2 = new UserCategory();
        // The cast turns NO_VALUE into -1, the id reloadGoods maps back to a null category.
        firstEntry2.userCategoryId = (int) NO_VALUE;
        firstEntry2.userCategoryName = getString(R.string.search_filter_all_category);
        categoriesAdapt.add(firstEntry2);
        for (UserCategory category : categories) {
            if (category != null) {
                // The new child list is attached to the copy returned by copyBaseInfo, not to
                // category itself.
                UserCategory parent = category.copyBaseInfo();
                categoriesAdapt.add(parent);
                List<UserCategory> subCategories = new ArrayList<>();
                UserCategory firstAll = new UserCategory();
                firstAll.userCategoryId = category.userCategoryId;
                firstAll.userCategoryName = getString(R.string.search_filter_all_sub_category, category.userCategoryName);
                firstAll.count = category.count;
                subCategories.add(firstAll);
                if (category.subUserCategory != null) {
                    subCategories.addAll(category.subUserCategory);
                }
                parent.subUserCategory = subCategories;
            }
        }
        return categoriesAdapt;
    }

    /**
     * Fetches multi-option data for one category, or with NO_VALUE for none; this request is bound
     * to STOP rather than DESTROY.
     */
    private void loadMultiOptInfo(long categoryId) {
        if (PatchProxy.isSupport(new Object[]{new Long(categoryId)}, this, quickRedirect, false, "ef79d99c8952365e88a1c193c681a0f8", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(categoryId)}, this, quickRedirect, false, "ef79d99c8952365e88a1c193c681a0f8", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        long poiId = PoiHelper.getInstance().getPoiId();
        ApiClient.getInstance()
                .create(SimilarGoodsApi.class)
                .getMultiOptInfo(poiId, couponId, categoryId == NO_VALUE ? null : String.valueOf(categoryId))
                .a(rx.a.b.a_2.a())
                .a(bindUntilEvent(ActivityEvent.STOP))
                .b(new ResponseCallback<MultiOptInfo, ApiResponse>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(MultiOptInfo multiOptInfo) {
                        // Only a non-null result replaces multiOptInfo; a null result or a failure
                        // keeps the previous value.
                        if (multiOptInfo != null) {
                            CouponAddOnActivity.this.multiOptInfo = multiOptInfo;
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiError<ApiResponse> apiError) {

                    }
                });

    }

    /**
     * Full reload from offset 0: the summary and first goods page via showLoading, plus the
     * category list and the multi-option data for all categories, each as an independent request.
     */
    private void reloadAll() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "f444730b56655fbca63d2f2f043a3959", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "f444730b56655fbca63d2f2f043a3959", new Class[0], Void.TYPE);
            return;
        }
        goodsList.q();
        offset = 0;
        showLoading();
        loadDefaultMultiOpt();
        loadDefaultMultiOptInfo();
    }


    private void showEmptyView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0891eb36c59243727d76fe77737fe11d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0891eb36c59243727d76fe77737fe11d", new Class[0], Void.TYPE);
            return;
        }
        emptyView2.setVisibility(View.VISIBLE);
        goodsList.setVisibility(View.GONE);
    }

    private void showGoodsView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "9c75f7b5ae1da0acccfd8a475c0d9ae4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "9c75f7b5ae1da0acccfd8a475c0d9ae4", new Class[0], Void.TYPE);
            return;
        }
        emptyView2.setVisibility(View.GONE);
        goodsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void retryRequest() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "912cfff5b228b8bbd15ae282bc7bfb3e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "912cfff5b228b8bbd15ae282bc7bfb3e", new Class[0], Void.TYPE);
            return;
        }
        setLoadState(0);
        reloadAll();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, quickRedirect, false, "2e155ce2c421d8f6d23c6df5ddc85a47", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, quickRedirect, false, "2e155ce2c421d8f6d23c6df5ddc85a47", new Class[]{PullToRefreshBase.class}, Void.TYPE);
            return;
        }
        if (showContent()) {
            ToastUtils.show(R.string.app_loading_no_more_data);
            goodsList.q();
            loadMoreAdapter.setShowFooter(true);
        } else {
            reloadGoods(false);
        }
    }

    private void loadDefaultMultiOptInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c6b4e97ed72914c7c3221b3c266bc3ab", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c6b4e97ed72914c7c3221b3c266bc3ab", new Class[0], Void.TYPE);
            return;
        }
        // Multi-option data for all categories, since NO_VALUE is sent as a null category.
        loadMultiOptInfo(NO_VALUE);
    }

    @Override
    public void onFilterChanged(FilterParams filter) {
        if (PatchProxy.isSupport(new Object[]{filter}, this, quickRedirect, false, "1eee5af23ea572a22756b7a86c05cabc", 4611686018427387904L, new Class[]{FilterParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{filter}, this, quickRedirect, false, "1eee5af23ea572a22756b7a86c05cabc", new Class[]{FilterParams.class}, Void.TYPE);
            return;
        }
        goodsList.q();
        if (filter != null) {
            setLoadState(0);
            this.filter = filter;
            offset = 0;
            com.dianping.widget.view.ViewExposureHelper.getInstance().reset(this);
            showLoading();
            loadMultiOptInfo(filter.categoryId);
        }
    }


    @Override
    public void onShowMultiOpt() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "896a68917118e4b037cd46b897185a22", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "896a68917118e4b037cd46b897185a22", new Class[0], Void.TYPE);
            return;
        }
        // The box opens only after multi-option data has loaded, and it is seeded with the current
        // aggregation selection.
        if (multiOptInfo != null) {
            multiOptView.setDataAndRefresh(multiOptInfo, filter.aggregationItemList);
            multiOptView.showMultiOptBox();
        }
    }

    // true once every page of goods has been loaded
    public boolean showContent() {
        // Example: offset 60 with total 45 gives true; before any page arrives total is
        // Integer.MAX_VALUE, so it gives false.
        return offset >= total;
    }



}
