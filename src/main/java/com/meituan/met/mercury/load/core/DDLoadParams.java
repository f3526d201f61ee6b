package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.List;
import java.util.Map;

/** What a load asks for beyond the bundle names: each bundle's extra parameters. */
public class DDLoadParams {
    public final Map<String, List<ExtraParamsBean>> extraParams;

    public DDLoadParams(Map<String, List<ExtraParamsBean>> extraParams) {
        this.extraParams = extraParams;
    }

    /** The bundle's product type, "" when its parameters give none. */
    public String getProductType(String bundleName) {
        return BundleLoadUtils.getProductType(extraParams, bundleName);
    }
}
