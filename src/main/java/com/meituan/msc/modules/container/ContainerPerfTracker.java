/*
 * Groups performance events by launch session, in a static map keyed by a string, usually a
 * session or page id made into a string with String.valueOf. A session must be registered with
 * startSession before other calls find it. Until then, or when the rollback flag was off at class
 * load, events go to the shared recorder and span starters fall back to the tracer's default.
 * setLoadStatus marks a session, and cleanupSessions later drops sessions with a given mark or
 * left unmarked past 60 seconds. reportAppStatus attaches a snapshot of the other engines' launch
 * states.
 */
package com.meituan.msc.modules.container;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.executor.MSCExecutors;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.metrics.MetricsSource;
import com.meituan.msc.modules.page.PageView;
import com.meituan.msc.modules.page.render.PageRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.trace.interfaces.PerfTraceApi;
import com.meituan.msc.util.perf.PerfEvent;
import com.meituan.msc.util.perf.PerfRecorder;
import com.meituan.msc.util.perf.PerfSpanStarter;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按sessionKey保存启动session的性能信息。
 */
public final class ContainerPerfTracker {
    /**
     * reportAppStatus reads this map on an executor thread while other methods put and remove
     * entries, so it must allow concurrent access.
     */
    public static final ConcurrentHashMap<String, PerfSession> sessions = new ConcurrentHashMap<>();
    /**
     * Read once when the class loads, so a later config change has no effect for the life of the
     * process.
     */
    public static final boolean enabled = MSCHornRollbackConfig.isRouteIdBindLaunchInfoV2Enabled();

    /**
     * The renderer must be a PageRenderer, because it is cast without a check. The id becomes a
     * decimal key, for example 42 becomes "42".
     */
    public static void addRenderPerf(long sessionId, MetricsSource renderer) {
        String sessionKey = String.valueOf(sessionId);
        if (!enabled) {
            return;
        }
        List<PerfEvent> renderEvents = ((PageRenderer) renderer).getPerfCollector().getEvents();
        PerfSession session = getSession(sessionKey);
        if (session == null) {
            // 找不到对应session，回退至公共recoder
            PerfRecorder defaultRecorder = PerfTraceApi.getDefaultRecorder();
            // The variable is already typed PerfRecorder, so this test only skips a null recorder.
            // In that case the events are dropped.
            if (defaultRecorder instanceof PerfRecorder) {
                for (PerfEvent renderEvent : renderEvents) {
                    defaultRecorder.addEvent(renderEvent);
                }
            }
        } else {
            // 绑定session_id后，将对应的event加入对应session中
            session.metricsCollector.addEvents(renderEvents);
        }
    }

    /**
     * @return session级别性能事件，sessionId对应的session级事件 + 公共事件
     */
    public static ArrayList<PerfEvent> getPerfEvents(long sessionId) {
        String sessionKey = String.valueOf(sessionId);
        // Starts from a new list copied from the global events, so global events come first and
        // session events are appended after them. Changing the returned list does not touch the
        // tracer's list.
        ArrayList<PerfEvent> sessionEvents = new ArrayList<>(PerfTracer.getGlobalEvents());
        if (!enabled || TextUtils.isEmpty(sessionKey)) {
            return sessionEvents;
        }
        PerfSession session = getSession(sessionKey);
        if (session == null) {
            return sessionEvents;
        }
        sessionEvents.addAll(session.metricsCollector.getEvents());
        return sessionEvents;
    }

    /**
     * Does nothing for an unknown key. The value set here is what cleanupSessions compares
     * against.
     */
    public static void setLoadStatus(String sessionKey, String loadStatus) {
        if (!enabled) {
            return;
        }
        MSCLogger.debug();
        PerfSession session = getSession(sessionKey);
        if (session == null) {
            return;
        }
        session.loadStatus = loadStatus;
    }

    /**
     * Takes a copy of the values and removes by key. For example, a session created at 0 and still
     * "notSet" is removed at 61000 but kept at 59000. A session whose status equals the argument
     * is removed at any age. createTime is compared with System.currentTimeMillis, so startSession
     * must be given a time on that clock.
     */
    public static void cleanupSessions(@NonNull String currentLoadSession) {
        // 清理loadStatus与传入值相同的session，以及超过60s仍未设置loadStatus的session
        if (!enabled) {
            return;
        }
        MSCLogger.debug();
        ArrayList<PerfSession> values = new ArrayList<>(sessions.values());
        for (PerfSession session : values) {
            if (currentLoadSession.equals(session.loadStatus) || (TextUtils.equals(session.loadStatus, "notSet") && (System.currentTimeMillis() - session.createTime > 60_000L))) {
                sessions.remove(session.key);
            }
        }
    }

