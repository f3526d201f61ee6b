/*
 * Pages through a sku's comments for a comment list view: each load asks for PAGE_SIZE comments
 * from the current offset, and the success callback advances the offset by the count received. The
 * request subscription doubles as the busy flag, so a call made while a page is in flight returns
 * at once. Both reset and destroy unsubscribe, after which no callback of that request reaches the
 * view.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.goodsdetail.api.GoodsDetailApiFactory;
import com.meituan.retail.c.android.goodsdetail.api.service.CommentApi;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.model.base.ErrorInfo;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads a sku's comments of one tag (-1: all) page by page; reset starts the next load from the
 * first page. One page loads at a time.
 */
public class GoodsCommentListPresenter {

    public static final int PAGE_SIZE = 20;

    private final GoodsCommentListView view;
    private final long poiId;
    private final long skuId;
    /**
     * Comments received so far; 0 means the next load fetches the first page.
     */
    private int offset;
    private Subscription request;

    public GoodsCommentListPresenter(GoodsCommentListView view, long poiId, long skuId) {
        this.view = view;
        this.poiId = poiId;
        this.skuId = skuId;
    }

    public void loadComments(int tagId) {
        if (request != null) {
            return;
        }
        if (poiId <= 0) {
            view.showRetry();
            return;
        }
        // Captured before the request, so the callbacks still know this was the first page after
        // the offset has moved.
        final boolean first = offset == 0;
        if (first) {
            view.showLoading();
        }
        request = GoodsDetailApiFactory.getInstance().create(CommentApi.class)
                .getTagComments(poiId, skuId, tagId, offset, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CommentNewData, ErrorInfo>() {
                    @Override
                    public void onSuccess(@Nullable CommentNewData data) {
                        // Cleared before the view is told, so the view may start the next load
                        // from inside its callback.
                        request = null;
                        CommentNewData shown = data == null ? new CommentNewData() : data;
                        int count = shown.goodsCommentList == null ? 0 : shown.goodsCommentList.size();
                        offset += count;
                        // The end is reached on an empty page or once the offset reaches the
                        // total: with a total of 45, pages of 20, 20 and 5 leave the offset at 45,
                        // and the third result is marked last.
                        view.showComments(shown, first, count == 0 || offset >= shown.total);
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ErrorInfo> response) {
                        request = null;
                        // Only a first-page failure with code -1 shows the empty state; failures
                        // on later pages reach the error view with first set to false.
                        if (first && response.getCode() == -1) {
                            view.showEmpty();
                        } else {
                            view.showError(response, first);
                        }
                    }
                });
    }

    /** The next load starts from the first page (a request under way is dropped). */
    public void reset() {
        destroy();
        offset = 0;
    }

    public void destroy() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }
}
