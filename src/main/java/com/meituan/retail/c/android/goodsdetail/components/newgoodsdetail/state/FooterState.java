package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.state;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleButton;
import com.meituan.retail.c.android.model.style.StyleText;

import java.util.Map;

/**
 * What the goods-detail footer bar shows: the promotion tip, whether the sku can be and is
 * subscribed to (arrival reminder), and its button.
 */
public class FooterState {

    public StyleText promotionTip;

    public boolean canSubscribe;

    public boolean subscribed;

    public StyleButton button;

    public Map<String, Style> styleMap;
}
