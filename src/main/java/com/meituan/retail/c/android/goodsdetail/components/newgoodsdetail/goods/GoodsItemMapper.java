/*
 * Binds the questions module row: the styled module title, and only the first question with its
 * answer as the body.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.goods;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsItemType;
import com.meituan.retail.client.android.utils.Styles;

/** Shows the questions module: its title and the first question with its answer. */
public class GoodsItemMapper extends TextItemMapper<GoodsItemType> {

    @Override
    protected void bind(Holder holder, GoodsItemType item) {
        show(holder.title, item.moduleTitle, item.styleMap);
        // A null or empty list gives no first item, so the body is an empty string and index 0 is
        // never read.
        GoodsItemType.QuestionItem first = item.itemList == null || item.itemList.isEmpty() ? null : item.itemList.get(0);
        // The question and answer go on two lines; "Fresh?" and "Yes" give "Fresh?\nYes".
        show(holder.text, first == null ? "" : Styles.getText(first.question) + "\n" + Styles.getText(first.answer));
    }
}
