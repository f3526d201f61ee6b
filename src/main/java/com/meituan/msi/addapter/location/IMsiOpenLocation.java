package com.meituan.msi.addapter.location;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The openLocation API: shows a place on the map page of the host.
 */
public interface IMsiOpenLocation extends IMsiApi {
    @MsiApiMethod(name = "openLocation", request = OpenLocationParam.class)
    void msiOpenLocation(OpenLocationParam param, IMsiContext context);
}
