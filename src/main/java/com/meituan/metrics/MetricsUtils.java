/*
 * Static helpers used across the metrics code: process identity and background checks, exit-reason
 * lookup on API 30+, main-thread stack capture, date and version comparison, intent launchers, a
 * blocking HTTP GET, background and delayed runners, and URL pattern compilation. processName, msp
 * and backgroundState are public static caches filled on first use and then reused, so later calls
 * do not see changes; runDelayed posts to the single mainHandler.
 */
package com.meituan.metrics;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.metrics.traffic.hurl.ConnectionWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;

public final class MetricsUtils {

    /**
     * Bound to the main looper at class load, so runDelayed timers are measured on the main
     * thread's queue.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getDayString() {
        // A fresh formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads; the output uses the default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return sdf.format(date);
    }
    /**
     * Compares this process's name with the package name, ignoring case, and caches the verdict in
     * msp. An unknown name or a null context is cached as not-main and is never re-evaluated.
     */
    public static boolean isMainProcess(Context context) {
        String pn;
        if (msp == PROCESS_IS_MAIN) return true;
        if (msp == PROCESS_IS_NOT_MAIN) return false;
        pn = getProcessName(context);
        String packageName = null;
        if (context != null) packageName = context.getPackageName();
        if (pn != null && packageName != null) {
            if (pn.equalsIgnoreCase(packageName)) {
                msp = PROCESS_IS_MAIN;
            } else {
                msp = PROCESS_IS_NOT_MAIN;
            }
            return msp == PROCESS_IS_MAIN;
        }
        msp = PROCESS_IS_NOT_MAIN;
        return false;
    }

    private static final int PROCESS_STATE_UNKNOWN = 0;
    private static final int PROCESS_IS_MAIN = 1;
    private static final int PROCESS_IS_NOT_MAIN = 2;

    /**
     * Process name cache; only a non-empty value stops getProcessName from retrying.
     */
    public static String processName = null;
    public static int msp = PROCESS_STATE_UNKNOWN;

    /**
     * Tries sources in order until one yields a non-empty name: Application.getProcessName on API
     * 28+, ActivityThread reflection (main thread only), the running-process list matched by pid,
     * then /proc/<pid>/cmdline. Each step overwrites processName, so a failed step leaves it null
     * or empty and the next step runs. If every step fails, the result is null or empty and the
     * next call tries again.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 1. 在 Android 9.0 及以上，直接使用 Application.getProcessName()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }

        // 2. 尝试通过反射获取 (兼容特殊情况)
        if (TextUtils.isEmpty(processName)) {
            // 仅在主线程反射调用 ActivityThread 的方法
            if (Looper.myLooper() == Looper.getMainLooper()) {
                String name = null;
                try {
                    final Class<?> activityThread = Class.forName("android.app.ActivityThread");
                    final Method methodCurrentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
                    methodCurrentActivityThread.setAccessible(true);
                    Object currentActivityThread = methodCurrentActivityThread.invoke(null);
                    final Method methodGetProcessName = activityThread.getDeclaredMethod("getProcessName");
                    methodGetProcessName.setAccessible(true);
                    name = (String) methodGetProcessName.invoke(currentActivityThread);
                } catch (Throwable e) {
                    System.out.println(Log.getStackTraceString(e));
                }
                processName = name;
            }

            // 3. 尝试通过 ActivityManager.getRunningAppProcesses() 获取
            if (context != null && TextUtils.isEmpty(processName)) {
                String name = null;
                try {
                    final int pid = android.os.Process.myPid();
                    final ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mgr.getRunningAppProcesses();
                    if (runningAppProcesses != null) {
                        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
                            if (procInfo.pid == pid) {
                                name = procInfo.processName;
                                break;
                            }
                        }
                    }
                } catch (Throwable e) {
                    System.out.println(Log.getStackTraceString(e));
                }

                processName = name;
            }

            // 4. 尝试读取 /proc/<pid>/cmdline
            if (TextUtils.isEmpty(processName)) {
                String name = null;
                BufferedReader reader = null;
                try {
                    // 通过 PID 获取进程名称，而非 /proc/self/cmdline
                    final File cmdlineFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
                    reader = new BufferedReader(new FileReader(cmdlineFile));
                    name = reader.readLine();
                    if (name != null) {
                        // cmdline separates and ends arguments with NUL characters, which readLine
                        // keeps. Stripping everything outside letters, digits and ._+:- removes
                        // them, e.g. "com.app:push" followed by NULs becomes "com.app:push".
                        name = name.replaceAll("[^0-9a-zA-Z._+:-]+",""); // 移除非法字符
                        name = name.replace("\n", "");
                    }
                } catch (Throwable e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Throwable ignored) {}
                    }
                }
                processName = name;
            }
        }
        return processName;
    }

    /**
     * On API 30+, asks the system for up to 5 exit records for this package and pid, then returns
     * the first whose process name equals getProcessName. Older releases, no match, or any
     * Throwable give null.
     */
    public static ApplicationExitInfo findHistoricalExitInfo(int pid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        try {
            Context context = LaunchDefender.getInstance().getApplication();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ApplicationExitInfo> exitInfos = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), pid, 5);
            if (exitInfos.isEmpty()) {
                return null;
            }

