/*
 * Gson bean for a half-page recommendation: a list of floating layers, a pay-type key, and a
 * recommend type. getGuideFloatingLayer uses the recommend type to pick the layer whose float type
 * matches it.
 */
package com.meituan.android.pay.common.selectdialog.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.FloatingLayer;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@JsonBean
public class MTHalfPageRecommendArea implements Serializable {

    /**
     * Changing this id makes instances serialized earlier with Java serialization unreadable.
     */
    private static final long serialVersionUID = -8785417956330660930L;

    //推荐信息
    @SerializedName("float_infos")
    private List<FloatingLayer> floatingLayer;

    @SerializedName("pay_type_unique_key")
    private String payTypeUniqueKey;

    /**
     * If the key is absent in JSON, the int stays 0, so getGuideFloatingLayer then looks for a
     * layer of float type 0.
     */
    @SerializedName("recommend_type")
    private int recommendType;

    public List<FloatingLayer> getFloatingLayer() {
        return floatingLayer;
    }

    /**
     * A linear scan that returns the first match, e.g. recommendType 2 over float types [1, 2, 2]
     * returns the layer at index 1. Returns null for a null or empty list, or when nothing
     * matches.
     */
    public FloatingLayer getGuideFloatingLayer() {
        if (CollectionUtils.isEmpty((Collection) floatingLayer)) {
            return null;
        }
        for (FloatingLayer layer : floatingLayer) {
            if (layer.getFloatType() == recommendType) {
                return layer;
            }
        }
        return null;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setFloatingLayer(List<FloatingLayer> floatingLayer) {
        this.floatingLayer = floatingLayer;
    }

    public String getPayTypeUniqueKey() {
        return payTypeUniqueKey;
    }

    public void setPayTypeUniqueKey(String payTypeUniqueKey) {
        this.payTypeUniqueKey = payTypeUniqueKey;
    }
}
