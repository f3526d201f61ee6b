/*
 * Runnable that switches on kind. For kind 0, owner is a CardScannerMsi and result a
 * RecognizeResult: it builds the response JSON, writes the result bitmap to a fixed JPEG file and
 * answers the pending API context. For any other kind, owner is a LoadingPluginImpl, result is an
 * Activity, and it calls showOnUiThread. Every failure in the kind 0 branch ends in sendError with
 * code 1009, which also resets the scan callback.
 */
package com.meituan.android.edfu.cardscanner.msi;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.edfu.cardscanner.utils.BitmapUtils;
import com.meituan.android.httpdns.PayUtils;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.retail.android.plugin.LoadingPluginImpl;

import java.io.File;

public final class ResultDispatchTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object result;

    public ResultDispatchTask(Object owner, Object result, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // 保存识别图片并回传识别结果
                CardScannerMsi owner = (CardScannerMsi) this.owner;
                RecognizeResult result = (RecognizeResult) this.result;
                try {
                    Gson gson = new Gson();
                    MsiRecognizeResponse response = new MsiRecognizeResponse();
                    // Converting to JSON and back gives a mutable JsonObject of recResult's
                    // fields, and the four removed keys are left out of the reply. A null
                    // recResult makes fromJson return null, so remove throws and the outer catch
                    // reports it.
                    JsonObject jsonObject = gson.fromJson(gson.toJson(result.recResult), JsonObject.class);
                    jsonObject.remove("image");
                    jsonObject.remove("results");
                    jsonObject.remove("code");
                    jsonObject.remove("message");
                    response.scanResult = new JsonObject();
                    response.scanResult.add("recResult", jsonObject);
                    response.errno = result.code;
                    response.errMsg = result.message;
                    // The file name is fixed, so each scan replaces the previous ocr.jpeg. The old
                    // file is deleted first.
                    File imageFile = new File(CIPStorageCenter.requestFilePath(PayUtils.context, "cardscanner", ""), "ocr" +
                            ".jpeg");
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                    File parentFile = imageFile.getParentFile();
                    if (!parentFile.exists()) {
                        boolean mkdirs = parentFile.mkdirs();
                        if (!mkdirs) {
                            DebugLogger2.logInfo("EdfuCardScanner_", "CardScannerMsi", "mkdirs failed: " + parentFile
                                    .getAbsolutePath());
                            // Returns without calling succeed, so the caller sees only this error.
                            owner.sendError(1009, "mkdirs failed", owner.pendingCallback);
                            return;
                        }
                    }
                    try {
                        BitmapUtils.saveJpeg(result.image, imageFile.getAbsolutePath());
                        response.imagePath = imageFile.getPath();
                        // The context is read at run time, so if startScan ran again in the
                        // meantime, the newer context receives this result. The callback is reset
                        // only after succeed.
                        if (owner.pendingCallback != null) {
                            owner.pendingCallback.succeed(response);
                        }

                        if (owner.recognizeCallback != null) {
                            CardScanManager.getInstance().resetCallback();
                        }
                    } catch (Throwable e) {
                        DebugLogger2.logInfo("EdfuCardScanner_", "CardScannerMsi", "failed to save image: " + imageFile
                                .getAbsolutePath());
                        owner.sendError(1009, "save image error", owner.pendingCallback);
                    }
                } catch (Throwable e) {
                    // Catches failures that happen before saving, such as JSON errors, and reports
                    // the throwable's message.
                    owner.sendError(1009, e.getMessage(), owner.pendingCallback);
                }
                return;
            }
            default:
                LoadingPluginImpl.showOnUiThread((LoadingPluginImpl) this.owner, (Activity) this.result);
                return;
        }
    }
}
