/*
 * Serializable holder for a single float reduction taken from the JSON key reduce.
 */
package com.meituan.android.pay.model.bean.commondeduct;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class SpeedBonusDiscount implements Serializable {

    static {
        PaladinResources.record("b53883f8941f3f04708b0f797d0a82c9");
    }

    private static final long serialVersionUID = 4302049167687648381L;

    /**
     * Left at 0.0f if reduce is missing from the JSON; no rounding or range check is applied.
     */
    @SerializedName("reduce")
    private float reduce;

    public float getReduce() {
        return reduce;
    }

    public void setReduce(float reduce) {
        this.reduce = reduce;
    }
}
