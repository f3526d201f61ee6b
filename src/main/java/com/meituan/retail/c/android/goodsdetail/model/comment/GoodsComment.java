package com.meituan.retail.c.android.goodsdetail.model.comment;

import java.io.Serializable;

/**
 * One user comment on a goods item, an entry of CommentNewData's "itemList".
 */
public class GoodsComment implements Serializable {
    private static final long serialVersionUID = 1L;
}
