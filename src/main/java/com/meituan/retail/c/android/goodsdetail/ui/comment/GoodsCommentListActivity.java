/*
 * Screen that lists comments for the poiId and skuId read from its intent, one page at a time.
 * onCreate inflates the layout, reads the ids, wraps the root view in the inner CommentListView
 * and hands it to a CommentPresenter, then starts the first load. The presenter calls back into
 * that view to show loading, errors or each page of comments, which are appended to one shared
 * item list behind a load-more adapter. The retry button and the pull-up gesture both call
 * loadComments on the same presenter through listeners built in the constructor. These listeners
 * therefore exist before CommentListView reads them. The presenter is released in onDestroy.
 */
package com.meituan.retail.c.android.goodsdetail.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.goodsdetail.R2;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentPage;
import com.meituan.retail.c.android.goodsdetail.model.comment.GoodsComment;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils;
import com.meituan.retail.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class GoodsCommentListActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both ids are set in readExtras, are 0 when the extra is missing, and go to the presenter
     * unchecked.
     */
    private long poiId;
    private long skuId;
    /**
     * Created in onCreate and destroyed in onDestroy; the listeners reach it through getPresenter.
     */
    private CommentPresenter presenter;
    /**
     * Both listeners are built in the constructor, before onCreate, so CommentListView can fetch
     * them through the static getters while it wires its views.
     */
    private OnRetryListener retryListener;
    private PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> refreshListener;

    /**
     * View side of the presenter: it owns the status layout, the pull-to-refresh list and the item
     * list, and turns each presenter callback into a UI state.
     */
    private class CommentListView implements CommentView {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * The single backing list of the typed adapter; pages are only appended to it, never
         * cleared here.
         */
        @NonNull
        private Items items;
        @NonNull
        private MultiTypeAdapter adapter;
        private StatusFrameLayout statusLayout;
        private PullToRefreshRecyclerView refreshLayout;
        private Context context;
        private LoadMoreAdapter<RecyclerView.ViewHolder> loadMoreAdapter;

        public CommentListView(@NonNull View activity) {
            if (PatchProxy.isSupport(new Object[]{GoodsCommentListActivity.this, activity}, this, changeQuickRedirect, false, "d3c073b673de99f2353985a5e2c959bf", 4611686018427387904L, new Class[]{GoodsCommentListActivity.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{GoodsCommentListActivity.this, activity}, this, changeQuickRedirect, false, "d3c073b673de99f2353985a5e2c959bf", new Class[]{GoodsCommentListActivity.class, View.class}, Void.TYPE);
                return;
            }
            // items must exist before the MultiTypeAdapter is built on it further down; the
            // parameter named activity is a View, and lookups run beneath it.
            this.items = new Items();
            this.context = activity.getContext();
            this.statusLayout = (StatusFrameLayout) activity.findViewById(R2.Id.sfl_goods_comment_list);
            // This status layout is given no progress or empty layout. Its retry view reports to
            // the activity's retryListener, which reloads through the presenter.
            this.statusLayout.setStatusLayoutConfig(StatusLayoutConfig.newBuilder(this.context).contentLayoutId(R2.Layout.goods_detail_view_goods_comment_list_content).loadingLayoutId(R2.Layout.view_loading).errorLayoutId(R2.Layout.include_net_request_failed).retryViewId(R2.Id.btn_net_request_retry).tipsViewId(R2.Id.tv_tips).retryListener(GoodsCommentListActivity.getRetryListener(GoodsCommentListActivity.this)).build());
            this.refreshLayout = (PullToRefreshRecyclerView) activity.findViewById(R2.Id.ptr_goods_comment_list);
            // Only pulling from the end is enabled, so the gesture reaches onPullUpToRefresh to
            // load the next page, and the empty pull-down callback is left unused.
            this.refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            this.refreshLayout.setRefreshListener(GoodsCommentListActivity.getRefreshListener(GoodsCommentListActivity.this));
            this.adapter = new MultiTypeAdapter(this.items);
            // Each CommentItem row is bound by CommentItemBinder, the only type registered on this
            // adapter.
            this.adapter.register(CommentItem.class, new CommentItemBinder());
            NovaRecyclerView recyclerView = this.refreshLayout.getRefreshableView();
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            // 1 is DividerItemDecoration.VERTICAL, so the drawable is drawn as a divider between
            // the rows of the vertical list.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this.context, 1);
            itemDecoration.setDrawable(this.context.getResources().getDrawable(R2.Drawable.goods_detail_divider_goods_comment_item));
            recyclerView.addItemDecoration(itemDecoration);
            // The RecyclerView gets this wrapper, not the typed adapter. The wrapper is given the
            // refresh layout, the typed adapter and a footer layout id, and showComments switches
            // it with setHasMore.
            this.loadMoreAdapter = new LoadMoreAdapter<>(this.refreshLayout, this.adapter, R2.Layout.goods_detail_view_footer_goods_comment_list);
            recyclerView.setAdapter(this.loadMoreAdapter);
        }

        @Override // com.meituan.retail.c.android.goodsdetail.ui.comment.CommentView
        public void showLoading() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e5794c5429b9f5111ccad711e3c78e4e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e5794c5429b9f5111ccad711e3c78e4e", new Class[0], Void.TYPE);
            } else {
                this.statusLayout.showLoadingOnly();
            }
        }

        @Override // com.meituan.retail.c.android.goodsdetail.ui.comment.CommentView
        public void showNetworkError() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b260cef4bc50ce597bf3e67f74c33d59", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b260cef4bc50ce597bf3e67f74c33d59", new Class[0], Void.TYPE);
            } else {
                this.statusLayout.showNetworkError();
            }
        }

        @Override // com.meituan.retail.c.android.goodsdetail.ui.comment.CommentView
        public void showPoiInvalid() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c9820102cf4ef209efecef09f0cddf18", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c9820102cf4ef209efecef09f0cddf18", new Class[0], Void.TYPE);
            } else {
                this.statusLayout.showPoiInvalid();
            }
        }

        @Override // com.meituan.retail.c.android.goodsdetail.ui.comment.CommentView
        public void showComments(@NonNull CommentPage commentPage, boolean isLastPage) {
            if (PatchProxy.isSupport(new Object[]{commentPage, new Byte(isLastPage ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "43a8235eeb5c3119110065312c82930a", 4611686018427387904L, new Class[]{CommentPage.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{commentPage, new Byte(isLastPage ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "43a8235eeb5c3119110065312c82930a", new Class[]{CommentPage.class, Boolean.TYPE}, Void.TYPE);
                return;
            }
            // size is the item count before this page, so the insert notice covers only the new
            // rows. For example, 20 items already shown plus a page of 10 gives
            // notifyItemRangeInserted(20, 10).
            int size = this.items.size();
            // Every comment of the page is wrapped together with that page's styleMap.
            Map<String, Style> styleMap = commentPage.styleMap;
            List<GoodsComment> goodsCommentList = commentPage.getGoodsCommentList();
            for (GoodsComment goodsComment : goodsCommentList) {
                this.items.add(new CommentItem(goodsComment, styleMap));
            }
            // After the rows are added, the status layout switches to content and the pending
            // pull-up is finished. setHasMore(!isLastPage) then turns load-more off once the last
            // page has arrived.
            this.statusLayout.showContent();
            this.adapter.notifyItemRangeInserted(size, this.items.size() - size);
            this.refreshLayout.finishRefreshing();
            this.loadMoreAdapter.setHasMore(!isLastPage);
        }

        @Override // com.meituan.retail.c.android.goodsdetail.ui.comment.CommentView
        public void showError(@NonNull NetworkResponse response, boolean isCriticalPage) {
            if (PatchProxy.isSupport(new Object[]{response, new Byte(isCriticalPage ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "915aace86c843e3b11b7ba85c22f83b2", 4611686018427387904L, new Class[]{NetworkResponse.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{response, new Byte(isCriticalPage ? (byte) 1 : 0)}, this, changeQuickRedirect, false, "915aace86c843e3b11b7ba85c22f83b2", new Class[]{NetworkResponse.class, Boolean.TYPE}, Void.TYPE);
            } else if (isCriticalPage) {
                this.statusLayout.showResponseError(response);
            } else {
                this.refreshLayout.finishRefreshing();
                ToastUtils.show(this.context, response.getMessage());
            }
        }
    }

    /**
     * Static accessors through which CommentListView and the anonymous listeners read this
     * activity's private fields; each one takes the activity as arg0.
     */
    public static CommentPresenter getPresenter(GoodsCommentListActivity arg0) {
        return arg0.presenter;
    }

    public static OnRetryListener getRetryListener(GoodsCommentListActivity arg0) {
        return arg0.retryListener;
    }

    public static PullToRefreshBase.OnRefreshListener2 getRefreshListener(GoodsCommentListActivity arg0) {
        return arg0.refreshListener;
    }

    public GoodsCommentListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "362cb13449a674c98b190bc078dab7c4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "362cb13449a674c98b190bc078dab7c4", new Class[0], Void.TYPE);
        } else {
            this.retryListener = new OnRetryListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.meituan.retail.android.widget.statuslayout.OnRetryListener
                public void onRetry(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "17afd3d54254af9756d3207001343285", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "17afd3d54254af9756d3207001343285", new Class[]{View.class}, Void.TYPE);
                    } else {
                        // A tap on retry reloads through the presenter; which page loadComments
                        // fetches is up to the presenter.
                        GoodsCommentListActivity.getPresenter(GoodsCommentListActivity.this).loadComments();
                    }
                }
            };
            this.refreshListener = new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2
                public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
                }

                @Override // com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2
                public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
                    if (PatchProxy.isSupport(new Object[]{refreshView}, this, changeQuickRedirect, false, "14b60be25b828d78e6b6a2db2ccbfb75", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{refreshView}, this, changeQuickRedirect, false, "14b60be25b828d78e6b6a2db2ccbfb75", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                    } else {
                        // Pull-up asks the presenter for more comments; the outcome comes back
                        // through showComments or showError.
                        GoodsCommentListActivity.getPresenter(GoodsCommentListActivity.this).loadComments();
                    }
                }
            };
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "7d7ad6c5cfa69f7af92ffa9a6275e1e7", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "7d7ad6c5cfa69f7af92ffa9a6275e1e7", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // setContentView must come before CommentListView looks up its views, and readExtras must
        // come before the presenter receives the ids.
        setContentView(R2.Layout.goods_detail_activity_goods_comment_list);
        readExtras();
        // android.R.id.content is the window's content container, so CommentListView's lookups
        // cover the whole inflated layout.
        View rootView = findViewById(android.R.id.content);
        CommentListView view = new CommentListView(rootView);
        this.presenter = new CommentPresenter(view, this.poiId, this.skuId);
        // The first load starts only once the view and the presenter are wired.
        this.presenter.loadComments();
    }

    private void readExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "93cae03f20c93cf4b54ad089115d30ce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "93cae03f20c93cf4b54ad089115d30ce", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        // A missing extra yields 0, which is kept as the id.
        this.poiId = intent.getLongExtra("extra_poi_id", 0L);
        this.skuId = intent.getLongExtra("extra_sku_id", 0L);
    }

    @Override // com.meituan.retail.c.android.ui.base.BaseActivity
    public void setupTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, "219bd42cae5bd8ed6dd57b763532e8a3", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, "219bd42cae5bd8ed6dd57b763532e8a3", new Class[]{TitleBar.class}, Void.TYPE);
        } else {
            // setTitle returns the title bar, which allows setBackVisible to be chained on it.
            titleBar.setTitle(R2.StringIds.goods_detail_title_activity_goods_comment_list).setBackVisible(true);
        }
    }

    @Override // com.meituan.retail.c.android.ui.base.BaseActivity
    @NonNull
    public String getPageId() {
        // A fixed page id that is returned to BaseActivity as it stands.
        return "c_uc4z32wa";
    }

    public static void start(@NonNull Context context, long poiId, long skuId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(poiId), new Long(skuId)}, null, changeQuickRedirect, true, "873d60a0c6049e12cb72a91e9cf9595f", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), new Long(skuId)}, null, changeQuickRedirect, true, "873d60a0c6049e12cb72a91e9cf9595f", new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        // The extra keys match those that readExtras reads. The activity is started through
        // UrlRouter rather than directly on the context.
        Intent intent = new Intent(context, GoodsCommentListActivity.class);
        intent.putExtra("extra_poi_id", poiId);
        intent.putExtra("extra_sku_id", skuId);
        UrlRouter.startActivity(context, intent);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a40124bf7a9eb9d4dd431f418e61b45c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a40124bf7a9eb9d4dd431f418e61b45c", new Class[0], Void.TYPE);
            return;
        }
        // The presenter is destroyed before super.onDestroy runs, while the activity is still
        // intact.
        this.presenter.destroy();
        super.onDestroy();
    }
}
