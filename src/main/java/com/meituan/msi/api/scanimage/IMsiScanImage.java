package com.meituan.msi.api.scanimage;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/** The scanCodeWithImage API: reads the codes in an image file. */
public interface IMsiScanImage extends IMsiApi {
    @MsiApiMethod(name = "scanCodeWithImage", request = ScanImageParams.class, response = ScanImageResponse.class)
    void scanCodeWithImage(ScanImageParams params, IMsiContext context);
}
