/*
 * Lists cookbooks in a pull-up-to-load RecyclerView and opens the detail page for a tapped entry.
 * onCreate runs a fixed sequence: it reads skuId and poiId, builds a CookbookListAdapter wrapped
 * in a RecyclerViewWrapperAdapter, attaches a CookbookListPresenter, and calls loadData. The
 * presenter reports back through the CookbookListView methods. onCookbookListLoaded replaces the
 * adapter's rows and applies a style map and title, while onCookbookListRefreshed appends rows.
 * Failures either show a toast or go to the base class's handleApiError. presenter.hasMore()
 * decides both whether pulling up fetches again and which row is flagged isLast.
 */
package com.meituan.retail.c.android.ui.cookbook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.android.common.net.NetworkUtils;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.cookbook.CookbookItem;
import com.meituan.retail.c.android.model.cookbook.CookbookListResponse;
import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.poi.PoiHelper;
import com.meituan.retail.c.android.report.AnalyticsReporter;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.ui.base.MenuHolder;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.IntentExtras;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.utils.UrlNavigator;
import com.meituan.retail.client.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.client.android.widget.RecyclerViewWrapperAdapter;
import com.meituan.retail.client.android.widget.ToastUtils;
import com.meituan.retail.c.android.widget.recycleview.OnItemClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookbookListActivity extends RetailBaseActivity implements PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>, CookbookListContract.CookbookListView, OnItemClickListener {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Route handed to UrlNavigator.open in onItemClick to reach the cookbook detail screen.
     */
    public static final String COOKBOOK_DETAIL_PATH = "/cookbook_detail";
    public static final String COOKBOOK_LIST_PATH = "/cookbook_list";
    public static final String EXTRA_POI_ID = "extra_poi_id";
    public static final String EXTRA_SKU_ID = "extra_sku_id";
    private CookbookListAdapter adapter;
    /**
     * A value of -1 means no POI is known. loadData checks for it and then sends no request.
     */
    private long poiId;
    private CookbookListPresenter presenter;
    private PullToRefreshRecyclerView refreshLayout;
    /**
     * A value of -1 means the list was opened without EXTRA_SKU_ID. It is still passed to the
     * adapter, the presenter and the click report.
     */
    private long skuId;
    private RecyclerViewWrapperAdapter wrapperAdapter;

    public CookbookListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b540941d84a9c46cbac0e18de47cc5cf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b540941d84a9c46cbac0e18de47cc5cf", new Class[0], Void.TYPE);
        } else {
            // These -1 defaults are assigned only when no patch handles the constructor. Otherwise
            // both fields keep Java's default of 0 until initArguments runs.
            this.skuId = -1L;
            this.poiId = -1L;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "0b95626b8ebb67deafa453b1e7b5e19c", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "0b95626b8ebb67deafa453b1e7b5e19c", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The order matters. initRecyclerView hands skuId to the adapter, so the arguments must be
        // read first. loadData calls the presenter, so initPresenter must run before it.
        initArguments();
        initRecyclerView();
        initPresenter();
        loadData();
    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_xyg6a5j0";
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d66d38c8f6aedb67ad9fb4f48e32e954", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d66d38c8f6aedb67ad9fb4f48e32e954", new Class[0], Void.TYPE);
            return;
        }
        super.onBackPressed();
        // The click is reported after the base class has handled the back press.
        AnalyticsReporter.trackClick("b_plbjh7u3");
    }

    @Override
    public View createContentView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "969edd3f7c703332b3d1af1eb303d077", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "969edd3f7c703332b3d1af1eb303d077", new Class[0], View.class);
        }
        return View.inflate(this, ResourceIds.layout.activity_cookbook_list, null);
    }

    private void initArguments() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ac9b5ec13b4236f38302b934c912b802", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ac9b5ec13b4236f38302b934c912b802", new Class[0], Void.TYPE);
            return;
        }
        // A missing extra gives -1.
        this.skuId = IntentExtras.getExtra(getIntent(), EXTRA_SKU_ID, Long.valueOf(-1L)).longValue();
        // A POI already known to PoiHelper takes precedence over the intent extra. The extra,
        // which defaults to -1, is used only when PoiHelper has none.
        if (PoiHelper.getInstance().hasPoi()) {
            this.poiId = PoiHelper.getInstance().getPoiId();
        } else {
            this.poiId = IntentExtras.getExtra(getIntent(), EXTRA_POI_ID, Long.valueOf(-1L)).longValue();
        }
    }

    private void initRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d3f55acb9dc3c2e9d1031e4f1f232f28", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d3f55acb9dc3c2e9d1031e4f1f232f28", new Class[0], Void.TYPE);
            return;
        }
        this.refreshLayout = (PullToRefreshRecyclerView) findViewById(ResourceIds.id.ptr_cookbook_list);
        // PULL_FROM_END enables only the pull-up gesture. That is why onPullDownToRefresh can stay
        // empty while onPullUpToRefresh drives paging.
        this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.refreshLayout.setOnRefreshListener(this);
        ((NovaRecyclerView) this.refreshLayout.getRefreshableView()).setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new CookbookListAdapter();
        this.adapter.setSkuId(this.skuId);
        this.adapter.setOnItemClickListener(this);
        // The wrapper sits between the RecyclerView and CookbookListAdapter. The end-of-list state
        // is set with setNoMoreData on this wrapper, not on the inner adapter.
        this.wrapperAdapter = new RecyclerViewWrapperAdapter(this.refreshLayout, this.adapter, true);
        ((NovaRecyclerView) this.refreshLayout.getRefreshableView()).setAdapter(this.wrapperAdapter);
    }

    private void initPresenter() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "02ebcbec9d39ce9a553c24df1b39adba", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "02ebcbec9d39ce9a553c24df1b39adba", new Class[0], Void.TYPE);
            return;
        }
        this.presenter = new CookbookListPresenter();
        // attachView gives the presenter this activity as its CookbookListView. onDestroy undoes
        // this with detachView.
        this.presenter.attachView(this);
    }

    @Override
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "88640761b3ae257c95708bcbfde6bfb1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "88640761b3ae257c95708bcbfde6bfb1", new Class[0], Void.TYPE);
        } else if (!NetworkUtils.isConnected(this)) {
            showNoNetworkView();
        } else if (this.poiId == -1L) {
            initViews();
        } else {
            this.presenter.load(this.poiId, this.skuId);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1bacb08b7e2caa75024d4004dc0570ae", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1bacb08b7e2caa75024d4004dc0570ae", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        this.presenter.detachView();
        // Clears the style map that onCookbookListLoaded registered under this key, so it is not
        // left set once the page is gone.
        Styles.setStyleMap("style_module_cookbook_all_list", null);
    }

    @Override
    public void onCreateMenu(MenuHolder menuHolder) {
        if (PatchProxy.isSupport(new Object[]{menuHolder}, this, patchRedirect, false, "2b9eb18fb84943f753079c01810526ca", 4611686018427387904L, new Class[]{MenuHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{menuHolder}, this, patchRedirect, false, "2b9eb18fb84943f753079c01810526ca", new Class[]{MenuHolder.class}, Void.TYPE);
            return;
        }
        menuHolder.setTitle(ResourceIds.string.cookbook_title).setBackVisible(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, patchRedirect, false, "84f8c14e64ed475b22ccd761022f7390", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, patchRedirect, false, "84f8c14e64ed475b22ccd761022f7390", new Class[]{PullToRefreshBase.class}, Void.TYPE);
        } else if (this.presenter.hasMore()) {
            this.presenter.loadMore(this.poiId, this.skuId);
        } else {
            this.wrapperAdapter.setNoMoreData(true);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (PatchProxy.isSupport(new Object[]{view, new Integer(position)}, this, patchRedirect, false, "a11bba85c8b0e4c23eda5a4e0ffb01a4", 4611686018427387904L, new Class[]{View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(position)}, this, patchRedirect, false, "a11bba85c8b0e4c23eda5a4e0ffb01a4", new Class[]{View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        CookbookItem item = (CookbookItem) this.adapter.getItem(position);
        Bundle bundle = new Bundle();
        // This is the same key that CookbookDetailActivity.initCookbookId reads back.
        bundle.putLong(CookbookDetailActivity.EXTRA_COOKBOOK_ID, item.cookbookId);
        UrlNavigator.open(this, COOKBOOK_DETAIL_PATH, bundle);
        // The click report sends content_id as the tapped cookbook's id, origin_sku_id as skuId
        // (still -1 when the list was opened without EXTRA_SKU_ID) and title as the text of the
        // item's name.
        Map<String, Object> map = new HashMap();
        map.put("content_id", Long.valueOf(item.cookbookId));
        map.put("origin_sku_id", Long.valueOf(this.skuId));
        map.put("title", item.name.text);
        AnalyticsReporter.trackClick("b_71t3geh0", map);
    }

    @Override
    public void showLoadingState() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "9f31b2b3971d47ef247cbe0ee4febb94", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "9f31b2b3971d47ef247cbe0ee4febb94", new Class[0], Void.TYPE);
        } else {
            // The page states used in this class are 0 while loading, 1 once onCookbookListLoaded
            // runs, and 2 on error.
            setPageState(0);
        }
    }

    @Override
    public void onCookbookListLoaded(CookbookListResponse response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, "fe7de1fa07f53c14979f1acf73b32115", 4611686018427387904L, new Class[]{CookbookListResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, "fe7de1fa07f53c14979f1acf73b32115", new Class[]{CookbookListResponse.class}, Void.TYPE);
            return;
        }
        setPageState(1);
        // The style map is registered before setStyledTitle runs, and setStyledTitle is given the
        // same key. onDestroy clears that key.
        Styles.setStyleMap("style_module_cookbook_all_list", response.styleMap);
        setStyledTitle(response.title, "style_module_cookbook_all_list");
        // hasMore is read once, and that single value drives both the isLast flags and the footer
        // state below.
        boolean canLoadMore = this.presenter.hasMore();
        List<CookbookListAdapter.CookbookItemData> data = new ArrayList();
        for (int i = 0; i < response.itemList.size(); i++) {
            CookbookListAdapter.CookbookItemData itemData = new CookbookListAdapter.CookbookItemData();
            CookbookItem item = response.itemList.get(i);
            itemData.cookbookId = item.cookbookId;
            itemData.hardLevel = item.hardLevel;
            itemData.imageUrls = item.imageUrls;
            itemData.ingredientCount = item.ingredientCount;
            itemData.ingredientNames = item.ingredientNames;
            itemData.name = item.name;
            itemData.spend = item.spend;
            // Example: three items with hasMore false give isFirst on index 0 and isLast on index
            // 2. With hasMore true, no row is flagged isLast, since more pages can follow.
            itemData.isFirst = i == 0;
            itemData.isLast = !canLoadMore && i == response.itemList.size() + -1;
            data.add(itemData);
        }
        // setData replaces all rows the adapter held, unlike the addData call in
        // onCookbookListRefreshed.
        this.adapter.setData(data);
        this.adapter.notifyDataSetChanged();
        // With no further pages, the wrapper shows its end-of-list state straight away, and
        // pulling up will not request again.
        if (!canLoadMore) {
            this.wrapperAdapter.setNoMoreData(true);
        }
    }

    @Override
    public void onCookbookListRefreshed(CookbookListResponse listResponse) {
        if (PatchProxy.isSupport(new Object[]{listResponse}, this, patchRedirect, false, "c79bb1fabb02053abdcb6599e55fcd14", 4611686018427387904L, new Class[]{CookbookListResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listResponse}, this, patchRedirect, false, "c79bb1fabb02053abdcb6599e55fcd14", new Class[]{CookbookListResponse.class}, Void.TYPE);
            return;
        }
        // The pull-up indicator is stopped first, so it also stops when the response is null or
        // empty.
        this.refreshLayout.onRefreshComplete();
        boolean canLoadMore = this.presenter.hasMore();
        // The footer state is set before the null and empty check, so a final page with no items
        // still marks the end of the list.
        if (!canLoadMore) {
            this.wrapperAdapter.setNoMoreData(true);
        }
        // A null response or an empty itemList appends nothing and leaves the existing rows
        // unchanged.
        if (listResponse != null && !CollectionUtils.isEmpty((Collection) listResponse.itemList)) {
            List<CookbookListAdapter.CookbookItemData> cookbookItemDataList = new ArrayList();
            for (int i = 0; i < listResponse.itemList.size(); i++) {
                CookbookListAdapter.CookbookItemData data = new CookbookListAdapter.CookbookItemData();
                CookbookItem item = listResponse.itemList.get(i);
                data.cookbookId = item.cookbookId;
                data.hardLevel = item.hardLevel;
                data.imageUrls = item.imageUrls;
                data.ingredientCount = item.ingredientCount;
                data.ingredientNames = item.ingredientNames;
                data.name = item.name;
                data.spend = item.spend;
                // isFirst is left unset because these rows come after the existing ones. isLast
                // follows the same rule as in onCookbookListLoaded: a page of 2 with hasMore false
                // flags index 1. An earlier page flagged its last row only if hasMore was false at
                // that time.
                data.isLast = !canLoadMore && i == listResponse.itemList.size() + -1;
                cookbookItemDataList.add(data);
            }
            // addData appends after the rows already in the adapter instead of replacing them.
            this.adapter.addData((Collection) cookbookItemDataList);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshFailed(ApiError<ApiResponse> error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, "155990d929050d84cb2b62bea83de570", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, "155990d929050d84cb2b62bea83de570", new Class[]{ApiError.class}, Void.TYPE);
            return;
        }
        // Stops the pull-up indicator and shows the error's message. Rows already in the adapter
        // are left untouched.
        this.refreshLayout.onRefreshComplete();
        ToastUtils.show(error.getErrorMessage());
    }

    @Override
    public void onLoadMoreFailed(ApiError<ApiResponse> error) {
        if (PatchProxy.isSupport(new Object[]{error}, this, patchRedirect, false, "9886df6fdb0838974687c683b4228dcd", 4611686018427387904L, new Class[]{ApiError.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{error}, this, patchRedirect, false, "9886df6fdb0838974687c683b4228dcd", new Class[]{ApiError.class}, Void.TYPE);
        } else {
            // The error is passed to the base class's handleApiError. No toast or indicator
            // handling is done in this method itself.
            handleApiError(error);
        }
    }

    @Override
    public void showErrorState() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b3fff4ae756813e490f7555606b27376", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b3fff4ae756813e490f7555606b27376", new Class[0], Void.TYPE);
        } else {
            setPageState(2);
        }
    }
}
