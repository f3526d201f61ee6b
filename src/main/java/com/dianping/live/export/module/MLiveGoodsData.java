/*
 * Keeps the goods module's list under a cache key with module type GOODS, together with the goods
 * request fields built once from the init config at construction. The list object is created in
 * the constructor and reused: setGoodsList copies into it, clearData empties it, and getGoodsList
 * hands out a copy, so the private list never leaves this class. LiveGoodsDetailDTO converts one
 * DPObject into a goods entry.
 */
package com.dianping.live.export.module;

import android.support.annotation.Keep;

import com.dianping.archive.DPObject;
import com.dianping.live.export.GoodsModuleInitConfig;
import com.dianping.live.export.bean.LiveDataBase;
import com.dianping.live.export.bean.MLiveRequestBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 直播的商品相关信息
 */
public class MLiveGoodsData extends LiveDataBase {

    private List<LiveGoodsDetailDTO> goodsList;

    private MLiveRequestBean.LiveDetailNeedFieldDTO needFieldInfo;

    public MLiveGoodsData(String cacheKey, GoodsModuleInitConfig config) {
        super(cacheKey, LiveModuleType.GOODS);
        goodsList = new ArrayList<>();
        // config must be non-null, because buildNeedFieldInfo reads its strategy without a check.
        // The result is fixed here, so later changes to config are not seen.
        needFieldInfo = buildNeedFieldInfo(config);
    }

    /**
     * Returns a new field DTO in which only needGoodsInfo is set. For a config with strategy S, it
     * gives needGoodsInfo with strategy S, base info true and user price true, and every other
     * section null.
     */
    public static MLiveRequestBean.LiveDetailNeedFieldDTO buildNeedFieldInfo(GoodsModuleInitConfig config) {
        MLiveRequestBean.LiveDetailNeedFieldDTO needFieldInfo = new MLiveRequestBean.LiveDetailNeedFieldDTO();
        MLiveRequestBean.LiveDetailNeedFieldDTO.NeedGoodsInfo needGoodsInfo = new MLiveRequestBean.LiveDetailNeedFieldDTO.NeedGoodsInfo();
        needFieldInfo.needGoodsInfo = needGoodsInfo;
        needGoodsInfo.needGoodsBaseInfo = true;
        needGoodsInfo.needUserGoodsPrice = true;
        needGoodsInfo.goodsQueryStrategy = config.goodsQueryStrategy;
        return needFieldInfo;
    }

    @Override
    public void clearData() {
        if (goodsList != null) {
            goodsList.clear();
        }
    }

    /**
     * Copies into the existing list rather than keeping the argument, so later changes to the
     * caller's list do not reach this module. A null argument throws from addAll after the list
     * has already been cleared.
     */
    public void setGoodsList(List<LiveGoodsDetailDTO> goodsList) {
        if (this.goodsList != null) {
            this.goodsList.clear();
            this.goodsList.addAll(goodsList);
        }
    }

    public List<LiveGoodsDetailDTO> getGoodsList() {
        // Returns a shallow copy, so changes to the list stay local but the DTOs inside are shared
        // with this module.
        return new ArrayList<>(goodsList);
    }


    @Keep
    public static class LiveGoodsDetailDTO {

        public static LiveGoodsDetailDTO toDTO(DPObject dpObject) {
            // Unlike the converters in MLiveBasicData, this one has no null check, so a null
            // source throws NullPointerException.
            LiveGoodsDetailDTO goodsDetailDTO = new LiveGoodsDetailDTO();
            goodsDetailDTO.goodsId = dpObject.getString("goodsId");
            goodsDetailDTO.goodsType = dpObject.getInt("goodsType");
            goodsDetailDTO.rank = dpObject.getInt("rank");
            goodsDetailDTO.saleStatus = dpObject.getInt("saleStatus");
            goodsDetailDTO.goodsTitle = dpObject.getString("goodsTitle");
            goodsDetailDTO.goodsPicUrl = dpObject.getString("goodsPicUrl");
            goodsDetailDTO.goodsPrice = dpObject.getString("goodsPrice");
            goodsDetailDTO.goodsMarketPrice = dpObject.getString("goodsMarketPrice");
            goodsDetailDTO.top = dpObject.getBoolean("top");
            goodsDetailDTO.hot = dpObject.getBoolean("hot");
            return goodsDetailDTO;
        }
        public String goodsId;
        public int goodsType;
        public int rank;
        public int saleStatus;
        public String goodsTitle;
        public String goodsPicUrl;
        public String goodsPrice;
        public String goodsMarketPrice;

        public boolean top;
        public boolean hot;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Returns the stored DTO itself, so a caller that changes it changes this module's request
     * fields.
     */
    public MLiveRequestBean.LiveDetailNeedFieldDTO getNeedFieldInfo() {
        return needFieldInfo;
    }
}
