package com.meituan.retail.c.android.newhome.components.seckill;

import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.model.apimodel.SecKillGoodsItem;

import java.util.List;
import java.util.Map;

/** Page A's seckill goods row: page B's, with its items set under page A's name. */
public class SecKillGoodsAdapter extends com.meituan.retail.c.android.newhome.componentsb.seckill.SecKillGoodsAdapter {

    public SecKillGoodsAdapter(List<SecKillGoodsItem> items, Map<String, Style> styleMap) {
        super(items, styleMap);
    }

    public void setGoodsItems(List<SecKillGoodsItem> items) {
        setItems(items);
    }
}
