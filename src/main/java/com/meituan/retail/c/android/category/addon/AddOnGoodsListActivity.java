/*
 * Shows a two-column, paged grid of goods a shopper can add to reach a cart promotion, in one of
 * two modes chosen by the intent's source type. In cart-delivery mode, fetchAddOnInfo first reads
 * the add-on rules for the current store; loadFilteredGoods then pages goods within a price range,
 * and showPriceFilter builds radio buttons that restart that load for a narrower range. In the
 * other mode, loadPromotionGoods pages the promotion's goods, and on the first page
 * fetchAddOnInfoWithGoods fetches the description before anything is shown. Both paths share
 * offset and totalCount, which advance per page and are checked by onPullUpToRefresh before
 * loading more. Cart changes reported with isEmptyCart true refetch only the add-on info, and
 * parseIntent must succeed before any view or request is set up.
 */
package com.meituan.retail.c.android.category.addon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dianping.judas.interfaces.TrackablePage;
import com.dianping.widget.view.NovaRecyclerView;
import com.dianping.widget.view.NovaViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.category.CategoryResources;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.model.AddOnInfo;
import com.meituan.retail.c.android.category.model.GoodsListResult;
import com.meituan.retail.c.android.category.search.view.GoodsItemDecoration;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.spi.CartManager;
import com.meituan.retail.c.android.spi.trade.shoppingcart.CartObserver;
import com.meituan.retail.c.android.spi.trade.shoppingcart.ShoppingCartOperation;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.DensityUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 购物车加价购列表页面
 */
