/*
 * Request for a video validity check; path is marked as required for the framework's parameter
 * checker.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class CheckIfVideoIsValidParam {

    @MsiParamChecker(required = true)
    public String path;
}