            String thisProcess = getProcessName(context);
            for (ApplicationExitInfo exitInfo : exitInfos) {
                if (TextUtils.equals(thisProcess, exitInfo.getProcessName())) {
                    return exitInfo;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    // 获取历史异常退出信息，异常不在此处捕获
    public static ApplicationExitInfo findHistoricalExitInfoOrThrow(int pid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        // Mirrors findHistoricalExitInfo step for step, so both lookups must be changed together.
        Context context = LaunchDefender.getInstance().getApplication();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ApplicationExitInfo> exitInfos = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), pid, 5);
        if (exitInfos.isEmpty()) {
            return null;
        }

        String thisProcess = getProcessName(context);
        for (ApplicationExitInfo exitInfo : exitInfos) {
            if (TextUtils.equals(thisProcess, exitInfo.getProcessName())) {
                return exitInfo;
            }
        }
        return null;
    }

    /**
     * Samples the main thread's stack from the calling thread, one frame per line, each ending in
     * a newline. An empty stack yields a fixed message; a Throwable yields its message, which may
     * be null.
     */
    public static String getMainThreadStackTrace() {
        try {
            Thread mainThread = Looper.getMainLooper().getThread();
            StackTraceElement[] stackTraceElements = mainThread.getStackTrace();
            if (stackTraceElements == null || stackTraceElements.length == 0) {
                return "No stack trace available for main thread.";
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < stackTraceElements.length; i++) {
                sb.append(stackTraceElements[i].toString()).append("\n");
            }
            return sb.toString();
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    /**
     * Values for backgroundState. Integer.MAX_VALUE in the field means not yet computed, so
     * UNKNOWN (-1) is cached just like the other two.
     */
    private static final int BACKGROUND_STATE_NO = 0;
    private static final int BACKGROUND_STATE_YES = 1;
    private static final int BACKGROUND_STATE_UNKNOWN = -1;

    public static volatile int backgroundState = Integer.MAX_VALUE;

    /**
     * Computed once per process: 0 when getRunningTasks(1) returns at least one task, 1 when it
     * returns none, and -1 without a context or ActivityManager. The first answer, including -1,
     * is returned forever after, even if the app later changes state.
     */
    public static int checkBackgroundState(Context context) {
        if (backgroundState != Integer.MAX_VALUE) {
            return backgroundState;
        }
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
                if (taskList != null && !taskList.isEmpty()) {
                    backgroundState = BACKGROUND_STATE_NO;
                    return BACKGROUND_STATE_NO;
                }
                backgroundState = BACKGROUND_STATE_YES;
                return BACKGROUND_STATE_YES;
            }
        }
        backgroundState = BACKGROUND_STATE_UNKNOWN;
        return BACKGROUND_STATE_UNKNOWN;
    }


    /**
     * 判断同一天
     * @param time1 时间戳1 毫秒
     * @param time2 时间戳2 毫秒
     * @return 是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // Both calendars use the default time zone, so the answer depends on the device zone;
        // matching year and day-of-year means the same local day.
        final Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }



    /**
     * 比较新版本，是否比旧版本更新
     * @param oldVer 旧版本号
     * @param newVer 新版本号
     * @return 新版本是否更高
     */
    public static boolean isVersionNewer(String oldVer, String newVer) {
        if (oldVer == null || newVer == null) {
            throw new IllegalArgumentException("版本号不能为空");
        }

        // split drops trailing empty parts, so "1.2." acts like "1.2". An empty middle part, as in
        // "1..2", fails parsing with IllegalArgumentException.
        String[] oldParts = oldVer.split("\\.");
        String[] newParts = newVer.split("\\.");

        // The shorter version is padded with 0: "1.0" vs "1" is equal and returns false, while
        // "1.2" vs "1.10" compares 2 with 10 and returns true.
        int length = Math.max(oldParts.length, newParts.length);
        for (int i = 0; i < length; i++) {
            int oldPart = (i < oldParts.length) ? parseVersionPart(oldParts[i]) : 0;
            int newPart = (i < newParts.length) ? parseVersionPart(newParts[i]) : 0;

            if (newPart > oldPart) return true;  // 新版本更高
            if (newPart < oldPart) return false; // 旧版本更高
        }

        return false; // 版本号相同
    }

