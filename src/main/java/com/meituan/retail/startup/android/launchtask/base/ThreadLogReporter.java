/*
 * Sends each Jarvis thread report to Babel, with the report map as the log's optional fields and
 * the app key fixed at construction as its token.
 */
package com.meituan.retail.startup.android.launchtask.base;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.jarvis.JarvisExecutorHandle;

import java.util.Map;

/** Jarvis's report handle: each report becomes one log entry tagged "jarvis_thread". */
public final class ThreadLogReporter implements JarvisExecutorHandle {
            /**
             * The key only sets the token on every entry this reporter builds.
             */
            private final String appKey;

            ThreadLogReporter(String appKey) {
                this.appKey = appKey;
            }

            public final void report(Map<String, Object> map) {
                BabelReporter2.log(new Log.Builder("").tag("jarvis_thread").optional(map).token(this.appKey).build());
            }
}
