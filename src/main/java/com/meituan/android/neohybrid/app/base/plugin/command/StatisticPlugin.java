/*
 * Reports page metrics for a NEO container through two callbacks that share the container's
 * ResourceCache. PageReporter, the result callback, reports page finish on the first onError call
 * and an error event on every onNotify call. LifecycleHandler, the page callback, stores
 * foreground state under "is_foreground". If a page finishes while not in the foreground, a
 * ReportShowRunnable is stored under RUNNABLE_REPORT_SHOW_KEY, and the next onResume runs it and
 * removes it. This way neo_show is reported only once the page is visible.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportService;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.framework.context.MsiEventHandler;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyPageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyResultLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.neohybrid.protocol.utils.GsonProvider;
import com.meituan.android.neohybrid.app.base.service.NeoLogger;

import java.util.Collections;

public class StatisticPlugin implements NeoPlugin {

    /**
     * Cache key through which PageReporter hands a pending neo_show task to
     * LifecycleHandler.onResume.
     */
    public static final String RUNNABLE_REPORT_SHOW_KEY = "StatisticPlugin" + "_runnable_report_show";

    @Override
    public final ResultLifecycle getResultCallback() {
        // A new PageReporter is returned on each call, so finishCount is tracked per returned
        // instance.
        return new PageReporter();
    }

    @Override
    public final PageLifecycle getPageCallback() {
        return new LifecycleHandler();
    }

    public static final class PageReporter extends EmptyResultLifecycle {

        /**
         * The logger is fetched from the global NeoFramework context when the object is built, so
         * the framework must be set up before either callback is created.
         */
        public NeoLogger logger = NeoFramework.getNeoContext().getServices().getLogger();

        /**
         * Counts onError calls. Only the call that raises it from 0 to 1 sends reports.
         */
        public int finishCount = 0;

        @Override
        public final void onError(MsiEventHandler msiEventHandler, int errorCode, String description) {
            logger.log("onPageFinished");
            // 只处理第一次回调
            if (++finishCount > 1) {
                return;
            }
            final NeoContext neoContext = msiEventHandler.getNeoContext();
            final ReportService reporter = (ReportService) neoContext.getFrameworkContext().getServices().getMetricsService();
            reporter.markLoadFinished(neoContext);
            reportPageEvent(neoContext, "b_pay_neo_page_finish_sc", "neo_page_finish", errorCode, description);

            logger.log("NEO b_pay_neo_page_finish_sc reported", "COMMON");

            // Only a Boolean true counts as foreground. A missing value, such as before any
            // onResume, or a non-Boolean value defers the report.
            if ((((ResourceCache) neoContext.getContainerTag()).get("is_foreground") instanceof Boolean)
                    && (boolean) ((ResourceCache) neoContext.getContainerTag()).get("is_foreground") ) {
                logger.log("NEO b_pay_neo_show_sc reported", "COMMON");
                final ReportShowRunnable reportShowRunnable = new ReportShowRunnable(this, neoContext, errorCode, description);
                reportShowRunnable.run();
            } else {
                // 页面在后台时，等回到前台再上报 neo_show
                logger.log("NEO from back put neo_show call runnable", "COMMON");
                ((ResourceCache) neoContext.getContainerTag()).put(RUNNABLE_REPORT_SHOW_KEY, new ReportShowRunnable(this, neoContext, errorCode, description));
            }
        }

        @Override
        public final void onNotify(MsiEventHandler msiEventHandler, int errCode, String errorInfo) {
            // Unlike onError, there is no de-duplication here, so every notify produces one Lx and
            // one Raptor error event carrying {code, message}.
            final NeoContext neoContext = msiEventHandler.getNeoContext();
            final ReportService reporter = (ReportService) neoContext.getFrameworkContext().getServices().getMetricsService();

            JsonObject errorInfoJson = new JsonObject();
            errorInfoJson.addProperty("code", errCode);
            errorInfoJson.addProperty("message", errorInfo);

            reporter.reportLx(neoContext, "pay", null, "SC", "c_pay_neo", "b_pay_neo_error_sc", errorInfoJson, null);
            reporter.reportRaptor(neoContext, "neo_error", errorInfoJson, null);
        }

        /**
         * Returns milliseconds since the container-create timestamp as a float, or 0 when the
         * timestamp is missing or not a Long. For example, a stamp of 1000 at now = 1350 gives
         * 350.
         */
        public final float getCreateDuration(NeoContext context) {
            Object startTime = ((ResourceCache) context.getContainerTag()).get("neo_container_create_timestamp");
            if (startTime instanceof Long) {
                return System.currentTimeMillis() - (Long) startTime;
            }
            return 0;
        }

        /**
         * Builds {code, message} plus timing fields, then sends the same JSON to Lx under
         * lxEventName and to Raptor under raptorEventName. Raptor also receives the duration as a
         * one-element value list.
         */
        public final void reportPageEvent(NeoContext neoContext, final String lxEventName, final String raptorEventName, int errorCode, String description) {
            final ReportService reporter = (ReportService) neoContext.getFrameworkContext().getServices().getMetricsService();
            JsonObject errorInfoJson = new JsonObject();
            errorInfoJson.addProperty("code", errorCode);
            errorInfoJson.addProperty("message", description);

            // 支付组件的耗时单独处理
            boolean isPaymentComponent = false;
            // Any failure here keeps isPaymentComponent false, such as unparsable params, a
            // missing componentName or a non-string value. A null parse result also keeps it
            // false, and the page is then treated as an ordinary one.
            try {
                JsonObject bussinessParamsJson = GsonProvider.getGson().fromJson(neoContext.getNeoContainer().getNeoConfig().getBusinessParams(), JsonObject.class);
                if (bussinessParamsJson != null) {
                    isPaymentComponent = "wasai_pre_payment_component".equals(bussinessParamsJson.get("componentName").getAsString());
                }
            } catch (Exception ignore) {
            }

            float duration = 0;
            // For the payment component, "duration" and the Raptor value are both 0. The real
            // timings go to total_duration, taken from the total-create stamp, and neo_duration,
            // taken from the container-create stamp.
            if (isPaymentComponent) {
                errorInfoJson.addProperty("duration", 0.0F);
                Object startTime = ((ResourceCache) neoContext.getContainerTag()).get("neo_container_total_create_timestamp");
                // The long branch is widened to float by the conditional. A missing or non-Long
                // stamp yields 0.
                errorInfoJson.addProperty("total_duration", (startTime instanceof Long) ? System.currentTimeMillis() - (Long) startTime : 0.0F);
                errorInfoJson.addProperty("neo_duration", getCreateDuration(neoContext));
            } else {
                duration = getCreateDuration(neoContext);
                errorInfoJson.addProperty("duration", getCreateDuration(neoContext));
            }
            reporter.reportLx(neoContext, "pay", null, "SC", "c_pay_neo", lxEventName, errorInfoJson, null);
            // The value list is [0] for the payment component and the create duration otherwise.
            reporter.reportRaptor(neoContext, raptorEventName, errorInfoJson, Collections.singletonList(duration));
        }

    }

    public static final class LifecycleHandler extends EmptyPageLifecycle {

        public NeoLogger logger = NeoFramework.getNeoContext().getServices().getLogger();

        /**
         * Marks the page as foreground, then runs any parked neo_show task once. It removes the
         * task afterwards so a later resume does not report it again.
         */
        @Override
        public final void onResume(NeoContext context) {
            ((ResourceCache) context.getContainerTag()).put("is_foreground", true);
            final Object reportRunnable = ((ResourceCache) context.getContainerTag()).get(RUNNABLE_REPORT_SHOW_KEY);
            logger.log("NEO onResume called KEY_IS_FOREGROUND is true", "COMMON");
            if (reportRunnable instanceof Runnable) {
                logger.log("NEO from back to front call neo_show runnable", "COMMON");
                ((Runnable) reportRunnable).run();
                ((ResourceCache) context.getContainerTag()).remove(RUNNABLE_REPORT_SHOW_KEY);
            }
        }

        /**
         * neo_init is always reported to Raptor. The create event is sent to both channels only
         * when the container was not preloaded.
         */
        @Override
        public final void onSaveState(NeoContext context) {
            ReportService metricsService = (ReportService) context.getFrameworkContext().getServices().getMetricsService();
            context.getFrameworkContext().getServices().getLogger().log("b_pay_neo_init_sc", "COMMON");
            metricsService.reportRaptor(context, "neo_init", null, null);
            // 用预加载打开的neo页面会提前建好，此时无需上报create事件
            if (!context.getNeoContainer().getNeoConfig().isPreload()) {
                metricsService.reportLx(context, "pay", null, "SC", "c_pay_neo", "b_pay_neo_create_sc", null, null);
                metricsService.reportRaptor(context, "neo_create", null, null);
            }
        }

        /**
         * Setting false here means a finish that arrives while paused parks its neo_show report
         * until the next onResume.
         */
        @Override
        public final void onPause(NeoContext context) {
            ((ResourceCache) context.getContainerTag()).put("is_foreground", false);
        }

        /**
         * Release also clears the foreground flag, so a finish arriving after release is deferred
         * instead of reported.
         */
        @Override
        public final void onRelease(NeoContext context) {
            logger.log("NEO onPause called KEY_IS_FOREGROUND is false", "COMMON");
            ((ResourceCache) context.getContainerTag()).put("is_foreground", false);
        }
    }

    @Override
    public final LifecycleListener getLifecycle() {
        // Returning null means this plugin registers no general lifecycle listener.
        return null;
    }
}
