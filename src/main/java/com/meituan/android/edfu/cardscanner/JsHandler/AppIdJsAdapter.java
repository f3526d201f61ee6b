/*
 * Turns the JS arguments of a call that mentions appID into a RecognizeConfig, and turns a scan
 * result into the JSON reply for the page. The reply is the Gson form of the result with image,
 * recResult, type, code and message removed, and then type, resultInfo, a JPEG data URL, code and
 * message added back. The JPEG quality is read from the config stored in CardScanManager, so
 * buildResult relies on startScan having stored one.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import android.graphics.Bitmap;
import android.util.Base64;

import com.dianping.titans.js.JsBean;
import com.google.gson.Gson;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class AppIdJsAdapter implements JsAdapter {

    @Override
    public final RecognizeConfig buildConfig(JsBean bean) {
        // JS keys map to builder fields under other names: appID to type, businessID to label,
        // type to side, detectMode to height and capability to width. Missing integers become 0,
        // and a missing businessID becomes an empty label, which startScan rejects.
        int type_scan = bean.argsJson.optInt("appID");
        String label = bean.argsJson.optString("businessID");
        int side = bean.argsJson.optInt("type");
        int mode = bean.argsJson.optInt("detectMode");
        int width = bean.argsJson.optInt("capability");
        // Only an isDebug value of exactly 1 counts as true, and it is passed to setUseGpu.
        boolean isDebug = bean.argsJson.optInt("isDebug") == 1;
        int threshold = bean.argsJson.optInt("flashMode");
        int quality = bean.argsJson.optInt("jpegQuality", 80);
        // The default maximum scan time is two minutes, which is 120000 milliseconds.
        int timeoutMillis = bean.argsJson.optInt("maxScanTime",
                (int) TimeUnit.MINUTES.toMillis(2));
        boolean enableInspect = bean.argsJson.optBoolean("enableScanDowngrade", true);
        long timeout = bean.argsJson.optLong("stableCheckDuration", 2000);
        boolean needPostProcess = bean.argsJson.optBoolean("useClippedImg", true);
        String tag = bean.argsJson.optString("target", "");
        String modelName = bean.argsJson.optString("tag", "");

        final RecognizeConfig.Builder builder = new RecognizeConfig.Builder();
        builder.setType(type_scan);
        builder.setLabel(label);
        builder.setSide(side);
        builder.setHeight(mode);
        builder.setWidth(width);
        builder.setQuality(quality);
        builder.setTimeoutMillis(timeoutMillis);
        builder.setUseGpu(isDebug);
        builder.setThreshold(threshold);
        builder.setEnableInspect(enableInspect);
        builder.setTimeout(timeout);
        builder.setNeedPostProcess(needPostProcess);
        builder.setTag(tag);
        builder.setModelName(modelName);
        return builder.build();
    }

    @Override
    public final JSONObject buildResult(int code, RecognizeResult result) {
        JSONObject object = null;
        try {
            Gson gson = new Gson();
            String data = gson.toJson(result);
            object = new JSONObject(data);
            // The Gson field names are dropped so the reply uses the page's names: type is put
            // back unchanged, and recResult reappears as resultInfo.
            object.remove("image");
            object.remove("recResult");
            object.remove("type");
            object.remove("code");
            object.remove("message");
            object.put("type", result.type);
            // recResult is cast to a raw Map so a JSONObject can be built from its entries.
            object.put("resultInfo", new JSONObject((Map) result.recResult));
            Bitmap image = result.image;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, CardScanManager.getInstance().getConfig().getQuality(), stream);
            // NO_WRAP keeps the base64 text on one line, so the data URL contains no line breaks.
            object.put("resultImage", "data:image/jpeg;base64," + Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Code and an empty message are set in finally, so they are added even when encoding
            // the image throws.
            try {
                object.put("code", code);
                object.put("message", "");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return object;
    }
}
