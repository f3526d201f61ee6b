package com.meituan.retail.c.android.trade.order.comments;

import android.content.Context;

import com.meituan.retail.c.android.network.NetworkResponse;

import me.drakeet.multitype.Items;

/**
 * The order's comment page as its presenter drives it.
 */
public interface OrderCommentsView {

    Context getContext();

    void showLoading();

    void showItems(Items items);

    void showError(NetworkResponse networkResponse);

    void showEmpty();

    /** The comment was taken; the flag says whether it earned a share. */
    void onCommitSuccess(boolean b);
}
