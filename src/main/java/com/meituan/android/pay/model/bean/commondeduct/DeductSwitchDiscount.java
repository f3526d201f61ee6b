/*
 * Serializable holder for one float reduction read from the JSON key reduce.
 */
package com.meituan.android.pay.model.bean.commondeduct;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class DeductSwitchDiscount implements Serializable {

    static {
        PaladinResources.record("b5adde1f2fb42ac3bd12843fb5ef7fb8");
    }

    private static final long serialVersionUID = 4302049167687648381L;

    /**
     * Gson fills this from reduce; when the key is missing it stays 0.0f, the float default.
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
