/*
 * Shows a product's comments on one screen with tag filter chips, pull-up paging, and loading,
 * error and empty states. start or startWithTag packs poiId, skuId, the tag list and the chosen
 * tag into an Intent. onCreate reads them back, builds the chips, then gives a CommentListView to
 * GoodsCommentListPresenter and asks it for the first page. The presenter reports back through the
 * view's show methods. Tag clicks, retries and pull-up gestures all call loadComments with the
 * shared tagId field. Most methods first offer their call to PatchProxy and return early when it
 * dispatches the call elsewhere.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.CommentTagView;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentTag;
import com.meituan.retail.c.android.goodsdetail.model.comment.GoodsComment;
import com.meituan.retail.c.android.goodsdetail.ui.comment.CommentItem;
import com.meituan.retail.c.android.goodsdetail.ui.comment.CommentItemBinder;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.LinearFlowLayout;
import com.meituan.retail.c.android.widget.LoadMoreAdapter;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class GoodsCommentListNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hook checked by PatchProxy.isSupport at the top of most methods; when a call is routed,
     * accessDispatch runs it and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read from the Intent in initParams, 0 when the extra is missing, and passed once to the
     * presenter's constructor.
     */
    private long poiId;
    private long skuId;
    /**
     * Chips to draw; after initParams it holds the incoming tags with an "all" entry of id -1 in
     * front, or the constructor's empty list if reading the extra fails.
     */
    private List<CommentTag> tags;
    private LinearFlowLayout tagsFlowLayout;
    private TextView tagsMoreView;
    /**
     * True while the chip area has no line cap; only toggleTagsExpanded flips it.
     */
    private boolean tagsExpanded;
    /**
     * Starts true and is cleared by the first updateMoreVisibility call, so only one flow-layout
     * report sets the toggle's visibility.
     */
    private boolean moreVisibilityPending;
    /**
     * Currently selected tag id, where -1 matches the "all" chip. Every load reads this field, so
     * changing it also redirects later retries and paging.
     */
    private int tagId;
    private GoodsCommentListPresenter presenter;

    /**
     * Handles pull gestures on the list; only the pull-up path does work.
     */
    private PullToRefreshBase.OnRefreshListener2<NovaRecyclerView> loadMoreListener;

    /**
     * Attached to the error layout's retry button through the status layout config.
     */
    private OnStatusActionListener retryListener;

    public GoodsCommentListNewActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2d8687b00a8d04e9475633604edd4ecc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2d8687b00a8d04e9475633604edd4ecc", new Class[0], Void.TYPE);
            return;
        }
        tags = new ArrayList<>();
        tagsExpanded = false;
        // The first flow-layout report is still awaited.
        moreVisibilityPending = true;

        // refreshLayout is put in PULL_FROM_END mode, so the empty pull-down handler is never the
        // one that matters; each pull-up asks for the next page of the current tag.
        loadMoreListener = new PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> pullToRefreshBase) {
                if (PatchProxy.isSupport(new Object[]{pullToRefreshBase}, this, changeQuickRedirect, false, "8513e2c8f0d67160d7cededf281ae0a0", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{pullToRefreshBase}, this, changeQuickRedirect, false, "8513e2c8f0d67160d7cededf281ae0a0", new Class[]{PullToRefreshBase.class}, Void.TYPE);
                } else {
                    presenter.loadComments(tagId);
                }
            }
        };

        // Reloads with whatever tagId is current when the button is pressed.
        retryListener = new OnStatusActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRetry(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "c80081154c0f717d8129b0da1d8ef555", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "c80081154c0f717d8129b0da1d8ef555", new Class[]{View.class}, Void.TYPE);
                } else {
                    presenter.loadComments(tagId);
                }
            }
        };
    }

    public static void start(@NonNull Context context, long poiId, long skuId, List<CommentTag> tags) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(poiId), new Long(skuId), tags}, null, changeQuickRedirect, true, "9e438094d4a367e79771f267047dfc43", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), new Long(skuId), tags}, null, changeQuickRedirect, true, "9e438094d4a367e79771f267047dfc43", new Class[]{Context.class, Long.TYPE, Long.TYPE, List.class}, Void.TYPE);
            return;
        }
        // -1 equals the id of the "all" chip that initParams adds, so that chip starts selected.
        startWithTag(context, poiId, skuId, tags, -1);
    }

    public static void startWithTag(@NonNull Context context, long poiId, long skuId, List<CommentTag> tags, int tagId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(poiId), new Long(skuId), tags, new Integer(tagId)}, null, changeQuickRedirect, true, "98587abf9fd3447b055aef3698073a2f", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE, List.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(poiId), new Long(skuId), tags, new Integer(tagId)}, null, changeQuickRedirect, true, "98587abf9fd3447b055aef3698073a2f", new Class[]{Context.class, Long.TYPE, Long.TYPE, List.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // These extra keys must match the ones read in initParams.
        Intent intent = new Intent(context, GoodsCommentListNewActivity.class);
        intent.putExtra("extra_poi_id", poiId);
        intent.putExtra("extra_sku_id", skuId);
        intent.putExtra("extra_tags", (Serializable) tags);
        intent.putExtra("extra_tag_id", tagId);
        UrlRouter.startActivity(context, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "f9e3fd515beb3082a7fc5a6982959ee6", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "f9e3fd515beb3082a7fc5a6982959ee6", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);

        // initParams must run before initViews, because initViews decides from tags whether to
        // show the chip area at all.
        setContentView(R.layout.goods_detail_activity_comment_list_new);

        initParams();
        initViews();

        View contentView = findViewById(android.R.id.content);

        // The retry and pull-up listeners registered inside CommentListView read presenter, which
        // is assigned only on the next line; both fire from user actions after onCreate has
        // returned.
        CommentListView view = new CommentListView(contentView);
        presenter = new GoodsCommentListPresenter(view, poiId, skuId);
        // Loads the first page for the tag taken from the Intent.
        presenter.loadComments(tagId);
    }

    private void initParams() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "5ff32be690fb26605c5af2bfd993259b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "5ff32be690fb26605c5af2bfd993259b", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = getIntent();
        poiId = intent.getLongExtra("extra_poi_id", 0L);
        skuId = intent.getLongExtra("extra_sku_id", 0L);
        tagId = intent.getIntExtra("extra_tag_id", -1);
        try {
            // If this cast throws, the catch logs it and tags keeps the constructor's empty list,
            // so initViews hides the chips.
            tags = (List<CommentTag>) intent.getSerializableExtra("extra_tags");
            // Only a non-empty list gets the extra chip; for example [A, B] becomes [all(-1), A,
            // B].
            if (!CollectionUtils.isEmpty(tags)) {
                // the "all" tag always comes first
                tags.add(0, new CommentTag(-1, getString(R.string.goods_detail_comment_tag_all)));
            }
        } catch (ClassCastException e) {
            Logger.log("GoodsCommentListNewActivity", e.getMessage());
        }
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "53714814985961bd3c6930259ded5cf4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "53714814985961bd3c6930259ded5cf4", new Class[0], Void.TYPE);
            return;
        }
        tagsFlowLayout = (LinearFlowLayout) findViewById(R.id.comment_list_tags_flow);
        tagsMoreView = (TextView) findViewById(R.id.comment_list_tags_more);
        findViewById(R.id.comment_list_header_back).setOnClickListener(this);

        // With no tags, the flow layout gets no listener and refreshTags is never called from
        // here.
        if (CollectionUtils.isEmpty(tags)) {
            tagsMoreView.setVisibility(View.GONE);
            tagsFlowLayout.setVisibility(View.GONE);
        } else {
            tagsMoreView.setOnClickListener(this);

            tagsFlowLayout.reset();
            // The flow layout reports whether every chip fit within its line cap, and
            // updateMoreVisibility turns that into the toggle's visibility.
            tagsFlowLayout.setOnAllItemsShowListener(isAll -> updateMoreVisibility(isAll));
            refreshTags();
        }
    }

    // Only the first report decides whether the "more" toggle is shown.
    private void updateMoreVisibility(boolean isAll) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isAll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "02112849061693b6b172ead5950306c4", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isAll ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "02112849061693b6b172ead5950306c4", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Later reports are ignored. So if the layout reports again, for example that all chips
        // fit once the cap is lifted, the toggle stays visible for collapsing.
        if (!moreVisibilityPending) {
            return;
        }
        // isAll true means no chip is hidden, so the toggle is not needed.
        tagsMoreView.setVisibility(isAll ? View.GONE : View.VISIBLE);
        moreVisibilityPending = false;
    }

    private void refreshTags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2e71e0f126c7bfa52806926849badc81", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2e71e0f126c7bfa52806926849badc81", new Class[0], Void.TYPE);
            return;
        }
        // Chips are rebuilt from scratch on every call; this is how selection changes and new line
        // caps take effect.
        tagsFlowLayout.removeAllViews();
        if (CollectionUtils.isEmpty(tags)) {
            return;
        }

        CommentTagView tagView;
        for (CommentTag tag : tags) {
            // Null entries produce no chip.
            if (tag == null) {
                continue;
            }
            tagView = new CommentTagView(getContext());
            tagView.setBackground(getResources().getDrawable(R.drawable.goods_detail_bg_comment_list_tag_item));
            tagView.setData(tag.tagText, tag.count);
            // The id stored on the view is what onTagSelected reads back.
            tagView.setTag(tag.tagId);
            tagView.setOnClickListener(this);
            // Selection is recomputed against the current tagId; with tagId -1, only the "all"
            // chip is highlighted.
            tagView.setSelectedText(tagId == tag.tagId);
            tagView.setSelected(tagId == tag.tagId);
            tagsFlowLayout.addView(tagView);
        }
    }

    @NonNull
    @Override
    public String getPageCid() {
        return "c_uc4z32wa";
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d29f03492ecb37da0d5886cc9dbbf9dd", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d29f03492ecb37da0d5886cc9dbbf9dd", new Class[0], Void.TYPE);
            return;
        }
        // The presenter is released before the base class tears the activity down.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "2a04c294bd1d0548834867f902dfd32a", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "2a04c294bd1d0548834867f902dfd32a", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Back and toggle are matched by id. Chips are matched by type, so any CommentTagView
        // click counts as a tag choice.
        if (v.getId() == R.id.comment_list_header_back) {
            onBackPressed();
        } else if (v.getId() == R.id.comment_list_tags_more) {
            toggleTagsExpanded();
        } else if (v instanceof CommentTagView) {
            onTagSelected((CommentTagView) v);
        }
    }

    private void toggleTagsExpanded() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ce35e360758cd3441532179c7324c0c4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ce35e360758cd3441532179c7324c0c4", new Class[0], Void.TYPE);
            return;
        }
        tagsExpanded = !tagsExpanded;
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
        // minimum size first; without this the arrow would have no size.
        Drawable drawable = getResources().getDrawable(tagsExpanded ? R.drawable.goods_detail_ic_comment_list_tag_more_top_arrow : R.drawable.goods_detail_ic_comment_list_tag_more_bottom_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        String tips = getString(tagsExpanded ? R.string.goods_detail_product_info_shrink : R.string.goods_detail_product_info_extend);
        tagsMoreView.setText(tips);
        tagsMoreView.setCompoundDrawables(null, null, drawable, null);
        // Collapsed shows at most 2 lines of chips, and expanded uses Integer.MAX_VALUE as no
        // limit. refreshTags then re-adds the chips under the new cap.
        tagsFlowLayout.setMaxLines(tagsExpanded ? Integer.MAX_VALUE : 2);
        refreshTags();
    }

    private void onTagSelected(@NonNull CommentTagView view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "c1f0005f6a7f3892db9881262953248e", 4611686018427387904L, new Class[]{CommentTagView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "c1f0005f6a7f3892db9881262953248e", new Class[]{CommentTagView.class}, Void.TYPE);
            return;
        }
        // Unboxes the int stored by refreshTags. Updating the field makes later retries and
        // pull-ups follow the new tag too.
        tagId = (int) view.getTag();
        // Rebuilding moves the highlight to the clicked chip.
        refreshTags();

        // reset comes before loadComments, so the load for the new tag runs on a presenter that
        // has just been reset.
        presenter.reset();
        presenter.loadComments(tagId);
    }

    /**
     * Bridges the presenter's callbacks to the widgets: a StatusFrameLayout that switches among
     * loading, content and error layouts, around a pull-to-refresh RecyclerView whose rows are
     * comments.
     */
    private class CommentListView implements GoodsCommentListView {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Backing list handed to adapter, so both see the same entries; every change must be
         * followed by a notify call on adapter, as showComments does.
         */
        @NonNull
        private Items items;

        private Context context;
        private StatusFrameLayout statusLayout;
        private PullToRefreshRecyclerView refreshLayout;

        @NonNull
        private MultiTypeAdapter adapter;

        /**
         * Wraps adapter with a footer row and is the adapter actually set on the RecyclerView;
         * paging is switched on and off through it.
         */
        private LoadMoreAdapter<RecyclerView.ViewHolder> footerAdapter;

        public CommentListView(@NonNull View contentView) {
            if (PatchProxy.isSupport(new Object[]{GoodsCommentListNewActivity.this, contentView}, this, changeQuickRedirect, false, "bab2c2310885981bf73e04b388379f9c", 4611686018427387904L, new Class[]{GoodsCommentListNewActivity.class, View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{GoodsCommentListNewActivity.this, contentView}, this, changeQuickRedirect, false, "bab2c2310885981bf73e04b388379f9c", new Class[]{GoodsCommentListNewActivity.class, View.class}, Void.TYPE);
                return;
            }
            items = new Items();
            context = contentView.getContext();

            statusLayout = (StatusFrameLayout) contentView.findViewById(R.id.sfl_goods_comment_list);
            // The retry button inside the error layout is bound to retryListener, which reloads
            // the current tag.
            statusLayout.setStatusLayoutConfig(StatusLayoutBuilder.with(context)
                    .contentLayout(R.layout.goods_detail_view_goods_comment_list_content)
                    .loadingLayout(R.layout.view_loading)
                    .errorLayout(R.layout.include_net_request_failed)
                    .retryButtonId(R.id.btn_net_request_retry)
                    .tipsTextId(R.id.tv_tips)
                    .retryListener(retryListener)
                    .build());

            refreshLayout = (PullToRefreshRecyclerView) contentView.findViewById(R.id.ptr_goods_comment_list);
            // Only pulling from the end of the list triggers loadMoreListener, which makes the
            // gesture a load-more rather than a refresh.
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            refreshLayout.setRefreshListener(loadMoreListener);

            adapter = new MultiTypeAdapter(items);
            // Each CommentItem added to items is rendered by a CommentItemBinder.
            adapter.register(CommentItem.class, new CommentItemBinder());

            NovaRecyclerView recyclerView = refreshLayout.getRefreshableView();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            DividerItemDecoration divider = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
            divider.setDrawable(context.getResources().getDrawable(R.drawable.goods_detail_divider_goods_comment_item));

            recyclerView.addItemDecoration(divider);

            // The footer layout is added by the wrapper, so comment positions in items stay the
            // same positions in adapter.
            footerAdapter = new LoadMoreAdapter<>(refreshLayout, adapter, R.layout.goods_detail_view_footer_goods_comment_list);
            recyclerView.setAdapter(footerAdapter);
        }

        @Override
        public void showLoading() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "74225fee12f855d00fa49fa5c5f0746a", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "74225fee12f855d00fa49fa5c5f0746a", new Class[0], Void.TYPE);
                return;
            }
            // Replaces whatever the status layout shows with the loading layout.
            statusLayout.showLoadingOnly();
        }

        @Override
        public void showComments(@NonNull CommentNewData data, boolean refresh, boolean noMoreData) {
            if (PatchProxy.isSupport(new Object[]{data, new Byte(refresh ? (byte) 1 : (byte) 0), new Byte(noMoreData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "a776b0909f39ba8044561780761ece9e", 4611686018427387904L, new Class[]{CommentNewData.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{data, new Byte(refresh ? (byte) 1 : (byte) 0), new Byte(noMoreData ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "a776b0909f39ba8044561780761ece9e", new Class[]{CommentNewData.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            // A refresh drops the old rows and notifies before appending, so the insert range
            // below starts at 0.
            if (refresh) {
                items.clear();
                adapter.notifyDataSetChanged();
            }

            // Appended rows start at the old size; for example, 20 rows plus a page of 10 gives
            // notifyItemRangeInserted(20, 10).
            final int start = items.size();
            Map<String, Style> styleMap = data.styleMap;
            // When the page has no comments, nothing below runs: the status layout, refresh
            // indicator and footer keep their current state.
            if (!CollectionUtils.isEmpty(data.goodsCommentList)) {
                for (GoodsComment comment : data.goodsCommentList) {
                    // Every row shares the same styleMap from this response.
                    items.add(new CommentItem(comment, styleMap));
                }

                // Switches from loading or error to the list once there is at least one row to
                // show.
                statusLayout.showContent();

                adapter.notifyItemRangeInserted(start, items.size() - start);
                refreshLayout.finishRefreshing();
                // noMoreData true turns the footer's load-more off, so further pull-ups stop being
                // offered.
                footerAdapter.setLoadMoreEnabled(!noMoreData);
                if (refresh) {
                    // After a refresh, for example on a tag change, the list jumps back to its
                    // first row.
                    NovaRecyclerView recyclerView = refreshLayout.getRefreshableView();
                    recyclerView.scrollToPosition(0);
                }
            }
        }

        @Override
        public void showError(@NonNull NetworkResponse response, boolean maybeEmpty) {
            if (PatchProxy.isSupport(new Object[]{response, new Byte(maybeEmpty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "cacd2af19df3518d7010557fb684a6d6", 4611686018427387904L, new Class[]{NetworkResponse.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{response, new Byte(maybeEmpty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "cacd2af19df3518d7010557fb684a6d6", new Class[]{NetworkResponse.class, Boolean.TYPE}, Void.TYPE);
                return;
            }
            // maybeEmpty true replaces the page with the status layout's error view. Otherwise the
            // rows already shown stay, the pull indicator is stopped and the message appears as a
            // toast.
            if (maybeEmpty) {
                statusLayout.showResponseError(response);
            } else {
                refreshLayout.finishRefreshing();
                ToastUtils2.show(context, response.getMessage());
            }
        }

        @Override
        public void showEmpty() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fb28603c313c6c5cf3c2f378a2f01908", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fb28603c313c6c5cf3c2f378a2f01908", new Class[0], Void.TYPE);
            } else {
                // Switches the status layout to its network-error state.
                statusLayout.showNetworkError();
            }
        }

        @Override
        public void showRetry() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7cc0a257ef01a65b678315d68cf22204", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7cc0a257ef01a65b678315d68cf22204", new Class[0], Void.TYPE);
            } else {
                // Switches the status layout to its poi-invalid state.
                statusLayout.showPoiInvalid();
            }
        }
    }
}
