/*
 * Gson-mapped switches that turn off two log channels; both default to false, so logging stays on
 * when keys are absent.
 */
package com.dianping.live.live.utils.horn;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MLiveLogHornConfig$Config {
    //是否禁用Logan日志 true 表示禁用
    @SerializedName("disableLoganLog")
    public boolean disableLoganLog = false;
    //是否禁用Carrier日志 true 表示禁用
    @SerializedName("disableCarrierLog")
    public boolean disableCarrierLog = false;
}
