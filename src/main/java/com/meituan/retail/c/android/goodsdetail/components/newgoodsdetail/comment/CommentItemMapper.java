package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.comment;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.model.comment.CommentNewData;
import com.meituan.retail.c.android.goodsdetail.model.comment.GoodsComment;
import com.meituan.retail.client.android.utils.Styles;

/**
 * Shows the comments module: its title (or the count of comments), the goods' rating, or the
 * newest comment when there is no rating. A tap opens the sku's comment list.
 */
public class CommentItemMapper extends TextItemMapper<CommentNewData> {

    @Override
    protected void bind(Holder holder, CommentNewData item) {
        if (Styles.getText(item.moduleTitle).isEmpty()) {
            show(holder.title, holder.itemView.getContext().getString(R.string.goods_detail_new_comments, item.total));
        } else {
            show(holder.title, item.moduleTitle, item.styleMap);
        }
        String rating = (Styles.getText(item.rateText) + " " + Styles.getText(item.rate)).trim();
        if (rating.isEmpty() && item.goodsCommentList != null && !item.goodsCommentList.isEmpty()) {
            GoodsComment newest = item.goodsCommentList.get(0);
            rating = newest.userName + ": " + Styles.getText(newest.content);
        }
        show(holder.text, rating);
        holder.itemView.setOnClickListener(v -> GoodsCommentListNewActivity.start(v.getContext(), item.poiId, item.skuId, item.tags));
    }
}
