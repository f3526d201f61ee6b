/*
 * Checks that an image reference resolves to a readable image file, then decodes a code from that
 * image and reports the outcome through the context. The checks run in order: the resolved path
 * must be non-empty, the file must exist and not be a directory, and a bounds-only decode must
 * give positive dimensions. The first failing check reports a system error and stops the call. A
 * file that passes is scanned asynchronously by MbarScanHelper, and its callback sends either
 * success or a client error.
 */
package com.meituan.msi.api.scanimage;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.mbar.util.MbarScanHelper;
import com.meituan.android.edfu.mbar.util.MbarScanResult;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.context.IMsiContext;

import java.io.File;
import java.util.Collections;

public final class ScanImage implements IMsiScanImage {

    @Override
    @MsiApiDefaultImpl
    public final void scanCodeWithImage(@NonNull final ScanImageParams params, @NonNull final IMsiContext context) {
        boolean isValidParam = true;
        // The file provider maps the caller's imageUrl to a filesystem path. An empty result fails
        // with 10001.
        String realImagePath = context.getFileProvider().getRealPath(params.imageUrl);
        if (TextUtils.isEmpty(realImagePath)) {
            context.onError("real image path is empty", ApiError.systemError(10001));
            isValidParam = false;
        } else {
            File targetFile = new File(realImagePath);
            if (!targetFile.exists() || targetFile.isDirectory()) {
                context.onError("imagePath is invalid", ApiError.systemError(10002));
                isValidParam = false;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads just the dimensions and allocates no pixels. A file
                // that cannot be decoded leaves outWidth or outHeight non-positive, which triggers
                // 10003.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(realImagePath, options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    context.onError("image file is invalid", ApiError.systemError(10003));
                    isValidParam = false;
                }
            }
        }
        // Each failing branch has already called onError, so returning here keeps the context from
        // getting a second callback.
        if (!isValidParam) {
            return;
        }

        MbarScanHelper.scanImage(realImagePath, new MbarScanHelper.ResultCallback() {
            @Override
            public void onResult(MbarScanResult scanResult) {
                // A null result and an empty decoded text are both reported as the same failure,
                // 20001.
                if (scanResult == null || TextUtils.isEmpty(scanResult.getResult())) {
                    context.onError("scan image fail", ApiError.clientError(20001));
                } else {
                    ScanImageResponse result = new ScanImageResponse();
                    ScanImageResponse.Item item = new ScanImageResponse.Item();
                    item.result = scanResult.getResult();
                    item.scanType = scanResult.getScanType();
                    // The response always carries exactly one item.
                    result.result = Collections.singletonList(item);
                    context.onSuccess(result);
                }
            }
        }, MsiEnvironment.getContext());
    }
}
