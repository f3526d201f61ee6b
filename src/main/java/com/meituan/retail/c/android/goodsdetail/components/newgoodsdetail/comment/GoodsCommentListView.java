package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.network.NetworkResponse;

/** The tagged comment list as its presenter drives it. */
public interface GoodsCommentListView {

    void showLoading();

    /** A page of comments: refresh for a tag's first page, which replaces the list. */
    void showComments(@NonNull CommentNewData data, boolean refresh, boolean noMoreData);

    /** A failed page: maybeEmpty for a first page, whose failure replaces the list. */
    void showError(@NonNull NetworkResponse response, boolean maybeEmpty);

    /** The first page could not be had for want of a network. */
    void showEmpty();

    /** No store to load the comments of. */
    void showRetry();
}
