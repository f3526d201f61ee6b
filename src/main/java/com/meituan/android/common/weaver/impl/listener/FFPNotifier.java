/*
 * Static entry points that fan FFP page events out to a single feedback callback, to
 * service-loaded FFPProviders and to listener registries. Feedback calls run synchronously on the
 * caller's thread. Provider and listener delivery is checked against a RemoteConfig switch where
 * one applies, then queued on one shared single-thread executor. Shared state is the
 * feedbackBlockMonitor field and the dispatchers' singletons. As an FFPEventListener itself, the
 * class also forwards events to the report listeners.
 */
package com.meituan.android.common.weaver.impl.listener;

import androidx.annotation.NonNull;

import com.dianping.networklog.Logan;
import com.meituan.android.common.weaver.impl.FfpTracker;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.WatermarkMonitor;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackCallback;
import com.meituan.android.common.weaver.interfaces.feedbackblock.FeedbackRenderListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPLogEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;
import com.meituan.metrics.FFPProvider;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class FFPNotifier implements FFPEventListener {

    /**
     * invoke catches errors per listener, so one failing listener does not stop delivery to the
     * rest. Registries whose invoke does not catch let the error reach ListenerRegistry.dispatch,
     * which ends the loop.
     */
    public static final class FFPReportDispatcher extends ListenerRegistry<FFPEventListener, FFPEventListener.FFPEventInfo> {
        public static final FFPReportDispatcher INSTANCE = new FFPReportDispatcher();

        public FFPReportDispatcher() {
            super(FFPEventListener.class);
        }

        @Override
        public final void invoke(FFPEventListener service, FFPEventInfo object) {
            try {
                service.onEvent(object);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until setFeedbackBlock is called. Every method that reads it checks for null or type
     * first.
     */
    public static FeedbackCallback feedbackBlockMonitor;
    /**
     * Has one worker thread, so queued deliveries run one at a time in submission order.
     */
    public static final ExecutorService reportExecutor = Jarvis.newSingleThreadExecutor("lReport");
    public static final FfpTracker reportLog = new FfpTracker("report", 1);

    /**
     * Gated by the log-event switch before queuing. hasListeners runs on the worker, so any
     * service-loader lookup it triggers happens off the caller's thread.
     */
    public static void dispatchFFPData(@NonNull final FFPLogEvent logEvent) {
        if (!RemoteConfig.instance.isLogEvent()) {
            return;
        }
        reportExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                FFPDataDispatcher dispatcher = FFPDataDispatcher.INSTANCE;
                if (!dispatcher.hasListeners()) {
                    return;
                }
                dispatcher.dispatch(logEvent);
            }
        });
    }


    /**
     * Writes to Logan if that is enabled, then on the worker passes the match to every FFPProvider
     * from createAll, which is called on each notification. A throwing provider is skipped so the
     * others still run.
     */
    public static void notifyFFPMatch(long startMillis, long endMillis, Map<String, Object> tags) {
        if (!RemoteConfig.instance.isFfpCallback()) {
            return;
        }
        // The parts stay separate and are joined only when Logan logging is on.
        Object[] logCache = new Object[]{
                "notifyFFPMatch startMillis:",
                startMillis,
                ", endMillis:",
                endMillis,
                ", tags:",
                tags
        };
        if (RemoteConfig.instance.isLogToLogan()) {
            StringBuilder sb = new StringBuilder();
            for (Object o : logCache) {
                sb.append(o);
            }
            Logan.w(sb.toString(), 52, new String[]{"FFP"});
        }
        reportExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // If the service loader is not ready yet, the notification is dropped, not
                // retried.
                if (!ServiceLoaderHelper.isLoaded()) return;
                List<FFPProvider> list = ServiceLoaderHelper.createAll(FFPProvider.class, null);
                if (list != null && !list.isEmpty()) {
                    for (FFPProvider ffpProvider : list) {
                        try {
                            ffpProvider.ffpMatch(startMillis, endMillis, tags);
                        } catch (Throwable t) {
                            t.getMessage();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously, and only if the callback also implements FeedbackRenderListener. A null
     * callback fails the instanceof test.
     */
    public static void notifyRenderEnd(@NonNull FFPRenderEndListener.RenderEndInfo renderEndInfo) {
        if (feedbackBlockMonitor instanceof FeedbackRenderListener) {
            ((FeedbackRenderListener) feedbackBlockMonitor).onRenderEnd(renderEndInfo);
        }
    }

    /**
     * The feedback timeout call and watermark sampling happen on every call, whatever the callback
     * switch says. Only the provider fan-out is gated and queued.
     */
    public static void notifyFFPStart(final long time) {
        if (feedbackBlockMonitor != null) {
            feedbackBlockMonitor.onTimeout(time);
        }
        //FFP开始触发水位监控采样
        WatermarkMonitor.getInstance().startSampling();
        if (!RemoteConfig.instance.isFfpCallback()) {
            return;
        }
        reportExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                if (!ServiceLoaderHelper.isLoaded()) return;
                List<FFPProvider> list = ServiceLoaderHelper.createAll(FFPProvider.class, null);
                if (list != null && !list.isEmpty()) {
                    for (FFPProvider ffpProvider : list) {
                        try {
                            ffpProvider.ffpStart(time);
                        } catch (Throwable t) {
                            t.getMessage();
                        }
                    }
                }
            }
        });
    }

    /**
     * Errors from the feedback callback are swallowed so the listener dispatch after it still
     * happens. That dispatch is gated by the point-info switch and runs on the worker.
     */
    public static void dispatchFFPStart(@NonNull final FFPStartEvent event) {
        try {
            if (feedbackBlockMonitor != null) {
                feedbackBlockMonitor.onPageStart(event);
            }
        } catch (Throwable ignored) {
        }
        if (!RemoteConfig.instance.isFfpPointInfo()) {
            return;
        }

        reportExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                FFPStartDispatcher dispatcher = FFPStartDispatcher.INSTANCE;
                if (!dispatcher.hasListeners()) {
                    return;
                }
                dispatcher.dispatch(event);
            }
        });
    }

    /**
     * Synchronous, feedback-only counterpart of enqueueFFPEvent, with no switch, no executor and
     * no listeners.
     */
    public static void recordFFPEvent(long startMillis, long endMillis, @NonNull Map<String, Object> tags, long pvId, String pagePath) {
        if (feedbackBlockMonitor != null) {
            ContainerEventData containerEventData = new ContainerEventData(startMillis, endMillis, tags, pvId, pagePath);
            feedbackBlockMonitor.onFeedback(containerEventData);
        }
    }

    public static void enqueueFFPEvent(long startMillis, long endMillis, @NonNull Map<String, Object> tags, long pvId, String pagePath) {
        final FFPReportDispatcher dispatcher = FFPReportDispatcher.INSTANCE;
        // Checked on the caller's thread before any event object is built. With no listeners,
        // nothing is allocated or queued.
        if (dispatcher.hasListeners()) {
            final ContainerEventData containerEventData = new ContainerEventData(startMillis, endMillis, tags, pvId, pagePath);
            reportExecutor.execute(new ReportTask(containerEventData));
        }
    }

    /** As a listener it hands each event on to the registered report listeners. */
    @Override
    public void onEvent(@NonNull FFPEventInfo eventInfo) {
        FFPReportDispatcher.INSTANCE.dispatch(eventInfo);
    }

    /**
     * The first non-null callback wins, and later calls are ignored. Passing null before that
     * leaves the field null.
     */
    public static void setFeedbackBlock(FeedbackCallback callback) {
        if (feedbackBlockMonitor != null) {
            return;
        }
        feedbackBlockMonitor = callback;
    }
}