    /**
     * Replaces any session already stored under the same key, which drops the events it had
     * collected. Empty keys are ignored.
     */
    public static void startSession(String sessionKey, long createTime) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        MSCLogger.debug();
        sessions.put(sessionKey, new PerfSession(sessionKey, createTime));
    }

    public static PerfSession getSession(String sessionKey) {
        return sessions.get(sessionKey);
    }

    /**
     * Page ids and session ids share one key space, so page 5 and session 5 both look up "5".
     */
    public static PerfSpanStarter getPagePerfById(int pageId) {
        return getSessionPerf(String.valueOf(pageId));
    }

    /**
     * Same lookup as getPagePerfById, but for a long session id.
     */
    public static PerfSpanStarter getSessionPerfById(long sessionId) {
        return getSessionPerf(String.valueOf(sessionId));
    }

    /**
     * @return sessionKey对应session的perf
     */
    @NonNull
    public static PerfSpanStarter getSessionPerf(String sessionKey) {
        // An empty key, a disabled feature or an unknown session all get the tracer's default span
        // starter, never null.
        if (!enabled || TextUtils.isEmpty(sessionKey)) {
            return PerfTracer.getDefaultSpanStarter();
        }
        PerfSession session = getSession(sessionKey);
        if (session == null) {
            return PerfTracer.getDefaultSpanStarter();
        }
        return session.metricsCollector.getSpanStarter();
    }

    /**
     * Follows engine, then page manager, then the page found by passing pageId to getPageByIndex.
     * A null at any step returns the default span starter.
     */
    public static PerfSpanStarter getPagePerf(MSCEngine engine, int pageId) {
        if (engine != null) {
            ContainerPageManager pageManager = engine.getPageManager();
            if (pageManager != null) {
                PageView pageView = pageManager.getPageByIndex(pageId);
                if (pageView != null) {
                    return getRenderPerf(pageView.getMetricsSource());
                }
            }
        }
        return PerfTracer.getDefaultSpanStarter();
    }

    /**
     * A non-null source must be a PageRenderer, because it is cast without a check.
     */
    public static PerfSpanStarter getRenderPerf(MetricsSource metricsSource) {
        if (!enabled) {
            return PerfTracer.getDefaultSpanStarter();
        }
        if (metricsSource == null) {
            return PerfTracer.getDefaultSpanStarter();
        }
        return ((PageRenderer) metricsSource).getPerfCollector().getSpanStarter();
    }

    /**
     * 在后台收集除currentEngine外各engine的启动状态，记录到session中
     */
    public static void reportAppStatus(String sessionKey, @Nullable MSCEngine currentEngine) {
        // Returns at once, and the work runs on MSCExecutors. The session is looked up again on
        // that thread, so a session removed in the meantime gets no snapshot.
        if (!enabled || TextUtils.isEmpty(sessionKey)) {
            return;
        }
        MSCExecutors.execute(new Runnable() {
            @Override
            public void run() {
                PerfSession session = ContainerPerfTracker.getSession(sessionKey);
                if (session == null) {
                    return;
                }
                JSONArray array = new JSONArray();
                // Casts through the raw type. This only works if getEngines actually returns an
                // ArrayList.
                ArrayList<MSCEngine> existEngines = (ArrayList<MSCEngine>) (ArrayList) EngineManager.getEngines();
                for (MSCEngine engine : existEngines) {
                    // 更新除currentEngine之外当前存在的engine数据
                    if (engine == null || engine == currentEngine) {
                        continue;
                    }
                    AppLoader appLoader = engine.getModule(AppLoader.class);
                    // Only engines with an AppLoaderImpl whose launch tracker has started are
                    // reported.
                    if (!(appLoader instanceof AppLoaderImpl)) {
                        continue;
                    }
                    LaunchTracker launchTracker = appLoader.getLaunchTracker();
                    if (launchTracker == null || !launchTracker.isStarted()) {
                        continue;
                    }
                    // Each entry holds "status" and, when non-empty, "appId". A JSON error drops
                    // only that engine's entry.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("status", launchTracker.getStatus());
                        String appId = engine.getAppId();
                        if (!TextUtils.isEmpty(appId)) {
                            object.put("appId", appId);
                        }
                        array.put(object);
                    } catch (Exception ignore) {
                    }
                }
                array.toString();
                MSCLogger.debug();
                // Replaces any earlier snapshot. The field is volatile, so readers on other
                // threads see the new array.
                session.appStatuses = array;
            }
        });
    }
}
