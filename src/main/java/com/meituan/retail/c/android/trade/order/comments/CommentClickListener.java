package com.meituan.retail.c.android.trade.order.comments;

/**
 * A tap on a comment's good or bad choice: positive is true for the good one.
 */
public interface CommentClickListener {
    void onClick(boolean positive);
}
