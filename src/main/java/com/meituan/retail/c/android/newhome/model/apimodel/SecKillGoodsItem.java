/*
 * Extends the shared goods item with a lookup of its promotion tag in the inherited tags list.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.StringUtils;

public class SecKillGoodsItem extends GoodsItem {

    // text of the first tag of type 2, or "" if there is none
    @NonNull
    public String getPromotionTag() {
        // Null entries are skipped. The first type-2 tag ends the search even when its text is
        // null, so tags [type 1 "a", type 2 null, type 2 "b"] give "".
        for (StyleText styleText : CollectionUtils.emptyIfNull(tags)) {
            if (styleText != null && styleText.type == 2) {
                return StringUtils.nullToEmpty(styleText.text);
            }
        }
        return "";
    }
}
