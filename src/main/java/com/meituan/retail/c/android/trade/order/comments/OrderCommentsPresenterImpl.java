/*
 * Shows a delivered order's comment page and sends the finished comment to the order service.
 * attachView has to come first, because each server answer reports back through the stored view on
 * the main thread. A load turns the answer into two rows, the store summary and the rider comment,
 * or shows an empty or error state. A commit tells the view whether sharing earns anything.
 */
package com.meituan.retail.c.android.trade.order.comments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.OrderService;
import com.meituan.retail.c.android.trade.model.comment.CommitInfo;
import com.meituan.retail.c.android.trade.model.comment.OrderCommentInfo;
import com.meituan.retail.c.android.widget.ToastUtils2;

import me.drakeet.multitype.Items;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads a delivered order's comment page from the backend (its store and goods count, then the
 * rider's comment) and sends the comment; a failed commit is told in a toast.
 */
public class OrderCommentsPresenterImpl implements OrderCommentsPresenter {
    /**
     * Set by attachView and used by every callback, so it must be set before loadComments or
     * commitComments is called.
     */
    private OrderCommentsView view;

    @Override
    public void attachView(OrderCommentsView view) {
        this.view = view;
    }

    @Override
    public void loadComments(long orderId) {
        view.showLoading();
        ApiClient.getInstance().create(OrderService.class).getOrderCommentInfo(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<OrderCommentInfo, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable OrderCommentInfo data) {
                        // With no answer or no rider, there is nothing to comment on, so the page
                        // shows its empty state instead of rows.
                        if (data == null || data.riderInfo == null) {
                            view.showEmpty();
                            return;
                        }
                        Items items = new Items();
                        // Row order matters: the store name and goods count come first, then the
                        // rider's comment row with its good and bad tags and the localized hint
                        // for picking a tag.
                        items.add(new CommentSummaryItem(data.poiName, data.goodsCount));
                        items.add(new CommentItem(data.riderInfo, data.goodTags, data.badTags,
                                view.getContext().getString(R.string.trade_comment_pick_tag)));
                        view.showItems(items);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        // Repacks the failed response's status, message and error body so the view
                        // can show the page's error state.
                        view.showError(new NetworkResponse<>(response.status, response.getMessage(), response.error));
                    }
                });
    }

    @Override
    public void commitComments(CommitInfo commitInfo) {
        ApiClient.getInstance().create(OrderService.class).commitOrderComment(commitInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Boolean, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable Boolean data) {
                        // A null body counts as false, because Boolean.TRUE.equals only matches a
                        // real true.
                        view.onCommitSuccess(Boolean.TRUE.equals(data));
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        // A failed commit only raises a toast; the view is not told, so the page
                        // stays as it was.
                        ToastUtils2.show(response.getMessage());
                    }
                });
    }
}
