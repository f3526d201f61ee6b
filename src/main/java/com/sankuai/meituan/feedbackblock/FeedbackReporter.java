/*
 * Sends feedback-block data as a kitefly log, uploaded at once through BabelLog on the
 * prism-report-fsp channel. A page event is flattened into a fresh map and sent under the
 * feedback_block tag with its load duration as the value. sendReport is also called directly, for
 * example under background.page.time.
 */
package com.sankuai.meituan.feedbackblock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public final class FeedbackReporter {
    public final void reportPageEvent(PageViewEvent event) {
        Map<String, Object> param = event.fillReportData(
                new HashMap<String, Object>());
        reportBlockData(param, event.getReportDetails(), event.loadDuration);
    }

    public final void reportBlockData(Map<String, Object> data, String details, long loadBlock) {
        sendReport(data, details, loadBlock, "feedback_block");
    }

    public final void sendReport(@NonNull Map<String, Object> data, @Nullable String details, @Nullable Long value,
            @NonNull String tag) {
        Logger2.debugFormatted("FeedbackBlock", "report tag:%s optional:%s value:%s", tag, data, value);
        Log.Builder builder = new Log.Builder("")
                .reportChannel("prism-report-fsp")
                .lv4LocalStatus(true)
                .tag(tag)
                .optional(data);
        // Null details or a null value leave those fields unset. reportBlockData always passes a
        // value because its long is boxed.
        if (details != null) {
            builder.details(details);
        }
        if (value != null) {
            builder.value(value.longValue());
        }
        com.meituan.android.common.babel.BabelLog.logNow(builder.build());
    }
}
