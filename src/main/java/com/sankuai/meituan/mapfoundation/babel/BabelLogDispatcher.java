/*
 * Builds a kitefly Log from a BabelModel and sends it at once through BabelLog.logNow. The log
 * text, tag and option map are always applied. The boxed flags and value are copied only when
 * non-null, and the channel and token only when non-empty, so unset model fields leave the builder
 * as it is.
 */
package com.sankuai.meituan.mapfoundation.babel;

import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;

/**
 * BABEL上报
 */
public final class BabelLogDispatcher {

    public static void report (BabelModel data) {
        Log.Builder builder = new Log.Builder(data.log)
                .tag(data.tag)
                .optional(data.option);
        // A null boxed field means the caller never set it, so the builder call is skipped.
        if (data.isLv4Local != null) {
            builder.lv4LocalStatus(data.isLv4Local);
        }
        if (data.isNewLog != null) {
            builder.newLogStatus(data.isNewLog);
        }
        if (data.isGeneralChannelStatus != null) {
            builder.generalChannelStatus(data.isGeneralChannelStatus);
        }
        if (data.value != null) {
            builder.value(data.value);
        }
        if (!TextUtils.isEmpty(data.reportChannel)) {
            builder.reportChannel(data.reportChannel);
        }
        if (!TextUtils.isEmpty(data.token)) {
            builder.token(data.token);
        }
        if (!TextUtils.isEmpty(null)) {
            builder.details(null);
        }
        if (!TextUtils.isEmpty(null)) {
            builder.raw(null);
        }
        Log codeLog = builder.build();
        com.meituan.android.common.babel.BabelLog.logNow(codeLog);
    }
}
