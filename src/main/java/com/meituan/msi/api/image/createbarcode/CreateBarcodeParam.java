package com.meituan.msi.api.image.createbarcode;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of createBarcode: the text, the code type (128: CODE_128, 64: QR code) and the image size.
 */
@MsiSupport
public class CreateBarcodeParam {
    public String codeString;
    public int codeType;
    public int width;
    public int height;
}
