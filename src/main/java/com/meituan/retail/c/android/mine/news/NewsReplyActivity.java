/*
 * Shows a paged list of replies for the current POI and for the reply type given in the launching
 * intent, inside a status layout that switches among loading, content, empty and error views.
 * onCreate builds the views, reads the type, then requests the first page; each pull-up from the
 * end of the list asks for the next page until offset reaches the total the server reported. The
 * state that every step shares is offset, total and the growing replyItems list, which the
 * ReplyAdapter displays. When the adapter raises a load-more event with an id, the activity sends
 * updateReply for that id and then fetches every row loaded so far again to refresh the list in
 * place. Most methods first ask PatchProxy whether patchRedirect handles them and, if so, hand the
 * call over and skip their own body.
 */
package com.meituan.retail.c.android.mine.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.bean.news.ReplyData;
import com.meituan.retail.c.android.bean.news.ReplyItem;
import com.meituan.retail.android.mine.MineResource;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.api.ApiServiceFactory;
import com.meituan.retail.c.android.api.ReplyService;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.c.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as its own pull-to-refresh listener, click listener and load-more listener for
 * ReplyAdapter, so all paging state lives on this activity instance.
 */
public class NewsReplyActivity extends RetailBaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>, ReplyAdapter.OnLoadMoreListener {
    /**
     * Static hook checked by the PatchProxy.isSupport calls in this class; each anonymous callback
     * declares its own.
     */
    public static ChangeQuickRedirect patchRedirect;
    private StatusFrameLayout statusLayout;
    private RelativeLayout contentLayout;
    private PullToRefreshRecyclerView recyclerView;
    private ReplyAdapter replyAdapter;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Reply category sent with every getReplies call; readIntent sets it before the first request.
     */
    public int type;
    /**
     * Start row for the next page request. It grows by pageSize after each non-empty page, not by
     * the number of rows received.
     */
    private int offset;
    private int pageSize;
    /**
     * Reply count from the server. It starts at Integer.MAX_VALUE so isAllLoaded stays false until
     * the first page arrives.
     */
    private int total;
    /**
     * Every row fetched so far, in page order; the adapter receives this same list through setData
     * after each change.
     */
    private List<ReplyItem> replyItems;

