/*
 * Shows a promotion's add-on page: a header for the promotion, a two-column grid of its goods with
 * paging, and filter, cart and reminder actions. The page starts from a URI that carries the
 * promotion id and then sends three independent requests: a zipped load of the first goods page
 * plus the add-on item, which builds promotionData; a user-category load for the filter bar; and a
 * multi-option load for the filter box. Later goods and add-on responses write into promotionData,
 * and renderPromotion rebuilds the shared items list from it. Those partial responses are dropped
 * until promotionData exists. offset, hasMore and filterParams carry the paging and filter state
 * between requests.
 */
package com.meituan.retail.c.android.trade.other.addon;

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

import com.dianping.judas.a.TrackedPage;
import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ApiResult;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ResponseCallback;
import com.meituan.retail.c.android.poi.PoiHelper;
import com.meituan.retail.c.android.report.AnalyticsReporter;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartListener;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.trade.Styles;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.ReminderApi;
import com.meituan.retail.c.android.trade.api.SimilarGoodsApi;
import com.meituan.retail.c.android.trade.bean.FilterParams;
import com.meituan.retail.c.android.trade.bean.PromotionAddonItem;
import com.meituan.retail.c.android.trade.bean.PromotionData;
import com.meituan.retail.c.android.trade.bean.PromotionGoodsList;
import com.meituan.retail.c.android.trade.bean.ReminderResult;
import com.meituan.retail.c.android.trade.bean.UserCategoryInfo;
import com.meituan.retail.c.android.trade.bean.UserCategoryItem;
import com.meituan.retail.c.android.trade.bean.multiopt.AggregationItemList;
import com.meituan.retail.c.android.trade.bean.multiopt.MultiOptInfo;
import com.meituan.retail.c.android.trade.bean.multiopt.MultiOptionView;
import com.meituan.retail.c.android.trade.function.PageInfoProvider;
import com.meituan.retail.c.android.trade.shoppingcart.CartPageLauncher;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.EmptyItem;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.EmptyViewBinder;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.SimilarGoodsViewBinder;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.SpaceItem;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.SpaceViewBinder;
import com.meituan.retail.c.android.trade.util.GoodsListMerger;
import com.meituan.retail.c.android.trade.util.NetworkUtils;
import com.meituan.retail.commerce.android.trade.widget.SpaceItemDecoration;
import com.meituan.retail.commerce.android.trade.widget.ReminderView;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.footer.LoadingFooterItem;
import com.meituan.retail.c.android.ui.footer.LoadingFooterViewBinder;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.UrlNavigator;
import com.meituan.retail.client.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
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
 * Screen controller that owns every request on this page. It takes callbacks from the cart
 * observer, from the add-on message row (gift clicks) and from the filter views
 * (AddOnActionListener). It hands itself to view binders, so the callbacks arrive on the main
 * thread.
 */
public class CommonAddOnActivity extends BaseActivity implements TrackedPage, ShoppingCartListener, PageInfoProvider, AddOnMsgViewBinder.OnAddOnMsgClickListener, AddOnActionListener {
    /**
     * Checked by the PatchProxy guards at the top of most methods. When PatchProxy.isSupport
     * reports a handler for a call, accessDispatch runs that handler and the body that follows is
     * skipped. Otherwise the body runs as written.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Query keys read from the launch URI. promotion_id must parse to a nonzero long or the page
     * closes. The source value "cart" changes what the cart button does in onClick.
     */
    public static final String PARAM_PROMOTION_ID = "promotion_id";
    public static final String PARAM_SOURCE = "source";
    public static final int INVALID_ID = -1;
    public static final String TAG = CommonAddOnActivity.class.getSimpleName();
    private StatusFrameLayout statusLayout;
    private PullToRefreshRecyclerView refreshLayout;

    /**
     * Parsed in initData and sent with every goods, add-on, category and multi-option request. A
     * value of 0 never reaches those requests, because initData finishes the activity first.
     */
    private long promotionId;
    private MultiTypeAdapter adapter;
    /**
     * Holds the add-on item and the current goods list. It stays null until the zipped load in
     * loadPromotionAndGoods delivers. Until then, responses from loadMoreGoods, loadGoodsList and
     * loadAddOnItem are ignored, because each checks for null before writing into it.
     */
    private PromotionData promotionData;
    /**
     * Message row that sits outside the RecyclerView. renderPromotion binds it directly and only
     * ever makes it visible.
     */
    private View addOnMsgView;
    /**
     * Compared with "cart" in onClick. When it matches, the cart button closes this page instead
     * of opening the cart again.
     */
    private String source;
    /**
     * Last category response, which may be null. updateFilterView turns it into
     * filterParams.userCategoryItems only once.
     */
    private UserCategoryInfo userCategoryInfo;
    private FilterView filterView;
    private MultiOptionView multiOptView;
    /**
     * Set only by a successful non-null multi-option response. onShowMultiOpt needs it before it
     * opens the option box. A failed or null response keeps the previous value.
     */
    public MultiOptInfo multiOptInfo;

