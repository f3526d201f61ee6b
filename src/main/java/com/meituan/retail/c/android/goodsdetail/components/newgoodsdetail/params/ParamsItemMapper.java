/*
 * Binds the properties row: every entry is joined into one multi-line body under a fixed title.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.params;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.client.android.utils.Styles;

/** Shows the goods' properties, one "name: value" line each. */
public class ParamsItemMapper extends TextItemMapper<ParamsItem> {

    @Override
    protected void bind(Holder holder, ParamsItem item) {
        StringBuilder lines = new StringBuilder();
        // A null list leaves the builder empty, so an empty body is passed.
        if (item.entries != null) {
            for (GoodsDetail.PropertyEntry entry : item.entries) {
                // A newline goes before every entry but the first. Two entries give "Brand:
                // X\nOrigin: Y", with no trailing newline.
                lines.append(lines.length() == 0 ? "" : "\n")
                        .append(Styles.getText(entry.key)).append(": ").append(Styles.getText(entry.value));
            }
        }
        show(holder.title, holder.itemView.getContext().getString(R.string.goods_detail_new_params));
        show(holder.text, lines);
    }
}
