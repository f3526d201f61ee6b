/*
 * Gson-mapped, serializable holder for a single float discount amount, reduce.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.io.Serializable;

@JsonBean
public class DeductSwitchDiscount implements Serializable {
    private static final long serialVersionUID = 4302049167687648381L;

    /**
     * Stays 0.0 when the JSON lacks reduce, since Gson leaves the primitive default in place.
     */
    @SerializedName("reduce")
    private float reduce;

    public DeductSwitchDiscount() {
    }

    public float getReduce() {
        // Each read reports this class and method name to the monitor before returning the value.
        NativeCodeRemovalMonitor.reportClassMethod("DeductSwitchDiscount", "getReduce");
        return reduce;
    }

    public void setReduce(float reduce) {
        this.reduce = reduce;
    }
}
