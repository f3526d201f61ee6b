/*
 * Result of a video validity check, held as a single isValid flag.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class CheckIfVideoIsValidResp {
    public boolean isValid;
}
