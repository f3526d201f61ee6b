package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.shop;

import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base.TextItemMapper;

/** Shows the store: its name over a line about it. */
public class ShopItemMapper extends TextItemMapper<ShopItem> {

    @Override
    protected void bind(Holder holder, ShopItem item) {
        show(holder.title, item.name, item.styleMap);
        show(holder.text, item.desc, item.styleMap);
    }
}
