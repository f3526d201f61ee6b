/*
 * Carries the caller's business input for a routing run, extra data merged in from load results,
 * and a request code that defaults to 0.
 */
package com.meituan.android.payrouter.router;

import static com.meituan.android.common.weaver.impl.NetworkUtils.trace;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class RouterRequestData implements Serializable {
    private static final long serialVersionUID = 3864431384343342005L;
    private Map<String, Serializable> businessInputData;
    /**
     * Starts non-null so setAdapterExtraData can merge into it; neither constructor replaces it.
     */
    private Map<String, Object> adapterExtraData = new HashMap<>();
    private int requestCode;

    public RouterRequestData() {
        trace("RouterRequestData", "constructor2");
    }

    public RouterRequestData(Map<String, Serializable> businessInputData) {
        trace("RouterRequestData", "constructor1");

        this.businessInputData = businessInputData;
    }

    public Map<String, Object> getAdapterExtraData() {
        trace("RouterRequestData", "getAdapterExtraData");

        return adapterExtraData;
    }

    public Map<String, Serializable> getBusinessData() {
        trace("RouterRequestData", "getBusinessData");

        // Returned as given; it stays null when the no-argument constructor was used and no setter
        // has run.
        return businessInputData;
    }

    public int getRequestCode() {
        trace("RouterRequestData", "getRequestCode");

        return requestCode;
    }

    public void setAdapterExtraData(Map<String, Object> businessOutputData) {
        trace("RouterRequestData", "setAdapterExtraData");

        // A null map is ignored rather than clearing the extras.
        if (businessOutputData == null) {
            return;
        }

        // Merges rather than replaces: keys from earlier calls stay and a repeated key takes the
        // newer value, so {a=1} then {a=2, b=3} gives {a=2, b=3}.
        this.adapterExtraData.putAll(businessOutputData);
    }

    public void setBusinessData(Map<String, Serializable> businessInputData) {
        trace("RouterRequestData", "setBusinessData");

        this.businessInputData = businessInputData;
    }

    public void setRequestCode(int requestCode) {
        trace("RouterRequestData", "setRequestCode");

        this.requestCode = requestCode;
    }
}
