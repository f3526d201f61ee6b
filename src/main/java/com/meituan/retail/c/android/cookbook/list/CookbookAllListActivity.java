/*
 * Shows a paged, pull-up-to-load list of cookbook items and opens a detail page when an item is
 * tapped. On creation it reads the SKU, POI and search parameters from the intent, builds the
 * recycler view with a load-more wrapper, attaches a presenter and asks it for the first page. The
 * presenter reports back through the callback methods. The first-page callback sets the title and
 * styles, the refresh callback appends later pages, and both copy each response item before adding
 * it to the adapter. The presenter's hasMore state decides when the footer is switched to its
 * no-more-data state.
 */
package com.meituan.retail.c.android.cookbook.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.android.common.network.NetworkUtils;
import com.meituan.retail.c.android.base.intent.IntentExtras;
import com.meituan.retail.c.android.cookbook.CookbookResources;
import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.cookbook.model.CookbookListResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.recycleview.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookbookAllListActivity extends RetailBaseActivity implements PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>, CookbookListContract.CookbookListCallback, OnItemClickListener {

    private PullToRefreshRecyclerView pullToRefreshView;
    private CookbookListAdapter listAdapter;
    /**
     * Wraps listAdapter and is the adapter actually set on the recycler view; it owns the footer
     * that setNoMoreData toggles.
     */
    private LoadMoreAdapter wrapperAdapter;

    private CookbookListPresenter presenter;

    /**
     * -1 in either id means "not supplied"; loadData refuses to request data while poiId is still
     * -1.
     */
    private long skuId;
    private long poiId;

    // 传参
    private int source;
    /**
     * These three keep their constructor defaults (null, null, -1) unless source is 1.
     */
    private String keyword;
    private String aggs;
    private long fid;

    public CookbookAllListActivity() {
        this.skuId = -1;
        this.poiId = -1;
        this.source = -1;
        this.keyword = null;
        this.aggs = null;
        this.fid = -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initRecyclerView passes skuId to the adapter, and loadData calls the
        // presenter, so params and presenter must exist first.
        readIntentParams();
        initRecyclerView();
        initPresenter();

        loadData();
    }

    @Override
    public View createContentView() {
        return View.inflate(this, CookbookResources.layout.cookbook_activity_common_list_content, null);
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_xyg6a5j0";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //添加埋点
        ReportUtils.reportEvent("b_plbjh7u3");
    }

    private void readIntentParams() {
        skuId = IntentExtras.getExtra(getIntent(), "sku_id", Long.valueOf(-1)).longValue();

        // A POI already held by PoiManager wins over any poi_id extra, so the extra is only a
        // fallback.
        if (PoiManager.getInstance().hasPoi()) {
            poiId = PoiManager.getInstance().getPoiId();
        } else {
            poiId = IntentExtras.getExtra(getIntent(), "poi_id", Long.valueOf(-1)).longValue();
        }
        source = IntentExtras.getExtra(getIntent(),"source",Integer.valueOf(-1)).intValue();
        // With source 1 but no keyword or aggs extras, they become "" rather than staying null, so
        // the presenter sees empty strings.
        if(source==1) {
            keyword = IntentExtras.getExtra(getIntent(), "keyword", "");
            aggs = IntentExtras.getExtra(getIntent(), "aggs", "");
            fid = IntentExtras.getExtra(getIntent(), "fid", Long.valueOf(-1)).longValue();
        }
        Logger.log("Cookbook_AllList", "mSource = " + source +  " ,mKeyword = " + keyword+ " ,mAggs = " + aggs + " ,mFid = " + fid);
    }

    private void initRecyclerView() {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(CookbookResources.color.cookbook_bg));
        pullToRefreshView = (PullToRefreshRecyclerView) findViewById(CookbookResources.id.ptr_cookbook_list);
        // Only pulling from the end is enabled, so paging arrives through onPullUpToRefresh and
        // onPullDownToRefresh stays empty.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshView.setOnRefreshListener(this);

        NovaRecyclerView recyclerView = pullToRefreshView.getRefreshableView();
        int padding = getResources().getDimensionPixelSize(CookbookResources.dimen.cookbook_list_padding);
        // Bottom padding is left at 0 so the last item and the load-more footer sit flush with the
        // list's end.
        recyclerView.setPadding(padding, padding, padding, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL);
        Drawable device = getResources().getDrawable(CookbookResources.drawable.cookbook_divider_vertical_5dp);
        decoration.setDrawable(device);
        recyclerView.addItemDecoration(decoration);

        listAdapter = new CookbookListAdapter();
        listAdapter.setOnItemClickListener(this);
        listAdapter.setSkuId(skuId);

        wrapperAdapter = new LoadMoreAdapter(pullToRefreshView, listAdapter, true);
        recyclerView.setAdapter(wrapperAdapter);
    }


    public void initPresenter() {
        presenter = new CookbookListPresenter();
        presenter.attach(this);
    }

    @Override
    public void loadData() {
        // Connectivity is checked before the POI, so an offline user without a POI sees the
        // no-network view, not the no-store one.
        if (!NetworkUtils.isConnected(this)) {
            showNoNetworkView();
        } else if (poiId == -1) {
            showNoPoiView();
        } else {
            // The same six values are passed again by loadMore, so paging uses the filters read at
            // creation.
            presenter.loadFirstPage(poiId, skuId,source,keyword,aggs,fid);
        }
    }

    @Override
    public void onRefreshLoaded(CookbookListResponse data) {
        // The refresh indicator is stopped first so it ends even when the page turns out empty.
        pullToRefreshView.onRefreshComplete();
        // hasMore comes from the presenter's paging state, not from this response, so the footer
        // can be closed even on a page that still adds items.
        if (!presenter.hasMore()) {
            wrapperAdapter.setNoMoreData(true);
        }
        // A null response or an empty itemList adds nothing; already shown items stay.
        if (data != null && !CollectionUtils.isEmpty(data.itemList)) {
            List<CookbookItem> dataList = new ArrayList<>();
            for (int i = 0; i < data.itemList.size(); i++) {
                dataList.add(copyItem(data, i));
            }
            listAdapter.addData(dataList);
        }
    }

    /**
     * Builds a fresh CookbookItem with seven fields from the response item; any other field keeps
     * the new object's defaults, while imageUrls and ingredientNames point at the same objects as
     * the response.
     */
    private CookbookItem copyItem(CookbookListResponse data, int index) {
        CookbookItem item = new CookbookItem();
        CookbookItem cookbookItem = data.itemList.get(index);
        item.cookbookId = cookbookItem.cookbookId;
        item.hardLevel = cookbookItem.hardLevel;
        item.imageUrls = cookbookItem.imageUrls;
        item.ingredientCount = cookbookItem.ingredientCount;
        item.ingredientNames = cookbookItem.ingredientNames;
        item.name = cookbookItem.name;
        item.spend = cookbookItem.spend;
        return item;
    }

    @Override
    public void onFirstPageLoaded(CookbookListResponse data) {
        setPageState(1);

        // Styles are registered under this key before setStyledTitle looks them up; onDestroy
        // resets the same key to null.
        Styles.setStyles("style_module_cookbook_all_list", data.styleMap);
        setStyledTitle(data.title, "style_module_cookbook_all_list");

        // Unlike onRefreshLoaded, this assumes data and itemList are present and iterates them
        // directly.
        boolean isHasMore = presenter.hasMore();
        List<CookbookItem> dataList = new ArrayList<>();
        for (int i = 0; i < data.itemList.size(); i++) {
            dataList.add(copyItem(data, i));
        }

        listAdapter.addData(dataList);

        if (!isHasMore) wrapperAdapter.setNoMoreData(true);
    }

    @Override
    public void onLoadSuccess(NetworkResponse<ResponseError> data) {
        // Delegates to the inherited handleResponse.
        handleResponse(data);
    }

    @Override
    public void onLoadingStart() {
        setPageState(0);
    }

    @Override
    public void onLoadFailed(NetworkResponse<ResponseError> response) {
        // Stops the indicator so a failed page load does not leave the list stuck refreshing; the
        // error itself only goes to a toast.
        pullToRefreshView.onRefreshComplete();

        ToastUtils2.showError(response.getError());
    }

    @Override
    public void onLoadError() {
        setPageState(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here stops the presenter from calling back into the destroyed activity.
        presenter.detach();

        // Clears the shared style entry so a later screen using this key starts without it.
        Styles.setStyles("style_module_cookbook_all_list", null);
    }

    @Override
    public void setupTitleBar(TitleBar titleBar) {
        titleBar.setTitle(CookbookResources.string.cookbook_title).setShowBack(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        // When the presenter has no further page, no request is made and the footer is marked
        // finished instead.
        if (presenter.hasMore()) {
            presenter.loadMore(poiId, skuId,source,keyword,aggs,fid);
        } else {
            wrapperAdapter.setNoMoreData(true);
        }
    }

    @Override
    public void onItemClick(View itemView, int pos) {
        // pos indexes listAdapter's data, and the item is cast to CookbookItem because getItem's
        // declared type is wider.
        CookbookItem item = (CookbookItem) listAdapter.getItem(pos);
        Bundle bundle = new Bundle();
        bundle.putLong("cookbook_id", item.cookbookId);
        // The detail page gets only the cookbook id; everything else is loaded there.
        UrlRouter.open(this, "/cookbook_detail", bundle);

        // Reports the tapped cookbook, the SKU this list was opened for (-1 if none) and the
        // item's name text.
        Map<String, Object> map = new HashMap<>();
        map.put("content_id", item.cookbookId);
        map.put("origin_sku_id", skuId);
        map.put("title", item.name.text);
        //添加埋点
        ReportUtils.reportEvent("b_71t3geh0", map);
    }
}
