/*
 * Builds a fixed config for the financial id-card call from idcardside, and returns the captured
 * image as a JPEG data URL together with a result code for the page. The image size limits read in
 * buildConfig are kept in fields and used later in buildResult, so buildConfig must run first on
 * the same instance.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dianping.titans.js.JsBean;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public final class FinancialJsAdapter implements JsAdapter {

    public final JsErrorListener handler;
    /**
     * Byte bounds read from the JS call; buildResult includes the image only when its JPEG size
     * lies strictly between them.
     */
    public long minImageSize;
    public long maxImageSize;

    public FinancialJsAdapter(@NonNull JsErrorListener handler) {
        this.handler = handler;
    }

    @Override
    public final RecognizeConfig buildConfig(JsBean bean) {
        int idCardSide = bean.argsJson.optInt("idcardside", 0);
        minImageSize = bean.argsJson.optLong("minimagesize");
        maxImageSize = bean.argsJson.optLong("maximagesize");

        // Both sizes must be positive and idcardside must be 0 or 1; otherwise error 4 goes to the
        // handler, and null tells the caller to stop.
        if (minImageSize <= 0 || maxImageSize <= 0 || idCardSide != 0 && idCardSide != 1) {
            handler.onJsError(4, "参数传输错误");
            return null;
        }

        final int type_scan = 10;
        final String label = "meituan_financial";
        // idcardside 1 gives side 1, and 0 gives side 2.
        final int side = idCardSide == 1 ? 1 : 2;
        final int width = 1;
        final int mode = 0;
        final boolean enableInspect = false;

        final RecognizeConfig.Builder builder = new RecognizeConfig.Builder();
        builder.setType(type_scan);
        builder.setLabel(label);
        builder.setSide(side);
        builder.setWidth(width);
        builder.setHeight(mode);
        builder.setEnableInspect(enableInspect);

        return builder.build();
    }

    @Override
    public final JSONObject buildResult(int code, RecognizeResult result) {
        final JSONObject jsonObject = new JSONObject();
        try {
            Bitmap image = result.image;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality is fixed at 100 here, unlike the config-driven quality in AppIdJsAdapter,
            // and the size check is made on these bytes.
            image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bytes = stream.toByteArray();
            // 图片大小不在限定范围内时返回空内容
            String imageData;
            // For example, with limits 1000 and 500000, a 200000-byte JPEG is sent, but a
            // 1000-byte one is not because the bounds are exclusive; the data URL prefix is still
            // sent with empty data.
            if (minImageSize > 0 && maxImageSize > 0 && bytes.length > minImageSize && bytes.length < maxImageSize) {
                imageData = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            } else {
                imageData = "";
            }
            final String imageBase64 = "data:image/jpeg;base64," + imageData;
            jsonObject.put("imageResult", imageBase64);

            int resultCode;
            String errorMessage;
            // Scanner codes map to page codes: 0 to 1, 1002 to 2, 1007 to 3, and any other code to
            // 5 with an empty message.
            switch (code) {
                case 0:
                    resultCode = 1;
                    errorMessage = "成功";
                    break;
                case 1002:
                    resultCode = 2;
                    errorMessage = "调起失败";
                    break;
                case 1007:
                    resultCode = 3;
                    errorMessage = "取消";
                    break;
                default:
                    resultCode = 5;
                    errorMessage = "";
            }
            jsonObject.put("resultCode", resultCode);
            jsonObject.put("errorMessage", errorMessage);
        } catch (Throwable throwable) {
            // On failure the partly filled object is returned as it is, possibly without
            // resultCode.
            throwable.printStackTrace();
        }
        return jsonObject;
    }
}