    /**
     * 解析版本号部分（移除前导零并转换为数字）
     */
    public static int parseVersionPart(String part) {
        // The lookahead keeps a lone zero, so "007" parses as 7 and "000" as 0. Non-digits such as
        // "3a" surface as IllegalArgumentException carrying the bad part.
        try {
            // 移除前导零（如 "01" 转为 "1"）
            return Integer.parseInt(part.replaceFirst("^0+(?!$)", ""));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("无效的版本号部分: " + part);
        }
    }

    public static String[] jsonArrayToStringArray(JSONArray jsonArray) {
        // A null array gives an empty array rather than null. Each element goes through optString,
        // so non-string values become their text form.
        if (jsonArray ==  null) {
            return new String[0];
        }

        String[] temp = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            temp[i] = jsonArray.optString(i);
        }

        return temp;
    }

    public static String getDateTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context, not
     * an Activity. Returns false when starting throws, e.g. when no app handles the URL; true only
     * means startActivity returned.
     */
    public static boolean openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            LaunchDefender.getInstance().getApplication().startActivity(intent);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Starts a new, unpooled thread per call. Any Throwable from the task is printed to stdout
     * instead of reaching the thread's uncaught-exception handler.
     */
    public static void runInBackground(final Runnable task) {
        Runnable taskWrapper = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    System.out.println(Log.getStackTraceString(e));
                }
            }
        };

        new Thread(taskWrapper).start();
    }

    /**
     * The delay runs on the main looper's queue; the task is then handed to runInBackground, so it
     * never executes on the main thread. A busy main thread lengthens the delay.
     */
    public static void runDelayed(final Runnable task, long delayMillis) {
        Runnable taskWrapper = new Runnable() {
            @Override
            public void run() {
                MetricsUtils.runInBackground(task);
            }
        };

        mainHandler.postDelayed(taskWrapper, delayMillis);
    }



    /**
     * Blocking GET that returns the body with a newline after each line, reading the error stream
     * for non-200 codes. connectInfo must be a non-null, mutable map; it receives responseDuration
     * and responseCode. Any IOException, including a malformed URL or a timeout, yields an empty
     * string.
     */
    public static String httpGet(String url, int connectTimeoutMills, int readTimeoutMills, Map<String, Object> connectInfo) {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            long beginConnect = System.currentTimeMillis();
            URL requestURL = new URL(url);
            connection = (HttpURLConnection) ConnectionWrapper.wrap(requestURL.openConnection());
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Non-positive timeouts fall back to 2000 ms, e.g. (0, 5000) becomes connect 2000 and
            // read 5000.
            if (connectTimeoutMills <= 0) {
                connectTimeoutMills = 2000;
            }
            if (readTimeoutMills <= 0) {
                readTimeoutMills = 2000;
            }
            connection.setConnectTimeout(connectTimeoutMills);
            connection.setReadTimeout(readTimeoutMills);
            int responseCode = connection.getResponseCode();
            // Measured from before the URL is built until the status line is read, so it includes
            // connect time but not the body download.
            long responseDuration = System.currentTimeMillis() - beginConnect;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    reader = new BufferedReader(new InputStreamReader(errorStream));
                }
            }
            connectInfo.put("responseDuration", responseDuration);
            connectInfo.put("responseCode", responseCode);
            String line;
            // reader stays null for a non-200 response without an error stream; the body is then
            // empty while the code is still recorded.
            while (reader != null && (line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result.toString();
    }


    /**
     * 用分号 ; 连接字符串
     */
    public static String joinWithSemicolon(Set set) {
        // Joins in the set's iteration order, e.g. {"a","b"} gives "a;b". Null or empty gives "",
        // and a non-String element throws ClassCastException.
        StringBuilder builder = new StringBuilder();
        if (set == null || set.isEmpty()) {
            return builder.toString();
        } else {
            boolean isFirst = true;
            for (String item : (Set<String>) set) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append(";");
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }



    /**
     * Opens the dialer prefilled with the number without placing a call. resolveActivity guards
     * against devices with no dialer, where nothing happens.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }


    /**
     * Turns each non-blank entry into a regex, skipping null, empty and whitespace-only entries.
     * Output order follows input, and a null list throws.
     */
    public static List<Pattern> compilePatterns(List<String> rawPatterns) {
        //对pattern预编译
        List<Pattern> patterns = new ArrayList<>();
        for (String rawPattern : rawPatterns) {
            if (!TextUtils.isEmpty(rawPattern) && !TextUtils.isEmpty(rawPattern.trim())) {
                String regexPattern;

                if (rawPattern.startsWith("/")) {
                    regexPattern = rawPattern.replace("*", "([^/]*)") + "$";
                } else {
                    regexPattern = "(.*)" + rawPattern + "(.*)";
                }

                Pattern pattern = Pattern.compile(regexPattern);
                patterns.add(pattern);
            }
        }
        return patterns;
    }
}
