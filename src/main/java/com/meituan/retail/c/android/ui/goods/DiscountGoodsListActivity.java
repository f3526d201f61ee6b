/*
 * Lists discounted goods for the current POI in a two-column, pull-to-refresh grid with a
 * shopping-cart shortcut. onCreate reads an optional title and sceneId from the intent and builds
 * the grid, then loadData either shows a no-network or no-POI state or starts the request.
 * requestDiscountGoods fetches goods for the current POI and sceneId, delivers the result on the
 * main thread until the activity stops, and on success refills goodsItems, the list given to
 * GoodsAdapter, before notifying the adapter. Pulling down turns load-more off and repeats the
 * same request. The anonymous callback reaches private state through static accessor methods, and
 * most methods first let PatchProxy.isSupport divert the call to PatchProxy.accessDispatch.
 */
package com.meituan.retail.c.android.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.home.StyleSkuList;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.network.api.GoodsService;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartNavigator;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.home.adapter.GoodsAdapter;
import com.meituan.retail.c.android.ui.home.adapter.GoodsAdapter.GoodsAdapterItem;
import com.meituan.retail.c.android.utils.ActivityIntentReader;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.NetworkUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 折扣商品列表页
 */

public class DiscountGoodsListActivity extends RetailBaseActivity implements View.OnClickListener, com.dianping.judas.a.TrackedPage, PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> {
    public static ChangeQuickRedirect quickRedirect;
    private static final int SPAN_COUNT = 2;
    private static final int PAGE_SIZE = 30;
    private PullToRefreshRecyclerView refreshView;
    private GoodsAdapter goodsAdapter;
    private LoadMoreAdapter pullAdapter;
    /**
     * Created once in the constructor and never reassigned in this class; every successful refresh
     * clears and refills this same list.
     */
    private List<GoodsAdapterItem> goodsItems;
    /**
     * title and sceneId come from the launch intent in initArguments, defaulting to an empty
     * string and 0.
     */
    private String title;
    /**
     * Starts at Integer.MAX_VALUE and is only read by hasReachedLimit.
     */
    private int itemLimit;
    private int sceneId;
    private int currentPage;

    /**
     * Static accessors let the anonymous ApiCallback in requestDiscountGoods reach private fields
     * and methods through the outer instance.
     */
    public static PullToRefreshRecyclerView getRefreshView(DiscountGoodsListActivity activity) {
        return activity.refreshView;
    }

    /**
     * setViewState and updateViewState both forward the given state to changeViewState unchanged.
     */
    public static void setViewState(DiscountGoodsListActivity activity, int state) {
        activity.changeViewState(state);
    }

    public static void showError(DiscountGoodsListActivity activity, ApiResponse response) {
        activity.handleError(response);
    }

    public static List getGoodsItems(DiscountGoodsListActivity activity) {
        return activity.goodsItems;
    }

    public static void updateViewState(DiscountGoodsListActivity activity, int state) {
        activity.changeViewState(state);
    }

    public static GoodsAdapter getGoodsAdapter(DiscountGoodsListActivity activity) {
        return activity.goodsAdapter;
    }

    public static LoadMoreAdapter getPullAdapter(DiscountGoodsListActivity activity) {
        return activity.pullAdapter;
    }

