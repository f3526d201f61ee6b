/*
 * Maps a BabelModel onto a kitefly Log.Builder field by field, with the same rules as
 * BabelLogDispatcher.report, then hands the built Log to BabelLog.log instead of logNow.
 */
package com.sankuai.meituan.mapfoundation.babel;

import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;

/**
 * BABEL上报
 */
public final class BabelLogReporter {

    public static void report(BabelModel data) {
        Log.Builder builder = new Log.Builder(data.log)
                .tag(data.tag)
                .optional(data.option);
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
        if (!TextUtils.isEmpty(null))  {
            builder.details(null);
        }
        if (!TextUtils.isEmpty(null)) {
            builder.raw(null);
        }
        Log codeLog = builder.build();
        // This call is the only difference from BabelLogDispatcher.report, which uses logNow here.
        com.meituan.android.common.babel.BabelLog.log(codeLog);
    }

}
