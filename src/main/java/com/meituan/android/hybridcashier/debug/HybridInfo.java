/*
 * Gson-mapped pair of string lists read from hybrid_info_name and hybrid_info_key, exposed only
 * through getters. A list stays null when its key is absent from the JSON.
 */
package com.meituan.android.hybridcashier.debug;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.android.paybase.utils.JsonBean;

import java.util.List;

@JsonBean
public class HybridInfo {

    static {
        PaladinResources.register("6778348396924d7318af2bb5155e1ffc");
    }

    @SerializedName("hybrid_info_name")
    private List<String> hybridInfoNameList;
    @SerializedName("hybrid_info_key")
    private List<String> hybridInfoKeyList;

    /**
     * Returns the field itself, so callers see and can change the same list instance.
     */
    public List<String> getHybridInfoNameList() {
        return hybridInfoNameList;
    }

    public List<String> getHybridInfoKeyList() {
        return hybridInfoKeyList;
    }


}
