/*
 * Handles the createBarcode call. It encodes codeString as a Code 128 barcode or a QR code of the
 * requested width and height, writes that bitmap as a JPEG into the file provider's temp
 * directory, and answers with the file's MSI URL. Every failure reports a client error through
 * context.onError and returns without calling onSuccess.
 */
package com.meituan.msi.api.image.createbarcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.meituan.android.base.util.QrCodeUtils;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.file.FileSizeUtils;

import java.io.File;
import java.util.UUID;

public class CreateBarcodeApi implements IMsiApi {

    @MsiApiMethod(name = "createBarcode", request = CreateBarcodeParam.class, response = CreateBarcodeResponse.class)
    public void createBarcode(CreateBarcodeParam param, MsiContext context) {
        Bitmap barcodeBuffer;
        // codeType selects the format: 128 means Code 128 and 64 means QR. Any other value fails
        // with error 29999 before anything is encoded.
        if (param.codeType == 128) {
            barcodeBuffer = QrCodeUtils.encodeMatrixBitmap(param.codeString, BarcodeFormat.CODE_128, param.width, param.height, false);
        } else if (param.codeType == 64) {
            barcodeBuffer = QrCodeUtils.encodeMatrixBitmap(param.codeString, BarcodeFormat.QR_CODE, param.width, param.height, false);
        } else {
            context.onError("不支持的编码类型", ApiError.clientError(29999));
            return;
        }
        if (barcodeBuffer == null) {
            context.onError("生成条码失败", ApiError.clientError(20004));
            return;
        }
        // A random UUID in the name keeps separate calls from writing to the same temp file.
        String fileName = context.getFileProvider().getTempFileName(UUID.randomUUID().toString() + ".jpg", 0);

        File file = new File(context.getFileProvider().getTempDir(), fileName);

        boolean result = FileSizeUtils.saveBitmap(barcodeBuffer, file, Bitmap.CompressFormat.JPEG, 80);
        // The bitmap is recycled after the write whether or not saving succeeded, so it must not
        // be used past this point.
        if (!barcodeBuffer.isRecycled()) {
            barcodeBuffer.recycle();
        }

        if (!result) {
            context.onError("保存图片失败", ApiError.clientError(20006));
            return;
        }
        CreateBarcodeResponse createBarcodeResponse = new CreateBarcodeResponse();
        createBarcodeResponse.tempFilePath = context.getFileProvider().toMsiFileUrl(fileName);
        context.onSuccess(createBarcodeResponse);
    }
}
