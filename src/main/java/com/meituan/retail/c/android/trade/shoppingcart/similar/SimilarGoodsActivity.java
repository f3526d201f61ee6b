/*
 * Shows a two-column grid of goods similar to one SKU, opened with a Uri whose query carries the
 * SKU id, a POI id and a source. onCreate builds the views before reading the Uri, because reading
 * it can start the request whose callbacks use those views. loadSimilarGoods fetches up to 20
 * goods, rebuilds the shared items list with a trailing footer, and switches the status layout
 * between content, empty and error. Pull-down refresh and the error retry run the same load. Item
 * taps are reported with their index and the last response's strategy, and reminder taps update
 * the matching item's button in place.
 */
package com.meituan.retail.c.android.trade.shoppingcart.similar;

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
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ResponseCallback;
import com.meituan.retail.c.android.poi.PoiHelper;
import com.meituan.retail.c.android.report.AnalyticsReporter;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.Styles;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.ReminderApi;
import com.meituan.retail.c.android.trade.api.SimilarGoodsApi;
import com.meituan.retail.c.android.trade.bean.ReminderResult;
import com.meituan.retail.c.android.trade.bean.shoppingcart.SimilarGoodsResponse;
import com.meituan.retail.c.android.trade.function.PageInfoProvider;
import com.meituan.retail.c.android.trade.shoppingcart.CartPageLauncher;
import com.meituan.retail.c.android.trade.shoppingcart.adapter.SimilarGoodsViewBinder;
import com.meituan.retail.commerce.android.trade.widget.GoodsItemView;
import com.meituan.retail.commerce.android.trade.widget.SpaceItemDecoration;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.MenuHolder;
import com.meituan.retail.c.android.ui.footer.LoadingFooterItem;
import com.meituan.retail.c.android.ui.footer.LoadingFooterViewBinder;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.client.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import rx.android.schedulers.AndroidSchedulers;

