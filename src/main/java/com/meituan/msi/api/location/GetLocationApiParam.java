/*
 * Location request input; type is limited to wgs84 or gcj02, and _mt carries extra options.
 */
package com.meituan.msi.api.location;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class GetLocationApiParam {
    @MsiParamChecker(in = {"wgs84", "gcj02"})
    public String type;

    public GetLocationMtParam _mt;
}
