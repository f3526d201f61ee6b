/*
 * Tracks the app lifecycle to tell whether the page showing when the app went to the background
 * was cleared while it was away. It forwards crashes, ANRs and that page-clear finding to the
 * registered ExceptionListener, if there is one. On background it writes the last page, tech type,
 * time, trimmed page stack and top scene into the StateStore editor. On foreground it reads those
 * back, resets them, and compares them with the latest resume and destroy times to set
 * pageCleared. Resume, background and foreground work runs as queued tasks on a shared scheduled
 * executor. A static, class-locked scene stack holds named scenes pushed and popped from outside,
 * and resumes of ordinary pages drop the top scene unless it carries the manual prefix.
 */
package com.meituan.metrics.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.AppStateHelper;
import com.meituan.android.common.metricx.helpers.PageStackHelper;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.BgExceptionManager;
import com.meituan.metrics.PageInfo;
import com.meituan.metrics.laggy.StackTraceEntry;
import com.meituan.metrics.laggy.anr.AnrCallback;
import com.meituan.metrics.util.PageUtils;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.CrashCallback;
import com.sankuai.android.jarvis.Jarvis;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One instance acts as crash callback, ANR callback, background and foreground listener, and
 * activity lifecycle callbacks at once, so every signal updates the same fields.
 */
