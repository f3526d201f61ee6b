/*
 * Pages through a sku's comments with an offset that grows by the number of comments each
 * successful page returns, asking for PAGE_SIZE at a time with results delivered on the main
 * thread. The request field is the in-flight guard: it is set while a call runs and cleared in
 * both callbacks and in destroy. Whether a page counts as the first is fixed when its call starts.
 */
package com.meituan.retail.c.android.goodsdetail.ui.comment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.goodsdetail.api.GoodsDetailApiFactory;
import com.meituan.retail.c.android.goodsdetail.api.service.CommentApi;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentPage;
import com.meituan.retail.c.android.model.base.ErrorInfo;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads a sku's comments page by page into the comment list: the first page shows loading and,
 * failing, replaces the list; later pages append. One page loads at a time.
 */
public class CommentPresenter {

    public static final int PAGE_SIZE = 20;

    private final CommentView view;
    private final long poiId;
    private final long skuId;
    private int offset;
    private Subscription request;

    public CommentPresenter(CommentView view, long poiId, long skuId) {
        this.view = view;
        this.poiId = poiId;
        this.skuId = skuId;
    }

    public void loadComments() {
        if (request != null) {
            return;
        }
        // A non-positive store id never reaches the network and shows the invalid-store state
        // instead.
        if (poiId <= 0) {
            view.showPoiInvalid();
            return;
        }
        // Captured before the call, so the callbacks see whether this request began at offset 0
        // even if offset changes later.
        final boolean critical = offset == 0;
        if (critical) {
            view.showLoading();
        }
        request = GoodsDetailApiFactory.getInstance().create(CommentApi.class)
                .getComments(poiId, skuId, offset, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CommentPage, ErrorInfo>() {
                    @Override
                    public void onSuccess(@Nullable CommentPage page) {
                        request = null;
                        // A null body is replaced by a default CommentPage, so its list and total
                        // are read the same way.
                        CommentPage shown = page == null ? new CommentPage() : page;
                        int count = shown.getGoodsCommentList().size();
                        offset += count;
                        // With a total of 45 and pages of 20, 20 and 5, offset moves 20, 40, 45,
                        // and the third page is last since 45 >= 45. An empty page also counts as
                        // last, whatever total says.
                        view.showComments(shown, count == 0 || offset >= shown.total);
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ErrorInfo> response) {
                        request = null;
                        // A code of -1 on the first page goes to the network-error state; any
                        // other failure, and every failed later page, goes to showError with the
                        // critical flag.
                        if (critical && response.getCode() == -1) {
                            view.showNetworkError();
                        } else {
                            view.showError(response, critical);
                        }
                    }
                });
    }

    public void destroy() {
        if (request != null) {
            // Unsubscribing keeps a late response from reaching the view, and clearing the field
            // lets a later loadComments start again.
            request.unsubscribe();
            request = null;
        }
    }
}
