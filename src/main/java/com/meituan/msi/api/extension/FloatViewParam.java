/*
 * Parameter whose type must be mrn, mmp or all, defaulting to all.
 */
package com.meituan.msi.api.extension;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class FloatViewParam {

    @MsiParamChecker(in = {"mrn", "mmp", "all"})
    public String type = "all";

}