public class StateChangeMonitor extends CrashCallback implements AnrCallback, AppStateHelper.OnBackgroundListener,
        AppStateHelper.OnForegroundListener, Application.ActivityLifecycleCallbacks {

    /**
     * time is epoch millis: crashes use the current time, ANRs the time the ANR callback passes
     * in, and page clears the time of the foreground check.
     */
    public interface ExceptionListener {
        void onExceptionDetected(long time, ExceptionEnum exceptionEnum);
    }


    /**
     * Created when the class loads; with the private constructor, getInstance is the only way to
     * reach it.
     */
    private final static StateChangeMonitor instance = new StateChangeMonitor();

    /**
     * Most recent scene first; every access in this class holds the class lock, either through
     * static synchronized methods or synchronized blocks on StateChangeMonitor.class.
     */
    private static LinkedList<String> sceneStack = new LinkedList<>();
    /**
     * Written only by popScene when it meets an empty name or an empty stack, and saved as
     * BG_ERROR with each background snapshot; onForeground resets the stored value but not this
     * field.
     */
    private static String sceneError = "null";

    /**
     * Each callback copies this into a local before the null check, so the check and the call see
     * the same reference.
     */
    private ExceptionListener listener;

    /**
     * Sent as the EXIT_TYPE value in the same-page report.
     */
    private static String exitType = "null";
    /**
     * Tech type of the last resumed page, empty when no PageInfo is found; saved as TECH_TYPE on
     * background and sent in the same-page report.
     */
    private String techType;

    /**
     * 是否初始化成功
     */
    private volatile boolean initialized;

    /**
     * 是否发现页面回收
     */
    private boolean pageCleared = false;

    /**
     * 当前页面名称
     */
    private String currentPage = "null";

    /**
     * 当前页面 onResume 时的时间戳
     */
    private long resumeTime = -1;

    /**
     * 最近销毁的页面名称
     */
    private String destroyedActivity = "null";
    /**
     * Epoch millis of the last activity destroy; onForeground compares it with the saved
     * background time to tell whether destroyedActivity went away after the app left.
     */
    private long destroyTime = -1;
    private int pageIndex = -1;

    /**
     * Set when an auth or share type page resumes; only a later destroy of AssistActivity or
     * OauthLoginActivity pops one scene and clears it.
     */
    private boolean inAuthActivity = false;
    /**
     * Copy of currentPage taken in each resume task; saved as APP_LAST_PAGE on background and sent
     * in the same-page report.
     */
    private String lastPage;
    /**
     * The same-page report fires only when the resumed page equals this value and bgStartTime is
     * above -1.
     */
    private String lastFgPage = "null";
    /**
     * resumeTime minus this value, divided by 1000, gives app_same_page_duration in whole seconds,
     * e.g. 125400 ms gives 125.
     */
    private long bgStartTime = -1;
    /**
     * Set after the first same-page report is sent, so later resumes skip it; an exception while
     * building the report leaves it false, so a later resume can try again.
     */
    private boolean reported = false;

    private StateChangeMonitor() {
    }

    /**
     * This class raises only JAVA_CRASH, NATIVE_CRASH, ANR and PAGE_CLEAR.
     */
    public enum ExceptionEnum {
        JAVA_CRASH,
        NATIVE_CRASH,
        ANR,
        FOOM,
        PAGE_CLEAR,
        USER_KILL,
        NULL
    }


    // 上报前将时间戳字段格式化为日期字符串
    private BgExceptionManager.ReportInterceptor exitCallback = new BgExceptionManager.ReportInterceptor() {
        // Each of the three keys is rewritten only when its value reads as a number; optLong falls
        // back to -1, so a missing or non-numeric value is left as it is. A JSON failure on one
        // key silently skips the keys after it.
        @Override
        public void beforeReport(JSONObject jsonObject) {
            try {
                String lastBg = StateKey.getKeyName(StateKey.LAST_BG_TIME);
                String updateTime = StateKey.getKeyName(StateKey.UPDATE_TIME);
                String exceptionTime = StateKey.getKeyName(StateKey.EXCEPTION_TIME);
                long lastBgTime = jsonObject.optLong(lastBg, -1);
                long ut = jsonObject.optLong(updateTime, -1);
                long et = jsonObject.optLong(exceptionTime, -1);
                String dateTime;
                if (lastBgTime != -1) {
                    dateTime = TimeUtil.formatDateTime(lastBgTime);
                    jsonObject.remove(lastBg);
                    jsonObject.put(lastBg, dateTime);
                }

                if (ut != -1) {
                    dateTime = TimeUtil.formatDateTime(ut);
                    jsonObject.remove(StateKey.getKeyName(StateKey.UPDATE_TIME));
                    jsonObject.put(updateTime, dateTime);
                }

                if (et != -1) {
                    dateTime = TimeUtil.formatDateTime(et);
                    jsonObject.remove(StateKey.getKeyName(StateKey.EXCEPTION_TIME));
                    jsonObject.put(exceptionTime, dateTime);
                }

            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * 距上次进入后台是否已超过配置的过期时长（分钟），超过该时间的异常不再处理
     */
    private boolean isDurationExpired(long lastBgInTime) {
        // Minutes times 60000 gives the window in millis, e.g. 30 minutes is 1800000 ms, so a
        // background time 31 minutes ago counts as expired; a time of -1 never expires.
        long expiredInterval = BgExceptionManager.getInstance().getExpireMinutes() * 1000 * 60;
        return (lastBgInTime != -1)
                && (System.currentTimeMillis() - lastBgInTime > expiredInterval);
    }

    /**
     * Runs the resume, background and foreground tasks off the calling thread; schedule is called
     * with zero delay, so those tasks only wait their turn in the queue.
     */
    private ScheduledExecutorService delayExecutor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");

    /**
     * Ignores null or empty names; an equal entry is removed first, so a name appears at most once
     * and moves to the top, e.g. [b, a] after pushing a becomes [a, b].
     */
    public static synchronized void pushScene(String scene) {
        if (!TextUtils.isEmpty(scene)) {
            sceneStack.remove(scene);
            sceneStack.addFirst(scene);
        }
    }

    /**
     * Removes the named entry wherever it sits, not only the top, and an unknown name changes
     * nothing; an empty name or empty stack only records why in sceneError.
     */
    public static synchronized void popScene(String scene) {
        if (TextUtils.isEmpty(scene)) {
            sceneError = "Scene is empty";
            return;
        }
        if (sceneStack.isEmpty()) {
            sceneError = "Scene list is empty";
            return;
        }
        sceneStack.remove(scene);
    }

    /**
     * Forwards only the ANR time; the reason, trace, type and extra are dropped.
     */
    @Override
    public void onAnr(long anrTime, String anrReason, List<StackTraceEntry> trace, ANR_DETECT_TYPE anrType, JSONObject extra) {
        ExceptionListener listener = this.listener;
        if (listener != null) {
            listener.onExceptionDetected(anrTime, ExceptionEnum.ANR);
        }
    }

    /**
     * Ignores the crashTime string and isOOM and stamps the current time; isJavaCrash alone picks
     * JAVA_CRASH or NATIVE_CRASH.
     */
    @Override
    public void onCrash(String crashTime, boolean isOOM, boolean isJavaCrash) {
        ExceptionListener listener = this.listener;
        if (listener != null) {
            listener.onExceptionDetected(System.currentTimeMillis(), isJavaCrash ? ExceptionEnum.JAVA_CRASH : ExceptionEnum.NATIVE_CRASH);
        }
    }

    //监听activity周期

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    /**
     * Page name and tech type are read on the calling thread; the rest runs as a queued task that
     * fills an empty page name with the activity class name.
     */
    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        PageInfo pageInfo = PageUtils.getPageInfo(activity);
        currentPage = pageInfo != null ? pageInfo.pageName : "";
        techType = pageInfo != null ? pageInfo.techType : "";
        delayExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String pageClsName = PageUtils.getActivityName(activity);
                currentPage = TextUtils.isEmpty(currentPage) ? pageClsName : currentPage;
                // Taken inside the task, so it can trail the real resume by the queue wait;
                // onForeground compares it with the saved background time.
                resumeTime = System.currentTimeMillis();
                lastPage = currentPage;
                Logger.debugFormat("Metrics.BgExp", "onResume: %s", currentPage);

                //当前页面与记录页面相同且尚未上报时，上报一次
                if (!reported && currentPage != null && currentPage.equals(lastFgPage) && bgStartTime > -1) {
                    // Builds the report payload: a null page stack becomes an empty string, the
                    // duration is in whole seconds, and exitCallback formats any timestamp fields
                    // before sending.
                    try {
                        JSONObject bgException = new JSONObject();
                        String stack = PageStackHelper.getInstance().getPageStack(true);
                        bgException.put("app_cur_page_stack", stack == null ? "" : stack);
                        bgException.put("app_same_page_duration", (resumeTime - bgStartTime) / 1000);
                        bgException.put("cur_session_id", StateStore.getInstance().getCurrentSessionId());
                        bgException.put("last_session_id", StateStore.getInstance().getLastSessionId());
                        bgException.put(StateKey.getKeyName(StateKey.EXIT_TYPE), exitType);
                        bgException.put(StateKey.getKeyName(StateKey.TECH_TYPE), techType != null ? techType : "");
                        bgException.put(StateKey.getKeyName(StateKey.APP_LAST_PAGE), lastPage);
                        BgExceptionManager.getInstance().report("background_termination_exception_page", bgException, exitCallback, -1);
                        reported = true;
                    } catch (Exception ignored) {
                    }
                }

                //鉴权、分享等页面只做标记，其他页面弹出非手动设置的场景
                if ("com.tencent.connect.common.AssistActivity".equals(pageClsName)
                        || "com.sankuai.meituan.oauth.OauthLoginActivity".equals(pageClsName)
                        || "com.sankuai.android.share.ShareActivity".equals(pageClsName)
                        || "com.meituan.passport.LoginActivity".equals(pageClsName)
                        || "com.sankuai.meituan.mbc.dsp.DspActivity".equals(pageClsName)) {
                    // Auth and share pages leave the scene stack alone; the scene is popped later
                    // in onActivityDestroyed, and only for the first two of these classes.
                    inAuthActivity = true;
                } else {
                    // Any other page drops the top scene unless its name starts with "manual_", so
                    // automatic scenes last until the next ordinary resume, while a manual one
                    // stays until popScene removes it.
                    synchronized (StateChangeMonitor.class) {
                        if (!sceneStack.isEmpty() && !sceneStack.getFirst().startsWith(StateKey.getKeyName(StateKey.MANUAL_PREFIX))) {
                            sceneStack.removeFirst();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    /**
     * Unlike resume, this runs on the calling thread; it records the class name and time that
     * onForeground uses for the page-clear check.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        destroyedActivity = PageUtils.getActivityName(activity);
        destroyTime = System.currentTimeMillis();
        // Pops one scene only when the auth flag is set and the destroyed class is one of two auth
        // pages; destroying the share, login or other flagged pages leaves the flag set.
        if (inAuthActivity && ("com.tencent.connect.common.AssistActivity".equals(destroyedActivity)
                || "com.sankuai.meituan.oauth.OauthLoginActivity".equals(destroyedActivity))) {
            synchronized (StateChangeMonitor.class) {
                if (!sceneStack.isEmpty()) {
                    sceneStack.removeFirst();
                }
            }
            inAuthActivity = false;
        }
    }

    public static StateChangeMonitor getInstance() {
        return instance;
    }
    
    /**
     * Lets a broadcast add or remove a scene through BgExceptionManager rather than sceneStack;
     * the flag extra defaults to true, so an intent without it adds the scene.
     */
    public static class BgExceptionBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.meituan.metrics.Bg_Exception".equals(intent.getAction())) {
                boolean isPush = intent.getBooleanExtra("flag", true);
                String scene = intent.getStringExtra("scene");
                if (isPush) {
                    BgExceptionManager.getInstance().addScene(scene);
                } else {
                    BgExceptionManager.getInstance().removeScene(scene);
                }
            }
        }
    }

    @Override
    public void onBackground() {
        // Snapshot task for the next foreground check; it does nothing until initialized is true.
        delayExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    Logger.debug("Metrics.BgExp", "onBackground, not init return");
                    return;
                }
                // A configured stack size of 0 falls back to the 5 most recent pages.
                int maxPageStackSize = (BgExceptionManager.getInstance().getPageStackSize() == 0 ? 5 : BgExceptionManager.getInstance().getPageStackSize());
                String stack = PageStackHelper.getInstance().getRecentPageStack(true, maxPageStackSize);
                if (stack != null) {
                    // Strips every brace-delimited segment, e.g. "Home{id=3}>Detail{}" becomes
                    // "Home>Detail".
                    stack = stack.replaceAll("\\{[^}]*\\}", "");
                } else {
                    stack = "";
                }
                // BG_TO_FG_CNT is read here and stored plus one below, starting from 0 when
                // absent.
                StateStore.Editor stringBuilder = StateStore.getInstance().getStates();
                long bgExcepCount = stringBuilder.getLong(StateKey.BG_TO_FG_CNT, 0);
                String scene;
                synchronized (StateChangeMonitor.class) {
                    // An empty stack gives an empty scene, so the prefix check below never sees
                    // null.
                    scene = sceneStack.isEmpty() ? "" : sceneStack.getFirst();
                }
                // LAST_IN_BG set to 1 marks a pending background stay for onForeground; the manual
                // prefix is stripped from the saved scene, e.g. "manual_pay" is saved as "pay";
                // the final apply call saves all these puts together.
                stringBuilder.
                        put(StateKey.APP_LAST_PAGE, TextUtils.isEmpty(lastPage) ? "null" : lastPage).
                        put(StateKey.TECH_TYPE, TextUtils.isEmpty(techType) ? "" : techType).
                        put(StateKey.LAST_BG_TIME, System.currentTimeMillis()).
                        put(StateKey.LAST_IN_BG, 1).
                        put(StateKey.BG_TO_FG_CNT, bgExcepCount + 1).
                        put(StateKey.APP_PAGE_STACK, stack.toString()).
                        put(StateKey.BG_SCENE, scene.startsWith(StateKey.getKeyName(StateKey.MANUAL_PREFIX)) ? scene.replaceFirst(StateKey.getKeyName(StateKey.MANUAL_PREFIX), "") : scene).
                        put(StateKey.BG_ERROR, sceneError).
                        apply();
                Logger.debugFormat("Metrics.BgExp", "toBg: %s", stringBuilder.dump());
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onForeground() {
        delayExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    Logger.debug("Metrics.BgExp", "onForeground, not init return");
                    return;
                }
                StateStore.Editor bgStates = StateStore.getInstance().getStates();
                //状态要先读出来，reset 再放到后面
                long lastInBg = bgStates.getLong(StateKey.LAST_IN_BG, -1);
                String lastPage = bgStates.getString(StateKey.APP_LAST_PAGE, "null");
                // Clears the pending flag and scene fields with commit before any check, so each
                // background stay is judged at most once even when a later step returns early;
                // LAST_BG_TIME is kept and read below.
                bgStates.put(StateKey.LAST_IN_BG, 0)
                        .put(StateKey.APP_LAST_PAGE, "null")
                        .put(StateKey.BG_SCENE, "")
                        .put(StateKey.BG_ERROR, "null")
                        .commit();
                String detail = bgStates.dump();

                // pageCleared is never reset in this class, so once a clear is found every later
                // foreground stops here.
                if (pageCleared) {
                    Logger.debug("Metrics.BgExp", "has find page cleared, return");
                    return;
                }

                long lastBgTime = bgStates.getLong(StateKey.LAST_BG_TIME, -1);
                // An expired background time resets the whole store and skips the check.
                if (isDurationExpired(lastBgTime)) {
                    Logger.debug("Metrics.BgExp", "duration expired, reset and return!");
                    StateStore.getInstance().reset();
                    return;
                }
                Logger.debugFormat("Metrics.BgExp", "toFg: %s", detail);

                // Only a return from a recorded background stay is checked: lastInBg is -1 when
                // nothing was stored and 0 after the previous foreground reset.
                if (lastInBg == 1) {
                    // A saved page of "null" text means no page was known when the app left.
                    if ("null".equals(lastPage)) {
                        return;
                    }
                    long bgTime = bgStates.getLong(StateKey.LAST_BG_TIME, -1);
                    if (bgTime == -1) {
                        return;
                    }

                    //进入后台前的页面在进入后台后又被 resume，视为页面被清理
                    if (lastPage != null && lastPage.equals(currentPage) && resumeTime > bgTime) {
                        // The same page resumed after the recorded background time, e.g. bgTime
                        // 10000 and resumeTime 10500, so it came back while the app was marked as
                        // in the background.
                        pageCleared = true;
                    }

                    //进入后台前的页面在进入后台后被销毁，同样视为页面被清理
                    if (!pageCleared && lastPage.equals(destroyedActivity) && destroyTime > bgTime) {
                        // The saved page was destroyed after leaving, e.g. destroyTime 12000
                        // against bgTime 10000, which counts the same way.
                        pageCleared = true;
                    }

                    // The listener hears PAGE_CLEAR at most once per instance, because pageCleared
                    // stays set and later foregrounds return at the earlier check.
                    if (pageCleared) {
                        ExceptionListener listener = StateChangeMonitor.this.listener;
                        if (listener != null) {
                            listener.onExceptionDetected(System.currentTimeMillis(), ExceptionEnum.PAGE_CLEAR);
                        }
                        Logger.debug("Metrics.BgExp", "toFg: find page cleared");
                    }
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }
}
