/*
 * Extends GoodsItem with service goods data: a serviceName flag, process content read from the
 * processVO key, and fields without SerializedName. These are styleMap, originSkuId,
 * comboBuyTabId, poiId and comboBuyType, which default Gson matches by their field names.
 */
package com.meituan.retail.c.android.model.goods;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.Map;

/**
 * 添加了服务商品信息的普通商品item
 */
public class GoodsItemWithServiceInfo extends GoodsItem {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A fixed serialVersionUID keeps serialized instances readable while this value is unchanged.
     */
    private static final long serialVersionUID = 4525353770293664048L;
    //是否展示服务名称
    @SerializedName("serviceName")
    public boolean serviceName;
    //流程
    @SerializedName("processVO")
    public GoodsProcess.ProcessContent processContent;
    //样式数据
    public Map<String, Style> styleMap;
    //原始skuId
    public long originSkuId;
    public String comboBuyTabId;
    public long poiId;
    //套餐商品子商品加价购
    public int comboBuyType;

    static {
        com.meituan.android.paladin.PaladinEntry.record("199a56e8281fec46edf0351d6c3e3539");
    }
}
