/*
 * Serializable holder for a downgrade target: a destination product type and a destination adapter
 * type. Both are plain strings that the getters read and the setters replace. RouterLoadResultData
 * carries one of these for downgrade results.
 */
package com.meituan.android.payrouter.load;

import androidx.annotation.Keep;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.payrouter.constants.RouterAdapterConstants;

import java.io.Serializable;

@Keep
public class RouterDowngradeData implements Serializable {
    /**
     * Fixed so that serialized instances still deserialize after compatible class changes;
     * changing it breaks reading data serialized before.
     */
    private static final long serialVersionUID = 6937470720730552665L;

    private String destProductType;
    private String destAdapterType;

    /**
     * Neither argument is checked, so null is stored as is and later returned by the getters.
     */
    public RouterDowngradeData(String destProductType, @RouterAdapterConstants.AdapterType String destAdapterType) {
        NetworkUtils.traceEntry("RouterDowngradeData", "constructor");
        this.destProductType = destProductType;
        this.destAdapterType = destAdapterType;
    }

    public String getDestAdapterType() {
        NetworkUtils.traceEntry("RouterDowngradeData", "getDestAdapterType");
        return this.destAdapterType;
    }

    public String getDestProductType() {
        NetworkUtils.traceEntry("RouterDowngradeData", "getDestProductType");
        return this.destProductType;
    }

    public void setDestAdapterType(String destAdapterType) {
        NetworkUtils.traceEntry("RouterDowngradeData", "setDestAdapterType");
        this.destAdapterType = destAdapterType;
    }

    public void setDestProductType(String destProductType) {
        NetworkUtils.traceEntry("RouterDowngradeData", "setDestProductType");
        this.destProductType = destProductType;
    }
}
