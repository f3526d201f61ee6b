/*
 * Response for ScanCodeView.getFlashLight, holding the boolean that switchTorch returned.
 */
package com.meituan.msi.api.component.camera.scanmode;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class FlashLightResp {
    public boolean isTorchOpen;
}
