/*
 * Wraps the list of PromotionCamType entries read from JSON under the key camIds, with a toString
 * that prints the list through its elements' own toString.
 */
package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class PromotionCamTypeList implements Serializable {

    private static final long serialVersionUID = -4866906441898359904L;

    /**
     * Stays null when the JSON has no camIds key, so callers must check before iterating.
     */
    private List<PromotionCamType> camIds;

    static {
        PaladinResources.register("");
    }

    public List<PromotionCamType> getCamIds() {
        return camIds;
    }

    public void setCamIds(List<PromotionCamType> camIds) {
        this.camIds = camIds;
    }

    @Override
    public String toString() {
        return "PromotionCamTypeList{" +
                "camIds=" + camIds +
                '}';
    }
}
