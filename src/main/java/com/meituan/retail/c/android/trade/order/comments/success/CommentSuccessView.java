package com.meituan.retail.c.android.trade.order.comments.success;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.trade.model.order.OrderModel;

import java.util.List;

/** The page after an order's comment is sent, as its presenter drives it. */
public interface CommentSuccessView {

    interface CommentSuccessListener {
        /** No other order waits for a comment. */
        void onEmpty();

        /** The whole list: the header, then a row for each order that waits for a comment. */
        void showComments(List<AddressItem> items);

        /** The last page is in: pulling up loads nothing more. */
        void disableRefresh();

        /** The row of an order: the one of the given rows that shows it, or a new one. */
        AddressItem findCommentItem(List<AddressItem> addressItems, OrderModel.OrderItem requiredItem);
    }
}