    public NewsReplyActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "d7c91a8cdecf55f0dacd5bed677cd082", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "d7c91a8cdecf55f0dacd5bed677cd082", new Class[0], Void.TYPE);
            return;
        }
        // Paging starts at row 0 with 10 rows per request.
        offset = 0;
        pageSize = 10;
        total = Integer.MAX_VALUE;
        replyItems = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "302dc3398d74e3de1448c77d2560917d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "302dc3398d74e3de1448c77d2560917d", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The order matters: statusLayout must be found before showLoading, and type must be read
        // before loadReplies sends it.
        super.onCreate(savedInstanceState);
        initReplyViews();
        readIntent();
        statusLayout.showLoading();
        loadReplies();
    }

    @Override
    public View createStatusView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "22d9e6a371119a23bdc35ea54d5c1ea9", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "22d9e6a371119a23bdc35ea54d5c1ea9", new Class[0], View.class);
        }
        // Returns a new common status frame inflated with no parent.
        return View.inflate(this, MineResource.layout.view_status_frame_common, null);
    }

    @Override
    public void onContentReady() {
    }

    @Override
    public void initToolbar(ActionBarBuilder actionBarBuilder) {
     if(PatchProxy.isSupport(new Object[]{actionBarBuilder},this,patchRedirect,false,"55a4fe974d4d15c1bd074617b436080b",4611686018427387904L,new Class[]{ActionBarBuilder.class},Void.TYPE)){
        PatchProxy.accessDispatch(new Object[]{actionBarBuilder},this,patchRedirect,false,"55a4fe974d4d15c1bd074617b436080b",new Class[]{ActionBarBuilder.class},Void.TYPE);
         return;
     }
        super.initToolbar(actionBarBuilder);
        actionBarBuilder.setTitle(MineResource.string.mine_news_reply_title)
       .showBack(true);
    }

    private void readIntent() {
     if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,"9ca93b031bb31eba40a3370e8f6339d6",4611686018427387904L,new Class[0],Void.TYPE)){
        PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,"9ca93b031bb31eba40a3370e8f6339d6",new Class[0],Void.TYPE);
         return;
     }
        // Falls back to type 1 when the intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 1);
    }

    private void initReplyViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "7ec60721ecfece8672147bb3d03b876c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "7ec60721ecfece8672147bb3d03b876c", new Class[0], Void.TYPE);
            return;
        }
        // The config gives the status layout its loading, content, empty and error layouts; the
        // retry button in the error layout calls onRetry.
        statusLayout = (StatusFrameLayout) findViewById(MineResource.id.sfl_common);
        StatusLayoutConfig config = StatusLayoutConfig.with(this)
                .setLoadingLayout(MineResource.layout.view_loading)
                .setContentLayout(MineResource.layout.view_common_recycleview)
                .setEmptyLayout(MineResource.layout.view_status_empty)
                .setEmptyText(MineResource.id.tv_text, getString(MineResource.string.mine_news_reply_empty))
                .setErrorLayout(MineResource.layout.include_net_request_failed)
                .setRetryViewId(MineResource.id.btn_net_request_retry)
                .setRetryListener(this::onRetry)
                .build();
        statusLayout.setStatusLayoutConfig(config);
        recyclerView=(PullToRefreshRecyclerView) findViewById(MineResource.id.rv_mine_news);
        // Only a pull from the end fires a refresh, which onPullUpToRefresh turns into a next-page
        // request; onPullDownToRefresh has no body for this reason.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView.setOnRefreshListener(this);
        replyAdapter=new ReplyAdapter();
        replyAdapter.setOnLoadMoreListener(this);
        // The recycler shows loadMoreAdapter, which wraps replyAdapter; onPullUpToRefresh sets the
        // no-more-data state on this wrapper, not on replyAdapter.
        loadMoreAdapter=new LoadMoreAdapter(recyclerView,replyAdapter,true);

        recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        recyclerView.getRefreshableView().setAdapter(loadMoreAdapter);
    }

    private void onRetry(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, "ab128159026ef0b3ff371004fe52d010", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, "ab128159026ef0b3ff371004fe52d010", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Retries from the current offset and keeps rows already in replyItems, so a failed later
        // page picks up where paging stopped.
        statusLayout.showLoading();
        loadReplies();
    }

    private void loadReplies() {
     if(PatchProxy.isSupport(new Object[0],this,patchRedirect,false,"0c4e8a824d608fdf33bccdb8807ddbdc",4611686018427387904L,new Class[0],Void.TYPE)){
        PatchProxy.accessDispatch(new Object[0],this,patchRedirect,false,"0c4e8a824d608fdf33bccdb8807ddbdc",new Class[0],Void.TYPE);
         return;
     }
        // Requests pageSize rows from offset for the current POI and type. Callbacks run on the
        // main thread because they update views.
        ApiServiceFactory.getInstance().create(ReplyService.class)
                .getReplies(PoiManager.getInstance().getPoiId(), type, offset, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ReplyData, ApiError>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onSuccess(@Nullable ReplyData replyData) {
                        if (PatchProxy.isSupport(new Object[]{replyData}, this, patchRedirect, false, "ca48c0a5f2883e67ef1ac5854d1ea7fc", 4611686018427387904L, new Class[]{ReplyData.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{replyData}, this, patchRedirect, false, "ca48c0a5f2883e67ef1ac5854d1ea7fc", new Class[]{ReplyData.class}, Void.TYPE);
                            return;
                        }
                        // Closes the pull-up indicator whether or not the page has rows.
                        recyclerView.onRefreshComplete();
                        // A null or empty page switches the whole screen to the empty view only
                        // when nothing has been loaded yet; otherwise the loaded replies stay shown.
                        if (replyData == null || CollectionUtils.isEmpty(replyData.replyItems)) {
                            if (replyItems.isEmpty()) {
                                statusLayout.showEmpty();
                            } else {
                                statusLayout.showContent();
                            }
                            return;
                        }
                        // The title shows the heading and the total, so a title of Replies with a
                        // total of 25 reads Replies(25).
                        StyleText styleText = new StyleText(replyData.title+"("+replyData.total+")", "0");
                        setStyledTitle(styleText,null);
                        // Appends instead of replacing, so pages pile up: after two full pages
                        // replyItems holds rows 0 to 19.
                        replyItems.addAll(replyData.replyItems);
                        replyAdapter.setData(replyItems);
                        replyAdapter.notifyDataSetChanged();
                        // Example with total 25: pages at offsets 0, 10 and 20 lift offset to 30,
                        // and 30 >= 25 ends paging. An empty page returns early above, so offset
                        // stays put and the next pull asks for the same rows.
                        offset += pageSize;
                        total = replyData.total;
                        statusLayout.showContent();
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, "42e71f20e8041e227e728706779bc435", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, "42e71f20e8041e227e728706779bc435", new Class[]{ApiResponse.class}, Void.TYPE);
                            return;
                        }
                        // Switches the whole screen to the error layout built from the response;
                        // its retry button goes back through onRetry.
                        statusLayout.showError(response);
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, patchRedirect, false, "73ed9e92ddaa084ad44475433f343348", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, patchRedirect, false, "73ed9e92ddaa084ad44475433f343348", new Class[]{PullToRefreshBase.class}, Void.TYPE);
            return;
        }
        // Once all rows are loaded no request is sent, so the pull indicator is closed here by
        // hand, a toast says there is no more, and the wrapper is marked as having no more data.
        if(isAllLoaded()){
            ToastUtils2.show( "没有更多了");
            recyclerView.onRefreshComplete();
            loadMoreAdapter.setNoMoreData(true);
        }else{
            loadReplies();
        }
    }
    /**
     * True once offset reaches total. Before the first success total is still Integer.MAX_VALUE,
     * so this stays false and the first pull-up always sends a request.
     */
    public boolean isAllLoaded() {
        return offset >= total;
    }
    @Override
    public void onClick(View v) {
        // Its only work is the patch dispatch; without a patch a click does nothing.
        if(PatchProxy.isSupport(new Object[]{v},this,patchRedirect,false,"1421c9602f7e7a70f3d3e53f36a82072",4611686018427387906L,new Class[]{View.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{v},this,patchRedirect,false,"1421c9602f7e7a70f3d3e53f36a82072",new Class[]{View.class},Void.TYPE);
        }
    }

    @Override
    public void onLoadMore(int id) {
     if(PatchProxy.isSupport(new Object[]{new Integer(id)},this,patchRedirect,false,"93c143d7a8ba96718660647e0a3c49a3",4611686018427387904L,new Class[]{int.class},Void.TYPE)){
        PatchProxy.accessDispatch(new Object[]{new Integer(id)},this,patchRedirect,false,"93c143d7a8ba96718660647e0a3c49a3",new Class[]{int.class},Void.TYPE);
         return;
     }
        loadMoreReplies(id);
    }

    /**
     * Chains two requests: updateReply for the id, then, on success, a getReplies call from row 0
     * with offset as the page size, so one request covers every row loaded so far. With offset 30
     * it asks for rows 0 to 29. If either request fails, the list stays as it was.
     */
    private void loadMoreReplies(int id) {
        if(PatchProxy.isSupport(new Object[]{new Integer(id)},this,patchRedirect,false,"05f47c7ebf3288e74bdad4a58a7afd13",4611686018427387904L,new Class[]{int.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{new Integer(id)},this,patchRedirect,false,"05f47c7ebf3288e74bdad4a58a7afd13",new Class[]{int.class},Void.TYPE);
            return;
        }
        ApiServiceFactory.getInstance().create(ReplyService.class)
                .updateReply(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Object, ApiError>() {
                    public static ChangeQuickRedirect patchRedirect;
                    @Override
                    public void onSuccess(@Nullable Object o) {
                     if(PatchProxy.isSupport(new Object[]{o},this,patchRedirect,false,"5a3fa2029cb8a8f1530071e5e101465a",4611686018427387904L,new Class[]{Object.class},Void.TYPE)){
                        PatchProxy.accessDispatch(new Object[]{o},this,patchRedirect,false,"5a3fa2029cb8a8f1530071e5e101465a",new Class[]{Object.class},Void.TYPE);
                         return;
                     }
                        // Reload everything shown so far; only refresh the list when its size is unchanged
                        ApiServiceFactory.getInstance().create(ReplyService.class)
                                .getReplies(PoiManager.getInstance().getPoiId(),type,0,offset)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiCallback<ReplyData, ApiError>() {
                                    public static ChangeQuickRedirect patchRedirect;

                                    @Override
                                    public void onSuccess(@Nullable ReplyData replyData) {
                                        if (PatchProxy.isSupport(new Object[]{replyData}, this, patchRedirect, false, "41431f80765798d085c83ac62e6c243c", 4611686018427387904L, new Class[]{ReplyData.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{replyData}, this, patchRedirect, false, "41431f80765798d085c83ac62e6c243c", new Class[]{ReplyData.class}, Void.TYPE);
                                            return;
                                        }
                                        // Closes any pull indicator still showing once the refetch
                                        // returns.
                                        recyclerView.onRefreshComplete();
                                        // Leaves the list alone unless the refetch returns exactly
                                        // as many rows as replyItems holds. With 20 rows shown, a
                                        // reply of 19 or 21 rows changes nothing. offset and total
                                        // are never touched on this path.
                                        if (replyData == null || CollectionUtils.isEmpty(replyData.replyItems) || replyData.replyItems.size() != replyItems.size()) {
                                            return;
                                        }
                                        // replyItems takes over the fetched rows, and the adapter
                                        // shows that list.
                                        replyItems.clear();
                                        replyItems.addAll(replyData.replyItems);
                                        replyAdapter.setData(replyItems);
                                        // Tells the adapter the rows were rewritten in place, so
                                        // visible items pick up their new content.
                                        replyAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                                    }
                                });
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> apiResponse) {

                    }
                });
    }


}
