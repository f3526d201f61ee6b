/*
 * Response with one flag telling whether a torch is available.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
@Deprecated
public class HasTorchResp {
    public boolean hasTorch;
}