public class AddOnGoodsListActivity extends BaseActivity implements
        View.OnClickListener,
        TrackablePage,
        PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>,
        CartObserver {
    /**
     * Passed to each PatchProxy check below; when PatchProxy reports a replacement for a method,
     * the call is handed to it and that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra keys written by start and read back in parseIntent, so both sides must use
     * these same constants.
     */
    private static final String EXTRA_SOURCE_TYPE = "extra_source_type";
    private static final String EXTRA_LX_SOURCE_TYPE = "extra_lx_source_type";
    /**
     * Values for the from argument of fetchAddOnInfo and fetchAddOnInfoWithGoods: first load
     * builds the list, while goods add only refreshes the description and price data.
     */
    public static final String SOURCE_IS_FROM_FIRST_LOAD = "source_is_from_first_load";
    public static final String SOURCE_IS_FROM_GOODS_ADD = "source_is_from_goods_add";
    /**
     * Compared with "cart" in onClick to decide between finishing this page and opening the cart.
     */
    public static final String EXTRA_SOURCE = "source";//从哪个页面跳过来的

    private static final String EXTRA_PROMOTION_ID = "extra_promotion_id";
    private static final String EXTRA_PROMOTION_TITLE = "extra_promotion_title";
    /**
     * Page sizes for the promotion list and the filtered add-on list; offset advances by these
     * sizes, not by the number of items actually returned.
     */
    private static final int GOODS_PAGE_SIZE = 30;
    private static final int ADD_ON_PAGE_SIZE = 20;

    private long promotionId;//满赠活动id
    private String promotionTitle;//标题
    private StatusFrameLayout statusLayout;
    private PullToRefreshRecyclerView refreshLayout;
    private LoadMoreAdapter loadMoreAdapter;
    private AddOnGoodsAdapter goodsAdapter;
    private TextView promptView;
    private TextView titleView;
    private LinearLayout descContainer;
    private LinearLayout extraContainer;
    private LayoutInflater inflater;
    /**
     * Never null once parseIntent has run; the value CARTDELIVERYADDON selects the cart-delivery
     * mode.
     */
    private String sourceType;//满赠类型
    /**
     * Selects the analytics event in onClick and the page id in getCid, and is also handed to the
     * goods adapter.
     */
    private String lxSourceType;
    /**
     * Created once by addScrollListener; the null check there keeps repeat calls from adding a
     * second listener to the list.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Set on the first successful filtered page. While it is null, onRetry restarts from the first
     * load; once set, pull-up passes it along so new pages are appended.
     */
    private AddOnInfo addOnInfo;
    /**
     * Price range of the last filtered request; retry and pull-up reuse it to stay within the
     * chosen range.
     */
    private long filterMinPrice;
    private long filterMaxPrice;
    /**
     * Full-range upper bound from the first cart info; loadFilteredGoods compares against it to
     * choose addOnType. diffPrice is sent with every filtered request.
     */
    private long maxPrice;
    private long diffPrice;
    /**
     * 0 for the unlimited button, otherwise the chosen upper bound divided by 10; passed to
     * analytics and to the adapter.
     */
    private int selectedPriceIndex;
    /**
     * Lets the anonymous radio listener pass the activity, since this inside that listener is the
     * listener itself.
     */
    private Activity activity;
    private String source;

    /**
     * Holds the intent's promotion id as its only entry, sent as addOnOpTarget.
     */
    private List<String> promotionIds = new ArrayList<>();
    /**
     * offset is where the next page starts. totalCount starts at Integer.MAX_VALUE, so offset <
     * totalCount holds until a response supplies the real total. Example: a total of 45 with pages
     * of 30 gives offsets 0 and 30, after which offset 60 stops paging.
     */
    private int offset = 0;
    private int totalCount = Integer.MAX_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "6c7827a975571ef381bae688840c9d7a", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "6c7827a975571ef381bae688840c9d7a", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Without a promotion id the page closes before inflating any layout or registering with
        // the cart.
        if (!parseIntent()) {
            finish();
            return;
        }
        setContentView(CategoryResources.layout.activity_add_on_goods_list);
        activity = this;
        // initViews must run before any request is made, because the callbacks write into
        // statusLayout, the adapters and the containers it looks up.
        initViews();

        // Registered here and removed in onDestroy, so onOperationSuccess only hears cart changes
        // while the page exists.
        CartManager.getInstance().addObserver(this);
        onOperationSuccess(null, false, CartManager.getInstance().getTotalEnabledCount());
        //购物车加过来的
        if (isCartDeliveryAddOn()) {
            // The cart path fetches the add-on info first because its maxPrice and diffPrice feed
            // the goods request; the promotion path loads goods first and fetches the info after
            // the first page arrives.
            fetchAddOnInfo(SOURCE_IS_FROM_FIRST_LOAD);
        } else {
            loadPromotionGoods();
        }
    }

    /**
     * Reads the intent extras into fields and turns absent strings into empty ones, so later
     * equals calls need no null checks. Returns false only when the promotion id is missing, which
     * the -1 default stands for; an id of -1 is treated the same way.
     */
    private boolean parseIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f5529da17ddcd3a6603795bf74ec4b34", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f5529da17ddcd3a6603795bf74ec4b34", new Class[0], Boolean.TYPE)).booleanValue();
        }
        Intent intent = getIntent();
        promotionId = intent.getLongExtra(EXTRA_PROMOTION_ID, -1);
        if (promotionId == -1) {
            return false;
        }

        promotionIds.add(String.valueOf(promotionId));
        promotionTitle = StringUtils.nullToEmpty(intent.getStringExtra(EXTRA_PROMOTION_TITLE));
        sourceType = StringUtils.nullToEmpty(intent.getStringExtra(EXTRA_SOURCE_TYPE));
        lxSourceType = StringUtils.nullToEmpty(intent.getStringExtra(EXTRA_LX_SOURCE_TYPE));
        source = StringUtils.nullToEmpty(intent.getStringExtra(EXTRA_SOURCE));

        return true;
    }

    private boolean isCartDeliveryAddOn() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fdb60756366632b3c4cea20e75c3f362", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fdb60756366632b3c4cea20e75c3f362", new Class[0], Boolean.TYPE)).booleanValue();
        }
        // Chooses between the cart-delivery flow and the promotion flow; this relies on
        // parseIntent having already replaced a missing sourceType with an empty string.
        return sourceType.equals("CARTDELIVERYADDON");
    }

    /**
     * Looks up the views, configures the status layout and builds the grid; the page starts in the
     * loading state and stays there until the first response arrives.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "aa5b55b188b729393424f7c22cac4679", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "aa5b55b188b729393424f7c22cac4679", new Class[0], Void.TYPE);
            return;
        }
        inflater = LayoutInflater.from(this);

        Toolbar toolbar = (Toolbar) findViewById(CategoryResources.id.toolbar);
        titleView = (TextView) toolbar.findViewById(CategoryResources.id.tv_title_toolbar);
        descContainer = (LinearLayout) findViewById(CategoryResources.id.ll_add_on_desc);
        statusLayout = (StatusFrameLayout) findViewById(CategoryResources.id.sfl_add_on_goods);

        // The retry button in the error layout calls onRetry.
        StatusLayoutConfig statusConfig = StatusLayoutConfig.with(this)
                .setContentLayout(CategoryResources.layout.view_add_on_goods_content)
                .setLoadingLayout(CategoryResources.layout.view_loading)
                .setEmptyLayout(CategoryResources.layout.view_status_empty)
                .setErrorLayout(CategoryResources.layout.include_net_request_failed)
                .setRetryButtonId(CategoryResources.id.btn_net_request_retry)
                .setOnRetryListener(this::onRetry).build();
        statusLayout.setStatusLayoutConfig(statusConfig);

        refreshLayout = (PullToRefreshRecyclerView) findViewById(CategoryResources.id.ptr_add_on_goods_list);
        // Only pulling from the end is enabled, so loading more pages goes through
        // onPullUpToRefresh.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = refreshLayout.getRefreshableView();
        goodsAdapter = new AddOnGoodsAdapter();
        goodsAdapter.setLxSourceType(lxSourceType);
        // The goods adapter is wrapped by LoadMoreAdapter, whose setNoMoreData calls below track
        // whether more pages remain.
        loadMoreAdapter = new LoadMoreAdapter<>(refreshLayout, goodsAdapter, true);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(loadMoreAdapter);
        statusLayout.showLoading();
    }

    /**
     * Reloads after an error. In cart mode with addOnInfo already set, it refreshes only the
     * description and diffPrice and reloads the current price range, passing null info so the
     * result replaces the list; without addOnInfo it restarts the first load. The promotion path
     * reloads from the current offset.
     */
    private void onRetry(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "c740e06fea39a21dc55239e98d75e9ee", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "c740e06fea39a21dc55239e98d75e9ee", new Class[]{View.class}, Void.TYPE);
            return;
        }
        statusLayout.showLoading();
        NovaViewHelper.getInstance().reset(this);
        if (isCartDeliveryAddOn()) {
            if (addOnInfo != null) {
                fetchAddOnInfo("");
                loadFilteredGoods(null, filterMinPrice, filterMaxPrice);
            } else {
                fetchAddOnInfo(SOURCE_IS_FROM_FIRST_LOAD);
            }
        } else {
            loadPromotionGoods();
        }

    }

    /**
     * Builds the price-range radio buttons: one unlimited button plus one button for each full
     * 1000 of addOnMaxPrice, each covering 10 label units. Changing the selection resets offset
     * and reloads with null info, so the new page replaces the list.
     */
    private void showPriceFilter(AddOnInfo addOnInfo) {
        if (PatchProxy.isSupport(new Object[]{addOnInfo}, this, changeQuickRedirect, false, "9edf3b5ddc80ba8dd890682b31266605", 4611686018427387904L, new Class[]{AddOnInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{addOnInfo}, this, changeQuickRedirect, false, "9edf3b5ddc80ba8dd890682b31266605", new Class[]{AddOnInfo.class}, Void.TYPE);
            return;
        }
        HorizontalScrollView priceSpaceView = (HorizontalScrollView) findViewById(CategoryResources.id.hs_fare_price_sapce);
        //没有加价上限时不展示价格区间
        if (addOnInfo.addOnMaxPrice == 0) {
            return;
        } else {
            priceSpaceView.setVisibility(View.VISIBLE);
        }
        RadioGroup group = (RadioGroup) findViewById(CategoryResources.id.rg_fare_price_space);
        //添加不限
        RadioButton infinityButton = (RadioButton) LayoutInflater.from(this).inflate(CategoryResources.layout.view_add_on_price_space, null);
        // All buttons share these params: 65 by 28 dp with a 10 dp right margin.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dp2px(this, 65.0F), DensityUtils.dp2px(this, 28.0F));
        params.setMargins(0, 0, DensityUtils.dp2px(this, 10.0F), 0);
        infinityButton.setText("不限");
        infinityButton.setLayoutParams(params);
        group.addView(infinityButton);
        // Checked before the listener is attached, so this initial selection does not start a
        // load.
        group.check(infinityButton.getId());


        // The cast applies before the division. Example: an addOnMaxPrice of 3500 gives span 3 and
        // buttons for 0-10, 10-20 and 20-30; any remainder below 1000 gets no button of its own.
        int span = (int) addOnInfo.addOnMaxPrice / 1000;
        int minPrice = 0;
        int maxPrice = 10;
        for (int i = 0; i < span; i++) {
            //添加价格区间
            RadioButton button = (RadioButton) LayoutInflater.from(this).inflate(CategoryResources.layout.view_add_on_price_space, null);
            // The label comes from the price_space_tag string, and the parsing in the listener
            // needs it to start with the lower bound and end with the upper bound followed by
            // exactly one more character.
            button.setText(getResources().getString(CategoryResources.string.price_space_tag, minPrice + "-" + maxPrice));
            button.setLayoutParams(params);
            group.addView(button);
            minPrice = maxPrice;
            maxPrice += 10;
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (PatchProxy.isSupport(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, "ad2739bd8d383e385ad5687d56fd6954", 4611686018427387904L, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{group, new Integer(checkedId)}, this, changeQuickRedirect, false, "ad2739bd8d383e385ad5687d56fd6954", new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                RadioButton button = (RadioButton) findViewById(checkedId);
                String value = button.getText().toString();
                statusLayout.showLoading();
                NovaViewHelper.getInstance().reset(activity);
                // The unlimited button requests the full range from 0 to addOnMaxPrice, so
                // loadFilteredGoods sends addOnType -1 whenever that bound equals the stored
                // maxPrice.
                if ("不限".equals(value)) {
                    offset = 0;
                    loadFilteredGoods(null, 0, addOnInfo.addOnMaxPrice);
                    AddOnAnalytics.clickPriceSpace(0);
                    selectedPriceIndex = 0;
                } else {
                    // Splits the label on the dash and drops the last character of the upper part.
                    // Example: for the 10-20 button, min 10 and max 20 are sent as 1000 and 2000,
                    // the same scale as addOnMaxPrice, and selectedPriceIndex becomes 2.
                    String[] spaces = button.getText().toString().split("-");
                    long min = Long.valueOf(spaces[0]);
                    long max = Long.valueOf(spaces[1].substring(0, spaces[1].length() - 1));
                    offset = 0;
                    loadFilteredGoods(null, min * 100, max * 100);
                    selectedPriceIndex = (int) max / 10;
                    AddOnAnalytics.clickPriceSpace(selectedPriceIndex);
                }
                goodsAdapter.setSelectedPriceIndex(selectedPriceIndex);
            }
        });
    }

    /**
     * Replaces the description rows with one 36dp row for each line of info.desc, parsing each
     * line as HTML; when info.desc is empty the container is simply left empty.
     */
    private void showDesc(AddOnInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, "f8e345821b815d0ee498f27312c76620", 4611686018427387904L, new Class[]{AddOnInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info}, this, changeQuickRedirect, false, "f8e345821b815d0ee498f27312c76620", new Class[]{AddOnInfo.class}, Void.TYPE);
            return;
        }
        descContainer.removeAllViews();
        if (CollectionUtils.isEmpty(info.desc)) {
            return;
        }
        for (String descLine : info.desc) {
            View view = inflater.inflate(CategoryResources.layout.view_add_on_desc_text, null);
            // promptView is reassigned for each row and ends up pointing at the last one.
            promptView = (TextView) view.findViewById(CategoryResources.id.tv_add_on_prompt);
            Spanned spanned;
            // Html.fromHtml(String) is deprecated from Android N on, where the overload with a
            // flag is used instead; FROM_HTML_MODE_LEGACY keeps the older parsing behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(descLine, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(descLine);
            }
            promptView.setText(spanned);
            descContainer.addView(view);//添加满赠提示
            //高度设为36dp
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The params are read after addView because the row was inflated without a parent;
            // adding it to the container is what gives it layout params whose height can then be
            // set.
            params.height = DensityUtils.dp2px(this, 36.0F);
            view.setLayoutParams(params);
        }
    }

    /**
     * 购物车凑单时获取加价信息
     *
     * @param from SOURCE_IS_FROM_FIRST_LOAD:初次加载; SOURCE_IS_FROM_GOODS_ADD:购物车商品变化
     */
    private void fetchAddOnInfo(final String from) {
        if (PatchProxy.isSupport(new Object[]{from}, this, changeQuickRedirect, false, "369f9bf2dc15c8be8f7f65ce19fb87ea", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from}, this, changeQuickRedirect, false, "369f9bf2dc15c8be8f7f65ce19fb87ea", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Cart mode asks for the add-on info of the current store only; the promotion id is not
        // part of this request.
        long poiId = PoiManager.getInstance().getPoiId();
        // The request is bound to the DESTROY event and its callbacks run on the main thread, so
        // they may touch views and they stop once the page is destroyed.
        ApiManager.getInstance().create(GoodsApi.class)
                .getCartAddOnInfo(poiId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AddOnInfo, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable AddOnInfo result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "9916089a061d524c08bb50c790cd4716", 4611686018427387904L, new Class[]{AddOnInfo.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "9916089a061d524c08bb50c790cd4716", new Class[]{AddOnInfo.class}, Void.TYPE);
                            return;
                        }
                        // A null result changes nothing.
                        if (result == null) {
                            return;
                        }
                        // The first load stores the full-range bound and diffPrice before
                        // loadFilteredGoods reads them, and passes the info along so the first
                        // page also shows the description, filter and title. Other calls only
                        // refresh the description and diffPrice.
                        if (from.equals(SOURCE_IS_FROM_FIRST_LOAD)) {
                            maxPrice = result.addOnMaxPrice;
                            diffPrice = result.diffPrice;
                            loadFilteredGoods(result, 0, result.addOnMaxPrice);
                        } else {
                            showDesc(result);
                            diffPrice = result.diffPrice;
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "8c19fb3dba08997f77b7974f38010958", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "8c19fb3dba08997f77b7974f38010958", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        // Shown both for first loads and for description refreshes.
                        statusLayout.showNetError();
                    }
                });
    }


    /**
     * 获取满赠信息，首次加载时同时展示商品列表
     */
    private void fetchAddOnInfoWithGoods(final String from, final GoodsListResult listResult) {
        if (PatchProxy.isSupport(new Object[]{from, listResult}, this, changeQuickRedirect, false, "0120ca7ab87f5ed6b8ac69acdc822c3b", 4611686018427387904L, new Class[]{String.class, GoodsListResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from, listResult}, this, changeQuickRedirect, false, "0120ca7ab87f5ed6b8ac69acdc822c3b", new Class[]{String.class, GoodsListResult.class}, Void.TYPE);
            return;
        }
        // Promotion mode sends the store id, the source type and the promotion id list, so the
        // returned info matches this promotion.
        long poiId = PoiManager.getInstance().getPoiId();
        Map<String, Object> params = new HashMap<>();
        params.put("poiId", poiId);
        params.put("addOnOpType", sourceType);
        params.put("addOnOpTarget", promotionIds);

        ApiManager.getInstance().create(GoodsApi.class)
                .getAddOnInfo(params)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<AddOnInfo, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable AddOnInfo result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "3aba0aa65af606e7af9d0aaab11ae212", 4611686018427387904L, new Class[]{AddOnInfo.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "3aba0aa65af606e7af9d0aaab11ae212", new Class[]{AddOnInfo.class}, Void.TYPE);
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        // On first load, listResult carries the first page fetched by
                        // loadPromotionGoods, so the list, description and title appear together
                        // once this info arrives. Goods-add calls pass null for listResult, which
                        // is only read in this branch.
                        if (from.equals(SOURCE_IS_FROM_FIRST_LOAD)) {
                            showDesc(result);
                            goodsAdapter.setAddOnInfo(result);
                            goodsAdapter.setItems(listResult.itemList);
                            goodsAdapter.refresh();
                            statusLayout.showContent();
                            // With rules present and no price cap, the description row appears
                            // only after the first grid item scrolls away; otherwise it stays
                            // visible the whole time.
                            if (!CollectionUtils.isEmpty(result.addOnRules) && result.addOnMaxPrice == 0) { //不需要限价
                                addScrollListener();
                            } else {
                                descContainer.setVisibility(View.VISIBLE);
                            }
                            String title = result.title;
                            if (!TextUtils.isEmpty(title)) {
                                titleView.setText(title);
                            }
                        } else { //不断刷新描述
                            goodsAdapter.updateAddOnInfo(result);
                            showDesc(result);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "fbed2bb474d336c91751e90b1110122b", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "fbed2bb474d336c91751e90b1110122b", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        // A failure is logged; on first load the page resets paging and shows the
                        // network-error layout so it can be retried.
                        LogUtils.log("throwable", "eroe:" + error.getMessage());
                        if (from.equals(SOURCE_IS_FROM_FIRST_LOAD)) {
                            resetPaging();
                            statusLayout.showNetError();
                        }
                    }
                });
    }

    /**
     * Requests the next promotion page from offset, 30 at a time. A null first page shows the
     * network error, a total of 0 shows the promotion as finished, and returned items go either to
     * the first-page info fetch or are appended to the list.
     */
    private void loadPromotionGoods() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "62dc1ecc8f7b32f9ed215baaa75893ec", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "62dc1ecc8f7b32f9ed215baaa75893ec", new Class[0], Void.TYPE);
            return;
        }
        long poiId = PoiManager.getInstance().getPoiId();
        LogUtils.log("throwable", "获取满赠商品本地poi：" + poiId);
        ApiManager.getInstance().create(GoodsApi.class)
                .getPromotionGoods(poiId,
                        promotionId,
                        offset,
                        GOODS_PAGE_SIZE,
                        null,
                        null,
                        0)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoodsListResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsListResult listResult) {
                        if (PatchProxy.isSupport(new Object[]{listResult}, this, changeQuickRedirect, false, "c261aae8bf82a4acb21cbd9307bf9b81", 4611686018427387904L, new Class[]{GoodsListResult.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{listResult}, this, changeQuickRedirect, false, "c261aae8bf82a4acb21cbd9307bf9b81", new Class[]{GoodsListResult.class}, Void.TYPE);
                            return;
                        }
                        // Stops the pull indicator whatever the outcome.
                        refreshLayout.onRefreshComplete();
                        boolean isFirst = (offset == 0);    //是不是第一页
                        if (listResult == null && isFirst) {
                            descContainer.setVisibility(View.GONE);
                            statusLayout.showNetError();
                        } else if (listResult != null && listResult.total == 0) {
                            showPromotionFinished();
                            descContainer.setVisibility(View.GONE);
                        } else if (listResult != null && !CollectionUtils.isEmpty(listResult.itemList)) {
                            // The style map is registered under this key before any items are
                            // bound.
                            Styles.setStyleMap("style_module_list_add_on", listResult.styleMap);
                            if (isFirst) {
                                // The first page is held back until fetchAddOnInfoWithGoods
                                // returns, so the list and the description appear together.
                                fetchAddOnInfoWithGoods(SOURCE_IS_FROM_FIRST_LOAD, listResult);
                            } else {
                                goodsAdapter.addItems(listResult.itemList);
                            }
                            // offset advances before that info fetch finishes; if the fetch fails,
                            // resetPaging sets it back to 0 so a retry asks for the first page
                            // again rather than the second.
                            offset += GOODS_PAGE_SIZE;
                            totalCount = listResult.total;
                            // Example: a total of 30 leaves offset at 30, which is not below it,
                            // so the first page is also the last.
                            if (offset < totalCount) {
                                loadMoreAdapter.setNoMoreData(false);
                            } else {
                                loadMoreAdapter.setNoMoreData(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "2c5b85bfc1eca93a4d70621e2eeb2a2c", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "2c5b85bfc1eca93a4d70621e2eeb2a2c", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        refreshLayout.onRefreshComplete();
                        // Errors after the first page keep the items already loaded and only stop
                        // the indicator.
                        boolean isFirst = (offset == 0);
                        if (isFirst) {
                            statusLayout.showError(error);
                        }
                    }
                });
    }

    /**
     * 加载过滤过的商品列表
     */
    private void loadFilteredGoods(final AddOnInfo info, final long minPrice, final long maxPrice) {
        if (PatchProxy.isSupport(new Object[]{info, new Long(minPrice), new Long(maxPrice)}, this, changeQuickRedirect, false, "700e6a89a484d72099c0c5d1118c7da3", 4611686018427387904L, new Class[]{AddOnInfo.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{info, new Long(minPrice), new Long(maxPrice)}, this, changeQuickRedirect, false, "700e6a89a484d72099c0c5d1118c7da3", new Class[]{AddOnInfo.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The available cart skus are sent with each request; a null list from CartManager becomes
        // an empty one.
        long poiId = PoiManager.getInstance().getPoiId();
        List<Long> skuIds = new ArrayList<>();
        List<Long> availableSkuIds = CartManager.getInstance().getAvailableSkuIds();
        if (availableSkuIds != null) {
            skuIds.addAll(availableSkuIds);
        }
        long addOnType;
        // this.maxPrice is the full-range bound from the first cart info, not the parameter.
        // Example: with it at 3500, a request for 0 to 3500 sends addOnType -1, while 1000 to 2000
        // sends 1.
        if (minPrice == 0 && maxPrice == this.maxPrice) {
            addOnType = -1;
        } else {
            addOnType = 1;
        }
        ApiManager.getInstance().create(GoodsApi.class).getAddOnGoods(poiId,
                skuIds,
                minPrice,
                maxPrice,
                offset,
                ADD_ON_PAGE_SIZE,
                addOnType,
                diffPrice)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoodsListResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsListResult listResult) {
                        if (PatchProxy.isSupport(new Object[]{listResult}, this, changeQuickRedirect, false, "b51ff0f95eac22f7e36ca030dfe62c72", 4611686018427387904L, new Class[]{GoodsListResult.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{listResult}, this, changeQuickRedirect, false, "b51ff0f95eac22f7e36ca030dfe62c72", new Class[]{GoodsListResult.class}, Void.TYPE);
                            return;
                        }
                        refreshLayout.onRefreshComplete();
                        boolean isFirst = (offset == 0);    //是不是第一页
                        filterMinPrice = minPrice;
                        filterMaxPrice = maxPrice;
                        if (listResult == null && isFirst) {
                            descContainer.setVisibility(View.GONE);
                            statusLayout.showNetError();
                        } else if (listResult != null && listResult.total == 0) {  //可凑单商品数量是0
                            showEmptyGoods();
                        } else {
                            if (listResult != null) {
                                //添加满减活动
                                goodsAdapter.setStrategy(listResult.strategy);
                            }
                            // A non-null info comes from the first load or from pull-up, which
                            // passes the stored addOnInfo: the first page sets up the description,
                            // price filter and title, and later pages are appended.
                            if (info != null) {
                                if (listResult == null || CollectionUtils.isEmpty(listResult.itemList)) {
                                    showEmptyGoods();
                                } else {
                                    Styles.setStyleMap("style_module_list_add_on", listResult.styleMap);
                                    if (isFirst) {
                                        // Stored only on the first page; from then on onRetry
                                        // refreshes instead of restarting, and pull-up takes this
                                        // branch.
                                        addOnInfo = info;
                                        showDesc(info);
                                        goodsAdapter.setAddOnInfo(info);
                                        goodsAdapter.setItems(listResult.itemList);
                                        goodsAdapter.refresh();
                                        statusLayout.showContent();
                                        showPriceFilter(info);
                                        // The description row is kept visible unless there are
                                        // rules and no price cap.
                                        if (CollectionUtils.isEmpty(info.addOnRules)
                                                || info.addOnMaxPrice != 0) {
                                            descContainer.setVisibility(View.VISIBLE);
                                        }
                                        String title = info.title;
                                        if (!TextUtils.isEmpty(title)) {
                                            titleView.setText(title);
                                        }
                                    } else {
                                        goodsAdapter.addItems(listResult.itemList);
                                    }
                                    offset += ADD_ON_PAGE_SIZE;
                                    totalCount = listResult.total;
                                }
                            } else {
                                // Null info comes from a filter change or a retry: the page
                                // replaces the list, keeps the stored addOnInfo and scrolls back
                                // to the top.
                                if (listResult == null || CollectionUtils.isEmpty(listResult.itemList)) {
                                    showEmptyGoods();
                                } else {//刷新商品列表，不刷描述
                                    goodsAdapter.setAddOnInfo(addOnInfo);
                                    goodsAdapter.setItems(listResult.itemList);
                                    goodsAdapter.refresh();
                                    statusLayout.showContent();
                                    offset += ADD_ON_PAGE_SIZE;
                                    totalCount = listResult.total;
                                    if (offset < totalCount) {
                                        loadMoreAdapter.setNoMoreData(false);
                                    } else {
                                        loadMoreAdapter.setNoMoreData(true);
                                    }
                                    refreshLayout.getRefreshableView().scrollToPosition(0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> error) {
                        if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "b2bf0aef5213257c170ad5a9e3ed5727", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "b2bf0aef5213257c170ad5a9e3ed5727", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        refreshLayout.onRefreshComplete();
                        boolean isFirst = (offset == 0);
                        if (isFirst) {
                            statusLayout.showError(error);
                        }
                        // Recorded even on failure, so a retry reloads the range that failed.
                        filterMinPrice = minPrice;
                        filterMaxPrice = maxPrice;
                    }
                });
    }

    /**
     * Switches to the empty layout and then sets its message; the instanceof check skips the text
     * if that layout has no TextView with this id.
     */
    private void showPromotionFinished() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "63cddcb6e0ea472f699ed3e6cb6f5d88", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "63cddcb6e0ea472f699ed3e6cb6f5d88", new Class[0], Void.TYPE);
            return;
        }
        statusLayout.showEmpty();
        View view = statusLayout.findViewById(CategoryResources.id.tv_text);
        if (view instanceof TextView) {
            ((TextView) view).setText(CategoryResources.string.promotion_finished);
        }
    }

    /**
     * Same steps as showPromotionFinished, with the no-add-on-goods message instead.
     */
    private void showEmptyGoods() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e9fe1b8b20f594145f99be8406e022ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e9fe1b8b20f594145f99be8406e022ce", new Class[0], Void.TYPE);
            return;
        }
        statusLayout.showEmpty();
        View view = statusLayout.findViewById(CategoryResources.id.tv_text);
        if (view instanceof TextView) {
            ((TextView) view).setText(CategoryResources.string.empty_goods_fare_add_on);
        }
    }

    /**
     * RecyclerView 滚动监听
     */
    private void addScrollListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e40e8ba1c1a2a9d37a2b6e304366517b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e40e8ba1c1a2a9d37a2b6e304366517b", new Class[0], Void.TYPE);
            return;
        }
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "c8ed1e471ac4bec948b2216d5d1efea9", 4611686018427387904L, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, "c8ed1e471ac4bec948b2216d5d1efea9", new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast holds because initViews installs a GridLayoutManager.
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // A first visible position above 0 means the first item has scrolled out of
                    // view, which is when the description row is shown.
                    if (visibleItemPosition > 0) {
                        descContainer.setVisibility(View.VISIBLE);
                        LogUtils.log("throwable", "visible");
                    } else {
                        descContainer.setVisibility(View.GONE);
                        LogUtils.log("throwable", "gone");
                    }

                }
            };
            refreshLayout.getRefreshableView().addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "017290886e9346e70284210f095ec10b", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "017290886e9346e70284210f095ec10b", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Only the cart container is handled; the analytics event is chosen by lxSourceType before
        // the page navigates.
        if (v.getId() == CategoryResources.id.fl_shopping_cart_container) {
            if (lxSourceType.equals("add_on")) {
                AddOnAnalytics.clickCartAddOn(CartManager.getInstance().getTotalSelectedCount());
            } else if (lxSourceType.equals("full_add_on")) {
                AddOnAnalytics.clickCartFullAddOn();
            } else {
                AddOnAnalytics.clickCartDefault(selectedPriceIndex);
            }
            if (TextUtils.equals(source, "cart")) {//从购物车进入时直接返回
                finish();
            } else {
                CartNavigator.open(this);
            }
        }
    }

    @Override
    public void configureActionBar(ActionBarBuilder builder) {
        if (PatchProxy.isSupport(new Object[]{builder}, this, changeQuickRedirect, false, "b76a80d0fc90bca4793324153cdbdc48", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder}, this, changeQuickRedirect, false, "b76a80d0fc90bca4793324153cdbdc48", new Class[]{ActionBarBuilder.class}, Void.TYPE);
        } else {
            // Uses the intent title, which is empty when none was passed.
            builder.setTitle(promotionTitle).setBackEnabled(true);
        }
    }

    @Override
    public void onOperationSuccess(ShoppingCartOperation operation, boolean isEmptyCart, int result) {
        if (PatchProxy.isSupport(new Object[]{operation, new Byte(isEmptyCart ? (byte) 1 : (byte) 0), new Integer(result)}, this, changeQuickRedirect, false, "6171f3f3b907a1d73df3dd67b578afe1", 4611686018427387904L, new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{operation, new Byte(isEmptyCart ? (byte) 1 : (byte) 0), new Integer(result)}, this, changeQuickRedirect, false, "6171f3f3b907a1d73df3dd67b578afe1", new Class[]{ShoppingCartOperation.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (isEmptyCart) {
            // Acts only when isEmptyCart is true, and then refetches just the add-on info; the
            // goods list is not reloaded.
            if (isCartDeliveryAddOn()) { //加购商品改变,只刷新描述
                fetchAddOnInfo(SOURCE_IS_FROM_GOODS_ADD);
            } else {
                fetchAddOnInfoWithGoods(SOURCE_IS_FROM_GOODS_ADD, null);
            }
        }
    }

    @Override
    public void onOperationFailed(ShoppingCartOperation operation, String reason) {

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ce802f10c416776f1d5b9d796776568c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ce802f10c416776f1d5b9d796776568c", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // This matches the addObserver call in onCreate; requests still in flight stop through
        // their DESTROY binding.
        CartManager.getInstance().removeObserver(this);
    }

    /**
     * @param source 来源
     */
    public static void start(@NonNull Context context, long promotionId, @Nullable String promotionTitle, String sourceType,
                             String lxSourceType, String source) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(promotionId), promotionTitle, sourceType, lxSourceType, source}, null, changeQuickRedirect, true, "b21f8a3c8bbbe8e46873e2d84b945439", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(promotionId), promotionTitle, sourceType, lxSourceType, source}, null, changeQuickRedirect, true, "b21f8a3c8bbbe8e46873e2d84b945439", new Class[]{Context.class, Long.TYPE, String.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // promotionTitle may be null; parseIntent turns missing strings into empty ones.
        Intent intent = new Intent(context, AddOnGoodsListActivity.class);
        intent.putExtra(EXTRA_PROMOTION_ID, promotionId);
        intent.putExtra(EXTRA_PROMOTION_TITLE, promotionTitle);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        intent.putExtra(EXTRA_LX_SOURCE_TYPE, lxSourceType);
        intent.putExtra(EXTRA_SOURCE, source);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "555abf34d1d65cbb0d88d31a9936aa7b", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "555abf34d1d65cbb0d88d31a9936aa7b", new Class[]{PullToRefreshBase.class}, Void.TYPE);
            return;
        }
        // Only resets the paging state and the no-more flag; no request is issued here.
        resetPaging();
        loadMoreAdapter.setNoMoreData(false);
    }

    /**
     * Puts paging back to its starting state, with totalCount high enough that the next pull-up is
     * allowed before any total is known.
     */
    private void resetPaging() {
        offset = 0;
        totalCount = Integer.MAX_VALUE;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "1d5998beac1c22a16de7e72117cfa729", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "1d5998beac1c22a16de7e72117cfa729", new Class[]{PullToRefreshBase.class}, Void.TYPE);
            return;
        }
        // Loads the next page for the current mode; cart mode repeats the stored info and price
        // range, so results are appended rather than replacing the list.
        if (offset < totalCount) {
            if (isCartDeliveryAddOn()) {
                loadFilteredGoods(addOnInfo, filterMinPrice, filterMaxPrice);
            } else {
                loadPromotionGoods();
            }
        } else {
            showNoMoreData();
        }

    }

    /**
     * Reached when offset is no longer below totalCount; the indicator is stopped here because no
     * request will stop it.
     */
    private void showNoMoreData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fb9099e7dca13c38d860b6288a43adba", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fb9099e7dca13c38d860b6288a43adba", new Class[0], Void.TYPE);
            return;
        }
        ToastUtils2.show(CategoryResources.string.app_loading_no_more_data);
        refreshLayout.onRefreshComplete();
        loadMoreAdapter.setNoMoreData(true);
    }

    @NonNull
    @Override
    public String getCid() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "387330e5cf3a61a0807f6f2cd2b1dff6", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "387330e5cf3a61a0807f6f2cd2b1dff6", new Class[0], String.class);
        }
        // One page id per analytics source type; any other value, including the empty default,
        // gets the last one.
        if (lxSourceType.equals("add_on")) {
            return "c_gx1cozj";
        } else if (lxSourceType.equals("fare_add_on")) {
            return "c_5a0gl0vs";
        } else {
            return "c_am4xgcu9";
        }
    }
}
