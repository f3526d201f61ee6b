/*
 * Keeps the app alive after selected main-thread exceptions by running the main looper inside a
 * catch and restarting it when a caught throwable is judged protectable. init reads feature
 * switches from the launch stage, picks a preferences file per process, starts RemoteConfig2 and
 * posts the guarded looper runnable. For each caught throwable, it hashes a filtered stack trace
 * and decides whether to protect from launch state, earlier protections, UI frames and
 * RemoteConfig2's rules. On protection it counts the hash, reports the first ten, rate-limits the
 * delayed follow-up work and re-posts itself. Anything else is rethrown. reportIndicators later
 * sends the per-hash counts.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.hybridcashier.view.DelegatingRunnable;
import com.meituan.passport.standard.PassportUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SafetyCushion implements Thread.UncaughtExceptionHandler {
    /**
     * Matches a dotted name of at least four segments, each starting with a letter and otherwise
     * made of word characters, <, > or $. For example, it matches com.example.app.MainActivity.
     */
    public static final Pattern STACK_FRAME_PATTERN = Pattern.compile("(?:[a-zA-Z][\\w<>$]*\\.){3,}[a-zA-Z][\\w<>$]*");

    public static final SafetyCushion INSTANCE = new SafetyCushion();

    /**
     * protectCount caps crash reports at ten per process. lastProtectTime and protectWindowCount
     * limit the delayed follow-up to five runs per sixty-second window.
     */
    public int protectCount = 0;
    /**
     * Hash of the latest filtered stack, set by saveBuTraceMd5. It is the key into exceptionCounts
     * and the value sent with each crash report.
     */
    public String lastMd5 = "";
    public long lastProtectTime = 0;
    public int protectWindowCount = 0;

    public boolean debug;
    public volatile boolean enabled;
    public boolean initialized;
    /**
     * Once one main-thread exception has been protected through the rules, this switch makes every
     * later one protected without any rule check.
     */
    public volatile boolean bypassProtect;
    public volatile boolean reportCrashes;
    /**
     * When set, the exception's header line is added to the filtered trace, provided
     * extractTopClass finds a class name in it.
     */
    public volatile boolean includeHeader;

    public SharedPreferences prefs;
    /**
     * Set once a rule check protects a main-thread exception. Both the bypass and the UI-frame
     * shortcuts depend on it.
     */
    public boolean mainThreadProtected;

    /**
     * Protection count per stack hash. The guarded looper fills it under the lock, and
     * reportIndicators iterates it without the lock, which the concurrent map allows.
     */
    public final ConcurrentHashMap<String, Integer> exceptionCounts = new ConcurrentHashMap<>();
    public CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    public String tag;

    /**
     * Sends one report per hash whose count is positive and whose key is non-empty. The counts are
     * not cleared, so a second call sends the same totals again. An error on one hash is logged
     * and the loop moves on.
     */
    public static void reportIndicators(SafetyCushion sc) {
        for (Map.Entry<String, Integer> entry : sc.exceptionCounts.entrySet()) {
            String md5 = entry.getKey();
            int count = entry.getValue().intValue();
            if (count > 0 && !TextUtils.isEmpty(md5)) {
                try {
                    SafeguardReporter.log("reportIndicator: " + count);
                    LaunchDefender.getInstance().getEnvironment();
                    JSONObject log = SafeguardReporter.buildCrashInterceptLog(count, md5);
                    if (log != null) {
                        androidx.core.math.CommonUtils.postJsonToUrl("https://p2.d.example", log.toString());
                        SafeguardReporter.log("reportIndicator: " + log);
                    }
                } catch (Throwable th) {
                    SafeguardReporter.log("reportIndicator error: " + Log.getStackTraceString(th));
                }
            }
        }
    }

    /**
     * Returns a fully qualified class name found in an exception header line, or null. For
     * example, "com.example.app.FooException: boom" has the marker and three dots, so the regex
     * finds com.example.app.FooException, and its last segment is uppercase, so it is returned.
     * "java.lang.IllegalStateException: bad" has only two dots and gives null.
     */
    @Nullable
    public static String extractTopClass(@NonNull String string) {
        int dotIndex;
        int dotCount = 0;
        if (!(string.contains("Exception:") || string.contains("Error:"))) {
            return null;
        }
        // Counts dots across the whole line, stopping at three, as a cheap pre-check before the
        // regex runs.
        for (int i = string.indexOf('.'); i != -1; i = string.indexOf('.', dotIndex + 1)) {
            dotIndex = i;
            dotCount++;
            if (dotCount >= 3) {
                break;
            }
        }
        if (dotCount < 3) {
            return null;
        }
        Matcher matcher = STACK_FRAME_PATTERN.matcher(string);
        if (!matcher.find()) {
            return null;
        }
        String name = matcher.group();
        if (name.indexOf('.') == -1) {
            return null;
        }
        String[] parts = name.split("\\.");
        if (parts.length <= 3) {
            return null;
        }
        int lastIdx = parts.length - 1;
        int secondLastIdx = lastIdx - 1;
        // Accepts the name when its last segment, or failing that the one before it, starts with
        // an uppercase letter and has at least two characters. For example,
        // com.example.app.Outer.inner passes through Outer.
        if (parts[lastIdx].length() >= 2 && Character.isUpperCase(parts[lastIdx].charAt(0))) {
            return name;
        }
        if (parts[secondLastIdx].length() < 2 || !Character.isUpperCase(parts[secondLastIdx].charAt(0))) {
            return null;
        }
        return name;
    }

    /**
     * Reduces a printed stack trace to at most ten trimmed, newline-terminated lines: the optional
     * header plus frames containing "SourceFile:". It returns the empty string when disabled, when
     * the input is empty, or on any error.
     */
    public final String filterStackTrace(String stack) {
        try {
            if (this.enabled && !TextUtils.isEmpty(stack)) {
                StringBuilder sb = new StringBuilder();
                int count = 0;
                String[] lines = stack.split("\n");
                // The header counts toward the limit, so a header plus nine frames fills all ten
                // lines.
                if (this.includeHeader && lines.length > 0) {
                    String firstLine = lines[0];
                    if (firstLine != null && !TextUtils.isEmpty(firstLine) && !TextUtils.isEmpty(extractTopClass(firstLine.trim()))) {
                        sb.append(firstLine.trim());
                        sb.append("\n");
                        count = 0 + 1;
                    }
                }
                for (String line : lines) {
                    // Frames without the SourceFile: marker are dropped, so only those lines
                    // affect the hash.
                    if (line != null && line.contains("SourceFile:")) {
                        sb.append(line.trim());
                        sb.append("\n");
                        count++;
                        if (count >= 10) {
                            break;
                        }
                    }
                }
                String result = sb.toString();
                log("getFilteredStackTrace: " + result);
                return result;
            }
        } catch (Throwable th) {
        }
        log("getFilteredStackTrace return empty");
        return "";
    }

    public final JSONObject getRemoteConfig() {
        if (isActive()) {
            return RemoteConfig2.INSTANCE.fullConfig;
        }
        return null;
    }

    /**
     * Work happens only while initialized is false. initialized ends up true only when a
     * preferences file was chosen, so an attempt that found none can be repeated by a later call.
     */
    public final synchronized void init(Context context) {
        try {
            if (!this.initialized && context != null) {
                this.enabled = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).isScEnabled();
                this.bypassProtect = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).isCpEnabled();
                this.reportCrashes = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).isFinishEnabled();
                this.includeHeader = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).isAddFirstLineSymbol();
                // The main process shares the launch stage's preferences. Any other process uses a
                // file named by the MD5 of its process name, and its tag takes the text after the
                // last colon, so "app:remote" gives SafetyCushion-remote.
                if (MetricsUtils.isMainProcess(context)) {
                    this.prefs = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs();
                    this.tag = "SafetyCushion-Main";
                } else {
                    // If the name is empty or hashing gives nothing, prefs stays null, tag stays
                    // unset and the instance stays uninitialized.
                    String currentProcessName = MetricsUtils.getProcessName(LaunchDefender.getInstance().getApplication()).trim();
                    if (!TextUtils.isEmpty(currentProcessName)) {
                        String md5 = PassportUtils.md5(currentProcessName);
                        if (!TextUtils.isEmpty(md5)) {
                            this.prefs = context.getSharedPreferences(md5, Context.MODE_PRIVATE);
                            String[] parts = currentProcessName.split(":");
                            if (parts.length > 1) {
                                this.tag = "SafetyCushion-" + parts[parts.length - 1];
                            } else {
                                this.tag = "SafetyCushion-SubProcess";
                            }
                        }
                    }
                }
                this.debug = LaunchDefender.getInstance().getEnvironment().isTestEnv();
                boolean hasPrefs = true;
                if (this.prefs == null) {
                    hasPrefs = false;
                }
                this.initialized = hasPrefs;
                // RemoteConfig2.init reads tag and prefs, so it has to run after they are set
                // above.
                if (this.enabled && this.prefs != null) {
                    RemoteConfig2.INSTANCE.init();
                    // Runs the main looper inside a guard so protected exceptions do not kill the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Looper.loop does not return while the app runs, so this catch sees
                            // the exception from any later main-thread message.
                            try {
                                Looper.loop();
                            } catch (Throwable th) {
                                if (SafetyCushion.this.enabled) {
                                    boolean finishLooper = true;
                                    // Stack overflows and out-of-memory errors are rethrown and
                                    // never protected. Everything is rethrown when the cushion is
                                    // disabled.
                                    if (th instanceof StackOverflowError) {
                                        finishLooper = false;
                                    }
                                    if (th instanceof OutOfMemoryError) {
                                        finishLooper = false;
                                    }
                                    if (finishLooper) {
                                        SafetyCushion.this.log("Main Thread Exception");
                                        Looper.getMainLooper().getThread();
                                        // Hashing comes before the decision, so lastMd5 already
                                        // identifies this exception when it is counted and
                                        // reported below.
                                        SafetyCushion.this.saveBuTraceMd5(th);
                                        boolean protect = false;
                                        Thread thread = Looper.getMainLooper().getThread();
                                        synchronized (SafetyCushion.this) {
                                            SafetyCushion.this.log(">> shouldProtect");
                                            // If the cushion is not both enabled and initialized,
                                            // protect stays false and the throwable is rethrown.
                                            // Otherwise, protection is automatic in three cases:
                                            // while degraded before launch ends, after an earlier
                                            // protection when bypass is on, and after an earlier
                                            // protection when the stack contains a UI frame. The
                                            // config rules are consulted only when none of these
                                            // apply.
                                            if (SafetyCushion.this.enabled && SafetyCushion.this.initialized) {
                                                if (!LaunchDefender.getInstance().isDegraded() || ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).isLaunchEnded()) {
                                                    if (!SafetyCushion.this.mainThreadProtected || !SafetyCushion.this.bypassProtect) {
                                                        if (!SafetyCushion.this.mainThreadProtected || !UiFrameDetector.containsUiFrame(th)) {
                                                            RemoteConfig2 remoteConfig = RemoteConfig2.INSTANCE;
                                                            if (!remoteConfig.shouldProtectByDefaultConfig(thread, th)) {
                                                                if (!remoteConfig.shouldProtectByDynConfig(thread, th)) {
                                                                    protect = false;
                                                                } else {
                                                                    protect = true;
                                                                }
                                                            } else {
                                                                protect = true;
                                                            }
                                                            SafetyCushion safetyCushion = SafetyCushion.this;
                                                            // Once true it stays true, which turns on the two
                                                            // shortcuts above for later exceptions.
                                                            safetyCushion.mainThreadProtected = safetyCushion.mainThreadProtected || protect;
                                                        } else {
                                                            protect = true;
                                                        }
                                                    } else {
                                                        protect = true;
                                                    }
                                                } else {
                                                    protect = true;
                                                }
                                            }
                                        }
                                        if (protect) {
                                            Thread mainThread = Looper.getMainLooper().getThread();
                                            synchronized (SafetyCushion.this) {
                                                try {
                                                    SafetyCushion.this.log(">> protect");
                                                    // isActive is checked again under the lock. If it is
                                                    // false, nothing is counted or reported, but the
                                                    // looper is still restarted below.
                                                    if (SafetyCushion.this.isActive()) {
                                                        SafetyCushion.this.protectCount++;
                                                        // Only the first ten protections per process are
                                                        // reported as crashes, but every one is counted.
                                                        if (SafetyCushion.this.protectCount <= 10) {
                                                            SafetyCushion.this.log("protect->reportTrace");
                                                            SafeguardReporter.reportCrash(th, SafetyCushion.this.lastMd5);
                                                        }
                                                        Integer cnt = SafetyCushion.this.exceptionCounts.get(SafetyCushion.this.lastMd5);
                                                        if (cnt != null) {
                                                            SafetyCushion.this.exceptionCounts.put(SafetyCushion.this.lastMd5, Integer.valueOf(cnt.intValue() + 1));
                                                        } else {
                                                            SafetyCushion.this.exceptionCounts.put(SafetyCushion.this.lastMd5, 1);
                                                        }
                                                        long now = System.currentTimeMillis();
                                                        long diff = 0;
                                                        // Window example: protections at 0, 10, 20, 30 and
                                                        // 40 s each schedule the delayed runnable, while one
                                                        // at 50 s does not. The gap is measured from the
                                                        // last scheduled time, so a protection at 115 s, 75
                                                        // s after 40 s, resets the window and schedules
                                                        // again. The first protection sees a gap of 0.
                                                        if (SafetyCushion.this.lastProtectTime != 0) {
                                                            diff = now - SafetyCushion.this.lastProtectTime;
                                                        }
                                                        if (diff > 60000) {
                                                            SafetyCushion.this.protectWindowCount = 0;
                                                        }
                                                        if (SafetyCushion.this.protectWindowCount < 5) {
                                                            SafetyCushion.this.protectWindowCount++;
                                                            SafetyCushion.this.lastProtectTime = now;
                                                            MetricsUtils.runDelayed(new DelegatingRunnable(SafetyCushion.this, 1), 1000);
                                                        }
                                                        if (SafetyCushion.this.debug) {
                                                            SafetyCushion.this.log("protect: " + Log.getStackTraceString(th));
                                                        }
                                                        LaunchDefender.getInstance().getEnvironment().getCache();
                                                        Log.getStackTraceString(th);
                                                        WatchdogState.startWatchdog();
                                                    }
                                                } catch (Throwable th2) {
                                                }
                                            }
                                            if (SafetyCushion.this.isActive() && SafetyCushion.this.checkMainThread(mainThread) == 0 && Looper.myLooper() != null) {
                                                SafetyCushion.this.log("子线程loop");
                                                try {
                                                    Looper.loop();
                                                } catch (Throwable th3) {
                                                    SafetyCushion.this.log("子线程loop error again");
                                                }
                                            }
                                            if (SafetyCushion.this.reportCrashes) {
                                                LaunchDefender.getInstance().getEnvironment().getCache();
                                            }
                                            // Re-posting this runnable puts the guarded
                                            // Looper.loop back on the main queue, so the next
                                            // main-thread exception is caught the same way.
                                            new Handler(Looper.getMainLooper()).post(this);
                                            return;
                                        }
                                        // An unprotected throwable escapes the outer loop and
                                        // reaches the thread's normal uncaught-exception handling.
                                        throw th;
                                    }
                                    throw th;
                                }
                                throw th;
                            }
                        }
                    });
                }
                log("enable " + this.enabled);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Returns -1 for null, 1 when the thread's id equals the main looper thread's id, and 0
     * otherwise.
     */
    public final int checkMainThread(Thread thread) {
        boolean isMainThread;
        log(">> isMainThread");
        if (thread == null) {
            return -1;
        }
        if (thread.getId() == Looper.getMainLooper().getThread().getId()) {
            isMainThread = true;
        } else {
            isMainThread = false;
        }
        return isMainThread ? 1 : 0;
    }

    /**
     * True once enabled and a remote response has parsed. The configs cached in preferences do not
     * count toward readiness.
     */
    public final boolean isReady() {
        return this.enabled && RemoteConfig2.INSTANCE.fullConfig != null;
    }

    public final void log(String debugStr) {
        if (this.debug) {
            System.out.println(this.tag + ": " + debugStr);
        }
    }

    public static SafetyCushion getInstance() {
        return INSTANCE;
    }

    /**
     * Listeners added while disabled are dropped. RemoteConfig2.onReceiveConfig notifies every
     * stored listener with the full response.
     */
    public final synchronized void addListener(ConfigListener configListener) {
        if (this.enabled) {
            this.listeners.add(configListener);
        }
    }

    /**
     * Stores the hash in lastMd5 and commits it to preferences together with the current launch
     * id. With no prefs or an empty filtered trace, lastMd5 keeps its previous value.
     */
    public final void saveBuTraceMd5(Throwable throwable) {
        log(">> saveBUTraceMd5");
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        String filteredTrace = filterStackTrace(sw.toString());
        if (!TextUtils.isEmpty(filteredTrace)) {
            String md5 = PassportUtils.md5(filteredTrace);
            log("saveBUTraceMd5 filteredTraceMD5 " + md5);
            SharedPreferences sharedPreferences = this.prefs;
            if (sharedPreferences != null) {
                this.lastMd5 = md5;
                sharedPreferences.edit().putString("sc_last_md5", md5).putString("sc_last_launch_id", LaunchDefender.getInstance().getLaunchId()).commit();
            }
        }
    }

    /**
     * While active, records the stack hash only for ordinary throwables on threads other than the
     * main looper's. It does not pass the throwable on to any other handler.
     */
    @Override
    public final synchronized void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        boolean active;
        log(">> uncaughtException");
        try {
            if (isActive()) {
                active = true;
            } else {
                active = false;
            }
            if (active) {
                if ((!(throwable instanceof StackOverflowError)) && !(throwable instanceof OutOfMemoryError) && checkMainThread(thread) == 0) {
                    saveBuTraceMd5(throwable);
                }
            }
        } catch (Throwable th) {
            log("uncaughtException error");
        }
    }

    /**
     * Synchronized so the two flags are read consistently with init, which holds the same lock.
     */
    public final synchronized boolean isActive() {
        return this.initialized && this.enabled;
    }

    public final boolean isDebug() {
        return this.debug;
    }

    public final SharedPreferences getPrefs() {
        return this.prefs;
    }

    public interface ConfigListener {
        void onConfigReceived(JSONObject config);
    }
}