public class SimilarGoodsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>,
        PageInfoProvider {

    /**
     * These names are read as query parameters of the launch Uri in parseIntent, not as intent
     * extras.
     */
    public static final String SKU_ID = "sku_id";
    public static final String POI_ID = "poi_id";
    public static final String SOURCE = "source";

    private MultiTypeAdapter adapter;
    private PullToRefreshRecyclerView pullToRefreshList;
    private StatusFrameLayout statusLayout;
    private String skuId;
    private String poiId;
    private String source;
    /**
     * The adapter's backing list: each successful load rebuilds it, and the reminder callback
     * edits its entries; this same instance is handed to adapter.setItems.
     */
    private Items items = new Items();
    /**
     * The last non-empty response list, nulls included, used only to find a clicked item's index
     * for reporting; a later empty response leaves it unchanged.
     */
    private List<GoodsItem> goodsList;
    /**
     * Starts empty, so reports sent before any non-empty load carry "" as strategy.
     */
    private String strategy = "";

    /**
     * The Uri must carry a non-empty sku_id, or parseIntent finishes the activity at once.
     */
    public static void start(@NonNull final Context context, @Nullable final Uri uri) {
        final Intent intent = new Intent(context, SimilarGoodsActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_goods);

        // Must run before parseIntent, because parseIntent may call loadSimilarGoods, whose
        // callbacks use pullToRefreshList, statusLayout and adapter.
        initViews();
        parseIntent();
    }

    @Override
    public void onCreateMenu(MenuHolder menuHolder) {
        menuHolder.setTitle(R.string.shopping_cart_check_similar).setShowBack(true);
    }

    private void parseIntent() {
        final Uri uri = getIntent().getData();
        // A missing Uri or empty SKU ends the screen with no request; poiId and source may still
        // be null and are passed on unchanged.
        if (uri == null) {
            finish();
            return;
        }

        skuId = uri.getQueryParameter(SKU_ID);
        source = uri.getQueryParameter(SOURCE);
        poiId = uri.getQueryParameter(POI_ID);
        if (TextUtils.isEmpty(skuId)) {
            finish();
            return;
        }

        loadSimilarGoods();
    }

    private void initViews() {
        statusLayout = (StatusFrameLayout) findViewById(R.id.sfl_add_on_goods);
        statusLayout = (StatusFrameLayout) findViewById(R.id.sfl_add_on_goods);
        StatusLayoutConfig statusLayoutConfig = StatusLayoutConfig.newBuilder(this)
                .setContentLayout(R.layout.view_add_on_goods_content)
                .setLoadingLayout(R.layout.view_loading)
                .setEmptyLayout(R.layout.view_status_empty)
                .setErrorLayout(R.layout.include_net_request_failed)
                .setRetryViewId(R.id.btn_net_request_retry)
                .setRetryListener(SimilarGoodsActivity.this::retry)
                .build();
        statusLayout.setStatusLayoutConfig(statusLayoutConfig);

        findViewById(R.id.fl_shopping_cart_container).setOnClickListener(this);

        initRecyclerView();

        // The loading view stays until the first response switches it to content, empty or error.
        statusLayout.showLoading();
    }

    private void retry(View v) {
        statusLayout.showLoading();
        loadSimilarGoods();
    }

    private void initRecyclerView() {
        pullToRefreshList = (PullToRefreshRecyclerView) findViewById(R.id.ptr_add_on_goods_list);
        RecyclerView recyclerView = pullToRefreshList.getRefreshableView();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshList.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        // The binder gets the same span lookup, a style key that matches the one later stored
        // through Styles.putStyleMap, this activity as page info, and the reminder listener.
        adapter.register(GoodsItem.class, new SimilarGoodsViewBinder(spanSizeLookup, "style_module_similar_good", this, itemClickListener));
        adapter.register(LoadingFooterItem.class, new LoadingFooterViewBinder());
        layoutManager.setSpanSizeLookup(spanSizeLookup);
    }

    // the footer (last item) and an empty list span both columns
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Example: 5 goods plus the footer give 6 items, so position 5 returns 2 and positions
            // 0 to 4 return 1.
            if (adapter == null || adapter.getItems().size() == 0 || position == adapter.getItems().size() - 1) {
                return 2;
            }
            return 1;
        }
    };

    private void loadSimilarGoods() {
        // Asks for 20 goods; the binding drops callbacks after the activity is destroyed, and
        // results arrive on the main thread because both callbacks touch views.
        ApiClient.getInstance().create(SimilarGoodsApi.class)
                .getSimilarGoods(poiId, skuId, 20)
                .compose(SimilarGoodsActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<SimilarGoodsResponse, ApiResponse>() {
                    @Override
                    public void onSuccess(@Nullable SimilarGoodsResponse data) {
                        // Stops the refresh indicator for pull-down loads as well as for the first
                        // load and retries.
                        pullToRefreshList.onRefreshComplete();
                        // A null body shows the empty view but leaves the adapter's previous items
                        // in place.
                        if (data == null) {
                            statusLayout.showEmpty();
                            return;
                        }

                        // Clearing first makes a refresh replace the list instead of appending;
                        // addItems adds the footer only with at least one good, so size 0 means no
                        // goods.
                        items.clear();
                        addItems(data);
                        if (items.size() == 0) {
                            statusLayout.showEmpty();
                        } else {
                            statusLayout.showContent();
                        }

                        // Stored under the key the binder was registered with, before the adapter
                        // is refreshed below.
                        Styles.putStyleMap("style_module_similar_good", data.styleMap);

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@NonNull ApiError<ApiResponse> error) {
                        pullToRefreshList.onRefreshComplete();
                        statusLayout.showError();
                    }
                });
    }

    private void addItems(SimilarGoodsResponse data) {
        // Returns before touching goodsList or strategy, so values from an earlier response stay
        // for reporting.
        if (data == null || CollectionUtils.isEmpty(data.itemList)) {
            return;
        }
        goodsList = data.itemList;
        strategy = data.strategy;
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsItem item = goodsList.get(i);
            if (item == null) {
                continue;
            }
            items.add(item);
        }
        // The footer is always last, which is the position spanSizeLookup widens to both columns.
        items.add(new LoadingFooterItem());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_shopping_cart_container) {
            // When opened from the cart, finishing returns there; from anywhere else the cart page
            // is launched instead.
            if (TextUtils.equals(source, "cart")) {
                finish();
            } else {
                CartPageLauncher.launch(SimilarGoodsActivity.this);
            }
            AnalyticsReporter.reportClick("b_qss8yycu");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        loadSimilarGoods();
    }

    /**
     * Left empty because the mode set in initRecyclerView allows only pull from start.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    @NonNull
    public String getPageCid() {
        return "c_66q4fdco";
    }

    @Override
    public void onItemAction(int action, GoodsItem item, int position) {
        reportItemClick(action, item);
    }

    private void reportItemClick(int action, GoodsItem item) {
        // Items with nothing to index against are not reported.
        if (item == null || goodsList == null || CollectionUtils.isEmpty(goodsList)) {
            return;
        }
        // The index counts nulls in goodsList, so it can differ from the adapter position: with
        // goodsList [A, null, B], B reports 2 though it is shown at position 1. An item not found
        // gives -1.
        int pos = goodsList.indexOf(item);
        // Actions 1 and 3 send the same parameters under different event ids; any other action is
        // not reported.
        if (action == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("sku_id", item.skuId);
            params.put("index_id", pos);
            params.put("strategy", strategy);
            AnalyticsReporter.reportClick("b_nr7cypfk", params);
        } else if (action == 3) {
            Map<String, Object> params = new HashMap<>();
            params.put("sku_id", item.skuId);
            params.put("index_id", pos);
            params.put("strategy", strategy);
            AnalyticsReporter.reportClick("b_3fx41r5c", params);
        }
    }

    /**
     * Sends 2 when the item is already subscribed and 1 otherwise, using PoiHelper's POI id rather
     * than the one from the Uri.
     */
    private GoodsItemView.Callback.ReminderClickListener itemClickListener = new GoodsItemView.Callback.ReminderClickListener() {
        @Override
        public void onReminderClick(@NonNull final GoodsItem item) {
            ApiClient.getInstance().create(ReminderApi.class)
                    .subscribeReminder(PoiHelper.getInstance().getPoiId(), item.skuId, item.subStatus ? 2 : 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseCallback<ReminderResult, ApiResponse>() {
                        @Override
                        public void onSuccess(@Nullable ReminderResult data) {
                            // Matches by identity, since the callback holds the clicked instance;
                            // if a refresh replaced items meanwhile, index stays -1 and nothing
                            // changes.
                            int index = -1;
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i) == item) {
                                    index = i;
                                    break;
                                }
                            }
                            // The item changes only when the response has a non-empty message;
                            // subStatus becomes true only for status 1.
                            if (index != -1 && data != null && !TextUtils.isEmpty(data.message)) {
                                //修改button状态
                                if (items.get(index) instanceof GoodsItem) {
                                    ((GoodsItem) items.get(index)).subStatus
                                            = data.status == 1;

                                    // Statuses 1, 2 and 3 each set a fixed button label; any other
                                    // status keeps the current label.
                                    switch (data.status) {
                                        case 1:
                                            ((GoodsItem) items.get(index)).sellButton.text = "\u5df2\u8bbe\u63d0\u9192";
                                            break;
                                        case 2:
                                            ((GoodsItem) items.get(index)).sellButton.text = "\u5230\u8d27\u63d0\u9192";
                                            break;
                                        case 3:
                                            ((GoodsItem) items.get(index)).sellButton.text = "\u5230\u8d27\u63d0\u9192";
                                            break;
                                        default:
                                            break;
                                    }
                                    // Rebinds the whole list and then shows the server's message
                                    // as a toast.
                                    adapter.setItems(items);
                                    adapter.notifyDataSetChanged();
                                    ToastUtils.show(data.message);
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull ApiError<ApiResponse> error) {

                        }
                    });
        }
    };
}
