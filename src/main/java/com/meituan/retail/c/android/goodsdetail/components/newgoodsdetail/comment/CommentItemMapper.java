package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.client.android.utils.Styles;

/** Shows the comments module: its title and the goods' rating. */
public class CommentItemMapper extends TextItemMapper<CommentNewData> {

    @Override
    protected void bind(Holder holder, CommentNewData item) {
        show(holder.title, item.moduleTitle, item.styleMap);
        show(holder.text, (Styles.getText(item.rateText) + " " + Styles.getText(item.rate)).trim());
    }
}
