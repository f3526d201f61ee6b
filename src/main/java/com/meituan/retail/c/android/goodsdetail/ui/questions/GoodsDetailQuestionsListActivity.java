/*
 * Shows a paged list of question items for one sku at one store and loads more when the user pulls
 * up from the end of the list. onCreate runs parseIntent, initViews and loadData in that order.
 * loadData checks the network and the store before calling requestQuestions. Its callback updates
 * the shared counters loadedCount and totalCount and passes the returned items to
 * QuestionsAdapter, which LoadMoreAdapter wraps to provide the footer. onPullUpToRefresh compares
 * the same counters to decide whether to request another page or mark the list as finished.
 */
package com.meituan.retail.c.android.goodsdetail.ui.questions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.api.GoodsDetailApiFactory;
import com.meituan.retail.c.android.goodsdetail.api.service.QuestionsApi;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.c.android.goodsdetail.ui.questions.adapter.QuestionsAdapter;
import com.meituan.retail.c.android.model.base.ErrorInfo;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.NetworkUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class GoodsDetailQuestionsListActivity extends RetailBaseActivity implements PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private QuestionsAdapter questionsAdapter;
    private PullToRefreshRecyclerView listView;
    private LoadMoreAdapter loadMoreAdapter;
    private long poiId, skuId;
    /**
     * Sent as the position argument of each request. It grows by the response's limit after each
     * non-empty success and stays 0 until the first such page, which several branches use to tell
     * the first page from later ones.
     */
    private int loadedCount;
    /**
     * Empty list given to the adapter before any data arrives. Successful responses pass their own
     * itemList to setData, not this list.
     */
    private List<GoodsItemType.QuestionItem> questionItems;
    /**
     * Starts at Integer.MAX_VALUE, so the pull-up check loadedCount >= totalCount cannot end
     * paging before a response has supplied the real total.
     */
    private int totalCount;

    public GoodsDetailQuestionsListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fe2ab934d3c08a55eaf58ac100b468f5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fe2ab934d3c08a55eaf58ac100b468f5", new Class[0], Void.TYPE);
        } else {
            loadedCount = 0;
            questionItems = new ArrayList<>();
            totalCount = Integer.MAX_VALUE;
        }
    }

    @Override
    public View createContentView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "dfcc156b053d33972cc17dc67259d935", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "dfcc156b053d33972cc17dc67259d935", new Class[0], View.class);
        }
        return View.inflate(this, R.layout.goods_detail_questions_list_layout, null);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "9de06cbd9cc4fc5eb58ef45ba83a4dfe", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "9de06cbd9cc4fc5eb58ef45ba83a4dfe", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Order matters here. The request reads poiId and skuId set by parseIntent, and the
        // callback uses listView and the adapters created by initViews.
        parseIntent();
        initViews();
        loadData();
    }

    @Override
    public void setupToolbar(TitleBar toolbar) {
        if (PatchProxy.isSupport(new Object[]{toolbar}, this, changeQuickRedirect, false, "9d1384b92465da3442a184b0d9fdf5fe", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toolbar}, this, changeQuickRedirect, false, "9d1384b92465da3442a184b0d9fdf5fe", new Class[]{TitleBar.class}, Void.TYPE);
        } else {
            toolbar.setTitle(R.string.goods_detail_questions_title).setBackEnabled(true);
        }
    }

    private void parseIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "42509bf2884437eef38f8b7593227ca3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "42509bf2884437eef38f8b7593227ca3", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A poiId extra wins; otherwise the store currently held by PoiManager is used. skuId
            // falls back to -1 when absent. With a null intent both ids keep their default of 0.
            if (intent.hasExtra("poiId")) {
                this.poiId = IntentExtras.getExtra(intent, "poiId", -1L).longValue();
            } else {
                this.poiId = PoiManager.getInstance().getPoiId();
            }
            this.skuId = IntentExtras.getExtra(intent, "skuId", -1L).longValue();
        }
    }

    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "47c6e3089f031ea07ec4f5a3fbc32755", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "47c6e3089f031ea07ec4f5a3fbc32755", new Class[0], Void.TYPE);
            return;
        }
        // listView and both adapters are created only here. They stay null if customView is null.
        if (this.customView != null) {
            this.listView = (PullToRefreshRecyclerView) this.customView.findViewById(R.id.questions_list);
            // Only a pull from the end triggers a refresh, so onPullUpToRefresh is the paging hook
            // and onPullDownToRefresh has nothing to do.
            this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            this.listView.setOnRefreshListener(this);
            RecyclerView recyclerView = (RecyclerView) this.listView.getRefreshableView();
            this.questionsAdapter = new QuestionsAdapter();
            this.questionsAdapter.setData(questionItems);
            // The no-more-data flag on this wrapper marks the end of paging in the footer built
            // from the given layout.
            this.loadMoreAdapter = new LoadMoreAdapter<>(this.listView, this.questionsAdapter, R.layout.goods_detail_questions_list_footer);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(this.loadMoreAdapter);
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1ef052e0e428e942e40309b840f1a794", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1ef052e0e428e942e40309b840f1a794", new Class[0], Void.TYPE);
        } else if (!NetworkUtils.isConnected(this)) {
            showNoNetworkView();
        } else if (!PoiManager.getInstance().hasPoi()) {
            showNoPoiView();
        } else {
            // Page state 0 is set before the request. The callback later sets 1 when data arrives,
            // or 2 when the first page is empty.
            setPageState(0);
            requestQuestions();
        }
    }

    private void requestQuestions() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "97b87b566da3803052702e2ff3e7d5ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "97b87b566da3803052702e2ff3e7d5ce", new Class[0], Void.TYPE);
            return;
        }
        NetworkCallback<GoodsItemType, ErrorInfo> callback = new NetworkCallback<GoodsItemType, ErrorInfo>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(final GoodsItemType goodsItemType) {
                if (PatchProxy.isSupport(new Object[]{goodsItemType}, this, changeQuickRedirect, false, "9d99e7e5491c4e67c7917da14dd6bc80", 4611686018427387904L, new Class[]{GoodsItemType.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{goodsItemType}, this, changeQuickRedirect, false, "9d99e7e5491c4e67c7917da14dd6bc80", new Class[]{GoodsItemType.class}, Void.TYPE);
                    return;
                }
                // Stops the pull-up spinner on every outcome before the result is inspected.
                GoodsDetailQuestionsListActivity.this.listView.onRefreshComplete();
                // A null response or an empty itemList counts as no data. It changes the page only
                // while nothing has been loaded yet; otherwise the current list and footer stay as
                // they are.
                if (goodsItemType != null && !CollectionUtils.isEmpty((Collection) goodsItemType.itemList)) {
                    GoodsDetailQuestionsListActivity.this.setPageState(1);
                    if (goodsItemType.moduleTitle != null) {
                        // setToolbarTitle runs before loadedCount is raised, so the title is
                        // applied only from the first page. Later pages see loadedCount > 0 and
                        // leave the title unchanged.
                        GoodsDetailQuestionsListActivity.this.setToolbarTitle(goodsItemType.moduleTitle.text);
                    }
                    // Adds the server's limit, not the size of itemList. With limit 20 and total
                    // 45, loadedCount is 20, 40 and 60 after pages one to three, and only the
                    // third reaches 45 and sets no-more-data.
                    GoodsDetailQuestionsListActivity.this.loadedCount += goodsItemType.limit;
                    GoodsDetailQuestionsListActivity.this.totalCount = goodsItemType.total;
                    GoodsDetailQuestionsListActivity.this.questionsAdapter.setStyleMap(goodsItemType.styleMap);
                    GoodsDetailQuestionsListActivity.this.questionsAdapter.setData(goodsItemType.itemList);
                    // The flag is cleared first and set again only when the total is reached, so
                    // it matches the counters just stored.
                    GoodsDetailQuestionsListActivity.this.loadMoreAdapter.setNoMoreData(false);
                    GoodsDetailQuestionsListActivity.this.questionsAdapter.notifyDataSetChanged();
                    if (GoodsDetailQuestionsListActivity.this.loadedCount >= GoodsDetailQuestionsListActivity.this.totalCount) {
                        GoodsDetailQuestionsListActivity.this.loadMoreAdapter.setNoMoreData(true);
                    }
                } else if (GoodsDetailQuestionsListActivity.this.loadedCount == 0) {
                    GoodsDetailQuestionsListActivity.this.setPageState(2);
                }
            }

            @Override
            public void onFailure(@NonNull final NetworkResponse<ErrorInfo> response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "f0a781eb936530a79a19a9dd34e45169", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "f0a781eb936530a79a19a9dd34e45169", new Class[]{NetworkResponse.class}, Void.TYPE);
                    return;
                }
                GoodsDetailQuestionsListActivity.this.listView.onRefreshComplete();
                // A failure before any page has loaded replaces the page with an error view. A
                // later failure only shows a toast and keeps the items and counters, so the next
                // pull-up sends the same loadedCount again.
                if (GoodsDetailQuestionsListActivity.this.loadedCount == 0) {
                    GoodsDetailQuestionsListActivity.this.showErrorView(response);
                } else {
                    ToastUtils2.show(GoodsDetailQuestionsListActivity.this, response.getMessage());
                }
            }
        };
        // Passes the ids, the constant 20 and loadedCount; with limit 20, successive calls send 0,
        // 20 and 40. Results are observed on the main thread, and bindUntilEvent ends the
        // subscription at DESTROY, so callbacks stop once the activity is destroyed.
        GoodsDetailApiFactory.getInstance().create(QuestionsApi.class).getQuestions(this.poiId, this.skuId, 20, this.loadedCount, 2L).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(callback);
    }

    private void setToolbarTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, "cab26d701771545bdb6481eba146ae11", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, "cab26d701771545bdb6481eba146ae11", new Class[]{String.class}, Void.TYPE);
        } else if (this.loadedCount == 0) {
            // Restyles the toolbar title at 16 sp with fake bold text. An empty title or a missing
            // view leaves the title set in setupToolbar.
            TextView textView = (TextView) findViewById(R.id.tv_title_toolbar);
            if (textView != null && !TextUtils.isEmpty(title)) {
                textView.setTextSize(16.0f);
                TextPaint tp = textView.getPaint();
                if (tp != null) {
                    tp.setFakeBoldText(true);
                }
                textView.setText(title);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "c6ba34a84c7c6dfb988939aec9aab1c1", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "c6ba34a84c7c6dfb988939aec9aab1c1", new Class[]{PullToRefreshBase.class}, Void.TYPE);
        } else if (this.loadedCount >= this.totalCount) {
            if (this.listView != null && this.loadMoreAdapter != null) {
                this.listView.onRefreshComplete();
                this.loadMoreAdapter.setNoMoreData(true);
            }
        } else {
            // Clears the end marker and fetches the next page at the current loadedCount.
            this.loadMoreAdapter.setNoMoreData(false);
            requestQuestions();
        }
    }
}
