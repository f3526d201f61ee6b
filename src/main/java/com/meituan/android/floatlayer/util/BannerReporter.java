/*
 * Sends banner data events on the float layer's statistics channel, either from a JSON payload or
 * from the nine values given directly.
 */
package com.meituan.android.floatlayer.util;

import com.google.gson.JsonObject;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.floatlayer.FloatLayerReporter;

/**
 * Writes what a banner's page reports about it (exposure, click, close) to the float layer's
 * analytics channel.
 */
public final class BannerReporter {
    public static final String BID_BANNER_DATA = "b_floatlayer_banner_data";

    private BannerReporter() {
    }

    /** The knb form: the same nine fields read from the payload, "" where absent. */
    public static void report(JsonObject params) {
        // A null payload sends nothing.
        if (params == null) {
            return;
        }
        reportBannerData(field(params, "dataType"), field(params, "taskId"), field(params, "biz"),
                field(params, "pushId"), field(params, "messageId"), field(params, "floatPosition"),
                field(params, "realCid"), field(params, "floatStyle"), field(params, "sceneType"));
    }

    private static String field(JsonObject params, String key) {
        // A key that is missing or holds an object, array or JSON null yields "", so every label
        // is a string.
        return params.has(key) && params.get(key).isJsonPrimitive() ? params.get(key).getAsString() : "";
    }

    public static void reportBannerData(String dataType, String taskId, String biz, String pushId, String messageId,
                                        String floatPosition, String realCid, String floatStyle, String sceneType) {
        // Each of the nine values goes into the labels under its own name. realCid is also passed
        // as writeModelView's last argument, with null as its first.
        ParamMap lab = new ParamMap(9).with("dataType", dataType).with("taskId", taskId).with("biz", biz)
                .with("pushId", pushId).with("messageId", messageId).with("floatPosition", floatPosition)
                .with("realCid", realCid).with("floatStyle", floatStyle).with("sceneType", sceneType);
        Statistics.getChannel(FloatLayerReporter.CHANNEL).writeModelView(null, BID_BANNER_DATA, lab, realCid);
    }
}
