package com.meituan.retail.c.android.trade.order.comments;

import com.meituan.retail.c.android.trade.model.comment.CommitInfo;

/**
 * Loads an order's comment rows and sends the comment.
 */
public interface OrderCommentsPresenter {

    void attachView(OrderCommentsView view);

    void loadComments(long orderId);

    void commitComments(CommitInfo commitInfo);
}