    /**
     * Starts with an empty goodsItems list, page 0 and itemLimit at Integer.MAX_VALUE; these
     * values are set only on the path where PatchProxy does not take over the call.
     */
    public DiscountGoodsListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "d6ad4e1e7be397ebcbf57d30febe5821", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "d6ad4e1e7be397ebcbf57d30febe5821", new Class[0], Void.TYPE);
        } else {
            this.itemLimit = 2147483647;
            this.currentPage = 0;
            this.goodsItems = new ArrayList<>();
        }
    }

    /**
     * Launches the screen with no extras, so initArguments falls back to an empty title, which
     * makes initActionBar show the promotion_goods_list_title string, and to sceneId 0.
     */
    public static void start(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, (Object)null, quickRedirect, true, "20141709e7ec81ae933fa42e955587d3", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, (Object)null, quickRedirect, true, "20141709e7ec81ae933fa42e955587d3", new Class[]{Context.class}, Void.TYPE);
        } else {
            context.startActivity(new Intent(context, DiscountGoodsListActivity.class));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, quickRedirect, false, "0bd1996caadd8f6c77df796625750153", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, quickRedirect, false, "0bd1996caadd8f6c77df796625750153", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(bundle);
            // initArguments must run before loadData because the request sends sceneId.
            // initViews must also run first because the callbacks use refreshView, goodsAdapter
            // and pullAdapter.
            this.initArguments();
            this.initViews();
            this.loadData();
        }

    }

    private void initArguments() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c154bc6eecfd1ca5c6454eb5e97d46ac", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c154bc6eecfd1ca5c6454eb5e97d46ac", new Class[0], Void.TYPE);
        } else {
            // Both extras are read once, at creation; a later change to the intent is not picked
            // up by the request.
            this.title = ActivityIntentReader.getStringExtra(this.getIntent(), "title", "");
            this.sceneId = ActivityIntentReader.getIntegerExtra(this.getIntent(), "sceneId", Integer.valueOf(0)).intValue();
        }

    }

    @Override
    public View createContentView() {
        // Inflates the layout with no parent view; initViews later looks up ptr_goods_list under
        // rootView.
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0a212c6273306cadb94c2b51004b08aa", 4611686018427387904L, new Class[0], View.class) ? (View)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0a212c6273306cadb94c2b51004b08aa", new Class[0], View.class) : View.inflate(this, ResourceIds.layout.activity_discount_goods_list, null);
    }

    @Override
    public void initActionBar(ActionBarBuilder builder) {
        if (PatchProxy.isSupport(new Object[]{builder}, this, quickRedirect, false, "c502b58c5df04d24149caf40f13a1f57", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder}, this, quickRedirect, false, "c502b58c5df04d24149caf40f13a1f57", new Class[]{ActionBarBuilder.class}, Void.TYPE);
        } else if (TextUtils.isEmpty(this.title)) {
            // TextUtils.isEmpty is true for both null and "", so a missing or empty title extra
            // shows the string resource instead.
            builder.setTitleRes(ResourceIds.string.promotion_goods_list_title).setBackEnabled(true);
        } else {
            builder.setTitle(this.title).setBackEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "8185179e2bd3615f75a97a5a3e3d8521", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "8185179e2bd3615f75a97a5a3e3d8521", new Class[0], Void.TYPE);
        } else {
            // The back event is tracked before super.onBackPressed() closes the screen.
            GoodsTracker.trackBack();
            super.onBackPressed();
        }

    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_mmw48ne";
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "4c9fa18e015f4802c68e6af4a3d24ff5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "4c9fa18e015f4802c68e6af4a3d24ff5", new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
        }

    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e107cd951e7e30e5c5ebd1f4653cb620", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e107cd951e7e30e5c5ebd1f4653cb620", new Class[0], Void.TYPE);
        } else {
            this.refreshView = (PullToRefreshRecyclerView)this.rootView.findViewById(ResourceIds.id.ptr_goods_list);
            // PULL_FROM_START allows only the pull-down gesture, which arrives in
            // onPullDownToRefresh.
            this.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.refreshView.setOnRefreshListener(this);
            RecyclerView refreshableView = (RecyclerView)this.refreshView.getRefreshableView();
            this.goodsAdapter = new GoodsAdapter();
            // The adapter is given goodsItems here; later refreshes change that list's contents
            // and call notifyDataSetChanged rather than calling setItems again.
            this.goodsAdapter.setItems(this.goodsItems);
            // LoadMoreAdapter wraps goodsAdapter and is the adapter actually set on the
            // RecyclerView; its load-more switch goes off on pull-down and back on after a
            // non-empty result.
            this.pullAdapter = new LoadMoreAdapter<>(this.refreshView, this.goodsAdapter, true);
            // Each grid row holds two cells.
            refreshableView.setLayoutManager(new GridLayoutManager(this, 2));
            refreshableView.setAdapter(this.pullAdapter);
            // Clicks on the cart container are routed to onClick, which checks the view id.
            this.findViewById(ResourceIds.id.fl_shopping_cart_container).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "c8e4b63d91ea665f405a8411a7372d82", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "c8e4b63d91ea665f405a8411a7372d82", new Class[]{View.class}, Void.TYPE);
        } else {
            // Only the cart container id is handled; a click from any other view does nothing.
            if (view.getId() == ResourceIds.id.fl_shopping_cart_container) {
                GoodsTracker.trackCartClick();
                ShoppingCartNavigator.open(this);
            }

        }
    }

    private void requestDiscountGoods() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1a2b695a3ebb1e3d3d729a7e53629b01", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1a2b695a3ebb1e3d3d729a7e53629b01", new Class[0], Void.TYPE);
        } else {
            // The POI id is read again at each request, so a refresh after the POI changes fetches
            // goods for the new one.
            long poiId = PoiManager.getInstance().getPoiId();
            // observeOn moves the callbacks to the main thread because they touch views, and
            // bindUntilEvent(STOP) ends the subscription when the activity stops, so a response
            // arriving after that is not delivered.
            ApiServiceFactory.getInstance().create(GoodsService.class).getDiscountGoods(poiId, this.sceneId).observeOn(AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(ActivityEvent.STOP)).subscribe(new ApiCallback<StyleSkuList, ApiError>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onSuccess(StyleSkuList list) {
                    if (PatchProxy.isSupport(new Object[]{list}, this, quickRedirect, false, "0cf02e8a327237bc64298b0bdc86bfce", 4611686018427387904L, new Class[]{StyleSkuList.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{list}, this, quickRedirect, false, "0cf02e8a327237bc64298b0bdc86bfce", new Class[]{StyleSkuList.class}, Void.TYPE);
                    } else {
                        // Ending the refresh first stops the pull indicator whether or not goods
                        // arrived.
                        DiscountGoodsListActivity.getRefreshView(DiscountGoodsListActivity.this).onRefreshComplete();
                        // A null response or an empty skuList counts as no data; that path sets
                        // state 2, shows a toast and leaves goodsItems as it was.
                        if (list != null && !CollectionUtils.isEmpty((Collection)list.skuList)) {
                            DiscountGoodsListActivity.updateViewState(DiscountGoodsListActivity.this, 1);
                            // The response's style map is stored under a fixed key before the
                            // items are rebuilt.
                            Styles.put("style_module_list_discount_goods", list.styleMap);
                            List<GoodsItem> skuList = list.skuList;
                            // Clearing first makes each success replace the list: 30 items
                            // followed by a refresh returning 12 leaves 12, not 42.
                            DiscountGoodsListActivity.getGoodsItems(DiscountGoodsListActivity.this).clear();

                            for (GoodsItem item : skuList) {
                                // Items are appended in skuList order, each wrapped in a
                                // GoodsAdapterItem.
                                DiscountGoodsListActivity.getGoodsItems(DiscountGoodsListActivity.this).add(new GoodsAdapterItem(2, item));
                            }

                            DiscountGoodsListActivity.getGoodsAdapter(DiscountGoodsListActivity.this).setStrategy(list.strategy);
                            // Load-more is turned back on only here, after a non-empty result; the
                            // empty and failure paths leave it as the pull-down set it.
                            DiscountGoodsListActivity.getPullAdapter(DiscountGoodsListActivity.this).setLoadMoreEnabled(true);
                            DiscountGoodsListActivity.getGoodsAdapter(DiscountGoodsListActivity.this).notifyDataSetChanged();
                        } else {
                            DiscountGoodsListActivity.setViewState(DiscountGoodsListActivity.this, 2);
                            ToastUtils2.show(ResourceIds.string.promotion_goods_list_no_data_tips);
                        }

                    }
                }

                @Override
                public void onFailure(@NonNull ApiResponse<ApiError> response) {
                    if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, "e5165d1d927bdc0a980d3815ffb2e690", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, "e5165d1d927bdc0a980d3815ffb2e690", new Class[]{ApiResponse.class}, Void.TYPE);
                    } else {
                        DiscountGoodsListActivity.getRefreshView(DiscountGoodsListActivity.this).onRefreshComplete();
                        // Error display is left to handleError with the failed response;
                        // goodsItems is not cleared, so earlier items remain in the list.
                        DiscountGoodsListActivity.showError(DiscountGoodsListActivity.this, response);
                    }
                }
            });
        }

    }

    private void reloadGoods() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "285e8c512b5b39bc789e4e0d08e58681", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "285e8c512b5b39bc789e4e0d08e58681", new Class[0], Void.TYPE);
        } else {
            // Shared by the first load and by pull-down refresh; both end in requestDiscountGoods.
            this.requestDiscountGoods();
        }

    }

    @Override
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0f55869844eb3ecbb8f5449424edad8a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0f55869844eb3ecbb8f5449424edad8a", new Class[0], Void.TYPE);
        } else if (!NetworkUtils.isConnected(this)) {
            this.showNoNetwork();
        } else if (!PoiManager.getInstance().hasPoi()) {
            this.showNoPoi();
        } else {
            // Reached only when a network is connected and a POI exists. No network shows the
            // no-network state even when there is also no POI. State 0 is set before the request
            // starts.
            this.changeViewState(0);
            this.reloadGoods();
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> base) {
        if (PatchProxy.isSupport(new Object[]{base}, this, quickRedirect, false, "e82d2e34aac9e0c221f710e887f944aa", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{base}, this, quickRedirect, false, "e82d2e34aac9e0c221f710e887f944aa", new Class[]{PullToRefreshBase.class}, Void.TYPE);
        } else {
            // Load-more is switched off for the duration of the reload; only a non-empty success
            // turns it back on.
            this.pullAdapter.setLoadMoreEnabled(false);
            this.reloadGoods();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> base) {
    }

    /**
     * True once goodsItems holds at least itemLimit entries; with itemLimit at Integer.MAX_VALUE
     * that takes 2147483647 items, so in practice it stays false.
     */
    public boolean hasReachedLimit() {
        boolean result = false;
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "eb2e6cd74c93fdaf7fd497daef6d8ad2", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            result = ((Boolean)PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "eb2e6cd74c93fdaf7fd497daef6d8ad2", new Class[0], Boolean.TYPE)).booleanValue();
        } else if (this.goodsItems.size() >= this.itemLimit) {
            result = true;
        }

        return result;
    }
}
