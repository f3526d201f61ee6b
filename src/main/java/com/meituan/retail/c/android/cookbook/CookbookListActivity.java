/*
 * Shows a paged list of cookbooks for one store and sku as an Android screen. onCreate reads the
 * sku and store ids, builds a pull-to-refresh recycler whose adapter is wrapped by a
 * LoadMoreAdapter, attaches a CookbookListPresenter and starts the first load. The presenter then
 * calls back into this view: onFirstPageData replaces the list, onMoreData appends to it, and the
 * error callbacks stop the spinner or show an error. Only pulling from the bottom fetches more,
 * and the presenter's hasNextPage decides whether to request a page or mark the list as finished.
 * Item clicks open the detail path and report an analytics event.
 */
package com.meituan.retail.c.android.cookbook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.android.common.network.NetworkUtils;
import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.api.ApiError;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.recycleview.LoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜谱列表页
 */
public class CookbookListActivity extends RetailBaseActivity implements
        PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>,
        CookbookListContract.CookbookListView, LoadMoreListener {

    /**
     * Intent extra keys and routing paths; PATH_COOKBOOK_DETAIL is the target that onItemClick
     * opens with a cookbook_id argument.
     */
    public static final String EXTRA_SKU_ID = "sku_id";
    public static final String EXTRA_POI_ID = "poi_id";
    public static final String PATH_COOKBOOK_LIST = "/cookbook_list";
    public static final String PATH_COOKBOOK_DETAIL = "/cookbook_detail";

    private PullToRefreshRecyclerView ptrRecyclerView;
    private CookbookListAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;
    private CookbookListPresenter presenter;

    /**
     * Both ids default to -1, which marks them as absent; loadData treats a poiId of -1 as needing
     * a location request.
     */
    private long skuId = -1;
    private long poiId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initRecyclerView, which passes skuId to the adapter, and the presenter
        // must exist before loadData calls it.
        initIntentParams();

        initRecyclerView();

        initPresenter();

        loadData();
    }

    @NonNull
    @Override
    public String getPageCid() {
        return "c_xyg6a5j0";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 返回时上报点击事件
        Analytics.reportClick("b_plbjh7u3");
    }

    @Override
    public View createContentView() {
        return View.inflate(this, CookbookResources.CookbookLayoutIds.activity_cookbook_list, null);
    }

    /**
     * The current store from PoiManager wins over the intent extra; the extra is read only when
     * PoiManager has no store, and both fall back to -1.
     */
    private void initIntentParams() {
        skuId = IntentExtrasReader.getLong(getIntent(), EXTRA_SKU_ID, -1L);
        if (PoiManager.getInstance().hasPoi()) {
            poiId = PoiManager.getInstance().getPoiId();
        } else {
            poiId = IntentExtrasReader.getLong(getIntent(), EXTRA_POI_ID, -1L);
        }
    }

    private void initRecyclerView() {
        ptrRecyclerView = (PullToRefreshRecyclerView) findViewById(CookbookResources.CookbookViewIds.ptr_cookbook_list);
        // Only pulling from the end is enabled, so onPullUpToRefresh drives paging and
        // onPullDownToRefresh stays empty.
        ptrRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrRecyclerView.setOnRefreshListener(this);
        NovaRecyclerView recyclerView = ptrRecyclerView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CookbookListAdapter();
        adapter.setSkuId(skuId);
        //点击item事件
        adapter.setItemClickListener(this);
        // The recycler displays the load-more wrapper, while the inner adapter still holds the
        // items and is what getItem and notifyDataSetChanged act on.
        loadMoreAdapter = new LoadMoreAdapter(ptrRecyclerView, adapter, true);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    public void initPresenter() {
        presenter = new CookbookListPresenter();
        presenter.setView(this);
    }

    @Override
    public void loadData() {
        // Checks run in order: no network shows the offline view, an unknown store asks the base
        // class for a location, and only with both present does the first page load.
        if (!NetworkUtils.isConnected(this)) {
            this.showNoNetworkView();
        } else if (poiId == -1) {
            super.requestLocation();
        } else {
            presenter.loadFirstPage(poiId, skuId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        // Clears the style map that onFirstPageData registered under this same key.
        Styles.registerStyles("style_module_cookbook_all_list", null);
    }

    @Override
    public void configureActionBar(ActionBarBuilder builder) {
        builder.setTitle(CookbookResources.CookbookStringIds.cookbook_title).setHomeAsUp(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        // When the presenter reports no further page, the footer switches to its no-more-data
        // state instead of sending a request.
        if (presenter.hasNextPage()) {
            presenter.loadNextPage(poiId, skuId);
        } else {
            loadMoreAdapter.setNoMoreData(true);
        }
    }

    @Override
    public void onItemClick(View view, int rvPosition) {
        // rvPosition is looked up in the inner adapter and cast to the model CookbookItem; the
        // detail page receives only its id.
        CookbookItem dish = (CookbookItem) adapter.getItem(rvPosition);
        Bundle args = new Bundle();
        args.putLong("cookbook_id", dish.cookbookId);
        JumpUtils.open(CookbookListActivity.this, PATH_COOKBOOK_DETAIL, args);

        // 上报点击处理
        Map<String, Object> valMap = new HashMap<>();
        valMap.put("content_id", dish.cookbookId);
        valMap.put("origin_sku_id", skuId);
        valMap.put("title", dish.name.text);
        Analytics.reportClick("b_71t3geh0", valMap);
    }

    @Override
    public void onRetryClick() {
        setPageState(0);
    }

    @Override
    public void onFirstPageLoaded(ApiResponse<ApiError> error) {
        showFirstPageError(error);
    }

    @Override
    public void onLoadMoreStart() {
        setPageState(2);
    }

    @Override
    public void onFirstPageData(CookbookListResponse data) {
        setPageState(1);

        // The title is styled with the same key the style map was just registered under, and
        // onDestroy clears that key again.
        Styles.registerStyles("style_module_cookbook_all_list", data.styleMap);
        setStyledTitle(data.title, "style_module_cookbook_all_list");

        boolean hasMore = presenter.hasNextPage();

        // data转adapter的格式
        List<CookbookListAdapter.CookbookItem> adapterItemList = new ArrayList<>();
        // Flags mark the first row and, only when no page follows, the final row; for example, 3
        // items with hasMore false mark index 0 first and index 2 last, while with hasMore true no
        // row is last.
        for (int i = 0; i < data.itemList.size(); i++) {
            CookbookListAdapter.CookbookItem adapterItem = buildItem(data, i);
            adapterItem.isFirst = i == 0;
            adapterItem.isLast = !hasMore && i == data.itemList.size() - 1;
            adapterItemList.add(adapterItem);
        }
        // setItems replaces any earlier list rather than appending to it.
        adapter.setItems(adapterItemList);
        adapter.notifyDataSetChanged();

        // 没有更多数据时更新加载更多状态
        if (!hasMore) {
            loadMoreAdapter.setNoMoreData(true);
        }
    }

    @Override
    public void onMoreData(CookbookListResponse data) {
        // The spinner is stopped and the no-more state is set before the empty check, so an empty
        // page still ends loading.
        ptrRecyclerView.onRefreshComplete();

        // 没有更多数据时更新加载更多状态
        boolean hasMore = presenter.hasNextPage();
        if (!hasMore) {
            loadMoreAdapter.setNoMoreData(true);
        }

        if (data == null || CollectionUtils.isEmpty(data.itemList)) {
            return;
        }

        // data转adapter的格式
        List<CookbookListAdapter.CookbookItem> adapterItemList = new ArrayList<>();
        // isFirst is not set here because appended rows never start the list; isLast follows the
        // same rule as on the first page.
        for (int i = 0; i < data.itemList.size(); i++) {
            CookbookListAdapter.CookbookItem adapterItem = buildItem(data, i);
            adapterItem.isLast = !hasMore && i == data.itemList.size() - 1;
            adapterItemList.add(adapterItem);
        }
        adapter.addItems((Collection) adapterItemList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the display fields of item i into a new adapter row; list fields such as imageUrls
     * are assigned by reference, not copied.
     */
    private CookbookListAdapter.CookbookItem buildItem(CookbookListResponse data, int i) {
        CookbookListAdapter.CookbookItem adapterItem = new CookbookListAdapter.CookbookItem();
        CookbookItem dataItem = data.itemList.get(i);
        adapterItem.cookbookId = dataItem.cookbookId;
        adapterItem.hardLevel = dataItem.hardLevel;
        adapterItem.imageUrls = dataItem.imageUrls;
        adapterItem.ingredientCount = dataItem.ingredientCount;
        adapterItem.ingredientNames = dataItem.ingredientNames;
        adapterItem.name = dataItem.name;
        adapterItem.spend = dataItem.spend;
        return adapterItem;
    }

    @Override
    public void onLoadError(ApiResponse<ApiError> error) {
        // Ends the pull-up spinner and shows the error message as a toast.
        ptrRecyclerView.onRefreshComplete();
        ToastUtils2.show(error.getMessage());
    }
}
