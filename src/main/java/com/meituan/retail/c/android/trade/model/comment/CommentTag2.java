package com.meituan.retail.c.android.trade.model.comment;

import com.meituan.retail.c.android.goodsdetail.model.comment.CommentTag;

/**
 * A tag that an order's comment can pick (the same tag id and text as the goods comments' tag).
 */
public class CommentTag2 extends CommentTag {
    private static final long serialVersionUID = 1L;

    public CommentTag2(int tagId, String tagText) {
        super(tagId, tagText);
    }
}
