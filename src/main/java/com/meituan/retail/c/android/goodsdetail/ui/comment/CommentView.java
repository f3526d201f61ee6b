package com.meituan.retail.c.android.goodsdetail.ui.comment;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.goodsdetail.model.comment.CommentPage;
import com.meituan.retail.c.android.network.NetworkResponse;

/** The comment list page as its presenter drives it. */
public interface CommentView {

    void showLoading();

    void showNetworkError();

    void showPoiInvalid();

    /** Appends a page; isLastPage when no more pages follow. */
    void showComments(@NonNull CommentPage commentPage, boolean isLastPage);

    /** A failed page: isCriticalPage for the first, whose failure replaces the list. */
    void showError(@NonNull NetworkResponse response, boolean isCriticalPage);
}
