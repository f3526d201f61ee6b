/*
 * Sends share telemetry through BabelReporter2. reportLog records a caller's map as JSON under a
 * caller-given tag. The other reporters build fixed parameter maps with value 0 and log them under
 * their own tags. Empty ids, business and channel values become "-999" so those keys always carry
 * a value. The fixed reporters wrap all their work in try/catch. A process-wide flag also tracks
 * whether a share panel is showing.
 */
package com.sankuai.android.share.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.share.common.util.ShareCommonUtils;

import java.util.HashMap;
import java.util.Map;

public final class ShareReporter {

    /**
     * Only the JSON conversion is guarded. If it throws, msg stays null and the record is still
     * sent.
     */
    public static void reportLog(String tag, Map<String, Object> map) {
        Gson gson = null;
        String msg = null;
        try {
            gson = new Gson();
            msg = gson.toJson(map);
        } catch (Exception ignored) {
            // 上报内容，不影响主流程
        }
        // Unlike the other reporters, this uses record with value 1 and sits outside the try, so
        // its exceptions reach the caller.
        com.meituan.android.common.babel.BabelReporter2.record(new Log.Builder(msg)
                .tag(tag)
                .value(1)
                .generalChannelStatus(true)
                .build());
    }

    public static void reportScreenshotResult(boolean success) {
        try {
            HashMap<String, Object> optionalParams = new HashMap<>();
            optionalParams.put("result", success ? "success" : "fail");
            optionalParams.put("os", "android");
            String brand = Build.BRAND;
            optionalParams.put("brand", brand);
            // Brand and model are joined with no separator, so brand "X" and model "Y1" give
            // "XY1".
            optionalParams.put("model", brand + Build.MODEL);
            // Stored as an Integer, not as text.
            optionalParams.put("system_version", Build.VERSION.SDK_INT);
            com.meituan.android.common.babel.BabelReporter2.log(new Log.Builder("report if_screenshot_success")
                    .optional(optionalParams)
                    .value(0)
                    .tag("if_screenshot_success")
                    .generalChannelStatus(true)
                    .build());
        } catch (Exception ignored) {
            // 上报内容，不影响主流程
        }
    }

    public static void reportQrCodeShow(String type, String qrCodeId, String realUrl, int length, String bu, String cid) {
        try {
            HashMap<String, Object> optionalParams = new HashMap<>();
            optionalParams.put("type", type);
            // A null or empty id becomes the "-999" placeholder.
            optionalParams.put("qr_code_id", TextUtils.isEmpty(qrCodeId) ? "-999" : qrCodeId);
            optionalParams.put("url", realUrl);
            optionalParams.put("length", length);
            // Only lengths above 300 count as over: 301 gives "over", while exactly 300 gives
            // "not_over".
            String limit = (length > 300) ? "over" : "not_over";
            optionalParams.put("limit", limit);
            optionalParams.put("bu", TextUtils.isEmpty(bu) ? "-999" : bu);
            optionalParams.put("cid", TextUtils.isEmpty(cid) ? "-999" : cid);
            optionalParams.put("os", "android");
            com.meituan.android.common.babel.BabelReporter2.log(new Log.Builder("report share_qrcode_show")
                    .optional(optionalParams)
                    .value(0)
                    .tag("share_qrcode_show")
                    .generalChannelStatus(true)
                    .build());
        } catch (Exception ignored) {
            // 上报内容，不影响主流程
        }
    }

    public static void reportScreenshotShare(String pic, String picResult) {
        try {
            HashMap<String, Object> optionalParams = new HashMap<>();
            optionalParams.put("pic", pic);
            optionalParams.put("pic_result", picResult);
            // pic_opt is read from ShareCommonUtils at report time, not passed by the caller.
            optionalParams.put("pic_opt", ShareCommonUtils.getPicOption());
            com.meituan.android.common.babel.BabelReporter2.log(new Log.Builder("report screenshot share result")
                    .optional(optionalParams)
                    .value(0)
                    .tag("screenshot_share_pic_tag")
                    .generalChannelStatus(true)
                    .build());
        } catch (Exception ignored) {
            // 上报内容，不影响主流程
        }
    }

    public static void reportMiniProgram(String appId, String path, String wx_com_bp) {
        try {
            HashMap<String, Object> optionalParams = new HashMap<>();
            optionalParams.put("app_id", appId);
            optionalParams.put("path", path);
            // The wx_com_bp argument is reported under the key wind_id, with "-999" when empty.
            optionalParams.put("wind_id", TextUtils.isEmpty(wx_com_bp) ? "-999" : wx_com_bp);
            optionalParams.put("os", "android");
            com.meituan.android.common.babel.BabelReporter2.log(new Log.Builder("report share_miniProgram_report")
                    .optional(optionalParams)
                    .value(0)
                    .tag("share_miniProgram_report")
                    .generalChannelStatus(true)
                    .build());
        } catch (Exception ignored) {
            // 上报内容，不影响主流程
        }
    }

    /** Whether a share panel is shown now. */
    public static volatile boolean panelShown;

    /**
     * Writes the volatile flag, so threads reading panelShown afterwards see the new value.
     */
    public static void setPanelShown(boolean shown) {
        panelShown = shown;
    }
}
