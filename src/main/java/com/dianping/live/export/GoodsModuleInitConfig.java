/*
 * Carries the goods query strategy string that MLiveGoodsData copies into its goods request
 * fields.
 */
package com.dianping.live.export;

import android.support.annotation.Keep;

@Keep
public class GoodsModuleInitConfig {
    public String goodsQueryStrategy;

    public GoodsModuleInitConfig(String goodsQueryStrategy) {
        this.goodsQueryStrategy = goodsQueryStrategy;
    }
}
