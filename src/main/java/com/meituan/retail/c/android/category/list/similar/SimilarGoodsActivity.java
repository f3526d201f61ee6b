/*
 * Shows goods similar to one SKU in a two-column grid, reloaded by pull-down and by the retry
 * button. start passes a Uri as intent data. onCreate builds the views and shows the loading
 * state, then parseIntent reads sku_id, poi_id and source and calls loadData, or finishes the
 * screen if the Uri or SKU is missing. Each successful load rebuilds the shared items list as the
 * goods followed by a footer, then switches the status layout to empty or content; a failure
 * switches it to the error view. Cart-button and goods clicks send analytics, using goodsList and
 * strategy kept from the last non-empty response.
 */
package com.meituan.retail.c.android.category.list.similar;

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

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.api.ApiManager;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.base.GoodsClickListener;
import com.meituan.retail.c.android.category.list.widget.GoodsItemViewBinder;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.category.search.view.GoodsItemDecoration;
import com.meituan.retail.c.android.category.utils.CartNavigator;
import com.meituan.retail.c.android.category.utils.Styles;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.footer.EmptyFooterItem;
import com.meituan.retail.c.android.ui.footer.EmptyFooterViewBinder;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 相似推荐/加购推荐
 */
public class SimilarGoodsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>, GoodsClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Query parameter names that parseIntent reads from the launch Uri. Only sku_id is required.
     */
    public static final String SKU_ID_PARAM = "sku_id";
    public static final String POI_ID_PARAM = "poi_id";
    public static final String SOURCE_PARAM = "source";
    private PullToRefreshRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private StatusFrameLayout statusLayout;
    private String skuId;
    private String poiId;
    private String source;
    /**
     * The one list the adapter shows. Each non-null result clears and refills it, with the footer
     * always last.
     */
    private Items items;
    /**
     * Starts as "" and is replaced by result.strategy only when a response has goods. It is sent
     * with every goods-click report.
     */
    private String strategy;
    /**
     * The last non-empty itemList, kept whole including null entries, and stays null until one
     * arrives. reportItemClick looks clicked goods up in it.
     */
    private List<GoodsItem> goodsList;

    /**
     * 最后一项（底部footer）占满一行，其余商品各占一列
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * spanSizeLookup is built here so that it exists before initRecyclerView hands it to both the
     * goods binder and the layout manager.
     */
    public SimilarGoodsActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f1bc2ad6fd702c98120193ed7a14d99a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f1bc2ad6fd702c98120193ed7a14d99a", new Class[0], Void.TYPE);
            return;
        }
        items = new Items();
        strategy = "";
        spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "cc8e4fc7bbff30d2fda041de15bdd73c", 4611686018427387904L, new Class[]{Integer.TYPE}, Integer.TYPE)) {
                    return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, "cc8e4fc7bbff30d2fda041de15bdd73c", new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
                } else if (adapter == null || adapter.getItems().size() == 0 || position == adapter.getItems().size() - 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        };
    }

    /**
     * The Uri is carried as intent data, and parseIntent later reads its query parameters.
     */
    public static void start(Context from, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{from, uri}, null, changeQuickRedirect, true, "55ddf9c1b3db74f13197dd8b30f4d502", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{from, uri}, null, changeQuickRedirect, true, "55ddf9c1b3db74f13197dd8b30f4d502", new Class[]{Context.class, Uri.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(from, SimilarGoodsActivity.class);
        intent.setData(uri);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "b08d433e7e83accdaf1dfb28d566926f", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "b08d433e7e83accdaf1dfb28d566926f", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_goods);

        // Views must exist before parseIntent, because it starts loadData, whose callbacks use
        // recyclerView, statusLayout and adapter.
        initViews();
        parseIntent();
    }

    @Override
    public void configureActionBar(ActionBarBuilder builder) {
        if (PatchProxy.isSupport(new Object[]{builder}, this, changeQuickRedirect, false, "13584aa704bbe3d13b7172ba6458b2fb", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder}, this, changeQuickRedirect, false, "13584aa704bbe3d13b7172ba6458b2fb", new Class[]{ActionBarBuilder.class}, Void.TYPE);
            return;
        }
        builder.setTitle(R.string.shopping_cart_check_similar).setDisplayHomeAsUp(true);
    }

    private void parseIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dda1ca05538ccccf61211d19fe94b79a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dda1ca05538ccccf61211d19fe94b79a", new Class[0], Void.TYPE);
            return;
        }
        Uri uri = getIntent().getData();
        // With no Uri the screen closes without making any request.
        if (uri == null) {
            finish();
            return;
        }
        skuId = uri.getQueryParameter(SKU_ID_PARAM);
        source = uri.getQueryParameter(SOURCE_PARAM);
        poiId = uri.getQueryParameter(POI_ID_PARAM);
        // A missing or empty SKU also closes the screen. poiId and source may be null and are used
        // as they are.
        if (TextUtils.isEmpty(skuId)) {
            finish();
            return;
        }
        loadData();

    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "07bac581e79cbca32e0010ef119cc477", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "07bac581e79cbca32e0010ef119cc477", new Class[0], Void.TYPE);
            return;
        }
        statusLayout = findViewById(R.id.sfl_add_on_goods);
        statusLayout = findViewById(R.id.sfl_add_on_goods);


        // The retry button sits inside the net-failed layout, which onFailure shows, and it calls
        // onRetry.
        StatusLayoutConfig statusLayoutConfig = StatusLayoutConfig.with(this)
                .setContentLayout(R.layout.view_add_on_goods_content)
                .setLoadingLayout(R.layout.view_loading)
                .setEmptyLayout(R.layout.view_status_empty)
                .setNetFailedLayout(R.layout.include_net_request_failed)
                .setRetryButton(R.id.btn_net_request_retry)
                .setRetryListener(this::onRetry)
                .build();
        statusLayout.setStatusLayoutConfig(statusLayoutConfig);
        // Clicks on the cart container arrive in onClick.
        findViewById(R.id.fl_shopping_cart_container).setOnClickListener(this);

        initRecyclerView();
        // Loading stays visible until a loadData callback replaces it with content, empty or
        // error.
        statusLayout.showLoading();
    }

    private void onRetry(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "dc29c8180e517bd3a53aa658b49ad955", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "dc29c8180e517bd3a53aa658b49ad955", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Loading is shown again because the error view from onFailure is still showing.
        statusLayout.showLoading();
        loadData();
    }

    private void initRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0cac781660f25ff8547257a3de81a0ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0cac781660f25ff8547257a3de81a0ce", new Class[0], Void.TYPE);
            return;
        }
        recyclerView = findViewById(R.id.ptr_add_on_goods_list);
        RecyclerView listContent = recyclerView.getRefreshableView();

        // The span count of 2 matches the full-row value returned by spanSizeLookup.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        listContent.setLayoutManager(layoutManager);
        // Only pull-down is enabled, and onPullUpToRefresh does nothing, so there is no paging.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        listContent.setAdapter(adapter);
        listContent.addItemDecoration(new GoodsItemDecoration());
        // This style key is the same one onSuccess registers with Styles.setStyleMap. Passing this
        // as listener routes goods clicks to onItemClick.
        adapter.register(GoodsItem.class, new GoodsItemViewBinder(spanSizeLookup, "style_module_similar_good", this));
        adapter.register(EmptyFooterItem.class, new EmptyFooterViewBinder());
        layoutManager.setSpanSizeLookup(spanSizeLookup);
    }

    /**
     * 加载相似商品，不提供loadmore
     */
    private void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b0afe7fd98fc7b52933a6da2e56073e0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b0afe7fd98fc7b52933a6da2e56073e0", new Class[0], Void.TYPE);
            return;
        }
        // bindUntilEvent(DESTROY) drops the subscription when the screen is destroyed, so no
        // callback touches torn-down views. observeOn moves the callbacks to the main thread,
        // where view updates must happen.
        ApiManager.getInstance().create(GoodsApi.class).getSimilarGoods(poiId, skuId,  20)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SimilarGoodsResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable SimilarGoodsResult result) {
                        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "cad7a176c7452c089828447332a66130", 4611686018427387904L, new Class[]{SimilarGoodsResult.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "cad7a176c7452c089828447332a66130", new Class[]{SimilarGoodsResult.class}, Void.TYPE);
                            return;
                        }
                        // The pull indicator is stopped on every outcome, which also covers loads
                        // not started by a pull.
                        recyclerView.onRefreshComplete();
                        // A null result shows the empty view but leaves items and the adapter
                        // unchanged.
                        if (result == null) {
                            statusLayout.showEmpty();
                        } else {
                            // If itemList is null or empty, addItems adds nothing, not even the
                            // footer, so the size stays 0 and the empty view shows. With 2 goods
                            // the size becomes 3 and the content shows.
                            items.clear();
                            addItems(result);
                            if (items.size() == 0) {
                                statusLayout.showEmpty();
                            } else {
                                statusLayout.showContent();
                            }
                            // The style map is registered before notifyDataSetChanged so that
                            // binders rebinding the goods can read it.
                            Styles.setStyleMap("style_module_similar_good", result.styleMap);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> failResponse) {
                        if (PatchProxy.isSupport(new Object[]{failResponse}, this, changeQuickRedirect, false, "32d6518067a04dd73b18e64292087d22", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{failResponse}, this, changeQuickRedirect, false, "32d6518067a04dd73b18e64292087d22", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        recyclerView.onRefreshComplete();
                        // Items are kept, and the error view offers retry through onRetry.
                        statusLayout.showError();
                    }
                });
    }

    private void addItems(SimilarGoodsResult result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "9c37f2be63ecf123dbd65a1305479520", 4611686018427387904L, new Class[]{SimilarGoodsResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "9c37f2be63ecf123dbd65a1305479520", new Class[]{SimilarGoodsResult.class}, Void.TYPE);
            return;
        }
        // The early return leaves goodsList and strategy as the previous load set them.
        if (result == null || CollectionUtils.isEmpty(result.itemList)) {
            return;
        }
        goodsList = result.itemList;
        strategy = result.strategy;
        // A null entry is skipped; the goods after it and the footer are still added.
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsItem item = goodsList.get(i);
            if (item != null) {
                items.add(item);
            }
        }
        // The footer goes last so that spanSizeLookup, which checks the last position, gives it
        // the full row.
        items.add(new EmptyFooterItem());
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "ab8b7d8dd5d4dad609ea64b01bb22ced", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "ab8b7d8dd5d4dad609ea64b01bb22ced", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // When the screen was opened with source=cart, finishing is used instead of opening the
        // cart again. The click is reported in both branches.
        if (view.getId() == R.id.fl_shopping_cart_container) {
            if (TextUtils.equals(source, "cart")) {
                finish();
            } else {
                CartNavigator.navigateToCart(this);
            }
            Analytics.report("b_qss8yycu");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "22176a4d606a247eb0b8550d156f5a4a", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "22176a4d606a247eb0b8550d156f5a4a", new Class[]{PullToRefreshBase.class}, Void.TYPE);
            return;
        }
        // A pull-down reloads without switching to the loading view, since the pull indicator
        // already shows progress.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    public void onItemClick(int type, GoodsItem item, int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type), item, new Integer(position)}, this, changeQuickRedirect, false, "69ecaa15b8444b0ec76770668d25ef34", 4611686018427387904L, new Class[]{Integer.TYPE, GoodsItem.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), item, new Integer(position)}, this, changeQuickRedirect, false, "69ecaa15b8444b0ec76770668d25ef34", new Class[]{Integer.TYPE, GoodsItem.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        reportItemClick(type, item);
    }

    @NonNull
    @Override
    public String getPageCid() {
        // Fixed page id that BaseActivity uses for this screen.
        return "c_66q4fdco";
    }

    private void reportItemClick(int type, GoodsItem item) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type), item}, this, changeQuickRedirect, false, "0915d0ed3fabf558926fa306d9381557", 4611686018427387904L, new Class[]{Integer.TYPE, GoodsItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(type), item}, this, changeQuickRedirect, false, "0915d0ed3fabf558926fa306d9381557", new Class[]{Integer.TYPE, GoodsItem.class}, Void.TYPE);
            return;
        }
        // Clicks are ignored until a response with goods has set goodsList.
        if (item == null || goodsList == null || CollectionUtils.isEmpty(goodsList)) {
            return;
        }
        // This is the position in goodsList, which still contains null entries, not the adapter
        // position, and it is -1 if the item is absent. For example, with goodsList [A, null, B] a
        // click on B reports index 2, while its adapter position is 1.
        int indexId = goodsList.indexOf(item);
        // Only types 1 and 3 are reported, each under its own event id with the same three fields.
        // Any other type sends nothing.
        if (type == 1) {
            Map<String, Object> buySimilarGoodsMap = new HashMap<>();
            buySimilarGoodsMap.put("sku_id", item.skuId);
            buySimilarGoodsMap.put("index_id", indexId);
            buySimilarGoodsMap.put("strategy", strategy);
            Analytics.report("b_nr7cypfk", buySimilarGoodsMap);
        } else if (type == 3) {
            Map<String, Object> similarSimilarGoodsMap = new HashMap<>();
            similarSimilarGoodsMap.put("sku_id", item.skuId);
            similarSimilarGoodsMap.put("index_id", indexId);
            similarSimilarGoodsMap.put("strategy", strategy);
            Analytics.report("b_3fx41r5c", similarSimilarGoodsMap);
        }
    }
}