    /**
     * The single list shown by the adapter. renderPromotion clears and refills it on each render,
     * and the reminder callback edits goods inside it in place. The span lookup reads positions
     * from it.
     */
    private Items items = new Items();
    // Goods take one column of the grid, every other item spans the whole row.
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public int getSpanSize(int position) {
            // The lookup is queried per position by GridLayoutManager, so it has to stay cheap and
            // must not throw.
            if (PatchProxy.isSupport(new Object[]{position}, this, quickRedirect, false, "3e510cea3c5e50f2c8d08a4abfe32c33", 4611686018427387904L, new Class[]{Integer.TYPE}, Integer.TYPE)) {
                return (Integer) PatchProxy.accessDispatch(new Object[]{position}, this, quickRedirect, false, "3e510cea3c5e50f2c8d08a4abfe32c33", new Class[]{Integer.TYPE}, Integer.TYPE);
            } else if (adapter == null || adapter.getItems().size() == 0 || position >= adapter.getItems().size()) {
                return 2;
            } else {
                // Goods take 1 of the grid's 2 columns, so two goods share a row. Add-on, empty,
                // footer and space items take the whole width.
                return items.get(position) instanceof GoodsItem ? 1 : 2;
            }
        }
    };
    /**
     * Shared by the filter bar, the multi-option box and both goods loaders. categoryId -1 means
     * no category filter. onFilterParamsChanged replaces the whole object, and onFilterChanged
     * updates its aggregation list in place.
     */
    private FilterParams filterParams = new FilterParams();
    /**
     * Start position for the next page in loadMoreGoods. renderPromotion recomputes it from the
     * goods list on every render, so a filtered reload that replaces the list also resets it.
     */
    private int offset = 0;
    /**
     * Decides whether pulling up loads another page or only shows the no-more toast. It is set to
     * offset < total in renderPromotion and starts true so that the first pull can load.
     */
    private boolean hasMore = true;
    /**
     * Strategy string taken from the most recent rendered goods list. It is sent with goods-click
     * analytics.
     */
    private String strategy = "";
    /**
     * One-shot flag. parseUri sets it from auto_popup=true, and autoOpenGift clears it after
     * opening the click URL once.
     */
    private boolean autoPopup = false;

    /**
     * Launches the page with the given URI as intent data. initData later reads promotion_id,
     * source and auto_popup from it.
     */
    public static void start(Context context, Uri uri) {
        if (!PatchProxy.isSupport(new Object[]{context, uri}, null, quickRedirect, true, "7f500a445dfb723a1d7927ae21fdffbe", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            Intent intent = new Intent(context, CommonAddOnActivity.class);
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            PatchProxy.accessDispatch(new Object[]{context, uri}, null, quickRedirect, true, "7f500a445dfb723a1d7927ae21fdffbe", new Class[]{Context.class, Uri.class}, Void.TYPE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData immediately uses statusLayout and
        // refreshLayout through showLoading and the loaders. The cart observer registered here is
        // removed again in onDestroy.
        if (!PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "9e07d6d201a573e8a71612574801926d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            super.onCreate(savedInstanceState);
            setContentView(TradeResources.LayoutRes.activity_common_add_on);
            initViews();
            initData();
            CartPageLauncher.getInstance().addObserver(this);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "9e07d6d201a573e8a71612574801926d", new Class[]{Bundle.class}, Void.TYPE);
    }

    @Override
    public Set<Integer> getExcludedViewIds(Set<Integer> ids) {
        if (PatchProxy.isSupport(new Object[]{ids}, this, quickRedirect, false, "5e3928e739cbe9584341e7b6dc23667f", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{ids}, this, quickRedirect, false, "5e3928e739cbe9584341e7b6dc23667f", new Class[]{Set.class}, Set.class);
        }
        // Adds the blank view id to the set passed up to BaseActivity, then returns the superclass
        // result.
        ids.add(Integer.valueOf(TradeResources.IdRes2.blank_view));
        return super.getExcludedViewIds(ids);
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "905da13e2f4b0e78a9f476597579639e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            super.onDestroy();
            // Unregisters the cart observer so that cart operations after destruction no longer
            // call onOperationSuccess on this activity.
            CartPageLauncher.getInstance().removeObserver(this);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "905da13e2f4b0e78a9f476597579639e", new Class[0], Void.TYPE);
    }

    @Override
    @NonNull
    public String getPageId() {
        // Fixed page identifier returned for PageInfoProvider.
        return "c_oly38vn5";
    }

    private void initData() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1dfdaa575964964f01b137b211db8838", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // A launch without URI data cannot name a promotion, so the page closes before any
            // request is sent.
            Uri uri = getIntent().getData();
            if (uri == null) {
                finish();
                return;
            }
            this.source = uri.getQueryParameter(PARAM_SOURCE);
            String promoId = uri.getQueryParameter(PARAM_PROMOTION_ID);
            // A missing promotion_id makes Long.parseLong(null) throw NumberFormatException, as
            // does text such as "abc". Both fall to 0, which the next check turns into finish().
            try {
                this.promotionId = Long.parseLong(promoId);
            } catch (NumberFormatException e) {
                this.promotionId = 0;
            }
            if (this.promotionId == 0) {
                finish();
                return;
            }
            // parseUri must run before the loads. renderPromotion calls autoOpenGift, which reads
            // autoPopup, so the flag has to be set first.
            parseUri(uri);
            this.statusLayout.showLoading();
            // The three requests run independently and may complete in any order. The category and
            // multi-option results do not depend on promotionData, so their order does not matter.
            loadPromotionAndGoods();
            loadPromotionData();
            loadMultiOpt();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1dfdaa575964964f01b137b211db8838", new Class[0], Void.TYPE);
    }

    private void loadMoreGoods() {
        int orderBy;
        String queryCategoryId;
        AggregationItemList aggregationItemList;
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "93fdceef6db9750c38c92110ecb1e751", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // All goods requests are scoped to the current store id from PoiHelper.
            long storeId = PoiHelper.getInstance().getPoiId();
            if (this.filterParams != null) {
                // -1 is the "all categories" id and is sent as null. Any other id is sent as text,
                // so categoryId 12 becomes "12".
                queryCategoryId = this.filterParams.categoryId != -1 ? String.valueOf(this.filterParams.categoryId) : null;
                orderBy = this.filterParams.orderBy;
                aggregationItemList = this.filterParams.aggregationItemList;
            } else {
                queryCategoryId = null;
                aggregationItemList = null;
                orderBy = 0;
            }
            // Requests up to 30 goods starting at offset, using the current filters. The request
            // is cut off at DESTROY, and the callback runs on the main thread.
            ApiClient.getInstance().create(SimilarGoodsApi.class).getPromotionGoods(storeId, this.promotionId, this.offset, 30, aggregationItemList, queryCategoryId, orderBy).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<PromotionGoodsList, ApiResponse>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onSuccess(@Nullable PromotionGoodsList promotionGoodsList) {
                    if (!PatchProxy.isSupport(new Object[]{promotionGoodsList}, this, quickRedirect, false, "8b2742de23daa1cef1e7fad6de50126c", 4611686018427387904L, new Class[]{PromotionGoodsList.class}, Void.TYPE)) {
                        // A page arriving before promotionData exists is dropped, because there is
                        // nothing to append it to.
                        if (CommonAddOnActivity.this.promotionData != null && promotionGoodsList != null) {
                            PromotionGoodsList currentList = CommonAddOnActivity.this.promotionData.promotionGoodsList;
                            List<GoodsItem> goods = new ArrayList<>();
                            // Builds the merged list: goods already held first, then the new page.
                            // GoodsListMerger.removeDuplicates is applied to the new page against
                            // the held goods before the page is appended. For example, 30 held
                            // plus a page of 30 gives up to 60.
                            if (!(currentList == null || currentList.itemList == null)) {
                                goods.addAll(currentList.itemList);
                            }
                            if (!CollectionUtils.isEmpty((Collection) promotionGoodsList.itemList)) {
                                GoodsListMerger.removeDuplicates(promotionGoodsList.itemList, goods);
                                goods.addAll(promotionGoodsList.itemList);
                            }
                            // The new response object replaces the old one, so its total and
                            // offset data drive renderPromotion. Its item list is swapped for the
                            // merged list before that happens.
                            promotionGoodsList.itemList = goods;
                            CommonAddOnActivity.this.promotionData.promotionGoodsList = promotionGoodsList;
                            CommonAddOnActivity.this.renderPromotion();
                            return;
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{promotionGoodsList}, this, quickRedirect, false, "8b2742de23daa1cef1e7fad6de50126c", new Class[]{PromotionGoodsList.class}, Void.TYPE);
                }

                @Override
                public void onError(@NonNull ApiError<ApiResponse> error) {
                }

                @Override
                public void onCompleted() {
                    if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c24ccad579cc47a023ca05c5813422f7", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        // Stops the pull-up indicator after the request finishes.
                        CommonAddOnActivity.this.refreshLayout.onRefreshComplete();
                    } else {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c24ccad579cc47a023ca05c5813422f7", new Class[0], Void.TYPE);
                    }
                }
            });
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "93fdceef6db9750c38c92110ecb1e751", new Class[0], Void.TYPE);
    }

    private void loadPromotionData() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "a9c7ad945983344ad879951afe8c0cef", 4611686018427387904L, new Class[0], Void.TYPE)) {
            long storeId = PoiHelper.getInstance().getPoiId();
            // Fetches categories for this one promotion id, with 0 and 30 as the remaining
            // arguments. The result goes only to the filter bar and does not touch promotionData.
            ApiClient.getInstance().create(ReminderApi.class).getUserCategories(storeId, new long[]{this.promotionId}, 0, 30).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<UserCategoryInfo, ApiResponse>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onSuccess(@Nullable UserCategoryInfo userCategoryInfo) {
                    if (!PatchProxy.isSupport(new Object[]{userCategoryInfo}, this, quickRedirect, false, "3c7c0081363ba5c60a43660f22feb2b4", 4611686018427387904L, new Class[]{UserCategoryInfo.class}, Void.TYPE)) {
                        // Stored even when null. updateFilterView skips the category build while
                        // the info is null and still rebinds the filter bar.
                        CommonAddOnActivity.this.userCategoryInfo = userCategoryInfo;
                        CommonAddOnActivity.this.updateFilterView();
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{userCategoryInfo}, this, quickRedirect, false, "3c7c0081363ba5c60a43660f22feb2b4", new Class[]{UserCategoryInfo.class}, Void.TYPE);
                }

                @Override
                public void onError(@NonNull ApiError<ApiResponse> error) {
                }
            });
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "a9c7ad945983344ad879951afe8c0cef", new Class[0], Void.TYPE);
    }

    private void loadPromotionAndGoods() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "f0144e98ec2c6789e878d29c445b0a84", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // Pull-from-end is restored before each full load, because an earlier render may have
            // disabled it for an empty list or the last page.
            this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            long storeId = PoiHelper.getInstance().getPoiId();
            // Zips page 0 of the goods with the add-on item. Each side's error becomes null
            // through onErrorReturn, so zip still emits a PromotionData when one or both requests
            // fail. createPromotionData combines them, and the result is delivered on the main
            // thread until DESTROY.
            Observable.zip(ApiClient.getInstance().create(SimilarGoodsApi.class).getPromotionGoods(storeId, this.promotionId, 0, 30, (AggregationItemList) null, (String) null, 0).onErrorReturn(CommonAddOnActivity::getApiResultOrNull), ApiClient.getInstance().create(SimilarGoodsApi.class).getPromotionAddonItem(storeId, this.promotionId).onErrorReturn(CommonAddOnActivity::logRequestError), CommonAddOnActivity::createPromotionData).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PromotionData>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onNext(PromotionData promotionData) {
                    onPromotionLoaded(promotionData);
                }

                // Replaces promotionData completely, which drops any pages merged earlier. It then
                // re-renders, so a retry starts from page 0.
                public void onPromotionLoaded(PromotionData promotionData) {
                    if (PatchProxy.isSupport(new Object[]{promotionData}, this, quickRedirect, false, "aa676a1916491f61aadcbda95384333f", 4611686018427387904L, new Class[]{PromotionData.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{promotionData}, this, quickRedirect, false, "aa676a1916491f61aadcbda95384333f", new Class[]{PromotionData.class}, Void.TYPE);
                        return;
                    }
                    CommonAddOnActivity.this.promotionData = promotionData;
                    CommonAddOnActivity.this.renderPromotion();
                }

                @Override
                public void onError(Throwable e) {
                    if (!PatchProxy.isSupport(new Object[]{e}, this, quickRedirect, false, "45863b232bebab6281a85bfd7fd0dbec", 4611686018427387904L, new Class[]{Throwable.class}, Void.TYPE)) {
                        // Chooses between the generic error screen and the no-network screen using
                        // the current connectivity.
                        if (NetworkUtils.isNetworkAvailable()) {
                            CommonAddOnActivity.this.statusLayout.showError();
                        } else {
                            CommonAddOnActivity.this.statusLayout.showNoNetwork();
                        }
                    } else {
                        PatchProxy.accessDispatch(new Object[]{e}, this, quickRedirect, false, "45863b232bebab6281a85bfd7fd0dbec", new Class[]{Throwable.class}, Void.TYPE);
                    }
                }

                @Override
                public void onCompleted() {
                    if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "ab71f5d77f91f5e822f0ff7e26db1acb", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        // Once the zipped load completes, the status layout switches to content or
                        // to an error, depending on whether anything was rendered.
                        CommonAddOnActivity.this.updateStatusLayout();
                    } else {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "ab71f5d77f91f5e822f0ff7e26db1acb", new Class[0], Void.TYPE);
                    }
                }
            });
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "f0144e98ec2c6789e878d29c445b0a84", new Class[0], Void.TYPE);
    }

    // A failed goods request still lets the combined result be built, just without a goods list.
    private static ApiResult getApiResultOrNull(Throwable e) {
        return PatchProxy.isSupport(new Object[]{e}, null, quickRedirect, true, "b128781800c7b4b497a726dd4ac9fe5d", 4611686018427387904L, new Class[]{Throwable.class}, ApiResult.class) ? (ApiResult) PatchProxy.accessDispatch(new Object[]{e}, null, quickRedirect, true, "b128781800c7b4b497a726dd4ac9fe5d", new Class[]{Throwable.class}, ApiResult.class) : null;
    }

    /**
     * Logs the add-on request failure and returns null, so that side of the zip contributes no
     * add-on item.
     */
    private static ApiResult logRequestError(Throwable e) {
        if (PatchProxy.isSupport(new Object[]{e}, null, quickRedirect, true, "c717d89daab40ecb7c81c3e4543acd16", 4611686018427387904L, new Class[]{Throwable.class}, ApiResult.class)) {
            return (ApiResult) PatchProxy.accessDispatch(new Object[]{e}, null, quickRedirect, true, "c717d89daab40ecb7c81c3e4543acd16", new Class[]{Throwable.class}, ApiResult.class);
        }
        LogUtils.error("dev", TAG + " --- requestNet()" + e);
        return null;
    }

    /**
     * Each half is read independently: a null result leaves its field null. If both fail, an empty
     * PromotionData is returned, and renderPromotion shows it as the default title with the empty
     * item.
     */
    private static PromotionData createPromotionData(ApiResult goodsResult, ApiResult promoResult) {
        if (PatchProxy.isSupport(new Object[]{goodsResult, promoResult}, null, quickRedirect, true, "7e366ecd58bdf84a6d83be3a7f57237b", 4611686018427387904L, new Class[]{ApiResult.class, ApiResult.class}, PromotionData.class)) {
            return (PromotionData) PatchProxy.accessDispatch(new Object[]{goodsResult, promoResult}, null, quickRedirect, true, "7e366ecd58bdf84a6d83be3a7f57237b", new Class[]{ApiResult.class, ApiResult.class}, PromotionData.class);
        }
        PromotionData data = new PromotionData();
        if (promoResult != null) {
            data.promotionAddonItem = (PromotionAddonItem) promoResult.getData();
        }
        if (goodsResult != null) {
            data.promotionGoodsList = (PromotionGoodsList) goodsResult.getData();
        }
        return data;
    }

    private void loadMultiOpt() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "f4b67e5106458fd2372b2cfbd2e99f14", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // -1 asks for multi-option data without a category, the same value that
            // onFilterParamsChanged passes when "all" is chosen.
            loadMultiOptInfo(-1);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "f4b67e5106458fd2372b2cfbd2e99f14", new Class[0], Void.TYPE);
        }
    }

    private void updateFilterView() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "15ba9277c18c9077840e071e3734dc52", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // Builds the category tree only when info is present and no list exists yet, so later
            // responses cannot overwrite it. The filter bar is rebound in either case.
            if (!(this.userCategoryInfo == null || this.filterParams.userCategoryItems != null)) {
                this.filterParams.userCategoryItems = buildCategoryList(this.userCategoryInfo.userCategoryItems);
            }
            this.filterView.bindFilterParams(this.filterParams);
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "15ba9277c18c9077840e071e3734dc52", new Class[0], Void.TYPE);
    }

    /**
     * The parameter is the launch URI. Only the exact value "true" for auto_popup sets the flag.
     * Any other value, or an exception while reading it, leaves the flag unchanged.
     */
    private void parseUri(Uri intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, quickRedirect, false, "40920d4e3b96bab164cbb212075eecc3", 4611686018427387904L, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, quickRedirect, false, "40920d4e3b96bab164cbb212075eecc3", new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        try {
            if (TextUtils.equals("true", intent.getQueryParameter("auto_popup"))) {
                this.autoPopup = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a null or empty input, which leaves filterParams.userCategoryItems null.
     * Otherwise it prepends an "all categories" entry with id -1 and gives each parent copy a
     * child list headed by an "all of parent" entry with the parent's id and count. For example,
     * parents A(a1,a2) and B gives [All, A{AllA,a1,a2}, B{AllB}]. Null parents are skipped.
     */
    private List<UserCategoryItem> buildCategoryList(List<UserCategoryItem> originalList) {
        if (PatchProxy.isSupport(new Object[]{originalList}, this, quickRedirect, false, "df6f96c69777e356b0995026cd818900", 4611686018427387904L, new Class[]{List.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{originalList}, this, quickRedirect, false, "df6f96c69777e356b0995026cd818900", new Class[]{List.class}, List.class);
        } else if (CollectionUtils.isEmpty((Collection) originalList)) {
            return null;
        } else {
            List<UserCategoryItem> categoryList = new ArrayList<>();
            UserCategoryItem entryCategory = new UserCategoryItem();
            entryCategory.userCategoryId = -1;
            entryCategory.userCategoryName = getString(TradeResources.StringRes.search_filter_all_category);
            categoryList.add(entryCategory);
            for (UserCategoryItem parent : originalList) {
                if (parent != null) {
                    UserCategoryItem parentCopy = parent.copyBaseInfo();
                    categoryList.add(parentCopy);
                    List<UserCategoryItem> childrenList = new ArrayList<>();
                    UserCategoryItem entry = new UserCategoryItem();
                    entry.userCategoryId = parent.userCategoryId;
                    entry.userCategoryName = getString(TradeResources.StringRes.search_filter_all_sub_category, parent.userCategoryName);
                    entry.count = parent.count;
                    childrenList.add(entry);
                    if (parent.subUserCategory != null) {
                        childrenList.addAll(parent.subUserCategory);
                    }
                    parentCopy.subUserCategory = childrenList;
                }
            }
            return categoryList;
        }
    }

    private void initViews() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "362e72986a451a0b67ae9689d5f418dd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // The search box acts as a button. Tapping it opens the search page through
            // onCartClick, and the cancel icon closes this page.
            EditText editText = (EditText) findViewById(TradeResources.IdRes2.et_search);
            editText.setHint(TradeResources.StringRes.search_partial_hint_from_common_add_on);
            ((ImageView) findViewById(TradeResources.IdRes2.iv_search_cancel)).setOnClickListener(this::onBackClick);
            editText.clearFocus();
            editText.setOnClickListener(this::onCartClick);
            this.statusLayout = (StatusFrameLayout) findViewById(TradeResources.IdRes2.sfl_content);
            // Configures loading, empty, error and content layouts in one status frame. The retry
            // button on the error layout calls onReloadClick.
            StatusLayoutBuilder builder = StatusLayoutBuilder.with(this).setContentLayout(TradeResources.LayoutRes.view_add_on_common).setLoadingLayout(TradeResources.LayoutRes.view_loading).setEmptyLayout(TradeResources.LayoutRes.view_status_empty).setErrorLayout(TradeResources.LayoutRes.include_net_request_failed).setRetryViewId(TradeResources.IdRes2.btn_net_request_retry).setOnRetryClickListener(this::onReloadClick).build();
            this.statusLayout.setStatusLayoutConfig(builder);
            this.multiOptView = (MultiOptionView) findViewById(TradeResources.IdRes2.multi_opt_view);
            // Called when the multi-option box hides, with a flag that is passed on as confirmed.
            // onFilterChanged reloads goods only when that flag is set.
            this.multiOptView.addOnMultiOptBoxHideListener(this::onFilterChanged);
            this.refreshLayout = (PullToRefreshRecyclerView) findViewById(TradeResources.IdRes2.ptr_add_on_goods_list);
            this.addOnMsgView = findViewById(TradeResources.IdRes2.in_view_add_on_msg);
            View filterViews = findViewById(TradeResources.IdRes2.in_view_goods_filters);
            // FilterView is given the filter container and this activity, then bound to the
            // initial empty filterParams before any categories arrive.
            this.filterView = new FilterView(filterViews, this);
            this.filterView.bindFilterParams(this.filterParams);
            this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // Only pull-up does anything; the pull-down handler is empty.
            this.refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
                    if (!PatchProxy.isSupport(new Object[]{refreshView}, this, quickRedirect, false, "5a72691cc0060a0ed30848e6be000e3c", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                        // With no further pages, the indicator is stopped here directly, because
                        // no request will reach onCompleted to stop it.
                        if (CommonAddOnActivity.this.hasMore) {
                            CommonAddOnActivity.this.loadMoreGoods();
                            return;
                        }
                        ToastUtils.show(TradeResources.StringRes.app_loading_no_more_data);
                        CommonAddOnActivity.this.refreshLayout.onRefreshComplete();
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{refreshView}, this, quickRedirect, false, "5a72691cc0060a0ed30848e6be000e3c", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                }
            });
            RecyclerView recyclerView = (RecyclerView) this.refreshLayout.getRefreshableView();
            // Two spans per row, with spanSizeLookup deciding the width of each item.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(this.spanSizeLookup);
            recyclerView.setLayoutManager(manager);
            this.adapter = new MultiTypeAdapter();
            recyclerView.setAdapter(this.adapter);
            recyclerView.addItemDecoration(new SpaceItemDecoration());
            // Item types are registered only after the adapter exists and is attached. The goods
            // binder takes the span lookup and cartListener, so both must already be initialized.
            bindAdapterTypes();
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "362e72986a451a0b67ae9689d5f418dd", new Class[0], Void.TYPE);
    }

    private void onBackClick(View view) {
        if (!PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "a10595ab2a9b1b639db9139f553c7280", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            finish();
        } else {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "a10595ab2a9b1b639db9139f553c7280", new Class[]{View.class}, Void.TYPE);
        }
    }

    private void onCartClick(View view) {
        if (!PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "b1179104b9217e52a3ea8d9e1e0beb6d", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            AnalyticsReporter.report("b_4fi9ik87");
            // Opens search scoped to this store and promotion, with the page's hint text, 1 and
            // -1L as the fixed remaining arguments.
            CartPageLauncher.openSearch(this, PoiHelper.getInstance().getPoiId(), TradeResources.StringRes.search_partial_hint_from_common_add_on, 1, this.promotionId, -1L);
            return;
        }
        PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "b1179104b9217e52a3ea8d9e1e0beb6d", new Class[]{View.class}, Void.TYPE);
    }

    private void onReloadClick(View view) {
        if (!PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "6fb73280342afa65f99f888838b72a28", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            // Retry repeats the whole start-up sequence, including URI parsing and all three
            // requests.
            this.statusLayout.showLoading();
            initData();
            return;
        }
        PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "6fb73280342afa65f99f888838b72a28", new Class[]{View.class}, Void.TYPE);
    }

    private void onFilterChanged(boolean confirmed) {
        if (!PatchProxy.isSupport(new Object[]{new Byte(confirmed ? (byte) 1 : 0)}, this, quickRedirect, false, "287cd815ff0019854ffaa99a4ecf8fb5", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            // The box's aggregation selection is copied into filterParams and shown in the filter
            // bar even when the box is dismissed without confirming. Only a confirmed close
            // reloads the goods.
            this.filterParams.aggregationItemList = this.multiOptView.getAggregationItemList();
            if (this.filterView != null) {
                this.filterView.updateFilterParams(this.filterParams);
            }
            if (confirmed) {
                loadGoodsList();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[]{new Byte(confirmed ? (byte) 1 : 0)}, this, quickRedirect, false, "287cd815ff0019854ffaa99a4ecf8fb5", new Class[]{Boolean.TYPE}, Void.TYPE);
    }

    private void bindAdapterTypes() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "3a7006dcb1501db039202f2d7f7e42c6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // Each list item class maps to one binder. FilterParams items would be drawn by
            // GiftViewBinder. SpaceItem rows are 10dp converted to pixels for the current screen
            // density.
            this.adapter.register(GoodsItem.class, new SimilarGoodsViewBinder(this.spanSizeLookup, "style_module_common_add_on", this, this.cartListener));
            this.adapter.register(AddOnMsgItem.class, new AddOnMsgViewBinder(this));
            this.adapter.register(PromotionAddonItem.class, new PromotionAddonViewBinder());
            this.adapter.register(FilterParams.class, new GiftViewBinder(this));
            this.adapter.register(LoadingFooterItem.class, new LoadingFooterViewBinder());
            this.adapter.register(SpaceItem.class, new SpaceViewBinder(DensityUtils.dp2px(this, 10.0f), -1));
            this.adapter.register(EmptyItem.class, new EmptyViewBinder());
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "3a7006dcb1501db039202f2d7f7e42c6", new Class[0], Void.TYPE);
    }

    @Override
    public void onOperationSuccess(ShoppingCartOperation operation, boolean specEdit, int buyCnt) {
        if (!PatchProxy.isSupport(new Object[]{operation, new Byte(specEdit ? (byte) 1 : 0), new Integer(buyCnt)}, this, quickRedirect, false, "749d917388f0d4c78510b87d28ed791b", 4611686018427387904L, new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            loadAddOnItem();
        } else {
            PatchProxy.accessDispatch(new Object[]{operation, new Byte(specEdit ? (byte) 1 : 0), new Integer(buyCnt)}, this, quickRedirect, false, "749d917388f0d4c78510b87d28ed791b", new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation operation, String msg) {
    }

    private void loadAddOnItem() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "7e8eec26be2cc459054c8c796241aee7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            long storeId = PoiHelper.getInstance().getPoiId();
            // Standalone add-on refresh, cut off at DESTROY. A response is applied only when
            // promotionData exists and the item is non-null, and then the page is re-rendered and
            // the status layout updated.
            ApiClient.getInstance().create(SimilarGoodsApi.class).getPromotionAddonItem(storeId, this.promotionId).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<PromotionAddonItem, ApiResponse>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onSuccess(@Nullable PromotionAddonItem addonItem) {
                    if (!PatchProxy.isSupport(new Object[]{addonItem}, this, quickRedirect, false, "0230a7b7978325bcafe3609c376d62e6", 4611686018427387904L, new Class[]{PromotionAddonItem.class}, Void.TYPE)) {
                        if (CommonAddOnActivity.this.promotionData != null && addonItem != null) {
                            CommonAddOnActivity.this.promotionData.promotionAddonItem = addonItem;
                            CommonAddOnActivity.this.renderPromotion();
                            CommonAddOnActivity.this.updateStatusLayout();
                            return;
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{addonItem}, this, quickRedirect, false, "0230a7b7978325bcafe3609c376d62e6", new Class[]{PromotionAddonItem.class}, Void.TYPE);
                }

                @Override
                public void onError(@NonNull ApiError<ApiResponse> error) {
                }
            });
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "7e8eec26be2cc459054c8c796241aee7", new Class[0], Void.TYPE);
    }

    private void renderPromotion() {
        PromotionAddonItem addon;
        PromotionGoodsList goodsList;
        String title;
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "937e20af2be451ab3e64a0eb5335be2f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "937e20af2be451ab3e64a0eb5335be2f", new Class[0], Void.TYPE);
        } else if (this.promotionData != null) {
            // The list is rebuilt from scratch each time, in this order: add-on item (if any),
            // then goods or an empty placeholder, then the footer when no pages remain.
            this.items.clear();
            addon = this.promotionData.promotionAddonItem;
            goodsList = this.promotionData.promotionGoodsList;
            if (goodsList != null) {
                // Paging state comes from the current goods list. For example, after two merged
                // pages an offset of 60 with total 75 keeps hasMore true, while an offset of 75
                // makes it false.
                this.offset = goodsList.newOffsetPosition();
                this.hasMore = this.offset < goodsList.total;
            }
            // Fixed default title, used when there is no add-on item or its title is empty.
            String title2 = "促销活动";
            if (addon != null) {
                if (!TextUtils.isEmpty(addon.addOnTitle)) {
                    title2 = addon.addOnTitle;
                }
                // The message row is bound outside the list, and only when the add-on has a
                // description. It carries the click URL and gift data so that its binder can react
                // to taps.
                if (!TextUtils.isEmpty(addon.addOnDesc)) {
                    AddOnMsgItem msgItem = new AddOnMsgItem();
                    msgItem.desc = addon.addOnDesc;
                    msgItem.clickUrl = addon.clickUrl;
                    msgItem.giftAccessDesc = addon.giftAccessDesc;
                    msgItem.giftItemsInfo = addon.giftItemsInfo;
                    new AddOnMsgViewBinder.AddOnMsgHolder(this.addOnMsgView, this).bind(msgItem);
                    this.addOnMsgView.setVisibility(0);
                }
                this.items.add(addon);
                // Called on every render with an add-on item. autoOpenGift clears autoPopup after
                // the first successful open, so repeated renders do not reopen the URL.
                autoOpenGift(addon);
                title = title2;
            } else {
                title = title2;
            }
            setTitleText(title);
            // With no goods, a single EmptyItem fills the list, an analytics event is sent, and
            // paging is turned off.
            if (goodsList == null || CollectionUtils.isEmpty((Collection) goodsList.itemList)) {
                this.items.add(new EmptyItem());
                AnalyticsReporter.report("b_g8n6bcib");
                this.refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                List<GoodsItem> list = goodsList.itemList;
                this.strategy = goodsList.strategy;
                this.items.addAll(list);
                // Registers the response's style map under the same key that the goods binder was
                // given in bindAdapterTypes.
                Styles.putStyleMap("style_module_common_add_on", goodsList.styleMap);
                // On the last page a footer row marks the end, and pull-up is disabled so that no
                // further load can start.
                if (!this.hasMore) {
                    this.items.add(new LoadingFooterItem());
                    this.refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
            // The adapter keeps the same items instance, and the full refresh redraws every row.
            this.adapter.setItems(this.items);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void updateStatusLayout() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "ce94d47dd779fc614560546a830fb72d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // After any render, items holds either goods or an EmptyItem, so the error or
            // no-network screen appears only when nothing has been rendered yet.
            if (CollectionUtils.isEmpty((Collection) this.items)) {
                if (NetworkUtils.isNetworkAvailable()) {
                    this.statusLayout.showError();
                } else {
                    this.statusLayout.showNoNetwork();
                }
            } else {
                this.statusLayout.showContent();
            }
        } else {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "ce94d47dd779fc614560546a830fb72d", new Class[0], Void.TYPE);
        }
    }

    /**
     * Opens the add-on's click URL at most once per page instance. If the URL is missing or empty
     * the flag stays set, so a later render with a URL can still open it.
     */
    private void autoOpenGift(PromotionAddonItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, quickRedirect, false, "639e138a48957cbd43de7f197629aa25", 4611686018427387904L, new Class[]{PromotionAddonItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, quickRedirect, false, "639e138a48957cbd43de7f197629aa25", new Class[]{PromotionAddonItem.class}, Void.TYPE);
        } else if (this.autoPopup && item != null) {
            PromotionAddonItem.ClickUrl clickUrl = item.clickUrl;
            if (clickUrl != null && !TextUtils.isEmpty(clickUrl.url)) {
                this.autoPopup = false;
                UrlNavigator.openUrl(this, clickUrl.url);
            }
        }
    }

    /**
     * Filtered reload from offset 0 with 30 items. Unlike loadMoreGoods, it replaces the goods
     * list instead of merging into it. Pull-from-end is re-enabled first, in case the previous
     * list had disabled it.
     */
    private void loadGoodsList() {
        int orderBy;
        String queryCategoryId;
        AggregationItemList aggregationItemList;
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "bb5f7e28a23b2d73d757b5eb283b150c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            long storeId = PoiHelper.getInstance().getPoiId();
            if (this.filterParams != null) {
                queryCategoryId = this.filterParams.categoryId != -1 ? String.valueOf(this.filterParams.categoryId) : null;
                orderBy = this.filterParams.orderBy;
                aggregationItemList = this.filterParams.aggregationItemList;
            } else {
                queryCategoryId = null;
                aggregationItemList = null;
                orderBy = 0;
            }
            ApiClient.getInstance().create(SimilarGoodsApi.class).getPromotionGoods(storeId, this.promotionId, 0, 30, aggregationItemList, queryCategoryId, orderBy).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<PromotionGoodsList, ApiResponse>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onStart() {
                    if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1847327e0b038d7762a4fb149d4abcff", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        super.onStart();
                        // Shows the status layout's progress state while the filtered request is
                        // in flight.
                        CommonAddOnActivity.this.statusLayout.showProgress();
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1847327e0b038d7762a4fb149d4abcff", new Class[0], Void.TYPE);
                }

                @Override
                public void onSuccess(@Nullable PromotionGoodsList promotionGoodsList) {
                    if (!PatchProxy.isSupport(new Object[]{promotionGoodsList}, this, quickRedirect, false, "b78e4e1ad8277b4e416600c920253fc1", 4611686018427387904L, new Class[]{PromotionGoodsList.class}, Void.TYPE)) {
                        if (CommonAddOnActivity.this.promotionData != null && promotionGoodsList != null) {
                            // Replacing the list makes renderPromotion derive a fresh offset and
                            // hasMore. The grid then scrolls back to the first row to show the new
                            // results.
                            CommonAddOnActivity.this.promotionData.promotionGoodsList = promotionGoodsList;
                            CommonAddOnActivity.this.renderPromotion();
                            CommonAddOnActivity.this.updateStatusLayout();
                            ((RecyclerView) CommonAddOnActivity.this.refreshLayout.getRefreshableView()).scrollToPosition(0);
                            return;
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{promotionGoodsList}, this, quickRedirect, false, "b78e4e1ad8277b4e416600c920253fc1", new Class[]{PromotionGoodsList.class}, Void.TYPE);
                }

                @Override
                public void onError(@NonNull ApiError<ApiResponse> error) {
                }

                @Override
                public void onCompleted() {
                    if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "aa1834b50849f93a174d0bf278b41409", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        super.onCompleted();
                        // Switches the status layout to content when the request completes.
                        CommonAddOnActivity.this.statusLayout.showContent();
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "aa1834b50849f93a174d0bf278b41409", new Class[0], Void.TYPE);
                }
            });
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "bb5f7e28a23b2d73d757b5eb283b150c", new Class[0], Void.TYPE);
    }

    /**
     * Fetches options for a category, where -1 is sent as null. The order is different here:
     * results move to the main thread first and the subscription is cut off at STOP, so a request
     * still pending when the page stops is dropped.
     */
    private void loadMultiOptInfo(long categoryId) {
        if (!PatchProxy.isSupport(new Object[]{new Long(categoryId)}, this, quickRedirect, false, "93148548802ec753362b4241b57314a0", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            long storeId = PoiHelper.getInstance().getPoiId();
            ApiClient.getInstance().create(SimilarGoodsApi.class).getMultiOptInfo(storeId, this.promotionId, categoryId == -1 ? null : String.valueOf(categoryId)).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.STOP)).subscribe(new ResponseCallback<MultiOptInfo, ApiResponse>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onSuccess(MultiOptInfo multiOptInfo) {
                    if (!PatchProxy.isSupport(new Object[]{multiOptInfo}, this, quickRedirect, false, "eda58ed24d9bdcd34102bb6b709f3ec6", 4611686018427387904L, new Class[]{MultiOptInfo.class}, Void.TYPE)) {
                        // A null response keeps whatever options were loaded before.
                        if (multiOptInfo != null) {
                            CommonAddOnActivity.this.multiOptInfo = multiOptInfo;
                            LogUtils.debug(CommonAddOnActivity.TAG, " MultiOptInfo is OK", new Object[0]);
                            return;
                        }
                        return;
                    }
                    PatchProxy.accessDispatch(new Object[]{multiOptInfo}, this, quickRedirect, false, "eda58ed24d9bdcd34102bb6b709f3ec6", new Class[]{MultiOptInfo.class}, Void.TYPE);
                }

                @Override
                public void onError(@NonNull ApiError<ApiResponse> error) {
                    if (!PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, "45cde90fd630cb7f840607947129e48b", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
                        LogUtils.debug(CommonAddOnActivity.TAG, " MultiOptInfo is fail", new Object[0]);
                    } else {
                        PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, "45cde90fd630cb7f840607947129e48b", new Class[]{ApiError.class}, Void.TYPE);
                    }
                }
            });
            return;
        }
        PatchProxy.accessDispatch(new Object[]{new Long(categoryId)}, this, quickRedirect, false, "93148548802ec753362b4241b57314a0", new Class[]{Long.TYPE}, Void.TYPE);
    }

    @Override
    public void onShowMultiOpt() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "81e3a48efb7730e4ce802ce9c0e1c260", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // Opens the box only after options have loaded, and passes the current aggregation
            // selection so that the box shows it.
            if (this.multiOptInfo != null) {
                this.multiOptView.setDataAndRefresh(this.multiOptInfo, this.filterParams.aggregationItemList);
                this.multiOptView.showMultiOptBox();
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "81e3a48efb7730e4ce802ce9c0e1c260", new Class[0], Void.TYPE);
    }

    @Override
    public void onFilterParamsChanged(FilterParams params) {
        if (PatchProxy.isSupport(new Object[]{params}, this, quickRedirect, false, "c0e4229a4cda6621166ae91714af9814", 4611686018427387904L, new Class[]{FilterParams.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{params}, this, quickRedirect, false, "c0e4229a4cda6621166ae91714af9814", new Class[]{FilterParams.class}, Void.TYPE);
        } else if (params != null) {
            this.filterParams = params;
            loadGoodsList();
            loadMultiOptInfo(params.categoryId);
        }
    }

    @Override
    public void onFreeGiftClick() {
        if (!PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c364cd37cdeb2e5df61371007ae439ac", 4611686018427387904L, new Class[0], Void.TYPE)) {
            // The gift page opens only when the add-on item exists and lists at least one gift.
            if (this.promotionData != null && this.promotionData.promotionAddonItem != null && !CollectionUtils.isEmpty((Collection) this.promotionData.promotionAddonItem.giftItemsInfo)) {
                FreeGiftActivity.start(this, this.promotionData.promotionAddonItem);
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c364cd37cdeb2e5df61371007ae439ac", new Class[0], Void.TYPE);
    }

    public void onClick(View v) {
        if (!PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, "a31a30bd4147198d8fc4d31eaf37903f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            // Only the cart container id is handled. With source "cart" the page closes, because
            // it was opened from the cart; otherwise the cart page opens. Both paths report the
            // same analytics event.
            if (v.getId() == TradeResources.IdRes2.fl_shopping_cart_container) {
                if (TextUtils.equals(this.source, "cart")) {
                    finish();
                } else {
                    CartPageLauncher.openShoppingCart(this);
                }
                AnalyticsReporter.report("b_l7t4dbeh");
            }
        } else {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, "a31a30bd4147198d8fc4d31eaf37903f", new Class[]{View.class}, Void.TYPE);
        }
    }

    /**
     * Toggles the arrival reminder for a goods item. It sends 2 when goods.subStatus is set and 1
     * otherwise, then updates that item's state and label from the response.
     */
    private ReminderView.OnRemindListener cartListener = new ReminderView.OnRemindListener() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onRemind(@NonNull GoodsItem goods) {
            if (!PatchProxy.isSupport(new Object[]{goods}, this, quickRedirect, false, "bc8f5d9e5229c17e978277cfb75e8098", 4611686018427387904L, new Class[]{GoodsItem.class}, Void.TYPE)) {
                ApiClient.getInstance().create(ReminderApi.class).updateArrivalReminder(PoiHelper.getInstance().getPoiId(), goods.skuId, goods.subStatus ? 2 : 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseCallback<ReminderResult, ApiResponse>() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(@Nullable ReminderResult result) {
                        if (!PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, "c1e813b872829f63139675977accee05", 4611686018427387904L, new Class[]{ReminderResult.class}, Void.TYPE)) {
                            // Finds the goods by identity (==) in the current items. If a reload
                            // replaced the GoodsItem objects in the meantime, position stays -1
                            // and the response is ignored.
                            int position = -1;
                            int i = 0;
                            while (true) {
                                if (i >= CommonAddOnActivity.this.items.size()) {
                                    break;
                                } else if (CommonAddOnActivity.this.items.get(i) == goods) {
                                    position = i;
                                    break;
                                } else {
                                    i++;
                                }
                            }
                            // The list is updated only when the item is found, the result is
                            // non-null and it carries a message to show.
                            if (position != -1 && result != null && !TextUtils.isEmpty(result.message) && CommonAddOnActivity.this.items.get(position) instanceof GoodsItem) {
                                ((GoodsItem) CommonAddOnActivity.this.items.get(position)).subStatus = result.status == 1;
                                // Status 1 sets subStatus and the "reminder set" label. Statuses 2
                                // and 3 clear subStatus and restore the reminder label. Any other
                                // status clears subStatus and keeps the label unchanged.
                                switch (result.status) {
                                    case 1:
                                        ((GoodsItem) CommonAddOnActivity.this.items.get(position)).sellButton.text = "已设提醒";
                                        break;
                                    case 2:
                                    case 3:
                                        ((GoodsItem) CommonAddOnActivity.this.items.get(position)).sellButton.text = "到货提醒";
                                        break;
                                }
                                CommonAddOnActivity.this.adapter.setItems(CommonAddOnActivity.this.items);
                                CommonAddOnActivity.this.adapter.notifyDataSetChanged();
                                // The server's message is shown as a toast after the row is
                                // redrawn.
                                ToastUtils.show(result.message);
                                return;
                            }
                            return;
                        }
                        PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, "c1e813b872829f63139675977accee05", new Class[]{ReminderResult.class}, Void.TYPE);
                    }

                    @Override
                    public void onError(@NonNull ApiError<ApiResponse> error) {
                    }
                });
                return;
            }
            PatchProxy.accessDispatch(new Object[]{goods}, this, quickRedirect, false, "bc8f5d9e5229c17e978277cfb75e8098", new Class[]{GoodsItem.class}, Void.TYPE);
        }
    };

    @Override
    public void onGoodsClick(int position, GoodsItem item, int sourcePosition) {
        if (!PatchProxy.isSupport(new Object[]{new Integer(position), item, new Integer(sourcePosition)}, this, quickRedirect, false, "5e07a0e620a15939d669dabc17242836", 4611686018427387904L, new Class[]{Integer.TYPE, GoodsItem.class, Integer.TYPE}, Void.TYPE)) {
            // Only analytics happens here; sourcePosition is not used.
            reportGoodsClick(position, item);
        } else {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), item, new Integer(sourcePosition)}, this, quickRedirect, false, "5e07a0e620a15939d669dabc17242836", new Class[]{Integer.TYPE, GoodsItem.class, Integer.TYPE}, Void.TYPE);
        }
    }

    /**
     * index comes from indexOf on the promotion's goods list and is -1 when the item is absent.
     * Position 1 and position 3 send two different events with sku, index and strategy. Any other
     * position, a null item, or a missing or empty list sends nothing. For example, position 3 for
     * the fifth goods item sends index 4.
     */
    private void reportGoodsClick(int position, GoodsItem good) {
        int index;
        if (PatchProxy.isSupport(new Object[]{new Integer(position), good}, this, quickRedirect, false, "8d3566746aeb1a01667149295f807782", 4611686018427387904L, new Class[]{Integer.TYPE, GoodsItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), good}, this, quickRedirect, false, "8d3566746aeb1a01667149295f807782", new Class[]{Integer.TYPE, GoodsItem.class}, Void.TYPE);
        } else if (good != null && this.promotionData != null && this.promotionData.promotionGoodsList != null) {
            List<GoodsItem> list = this.promotionData.promotionGoodsList.itemList;
            if (!CollectionUtils.isEmpty((Collection) list)) {
                index = list.indexOf(good);
                switch (position) {
                    case 1:
                        Map<String, Object> params2 = new HashMap<>();
                        params2.put("sku_id", good.skuId);
                        params2.put("index_id", Integer.valueOf(index));
                        params2.put("strategy", this.strategy);
                        AnalyticsReporter.report("b_c8b4sujb", params2);
                        return;
                    case 3:
                        Map<String, Object> params3 = new HashMap<>();
                        params3.put("sku_id", good.skuId);
                        params3.put("index_id", Integer.valueOf(index));
                        params3.put("strategy", this.strategy);
                        AnalyticsReporter.report("b_txjigf5u", params3);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
